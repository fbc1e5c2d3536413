/*
 * Shows an exit screen that asks whether to quit and lists other apps fetched from a server.
 * onCreate wires the two buttons and sets up the image loader. When a network is up it starts
 * AllLinkDataFetch; otherwise it shows an alert. On a background thread, getExitLinkData posts
 * this package name, parses the JSON reply into firstarrary_data_exit, and the task copies that
 * list in random order into finalarrary_data_exit. The task then sends message 0 to
 * handle_link_exit, which runs on the main thread and calls watchLink to bind the list and its
 * store-page clicks.
 */
package yuth.photo.easy.video.cutter.amblem.inc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yuth.photo.easy.video.cutter.amblem.inc.ApiClient.AllLinkData;

@SuppressLint("NewApi")
public class ExitActivity extends Activity {

	Context context;
	Button yes_exit, no_exit;
	TextView exit_page_rating;
	ListView listView_exit;
	
	/**
	 * Endpoint that getExitLinkData posts to; an empty value makes it skip the request and leave
	 * the list empty.
	 */
	String allapplink="http://www.appsvendor.example/YuthPhotoAmblemInc/yuthphotoexit/yuthincappexit.php";
	String serverstring,appPkg_name;
	/**
	 * Entries parsed from the reply in server order, minus this app's own package; only the
	 * background task writes it.
	 */
	ArrayList<AllLinkData> firstarrary_data_exit = new ArrayList<AllLinkData>();
	/**
	 * Shuffled copy of firstarrary_data_exit that the handler passes to watchLink; the task
	 * replaces it with a new list rather than filling it in place.
	 */
	ArrayList<AllLinkData> finalarrary_data_exit = new ArrayList<AllLinkData>();
	
	DisplayImageOptions display_image_options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Indices of firstarrary_data_exit already drawn during the shuffle, used to reject repeats.
	 */
	ArrayList<Integer> randomArrary;
	
	/**
	 * Shared by every getView call of the adapter: it is overwritten with the holder of whichever
	 * row is being bound.
	 */
	RecordHolder RecordHolder;
	
	/**
	 * Created on the main thread along with the activity, so messages from the background task are
	 * handled there, where views may be touched.
	 */
	private Handler handle_link_exit = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Only what 0 (fetch done) has a case; the 99 sent after a failure matches nothing and
			// nothing is shown.
			switch (msg.what)
			{
			case 0:
				// An empty shuffled list leaves the list view without an adapter.
				if (finalarrary_data_exit.size() > 0)
				{
					watchLink(finalarrary_data_exit);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.yuth_exit_link_layout);
		context = this;

		yes_exit = (Button) findViewById(R.id.yes);
		yes_exit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				// Sends the task to the background and ends this app's own process, so the app
				// quits instead of returning to earlier screens.
				moveTaskToBack(true);
				int pid = android.os.Process.myPid();
				android.os.Process.killProcess(pid);
				System.exit(0);
				finish();
			}
		});

		no_exit = (Button) findViewById(R.id.no);
		no_exit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Declining the exit reopens HomeActivity and closes this screen.
				Intent ir=new Intent(context,HomeActivity.class);
				startActivity(ir);
				finish();
			}
		});
		
		// List icons load through the shared ImageLoader; every placeholder case (loading, empty
		// URI, failure) uses the same drawable, and RGB_565 keeps icons at two bytes per pixel.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		display_image_options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.exit_sample_loading)
				.showImageForEmptyUri(R.drawable.exit_sample_loading)
				.showImageOnFail(R.drawable.exit_sample_loading).cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// Check Internet Connection
		
		if (isOnline())
		{
			// The fetch runs off the main thread; its result reaches the UI only through
			// handle_link_exit.
			new AllLinkDataFetch().execute();

		} else
		{
			String mess="Please Connect Internet !!!!";
			dialog_message(mess);
		}
	}
	
	private class AllLinkDataFetch extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			// Any exception that getExitLinkData does not catch ends up here and reports message
			// 99 instead of 0.
			try
			{	
				getExitLinkData();
				// With no parsed entries there is nothing to shuffle; message 0 is still sent, and
				// the handler does nothing because finalarrary_data_exit is still empty.
				if (firstarrary_data_exit.size() > 0) {
					Random randomnumber = new Random();
					finalarrary_data_exit = new ArrayList<AllLinkData>(
							firstarrary_data_exit.size());
					randomArrary = new ArrayList<Integer>(
							firstarrary_data_exit.size());
					// Copy the entries in random order, each index only once
					for (int j = 0; j < firstarrary_data_exit.size();) {
						int onerandomnumber = randomnumber
								.nextInt(firstarrary_data_exit.size());
						// j rises only when a fresh index is drawn, so the loop ends after exactly
						// size distinct picks; with three entries, draws 2, 2, 0, 1 give the order
						// entry 2, entry 0, entry 1, and the second 2 is skipped.
						if (randomArrary.contains(onerandomnumber)) {
							continue;
						} else {
							randomArrary.add(onerandomnumber);
							AllLinkData temp = firstarrary_data_exit
									.get(onerandomnumber);
							finalarrary_data_exit.add(temp);
							j++;
						}
					}
				}
				handle_link_exit.sendMessage(handle_link_exit
						.obtainMessage(0));
			} 
			catch (Exception e)
			{
				handle_link_exit.sendMessage(handle_link_exit.obtainMessage(99));
			}
			return null;
		}
	}
	
	
	/**
	 * Fills firstarrary_data_exit from the server reply; it is called only from the background
	 * task.
	 */
	private void getExitLinkData()
	{
		if(allapplink.equals("")==false)
		{
			DefaultHttpClient httpClient=new DefaultHttpClient();
			// Lifts all StrictMode checks on the calling thread before the network request is made
			// on it.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			HttpPost httpPost=new HttpPost(allapplink);
			try
			{
				List<NameValuePair> nameVauePair = new ArrayList<NameValuePair>(3);
				// The request carries one form field, this app's package name.
				nameVauePair.add(new BasicNameValuePair("packagename",context.getPackageName()));
				UrlEncodedFormEntity urlEncodedFormentity = new UrlEncodedFormEntity(nameVauePair);
				httpPost.setEntity(urlEncodedFormentity);
				
				// A failed request is swallowed here, leaving serverstring as it was, and parsing
				// still runs on that value.
				try
				{
					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity httpEntity = httpResponse.getEntity();
					serverstring = EntityUtils.toString(httpEntity);
				}
				catch(Exception e)
				{
					e.toString();
				}
				JSONObject jsonobject = new JSONObject(serverstring);
				// The reply must be an object whose data array holds objects with AppName, PkgName
				// and AppIcon strings; a missing key throws JSONException, which stops the loop
				// and keeps the entries added so far.
				JSONArray jsonarray = jsonobject.getJSONArray("data");
				for(int i=0;i<jsonarray.length();i++)
				{
					JSONObject jobject = jsonarray.getJSONObject(i);
					String AppName = jobject.getString("AppName");
					String PkgName = jobject.getString("PkgName");
					String AppIcon = jobject.getString("AppIcon");
					appPkg_name = getApplicationContext().getPackageName().trim();
					// Skips the entry naming this app, so it never lists itself.
					if (!PkgName.equals(appPkg_name))
                    {
                    	 @SuppressWarnings("static-access")
						AllLinkData allLinkData = new AllLinkData();
                         allLinkData.setAppName(AppName);
                         allLinkData.setPkgName(PkgName);
                         allLinkData.setAppIcon(AppIcon);
                            
                         firstarrary_data_exit.add(allLinkData);
                         // Hands the same growing list to AllLinkData after each added entry.
                         AllLinkData.setAllLinkData(firstarrary_data_exit);
                    }
				}
			}
			catch(JSONException e)
			{
				e.toString();
			} catch (IOException e) {
				e.toString();
			}
		}
	}
	
	/**
	 * Binds AllLinkData entries to rows of the given layout, showing each entry's icon and name.
	 */
	private class GridViewAdapter extends ArrayAdapter<AllLinkData> {
		Context context;
		int ResourceId_layout;
		ArrayList<AllLinkData> exit_data = new ArrayList<AllLinkData>();

		public GridViewAdapter(Context context, int ResourceId,
				ArrayList<AllLinkData> exit_data) {
			super(context, ResourceId, exit_data);
			this.ResourceId_layout = ResourceId;
			this.context = context;
			this.exit_data = exit_data;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View tempview = convertView;

			// A new row is inflated only when no recycled view is offered; the holder stored as
			// its tag saves repeating findViewById on reuse.
			if (tempview == null) {
				tempview = ((Activity) context).getLayoutInflater().inflate(
						ResourceId_layout, parent, false);
				RecordHolder = new RecordHolder();
				RecordHolder.exit_page_appicon = (ImageView) tempview
						.findViewById(R.id.exit_page_appicon);
				RecordHolder.exit_page_appName = (TextView) tempview
						.findViewById(R.id.exit_page_appname);
				tempview.setTag(RecordHolder);
			} else {
				RecordHolder = (RecordHolder) tempview.getTag();
			}
			AllLinkData exit_holder = exit_data.get(position);

			// Set Image To Grid
			imageLoader.displayImage(exit_holder.getAppIcon(), RecordHolder.exit_page_appicon);

			// Set App Name To Grid
			RecordHolder.exit_page_appName.setText(exit_holder.getAppName());
			// setTextSize with one argument takes scaled pixels, so 18 follows the user's font
			// size setting.
			RecordHolder.exit_page_appName.setTextSize(18);

			return tempview;
		}
	}

	/**
	 * Caches a row's icon and name views and is stored as the row's tag.
	 */
	static class RecordHolder {
		TextView exit_page_appName;
		ImageView exit_page_appicon;
	}
	
	/**
	 * Attaches the adapter and a click handler to the list; the size check always passes because
	 * index is 0 and a size is never negative.
	 */
	private void watchLink(final ArrayList<AllLinkData> data) {
		int index=0;
		if(index<=data.size())
		{
			listView_exit = (ListView) findViewById(R.id.listView_exit);
			GridViewAdapter adapter = new GridViewAdapter(ExitActivity.this,R.layout.yuth_exit_listview_listitem, data);
			listView_exit.setAdapter(adapter);
			listView_exit.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> a, View v, int i,
						long id) {
					try {
						// Tries the store app first; if no activity handles that scheme,
						// ActivityNotFoundException falls back to the web details page for the
						// same package.
						ExitActivity.this.context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + data.get(i).getPkgName())));

					} catch (ActivityNotFoundException anfe) {
						ExitActivity.this.context.startActivity(new Intent(
								Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
										+ data.get(i).getPkgName())));
					}
				}
			});
		}
	}
	
	/**
	 * Returns true only when an active network exists and reports itself as connected or
	 * connecting, available and connected.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) ExitActivity.this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting() && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {

			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Shows a non-cancelable alert with the given text; only its OK button closes it.
	 */
	public void dialog_message(String mess) {
		AlertDialog alertDialog = new AlertDialog.Builder(
				ExitActivity.this).create();

		alertDialog.setTitle("Alert !");
		alertDialog.setMessage(mess);
		alertDialog.setCancelable(false);
		alertDialog
				.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});
		alertDialog.show();
	}
	
	@Override
	public void onBackPressed() {
		// A back press quits the same way the Yes button does, instead of returning to the
		// previous screen.
		moveTaskToBack(true);
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
		System.exit(0);
		finish();
	}
}
