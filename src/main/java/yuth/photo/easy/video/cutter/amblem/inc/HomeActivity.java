package yuth.photo.easy.video.cutter.amblem.inc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Home screen: opens the video list to pick a video to cut, and my files with the cut clips.
 */
public class HomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		findViewById(R.id.video_list).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, VideoListActivity.class));
			}
		});
		findViewById(R.id.my_files).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, MyFileActivity.class));
			}
		});
	}

	/**
	 * Leaving home shows the exit screen; its No starts home anew, so this one finishes.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, ExitActivity.class));
		finish();
	}
}
