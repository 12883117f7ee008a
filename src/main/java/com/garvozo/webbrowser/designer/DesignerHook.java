/*
 * Designer-side module hook for the web browser. On startup it runs the inherited client startup
 * and registers the package holding BrowserComponentBeanInfo as a bean-info search path. When the
 * Vision module is loaded, it adds BrowserComponent to a "Web Browser" palette group. It then
 * stores the license state in a static field of BrowserClientHook. The other hook methods return
 * empty lists or null, or do nothing.
 */
package com.garvozo.webbrowser.designer;

import com.garvozo.ignition.common.licensing.LicenseState;
import com.garvozo.ignition.common.project.resource.ProjectResourceId;
import com.garvozo.ignition.common.util.LoggerEx;
import com.garvozo.ignition.common.xmlserialization.serialization.XMLSerializer;
import com.garvozo.ignition.designer.model.DesignerContext;
import com.garvozo.ignition.designer.model.DesignerModuleHook;
import com.garvozo.ignition.designer.model.SaveContext;
import com.garvozo.ignition.designer.model.menu.MenuBarMerge;
import com.garvozo.vision.api.designer.VisionDesignerInterface;
import com.garvozo.vision.api.designer.palette.JavaBeanPaletteItem;
import com.garvozo.vision.api.designer.palette.Palette;
import com.garvozo.vision.api.designer.palette.PaletteItemGroup;
import com.garvozo.webbrowser.BrowserClientHook;
import com.garvozo.webbrowser.BrowserComponent;
import com.jidesoft.action.CommandBar;
import com.jidesoft.docking.DockableFrame;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.swing.Icon;

public class DesignerHook extends BrowserClientHook implements DesignerModuleHook {
    private static final LoggerEx logger = LoggerEx.newBuilder().build("WebBrowser");

    @Override
    public void startup(DesignerContext context, LicenseState activationState) throws Exception {
        // Runs before the designer-specific setup below, so the inherited client startup has
        // finished before the palette is touched.
        super.startup(context, activationState);

        context.addBeanInfoSearchPath("com.garvozo.webbrowser.designer.beaninfo");

        // Add item to palette.
        VisionDesignerInterface sdk = (VisionDesignerInterface) context.getModule("com.garvozo.vision");
        // If the Vision module is not loaded, getModule yields null. Palette registration is then
        // skipped, but startup still records the license state.
        if (sdk != null) {
            Palette palette = sdk.getPalette();
            PaletteItemGroup group = palette.addGroup("Web Browser");
            group.addPaletteItem(new JavaBeanPaletteItem(BrowserComponent.class));
        }

        // A static field, so the value is shared by every BrowserClientHook instance in the JVM,
        // not held per hook.
        BrowserClientHook.browserLicenseState = activationState;
    }

    public MenuBarMerge getModuleMenu() {
        return null;
    }

    @Nonnull
    public List<CommandBar> getModuleToolbars() {
        // A new empty list on each call, which satisfies the @Nonnull contract.
        return new LinkedList<>();
    }

    @Nonnull
    public List<DockableFrame> getFrames() {
        return new LinkedList<>();
    }

    public void configureSerializer(XMLSerializer serializer) {
    }

    public void notifyProjectSaveStart(SaveContext save) {
    }

    public void notifyProjectSaveDone() {
    }

    /**
     * Returns null for any resource, and the two methods below do the same.
     */
    public String getResourceCategoryKey(ProjectResourceId resource) {
        return null;
    }

    public String getResourceDisplayName(ProjectResourceId resource) {
        return null;
    }

    public Icon getResourceIcon(ProjectResourceId resource) {
        return null;
    }
}
