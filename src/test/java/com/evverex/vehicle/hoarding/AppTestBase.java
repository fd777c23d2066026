package com.evverex.vehicle.hoarding;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reaches the app's screens as a user does: from the launcher activity, by taps, with the other
 * apps' answers (permission dialog, camera, picker) given the way Android hands them on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept in the order opened, so they can be closed in reverse.
     */
    private final ArrayList<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** Leaves every screen the test opened, as the user does before the next start of the app. */
    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            // Later screens close first, as the back stack would.
            opened.get(i).close();
        }
    }

    /** The launcher activity, started from the launch intent that the package manager gives. */
    protected Activity launch() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(launch);
    }

    protected Activity start(Intent intent) throws Exception {
        // Only explicit intents work: the class comes from the intent's component.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start and resume until it is visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /** Starts the activity that the given one started last. */
    protected Activity next(Activity from) throws Exception {
        // Each call takes one started intent off the queue, so repeated calls see the starts in
        // order.
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Entry screen, permissions held, Start: the editor. */
    protected BackChangerActivity openEditor() throws Exception {
        // Granted before launch, so the permission check finds them held and the screen goes
        // straight on.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = launch();
        tap(main, R.id.startBtn);
        return (BackChangerActivity) next(main);
    }

    /** Hands a finished screen's result back to the screen that asked for it. */
    protected void returnResult(Activity from, Activity finished) {
        ShadowActivity shadow = shadowOf(finished);
        // A result is only handed on once the screen has finished.
        assertTrue(finished.isFinishing());
        // The finished screen's own intent stands for the request that started it.
        shadowOf(from).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }

    protected void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Lets ImageLoader's threads finish and hand their results to the main thread. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 tries of 10 ms, about five seconds, before the assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A touch event with one pointer per x, y pair. */
    protected static MotionEvent touch(int action, float... xy) {
        // An odd last value has no pair and is left out.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Pointer ids run from 0; for a pointer action the caller puts the pointer index into the
        // action.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    protected static Bitmap render(View view) {
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        return picture;
    }

    protected static Bitmap shown(ImageView view) {
        // Only for views whose drawable is a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    protected static Bitmap decode(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** A picture of one colour, written as a PNG file. */
    protected File picture(String name, int width, int height, int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        // In the cache folder; a file Uri to it stands for the picker's answer.
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Gallery and the picker's answer with the given picture: the crop screen. */
    protected Activity pickFromGallery(BackChangerActivity editor, File picture) throws Exception {
        tap(editor, R.id.phonegalleryBtn);
        Intent picker = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // The crop screen reads this file Uri through the ContentResolver.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        return next(editor);
    }

    /** Gallery, the picker's answer, Done on the crop screen: a photo of one colour lands on the canvas. */
    protected void placePhoto(BackChangerActivity editor, int colour) throws Exception {
        // The colour is in the name, so each colour has its own file; 200 by 150 stays under the
        // screen size, so the picture is not halved.
        Activity crop = pickFromGallery(editor, picture("photo" + colour + ".png", 200, 150, colour));
        tap(crop, R.id.doneBtn);
        returnResult(editor, crop);
        View canvas = editor.findViewById(R.id.canvasLayout);
        // The photo is loaded off the main thread; fitInside centres it, so the middle of the
        // canvas turns to its colour.
        waitFor(() -> render(canvas).getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2) == colour);
    }
}
