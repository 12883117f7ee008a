// Stand-in for the visualisation designer: a client context that also gives modules the bean-info
// search path and the visualisation module's designer interface with its palette.
package com.garvozo.vision.designer;

import com.garvozo.ignition.client.model.LaunchContext;
import com.garvozo.ignition.designer.model.DesignerContext;
import com.garvozo.vision.api.designer.VisionDesignerInterface;
import com.garvozo.vision.client.VisionClient;

import java.beans.Introspector;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VisionDesigner extends VisionClient implements DesignerContext {
    public static final String VISION_MODULE_ID = "com.garvozo.vision";

    private final Map<String, Object> modules = Map.of(VISION_MODULE_ID, new VisionDesignerInterface());

    public VisionDesigner(LaunchContext launchContext, String authProfileName) {
        super(launchContext, authProfileName);
    }

    public void addBeanInfoSearchPath(String packageName) {
        List<String> path = new ArrayList<>(List.of(Introspector.getBeanInfoSearchPath()));
        if (!path.contains(packageName)) {
            path.add(packageName);
            Introspector.setBeanInfoSearchPath(path.toArray(new String[0]));
            // BeanInfos found before the change are looked up again.
            Introspector.flushCaches();
        }
    }

    public Object getModule(String moduleId) {
        return modules.get(moduleId);
    }
}
