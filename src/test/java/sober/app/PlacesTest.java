/*
 * Tests the bar and taxi searches of do_drive and dont_drive against a places stub. The stub is
 * served over local HTTP, and its port is put in places.url for each test. bars() drives the
 * radius dialog, and answer() polls the main looper until a result list (foursquare) or a plain
 * alert appears, because the reply arrives asynchronously. The tests check list rows, the venue
 * page, the geo: and tel: intents offered from menus, and the saved radius preference. They also
 * check that replies which hold no places end in "couldn't find" alerts.
 */
package sober.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

	/**
	 * Started before each test on a system-chosen port and stopped after it; the property is
	 * cleared so that later tests do not reach a closed port.
	 */
	private HttpServer server;

	@Before
	public void up() throws Exception {
		server = places.PlacesServer.start(0, "stubs/places/places.tsv");
		System.setProperty("places.url", "http://127.0.0.1:" + server.getAddress().getPort());
		main.alcInCon = 0.05;
		main.metricUnits = true;
	}

	@After
	public void down() {
		server.stop(0);
		System.clearProperty("places.url");
	}

	private Activity open(Class<? extends Activity> c, double lat, double lng) {
		return Robolectric.buildActivity(c, intent(c, lat, lng)).setup().get();
	}

	/**
	 * Extras that the result screens read on start: Sum 0.02, weight 80, factor 0.68, Israel, no
	 * drinks, and the given position.
	 */
	private Intent intent(Class<? extends Activity> c, double lat, double lng) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		i.putExtra("Sum", 0.02);
		i.putExtra("weight", 80);
		i.putExtra("sex", 0.68);
		i.putExtra("Contry", "Israel");
		i.putStringArrayListExtra("drinksString", new ArrayList<String>());
		i.putExtra("longT", lng);
		i.putExtra("latiT", lat);
		return i;
	}

	// fourS -> radius dialog at the given step -> Search; returns the list or the alert
	private Dialog bars(Activity a, int progress, String startText) throws Exception {
		a.findViewById(R.id.fourS).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(startText, ((TextView) d.findViewById(R.id.radText)).getText().toString());
		((SeekBar) d.findViewById(R.id.seekBar1)).setProgress(progress);
		d.findViewById(R.id.button1).performClick();
		return answer();
	}

	private Dialog answer() throws Exception {
		// Polls up to 200 times, 25 ms apart (about five seconds), idling the looper between
		// polls.
		for (int i = 0; i < 200; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
			Dialog d = ShadowDialog.getLatestDialog();
			// ProgressDialog is an AlertDialog subclass and is shown while searching, so it is
			// skipped, or the spinner would be returned as the answer.
			if (d instanceof foursquare || (d instanceof AlertDialog && !(d instanceof ProgressDialog)))
				return d;
		}
		fail("no search result");
		return null;
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private Intent pick(int item) {
		// Clicks an entry in the latest list alert and reads the started intent from the
		// application's shadow.
		AlertDialog al = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(al).clickOnItem(item);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void doDriveListsBarsAndOpensVenue() throws Exception {
		Activity a = open(do_drive.class, 32.08, 34.78);
		// The slider moves in 0.25 km steps: 8 steps is 2.0 km, 1 step is 0.25 km and 32 steps is
		// 8.0 km. The dialog opens showing 8.0 km.
		Dialog d = bars(a, 8, "8.0 km");
		assertTrue(d instanceof foursquare);
		assertEquals("2.0km", text(d.getWindow().getDecorView(), R.id.textUp));
		// The chosen step count is stored in MyPrefsFile under "radius", and the dialog shows it
		// the next time it opens.
		assertEquals(8, a.getSharedPreferences("MyPrefsFile", 0).getInt("radius", 0));
		ListView list = (ListView) d.findViewById(R.id.DrinksList);
		assertEquals(3, list.getAdapter().getCount());
		String[] names = {"The Copper Tap", "Vine & Barrel", "Blue Lantern"};
		for (int i = 0; i < 3; i++)
			assertEquals(names[i], ((venue) list.getAdapter().getItem(i)).getName());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("The Copper Tap", text(row, R.id.name));
		assertEquals("14 Rothschild Blvd", text(row, R.id.address));
		assertEquals("0.1 km", text(row, R.id.distance));

		list.performItemClick(row, 0, 0);
		Dialog page = ShadowDialog.getLatestDialog();
		assertTrue(page instanceof venue_page);
		View pv = page.getWindow().getDecorView();
		assertEquals("The Copper Tap", text(pv, R.id.ven_name));
		assertEquals("14 Rothschild Blvd, Tel Aviv, Tel Aviv District", text(pv, R.id.ven_address));
		assertEquals("+972 3-555-0101", text(pv, R.id.venue_phone));
		assertEquals("http://coppertap.example", text(pv, R.id.website));
		assertEquals("Happy hour 18:00-20:00: half-price pints", text(pv, R.id.ven_specials));
		assertEquals("Try the house amber lager.", text(pv, R.id.ven_tips));
		page.findViewById(R.id.venue_lay).performClick();
		assertEquals(2, shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getItems().length);
		Intent map = pick(0);
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("geo:32.080899,34.78", map.getDataString());
		page.findViewById(R.id.venue_lay).performClick();
		Intent call = pick(1);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		// The dial intent drops the spaces and hyphens of the displayed "+972 3-555-0101".
		assertEquals("tel:+97235550101", call.getDataString());

		// no site, no phone: both greyed, only the way there is offered
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		page = ShadowDialog.getLatestDialog();
		pv = page.getWindow().getDecorView();
		// A venue without a site or phone shows those fields in grey, and its menu offers only
		// directions.
		assertEquals(Color.GRAY, ((TextView) page.findViewById(R.id.website)).getCurrentTextColor());
		assertEquals(Color.GRAY, ((TextView) page.findViewById(R.id.venue_phone)).getCurrentTextColor());
		assertEquals("There aren't any comments available for this bar", text(pv, R.id.ven_tips));
		page.findViewById(R.id.venue_lay).performClick();
		CharSequence[] items = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getItems();
		assertEquals(1, items.length);
		assertEquals("Take me there", items[0]);
	}

	@Test
	public void dontDriveTooSmallRadiusThenWider() throws Exception {
		// no location yet; one comes after the screen was left and shown again
		ActivityController<dont_drive> c = Robolectric.buildActivity(dont_drive.class,
				intent(dont_drive.class, 0, -10000)).setup();
		// Pausing and resuming the screen before any location exists exercises the path where the
		// fix arrives only after the screen is shown again.
		c.pause().stop().restart().resume();
		Activity a = c.get();
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(32.06); // 1.2 km from the nearest bar
		here.setLongitude(34.78);
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
		// One step (0.25 km) reaches no bar from this position, so the search ends in the
		// expand-the-radius alert.
		Dialog d = bars(a, 1, "8.0 km");
		assertEquals("Couldn't find any nearby bars, try expanding the radius of the search.",
				shadowOf((AlertDialog) d).getMessage().toString());
		d.dismiss();
		// the saved radius is offered again; 2 km reaches one bar
		d = bars(a, 8, "0.25 km");
		assertTrue(d instanceof foursquare);
		ListView list = (ListView) d.findViewById(R.id.DrinksList);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Blue Lantern", ((venue) list.getAdapter().getItem(0)).getName());
	}

	@Test
	public void repliesThatAreNoPlacesFindNothing() throws Exception {
		// One-element holder so that the anonymous handler serves whichever body the loop below
		// sets.
		final String[] reply = { "<html>Server error</html>" };
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				byte[] b = reply[0].getBytes("UTF-8");
				ex.sendResponseHeaders(200, b.length);
				ex.getResponseBody().write(b);
				ex.close();
			}
		});
		other.start();
		// Points the app at this second server for the test; the stub from up() stays running and
		// is stopped in down().
		System.setProperty("places.url", "http://127.0.0.1:" + other.getAddress().getPort());
		try {
			// not JSON, then an explore item without its venue
			for (String body : new String[] { reply[0], "{\"response\":{\"groups\":[{\"items\":[{}]}]}}" }) {
				reply[0] = body;
				for (Class<? extends Activity> c : Arrays.asList(do_drive.class, dont_drive.class)) {
					Activity a = open(c, 32.08, 34.78);
					assertEquals("Couldn't find any nearby bars, try expanding the radius of the search.",
							shadowOf((AlertDialog) bars(a, 32, "8.0 km")).getMessage().toString());
					a.findViewById(R.id.taxi).performClick();
					// The taxi search runs against the same reply and must report its own
					// not-found message.
					assertEquals("Couldn't find any nearby Taxi", shadowOf((AlertDialog) answer()).getMessage().toString());
				}
			}
		} finally {
			other.stop(0);
		}
	}

	@Test
	public void taxisListedWithPhoneRatingAndDial() throws Exception {
		Activity a = open(do_drive.class, 32.08, 34.78);
		a.findViewById(R.id.taxi).performClick();
		Dialog d = answer();
		assertTrue(d instanceof foursquare);
		assertEquals("Displaying nearby taxis.", text(d.getWindow().getDecorView(), R.id.textStatic));
		ListView list = (ListView) d.findViewById(R.id.DrinksList);
		// search radius 10 km: the 15 km taxi is left out
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("City Taxi Central", text(row, R.id.name));
		assertEquals("03-555-0201", text(row, R.id.phone));
		// Ratings are shown with one decimal over 5. The taxi dial keeps the hyphens of
		// "03-555-0202", as the tel: URI below shows.
		assertEquals("4.2/5", text(row, R.id.rating));
		assertEquals("12 Allenby St, Tel Aviv", text(row, R.id.address));
		View row1 = list.getAdapter().getView(1, null, list);
		assertEquals("3.8/5", text(row1, R.id.rating));
		list.performItemClick(row1, 1, 1);
		Intent call = pick(0);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		// The taxi menu offers Call first and the map second, the reverse of the venue menu.
		assertEquals("tel:03-555-0202", call.getDataString());
		list.performItemClick(row1, 1, 1);
		assertEquals("geo:32.058873,34.770927", pick(1).getDataString());
	}
}
