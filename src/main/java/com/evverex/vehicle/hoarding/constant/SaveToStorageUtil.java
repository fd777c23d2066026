package com.evverex.vehicle.hoarding.constant;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes finished pictures into one folder of the device's public pictures, which My Work reads.
 */
public class SaveToStorageUtil {

    /**
     * The same folder that My Work lists.
     */
    public static File getSaveFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "VehicleHoarding");
    }

    /**
     * Writes the picture as a new PNG file; createTempFile gives every save its own name.
     */
    public static void saveReal(Bitmap bitmap, Context context) throws IOException {
        File folder = getSaveFolder();
        // A plain file at this path makes mkdirs fail, so nothing is written.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        File file = File.createTempFile("Hoarding_", ".png", folder);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // compress reports failure by returning false, which becomes an IOException here.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Cannot write " + file);
            }
        }
    }
}
