package com.evverex.vehicle.hoarding.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import java.io.File;

/**
 * The crop folder in the app's own storage, the path of the last crop written there, and the
 * phone's image picker.
 */
public class MenuActivityHelper {
    /**
     * Static, so it holds only the latest crop, lasts as long as the process and is null until the
     * first crop.
     */
    private static String cropImgPath;

    public static File getCropFolder(Context context) {
        return new File(context.getFilesDir(), "crop");
    }

    /**
     * Empties the crop folder.
     */
    public static void deleteFolder(Context context) {
        // Deletes only what lies directly inside; the folder itself stays.
        File[] files = getCropFolder(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Opens the phone's image picker; the picked image comes back under request 201.
     */
    public static void callGalleryApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The caller's onActivityResult must match request code 201.
        activity.startActivityForResult(intent, 201);
    }

    public static String getCropImgPath() {
        return cropImgPath;
    }

    public static void setCropImgPath(String path) {
        cropImgPath = path;
    }
}
