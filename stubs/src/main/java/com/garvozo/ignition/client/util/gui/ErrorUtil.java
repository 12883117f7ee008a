// Stand-in for the platform client's error dialog.
package com.garvozo.ignition.client.util.gui;

import javax.swing.JOptionPane;

public class ErrorUtil {
    public static void showError(String message) {
        JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
    }
}
