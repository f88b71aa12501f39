/*
 * Tests MainActivity's four pages against the loopback sticker server. grid() moves the pager to a
 * page, finds that page's fragment by FragmentPagerAdapter's tag, and waits until its grid holds
 * the expected number of stickers. The tests then check cell text and images, that a tap shows the
 * "Please Wait" dialog, saves the served file and opens PushaT, and that a failed download opens
 * nothing. ORDER, PREFIXES and SIZES are all indexed by page and must stay aligned.
 */
package com.evteza.emojiforallo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evteza.emojiforallo.Frags.One;
import com.evteza.emojiforallo.Frags.One_A;
import com.evteza.emojiforallo.Frags.Seven;
import com.evteza.emojiforallo.Frags.Six;
import com.evteza.emojiforallo.Publisher.PushaT;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stickers.StickerServer;

@RunWith(RobolectricTestRunner.class)
public class StickerSetsTest {
    private static final Class<?>[] ORDER = {One.class, One_A.class, Six.class, Seven.class};
    private static final String[] PREFIXES = {"e", "x", "j", "k"};
    /**
     * Sticker count per page; the last cell's URL ends in this number, so on page 0 the cell at
     * index 188 shows "e189.png".
     */
    private static final int[] SIZES = {189, 219, 174, 266};
    /**
     * Base URL the cells should show; StickerServer sends this host to its loopback server.
     */
    private static final String ADDRESS = "https://images.example/stickers/";

    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // start returns at once when the port property is already set, so the server starts only
        // once per JVM even though this runs before every test.
        StickerServer.start(new File("stubs/stickers"));
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    private GridView grid(int page) {
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(page);
        // Running the main looper's pending work lets the pager add the page's fragment before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
        assertEquals(ORDER[page], fragment.getClass());
        final GridView grid = fragment.getView().findViewById(R.id.gridview1);
        final int size = SIZES[page];
        // The count fills in asynchronously, so the test waits for it instead of reading it at
        // once.
        idleUntil(() -> grid.getAdapter().getCount() == size);
        return grid;
    }

    private static void idleUntil(BooleanSupplier done) {
        // Makes up to 1000 checks with 10 ms sleeps between them, about ten seconds in all. After
        // each sleep it runs the main looper so results posted from background work are delivered;
        // the final assert fails the test if done never comes true.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String texter(View cell) {
        return ((TextView) cell.findViewById(R.id.texter)).getText().toString();
    }

    @Test
    public void opensOnTheFourSetsEachGridHoldingItsStickers() {
        for (int page = 0; page < 4; page++) {
            GridView grid = grid(page);
            int last = SIZES[page] - 1;
            View cell = grid.getAdapter().getView(0, null, grid);
            assertEquals(ADDRESS + PREFIXES[page] + "1.png", texter(cell));
            // A supplied convertView must be recycled: the same cell comes back, rebound to the
            // last sticker.
            assertSame(cell, grid.getAdapter().getView(last, cell, grid));
            assertEquals(ADDRESS + PREFIXES[page] + SIZES[page] + ".png", texter(cell));

            // Index page on page page is sticker page+1, so on page 2 it is "j3.png".
            final ImageView image = grid.getAdapter().getView(page, null, grid).findViewById(R.id.imageGrid);
            // Reads the file the server returns for that sticker, so its first pixel is what the
            // cell must show once loaded.
            final int served = BitmapFactory.decodeFile("stubs/stickers/" + PREFIXES[page] + (page + 1) + ".png").getPixel(0, 0);
            idleUntil(() -> image.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) == served);
        }
    }

    @Test
    public void aTapSavesTheServedStickerAndOpensPushaT() throws Exception {
        for (int page = 0; page < 4; page++) {
            GridView grid = grid(page);
            String name = PREFIXES[page] + (page + 1);
            grid.getAdapter().getView(page, null, grid).performClick();
            activity.getSupportFragmentManager().executePendingTransactions();
            // Committing pending transactions first lets the dialog added by the tap be found by
            // its tag right away.
            DialogFragment loading = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Please Wait");
            assertTrue(loading.getDialog().isShowing());

            idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent pushaT = shadowOf(activity).getNextStartedActivity();
            assertEquals(PushaT.class.getName(), pushaT.getComponent().getClassName());
            File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    name + (page == 3 ? ".gif" : ".png"));
            assertEquals(saved.getAbsolutePath(), pushaT.getStringExtra("url"));
            assertEquals(name + ".png", pushaT.getStringExtra("name"));
            assertArrayEquals(Files.readAllBytes(new File("stubs/stickers", name + ".png").toPath()),
                    Files.readAllBytes(saved.toPath()));
            // Once PushaT has been started, the loading dialog must be gone or closed.
            assertFalse(loading.getDialog() != null && loading.getDialog().isShowing());
        }
    }

    @Test
    public void aStickerThatFailsToDownloadOpensNoPushaT() {
        for (int page = 0; page < 4; page++) {
            GridView grid = grid(page);
            // Index 4 is sticker 5 of each set, such as "e5.png", whose download this test expects
            // to fail.
            grid.getAdapter().getView(4, null, grid).performClick();
            activity.getSupportFragmentManager().executePendingTransactions();
            final DialogFragment loading = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Please Wait");
            // Waits until the dialog closes, so a late PushaT start would still be caught by the
            // check that follows.
            idleUntil(() -> loading.getDialog() == null || !loading.getDialog().isShowing());
            assertNull(shadowOf(activity).peekNextStartedActivity());
        }
    }
}
