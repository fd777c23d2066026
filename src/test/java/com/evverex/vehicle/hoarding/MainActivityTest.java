/*
 * Robolectric tests for the entry activity: its three labelled buttons, the camera and storage
 * request it makes on launch and again on each Start tap, the message shown when either permission
 * is refused, opening BackChangerActivity once both are granted, the Start button's pressed and
 * disabled looks, and the Privacy Policy screen. Each permission request is answered through
 * answerPermissionDialog, which echoes the request's own names back with results chosen by the
 * test, so every test decides grants one request at a time.
 */
package com.evverex.vehicle.hoarding;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {
    /**
     * Order matters: the first test compares the requested names to this array position by
     * position, so the activity must ask for camera before storage.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Both granted, matched to PERMISSIONS by position.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

    /** The system's permission dialog, which the request opened, answers with the given results. */
    private static ShadowActivity.PermissionsRequest answerPermissionDialog(Activity main, int[] results) {
        // The request is read before answering so its names can be echoed back and the activity
        // gets results for exactly what it asked for.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Taking the dialog intent off the started-activity queue here means later
        // getNextStartedActivity calls see only what the activity started after the answer.
        Intent dialog = shadowOf(main).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, dialog.getAction());
        shadowOf(main).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        // Lets queued main-looper work run so the activity's reaction has happened before the
        // caller asserts.
        idle();
        return request;
    }

    @Test
    public void launchShowsEntryScreenAndAsksForPermissionsWithoutOpeningEditor() throws Exception {
        Activity main = launch();
        assertEquals("Start", ((Button) main.findViewById(R.id.startBtn)).getText().toString());
        assertEquals("My Work", ((Button) main.findViewById(R.id.myWork)).getText().toString());
        assertEquals("Privacy Policy", ((Button) main.findViewById(R.id.policyBtn)).getText().toString());

        // Launch alone asks for both permissions, and granting them must not open the editor.
        assertArrayEquals(PERMISSIONS, answerPermissionDialog(main, GRANTED).requestedPermissions);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void startOpensEditorOnceGrantedAndRefusalShowsMessage() throws Exception {
        Activity main = launch();
        // The launch request is refused first so the next request comes only from the Start tap;
        // resetting toasts leaves just the toast from that tap's refusal to check.
        answerPermissionDialog(main, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ShadowToast.reset();
        tap(main, R.id.startBtn);
        // One grant and one denial: a single refusal is enough for the message and no editor.
        answerPermissionDialog(main, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Tapping again asks again; granting both this time opens the editor.
        tap(main, R.id.startBtn);
        answerPermissionDialog(main, GRANTED);
        assertTrue(next(main) instanceof BackChangerActivity);
    }

    @Test
    public void buttonsDarkenWhilePressedAndFadeWhenDisabled() throws Exception {
        Button start = (Button) launch().findViewById(R.id.startBtn);
        // A pixel 4 px in from the left edge at mid-height, inside the button's background, is the
        // baseline for both comparisons.
        int plain = render(start).getPixel(4, start.getHeight() / 2);
        start.setPressed(true);
        // Pressed is checked as a lower blue channel, not an exact colour.
        assertTrue(Color.blue(render(start).getPixel(4, start.getHeight() / 2)) < Color.blue(plain));
        // Pressed is cleared first so the alpha check reflects only the disabled state.
        start.setPressed(false);
        start.setEnabled(false);
        assertTrue(Color.alpha(render(start).getPixel(4, start.getHeight() / 2)) < Color.alpha(plain));
    }

    @Test
    public void policyShowsPrivacyPolicy() throws Exception {
        Activity main = launch();
        tap(main, R.id.policyBtn);
        Activity policy = next(main);
        ArrayList<View> shown = new ArrayList<>();
        // Collects every view in the policy window whose text contains the policy string; exactly
        // one must exist and be visible.
        policy.getWindow().getDecorView().findViewsWithText(shown, policy.getString(R.string.privacy_policy),
                View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).isShown());
    }
}
