/*
 * Lists whatever files sit in the save folder and shows them in a grid, one ImageView per file,
 * with ImageLoader loading each file's picture into its cell by file Uri.
 */
package com.evverex.vehicle.hoarding.gallery;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.evverex.vehicle.hoarding.R;
import com.evverex.vehicle.hoarding.constant.SaveToStorageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * My Work: the pictures that the editor saved, one cell each.
 */
public class MyGallery extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_gallery);

        // listFiles returns null when the folder is missing or unreadable; the empty array used in
        // that case gives an empty grid.
        File[] pictures = SaveToStorageUtil.getSaveFolder().listFiles();
        GridView grid = findViewById(R.id.galleryGrid);
        grid.setAdapter(new ArrayAdapter<File>(this, R.layout.gallery_item,
                pictures == null ? new File[0] : pictures) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when one is offered; the root of gallery_item must be an
                // ImageView for the cast to hold.
                ImageView cell = (ImageView) (convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.gallery_item, parent, false));
                ImageLoader.getInstance().displayImage(Uri.fromFile(getItem(position)).toString(), cell);
                return cell;
            }
        });
    }
}
