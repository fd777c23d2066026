/*
 * Builds and shows an error dialog on the given activity; its single Ok button only closes it.
 */
package com.evverex.vehicle.hoarding.library;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Messages about the user's photo.
 */
public class PhotoConstant {

    public static void errorAlert(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Error")
                .setMessage("The picture could not be loaded.")
                .setPositiveButton("Ok", null)
                .show();
    }
}
