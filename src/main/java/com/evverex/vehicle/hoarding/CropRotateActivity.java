package com.evverex.vehicle.hoarding;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.evverex.vehicle.hoarding.library.MenuActivityHelper;
import com.evverex.vehicle.hoarding.library.PhotoConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crop screen: shows the image of the Uri it is given, turns it a quarter at a time, lets a drag
 * mark the part to keep and writes that part into the crop folder.
 */
public class CropRotateActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    /**
     * The view that shows the picture; touches on it are mapped back into the picture's pixels.
     */
    private ImageView cropImage;
    /**
     * The picture as turned so far; null when the Uri could not be read.
     */
    private Bitmap bitmap;
    /**
     * The marked part in the picture's pixels; null keeps all of it.
     */
    private RectF marked;
    /**
     * Where the finger went down, in the picture's pixels; the mark stretches from here to the
     * finger.
     */
    private float startX, startY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_rotate);
        cropImage = findViewById(R.id.cropImage);
        findViewById(R.id.rotateBtn).setOnClickListener(this);
        findViewById(R.id.doneBtn).setOnClickListener(this);
        cropImage.setOnTouchListener(this);

        bitmap = decode(getIntent().getData());
        if (bitmap == null) {
            PhotoConstant.errorAlert(this);
        } else {
            cropImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Reads the image through the ContentResolver, halving it while it stays larger than the
     * screen's longer side.
     */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, so nothing large is decoded yet.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int needed = Math.max(metrics.widthPixels, metrics.heightPixels);
            options.inSampleSize = 1;
            // Doubles the sample while the halved longer side still reaches the screen's longer
            // side. Example: 4000 px against 1080 gives 2, since 2000 >= 1080 but 1000 < 1080, so
            // 2000 px are decoded.
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= needed) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // The first stream is used up, so the image is read again from a new one.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            // Any failure gives null, and onCreate then shows the error alert.
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // Without a picture, either button only closes the screen.
        if (bitmap == null) {
            finish();
            return;
        }
        switch (v.getId()) {
            case R.id.rotateBtn:
                Matrix turn = new Matrix();
                turn.postRotate(90);
                // A quarter turn swaps width and height; true smooths the pixels.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), turn, true);
                // The mark belonged to the picture before the turn.
                marked = null;
                show();
                break;
            case R.id.doneBtn:
                Rect keep = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // A mark that rounds to zero width or height keeps the whole picture, because
                // createBitmap rejects an empty size.
                if (marked != null && Math.round(marked.width()) > 0 && Math.round(marked.height()) > 0) {
                    // onTouch clamps the mark to the picture, so the rounded rectangle stays
                    // inside it.
                    marked.round(keep);
                }
                try {
                    writeCrop(Bitmap.createBitmap(bitmap, keep.left, keep.top, keep.width(), keep.height()));
                    setResult(RESULT_OK);
                    finish();
                } catch (IOException e) {
                    PhotoConstant.errorAlert(this);
                }
                break;
        }
    }

    private void writeCrop(Bitmap crop) throws IOException {
        File folder = MenuActivityHelper.getCropFolder(this);
        folder.mkdirs();
        // Every crop gets its own file name; only the latest path is kept for the caller.
        File file = File.createTempFile("crop", ".png", folder);
        try (FileOutputStream out = new FileOutputStream(file)) {
            crop.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MenuActivityHelper.setCropImgPath(file.getAbsolutePath());
    }

    /**
     * A drag marks the rectangle between where the finger went down and where it is now.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        Matrix inverse = new Matrix();
        // The image matrix maps picture pixels onto the view; its inverse takes the finger back to
        // picture pixels.
        cropImage.getImageMatrix().invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        // Clamped to the picture's edges, so the mark never reaches outside it.
        float x = Math.max(0, Math.min(point[0], bitmap.getWidth()));
        float y = Math.max(0, Math.min(point[1], bitmap.getHeight()));
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startX = x;
            startY = y;
        }
        // Down, move and up all rebuild the mark; on down it has no size yet.
        marked = new RectF(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y));
        show();
        return true;
    }

    /**
     * Shows the picture with the marked rectangle drawn as an outline.
     */
    private void show() {
        // Drawn on a copy, so the outline never reaches the bitmap that Done writes.
        Bitmap shown = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (marked != null) {
            Paint outline = new Paint();
            outline.setStyle(Paint.Style.STROKE);
            outline.setStrokeWidth(3);
            outline.setColor(Color.YELLOW);
            new Canvas(shown).drawRect(marked, outline);
        }
        cropImage.setImageBitmap(shown);
    }
}
