// Stand-in for the platform client's Swing bootstrap: marks a window as the client's own.
package com.garvozo.ignition.client.launch;

import javax.swing.JFrame;

public class BootstrapSwing {
    public static void brandFrame(JFrame frame) {
        frame.setTitle("Client - " + frame.getTitle());
    }
}
