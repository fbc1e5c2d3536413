/*
 * Robolectric tests of the exit screen against a local HTTP server answering with the catalogue.
 * The list shows the other two apps, and a tap opens an app's store page or, when only a browser
 * can handle it, its web page. No returns home, and offline the screen alerts and fetches nothing.
 */
package yuth.photo.easy.video.cutter.amblem.inc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import appsserver.AppsServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import yuth.photo.easy.video.cutter.amblem.inc.ApiClient.AllLinkData;

/**
 * Runs the stand-in apps server on port 80 with stubs/appsserver/catalogue.json (two apps and this
 * one); the hosts file of the surefire configuration points the server's host name at it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

	HttpServer server;

	@Before
	public void setUp() throws IOException {
		// Runs AsyncTask work inline, so any task the screen starts completes during setup.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The server lives for one test; tearDown stops it without delay so the port is free for
		// the next.
		server = AppsServer.start(new File("stubs/appsserver/catalogue.json"), 80);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	ListView open() {
		Activity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
		return (ListView) exit.findViewById(R.id.listView_exit);
	}

	/**
	 * Inflates a fresh row from the adapter instead of reading a laid-out child, so no measure or
	 * layout is needed.
	 */
	String appName(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.exit_page_appname))
				.getText().toString();
	}

	@Test
	public void listsTheOtherAppsAndTapOpensTheStorePage() {
		ListView list = open();

		// Two rows means the app's own entry is left out; the names are compared as a set, so
		// their order does not matter.
		assertEquals(2, list.getCount());
		assertEquals(new HashSet<String>(Arrays.asList("Photo Frames", "Music Player")),
				new HashSet<String>(Arrays.asList(appName(list, 0), appName(list, 1))));

		list.performItemClick(null, 1, 1);
		assertEquals("market://details?id=" + ((AllLinkData) list.getItemAtPosition(1)).getPkgName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void withoutAStoreAppTapOpensTheWebPage() {
		// Makes startActivity throw for an intent no activity resolves, so the store link fails
		// and only the http browser registered below can take the tap.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName("example.browser", "example.browser.Browser");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter("android.intent.action.VIEW");
		web.addDataScheme("http");
		web.addCategory("android.intent.category.DEFAULT");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
		ListView list = open();

		list.performItemClick(null, 0, 0);
		// Only the prefix is checked, since row 0 may be either catalogue app and both packages
		// start with "example.".
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString()
				.startsWith("http://play.google.com/store/apps/details?id=example."));
	}

	@Test
	public void noGoesHome() {
		Activity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();

		exit.findViewById(R.id.no).performClick();
		assertEquals(HomeActivity.class.getName(),
				shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
		assertTrue(exit.isFinishing());
	}

	@Test
	public void offlineShowsTheAlertAndFetchesNothing() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network is how the screen finds itself offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		ListView list = open();
		assertEquals("Please Connect Internet !!!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// No adapter means no list was ever built from a fetch.
		assertNull(list.getAdapter());
	}
}
