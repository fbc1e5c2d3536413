/*
 * Lists the device's videos from the MediaStore in a grid, leaving out any whose file path
 * contains the app's own output folder name, and opens the tapped video in EditVideoActivity.
 * onCreate wires the views, loads an interstitial ad and sets up the shared image loader, then
 * posts a delayed runnable that starts an AsyncTask. That task queries the video table off the
 * main thread behind a non-cancelable progress dialog and hands the cursor to a grid adapter. The
 * nested cursor adapter binds each row's thumbnail with rounded corners and, on tap, either shows
 * a loaded interstitial or starts the editor; closing the ad starts the editor with the static
 * path instead. The grid adapter's cursor is closed in onDestroy.
 */
package yuth.photo.easy.video.cutter.amblem.inc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class VideoListActivity extends Activity {

	/**
	 * Bound to the looper of the thread that builds the activity; used only to delay the first
	 * cursor load.
	 */
	Handler handler = new Handler();
	static VideoListActivity videolist;
	GridView lvVideoList;
	/**
	 * Video file path of the last tapped row. It is written by the nested adapter's click handler
	 * and read when the interstitial closes, so it is static to be reachable from both.
	 */
	static String path;
	ImageView back;
	/**
	 * Replaced on every onCreate; the nested adapter checks whether it has loaded before choosing
	 * between the ad and the editor.
	 */
	static InterstitialAd mInterstitialAd;
	private StartAppAd startAppAd = new StartAppAd(this);

	 @Override
	    public void onBackPressed() {
	        // The activity is finished by the superclass first; the StartApp ad calls follow.
	        super.onBackPressed();
	        startAppAd.loadAd();
	        startAppAd.onBackPressed();    
	    }
	
	Runnable r = new Runnable() {

		@Override
		public void run() {

			// Drops any other queued posts of this runnable, so one post starts at most one query.
			handler.removeCallbacks(r);
			try {

				// A new task object is needed on each run because an AsyncTask instance can be
				// executed only once.
				new loadCursordata().execute();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Must run after setContentView, since the lookups resolve against the inflated layout.
	 */
	private void FindByID() {

		lvVideoList = (GridView) findViewById(R.id.lvVideoList);
		back = (ImageView) findViewById(R.id.back);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back icon takes the same path as the hardware back key, including the
				// StartApp ad.
				onBackPressed();
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video_list);
		StartAppSDK.init(this, getString(R.string.ApplicationID), true);
		FindByID();
		videolist = VideoListActivity.this;
		AdmobLoad();
		// onPreExecute builds the progress dialog from this field, so it is set before the delayed
		// runnable can fire.
		context = VideoListActivity.this;
		initImageLoader();
		// The 200 ms delay lets onCreate return and the layout appear before the dialog and query
		// start.
		handler.postDelayed(r, 200);

	}

	Context context;
	ImageLoader imgLoader;

	/**
	 * Sets the defaults for displayImage calls that pass no options of their own. The disk cache
	 * is 100 * 1024 * 1024 = 104,857,600 bytes, and the weak memory cache lets the garbage
	 * collector reclaim decoded bitmaps.
	 */
	private void initImageLoader() {

		imgLoader = ImageLoader.getInstance();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(
						new DisplayImageOptions.Builder().cacheOnDisc(true)
								.cacheInMemory(true)
								.imageScaleType(ImageScaleType.EXACTLY)
								.resetViewBeforeLoading(true)
								.showImageForEmptyUri(R.drawable.icon128)
								.showImageOnFail(R.drawable.icon128)
								.showImageOnLoading(R.drawable.icon128)
								.displayer(new FadeInBitmapDisplayer(400))
								.build()).memoryCache(new WeakMemoryCache())
				.discCacheSize(100 * 1024 * 1024).build();

		ImageLoader.getInstance().init(config);
	}

	/**
	 * onPreExecute shows the dialog on the main thread, doInBackground runs the query, and
	 * onPostExecute dismisses the dialog and attaches the adapter on the main thread.
	 */
	class loadCursordata extends AsyncTask<Void, Void, Boolean> {

		Cursor ecursor = null;
		ProgressDialog pd = null;

		@Override
		protected Boolean doInBackground(Void... arg0) {

			// Exclude videos stored in the app's own output folder
			String selection = MediaStore.Video.Media.DATA + " not like ? ";
			// Wraps the folder name in SQL wildcards, so a name "X" becomes "%X%" and matches any
			// path containing it. This local shadows the static path field, which stays untouched.
			String path = "%"
					+ getResources().getString(R.string.my_video_folder_name)
					+ "%";
			String[] selectionArgs = { path };
			ecursor = getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Video.Media._ID,
							MediaStore.Video.Media.DATA,
							MediaStore.Video.Media.DISPLAY_NAME,
							MediaStore.Video.Media.SIZE,
							MediaStore.Video.Media.DURATION,
							MediaStore.Video.Media.DATE_ADDED }, selection,
					selectionArgs, MediaStore.Video.Media.DATE_TAKEN + " DESC");
			// The result of moveToFirst is not checked, so an empty query still reports true and
			// leaves the grid empty.
			ecursor.moveToFirst();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

			lvVideoList
					.setAdapter(new yuth.photo.easy.video.cutter.amblem.inc.adapter.VideoCursorAdapter(VideoListActivity.this,
							R.layout.row_videolist_adapter, ecursor, imgLoader));

		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(context);
			pd.setMessage("Loading Videos...");
			pd.setCancelable(false);
			pd.show();

		}
	}

	static class VideoCursorAdapter extends ResourceCursorAdapter {

		/**
		 * Static, so the context from the most recently constructed instance is shared by all
		 * instances and by the ad listener.
		 */
		static Context ctx;
		ImageLoader imageLoader;

		@SuppressWarnings("deprecation")
		public VideoCursorAdapter(Context context, int layout, Cursor cur,
				ImageLoader imgLoader) {
			super(context, layout, cur);
			ctx = context;
			imageLoader = imgLoader;

		}

		/**
		 * The output is a square whose side is the smaller dimension. For example, a 320x240
		 * source gives a 240x240 image taken from its top-left corner. SRC_IN keeps source pixels
		 * only where the rounded rectangle was painted, so the corners outside the radius stay
		 * transparent.
		 */
		static Bitmap getRoundedBitmap(Bitmap source, int radius) {
			int width = 0, height = 0;
			width = source.getWidth();
			height = source.getHeight();
			int surface;
			if (width <= height)
				surface = width;
			else
				surface = height;

			Bitmap image = Bitmap.createBitmap(surface, surface,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(image);

			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, surface, surface);
			final RectF rectF = new RectF(rect);
			final float roundPx = radius;

			paint.setAntiAlias(true);
			// Starts from a fully transparent canvas, so the pixels outside the rounded shape have
			// zero alpha.
			canvas.drawARGB(0, 0, 0, 0);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(source, rect, rect, paint);

			return image;
		}

		final String getString(Cursor cursor, String columnName) {
			// Throws IllegalArgumentException when the column is absent from the cursor's
			// projection.
			return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
		}

		@SuppressWarnings("deprecation")
		public void bindView(View view, Context context, final Cursor cursor) {

			final ImageView imageView = (ImageView) view
					.findViewById(R.id.ivVideoThumb);
			TextView textView = (TextView) view
					.findViewById(R.id.tvVideoTitle);
			String mediaPath = "";

			ContentResolver crThumb = ctx.getContentResolver();
			Uri uri = MediaStore.Video.Thumbnails.getContentUri("external");
			String[] projection = { MediaStore.Video.Thumbnails.VIDEO_ID,
					MediaStore.Video.Thumbnails._ID,
					MediaStore.Video.Thumbnails.KIND,
					MediaStore.Video.Thumbnails.DATA, };
			// Each bind runs a separate thumbnail query keyed by the video's _ID; that cursor is
			// closed after the branch below.
			String videoId = cursor.getInt(cursor
					.getColumnIndex(MediaStore.Video.Media._ID)) + "";
			String query = MediaStore.Video.Thumbnails.VIDEO_ID + " = ?";
			String[] selectionArgs = { videoId };

			Cursor cur = crThumb.query(uri, projection, query, selectionArgs,
					null);
			Bitmap curThumb = null;
			// With no MediaStore thumbnail row, a mini thumbnail is generated from the video file
			// during binding. A null result leaves the view without an image.
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				mediaPath = cur.getString(cur
						.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
				imageLoader.displayImage(Uri.parse("file://" + mediaPath)
						.toString(), imageView, new DisplayImageOptions.Builder()
				.showStubImage(R.color.trans)
				.showImageForEmptyUri(R.color.trans).cacheInMemory()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.delayBeforeLoading(100).displayer(new SimpleBitmapDisplayer())
				.build(),new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View loadingView) {
						
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View loadingView,
							FailReason failReason) {
						
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View loadingView,
							Bitmap loadedImage) {
						
						// Once the loader has shown the plain bitmap, it is replaced with a
						// rounded copy using a 10 px radius.
						if(loadedImage!=null){
							imageView.setImageBitmap(getRoundedBitmap(loadedImage, 10));
						}
								
						
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View loadingView) {
						
						
					}
				});
			}else {
				// Cancels any pending load for this recycled view so that a late callback cannot
				// overwrite the generated thumbnail, and clears the previous row's image.
				imageLoader.cancelDisplayTask(imageView);
				imageView.setImageDrawable(null);
				mediaPath = getString(cursor, MediaStore.Video.Media.DATA);
				curThumb = ThumbnailUtils.createVideoThumbnail(mediaPath,
						MediaStore.Video.Thumbnails.MINI_KIND);	
				if(curThumb!=null){
					imageView.setImageBitmap(getRoundedBitmap(curThumb, 10));
				}
			}
			cur.close();

			// The shared cursor moves as other rows bind, so the click handler repositions it from
			// this tag before reading the path.
			view.setTag(cursor.getPosition());

			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cursor.moveToPosition(Integer.parseInt(v.getTag()
							.toString()));
					path = getString(cursor, MediaStore.Video.Media.DATA);
					// When the ad is shown, the editor is started later from onAdClosed with the
					// same path and extras.
					if (mInterstitialAd.isLoaded()) {
						mInterstitialAd.show();
					} else {
						Intent i = new Intent(ctx, EditVideoActivity.class);
						i.putExtra("videopath", path);
						i.putExtra("fromList", true);
						ctx.startActivity(i);
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cast expects the grid's adapter to extend ResourceCursorAdapter; the closed cursor
		// is the one produced by loadCursordata.
		if (lvVideoList.getAdapter() != null) {
			((ResourceCursorAdapter) lvVideoList.getAdapter()).getCursor().close();
		}
	}

	/**
	 * Only one ad load is requested per onCreate. The listener only acts on close, where it opens
	 * the editor.
	 */
	private void AdmobLoad() {
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

			@Override
			public void onAdLoaded() {

			}

			@Override
			public void onAdFailedToLoad(int errorCode) {

			}

			@Override
			public void onAdClosed() {
				// Uses the nested adapter's static context, which is set only once a nested
				// VideoCursorAdapter has been built; the grid's adapter/VideoCursorAdapter opens the
				// editor itself.
				Intent i = new Intent(VideoCursorAdapter.ctx,
						EditVideoActivity.class);
				i.putExtra("videopath", path);
				i.putExtra("fromList", true);
				VideoCursorAdapter.ctx.startActivity(i);
			}

		});
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
	}

}
