package com.garvozo.factorypmi.application.binding;

/**
 * What bindings, client system tags and components need of the running client.
 */
public interface VisionClientContext {

    /**
     * The base rate in ms that relative polling rates are added to.
     */
    int getUpdateBase();

    SystemUtil getSystemUtil();

    GuiUtil getGuiUtil();

    interface SystemUtil {
        int getSystemFlags();
    }

    interface GuiUtil {
        boolean isTouchscreenModeEnabled();

        /**
         * Shows the touchscreen keyboard with the given text and returns the text entered, or null
         * when cancelled.
         */
        String showTouchscreenKeyboard(String text, int fontSize, boolean password);
    }
}
