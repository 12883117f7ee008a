// Stand-in for JxBrowser's DirectProxyConfig: no proxy.
package com.teamdev.jxbrowser.net.proxy;

public record DirectProxyConfig() implements ProxyConfig {
    public static DirectProxyConfig newInstance() {
        return new DirectProxyConfig();
    }
}
