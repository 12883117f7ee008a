// Stand-in for JxBrowser's ProxyConfig: how the engine reaches the network.
package com.teamdev.jxbrowser.net.proxy;

public interface ProxyConfig {
}
