/*
 * Robolectric tests of the first-run path and the weight profile: welcome's splash routing,
 * infoStart's unit toggle with the values it saves to MyPrefsFile and the default preferences, and
 * info reading those values back. Asserts on saved values come after pause().stop(), the point by
 * which the screens have written them.
 */
package sober.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	// the splash thread routes to infoStart once, then to main
	private Intent launch() throws Exception {
		// The splash works on its own thread, so this polls up to 50 times, 100 ms apart, idling
		// the main looper each round so a posted start can run; if nothing starts in that time,
		// the result is null.
		ActivityController<welcome> c = Robolectric.buildActivity(welcome.class).setup();
		for (int i = 0; i < 50 && shadowOf(c.get()).peekNextStartedActivity() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shadowOf(c.get()).getNextStartedActivity();
	}

	@Test
	public void firstLaunchShowsProfileThenMain() throws Exception {
		Intent first = launch();
		assertEquals(infoStart.class.getName(), first.getComponent().getClassName());
		assertTrue(first.getBooleanExtra("fromWelcome", false));
		// A second welcome in the same test goes to main, because the first launch leaves behind
		// state that the second one reads.
		assertEquals(main.class.getName(), launch().getComponent().getClassName());
	}

	private static String weight(Activity a) {
		return ((TextView) a.findViewById(R.id.whatWeight)).getText().toString();
	}

	private static int progress(Activity a) {
		return ((SeekBar) a.findViewById(R.id.seekWeight)).getProgress();
	}

	@Test
	public void profileUnitsStoredAndShownInInfo() {
		Context app = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setNetworkCountryIso("us");
		infoStart us = Robolectric.buildActivity(infoStart.class).setup().get();
		// With country "us" the screen opens in pounds, 165 lb at progress 77; one tap on the
		// label shows 75 kg at progress 35.
		assertEquals("165 lb", weight(us));
		assertEquals(77, progress(us));
		us.findViewById(R.id.whatWeight).performClick();
		assertEquals("75 kg", weight(us));
		assertEquals(35, progress(us));

		shadowOf(tm).setNetworkCountryIso("il");
		ActivityController<infoStart> c = Robolectric.buildActivity(infoStart.class,
				new Intent(app, infoStart.class).putExtra("fromWelcome", true)).setup();
		infoStart s = c.get();
		assertEquals("75 kg", weight(s));
		// over 90 kg: 92 kg -> 202 lb -> 92 kg, none of it cut to the kg max
		SeekBar seek = (SeekBar) s.findViewById(R.id.seekWeight);
		// Progress 52 shows 92 kg, as 35 shows 75 kg: in both cases the kg label is the progress
		// plus 40.
		seek.setProgress(52);
		s.findViewById(R.id.whatWeight).performClick();
		assertEquals("202 lb", weight(s));
		s.findViewById(R.id.whatWeight).performClick();
		assertEquals("92 kg", weight(s));
		c.pause().stop();
		SharedPreferences p = app.getSharedPreferences("MyPrefsFile", 0);
		// After two unit taps, the stored kg progress is still 52.
		assertEquals(52, p.getInt("howFatKG", -1));
		c.restart().resume();
		seek.setProgress(35);
		s.findViewById(R.id.whatWeight).performClick();
		assertEquals("165 lb", weight(s));
		assertEquals(77, progress(s));
		// One tap from the default gives isFemale 0 once saved.
		s.findViewById(R.id.male_female).performClick();
		s.findViewById(R.id.save).performClick();
		c.pause().stop();
		// unitType false records that the screen was on pounds when it was saved.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("unitType", true));
		assertEquals(35, p.getInt("howFatKG", -1));
		assertEquals(0, p.getInt("isFemale", -1));

		Intent toMain = shadowOf(s).getNextStartedActivity();
		main m = Robolectric.buildActivity(main.class, toMain).setup().get();
		shadowOf(m).clickMenuItem(R.id.info);
		ActivityController<info> ic = Robolectric.buildActivity(info.class, shadowOf(m).getNextStartedActivity()).setup();
		// info opens in pounds because of that saved unitType, with the same 165 lb and progress
		// 77.
		assertEquals("165 lb", weight(ic.get()));
		assertEquals(77, progress(ic.get()));
		// info loaded "female": one tap makes it male
		ic.get().findViewById(R.id.male_female).performClick();
		ic.pause().stop();
		assertEquals(1, p.getInt("isFemale", -1));
		assertEquals(35, p.getInt("howFatKG", -1));
	}
}
