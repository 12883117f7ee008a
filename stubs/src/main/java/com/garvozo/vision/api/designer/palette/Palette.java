// Stand-in for the visualisation designer's component palette: groups of component items.
package com.garvozo.vision.api.designer.palette;

import java.util.ArrayList;
import java.util.List;

public class Palette {
    private final List<PaletteItemGroup> groups = new ArrayList<>();

    public PaletteItemGroup addGroup(String name) {
        PaletteItemGroup group = new PaletteItemGroup(name);
        groups.add(group);
        return group;
    }

    public List<PaletteItemGroup> getGroups() {
        return groups;
    }
}
