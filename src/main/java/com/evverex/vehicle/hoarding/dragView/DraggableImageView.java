/*
 * Keeps an ordered list of photos, each with its own matrix, and paints them after the ImageView's
 * own image in list order, so later photos lie on top. Adding or replacing a photo first fits it,
 * centred, into the view's current size. A touch picks the topmost photo under the first finger by
 * mapping the point back through that photo's matrix. Moves then change only that photo's matrix:
 * with one finger they translate it by the step since the last event, and with two they scale it
 * about the fingers' midpoint by the ratio of spans.
 */
package com.evverex.vehicle.hoarding.dragView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.evverex.vehicle.hoarding.BackChangerActivity;

import java.util.ArrayList;

/**
 * Shows the frame as its own image and draws the photos over it. One finger drags the photo it
 * touches, two fingers scale it.
 */
public class DraggableImageView extends ImageView {
    private final ArrayList<DraggableBitmap> overlays = new ArrayList<DraggableBitmap>();
    /**
     * Photo picked at ACTION_DOWN; it is null when the finger missed every photo, and then moves
     * change nothing.
     */
    private DraggableBitmap touched;
    /**
     * The previous pointer position, for drag steps, and the previous two-finger distance, for
     * scale ratios.
     */
    private float lastX, lastY, lastSpan;

    public DraggableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOverlayBitmap(DraggableBitmap overlay) {
        fitInside(overlay);
        overlays.add(overlay);
        invalidate();
    }

    public void replaceOverlayBitmap(DraggableBitmap overlay, int index) {
        fitInside(overlay);
        // The index must already exist or set throws; the photo at that index is replaced.
        overlays.set(index, overlay);
        invalidate();
    }

    public void removeAll() {
        overlays.clear();
        invalidate();
    }

    /**
     * Scales the photo to fit inside the view, in its middle.
     */
    private void fitInside(DraggableBitmap overlay) {
        // CENTER keeps the aspect ratio: a 200x150 photo in a 400x400 view scales by 2 to 400x300
        // and shifts down 50 to sit in the middle.
        overlay.matrix.setRectToRect(new RectF(0, 0, overlay.bitmap.getWidth(), overlay.bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (DraggableBitmap overlay : overlays) {
            canvas.drawBitmap(overlay.bitmap, overlay.matrix, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = overlayAt(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                // The canvas goes on top, so the whole photo shows while it moves.
                BackChangerActivity.showInvisible(getContext());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Baseline for the pinch, so the first ratio is taken against the distance at the
                // moment the second finger landed.
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touched != null) {
                    if (event.getPointerCount() > 1) {
                        float span = span(event);
                        // Ratio to the previous event, so steps compound: spans of 100, 120 and
                        // 150 give 1.2 and then 1.25, which is 1.5 overall.
                        float scale = span / lastSpan;
                        touched.matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2,
                                (event.getY(0) + event.getY(1)) / 2);
                        lastSpan = span;
                    } else {
                        // getX() reads pointer 0, so the drag follows the first finger.
                        touched.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    }
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = null;
                BackChangerActivity.showvisible(getContext());
                break;
        }
        return true;
    }

    /**
     * The topmost photo under the point, or null.
     */
    private DraggableBitmap overlayAt(float x, float y) {
        // Searches from the end, so the photo drawn on top wins.
        for (int i = overlays.size() - 1; i >= 0; i--) {
            DraggableBitmap overlay = overlays.get(i);
            Matrix inverse = new Matrix();
            float[] point = {x, y};
            overlay.matrix.invert(inverse);
            inverse.mapPoints(point);
            if (point[0] >= 0 && point[1] >= 0 && point[0] < overlay.bitmap.getWidth()
                    && point[1] < overlay.bitmap.getHeight()) {
                return overlay;
            }
        }
        return null;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
