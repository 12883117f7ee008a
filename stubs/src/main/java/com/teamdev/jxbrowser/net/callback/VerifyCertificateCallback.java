// Stand-in for JxBrowser's VerifyCertificateCallback: decides on a server's certificate.
package com.teamdev.jxbrowser.net.callback;

public interface VerifyCertificateCallback {
    Response on(Params params);

    final class Params {
    }

    final class Response {
        private static final Response DEFAULT = new Response();

        private Response() {
        }

        /** Keep the engine's own verification result. */
        public static Response defaultAction() {
            return DEFAULT;
        }
    }
}
