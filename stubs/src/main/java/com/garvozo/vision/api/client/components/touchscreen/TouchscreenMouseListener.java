// Stand-in for the visualisation client's touchscreen editing: a click (or double click, by the
// component's mode) opens the client's touchscreen keyboard and writes the entered text into the
// component's property.
package com.garvozo.vision.api.client.components.touchscreen;

import com.garvozo.factorypmi.application.components.util.TouchscreenMouseListener.KeyboardStyle;
import com.garvozo.vision.api.client.components.model.AbstractVisionPanel;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.Expression;
import java.beans.Statement;

import javax.swing.SwingUtilities;

public class TouchscreenMouseListener extends MouseAdapter {

    public interface TouchscreenEnabledComponent {
        int getTouchscreenMode();

        String getTouchscreenPropertyName();

        boolean isTouchscreenEditAllowed();

        KeyboardStyle getTouchscreenStyle();
    }

    private final TouchscreenEnabledComponent component;

    public TouchscreenMouseListener(TouchscreenEnabledComponent component) {
        this.component = component;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        AbstractVisionPanel panel = (AbstractVisionPanel) SwingUtilities.getAncestorOfClass(AbstractVisionPanel.class, (Component) component);
        if (panel == null || panel.getAppContext() == null || !panel.getAppContext().getGuiUtil().isTouchscreenModeEnabled()
                || !component.isTouchscreenEditAllowed() || e.getClickCount() != component.getTouchscreenMode()) {
            return;
        }
        String property = component.getTouchscreenPropertyName();
        String setter = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        try {
            Object old = new Expression(component, "get" + setter.substring(3), null).getValue();
            String text = panel.getAppContext().getGuiUtil().showTouchscreenKeyboard((String) old, 20, false);
            if (text != null) {
                new Statement(component, setter, new Object[]{text}).execute();
            }
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }
}
