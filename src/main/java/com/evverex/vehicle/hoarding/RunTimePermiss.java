package com.evverex.vehicle.hoarding;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Screen that asks for run-time permissions: onPermissionsGranted follows once all are held, and
 * a refusal shows the message that the request named.
 */
public abstract class RunTimePermiss extends Activity {
    /**
     * One field for all requests: each new request replaces the message of one still waiting.
     */
    private int messageRes;

    public void requestAppPermissions(String[] permissions, int messageRes, int requestCode) {
        this.messageRes = messageRes;
        boolean held = true;
        for (String permission : permissions) {
            // Every permission must be held; an empty array counts as held and goes straight on.
            held &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (held) {
            onPermissionsGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result means the request was cancelled, which is no grant.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onPermissionsGranted(requestCode);
        } else {
            Toast.makeText(this, messageRes, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Gets the request code whether the permissions were already held or granted in the dialog.
     */
    public abstract void onPermissionsGranted(int requestCode);
}
