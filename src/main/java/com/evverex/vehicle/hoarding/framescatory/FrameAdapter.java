/*
 * Fills grid cells with thumbnails decoded from one asset folder, one image per file name in the
 * list. getView inflates a cell or reuses one, sizes it to the width and height given at
 * construction, and aligns it by column. It then asks getBitmapFromAsset for the image, which
 * decodes each folder-and-position key once and serves later calls from an in-memory map. The
 * context and the cell size are static fields, so the values passed to the most recently built
 * adapter apply to every instance.
 */
package com.evverex.vehicle.hoarding.framescatory;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evverex.vehicle.hoarding.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class FrameAdapter extends ArrayAdapter<String> {
    private static Context context;
    private ArrayList<String> arrayList;
    private  String imageFolderName;
    private RelativeLayout cellLayout;
    private static   int imageWidth;
    private static   int imageHeight;
    private ImageView frameImage;
    /**
     * Keys are the folder name joined with the position, e.g. "Bus" and 4 give "Bus4". Entries
     * stay until an out-of-memory error clears the whole map.
     */
    private final HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>( );

    public FrameAdapter(Context con, ArrayList<String> arrayList,String folderName,
                      int imageW,int imageH) {
        super(con, R.layout.bg_frame_adapter, arrayList);
        FrameAdapter.context = con;
        this.arrayList = arrayList;
        this.imageFolderName=folderName;
        imageWidth =imageW;
        imageHeight=imageH;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        return this.arrayList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // A recycled cell skips inflation, but its child views are looked up again and its layout
        // and image are reset below, so no state carries over from its old position.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater
                    .inflate(R.layout.bg_frame_adapter, null);


        }
        cellLayout=convertView.findViewById(R.id.bookLayout);
        frameImage=convertView.findViewById(R.id.imglesson);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageWidth,imageHeight);
        layoutParams.addRule(RelativeLayout.RIGHT_OF);
        // The column is chosen by position mod 3. Position 4 gives 4 % 3 = 1, so the second branch
        // centres the cell with 12 px margins on each side; position 5 falls to the third branch.
        // Any non-negative position matches exactly one branch.
        if (position % 3 == 0) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMargins(20, 0, 0, 0);
        } else if (((position - 1) % 3) == 0) {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.setMargins(12, 0, 12, 0);
        } else if (((position - 2) % 3) == 0) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.setMargins(0, 0, 24, 0);
        }

        try {
            // An IOException from opening the asset is only printed, so the cell keeps whatever
            // image it held before.
            frameImage.setImageBitmap(getBitmapFromAsset(arrayList.get(position),imageFolderName,position));
        } catch (IOException e) {
            e.printStackTrace();
        }

        cellLayout.setLayoutParams(layoutParams);
        return convertView;
    }
    private Bitmap getBitmapFromAsset(String strName,String folderName,int position) throws IOException {


        AssetManager assetManager = context.getAssets();
        InputStream istr=null;
        Bitmap frameBitmap = null;

        try {
            // On a cache hit the asset is never opened, so istr stays null and the finally block
            // has nothing to close.
            if(bitmapCache.containsKey(folderName+position)){
                frameBitmap=bitmapCache.get(folderName+position);
            }else {
                istr = assetManager.open(folderName+"/" + strName);
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inJustDecodeBounds = false;
                option.inPreferredConfig = Bitmap.Config.RGB_565;
                // Decoding at sample size 2 and then halving again gives a quarter of the source
                // size, e.g. 800x600 becomes 200x150.
                option.inSampleSize = 2;
                frameBitmap = BitmapFactory.decodeStream(istr, null, option);


                frameBitmap = Bitmap.createScaledBitmap(frameBitmap,
                        frameBitmap.getWidth() / 2,
                        frameBitmap.getHeight() / 2, true);
                bitmapCache.put(folderName+position, frameBitmap);
            }

        } catch (OutOfMemoryError e) {
            // After an out-of-memory error the whole cache is dropped. The method then returns
            // whatever frameBitmap held at that point: null if decoding failed, or the sampled
            // bitmap if scaling failed.
            bitmapCache.clear();
        } finally {
            if (istr != null) istr.close();
        }

        return frameBitmap;

    }



}
