/*
 * Robolectric tests of the saved-clips screen over two empty files in the app folder. Tapping a
 * name plays the clip, share sends it through a chooser, and delete removes the file and its row
 * with a toast.
 */
package yuth.photo.easy.video.cutter.amblem.inc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyFileActivityTest {

	/** MyFileActivity reads external storage once, when its class loads: every test gets this one. */
	static File storage;

	File folder, first, second;
	Activity activity;
	RecyclerView list;

	@Before
	public void setUp() throws IOException {
		if (storage == null) {
			storage = Files.createTempDirectory("storage").toFile();
		}
		// Points external storage at the one shared directory before the activity is built.
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		folder = new File(storage, "Yuth Video Cutter");
		folder.mkdirs();
		// The directory outlives each test, so files from an earlier one are removed to leave
		// exactly the two made below.
		for (File old : folder.listFiles()) {
			old.delete();
		}
		first = new File(folder, "first_0-1000.mp4");
		second = new File(folder, "second_0-2000.mp4");
		first.createNewFile();
		second.createNewFile();

		activity = Robolectric.buildActivity(MyFileActivity.class).setup().get();
		list = (RecyclerView) activity.findViewById(R.id.foldersVideoRecyclerView);
		layOut();
	}

	/**
	 * RecyclerView creates its row views only once it is measured and laid out; 480 by 800 gives
	 * room for both rows.
	 */
	void layOut() {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	View row(File file) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (((TextView) row.findViewById(R.id.video_name)).getText().toString().equals(file.getName())) {
				return row;
			}
		}
		// Null when no laid-out row shows that name.
		return null;
	}

	@Test
	public void listsTheClipsAndTappingANamePlaysIt() {
		assertEquals(2, list.getChildCount());
		assertNotNull(row(second));

		// The tap goes to the name view itself, not to the row.
		row(first).findViewById(R.id.video_name).performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Uri.fromFile(first), play.getData());
		assertEquals("video/mp4", play.getType());
	}

	@Test
	public void shareSendsTheFileAndDeleteRemovesFileAndRow() {
		row(second).findViewById(R.id.share_button).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real send intent as its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(second), send.getParcelableExtra(Intent.EXTRA_STREAM));

		row(first).findViewById(R.id.delete_button).performClick();
		// Lays out again so the list reflects the removal before the checks.
		layOut();
		assertFalse(first.exists());
		assertTrue(second.exists());
		assertEquals(1, list.getAdapter().getItemCount());
		assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
	}
}
