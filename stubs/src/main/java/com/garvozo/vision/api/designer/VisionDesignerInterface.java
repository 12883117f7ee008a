// Stand-in for the visualisation module's designer interface, which other designer modules use.
package com.garvozo.vision.api.designer;

import com.garvozo.vision.api.designer.palette.Palette;

public class VisionDesignerInterface {
    private final Palette palette = new Palette();

    public Palette getPalette() {
        return palette;
    }
}
