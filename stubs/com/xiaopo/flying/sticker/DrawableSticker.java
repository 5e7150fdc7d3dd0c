/*
 * Stand-in for StickerView's DrawableSticker (com.xiaopo.flying.sticker), which no registry
 * serves: a drawable and where StickerView shows it.
 */
package com.xiaopo.flying.sticker;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class DrawableSticker {

    final Drawable drawable;
    /** Where the sticker stands in its view; empty until the view has a size to fit it in. */
    final RectF bounds = new RectF();

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }
}
