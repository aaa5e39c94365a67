package sober.app;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;

/* 
 * User preferences
 * Here the settings code is held. This involves choosing type of settings, for example email, 
 * and what to do in each
 */

public class settings extends PreferenceActivity {
   
	/**
	 * Name of the shared preferences file that the reset handler below writes into.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
	
	//All the preferences
	private Preference resetData;
	private Preference email;
	private Preference share_app;
	private Preference rate_app;
	private Preference feedback_email;
	private Preference legal;
	private Preference site;
	private DataBaseHelper myDbHelper;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // Set before anything else, so whoever started this screen gets result code 2 however it
	    // is left.
	    setResult(2);
	    //Load all the preferences for the settings handle
	    addPreferencesFromResource(R.xml.settings);
		// Each key must match a key in R.xml.settings; a missing key gives null, and setting its
		// click listener below then throws. The legal field is looked up under "legalNot".
		resetData = findPreference("resetData");
		email = findPreference("email");
		share_app = findPreference("share_app");
		rate_app = findPreference("rate_app");
		feedback_email = findPreference("feedback_email");
		legal = findPreference("legalNot");
		site = findPreference("site");
		
		//DataBase handle
   		myDbHelper = new DataBaseHelper(this);
   		myDbHelper.openDataBase();
	    // Final so the anonymous listeners below can use it; the email and reset handlers share
	    // this one open database.
	    final SQLiteDatabase myDataBase = myDbHelper.getWritableDatabase();
	    
		// Inside the anonymous listeners "this" is the listener, so the dialogs need this captured
		// Context.
		final Context activity = this;
		
		//What to do when choosing the legal notice
		legal.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			//Popup a dialog, telling the user the legal notice
			public boolean onPreferenceClick(Preference preference) {
				AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
					alertDialog.setTitle("Legal Notice");
					alertDialog.setMessage("This application does NOT serve as LEGAL ADVICE.\n " +
							"It is for entertainment and basic information only." +
							"\nThe actual alcohol level in your blood consists," +
							" in addition to the calculated factors in this application," +
							" on a variety of other significant factors, such as your genetic makeup, your health," +
							" and recent consumption of other foods and drinks.\n" +
							" The suggested activity is a mere recommendation for an average person only.\n" +
							"Do not rely on these results to drive or work.");
					alertDialog.setIcon(R.drawable.warning);
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) {
					    }
					});
					alertDialog.show();
				// Returning false tells Android the click was not fully handled, so the
				// preference's own default click handling still runs.
				return false;
			}
		});
		
		//What to do when clicking on the site
		site.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				//Going to the site
				String url = "http://www.host.example";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				return false;
			}
		});
		
		
		//What to do when sending us an email for support
		feedback_email.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				//Creating an intent asking for sopport email
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				String[] sendTo={"contact@mail.example"};
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, sendTo);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "How dare you not put my favorite beer?!?!");
				startActivity(Intent.createChooser(emailIntent, "Send us an email"));
				return false;
			}
		});
		
		//What to do when clicking to rate the app
		rate_app.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			//Taking the user to the market
			public boolean onPreferenceClick(Preference preference) {
				Intent goToMarket = new Intent(Intent.ACTION_VIEW)
			    .setData(Uri.parse("market://details?id=sober.app"));
				startActivity(goToMarket);
				return false;
			}
		});
		
		//What to do when sharing the app
		share_app.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				
			public boolean onPreferenceClick(Preference preference) {
				//Opening a dialog with a text sharing intent
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "SoberApp");
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Check out SoberApp - The best app for those who like their coffee Irish! Download it at  - "+"https://market.android.com/details?id=sober.app");
				 
				startActivity(Intent.createChooser(shareIntent, "Hmm..."));
				return false;
			}
		});
		
		//What to do when sending an email with custom drinks
		email.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			//Sending an email with the custom drinks created by the user
			public boolean onPreferenceClick(Preference preference) {
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				String[] sendTo={"contact@mail.example"};
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, sendTo);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Drinks suggestions");

				String names="";
				// Only rows with user = 1 are listed, while the reset below also removes user = 2
				// rows. Each line reads name(alc%), e.g. name "Stout" with alc 4.2 gives
				// "Stout(4.2%)" and a newline.
				Cursor drinkNames = myDataBase.rawQuery("SELECT * FROM drinks WHERE user = 1", null);
				// With no matching rows the body is just the header line, with no list after it.
				if (drinkNames.moveToFirst()) {
					// After moveToFirst, getCount steps with moveToNext visit every row exactly
					// once.
					for (int i=0; i<drinkNames.getCount(); i++) {
						names+= drinkNames.getString(drinkNames.getColumnIndex("name"))+"("+drinkNames.getDouble(drinkNames.getColumnIndex("alc"))+"%)"+"\n";
						drinkNames.moveToNext();
					}
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "How could you miss those?!? Here's the list -\n"+names);
				}
				else {
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "How could you miss those?!? Here's the list -");
				}
				drinkNames.close();
					startActivity(Intent.createChooser(emailIntent, "Send us an email"));
				return false;
			}
		});
		
		//What happens when reseting the data to default
		resetData.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					
			//Creating a dialog asking if sure
			public boolean onPreferenceClick(Preference preference) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("Warning!");
				builder.setMessage("Are you sure you wish to reset the data to default?");
				builder.setIcon(R.drawable.x);
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					
					//If yes, removing all the custom drinks
					public void onClick(DialogInterface dialog, int id) {
						// Only drinks with user 1 or 2 are deleted; rows with any other user value
						// stay and only have their push_up zeroed below.
						myDataBase.delete("drinks", "user = 1 OR user = 2" ,null);
						// The ing and history tables are emptied completely, with no condition.
						myDataBase.delete("ing", null ,null);
						myDataBase.delete("history", null ,null);
						
						//Making the favorites go to default
						ContentValues tempUpdate = new ContentValues();
				   	   	tempUpdate.put("push_up", 0);
				      	// A failed update is only logged; the preference reset below still runs.
				      	try {
				      		myDataBase.update("drinks",tempUpdate, "_id > 0",null);
				      	}
				      	catch (Exception e) {
				      		Log.e("DB Error", e.toString());
				      		e.printStackTrace();
				      	}
				        // commit writes the values synchronously before the handler returns.
				        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				   		SharedPreferences.Editor editor = settings.edit();
				   		editor.putInt("howFatKG", 0);
				   		editor.putInt("isFemale", 2);
				   		editor.commit();
					}
				});
				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
					
					//Canceling in case don't want it after all
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myDbHelper.close();
	}
}
