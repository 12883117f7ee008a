// Stand-in for the visualisation designer's launcher: it does the host's part of starting the Web
// Browser module in a designer and prints what the designer gets from it.
package com.garvozo.vision.designer;

import com.garvozo.factorypmi.application.FPMISystem;
import com.garvozo.factorypmi.designer.i18n.search.ComponentPropertyTermFinder;
import com.garvozo.factorypmi.designer.i18n.search.TermDescriptor;
import com.garvozo.ignition.client.model.LaunchContext;
import com.garvozo.ignition.common.licensing.LicenseState;
import com.garvozo.vision.api.designer.VisionDesignerInterface;
import com.garvozo.vision.api.designer.palette.JavaBeanPaletteItem;
import com.garvozo.vision.api.designer.palette.PaletteItemGroup;
import com.garvozo.webbrowser.BrowserComponent;
import com.garvozo.webbrowser.designer.DesignerHook;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DesignerLauncher {
    private static final long TRIAL_MILLIS = 2 * 60 * 60 * 1000L;

    public static void main(String[] args) throws Exception {
        FPMISystem.setMode(FPMISystem.Mode.DESIGNER);
        VisionDesigner designer = new VisionDesigner(new LaunchContext(new File(System.getProperty("java.io.tmpdir"))), "default");
        DesignerHook hook = new DesignerHook();
        hook.startup(designer, LicenseState.trial(System.currentTimeMillis() + TRIAL_MILLIS));
        try {
            VisionDesignerInterface vision = (VisionDesignerInterface) designer.getModule(VisionDesigner.VISION_MODULE_ID);
            for (PaletteItemGroup group : vision.getPalette().getGroups()) {
                System.out.println("Palette group \"" + group.getName() + "\":");
                for (JavaBeanPaletteItem item : group.getItems()) {
                    System.out.println("  " + item.getBeanClass().getName());
                }
            }

            BeanInfo info = Introspector.getBeanInfo(BrowserComponent.class);
            BeanDescriptor bean = info.getBeanDescriptor();
            System.out.println("BeanInfo of " + bean.getBeanClass().getName() + ": \"" + bean.getDisplayName() + "\" - "
                    + bean.getShortDescription());
            System.out.println("Properties:");
            for (PropertyDescriptor p : info.getPropertyDescriptors()) {
                System.out.println("  " + p.getName() + " \"" + p.getDisplayName() + "\" [" + Objects.toString(p.getValue("category"), "-")
                        + "] flags " + Objects.toString(p.getValue("flags"), "-") + ": " + p.getShortDescription());
                Object[] choices = (Object[]) p.getValue("enumerationValues");
                for (int i = 0; choices != null && i < choices.length; i += 3) {
                    System.out.println("      choice " + choices[i] + " = " + choices[i + 1]);
                }
            }
            for (EventSetDescriptor events : info.getEventSetDescriptors()) {
                System.out.println("Event set: " + events.getName() + " (" + events.getListenerType().getName() + ")");
            }
            for (int kind = BeanInfo.ICON_COLOR_16x16; kind <= BeanInfo.ICON_MONO_32x32; kind++) {
                Image icon = info.getIcon(kind);
                System.out.println("Icon " + kind + ": " + (icon == null ? "none" : icon.getWidth(null) + "x" + icon.getHeight(null)));
            }

            Class<?> finderClass = (Class<?>) bean.getValue("term-finder-class");
            System.out.println("Term finder: " + finderClass.getName());
            List<TermDescriptor> terms = new ArrayList<>();
            ((ComponentPropertyTermFinder) finderClass.getDeclaredConstructor().newInstance()).getTermsFor(new BrowserComponent(), terms);
            for (TermDescriptor term : terms) {
                System.out.println("  term \"" + term.key() + "\": " + term.text());
            }
        } finally {
            hook.shutdown();
        }
    }
}
