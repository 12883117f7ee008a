/*
 * Starts a designer with the hook once for the whole class, then checks what the designer shows
 * for BrowserComponent: its palette group, its bean info (names, categories, flags, enumeration
 * choices, icons, event set, term finder) and the terms its finder reports. The static hook,
 * designer and info are set in startDesigner and shared by every test, and the hook is shut down
 * after the last test. Each test only reads this state.
 */
package com.garvozo.webbrowser.designer;

import static org.junit.jupiter.api.Assertions.*;

import com.garvozo.factorypmi.application.FPMISystem;
import com.garvozo.factorypmi.designer.i18n.search.TermDescriptor;
import com.garvozo.ignition.client.model.LaunchContext;
import com.garvozo.ignition.common.licensing.LicenseState;
import com.garvozo.vision.api.designer.VisionDesignerInterface;
import com.garvozo.vision.api.designer.palette.JavaBeanPaletteItem;
import com.garvozo.vision.api.designer.palette.PaletteItemGroup;
import com.garvozo.vision.designer.VisionDesigner;
import com.garvozo.webbrowser.BrowserComponent;
import com.garvozo.webbrowser.designer.beaninfo.BrowserComponentTermFinder;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DesignerHookTest {
    /**
     * Static and final, so stopDesigner shuts down the same instance that startDesigner started.
     */
    private static final DesignerHook hook = new DesignerHook();
    private static VisionDesigner designer;
    /**
     * Introspected only after hook.startup has run, so every test sees the descriptors as they
     * stand once the hook has started.
     */
    private static BeanInfo info;

    @BeforeAll
    static void startDesigner() throws Exception {
        FPMISystem.setMode(FPMISystem.Mode.DESIGNER);
        designer = new VisionDesigner(new LaunchContext(new File(System.getProperty("java.io.tmpdir"))), "default");
        // 3_600_000 ms is one hour, so the trial stays unexpired while the tests run.
        hook.startup(designer, LicenseState.trial(System.currentTimeMillis() + 3_600_000));
        info = Introspector.getBeanInfo(BrowserComponent.class);
    }

    @AfterAll
    static void stopDesigner() {
        hook.shutdown();
    }

    /**
     * Returns the first descriptor whose name matches exactly, or null when there is none. The
     * removed-property test relies on that null, while a missing property in the other tests ends
     * in a NullPointerException instead of a failed assertion.
     */
    private static PropertyDescriptor property(String name) {
        return Arrays.stream(info.getPropertyDescriptors()).filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }

    @Test
    void designerShowsTheWebBrowser() {
        List<PaletteItemGroup> groups = ((VisionDesignerInterface) designer.getModule("com.garvozo.vision")).getPalette().getGroups();
        assertEquals(List.of("Web Browser"), groups.stream().map(PaletteItemGroup::getName).toList());
        assertEquals(List.of(BrowserComponent.class), groups.get(0).getItems().stream().map(JavaBeanPaletteItem::getBeanClass).toList());

        assertEquals("Web Browser", info.getBeanDescriptor().getDisplayName());
        PropertyDescriptor url = property("startingUrl");
        assertEquals("Starting URL", url.getDisplayName());
        assertEquals("Data", url.getValue("category"));
        assertEquals(49, url.getValue("flags"));
        Object[] modes = (Object[]) property("mode").getValue("enumerationValues");
        assertEquals(List.of("URL", "HTML"), List.of(modes[0], modes[3]));
        assertNotNull(info.getIcon(BeanInfo.ICON_COLOR_16x16));
        assertNotNull(info.getIcon(BeanInfo.ICON_COLOR_32x32));
        assertEquals("propertyChange", info.getEventSetDescriptors()[0].getName());
        assertEquals(BrowserComponentTermFinder.class, info.getBeanDescriptor().getValue("term-finder-class"));
    }

    @Test
    void removedPropertiesAreAbsentAndInheritedOnesKeepTheirFlags() {
        // The message argument names the property whose descriptor was still found.
        for (String removed : List.of("foreground", "background", "opaque", "font", "toolTipText")) {
            assertNull(property(removed), removed);
        }
        // border is still listed and keeps its own flags value.
        assertEquals(16, property("border").getValue("flags"));
    }

    @Test
    void enumChoicesPairLabelsWithValues() {
        // Each choice is a triple: "URL", 0, "0" is the label, the int value and the value as a
        // string.
        assertArrayEquals(new Object[]{"URL", 0, "0", "HTML", 1, "1"}, (Object[]) property("mode").getValue("enumerationValues"));
        assertArrayEquals(new Object[]{"None", 0, "0", "Single-Click", 1, "1"},
                (Object[]) property("touchscreenMode").getValue("enumerationValues"));
        assertEquals(4, property("touchscreenMode").getValue("flags"));
    }

    @Test
    void termFinderAddsBrowserTermsForABrowserComponentOnly() {
        List<TermDescriptor> terms = new ArrayList<>();
        new BrowserComponentTermFinder().getTermsFor(new BrowserComponent(), terms);
        // The keys come back in this order, and there are exactly four, so no other term is added
        // for a new BrowserComponent.
        assertEquals(List.of("Back", "Forward", "Reload", "process crashed"), terms.stream().map(TermDescriptor::key).toList());
        // Unlike the first three, the fourth term's text differs from its key.
        assertEquals("<html><strong>The browser process has ended unexpectedly.</strong></html>", terms.get(3).text());

        JLabel label = new JLabel();
        label.setToolTipText("Tank level");
        // getTermsFor appends to the list it is given, so clearing it first checks the second call
        // on its own.
        terms.clear();
        new BrowserComponentTermFinder().getTermsFor(label, terms);
        // A plain JLabel gets no browser terms. Its only term is its tooltip, with both key and
        // text set to "Tank level".
        assertEquals(List.of(new TermDescriptor("Tank level", "Tank level")), terms);
    }
}
