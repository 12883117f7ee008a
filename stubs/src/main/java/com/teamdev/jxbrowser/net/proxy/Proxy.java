// Stand-in for JxBrowser's Proxy: the engine's proxy settings.
package com.teamdev.jxbrowser.net.proxy;

public final class Proxy {
    private volatile ProxyConfig config = DirectProxyConfig.newInstance();

    public ProxyConfig config() {
        return config;
    }

    public void config(ProxyConfig config) {
        this.config = config;
    }
}
