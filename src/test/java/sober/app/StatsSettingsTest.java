/*
 * Robolectric tests of the stats and settings screens against the app's own SQLite database, which
 * the db field seeds and reads. log() records a drink the way a user does, open() follows a menu
 * item to its screen, rows() flattens the stats list to text, yes() confirms the latest alert and
 * count() reads one number. Other screens are built from the intents main starts, so they get the
 * extras main puts in them.
 */
package sober.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StatsSettingsTest {

	/**
	 * Opened through DataBaseHelper as the app opens it, so the screens see inserts made here and
	 * count() sees what the screens write.
	 */
	private final SQLiteDatabase db = new DataBaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();

	// add -> select answers with a drink -> attributes dialog -> OK (AddB) or Share (ShareB)
	private static void log(main m, int id, int code, int button) {
		m.findViewById(R.id.addDrink).performClick();
		shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivity(), 5,
				new Intent().putExtra("_id", id).putExtra("code", code));
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		// Idling lets work posted by the button finish before the next log() or assert.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <T extends android.app.Activity> T open(android.app.Activity from, int menuItem, Class<T> c) {
		shadowOf(from).clickMenuItem(menuItem);
		return Robolectric.buildActivity(c, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	// every stats row as "left right", one a line
	private static String rows(stats s) {
		ExpandableListView list = (ExpandableListView) s.findViewById(R.id.expStats);
		ExpandableListAdapter a = list.getExpandableListAdapter();
		StringBuilder b = new StringBuilder();
		for (int g = 0; g < a.getGroupCount(); g++)
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				android.view.View row = a.getChildView(g, c, false, null, list);
				b.append(((TextView) row.findViewById(R.id.left)).getText())
						.append(((TextView) row.findViewById(R.id.right)).getText()).append('\n');
			}
		return b.toString();
	}

	private static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int count(String sql) {
		android.database.Cursor c = db.rawQuery(sql, null);
		// Takes the first column of the first row; a SUM over no matching rows is NULL, which
		// getInt reads as 0 on SQLite cursors.
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void statsShowLoggedDrinksAndResetZeroesThem() {
		main m = Robolectric.buildActivity(main.class).setup().get();
		log(m, 3, 1, R.id.AddB); // Guinness 4.2%, Glass/Can 330 ml
		log(m, 3, 1, R.id.AddB);
		// Worked totals for the checks below: 330 + 330 + 30 = 690 ml; alcohol 2 × 330 × 4.2% + 30
		// × 40% = 27.72 + 12 = 39.72, shown as 40 ml; average content (4.2 + 4.2 + 40) / 3 =
		// 16.13%.
		log(m, 6, 2, R.id.ShareB); // Absolut 40%, Small Shot 30 ml, posted
		ContentValues own = new ContentValues();
		own.put("name", "Stout");
		own.put("alc", 6.5);
		own.put("code", 1);
		own.put("user", 1);
		// Inserted straight into drinks with user 1, this is the only custom drink, counted as 1
		// below.
		db.insert("drinks", null, own);
		ContentValues time = new ContentValues();
		time.put("mostTimetoDrive", 230);
		time.put("avgTimeToDrive", 145);
		time.put("timesToDrive", 2);
		// There is no where clause, so every stats row takes these values; 230 is shown as "2:30"
		// and 145 as "1:45".
		db.update("stats", time, null, null);

		stats s = open(m, R.id.stats, stats.class);
		String t = rows(s);
		for (String row : new String[] { "Total drinks consumed - 3", "Total amount consumed - 690 ml",
				"Total alcohol consumed - 40 ml", "Most time to drive - 2:30", "Highest BAC-Absolut",
				"Lowest BAC-Guinness", "Favorite drink - Guinness", "Favorite beer - Guinness",
				"Favorite vodka - Absolut", "Favorite whiskey -None", "Favorite cocktail -None",
				"Average drinks alcohol content - 16.13%", "Average time to drive - 1:45",
				"Number of custom drinks added - 1", "Number of Facebook posts made - 1" })
			assertTrue(row + " in\n" + t, t.contains(row + "\n"));

		// Reset zeroes the counters and the Facebook posts but keeps the custom-drink count at 1.
		shadowOf(s).clickMenuItem(R.id.reset);
		yes();
		t = rows(s);
		for (String row : new String[] { "Total drinks consumed - 0", "Total amount consumed - 0 ml",
				"Most time to drive - 0:00", "Highest BAC-None", "Lowest BAC-None", "Favorite drink - None",
				"Favorite vodka - None", "Average drinks alcohol content - 0.0%", "Average time to drive - 0:00",
				"Number of custom drinks added - 1", "Number of Facebook posts made - 0" })
			assertTrue(row + " in\n" + t, t.contains(row + "\n"));
		assertEquals(0, count("SELECT timesToDrive FROM stats"));
		// Reset writes 101, not 0, into leastAlcDrinkNum.
		assertEquals(101, count("SELECT leastAlcDrinkNum FROM stats"));
	}

	@Test
	public void settingsMailsOwnDrinksAndResetClearsData() {
		// Seed data: a user-1 drink, a user-2 drink with code 10, one ing row, one history row for
		// drink 3, push_up 4 on drink 3, and a saved weight and sex.
		db.execSQL("INSERT INTO drinks (name, alc, code, user) VALUES (?, ?, ?, ?)", new Object[] { "Stout", 6.5, 1, 1 });
		db.execSQL("INSERT INTO drinks (name, alc, code, user) VALUES (?, ?, ?, ?)", new Object[] { "Mine", 12, 10, 2 });
		db.execSQL("INSERT INTO ing (name, cock_id, alc, amountMl) VALUES (?, ?, ?, ?)", new Object[] { "Rum", 47, 40, 50 });
		db.execSQL("INSERT INTO history (drink_id, amount_id, customAm, time) VALUES (?, ?, ?, ?)",
				new Object[] { 3, 1, 0, System.currentTimeMillis() });
		db.execSQL("UPDATE drinks SET push_up = ? WHERE _id = ?", new Object[] { 4, 3 });
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0);
		p.edit().putInt("howFatKG", 60).putInt("isFemale", 0).commit();

		main m = Robolectric.buildActivity(main.class).setup().get();
		ListView list = (ListView) m.findViewById(R.id.listy);
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(m).clickMenuItem(R.id.settings);
		Intent toSettings = shadowOf(m).getNextStartedActivity();
		settings s = Robolectric.buildActivity(settings.class, toSettings).setup().get();
		Preference mail = s.findPreference("email");
		// Calls the preference's click listener directly instead of clicking its list row.
		mail.getOnPreferenceClickListener().onPreferenceClick(mail);
		Intent chooser = shadowOf(s).getNextStartedActivity();
		// The chooser holds the send intent under EXTRA_INTENT. The mail text lists user-1 drinks
		// as name(alc%) lines and leaves out the user-2 one.
		String body = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.contains("Stout(6.5%)\n"));
		assertFalse(body, body.contains("Mine"));

		Preference reset = s.findPreference("resetData");
		reset.getOnPreferenceClickListener().onPreferenceClick(reset);
		yes();
		assertEquals(0, count("SELECT COUNT(*) FROM drinks WHERE user = 1 OR user = 2"));
		// Reset deletes both user drinks, leaving 46 rows. It also empties ing and history, zeroes
		// every push_up, and writes 0 and 2 to the two profile values.
		assertEquals(46, count("SELECT COUNT(*) FROM drinks"));
		assertEquals(0, count("SELECT COUNT(*) FROM ing") + count("SELECT COUNT(*) FROM history"));
		assertEquals(0, count("SELECT SUM(push_up) FROM drinks"));
		assertEquals(0, p.getInt("howFatKG", -1));
		assertEquals(2, p.getInt("isFemale", -1));
		// back on main: nothing listed, nothing counted
		shadowOf(m).receiveResult(toSettings, shadowOf(s).getResultCode(), null);
		assertEquals(0, list.getAdapter().getCount());
		m.findViewById(R.id.calc).performClick();
		assertEquals(0, shadowOf(m).getNextStartedActivity().getDoubleExtra("Sum", -1), 0);
		info i = Robolectric.buildActivity(info.class).setup().get();
		// With howFatKG reset to 0, info shows 75 kg.
		assertEquals("75 kg", ((TextView) i.findViewById(R.id.whatWeight)).getText().toString());
	}

	@Test
	public void unitTypeOffShowsOuncesOnMainAndStats() {
		main m = Robolectric.buildActivity(main.class).setup().get();
		log(m, 3, 1, R.id.AddB);
		ListView list = (ListView) m.findViewById(R.id.listy);
		assertTrue((String) list.getAdapter().getItem(0), ((String) list.getAdapter().getItem(0)).startsWith("Glass/Can(330 ml) of Guinness"));

		shadowOf(m).clickMenuItem(R.id.settings);
		Intent toSettings = shadowOf(m).getNextStartedActivity();
		settings s = Robolectric.buildActivity(settings.class, toSettings).setup().get();
		((CheckBoxPreference) s.findPreference("unitType")).setChecked(false);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(s).getBoolean("unitType", true));
		// Unticking unitType saves it to the default preferences and sets the settings result code
		// to 2, which main is then given.
		assertEquals(2, shadowOf(s).getResultCode());
		shadowOf(m).receiveResult(toSettings, 2, null);
		// rebuilt from history as on a new start: the size's amountOz
		assertTrue((String) list.getAdapter().getItem(0), ((String) list.getAdapter().getItem(0)).startsWith("Glass/Can(11.2 oz) of Guinness"));

		// Stats totals the same 330 ml as 11.1 oz, while the list line shows the size's 11.2 oz.
		assertTrue(rows(open(m, R.id.stats, stats.class)).contains("Total amount consumed - 11.1 oz\n"));

		// the schema answers do_drive.combine: "Drink more" offers suggestions
		m.findViewById(R.id.calc).performClick();
		do_drive d = Robolectric.buildActivity(do_drive.class, shadowOf(m).getNextStartedActivity()).setup().get();
		d.findViewById(R.id.Drink_More).performClick();
		ListView more = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.drink_more_list);
		assertTrue(more.getAdapter().getCount() > 0);
	}
}
