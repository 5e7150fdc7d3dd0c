/*
 * Stand-in for StickerView (com.xiaopo.flying.sticker), which no registry serves: a layer that
 * draws its stickers over what lies below it. A new sticker is fitted to the view, centred, and
 * becomes the current one; unless the view is locked, a finger on a sticker makes it current and
 * drags it, and touches elsewhere pass on to the views below. save writes the layer as a PNG.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    private final List<DrawableSticker> stickers = new ArrayList<>();
    private final Rect drawBounds = new Rect();
    private DrawableSticker currentSticker;
    private boolean locked;
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public StickerView addSticker(DrawableSticker sticker) {
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
        return this;
    }

    public boolean removeCurrentSticker() {
        boolean removed = stickers.remove(currentSticker);
        currentSticker = null;
        invalidate();
        return removed;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /** A locked view ignores touches, so its stickers stay where they are. */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (DrawableSticker sticker : stickers) {
            if (sticker.bounds.isEmpty()) {
                fit(sticker);
            }
            sticker.bounds.round(drawBounds);
            sticker.drawable.setBounds(drawBounds);
            sticker.drawable.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        for (DrawableSticker sticker : stickers) {
            sticker.bounds.setEmpty();
        }
    }

    /** The largest centred area of the view with the drawable's shape. */
    private void fit(DrawableSticker sticker) {
        float width = Math.max(1, sticker.drawable.getIntrinsicWidth());
        float height = Math.max(1, sticker.drawable.getIntrinsicHeight());
        float scale = Math.min(getWidth() / width, getHeight() / height);
        float left = (getWidth() - width * scale) / 2;
        float top = (getHeight() - height * scale) / 2;
        sticker.bounds.set(left, top, left + width * scale, top + height * scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentSticker = null;
                for (DrawableSticker sticker : stickers) {
                    if (sticker.bounds.contains(event.getX(), event.getY())) {
                        currentSticker = sticker;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentSticker != null) {
                    currentSticker.bounds.offset(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return currentSticker != null;
    }

    /** Writes the view with its stickers to file as a PNG. */
    public void save(File file) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException("Could not save " + file, e);
        }
    }
}
