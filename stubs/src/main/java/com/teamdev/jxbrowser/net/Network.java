// Stand-in for JxBrowser's Network: the engine's network callbacks.
package com.teamdev.jxbrowser.net;

import com.teamdev.jxbrowser.net.callback.AuthenticateCallback;

import java.net.PasswordAuthentication;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public final class Network {
    private final Map<Class<?>, Object> callbacks = new ConcurrentHashMap<>();

    public <C> void set(Class<C> type, C callback) {
        callbacks.put(type, callback);
    }

    /** Asks the AuthenticateCallback for credentials as the engine would; empty when cancelled or none is set. */
    public Optional<PasswordAuthentication> authenticate(boolean proxy) {
        AuthenticateCallback callback = (AuthenticateCallback) callbacks.get(AuthenticateCallback.class);
        AuthenticateCallback.Action tell = new AuthenticateCallback.Action();
        if (callback != null) {
            callback.on(new AuthenticateCallback.Params(proxy), tell);
        }
        return tell.answer();
    }
}
