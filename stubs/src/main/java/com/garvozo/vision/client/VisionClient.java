// Stand-in for the visualisation client that hosts modules and components: its user session,
// settings and the host's part of the component lifecycle.
package com.garvozo.vision.client;

import com.garvozo.factorypmi.application.binding.VisionClientContext;
import com.garvozo.ignition.client.model.ClientContext;
import com.garvozo.ignition.client.model.LaunchContext;
import com.garvozo.ignition.client.model.LocaleListener;
import com.garvozo.vision.api.client.components.model.AbstractVisionPanel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JOptionPane;

public class VisionClient implements ClientContext, VisionClientContext, VisionClientContext.SystemUtil, VisionClientContext.GuiUtil {
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private final List<AbstractVisionPanel> components = new CopyOnWriteArrayList<>();
    private final LaunchContext launchContext;
    private String authProfileName;
    private final int updateBase = 1000;
    private volatile int systemFlags;
    private boolean touchscreenModeEnabled;

    public VisionClient(LaunchContext launchContext, String authProfileName) {
        this.launchContext = launchContext;
        this.authProfileName = authProfileName;
    }

    public LaunchContext getLaunchContext() {
        return launchContext;
    }

    public String getAuthProfileName() {
        return authProfileName;
    }

    public void setAuthProfileName(String authProfileName) {
        String old = this.authProfileName;
        this.authProfileName = authProfileName;
        changes.firePropertyChange("authProfileName", old, authProfileName);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        changes.addPropertyChangeListener(propertyName, listener);
    }

    public int getUpdateBase() {
        return updateBase;
    }

    public SystemUtil getSystemUtil() {
        return this;
    }

    public int getSystemFlags() {
        return systemFlags;
    }

    public void setSystemFlags(int systemFlags) {
        this.systemFlags = systemFlags;
    }

    public GuiUtil getGuiUtil() {
        return this;
    }

    public boolean isTouchscreenModeEnabled() {
        return touchscreenModeEnabled;
    }

    public void setTouchscreenModeEnabled(boolean touchscreenModeEnabled) {
        this.touchscreenModeEnabled = touchscreenModeEnabled;
    }

    /**
     * The touchscreen keyboard: a dialog holding the text, giving the text entered or null.
     */
    public String showTouchscreenKeyboard(String text, int fontSize, boolean password) {
        return JOptionPane.showInputDialog(null, "Keyboard", text);
    }

    public void startComponent(AbstractVisionPanel component) {
        components.add(component);
        component.startupComponent(this);
    }

    public void shutdownComponent(AbstractVisionPanel component) {
        components.remove(component);
        component.shutdownComponent();
    }

    /**
     * The user's locale changes: components that listen are told.
     */
    public void setLocale(Locale locale) {
        Locale.setDefault(locale);
        for (AbstractVisionPanel component : components) {
            if (component instanceof LocaleListener) {
                ((LocaleListener) component).localeChanged(locale);
            }
        }
    }
}
