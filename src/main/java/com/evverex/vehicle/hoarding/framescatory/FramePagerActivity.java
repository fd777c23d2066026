package com.evverex.vehicle.hoarding.framescatory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evverex.vehicle.hoarding.R;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**
 * Picker screen with five grids, one per asset folder; a tap returns the folder and file name to
 * the caller and closes.
 */
public class FramePagerActivity extends Activity {

    private ViewPager vp;
    private Vector<View> pages;

    private GridView SadBooks, RomanticBooks, LoveBooks, FriendshipBooks,
            RainBooks;
    private String imageFolderName;
    private Context mContext;
    private int height;

    private int width;


    private ArrayList<String> sadArrayList;
    private ArrayList<String> romanticArrayList;
    private ArrayList<String> loveArrayList;
    private ArrayList<String> friendArrayList;
    private ArrayList<String> rainArrayList;
    /**
     * Created on the main thread, so the posted runnables below also run on the main thread after
     * onCreate returns.
     */
    final android.os.Handler gMyBooks = new android.os.Handler();



    /**
     * Each runnable lists its folder and binds the grid; if listing fails the list stays as the
     * empty one from BookDataForList.
     */
    final Runnable iMyBooksSad = new Runnable() {
        public void run() {
            AssetManager assetManager = getAssets();
            // The shared imageFolderName is overwritten by each runnable, but each adapter gets
            // the value at its own construction time.
            imageFolderName = "Airplane";
            try {
                String[] files = assetManager.list(imageFolderName);
                sadArrayList = new ArrayList<>(Arrays.asList(files));

            } catch (Exception e) {

            }
            FrameAdapter remoteBookAdapter = new FrameAdapter(FramePagerActivity.this,
                    sadArrayList, imageFolderName, width, height);
            SadBooks.setAdapter(remoteBookAdapter);
        }
    };


    final Runnable iMyBooksRomantic = new Runnable() {
        public void run() {
            AssetManager assetManager = getAssets();
            imageFolderName = "Bus";
                    try {
                        String[] files = assetManager.list(imageFolderName);
                        romanticArrayList = new ArrayList<>(Arrays.asList(files));

                    } catch (Exception e) {

                    }
            FrameAdapter remoteBookAdapter = new FrameAdapter(FramePagerActivity.this,
                    romanticArrayList, imageFolderName, width, height);
            RomanticBooks.setAdapter(remoteBookAdapter);
        }
    };

    final Runnable iMyBooksLove = new Runnable() {
        public void run() {
            AssetManager assetManager = getAssets();
            imageFolderName = "Car";
                    try {
                        String[] files = assetManager.list("Car");
                        loveArrayList = new ArrayList<>(Arrays.asList(files));

                    } catch (Exception e) {

                    }
            FrameAdapter remoteBookAdapter = new FrameAdapter(FramePagerActivity.this,
                    loveArrayList, imageFolderName, width, height);
            LoveBooks.setAdapter(remoteBookAdapter);
        }
    };

    final Runnable iMyBooksFriendship = new Runnable() {
        public void run() {
            AssetManager assetManager = getAssets();
            imageFolderName = "Motorbike";
                    try {
                        String[] files = assetManager.list("Motorbike");
                        friendArrayList = new ArrayList<>(Arrays.asList(files));

                    } catch (Exception e) {

                    }

            FrameAdapter remoteBookAdapter = new FrameAdapter(FramePagerActivity.this,
                    friendArrayList, imageFolderName, width, height);
            FriendshipBooks.setAdapter(remoteBookAdapter);
        }
    };


    final Runnable iMyBooksRain = new Runnable() {
        public void run() {
            AssetManager assetManager = getAssets();
            imageFolderName = "Truck";
                    try {
                        String[] files = assetManager.list("Truck");
                        rainArrayList = new ArrayList<>(Arrays.asList(files));

                    } catch (Exception e) {

                    }
            FrameAdapter remoteBookAdapter = new FrameAdapter(FramePagerActivity.this,
                    rainArrayList, imageFolderName, width, height);
            RainBooks.setAdapter(remoteBookAdapter);
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.frame_pager);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Cell width is a third of the screen less 30 pixels for margins, e.g. 1080 wide gives
        // 330; height is a quarter of the screen.
        width=(metrics.widthPixels/3)-30;
        height=(metrics.heightPixels/4);
        mContext = FramePagerActivity.this;

        SadBooks = new GridView(mContext);
        RomanticBooks = new GridView(mContext);
        LoveBooks = new GridView(mContext);
        FriendshipBooks = new GridView(mContext);
        RainBooks = new GridView(mContext);

        // Three columns match the modulo 3 placement in FrameAdapter.
        SadBooks.setNumColumns(3);
        RomanticBooks.setNumColumns(3);
        LoveBooks.setNumColumns(3);
        FriendshipBooks.setNumColumns(3);
        RainBooks.setNumColumns(3);


        SadBooks.setHorizontalSpacing(0);
        SadBooks.setVerticalSpacing(0);
        SadBooks.setClickable(true);
        SadBooks.setSelector(R.drawable.main_bg);

        RomanticBooks.setHorizontalSpacing(0);
        RomanticBooks.setVerticalSpacing(0);
        RomanticBooks.setClickable(true);
        RomanticBooks.setSelector(R.drawable.main_bg);

        LoveBooks.setHorizontalSpacing(0);
        LoveBooks.setVerticalSpacing(0);
        LoveBooks.setClickable(true);
        LoveBooks.setSelector(R.drawable.main_bg);

        FriendshipBooks.setHorizontalSpacing(0);
        FriendshipBooks.setVerticalSpacing(0);
        FriendshipBooks.setClickable(true);
        FriendshipBooks.setSelector(R.drawable.main_bg);

        RainBooks.setHorizontalSpacing(0);
        RainBooks.setVerticalSpacing(0);
        RainBooks.setClickable(true);
        RainBooks.setSelector(R.drawable.main_bg);

        // Page order must match the titles and icons in CustomPagerAdapter.
        pages = new Vector<>();
        pages.add(SadBooks);
        pages.add(RomanticBooks);
        pages.add(LoveBooks);
        pages.add(FriendshipBooks);
        pages.add(RainBooks);

        vp = (ViewPager) findViewById(R.id.viewpager);
        CustomPagerAdapter pagerAdapter = new CustomPagerAdapter(mContext, pages);
        vp.setAdapter(pagerAdapter);

        TabPageIndicator mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(vp);

        // Lists must exist before the posted runnables run and before any click or onDestroy
        // touches them.
        BookDataForList();
        // Loading is posted so onCreate returns first and the screen is shown before assets are
        // read.
        readBitmap();


        SadBooks.setOnItemClickListener(new GridView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int clickPosition,
                                    long arg3) {
                Intent in=new Intent();
                // The extra keys are spelled "FolderNam" and "ImageNam"; the receiving activity
                // must read the same keys.
                in.putExtra("FolderNam", "Airplane");
                // The position indexes the same list the adapter was built from, so it names the
                // file shown in that cell.
                in.putExtra("ImageNam", "" + sadArrayList.get(clickPosition));
                setResult(RESULT_OK, in);
                finish();
            }
        });

        RomanticBooks.setOnItemClickListener(new GridView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int clickPosition,
                                    long arg3) {
                Intent in=new Intent();
                in.putExtra("FolderNam", "Bus");
                in.putExtra("ImageNam", "" + romanticArrayList.get(clickPosition));
                setResult(RESULT_OK, in);
                finish();
            }
        });



        LoveBooks.setOnItemClickListener(new GridView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int clickPosition,
                                    long arg3) {
                Intent in=new Intent();
                in.putExtra("FolderNam", "Car");
                in.putExtra("ImageNam", "" + loveArrayList.get(clickPosition));
                setResult(RESULT_OK, in);
                finish();
            }
        });

        FriendshipBooks.setOnItemClickListener(new GridView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int clickPosition,
                                    long arg3) {
                Intent in=new Intent();
                in.putExtra("FolderNam", "Motorbike");
                in.putExtra("ImageNam", "" + friendArrayList.get(clickPosition));
                setResult(RESULT_OK, in);
                finish();
            }
        });

        RainBooks.setOnItemClickListener(new GridView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int clickPosition,
                                    long arg3) {
                Intent in=new Intent();
                in.putExtra("FolderNam", "Truck");
                in.putExtra("ImageNam", "" + rainArrayList.get(clickPosition));
                setResult(RESULT_OK, in);
                finish();
            }
        });


    }


    private void BookDataForList() {

        sadArrayList = new ArrayList<>();
        romanticArrayList = new ArrayList<>();
        loveArrayList = new ArrayList<>();
        friendArrayList = new ArrayList<>();
        rainArrayList = new ArrayList<>();


    }


    private void readBitmap() {

        gMyBooks.post(iMyBooksSad);
        gMyBooks.post(iMyBooksRomantic);
        gMyBooks.post(iMyBooksLove);
        gMyBooks.post(iMyBooksFriendship);
        gMyBooks.post(iMyBooksRain);


    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lists are cleared after super.onDestroy; they are never null here because onCreate built
        // them.
        sadArrayList.clear();
        romanticArrayList.clear();
        loveArrayList.clear();
        friendArrayList.clear();
        rainArrayList.clear();


        SadBooks.setAdapter(null);
        RomanticBooks.setAdapter(null);
        LoveBooks.setAdapter(null);
        FriendshipBooks.setAdapter(null);
        RainBooks.setAdapter(null);

        vp.setAdapter(null);
        // Pending loads are cancelled so a runnable does not bind an adapter after the activity is
        // gone.
        gMyBooks.removeCallbacks(iMyBooksSad);
        gMyBooks.removeCallbacks(iMyBooksRomantic);
        gMyBooks.removeCallbacks(iMyBooksLove);
        gMyBooks.removeCallbacks(iMyBooksFriendship);
        gMyBooks.removeCallbacks(iMyBooksRain);


        System.gc();
    }

}
