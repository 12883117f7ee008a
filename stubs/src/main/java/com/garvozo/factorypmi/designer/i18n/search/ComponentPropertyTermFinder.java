// Stand-in for the visualisation designer's finder of a component's translatable terms.
package com.garvozo.factorypmi.designer.i18n.search;

import java.util.List;

import javax.swing.JComponent;

public class ComponentPropertyTermFinder {
    /**
     * Adds the component's own translatable term: its tooltip text, when set.
     */
    public void getTermsFor(JComponent component, List<TermDescriptor> list) {
        String toolTip = component.getToolTipText();
        if (toolTip != null && !toolTip.isEmpty()) {
            list.add(new TermDescriptor(toolTip, toolTip));
        }
    }
}
