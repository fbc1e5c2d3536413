/*
 * Plays one video, lets the user mark a start and an end at the player's position in milliseconds,
 * and writes the part between them to a new MP4 file. The buttons and the range label share one
 * VideoPlayerState, and the cut button runs CutVideo only for a range that state accepts. CutVideo
 * calls cutVideo off the main thread, and cutVideo rebuilds the movie with mp4parser. There,
 * keyFrameAtOrBefore pulls the start back to a key frame and firstSampleFrom turns both times into
 * sample indexes.
 */
package yuth.photo.easy.video.cutter.amblem.inc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import yuth.photo.easy.video.cutter.amblem.inc.util.VideoPlayerState;

/**
 * Editor: plays the video from "videopath", marks a start and an end, and cuts that range into a
 * new clip in the app's own folder.
 */
public class EditVideoActivity extends Activity {

	VideoView videoView;
	TextView tvRange;
	/**
	 * One instance holds the path and the marked start and stop in milliseconds; the listeners,
	 * showRange and cutVideo all read it.
	 */
	VideoPlayerState videoPlayerState = new VideoPlayerState();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_video);
		videoPlayerState.setFilename(getIntent().getStringExtra("videopath"));

		tvRange = (TextView) findViewById(R.id.tvRange);
		videoView = (VideoView) findViewById(R.id.videoView);
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		videoView.setVideoPath(videoPlayerState.getFilename());
		videoView.start();

		findViewById(R.id.btnStart).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				videoPlayerState.setStart(videoView.getCurrentPosition());
				showRange();
			}
		});
		findViewById(R.id.btnEnd).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				videoPlayerState.setStop(videoView.getCurrentPosition());
				showRange();
			}
		});
		findViewById(R.id.btnCut).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// For a range that isValid refuses, the toast is the only effect and no file is
				// written.
				if (videoPlayerState.isValid()) {
					new CutVideo().execute();
				} else {
					Toast.makeText(EditVideoActivity.this, "The end must be after the start",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		showRange();
	}

	private void showRange() {
		tvRange.setText(videoPlayerState.getStart() / 1000f + " s - " + videoPlayerState.getStop() / 1000f
				+ " s (" + videoPlayerState.getDuration() / 1000f + " s)");
	}

	class CutVideo extends AsyncTask<Void, Void, File> {

		ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(EditVideoActivity.this);
			pd.setMessage("Cutting Video...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected File doInBackground(Void... arg0) {
			try {
				return cutVideo();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(File clip) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			if (clip == null) {
				Toast.makeText(EditVideoActivity.this, "The video could not be cut", Toast.LENGTH_SHORT).show();
				return;
			}
			// Hands the new file to the media scanner so apps reading the media store can find the
			// clip.
			MediaScannerConnection.scanFile(EditVideoActivity.this, new String[] { clip.getAbsolutePath() },
					null, null);
			Toast.makeText(EditVideoActivity.this, "Saved " + clip.getName(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Crops every track to the samples of [start, stop]. The start moves back to the video track's
	 * key frame at or before it, so the clip starts on a whole picture.
	 */
	private File cutVideo() throws IOException {
		File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.my_video_folder_name));
		folder.mkdirs();
		String name = new File(videoPlayerState.getFilename()).getName();
		if (name.lastIndexOf('.') > 0) {
			name = name.substring(0, name.lastIndexOf('.'));
		}
		// The range stays in milliseconds in the name, e.g. holiday.mp4 cut from 1500 to 3500
		// gives holiday_1500-3500.mp4; cutting the same range again overwrites that file.
		File clip = new File(folder, name + "_" + videoPlayerState.getStart() + "-" + videoPlayerState.getStop() + ".mp4");

		FileDataSourceImpl source = new FileDataSourceImpl(videoPlayerState.getFilename());
		try {
			Movie movie = MovieCreator.build(source);
			List<Track> tracks = movie.getTracks();
			// The original tracks stay in the local list and the movie is emptied, so only the
			// cropped copies added below are written.
			movie.setTracks(new LinkedList<Track>());
			double start = videoPlayerState.getStart() / 1000.0;
			double stop = videoPlayerState.getStop() / 1000.0;
			// The start is settled before any track is cropped, so the audio is cut from the same
			// moved-back time as the picture.
			for (Track track : tracks) {
				if ("vide".equals(track.getHandler()) && track.getSyncSamples() != null) {
					start = keyFrameAtOrBefore(track, start);
				}
			}
			for (Track track : tracks) {
				// CroppedTrack keeps samples from the first index up to, not including, the
				// second, so a sample that starts exactly at stop is left out.
				movie.addTrack(new CroppedTrack(track, firstSampleFrom(track, start), firstSampleFrom(track, stop)));
			}
			FileOutputStream out = new FileOutputStream(clip);
			try {
				new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
			} finally {
				out.close();
			}
		} finally {
			source.close();
		}
		return clip;
	}

	/**
	 * Index of the first sample that begins at or after the time (s); the number of samples when
	 * none does.
	 */
	private static int firstSampleFrom(Track track, double time) {
		long[] durations = track.getSampleDurations();
		double timescale = track.getTrackMetaData().getTimescale();
		double sampleTime = 0;
		int i = 0;
		// Each pass adds the length of a sample that starts before the time, so the loop stops on
		// the first start at or past it; with 0.5 s samples and a time of 1.2 s the starts are 0,
		// 0.5, 1.0 and 1.5, giving 3.
		while (i < durations.length && sampleTime < time) {
			sampleTime += durations[i++] / timescale;
		}
		return i;
	}

	/**
	 * Time (s) of the last sync sample that begins at or before the time; sync samples count from 1.
	 */
	private static double keyFrameAtOrBefore(Track track, double time) {
		long[] durations = track.getSampleDurations();
		long[] syncSamples = track.getSyncSamples();
		double timescale = track.getTrackMetaData().getTimescale();
		double sampleTime = 0;
		double keyFrame = 0;
		// With 0.5 s samples, sync samples 1 and 3 and a time of 1.2 s, those start at 0 and 1.0
		// and sample 4 at 1.5 ends the loop, so 1.0 is returned; with no sync sample that early it
		// is 0, and binarySearch needs syncSamples in ascending order.
		for (int i = 0; i < durations.length && sampleTime <= time; i++) {
			if (Arrays.binarySearch(syncSamples, i + 1) >= 0) {
				keyFrame = sampleTime;
			}
			// Summed in the same order as in firstSampleFrom, so the returned time equals the key
			// frame's start there and maps back to its index.
			sampleTime += durations[i] / timescale;
		}
		return keyFrame;
	}
}
