/*
 * Robolectric tests of the editor reached from launch. They check that the starting frame fills
 * the canvas, that the frame picker has five tabs and its answer reaches the editor, that saving
 * writes the canvas to the save folder and reports a failure, and that clearing returns to the
 * start frame after confirmation. A frame is recognised by decoding every asset in RGB_565,
 * scaling it to the shown bitmap's size and comparing pixels with sameAs.
 */
package com.evverex.vehicle.hoarding;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evverex.vehicle.hoarding.constant.SaveToStorageUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditorTest extends AppTestBase {

    /** The asset decoded as the editor does and scaled to the canvas. */
    private Bitmap frame(String folder, String file, int width, int height) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 must match the shown bitmap's configuration, since sameAs compares the config as
        // well as size and pixels.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try (InputStream in = app.getAssets().open(folder + "/" + file)) {
            // Filtered scaling to exactly the shown size, so a match needs the same scaling as
            // well as the same asset.
            return Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in, null, options), width, height, true);
        }
    }

    /** The folder and file of the asset that the canvas shows, or null. */
    private String shownFrame(BackChangerActivity editor) throws Exception {
        Bitmap shown = shown((ImageView) editor.findViewById(R.id.canvasImage));
        // Searches the five category folders in order and returns the first match; null means no
        // asset matches.
        for (String folder : new String[]{"Airplane", "Bus", "Car", "Motorbike", "Truck"}) {
            for (String file : app.getAssets().list(folder)) {
                if (frame(folder, file, shown.getWidth(), shown.getHeight()).sameAs(shown)) {
                    return folder + "/" + file;
                }
            }
        }
        return null;
    }

    @Test
    public void editorOpensOnFrameFromAssetsFillingTheCanvas() throws Exception {
        BackChangerActivity editor = openEditor();
        View canvas = editor.findViewById(R.id.canvasLayout);
        Bitmap shown = shown((ImageView) editor.findViewById(R.id.canvasImage));
        // The frame bitmap is exactly the size of the canvas.
        assertEquals(canvas.getWidth(), shown.getWidth());
        assertEquals(canvas.getHeight(), shown.getHeight());
        assertNotNull(shownFrame(editor));
        // The background view holds the same pixels as the canvas image.
        assertTrue(shown.sameAs(shown((ImageView) editor.findViewById(R.id.bgImageView))));
        // The window in the frame's middle is clear, the border is the frame's colour.
        Bitmap screen = render(canvas);
        // 0 is a fully transparent pixel, so nothing is drawn in the middle.
        assertEquals(0, screen.getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2));
        assertEquals(shown.getPixel(2, 2), screen.getPixel(2, 2));
    }

    /** A tap on the picker's tab: the grid of frames that the pager then turns to. */
    private static GridView openTab(Activity picker, int tab) {
        ((ViewGroup) ((ViewGroup) picker.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(tab).performClick();
        idle();
        ViewPager pager = (ViewPager) picker.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages lie side by side one pager width apart, so the current page is the child whose
            // left edge equals the current index times the width; this finds the page by position
            // instead of by child index.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return (GridView) pager.getChildAt(i);
            }
        }
        return null;
    }

    /** Frames, the given tab, a tap on the given cell: the picker's answer reaches the editor. */
    private void pickFrame(BackChangerActivity editor, int tab, int cell) throws Exception {
        tap(editor, R.id.categoryBtn);
        Activity picker = next(editor);
        GridView grid = openTab(picker, tab);
        // Position and id are both the cell index; the picker then sets its result and finishes,
        // which returnResult asserts.
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
        returnResult(editor, picker);
    }

    @Test
    public void pickerShowsFiveTabsOfFramesAndPickedFrameShowsInEditor() throws Exception {
        BackChangerActivity editor = openEditor();
        tap(editor, R.id.categoryBtn);
        Activity picker = next(editor);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.indicator)).getChildAt(0);
        String[] titles = {"Airplane", "Bus", "Car", "Motorbike", "Truck"};
        // Exactly five tabs, each with the expected title and an icon in the left
        // compound-drawable slot.
        assertEquals(titles.length, tabs.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            assertEquals(titles[i], tab.getText().toString().trim());
            assertNotNull(tab.getCompoundDrawables()[0]);
        }
        // Tab 4 is Truck, whose grid has three columns and ten frames.
        GridView grid = openTab(picker, 4);
        assertEquals(3, grid.getNumColumns());
        assertEquals(10, grid.getCount());
        // The file name is read before the click so that the shown frame can be checked against
        // it.
        String file = (String) grid.getItemAtPosition(2);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        // The result names the folder under the key FolderNam.
        assertEquals("Truck", shadowOf(picker).getResultIntent().getStringExtra("FolderNam"));
        returnResult(editor, picker);
        assertEquals("Truck/" + file, shownFrame(editor));
    }

    @Test
    public void saveWritesTheCanvasPictureAndReportsFailure() throws Exception {
        BackChangerActivity editor = openEditor();
        tap(editor, R.id.saveBtn);
        assertEquals("Saved Successfully...", ShadowToast.getTextOfLatestToast());
        File[] saved = SaveToStorageUtil.getSaveFolder().listFiles();
        // With the folder starting empty, one save writes exactly one file, and its decoded pixels
        // equal a fresh rendering of the canvas.
        assertEquals(1, saved.length);
        assertTrue(decode(saved[0]).sameAs(render(editor.findViewById(R.id.canvasLayout))));

        // A file where the folder should be: nothing can be written.
        for (File file : saved) {
            // delete removes a directory only when it is empty, so its files go first.
            file.delete();
        }
        assertTrue(SaveToStorageUtil.getSaveFolder().delete());
        // A plain file now stands at the folder's path, so the next save cannot create the folder.
        assertTrue(SaveToStorageUtil.getSaveFolder().createNewFile());
        tap(editor, R.id.saveBtn);
        assertEquals("Error..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearAsksFirstThenRestoresStartFrame() throws Exception {
        BackChangerActivity editor = openEditor();
        String start = shownFrame(editor);
        tap(editor, R.id.clearBtn);
        // Before any frame is picked, Clear only shows this toast.
        assertEquals("First select image", ShadowToast.getTextOfLatestToast());

        // Picks the first Truck frame, which must differ from the start frame.
        pickFrame(editor, 4, 0);
        String picked = shownFrame(editor);
        assertFalse(picked.equals(start));
        tap(editor, R.id.clearBtn);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button cancels, so the picked frame stays.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(picked, shownFrame(editor));

        tap(editor, R.id.clearBtn);
        // The positive button clears the canvas back to the start frame.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(start, shownFrame(editor));
    }
}
