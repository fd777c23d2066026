package com.evverex.vehicle.hoarding.dragView;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A photo on the canvas and where it stands there: the matrix maps its pixels onto the view.
 */
public class DraggableBitmap {
    final Bitmap bitmap;
    /**
     * Starts as the identity; the view sets it when the photo is added.
     */
    final Matrix matrix = new Matrix();

    public DraggableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
