// Stand-in for the platform's designer context, handed to a module by the designer that runs it.
package com.garvozo.ignition.designer.model;

import com.garvozo.ignition.client.model.ClientContext;

public interface DesignerContext extends ClientContext {
    /**
     * Puts the package on the bean-info search path, so java.beans.Introspector finds its BeanInfos.
     */
    void addBeanInfoSearchPath(String packageName);

    /**
     * The designer interface of the module with the given id, or null when it is not installed.
     */
    Object getModule(String moduleId);
}
