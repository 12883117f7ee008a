/*
 * Collects translatable terms for a component. It keeps the terms the base finder gathers and, for
 * BrowserComponent only, appends the localized back, forward and reload words plus a
 * process-crashed message.
 */
package com.garvozo.webbrowser.designer.beaninfo;

import com.garvozo.factorypmi.designer.i18n.search.ComponentPropertyTermFinder;
import com.garvozo.factorypmi.designer.i18n.search.TermDescriptor;
import com.garvozo.ignition.common.BundleUtil;
import com.garvozo.webbrowser.BrowserComponent;

import java.util.List;

import javax.swing.JComponent;

public class BrowserComponentTermFinder extends ComponentPropertyTermFinder {

    @Override
    public void getTermsFor(JComponent component, List<TermDescriptor> list) {
        super.getTermsFor(component, list);

        // Other component types get only the inherited terms.
        if (component instanceof BrowserComponent) {
            // The term and its text are the same lenient bundle lookup.
            list.add(new TermDescriptor(BundleUtil.get().getStringLenient("words.back"), BundleUtil.get().getStringLenient("words.back")));
            list.add(new TermDescriptor(BundleUtil.get().getStringLenient("words.forward"), BundleUtil.get().getStringLenient("words.forward")));
            list.add(new TermDescriptor(BundleUtil.get().getStringLenient("words.reload"), BundleUtil.get().getStringLenient("words.reload")));
            // Pairs a fixed English key with HTML-formatted message text.
            list.add(new TermDescriptor("process crashed", "<html><strong>The browser process has ended unexpectedly.</strong></html>"));
        }
    }

}
