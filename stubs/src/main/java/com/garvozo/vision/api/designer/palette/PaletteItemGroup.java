// Stand-in for a named group of the visualisation designer's palette.
package com.garvozo.vision.api.designer.palette;

import java.util.ArrayList;
import java.util.List;

public class PaletteItemGroup {
    private final String name;
    private final List<JavaBeanPaletteItem> items = new ArrayList<>();

    public PaletteItemGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addPaletteItem(JavaBeanPaletteItem item) {
        items.add(item);
    }

    public List<JavaBeanPaletteItem> getItems() {
        return items;
    }
}
