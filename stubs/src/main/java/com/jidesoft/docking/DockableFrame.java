// Stand-in for JIDE's commercial dockable frame; jide-oss does not hold it.
package com.jidesoft.docking;

public class DockableFrame {
}
