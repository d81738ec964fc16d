/*
 * Robolectric tests of GalleryActivity over the app's DCIM folder. The first test writes four
 * pictures that differ in format, place and modification time. It checks which ones the grid lists
 * and in what order, that the empty-state text is hidden, and that each cell is a square
 * CustomSquareFrameLayout with a thumbnail. The second test writes nothing and checks the empty
 * state and the back button.
 */
package com.welnodor.autocutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import tiptopapp.backgroundchnagerandautoblur.R;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    /**
     * The folder GalleryActivity lists; the crop tests save into its .temp subfolder.
     */
    private static final File FOLDER = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Auto Photo Cut Paste");

    private static File image(String name, Bitmap.CompressFormat format, long modified) throws Exception {
        File file = TestSupport.writeQuadrants(new File(FOLDER, name), format);
        // Fixed times make the order certain, and the test fails if the file system refuses to set
        // one.
        assertTrue(file.setLastModified(modified));
        return file;
    }

    @Test
    public void listsTheFolderJpegsNewestFirstInSquareCells() throws Exception {
        File older = image("older.jpg", Bitmap.CompressFormat.JPEG, 1_000_000_000L);
        // An upper-case .JPEG extension still counts.
        File newer = image("newer.JPEG", Bitmap.CompressFormat.JPEG, 2_000_000_000L);
        // Newer than both JPEGs, but a PNG, so it is not listed.
        image("shot.png", Bitmap.CompressFormat.PNG, 3_000_000_000L);
        // The newest file of all, but inside .temp, so it is not listed either.
        image(".temp/croped_image.jpg", Bitmap.CompressFormat.JPEG, 4_000_000_000L);

        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();

        GridView grid = activity.findViewById(R.id.gallery_grid);
        ListAdapter adapter = grid.getAdapter();
        assertEquals(2, adapter.getCount());
        // Newest first: 2_000_000_000 ms comes before 1_000_000_000 ms.
        assertEquals(Uri.fromFile(newer), adapter.getItem(0));
        assertEquals(Uri.fromFile(older), adapter.getItem(1));
        assertEquals(View.GONE, activity.findViewById(R.id.txt_no_image).getVisibility());

        View cell = grid.getChildAt(0);
        assertTrue(cell instanceof CustomSquareFrameLayout);
        // A positive width shows the cell was laid out, and the equal height shows it is square.
        assertTrue(cell.getWidth() > 0);
        assertEquals(cell.getWidth(), cell.getHeight());
        // The thumbnail was decoded through ImageGalleryAdapter.
        assertNotNull(((ImageView) cell.findViewById(R.id.thumbnail)).getDrawable());
    }

    @Test
    public void emptyFolderKeepsTheNoImageTextAndBackFinishes() {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // This test writes no picture, so the empty-state text stays visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_image).getVisibility());

        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
