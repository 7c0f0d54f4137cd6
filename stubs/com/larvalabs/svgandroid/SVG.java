// Small working replacement for svg-android's SVG (com.larvalabs.svgandroid), which no public
// registry serves: a parsed page as a Picture, with the bounds of what was drawn.
package com.larvalabs.svgandroid;

import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;

public class SVG {
    private final Picture picture;
    private final RectF limits;

    SVG(Picture picture, RectF limits) {
        this.picture = picture;
        this.limits = limits;
    }

    public PictureDrawable createPictureDrawable() {
        return new PictureDrawable(picture);
    }

    public RectF getLimits() {
        return limits;
    }
}
