// Stand-in for a palette item that makes a component from its JavaBean class.
package com.garvozo.vision.api.designer.palette;

public class JavaBeanPaletteItem {
    private final Class<?> beanClass;

    public JavaBeanPaletteItem(Class<?> beanClass) {
        this.beanClass = beanClass;
    }

    public Class<?> getBeanClass() {
        return beanClass;
    }
}
