/*
 * Drives the app end to end under Robolectric against a local places stub, printing the visible
 * text of each screen it reaches. The stub listens on a system-chosen port, and that port is
 * published through the places.url property. The launch runs twice: the next started intent is
 * turned back into an activity class and built with that same intent. When that activity is
 * infoStart, its save button is pressed and the main screen that follows is shown as well. The
 * server is stopped in finally, so a failing step does not leave it bound.
 */
package sober.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the host would: the launcher activity from the manifest, the splash let
 * end, each started activity followed and what it shows printed. Run with
 * mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		HttpServer server = places.PlacesServer.start(0, "stubs/places/places.tsv");
		System.setProperty("places.url", "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			for (int run = 1; run <= 2; run++) {
				System.out.println("== launch " + run);
				Activity a = Robolectric.buildActivity(welcome.class).setup().get();
				show(a);
				Intent next = follow(a);
				Activity b = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
				show(b);
				if (b instanceof infoStart) {
					b.findViewById(R.id.save).performClick();
					next = follow(b);
					show(Robolectric.buildActivity(main.class, next).setup().get());
				}
			}
		} finally {
			server.stop(0);
		}
	}

	// waits for the activity to start another one
	private static Intent follow(Activity a) throws InterruptedException {
		// Polls up to 100 times, 50 ms apart (about five seconds), draining the main looper on
		// each pass so that posted work can start the next activity. The peek leaves the intent in
		// place and the get below consumes it. If nothing ever starts, null is returned and the
		// caller fails on next.getComponent().
		for (int i = 0; i < 100 && shadowOf(a).peekNextStartedActivity() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shadowOf(a).getNextStartedActivity();
	}

	private static void show(Activity a) {
		System.out.println("-- " + a.getClass().getSimpleName());
		print(a.getWindow().getDecorView(), "  ");
	}

	/**
	 * Walks the tree depth first and stops at any view that is not VISIBLE, so a hidden group
	 * hides its whole subtree. AdapterViews are summarized by their row count and their children
	 * are not walked.
	 */
	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			System.out.println(indent + v.getClass().getSimpleName() + " (" + list.getCount() + " rows)");
		}
		if (v instanceof ViewGroup && !(v instanceof AdapterView))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent);
	}
}
