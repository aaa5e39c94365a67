/*
 * Tests select (the drink picker) and add_cocktail against the app's database. The cases cover
 * filtering by the type spinner and the search text, the result returned on a pick, adding own
 * drinks and cocktails with their validation, and deleting an own cocktail together with its
 * ingredient rows. They also cover the ingredients popup in both unit systems and the cleanup
 * after a cancelled photo. Each query opens a fresh DataBaseHelper connection. open() keeps the
 * picker and its list in fields so that row() can find a row by its label.
 */
package sober.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectTest {

	/**
	 * Set by open(); row(), addDrinkDialog() and the filter checks read them, so open() must run
	 * first.
	 */
	private select sel;
	private ListView pick;

	@Before
	public void setUp() {
		main.metricUnits = true;
	}

	private SQLiteDatabase db() {
		return new DataBaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	/**
	 * Returns the number of rows the query yields, not a COUNT(*) value, so callers pass SELECT *
	 * queries.
	 */
	private int count(String sql, String... args) {
		Cursor c = db().rawQuery(sql, args);
		int n = c.getCount();
		c.close();
		return n;
	}

	private ActivityController<select> open() {
		ActivityController<select> c = Robolectric.buildActivity(select.class).setup();
		sel = c.get();
		pick = (ListView) sel.findViewById(R.id.pick);
		return c;
	}

	/**
	 * Builds each row afresh with no convertView and matches its R.id.text label. It returns null
	 * when no row matches, which is how a deleted drink is checked.
	 */
	private View row(String name) {
		for (int i = 0; i < pick.getAdapter().getCount(); i++) {
			View v = pick.getAdapter().getView(i, null, pick);
			if (((TextView) v.findViewById(R.id.text)).getText().toString().equals(name))
				return v;
		}
		return null;
	}

	private AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String message() {
		return shadowOf(alert()).getMessage().toString();
	}

	@Test
	public void pickFiltersByTypeAndNameAndReturnsDrinkWithCode5() {
		open();
		assertEquals(count("SELECT * FROM drinks"), pick.getAdapter().getCount());
		((Spinner) sel.findViewById(R.id.drinksType)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(count("SELECT * FROM drinks WHERE code = 2"), pick.getAdapter().getCount());
		((EditText) sel.findViewById(R.id.searchText)).setText("absol");
		assertEquals(1, pick.getAdapter().getCount());
		View v = row("Absolut");
		// Built-in drinks hide the delete icon; only the user's own drinks show it.
		assertEquals(View.INVISIBLE, v.findViewById(R.id.del).getVisibility());
		pick.performItemClick(v, 0, pick.getAdapter().getItemId(0));
		// A pick sets result code 5 with name, alc, code and the row's _id, and finishes the
		// picker.
		assertEquals(5, shadowOf(sel).getResultCode());
		Intent r = shadowOf(sel).getResultIntent();
		assertEquals("Absolut", r.getStringExtra("name"));
		assertEquals(40.0, r.getDoubleExtra("alc", 0), 0);
		assertEquals(2, r.getIntExtra("code", 0));
		Cursor c = db().rawQuery("SELECT _id FROM drinks WHERE name = 'Absolut'", null);
		c.moveToFirst();
		assertEquals(c.getInt(0), r.getIntExtra("_id", 0));
		assertTrue(sel.isFinishing());
	}

	private add_cocktail cocktail(String name, String alcMl, String juiceMl) {
		return cocktail(null, name, alcMl, juiceMl);
	}

	// add_cocktail's ingredient button opens a second select, which picks Absolut and finishes
	private add_cocktail cocktail(Intent start, String name, String alcMl, String juiceMl) {
		add_cocktail a = Robolectric.buildActivity(add_cocktail.class, start).setup().get();
		a.findViewById(R.id.ing_name).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(select.class.getName(), started.getComponent().getClassName());
		assertEquals("cocktail", started.getStringExtra("where"));
		select nested = Robolectric.buildActivity(select.class, started).setup().get();
		((EditText) nested.findViewById(R.id.searchText)).setText("Absolut");
		((ListView) nested.findViewById(R.id.pick)).performItemClick(null, 0, 0);
		assertTrue(nested.isFinishing());
		// add_cocktail and the nested picker are built separately, so the picker's result is
		// handed back by hand with code 5.
		shadowOf(a).receiveResult(started, 5, shadowOf(nested).getResultIntent());
		((EditText) a.findViewById(R.id.quantity)).setText(alcMl);
		((EditText) a.findViewById(R.id.non_ing_name)).setText("Juice");
		((EditText) a.findViewById(R.id.non_ing_alc)).setText(juiceMl);
		((EditText) a.findViewById(R.id.cock_name)).setText(name);
		a.findViewById(R.id.done).performClick();
		return a;
	}

	@Test
	public void cocktailOfPickedIngredientIsSavedWithItsIngs() {
		add_cocktail a = cocktail("Screwy", "50", "70");
		assertTrue(a.isFinishing());
		// 20 ml alcohol in 120 ml: 16.66 rounded down
		Cursor c = db().rawQuery("SELECT _id, alc, code FROM drinks WHERE name = 'Screwy' AND user = 2", null);
		assertTrue(c.moveToFirst());
		// The cocktail row is stored with user 2 and code 10, and each ingredient is stored in ing
		// with its own strength and volume in ml.
		assertEquals(16.6, c.getDouble(1), 1e-9);
		assertEquals(10, c.getInt(2));
		String id = String.valueOf(c.getInt(0));
		assertEquals(1, count("SELECT * FROM ing WHERE cock_id = ? AND name = 'Absolut' AND alc = 40 AND amountMl = 50", id));
		assertEquals(1, count("SELECT * FROM ing WHERE cock_id = ? AND name = 'Juice' AND alc = 0 AND amountMl = 70", id));
		assertEquals(2, count("SELECT * FROM ing WHERE cock_id = ?", id));
	}

	@Test
	public void cancelledCameraLeavesNoPhotoEntry() {
		add_cocktail a = Robolectric.buildActivity(add_cocktail.class).setup().get();
		a.findViewById(R.id.thePic).performClick();
		shadowOf(alert()).clickOnItem(0); // Take a photo
		Intent camera = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(camera, Activity.RESULT_CANCELED, null);
		// Cancelling the camera must delete the URI that was passed as EXTRA_OUTPUT, so no empty
		// photo entry is left.
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
				shadowOf(a.getContentResolver()).getDeletedUris().get(0));
	}

	@Test
	public void cocktailErrorsSaveNothing() {
		// Three rejected entries in turn: a missing name, an empty amount, and a name already used
		// by a drink. None of them may write a drink or any ing row.
		cocktail("", "50", "150");
		assertEquals("Error", shadowOf(alert()).getTitle().toString());
		assertEquals("Please enter the cocktail's name.", message());
		cocktail("Half", "50", "");
		assertEquals("Please fill all fields.", message());
		cocktail("Absolut", "50", "150");
		assertTrue(message().startsWith("This cocktail"));
		assertEquals(0, count("SELECT * FROM drinks WHERE user = 2"));
		assertEquals(0, count("SELECT * FROM ing"));
	}

	private Dialog addDrinkDialog() {
		shadowOf(sel).clickMenuItem(R.id.add);
		AlertDialog choice = alert();
		assertEquals("Add a drink", shadowOf(choice).getItems()[0].toString());
		shadowOf(choice).clickOnItem(0);
		return ShadowDialog.getLatestDialog();
	}

	private void fill(Dialog d, String name, String alc, int type) {
		((EditText) d.findViewById(R.id.name)).setText(name);
		((EditText) d.findViewById(R.id.alc)).setText(alc);
		((Spinner) d.findViewById(R.id.type)).setSelection(type);
		d.findViewById(R.id.Add).performClick();
	}

	@Test
	public void menuAddsOwnDrinkThatIsListedAndStartsAddCocktail() {
		open();
		Dialog d = addDrinkDialog();
		// Type position 3 is saved as code 4 and position 0 as code 1, so the code is the position
		// plus one. Own drinks get user 1.
		fill(d, "Moonshine", "55.5", 3);
		Cursor c = db().rawQuery("SELECT alc, code, user FROM drinks WHERE name = 'Moonshine'", null);
		assertTrue(c.moveToFirst());
		assertEquals(55.5, c.getDouble(0), 1e-9);
		assertEquals(4, c.getInt(1));
		assertEquals(1, c.getInt(2));
		View v = row("Moonshine");
		assertEquals(View.VISIBLE, v.findViewById(R.id.del).getVisibility());
		shadowOf(sel).clickMenuItem(R.id.add);
		assertEquals("Add a cocktail", shadowOf(alert()).getItems()[1].toString());
		shadowOf(alert()).clickOnItem(1);
		assertEquals(add_cocktail.class.getName(),
				shadowOf(sel).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ownDrinkBadEntriesShowErrorAndInsertNothing() {
		open();
		int before = count("SELECT * FROM drinks");
		Dialog d = addDrinkDialog();
		// Rejected in turn: an empty name, an existing name, a non-number, above 100 and below 0.
		// Each alert is dismissed so that the next one is the latest. 100 itself is then accepted.
		String[][] bad = { { "", "5" }, { "Heineken", "5" }, { "Mine", "x" }, { "Mine", "100.5" }, { "Mine", "-1" } };
		for (String[] b : bad) {
			fill(d, b[0], b[1], 0);
			assertEquals("Error", shadowOf(alert()).getTitle().toString());
			alert().dismiss();
		}
		assertEquals(before, count("SELECT * FROM drinks"));
		fill(d, "Mine", "100", 0);
		assertEquals(1, count("SELECT * FROM drinks WHERE name = 'Mine' AND alc = 100 AND code = 1"));
	}

	@Test
	public void deleteIconRemovesOwnCocktailAndItsIngsOnYesAfterANestedPick() {
		ActivityController<select> c = open();
		shadowOf(sel).clickMenuItem(R.id.add);
		shadowOf(alert()).clickOnItem(1);
		Intent toCocktail = shadowOf(sel).getNextStartedActivity();
		// The picker is paused and stopped while add_cocktail runs, as when another screen covers
		// it. After the cancelled result it is resumed and must list the new cocktail.
		c.pause().stop();
		cocktail(toCocktail, "Screwy", "50", "150");
		shadowOf(sel).receiveResult(toCocktail, Activity.RESULT_CANCELED, null);
		c.restart().resume();
		View v = row("Screwy");
		assertEquals(View.VISIBLE, v.findViewById(R.id.del).getVisibility());
		v.findViewById(R.id.del).performClick();
		// The negative button keeps the cocktail; only the positive button deletes it together
		// with its ing rows and refreshes the list.
		alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, count("SELECT * FROM drinks WHERE name = 'Screwy'"));
		row("Screwy").findViewById(R.id.del).performClick();
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, count("SELECT * FROM drinks WHERE name = 'Screwy'"));
		assertEquals(0, count("SELECT * FROM ing"));
		assertEquals(null, row("Screwy"));
		assertEquals(count("SELECT * FROM drinks"), pick.getAdapter().getCount());
	}

	@Test
	public void ingredientsLinkShowsAmountsInCurrentUnits() throws Exception {
		cocktail("Screwy", "50", "150");
		open();
		TextView ing = (TextView) row("Screwy").findViewById(R.id.ing);
		assertEquals(View.VISIBLE, ing.getVisibility());
		ing.performClick();
		assertEquals("Screwy", shadowOf(alert()).getTitle().toString());
		assertEquals("Absolut - 50 ml (40.0%)\nJuice - 150 ml (0.0%)\n", message());
		main.metricUnits = false;
		ing.performClick();
		// 50 ml = 1.69 oz, 150 ml = 5.07 oz, rounded down
		assertEquals("Absolut - 1.6 oz (40.0%)\nJuice - 5.0 oz (0.0%)\n", message());

		// with a photo, in a row view that showed a built-in drink
		db().execSQL("UPDATE drinks SET imgstr = ? WHERE name = 'Screwy'",
				new Object[] { File.createTempFile("screwy", ".jpg").getPath() });
		open();
		// Row 0 of the unfiltered list is a built-in drink with its ingredients link hidden.
		View reused = pick.getAdapter().getView(0, null, pick);
		assertEquals(View.INVISIBLE, reused.findViewById(R.id.ing).getVisibility());
		((EditText) sel.findViewById(R.id.searchText)).setText("Screwy");
		// Reusing that view for the cocktail must make the link visible again with its label, so a
		// recycled row does not keep the hidden state.
		ing = (TextView) pick.getAdapter().getView(0, reused, pick).findViewById(R.id.ing);
		assertEquals(View.VISIBLE, ing.getVisibility());
		assertEquals("Ingredients", ing.getText().toString());
	}
}
