// Stand-in for JxBrowser's AuthenticateCallback: answers a server's or proxy's request for credentials.
package com.teamdev.jxbrowser.net.callback;

import java.net.PasswordAuthentication;
import java.util.Optional;

public interface AuthenticateCallback {
    void on(Params params, Action tell);

    record Params(boolean isProxy) {
    }

    final class Action {
        private volatile PasswordAuthentication answer;

        public void authenticate(String username, String password) {
            answer = new PasswordAuthentication(username, password.toCharArray());
        }

        public void cancel() {
            answer = null;
        }

        /** The credentials given, empty when cancelled (or not answered). */
        public Optional<PasswordAuthentication> answer() {
            return Optional.ofNullable(answer);
        }
    }
}
