// Stand-in for the platform's designer module hook: what the designer calls on a module.
package com.garvozo.ignition.designer.model;

import com.garvozo.ignition.common.licensing.LicenseState;
import com.garvozo.ignition.common.project.resource.ProjectResourceId;
import com.garvozo.ignition.common.xmlserialization.serialization.XMLSerializer;
import com.garvozo.ignition.designer.model.menu.MenuBarMerge;
import com.jidesoft.action.CommandBar;
import com.jidesoft.docking.DockableFrame;

import java.util.List;

import javax.swing.Icon;

public interface DesignerModuleHook {
    void startup(DesignerContext context, LicenseState activationState) throws Exception;

    MenuBarMerge getModuleMenu();

    List<CommandBar> getModuleToolbars();

    List<DockableFrame> getFrames();

    void configureSerializer(XMLSerializer serializer);

    void notifyProjectSaveStart(SaveContext save);

    void notifyProjectSaveDone();

    String getResourceCategoryKey(ProjectResourceId resource);

    String getResourceDisplayName(ProjectResourceId resource);

    Icon getResourceIcon(ProjectResourceId resource);
}
