/*
 * Robolectric tests of posting. A post click adds one to FbPosts in the stats table and hands a
 * stream.publish dialog to Facebook.dialog, and the tests read its last action and parameters back
 * from static fields. Posts are made from do_drive, dont_drive and main's size dialog, and login
 * is tried while signed out.
 */
package sober.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.android.Facebook;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Before
	public void up() {
		// Fixed values for main's static settings, which outlive a single test, so the expected
		// texts do not depend on test order.
		main.alcInCon = 0.05;
		main.metricUnits = true;
		// Cleared so an assertion can only match what this test's click posted.
		Facebook.lastDialogAction = null;
		Facebook.lastDialogParams = null;
	}

	private Activity open(Class<? extends Activity> c, double sum, String... drinks) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		i.putExtra("Sum", sum);
		i.putExtra("weight", 80);
		i.putExtra("sex", 0.68);
		i.putExtra("Contry", "Israel");
		i.putStringArrayListExtra("drinksString", new ArrayList<String>(Arrays.asList(drinks)));
		i.putExtra("longT", 34.78);
		i.putExtra("latiT", 32.08);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private int fbPosts() {
		Cursor c = new DataBaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.rawQuery("SELECT FbPosts FROM stats", null);
		c.moveToFirst();
		// Reads the first stats row; getInt throws if the table has no row.
		return c.getInt(0);
	}

	@Test
	public void postButtonsCountAndPublish() {
		Activity a = open(do_drive.class, 0.02, "glass(es) of Beer", "chaser(s) of Vodka", "glass(es) of Beer");
		a.findViewById(R.id.mPostButton).performClick();
		assertEquals(1, fbPosts());
		assertEquals("stream.publish", Facebook.lastDialogAction);
		assertEquals("I can drive!", Facebook.lastDialogParams.getString("name"));
		// The three extras are folded by kind: the two Beer entries become "2 glass(es) of Beer"
		// and the single Vodka becomes "a chaser(s) of Vodka". They are joined by ",  and  ", and
		// both double spaces are expected literally.
		assertEquals("I've drank 2 glass(es) of Beer,  and  a chaser(s) of Vodka!",
				Facebook.lastDialogParams.getString("description"));

		Activity b = open(dont_drive.class, 0.1, "glass(es) of Wine", "glass(es) of Wine", "chaser(s) of Vodka");
		b.findViewById(R.id.mPostButton).performClick();
		assertEquals(2, fbPosts());
		assertEquals("I can't drive!", Facebook.lastDialogParams.getString("name"));
		// substring(14) drops the label's first 14 characters, so the expected text reuses the
		// time the screen shows instead of computing it.
		String when = ((TextView) b.findViewById(R.id.timeToReal)).getText().toString().substring(14);
		String told = "I've drank 2 glass(es) of Wine,  and  a chaser(s) of Vodka and I can drive in " + when + "!";
		assertEquals(told, Facebook.lastDialogParams.getString("description"));
		b.findViewById(R.id.mPostButton).performClick(); // a second post tells the same
		assertEquals(told, Facebook.lastDialogParams.getString("description"));
	}

	@Test
	public void sizeDialogShareRecordsChoiceAndPosts() {
		main m = Robolectric.buildActivity(main.class).setup().get();
		m.findViewById(R.id.addDrink).performClick();
		Intent picked = new Intent().putExtra("_id", 1).putExtra("code", 1);
		shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivity(), 5, picked);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof attributes);
		// Runs the main looper's posted work so the spinner selection lands before the share
		// click.
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) d.findViewById(R.id.what)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		d.findViewById(R.id.ShareB).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// selectedIndexes is static and is filled by the share click; only its first four entries
		// are checked.
		assertEquals(7, attributes.selectedIndexes.size());
		// type, drink id, size id (Small Glass), no custom amount
		assertEquals(Arrays.asList(1, 1, 2, 0), attributes.selectedIndexes.subList(0, 4));
		assertEquals(1, fbPosts());
		assertEquals("stream.publish", Facebook.lastDialogAction);
		// The name puts the size and the drink in one phrase: size id 2, Small Glass, gives "a
		// small glass of Heineken".
		assertEquals("I've drank a small glass of Heineken", Facebook.lastDialogParams.getString("name"));
		// the stand-in closes without posting: the size dialog goes away
		assertFalse(d.isShowing());
	}

	@Test
	public void loginWhileSignedOutIsCancelled() {
		Activity a = open(dont_drive.class, 0.1, "glass(es) of Wine");
		a.findViewById(R.id.login).performClick();
		// Facebook.authorize calls onCancel straight away, so the toast is up as soon as the click
		// returns.
		assertEquals("Login Failed: Action Canceled", ShadowToast.getTextOfLatestToast());
	}
}
