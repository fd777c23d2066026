/*
 * Checks that the My Work gallery lists what the editor saves: empty before any save, then one
 * grid cell per file in the save folder, each showing that file's picture. Two saves are made
 * through the editor's Save button, one on a blank canvas and one after a red photo is placed, and
 * files are told apart by their centre pixel rather than by name or order.
 */
package com.evverex.vehicle.hoarding;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.evverex.vehicle.hoarding.constant.SaveToStorageUtil;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyWorkTest extends AppTestBase {

    /**
     * The centre pixel serves as a fingerprint, since the blank save and the red save differ
     * there.
     */
    private static int middle(Bitmap picture) {
        return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    }

    @Test
    public void myWorkShowsNothingFirstThenEverySavedPicture() throws Exception {
        // Granting both permissions up front lets Start open the editor with no permission dialog
        // to answer.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = launch();
        tap(main, R.id.myWork);
        assertEquals(0, ((GridView) next(main).findViewById(R.id.galleryGrid)).getCount());

        tap(main, R.id.startBtn);
        BackChangerActivity editor = (BackChangerActivity) next(main);
        // Saving before any photo is placed still writes a file; the expected set shows its centre
        // pixel is 0, transparent black.
        tap(editor, R.id.saveBtn);
        placePhoto(editor, Color.RED);
        tap(editor, R.id.saveBtn);
        // A set, because listFiles gives no order.
        HashSet<Integer> saved = new HashSet<>();
        for (File file : SaveToStorageUtil.getSaveFolder().listFiles()) {
            saved.add(middle(decode(file)));
        }
        assertEquals(new HashSet<>(Arrays.asList(0, Color.RED)), saved);

        // A new gallery is opened from main so its grid is built after both saves.
        tap(main, R.id.myWork);
        GridView grid = (GridView) next(main).findViewById(R.id.galleryGrid);
        assertEquals(2, grid.getCount());
        ImageView first = (ImageView) grid.getChildAt(0);
        ImageView second = (ImageView) grid.getChildAt(1);
        // The cells may not hold bitmaps yet, so the test waits until both do before comparing.
        waitFor(() -> first.getDrawable() instanceof BitmapDrawable && second.getDrawable() instanceof BitmapDrawable);
        // Compared as sets because the grid order is not asserted.
        assertEquals(saved, new HashSet<>(Arrays.asList(middle(shown(first)), middle(shown(second)))));
    }
}
