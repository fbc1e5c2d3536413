/*
 * Lists the names of files in the Yuth Video Cutter folder on external storage and shows them in a
 * vertical RecyclerView through FoldersAudioRecyclerAdapter. onCreate starts the StartApp SDK and
 * fills fileList by calling updateVideoList. It then builds the adapter from that list, so the
 * list must be filled before the adapter is made. Leaving the screen goes through onBackPressed,
 * which also triggers a StartApp ad.
 */
package yuth.photo.easy.video.cutter.amblem.inc;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.util.ArrayList;

import yuth.photo.easy.video.cutter.amblem.inc.adapter.FoldersAudioRecyclerAdapter;

public class MyFileActivity extends Activity {

	RecyclerView gridView;
	ImageView back;

	private StartAppAd startAppAd = new StartAppAd(this);

	/**
	 * Holds plain file names, not paths, in the order File.list returns them.
	 */
	final ArrayList<String> fileList = new ArrayList<String>();
	/**
	 * Computed once when the class is loaded, from the external storage root.
	 */
	private final static String MEDIA_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/Yuth Video Cutter/";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_file);

		StartAppSDK.init(MyFileActivity.this,
				getString(R.string.ApplicationID), true);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		updateVideoList();

		gridView = (RecyclerView) findViewById(R.id.foldersVideoRecyclerView);
		// fileList is final and set at construction, so this check always passes and the else
		// branch never runs.
		if (fileList != null) {
			gridView.setHasFixedSize(true);
			gridView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
			gridView.setAdapter(new FoldersAudioRecyclerAdapter(fileList));
		} else {
			Toast.makeText(MyFileActivity.this, "File Not Exist",
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	public void updateVideoList() {
		File home = new File(MEDIA_PATH);
		// A missing folder, or a list call that returns null, leaves fileList empty.
		if (home.isDirectory()) {
			String[] lstFile = home.list();
			if (lstFile != null)
				for (String element : lstFile)
					fileList.add(element);
		}
		// finish only schedules the close, so onCreate still goes on to set up the adapter with
		// the empty list.
		if (fileList.isEmpty()) {
			Toast.makeText(MyFileActivity.this,
					"There is no movie-maker file", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Closes this screen first, then loads a StartApp ad and passes the back press to it.
		super.onBackPressed();
		startAppAd.loadAd();
		startAppAd.onBackPressed();
	}
}
