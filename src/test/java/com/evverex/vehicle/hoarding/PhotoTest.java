/*
 * Exercises the editor's photo path: a camera shot or gallery file goes to a crop screen, the crop
 * is written to the crop path, returned to the editor and drawn on its canvas. Other tests cover
 * moving and pinch-scaling the placed photo by touch, replacing it with a second photo, removing
 * it with Clear, and the error alert for files that cannot be read. Checks use rendered pixels
 * through shows and the crop folder and crop image path from MenuActivityHelper.
 */
package com.evverex.vehicle.hoarding;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evverex.vehicle.hoarding.library.MenuActivityHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoTest extends AppTestBase {

    /**
     * Scans every pixel of the view's render for an exact ARGB match; one hit is enough, so
     * blended edge pixels never count.
     */
    private static boolean shows(View view, int colour) {
        Bitmap picture = render(view);
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        for (int pixel : pixels) {
            if (pixel == colour) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void cameraPhotoIsCroppedOntoTheCanvas() throws Exception {
        BackChangerActivity editor = openEditor();
        // A leftover file in the crop folder proves the camera tap empties the folder before a new
        // capture.
        File stale = new File(MenuActivityHelper.getCropFolder(app), "stale.png");
        stale.getParentFile().mkdirs();
        assertTrue(stale.createNewFile());
        // The camera app, which answers ACTION_IMAGE_CAPTURE.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // Registers an activity for ACTION_IMAGE_CAPTURE with the default category so the editor's
        // implicit capture intent resolves to it.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(camera, capturing);

        tap(editor, R.id.cameraBtn);
        assertFalse(stale.exists());
        // The capture intent must carry an EXTRA_OUTPUT uri from the app's file provider; the test
        // writes the photo there itself, as a camera app would.
        Intent capture = shadowOf(editor).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.evverex.vehicle.hoarding.provider", output.getAuthority());
        Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // No result data is needed because the photo is already at the output uri.
        shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
        idle();

        Activity crop = next(editor);
        // The crop screen is given that same uri as its data.
        assertEquals(output, crop.getIntent().getData());
        tap(crop, R.id.doneBtn);
        returnResult(editor, crop);
        View canvas = editor.findViewById(R.id.canvasLayout);
        // Red at the canvas centre shows the cropped photo was placed there.
        waitFor(() -> render(canvas).getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2) == Color.RED);
    }

    @Test
    public void galleryPhotoIsTurnedAndCutToTheMarkedPart() throws Exception {
        BackChangerActivity editor = openEditor();
        // Red on the left, blue on the right.
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // Paints x 0 to 100 red over the blue, making the left half red.
        new Canvas(photo).drawRect(0, 0, 100, 100, red);
        File file = new File(app.getCacheDir(), "halves.png");
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Activity crop = pickFromGallery(editor, file);

        // A quarter turn clockwise: the red left half is now the top half of a 100 x 200 picture.
        tap(crop, R.id.rotateBtn);
        ImageView picture = (ImageView) crop.findViewById(R.id.cropImage);
        // Corners are in the turned 100 x 200 picture's pixels as x1, y1, x2, y2, then mapped
        // through the view's image matrix to screen points for the drag, marking a 50 x 100
        // region.
        float[] corners = {10, 10, 60, 110};
        picture.getImageMatrix().mapPoints(corners);
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, corners[0], corners[1]));
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, corners[2], corners[3]));
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, corners[2], corners[3]));
        tap(crop, R.id.doneBtn);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());

        // Trace: the cut covers x 10 to 60 and y 10 to 110 of the turned picture, whose red top
        // half ends at y 100; cut row 85 is picture y 95, red, and row 95 is picture y 105, blue.
        Bitmap cut = decode(new File(MenuActivityHelper.getCropImgPath()));
        assertEquals(50, cut.getWidth());
        assertEquals(100, cut.getHeight());
        assertEquals(Color.RED, cut.getPixel(25, 85));
        assertEquals(Color.BLUE, cut.getPixel(25, 95));
        returnResult(editor, crop);
        View canvasImage = editor.findViewById(R.id.canvasImage);
        // Both colours on the canvas show the cut, with its red and blue parts, was placed.
        waitFor(() -> shows(canvasImage, Color.BLUE) && shows(canvasImage, Color.RED));
    }

    @Test
    public void photoMovesUnderOneFingerAndScalesBetweenTwo() throws Exception {
        BackChangerActivity editor = openEditor();
        placePhoto(editor, Color.RED);
        ViewGroup canvas = (ViewGroup) editor.findViewById(R.id.canvasLayout);
        View canvasImage = editor.findViewById(R.id.canvasImage);
        int x = canvas.getWidth() / 2;
        int y = canvas.getHeight() / 2;
        // The 200 x 150 photo is fitted to the canvas's width, in its middle.
        int top = y - canvas.getWidth() * 150 / 200 / 2;
        assertNotEquals(Color.RED, render(canvas).getPixel(x, top - 10));

        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        // Touching the photo brings its view to the front of the canvas's children.
        assertSame(canvasImage, canvas.getChildAt(canvas.getChildCount() - 1));
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, y - 30));
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y - 30));
        // After the finger lifts, another child is last again.
        assertNotSame(canvasImage, canvas.getChildAt(canvas.getChildCount() - 1));
        // Same example: moving up 30 px puts the photo at y - 105 to y + 45, covering top - 10 (y
        // - 85) but not y + 100.
        assertEquals(Color.RED, render(canvas).getPixel(x, top - 10));
        assertNotEquals(Color.RED, render(canvas).getPixel(x, y + 100));

        // Pointer index 1, shifted into the action's index bits, marks the second finger going
        // down and up.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x - 20, y));
        canvas.dispatchTouchEvent(touch(secondDown, x - 20, y, x + 20, y));
        // The fingers spread from 40 px apart to 80, doubling the gap, which scales the photo up
        // until it covers y + 100.
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x - 40, y, x + 40, y));
        canvas.dispatchTouchEvent(touch(secondUp, x - 40, y, x + 40, y));
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x - 40, y));
        assertEquals(Color.RED, render(canvas).getPixel(x, y + 100));
    }

    @Test
    public void secondPhotoReplacesTheFirstAndClearRemovesIt() throws Exception {
        BackChangerActivity editor = openEditor();
        View canvasImage = editor.findViewById(R.id.canvasImage);
        placePhoto(editor, Color.RED);
        placePhoto(editor, Color.BLUE);
        // Red gone after the blue photo shows the second replaced the first rather than stacking
        // on it.
        assertFalse(shows(canvasImage, Color.RED));

        tap(editor, R.id.clearBtn);
        // Clear asks for confirmation; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(shows(canvasImage, Color.BLUE));
        // After Clear the next photo is added anew.
        placePhoto(editor, Color.GREEN);
    }

    @Test
    public void unreadablePhotoShowsTheErrorAlert() throws Exception {
        BackChangerActivity editor = openEditor();
        // The file is never created, so the crop screen has nothing to read.
        Activity crop = pickFromGallery(editor, new File(app.getCacheDir(), "missing.png"));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        tap(crop, R.id.doneBtn);
        // Done with nothing loaded cancels and writes nothing, so the crop folder is never even
        // created.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertFalse(MenuActivityHelper.getCropFolder(app).exists());

        // A crop that ImageLoader cannot load: the editor shows the alert too.
        File broken = picture("broken.png", 10, 10, Color.RED);
        crop = pickFromGallery(editor, broken);
        tap(crop, R.id.doneBtn);
        // The crop file is deleted after Done writes it, so the editor is handed a path with no
        // file behind it.
        assertTrue(new File(MenuActivityHelper.getCropImgPath()).delete());
        returnResult(editor, crop);
        // Waits for a dialog other than the crop screen's earlier alert.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != alert);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
