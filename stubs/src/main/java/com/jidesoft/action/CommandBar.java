// Stand-in for JIDE's commercial command bar (toolbar); jide-oss does not hold it.
package com.jidesoft.action;

public class CommandBar {
}
