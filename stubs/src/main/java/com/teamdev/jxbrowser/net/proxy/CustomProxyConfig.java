// Stand-in for JxBrowser's CustomProxyConfig: proxy rules ("http=host:port;...") and the hosts excepted.
package com.teamdev.jxbrowser.net.proxy;

public record CustomProxyConfig(String proxyRules, String exceptions) implements ProxyConfig {
    public static CustomProxyConfig newInstance(String proxyRules) {
        return new CustomProxyConfig(proxyRules, "");
    }

    public static CustomProxyConfig newInstance(String proxyRules, String exceptions) {
        return new CustomProxyConfig(proxyRules, exceptions);
    }
}
