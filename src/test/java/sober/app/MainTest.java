/*
 * Exercises main and the screens it leads to, reading the app's SQLite database directly to check
 * what was logged. It covers logging a drink through select and the attributes size dialog,
 * custom-amount validation, and the country or custom BAC limit. It also checks the do_drive and
 * dont_drive extras and texts, the static BAC helpers, and the drink-size list from combine. setUp
 * resets main's static unit flag and limit, because tests here change them. Every helper idles the
 * main looper after a click so that posted work has run before anything is asserted.
 */
package sober.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * Opened on the test application; used both to seed history rows before main starts and to
	 * read history and stats afterwards.
	 */
	private SQLiteDatabase db;

	@Before
	public void setUp() {
		main.metricUnits = true;
		main.alcInCon = 0.05;
		db = new DataBaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private main startMain() {
		main m = Robolectric.buildActivity(main.class).setup().get();
		idle();
		return m;
	}

	private Intent calc(main m) {
		m.findViewById(R.id.calc).performClick();
		return shadowOf(m).getNextStartedActivity();
	}

	/**
	 * Returns the first column of the first row as text. The queries passed in join several
	 * columns with '|', so a single string comparison checks them all at once.
	 */
	private String one(String sql) {
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		String s = c.getString(0);
		c.close();
		return s;
	}

	/**
	 * Seeds a past drink: the time is now minus minutes times 60000 ms, and customAm is 0. Callers
	 * run it before main starts so that the calculation counts the drink.
	 */
	private void drinkAgo(int drinkId, int amountId, long minutes) {
		db.execSQL("INSERT INTO history (drink_id, amount_id, customAm, time) VALUES (?, ?, 0, ?)", new Object[] {
				drinkId, amountId, System.currentTimeMillis() - minutes * 60000 });
	}

	// add -> select; its result (Heineken, code 1) opens the size dialog
	private attributes pick(main m) {
		m.findViewById(R.id.addDrink).performClick();
		Intent sel = shadowOf(m).getNextStartedActivity();
		assertEquals(select.class.getName(), sel.getComponent().getClassName());
		// Result code 5 with an _id and a code mimics what select sets on a pick. The attributes
		// dialog that main opens in response becomes the latest dialog.
		shadowOf(m).receiveResult(sel, 5, new Intent().putExtra("_id", 1).putExtra("code", 1));
		idle();
		return (attributes) ShadowDialog.getLatestDialog();
	}

	private void choose(Dialog d, int pos) {
		((Spinner) d.findViewById(R.id.what)).setSelection(pos);
		idle();
	}

	/**
	 * Returns the same dialog so that callers can check whether the entry closed it or left it
	 * open.
	 */
	private Dialog enter(Dialog d, String text) {
		((EditText) d.findViewById(R.id.am_edit)).setText(text);
		d.findViewById(R.id.button1).performClick();
		idle();
		return d;
	}

	@Test
	public void logDrinkListsItAndCountsIt() {
		main m = startMain();
		attributes a = pick(m);
		choose(a, 3); // Pint, 473 ml
		a.findViewById(R.id.AddB).performClick();
		idle();
		ListView list = (ListView) m.findViewById(R.id.listy);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(((String) list.getAdapter().getItem(0)).startsWith("Pint(473 ml) of Heineken at "));
		assertEquals("1|4", one("SELECT drink_id || '|' || amount_id FROM history"));
		assertEquals("1", one("SELECT push_up FROM drinks WHERE _id = 1"));
		// 473 ml at 5.0% is 23.65 ml of alcohol, which totalAlcMl holds as 24. With a single
		// drink, the most and least alcoholic drink are both Heineken.
		assertEquals("1|473|24|5.0|Heineken|Heineken", one("SELECT totalDrinks || '|' || totalMl || '|' || totalAlcMl"
				+ " || '|' || avgAlc || '|' || mostAlcDrink || '|' || leastAlcDrink FROM stats"));
	}

	@Test
	public void customAmountNeedsAGoodEntryAndNoChoiceLogsNothing() {
		main m = startMain();
		attributes a = pick(m);
		a.cancel();
		idle();
		a = pick(m);
		choose(a, 5); // Custom Amount: the prompt opens
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertNotSame(a, prompt);
		a.findViewById(R.id.ShareB).performClick(); // no amount entered: nothing to post
		a.findViewById(R.id.what).performClick(); // the size list binds its rows
		idle();
		a.findViewById(R.id.AddB).performClick();
		idle();
		assertEquals("0", one("SELECT COUNT(*) FROM history"));
		assertEquals("0", one("SELECT totalDrinks FROM stats"));

		a = pick(m);
		choose(a, 5);
		prompt = ShadowDialog.getLatestDialog();
		// Each entry must raise an Error alert and keep the prompt open: empty text, a blank,
		// 3001, and a number too long for an int (above 2147483647).
		for (String bad : new String[] { "", "3001", " ", "99999999999" }) {
			// Cleared so that the latest alert is the one raised by this entry and not one left
			// over from the previous one.
			ShadowAlertDialog.reset();
			enter(prompt, bad);
			assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
			assertTrue(prompt.isShowing());
		}
		// 250 is accepted, so the prompt closes and the following AddB logs 250 ml as a custom
		// amount.
		assertFalse(enter(prompt, "250").isShowing());
		a.findViewById(R.id.AddB).performClick();
		idle();
		assertEquals("250", one("SELECT customAm FROM history"));
		assertEquals("250", one("SELECT totalMl FROM stats"));
		assertEquals(1, ((ListView) m.findViewById(R.id.listy)).getAdapter().getCount());
	}

	@Test
	public void countryOrOwnLimit() {
		main m = startMain();
		Spinner co = (Spinner) m.findViewById(R.id.spinCo);
		co.setSelection(1); // Canada
		idle();
		assertEquals(0.08, main.alcInCon, 1e-9);
		assertEquals("Canada", calc(m).getStringExtra("Contry"));

		// Choosing the last row opens the custom-limit dialog instead of setting a country's
		// limit. A rejected entry ("abc") keeps the previous 0.08.
		co.setSelection(co.getCount() - 1); // the custom row
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.bac_edit)).setText("abc");
		d.findViewById(R.id.button1).performClick();
		assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(0.08, main.alcInCon, 1e-9);
		((EditText) d.findViewById(R.id.bac_edit)).setText("0.03");
		d.findViewById(R.id.button1).performClick();
		assertEquals(0.03, main.alcInCon, 1e-9);
		assertEquals("none", calc(m).getStringExtra("Contry"));
	}

	@Test
	public void smallDrinkMayDriveWithSuggestions() {
		drinkAgo(1, 4, 1); // a pint of Heineken
		main m = startMain();
		Intent i = calc(m);
		assertEquals(do_drive.class.getName(), i.getComponent().getClassName());
		double sum = i.getDoubleExtra("Sum", -1);
		// Widmark with the asserted defaults: 473 × 0.05 × 0.789 / (75 × 0.68 × 10) = 18.66 / 510
		// ≈ 0.0366. That is under the 0.05 limit, so do_drive is started.
		assertEquals(473 * 0.05 * 0.789 / (75 * 0.68 * 10), sum, 0.0005);
		assertEquals(75, i.getIntExtra("weight", 0));
		assertEquals(0.68, i.getDoubleExtra("sex", 0), 1e-9);
		assertEquals("Australia", i.getStringExtra("Contry"));
		assertEquals("[pint(s) of Heineken]", i.getStringArrayListExtra("drinksString").toString());
		// -10000 is the no-location value for both coordinates.
		assertEquals(-10000, i.getDoubleExtra("longT", 0), 0);
		assertEquals(-10000, i.getDoubleExtra("latiT", 0), 0);

		do_drive d = Robolectric.buildActivity(do_drive.class, i).setup().get();
		assertEquals("Your BAC level is " + dont_drive.round(sum, 3) + "%", text(d, R.id.yourBAC));
		assertEquals("The BAC limit in Australia is 0.05%", text(d, R.id.conBAC));
		assertFalse(text(d, R.id.sentence).startsWith("You're approaching"));
		d.findViewById(R.id.Drink_More).performClick();
		ListView more = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.drink_more_list);
		assertTrue(more.getAdapter().getCount() > 0);
		assertTrue(((String) more.getAdapter().getItem(0)).matches("A .+\\(\\d+\\.\\d+ ml\\) of .+"));

		// 0.045 is 0.005 under the 0.05 limit, which is inside the 0.01 band that shows the
		// approaching warning.
		i.putExtra("Sum", 0.045); // within 0.01 under the limit
		d = Robolectric.buildActivity(do_drive.class, i).setup().get();
		assertEquals("You're approaching the alcohol limit, designate a sober driver!", text(d, R.id.sentence));
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void severalDrinksMayNotDriveUntilLater() {
		for (int k = 0; k < 3; k++)
			drinkAgo(6, 11, 1); // double shots of Absolut
		main m = startMain();
		Intent i = calc(m);
		assertEquals(dont_drive.class.getName(), i.getComponent().getClassName());
		double sum = i.getDoubleExtra("Sum", 0);
		// Minutes until driving: the excess over the limit divided by 0.017 per hour (0.000283333
		// per minute). For example, a sum of 0.08 gives 0.03 / 0.000283333 ≈ 105, shown as "1H :
		// 45M".
		int m1 = (int) ((sum - 0.05) / 0.000283333);

		String before = clock(m1);
		dont_drive d = Robolectric.buildActivity(dont_drive.class, i).setup().get();
		assertEquals("You'll be able to drive in " + m1 / 60 + "H : " + m1 % 60 + "M", text(d, R.id.timeTo));
		String real = text(d, R.id.timeToReal);
		// The clock is taken both before and after the activity is built, so either value passes
		// when a minute boundary falls in between.
		assertTrue(real, real.equals(before) || real.equals(clock(m1)));

		// Raising the limit to 0.1 shortens the wait, and a second calculation adds a second drive
		// time to stats. The maximum is then m1 and the average is the integer mean of the two.
		main.alcInCon = 0.1;
		int m2 = (int) ((calc(m).getDoubleExtra("Sum", 0) - 0.1) / 0.000283333);
		int avg = (m1 + m2) / 2;
		// Times in stats are stored as hours × 100 + minutes; for example, 105 minutes is stored
		// as 145.
		assertEquals((m1 / 60 * 100 + m1 % 60) + "|" + (avg / 60 * 100 + avg % 60) + "|2",
				one("SELECT mostTimetoDrive || '|' || avgTimeToDrive || '|' || timesToDrive FROM stats"));
	}

	private static String clock(int minutes) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, minutes);
		return String.format("When it'll be %02d : %02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	/**
	 * Fixed once, so that at() and bacNow share one reference time and the elapsed hours come out
	 * exact.
	 */
	private static final long NOW = System.currentTimeMillis();

	private static drink at(double alc, int ml, long minutesAgo) {
		drink d = new drink(alc, "x", new amount(ml, "y", false));
		d.timeOfDrink = Calendar.getInstance();
		d.timeOfDrink.setTimeInMillis(NOW - minutesAgo * 60000);
		return d;
	}

	@Test
	public void widmarkAndEliminationRules() {
		// 100 ml at 40% is 40 ml × 0.789 = 31.56, divided by 80 kg × 0.68 × 10 = 544, which gives
		// about 0.058. The female factor 0.55 gives 31.56 / 440 ≈ 0.0717.
		double one = 100 * 0.4 * 0.789 / (80 * 0.68 * 10);
		assertEquals(one, main.theFormula(at(40, 100, 0), 80, main.MALE), 1e-9);
		assertEquals(100 * 0.4 * 0.789 / (80 * 0.55 * 10), main.theFormula(at(40, 100, 0), 80, main.FEMALE), 1e-9);
		main.metricUnits = false;
		// With metricUnits off, the amount is read in US fluid ounces, so the result scales by
		// 29.573 ml per ounce.
		assertEquals(one * 29.573, main.theFormula(at(40, 100, 0), 80, main.MALE), 1e-9);
		main.metricUnits = true;

		List<drink> l = new ArrayList<drink>();
		// 10 hours × 0.017 = 0.17 is more than the 0.058 taken in, so the result floors at 0.
		l.add(at(40, 100, 600)); // 10 hours ago: all gone
		assertEquals(0, main.bacNow(l, 80, main.MALE, NOW), 0);
		l.add(at(40, 100, 60)); // counts fully, less one hour
		assertEquals(one - 0.017, main.bacNow(l, 80, main.MALE, NOW), 1e-9);
		l.remove(0);
		l.add(at(40, 100, 0));
		// Two equal drinks, the earliest an hour ago, lose one hour of elimination in total.
		// Elimination therefore runs from the first drink and is not charged per drink.
		assertEquals(2 * one - 0.017, main.bacNow(l, 80, main.MALE, NOW), 1e-9);
	}

	@Test
	public void combineOffersEveryRealSize() {
		db.execSQL("INSERT INTO amounts (name, amount, amountOz, code, imgstr) VALUES ('Carafe', 1000, 33.8, '3', 'bottle')");
		db.execSQL("INSERT INTO general_drinks (_id, name, alc, amount) VALUES (0, 'Mead', 12.0, 11)"); // no sizes, first
		Intent i = new Intent().putExtra("Sum", 0.0).putExtra("weight", 75).putExtra("sex", 0.68)
				.putExtra("Contry", "none").putExtra("longT", -10000.0).putExtra("latiT", -10000.0)
				.putStringArrayListExtra("drinksString", new ArrayList<String>());
		i.setClass(RuntimeEnvironment.getApplication(), do_drive.class);
		List<drink> all = Robolectric.buildActivity(do_drive.class, i).setup().get().combine();
		// Expected size: each general drink paired with every size whose code string contains the
		// drink's amount value, skipping sizes whose amount is -1. Mead, which matches no size,
		// adds nothing, and the new Carafe pairs with Wine exactly once.
		assertEquals(one("SELECT COUNT(*) FROM general_drinks g JOIN amounts a ON a.code LIKE '%' || g.amount || '%'"
				+ " WHERE a.amount <> -1"), String.valueOf(all.size()));
		int carafes = 0;
		for (drink d : all)
			if (d.selectedAm.name.equals("Carafe") && d.name.equals("Wine"))
				carafes++;
		assertEquals(1, carafes);
	}
}
