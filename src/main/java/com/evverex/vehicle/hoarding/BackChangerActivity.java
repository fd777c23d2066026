/*
 * Shows a vehicle frame picture full-screen and lets the user lay a cropped camera or gallery
 * photo over it, swap the frame, clear the photo and save the composed result. onCreate picks a
 * random frame from the asset folders and scales it to the screen size minus the header height.
 * That frame goes into both canvasImage (the draggable overlay layer) and bgImageView. Picked
 * photos pass through CropRotateActivity (request 202) before ImageLoader turns them into a
 * DraggableBitmap overlay. The views are static, so the static showvisible and showInvisible can
 * change which layer is drawn on top.
 */
package com.evverex.vehicle.hoarding;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evverex.vehicle.hoarding.constant.SaveToStorageUtil;
import com.evverex.vehicle.hoarding.dragView.DraggableBitmap;
import com.evverex.vehicle.hoarding.dragView.DraggableImageView;
import com.evverex.vehicle.hoarding.framescatory.FramePagerActivity;
import com.evverex.vehicle.hoarding.library.MenuActivityHelper;
import com.evverex.vehicle.hoarding.library.PhotoConstant;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class BackChangerActivity extends Activity implements View.OnClickListener {
    /**
     * These views are static so the static layer-order methods can reach them; they hold whichever
     * instance ran onCreate last.
     */
    private static RelativeLayout canvasLayout;
    private Button cameraBtn, phonegalleryBtn, categoryBtn, saveBtn, clearBtn;
    private static DraggableImageView canvasImage;
    private static ImageView bgImageView;
    /**
     * Together with screenHeight this is the size every frame bitmap is scaled to, so a swapped
     * frame fills the same area as the starting one.
     */
    private static int screenWidth;
    private static int screenHeight;
    public Bitmap final_bitmap;
    /**
     * Gates the clear button; onActivityResult sets it after a photo overlay is added or a frame
     * is swapped.
     */
    private boolean anyChange = false;
    /**
     * Key "UserPhoto" records that overlay index 0 holds the user's photo, so a later photo
     * replaces it instead of stacking; being static, it outlives an activity until removeImage or
     * onDestroy reassigns it.
     */
    private static HashMap<String, Integer> replaceMap = new HashMap<String, Integer>();
    /**
     * Set just before the camera starts and read back when request 200 returns.
     */
    private Uri mCurrentPhotoUri;
    private StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Asset folder names; a frame's asset path is folder + "/" + file name.
     */
    private String[] frameFolders = {"Airplane", "Bus", "Car", "Motorbike", "Truck"};
    /**
     * The starting frame, kept so clear and onDestroy can restore the canvas to it; null if the
     * asset could not be decoded.
     */
    private Bitmap frameBgBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.back_changer);

        // Decoded only to measure the header height.
        Bitmap headerBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.header);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        // For example, a 1920-pixel-tall display with a 150-pixel header gives a 1770-pixel canvas
        // height.
        screenHeight = metrics.heightPixels - headerBmp.getHeight();

        cameraBtn = findViewById(R.id.cameraBtn);
        phonegalleryBtn = findViewById(R.id.phonegalleryBtn);
        categoryBtn = findViewById(R.id.categoryBtn);
        saveBtn = findViewById(R.id.saveBtn);
        clearBtn = findViewById(R.id.clearBtn);

        canvasImage = findViewById(R.id.canvasImage);
        bgImageView = findViewById(R.id.bgImageView);
        canvasLayout = findViewById(R.id.canvasLayout);

        // An IOException from listing assets is only printed, which leaves both image views
        // without a frame.
        try {
            initialValue();
            if (frameBgBitmap != null) {
                // The field is replaced with the scaled copy, so later restores use the
                // screen-sized bitmap.
                frameBgBitmap = Bitmap.createScaledBitmap(frameBgBitmap, screenWidth, screenHeight, true);
                canvasImage.setImageBitmap(frameBgBitmap);
                bgImageView.setImageBitmap(frameBgBitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        cameraBtn.setOnClickListener(this);
        phonegalleryBtn.setOnClickListener(this);
        categoryBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
    }

    private void initialValue() throws IOException {
        Random rand = new Random();
        int folderRand = rand.nextInt(4);
        int imgRand = rand.nextInt(10);
        // Lists the file names in the chosen folder and then indexes into that list.
        String[] imageNames = getAssets().list(frameFolders[folderRand]);
        frameBgBitmap = readImages(frameFolders[folderRand], imageNames[imgRand]);
    }

    /**
     * Puts bgImageView above the draggable layer; the Context argument is not used.
     */
    public static void showvisible(Context context) {
        bgImageView.bringToFront();
        canvasLayout.invalidate();
    }

    /**
     * Puts the draggable overlay layer back on top so the photo can be moved again.
     */
    public static void showInvisible(Context context) {
        canvasImage.bringToFront();
        canvasLayout.invalidate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cameraBtn:

                // Runs before each new camera or gallery pick, ahead of starting the picker.
                MenuActivityHelper.deleteFolder(this);
                dispatchTakePictureIntent();
                break;
            case R.id.phonegalleryBtn:

                MenuActivityHelper.deleteFolder(this);
                MenuActivityHelper.callGalleryApp(this);
                break;
            case R.id.categoryBtn:
                Intent frameIn = new Intent(this, FramePagerActivity.class);
                // The picked frame comes back as request 4 in onActivityResult.
                startActivityForResult(frameIn, 4);
                break;
            case R.id.saveBtn:
                try {
                    // The layer order is changed before the capture, so the saved bitmap shows the
                    // layers in that order.
                    showvisible(getApplicationContext());
                    saveImage();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.clearBtn:
                if (anyChange) {
                    removeImage();
                } else {
                    Toast.makeText(getApplicationContext(), "First select image", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        String cropImgUri = "";

        // Any result other than RESULT_OK leaves the canvas unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    if (resultCode == Activity.RESULT_CANCELED) {
                        return;
                    }
                    try {
                        // mCurrentPhotoUri is set in dispatchTakePictureIntent before the camera
                        // starts; without it there is nothing to crop, so the error is only
                        // logged.
                        if (mCurrentPhotoUri != null) {
                            Intent cropIntent = new Intent(this, CropRotateActivity.class);
                            cropIntent.setData(mCurrentPhotoUri);
                            startActivityForResult(cropIntent, 202);
                        } else
                            throw new Exception();
                    } catch (Exception e) {
                        Log.v("", e.toString());
                    }
                    break;
                case 201:
                    if (imageReturnedIntent != null && imageReturnedIntent.getData() != null) {
                        // The returned intent, with its data URI, is reused and only retargeted,
                        // so the crop screen receives the picked image URI directly.
                        imageReturnedIntent.setClass(this, CropRotateActivity.class);
                        startActivityForResult(imageReturnedIntent, 202);
                    }
                    break;
                case 202:
                    cropImgUri = MenuActivityHelper.getCropImgPath();
                    if (cropImgUri != null)
                        cropImgUri = Uri.parse("file:///" + cropImgUri).toString();
                    if (cropImgUri != null) {
                        // loadImage is asynchronous; the overlay is added only in
                        // onLoadingComplete.
                        ImageLoader.getInstance().loadImage(cropImgUri, new ImageLoadingListener() {
                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                DraggableBitmap dragBitmap = new DraggableBitmap(loadedImage);
                                // The first photo is added and recorded at index 0, and later ones
                                // replace index 0, so this path keeps one user photo on the
                                // canvas.
                                if (!replaceMap.containsKey("UserPhoto")) {
                                    replaceMap.put("UserPhoto", 0);
                                    canvasImage.addOverlayBitmap(dragBitmap);
                                } else {
                                    canvasImage.replaceOverlayBitmap(dragBitmap, 0);
                                }
                                anyChange = true;
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                                PhotoConstant.errorAlert(BackChangerActivity.this);
                            }

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }
                        });
                    }
                    break;
                case 4:
                    // frame picked in FramePagerActivity
                    if (imageReturnedIntent != null) {
                        // The extras carry the asset folder and file name in the form readImages
                        // expects.
                        Bitmap bitmap = readImages(imageReturnedIntent.getStringExtra("FolderNam"), imageReturnedIntent.getStringExtra("ImageNam"));
                        if (bitmap != null) {
                            // The old bitmaps and drawing caches are released from both views
                            // before the new frame is set.
                            canvasImage.setImageBitmap(null);
                            canvasImage.destroyDrawingCache();
                            bgImageView.setImageBitmap(null);
                            bgImageView.destroyDrawingCache();
                            bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, true);
                            canvasImage.setImageBitmap(bitmap);
                            bgImageView.setImageBitmap(bitmap);
                            // Brings the draggable layer back on top so any existing overlay stays
                            // editable over the new frame.
                            canvasImage.bringToFront();
                            anyChange = true;
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Decodes an asset at full resolution (sample size 1) in RGB_565, 2 bytes per pixel; a 1080 by
     * 1920 image takes 1080 * 1920 * 2 = 4,147,200 bytes. Any Throwable, including running out of
     * memory or a missing file, is printed and returns null.
     */
    private Bitmap readImages(String folder, String imageName) {
        try {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = false;
            option.inPreferredConfig = Bitmap.Config.RGB_565;
            option.inSampleSize = 1;
            InputStream ims = getAssets().open(folder + "/" + imageName);
            Bitmap bitmap = BitmapFactory.decodeStream(ims, null, option);
            ims.close();
            return bitmap;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Asks for confirmation first. On Ok it removes every overlay, shows frameBgBitmap again in
     * both views and resets replaceMap so the next photo is added fresh; it does nothing if no
     * starting frame was decoded.
     */
    private void removeImage() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Remove Change!");
        alert.setMessage("Are you sure to want to remove selected image?");
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (frameBgBitmap != null) {
                    canvasImage.removeAll();
                    bgImageView.setImageBitmap(null);
                    bgImageView.destroyDrawingCache();
                    canvasImage.setImageBitmap(frameBgBitmap);
                    bgImageView.setImageBitmap(frameBgBitmap);
                    replaceMap = new HashMap<String, Integer>();
                }
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.create().show();
    }

    /**
     * Copies the layout's drawing cache with createBitmap before turning the cache off, because
     * disabling the cache releases the cached bitmap. Any exception, such as a null cache, ends in
     * the error toast.
     */
    private void saveImage() throws IOException {
        try {
            canvasLayout.setDrawingCacheEnabled(true);
            this.final_bitmap = Bitmap.createBitmap(canvasLayout.getDrawingCache());
            canvasLayout.setDrawingCacheEnabled(false);
            SaveToStorageUtil.saveReal(final_bitmap, this);
            Toast.makeText(getApplicationContext(), "Saved Successfully...", Toast.LENGTH_LONG).show();
            StartAppAd.showAd(this);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error..", Toast.LENGTH_LONG).show();
        }
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Toast.makeText(getApplicationContext(), "Error..", Toast.LENGTH_LONG).show();
            }
            if (photoFile != null) {
                try {
                    if (Build.VERSION.SDK_INT >= 24) {
                        // Grants the camera app read access to the output URI.
                        takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        mCurrentPhotoUri = FileProvider.getUriForFile(this, "com.evverex.vehicle.hoarding.provider", photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoUri);
                        startActivityForResult(takePictureIntent, 200);
                    } else {
                        takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        mCurrentPhotoUri = Uri.fromFile(photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoUri);
                        startActivityForResult(takePictureIntent, 200);
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Error..", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * File.createTempFile adds its own random digits to the timestamp prefix, so two captures in
     * the same second still get distinct files in the app-specific pictures folder.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(timeStamp, ".jpg", storageDir);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Repeats the clear-button reset; replacing the static replaceMap makes the next instance
        // start without a recorded photo.
        if (frameBgBitmap != null) {
            canvasImage.removeAll();
            bgImageView.setImageBitmap(null);
            bgImageView.destroyDrawingCache();
            canvasImage.setImageBitmap(frameBgBitmap);
            bgImageView.setImageBitmap(frameBgBitmap);
            replaceMap = new HashMap<String, Integer>();
            System.gc();
        }
    }
}
