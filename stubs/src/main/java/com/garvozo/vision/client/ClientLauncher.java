// Stand-in for the visualisation client's launcher: it does the host's part of running the Web
// Browser module and opens one window with a Web Browser component.
// Usage: ClientLauncher <starting URL> | --html <file with the starting HTML>
package com.garvozo.vision.client;

import com.garvozo.factorypmi.application.FPMISystem;
import com.garvozo.ignition.client.gateway_interface.GatewayConnectionManager;
import com.garvozo.ignition.client.model.LaunchContext;
import com.garvozo.ignition.common.licensing.LicenseState;
import com.garvozo.webbrowser.BrowserClientHook;
import com.garvozo.webbrowser.BrowserComponent;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class ClientLauncher {
    private static final long TRIAL_MILLIS = 2 * 60 * 60 * 1000L;

    public static void main(String[] args) throws Exception {
        FPMISystem.setMode(FPMISystem.Mode.RUNTIME);
        GatewayConnectionManager.getInstance().login("admin", List.of("Administrator"));
        VisionClient client = new VisionClient(new LaunchContext(new File(System.getProperty("java.io.tmpdir"))), "default");
        BrowserClientHook hook = new BrowserClientHook();
        hook.startup(client, LicenseState.trial(System.currentTimeMillis() + TRIAL_MILLIS));
        String html = args.length > 1 && args[0].equals("--html") ? Files.readString(Path.of(args[1])) : null;

        SwingUtilities.invokeAndWait(() -> {
            BrowserComponent component = new BrowserComponent();
            if (html != null) {
                component.setMode(BrowserComponent.MODE_HTML);
                component.setStartingHtml(html);
            } else if (args.length > 0) {
                component.setStartingUrl(args[0]);
            }
            JFrame frame = new JFrame("Web Browser");
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.add(component, BorderLayout.CENTER);
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    client.shutdownComponent(component);
                    hook.shutdown();
                }
            });
            frame.pack();
            frame.setVisible(true);
            client.startComponent(component);
        });
    }
}
