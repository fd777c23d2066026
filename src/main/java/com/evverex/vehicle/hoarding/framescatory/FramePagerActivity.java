/*
 * Shows five paged, tabbed grids of vehicle pictures read from assets and returns the one the user
 * picks. onCreate builds the grids and hands them to the pager adapter in the same order as its
 * title and icon tables. It then creates empty file lists and posts one runnable per category to
 * the handler; these run after onCreate returns, and each one lists its asset folder and installs
 * a FrameAdapter. Tapping a cell puts the folder and file name in the result Intent under
 * "FolderNam" and "ImageNam" and finishes. onDestroy clears the lists, detaches the adapters and
 * drops any runnables that have not run yet.
 */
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

public class FramePagerActivity extends Activity {

    private ViewPager vp;
    private Vector<View> pages;

    private GridView airplaneGrid, busGrid, carGrid, motorbikeGrid,
            truckGrid;
    /**
     * Shared by all five runnables and overwritten by each one just before it builds its adapter.
     * Each adapter keeps its own copy of the string, so a later runnable does not change an
     * earlier grid.
     */
    private String imageFolderName;
    private Context mContext;
    /**
     * The cell height and width are computed once in onCreate and passed to every FrameAdapter.
     */
    private int height;

    private int width;


    private ArrayList<String> airplaneFiles;
    private ArrayList<String> busFiles;
    private ArrayList<String> carFiles;
    private ArrayList<String> motorbikeFiles;
    private ArrayList<String> truckFiles;
    /**
     * The handler is created with the activity, so posted runnables run one at a time in posting
     * order on the thread that created it.
     */
    final Handler loader = new Handler();



    /**
     * Each runnable lists its folder and binds the grid; if listing fails the list stays as the
     * empty one from createLists.
     */
    final Runnable loadAirplane = new Runnable() {
        public void run() {
            AssetManager assetManager = getAssets();
            imageFolderName = "Airplane";
            try {
                String[] files = assetManager.list(imageFolderName);
                // On success the field is replaced by the new list. The adapter and the click
                // listener both read this field, so a tapped position indexes the same list the
                // grid shows.
                airplaneFiles = new ArrayList<>(Arrays.asList(files));

            } catch (Exception e) {

            }
            FrameAdapter frameAdapter = new FrameAdapter(FramePagerActivity.this,
                    airplaneFiles, imageFolderName, width, height);
            airplaneGrid.setAdapter(frameAdapter);
        }
    };


    final Runnable loadBus = new Runnable() {
        public void run() {
            AssetManager assetManager = getAssets();
            imageFolderName = "Bus";
                    try {
                        String[] files = assetManager.list(imageFolderName);
                        busFiles = new ArrayList<>(Arrays.asList(files));

                    } catch (Exception e) {

                    }
            FrameAdapter frameAdapter = new FrameAdapter(FramePagerActivity.this,
                    busFiles, imageFolderName, width, height);
            busGrid.setAdapter(frameAdapter);
        }
    };

    final Runnable loadCar = new Runnable() {
        public void run() {
            AssetManager assetManager = getAssets();
            imageFolderName = "Car";
                    try {
                        String[] files = assetManager.list("Car");
                        carFiles = new ArrayList<>(Arrays.asList(files));

                    } catch (Exception e) {

                    }
            FrameAdapter frameAdapter = new FrameAdapter(FramePagerActivity.this,
                    carFiles, imageFolderName, width, height);
            carGrid.setAdapter(frameAdapter);
        }
    };

    final Runnable loadMotorbike = new Runnable() {
        public void run() {
            AssetManager assetManager = getAssets();
            imageFolderName = "Motorbike";
                    try {
                        String[] files = assetManager.list("Motorbike");
                        motorbikeFiles = new ArrayList<>(Arrays.asList(files));

                    } catch (Exception e) {

                    }

            FrameAdapter frameAdapter = new FrameAdapter(FramePagerActivity.this,
                    motorbikeFiles, imageFolderName, width, height);
            motorbikeGrid.setAdapter(frameAdapter);
        }
    };


    final Runnable loadTruck = new Runnable() {
        public void run() {
            AssetManager assetManager = getAssets();
            imageFolderName = "Truck";
                    try {
                        String[] files = assetManager.list("Truck");
                        truckFiles = new ArrayList<>(Arrays.asList(files));

                    } catch (Exception e) {

                    }
            FrameAdapter frameAdapter = new FrameAdapter(FramePagerActivity.this,
                    truckFiles, imageFolderName, width, height);
            truckGrid.setAdapter(frameAdapter);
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
        // Three columns with 30 px taken off each, e.g. 1080 px wide gives 1080/3 - 30 = 330, and
        // 1920 px tall gives 480.
        width=(metrics.widthPixels/3)-30;
        height=(metrics.heightPixels/4);
        mContext = FramePagerActivity.this;

        airplaneGrid = new GridView(mContext);
        busGrid = new GridView(mContext);
        carGrid = new GridView(mContext);
        motorbikeGrid = new GridView(mContext);
        truckGrid = new GridView(mContext);

        airplaneGrid.setNumColumns(3);
        busGrid.setNumColumns(3);
        carGrid.setNumColumns(3);
        motorbikeGrid.setNumColumns(3);
        truckGrid.setNumColumns(3);


        airplaneGrid.setHorizontalSpacing(0);
        airplaneGrid.setVerticalSpacing(0);
        airplaneGrid.setClickable(true);
        airplaneGrid.setSelector(R.drawable.main_bg);

        busGrid.setHorizontalSpacing(0);
        busGrid.setVerticalSpacing(0);
        busGrid.setClickable(true);
        busGrid.setSelector(R.drawable.main_bg);

        carGrid.setHorizontalSpacing(0);
        carGrid.setVerticalSpacing(0);
        carGrid.setClickable(true);
        carGrid.setSelector(R.drawable.main_bg);

        motorbikeGrid.setHorizontalSpacing(0);
        motorbikeGrid.setVerticalSpacing(0);
        motorbikeGrid.setClickable(true);
        motorbikeGrid.setSelector(R.drawable.main_bg);

        truckGrid.setHorizontalSpacing(0);
        truckGrid.setVerticalSpacing(0);
        truckGrid.setClickable(true);
        truckGrid.setSelector(R.drawable.main_bg);

        // This order must match the adapter's title and icon tables: Airplane, Bus, Car,
        // Motorbike, Truck.
        pages = new Vector<>();
        pages.add(airplaneGrid);
        pages.add(busGrid);
        pages.add(carGrid);
        pages.add(motorbikeGrid);
        pages.add(truckGrid);

        vp = findViewById(R.id.viewpager);
        // The context argument is not stored by the adapter; only the pages vector is.
        CustomPagerAdapter pagerAdapter = new CustomPagerAdapter(mContext, pages);
        vp.setAdapter(pagerAdapter);

        TabPageIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(vp);

        // The lists must exist before the runnables run, so that a failed listing still leaves an
        // empty list for the adapter, the click listener and onDestroy.
        createLists();
        readBitmap();


        airplaneGrid.setOnItemClickListener(new GridView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int clickPosition,
                                    long id) {
                Intent in=new Intent();
                in.putExtra("FolderNam", "Airplane");
                // clickPosition comes from the grid, whose adapter was built on this same list, so
                // it stays within the list's bounds.
                in.putExtra("ImageNam", airplaneFiles.get(clickPosition));
                setResult(RESULT_OK, in);
                finish();
            }
        });

        busGrid.setOnItemClickListener(new GridView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int clickPosition,
                                    long id) {
                Intent in=new Intent();
                in.putExtra("FolderNam", "Bus");
                in.putExtra("ImageNam", busFiles.get(clickPosition));
                setResult(RESULT_OK, in);
                finish();
            }
        });



        carGrid.setOnItemClickListener(new GridView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int clickPosition,
                                    long id) {
                Intent in=new Intent();
                in.putExtra("FolderNam", "Car");
                in.putExtra("ImageNam", carFiles.get(clickPosition));
                setResult(RESULT_OK, in);
                finish();
            }
        });

        motorbikeGrid.setOnItemClickListener(new GridView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int clickPosition,
                                    long id) {
                Intent in=new Intent();
                in.putExtra("FolderNam", "Motorbike");
                in.putExtra("ImageNam", motorbikeFiles.get(clickPosition));
                setResult(RESULT_OK, in);
                finish();
            }
        });

        truckGrid.setOnItemClickListener(new GridView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int clickPosition,
                                    long id) {
                Intent in=new Intent();
                in.putExtra("FolderNam", "Truck");
                in.putExtra("ImageNam", truckFiles.get(clickPosition));
                setResult(RESULT_OK, in);
                finish();
            }
        });


    }


    /**
     * Starts each category with an empty list, so the grids show nothing until their runnable
     * replaces the list.
     */
    private void createLists() {

        airplaneFiles = new ArrayList<>();
        busFiles = new ArrayList<>();
        carFiles = new ArrayList<>();
        motorbikeFiles = new ArrayList<>();
        truckFiles = new ArrayList<>();


    }


    /**
     * Loading is queued rather than done inline, so the pager appears first and each category
     * fills in one after another.
     */
    private void readBitmap() {

        loader.post(loadAirplane);
        loader.post(loadBus);
        loader.post(loadCar);
        loader.post(loadMotorbike);
        loader.post(loadTruck);


    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapters hold these same list objects, so clearing them also empties the grids' data
        // before the adapters are detached.
        airplaneFiles.clear();
        busFiles.clear();
        carFiles.clear();
        motorbikeFiles.clear();
        truckFiles.clear();


        airplaneGrid.setAdapter(null);
        busGrid.setAdapter(null);
        carGrid.setAdapter(null);
        motorbikeGrid.setAdapter(null);
        truckGrid.setAdapter(null);

        vp.setAdapter(null);
        // This removes any load still queued, e.g. when the activity is finished before the queue
        // drains, so no runnable touches a destroyed grid.
        loader.removeCallbacks(loadAirplane);
        loader.removeCallbacks(loadBus);
        loader.removeCallbacks(loadCar);
        loader.removeCallbacks(loadMotorbike);
        loader.removeCallbacks(loadTruck);


        // Only requests a collection from the runtime; it does not wait for one or guarantee it.
        System.gc();
    }

}
