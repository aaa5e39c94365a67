/*
 * Shows the user's estimated BAC, read from the starting Intent's extras, against the limit held
 * in main.alcInCon, and offers four actions. Drink More builds random drink combinations from the
 * local database that stay under the limit. The bars button asks for a search radius, and the taxi
 * button searches at once. Both searches start this activity's run() on a worker thread. That
 * thread fills vens and signals a Handler, which shows either the results dialog or an error on
 * the UI thread. The stop flag is shared between the progress dialog's dismiss listener and the
 * handler. Posting to Facebook builds a summary of the drinks and increments a counter in the
 * stats table.
 */
package sober.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class do_drive extends Activity implements Runnable 
{

	/**
	 * Minimum interval between network location updates, in milliseconds (1000 * 60 * 5 = 300000).
	 */
	private static final int FIVE_MINUTES = 1000 * 60 * 5;
	private Context con;
	public foursquare foursquareDialog;
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private Facebook mFacebook;
	private AsyncFacebookRunner mAsyncRunner;
	private SQLiteDatabase myDataBase;
	private DataBaseHelper myDbHelper; 
	private ProgressDialog pd;
	/**
	 * Search radius. The radius dialog sets it in km or miles, in quarter steps. run() then
	 * converts it in place to meters before the bars search, so after a search it holds meters,
	 * and that value is passed to the results dialog.
	 */
	private double radReal;	
	/**
	 * Set true when the user dismisses the progress dialog, so the handler drops a late result
	 * instead of showing it. It is reset to false before each search and after a result is
	 * handled.
	 */
	private boolean stop = false;
	/**
	 * Starts at the coordinates passed in the extras and is replaced by every fix the location
	 * listener delivers. The searches in run() read it.
	 */
	private Location userLoc;
	public venues vens;
	/**
	 * Picks the search in run(): true for the taxi search, false for the bars search. It also
	 * picks the failure message in the handler.
	 */
	private boolean google;
	private Thread squareThread;
	/**
	 * The user's current BAC in percent, read from the "Sum" extra.
	 */
	private double DrunkNow;
	private Runnable run;
	private GoogleAnalyticsTracker tracker;
	private Bundle extras;
	private ArrayList<String> drinksString;
	private TextView sentence;
	private LoginButton mLoginButton;
	private Button mPostButton;
	private SharedPreferences settings;
	private Activity activity;
	private LocationManager locationManager;
	private LocationListener locationListener;
	public boolean timeTO;
	
	public static final String PREFS_NAME = "MyPrefsFile";
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.do_drive);  
        myDbHelper = new DataBaseHelper(this);
        myDbHelper.openDataBase();
        myDataBase = myDbHelper.getWritableDatabase();
        // Kept so the click listeners can start new Threads that execute this activity's run().
        run = this;
	    mFacebook = new Facebook(APP_ID);
	    con = this;
        stop = false;
        activity = this;
	    mAsyncRunner = new AsyncFacebookRunner(mFacebook);
	    mPostButton = (Button) findViewById(R.id.mPostButton);
	    // Restores any saved Facebook session before the auth and logout listeners are registered.
	    SessionStore.restore(mFacebook, this);
	    SessionEvents.addAuthListener(new SampleAuthListener());
	    SessionEvents.addLogoutListener(new SampleLogoutListener());
       // The extras must carry longT, latiT, Sum, drinksString, weight, sex and Contry. onCreate
       // reads them without checking.
       extras = getIntent().getExtras(); 
	   userLoc = new Location("network");
	   userLoc.setLongitude(extras.getDouble("longT"));
	   userLoc.setLatitude(extras.getDouble("latiT"));
	   tracker = GoogleAnalyticsTracker.getInstance();
	   tracker.startNewSession("UA-00000000-0", this);
	   tracker.trackPageView("/DoDrive");
	   DrunkNow = extras.getDouble("Sum");
	   drinksString = extras.getStringArrayList("drinksString");
	   mLoginButton = (LoginButton) findViewById(R.id.login);
	   mLoginButton.init(this, mFacebook);
	   
	   locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
	   // The listener only replaces userLoc. The other callbacks ignore provider and status
	   // changes.
	   locationListener = new LocationListener() {
           public void onLocationChanged(Location location) {
          
			userLoc = location;  
			
           }

           public void onProviderDisabled(String provider) {
           }

           public void onProviderEnabled(String provider) {
           }

           public void onStatusChanged(String provider, int status,
                   Bundle extras) {
           }
       	};  
    	
        // Updates come at most every five minutes or 2000 meters. They are removed in onStop and
        // asked for again in onRestart.
        locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, FIVE_MINUTES , 2000, locationListener);
		
	   sentence = (TextView) findViewById(R.id.sentence);
	   ImageView canPic = (ImageView) findViewById(R.id.canPic);
	   TextView resultText = (TextView) findViewById(R.id.result_text);
	   
	   // Warns when the margin left below the limit is under 0.01 but not exactly zero. For
	   // example, a limit of 0.05 and a BAC of 0.045 leave 0.005, which shows the yellow warning.
	   // The single & evaluates both comparisons.
	   if ((main.alcInCon - DrunkNow < 0.01 
			   & main.alcInCon - DrunkNow != 0)) 
	   {
	   		
		   // The drawable is looked up by its name "att" at runtime rather than through an R
		   // constant.
		   canPic.setImageResource(con.getResources().getIdentifier("att", "drawable", 
				    								con.getPackageName()));
		   sentence.setText("You're approaching the alcohol limit, designate a sober driver!");
		   sentence.setTextColor(Color.YELLOW);
		   resultText.setTextColor(Color.YELLOW);
	   }	
	   else	       
		  sentence.setText(dont_drive.getSentence(true));	  
	   
	   
	   Button drinkMore =(Button) findViewById(R.id.Drink_More);
	   drinkMore.setOnClickListener(new View.OnClickListener() 
	   {
				public void onClick(View v) 
				{	
					// Combinations come from every drink/serving pair in the database, scored with
					// the user's weight and sex from the extras.
					List<type> canDrink = result(combine(),
						    					 DrunkNow, 
						    					 extras.getInt("weight"), 
						    					 extras.getDouble("sex"));
					
					if (canDrink.size() > 0)
					{
						// Entry 1 of canDrink is the empty separator that result() inserts, and
						// fixStrings renders it as "or".
						String[] finalArr = fixStrings(canDrink);
					    Dialog dialogy = new Dialog(con);
					    dialogy.setContentView(R.layout.drink_more_list);
	                    dialogy.setTitle("You may also drink the following -");
					    ListView drinkMoreList = (ListView) dialogy
						    											 .findViewById(R.id.drink_more_list);
	                    ArrayAdapter<String> adapter2 = new ArrayAdapter<String>
						    					      					   (getApplicationContext(), 
														     R.layout.rowlayout2, R.id.label, finalArr);
					
	                    drinkMoreList.setAdapter(adapter2);
	                    dialogy.show();
					}
					else
					{
						AlertDialog alertDialog = new AlertDialog.Builder(con).create();	    
						alertDialog.setTitle("Bummer...");
						alertDialog.setButton("OK", new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int which)
									     {return;}}); 
						alertDialog.setIcon(R.drawable.x);
							alertDialog.setMessage("You're approaching the BAC limit, we strongly suggest you avoid drinking alcohol for the time being.");
							alertDialog.show();
					}			
		}});	   
	   
       Button four_square =(Button) findViewById(R.id.fourS);
       four_square.setOnClickListener(new View.OnClickListener() 
       {
			public void onClick(View v) 
			{		
				if (checkLock())
				{
					google = false;
					// The limit is in whole km or miles (16 or 10). The seek bar gets four steps
					// per unit.
					int max = 16;
					if (!main.metricUnits)
						max = 10;
					settings = do_drive.this.getSharedPreferences(
													PREFS_NAME,MODE_PRIVATE );	
					// The saved radius is stored as a count of quarter steps. With nothing saved
					// in metric, the default is 16 / 2 * 4 = 32 steps, so radius(64, 32) opens at
					// 8 km. In miles it opens with radius(40, 20), which is 5 miles.
					radReal = settings.getInt("radius", max / 2 * 4 );
					radius(max * 4, (int) radReal);			
				}
		}});
       
 
	   Button googleB=(Button) findViewById(R.id.taxi);
	   googleB.setOnClickListener(new View.OnClickListener() 
	   {
			public void onClick(View v) 
			{
				if (checkLock())
				{
					google = true;
					// The progress dialog is cancelable. Dismissing it sets stop, so a result that
					// arrives later is discarded.
					pd = ProgressDialog.show(con, "Searching . . ."
											 ,"Looking for nearby taxis  " +
									  "  Powered by Google"
									  , true, true);
					pd.setOnDismissListener(new DialogInterface.OnDismissListener()
					{
						public void onDismiss(DialogInterface dialog) {stop = true;}
					});	
					pd.setIcon(R.drawable.taxi_icon_small);
					stop = false;
					// Each tap starts a new thread. The field keeps only the latest one.
					squareThread = new Thread(run);
					squareThread.start();		
				}
	   }});
	   
	   String Contry = extras.getString("Contry");
	   TextView conBAC = (TextView) findViewById(R.id.conBAC);
	   TextView yourBAC = (TextView) findViewById(R.id.yourBAC);
	   // round() truncates, so a BAC of 0.0456 is shown as 0.045.
	   yourBAC.setText("Your BAC level is " + Double.toString(round(DrunkNow, 3)) + "%");
	   
	   // The Contry value "none" means no country was chosen, so the limit is described as
	   // user-set.
	   if (Contry.equals("none"))
		   conBAC.setText("The BAC limit you've set is " + main.alcInCon + "%");
	   else
	   {
		   if (Contry.equals("United States"))
			   Contry = "The US";
		   else if (Contry.equals("United Kingdom"))
			   Contry = "the UK";	  
		   	conBAC.setText("The BAC limit in " + Contry + " is " + main.alcInCon + "%");
	   }	  
	   mPostButton.setOnClickListener(new View.OnClickListener() 
	   {
		   public void onClick(View view) {postOnWall();}
	   });    
 }
	
    /**
     * Parses a Google Places search response. For each item in "results" it reads the coordinates,
     * name and reference, then calls getTaxiV, which makes one more network request per item. Only
     * non-null venues are kept. It returns true when at least one venue was added.
     */
    private boolean getVenuesGo(String placesJson)
    {    	
    	// An empty response string gives false without any parsing.
    	if (placesJson.equals(""))
    		return false;
    	    
    	vens = new venues();
    	
    	// Enter is never reset inside the loop. Once an item lacks geometry, that item and every
    	// later one are skipped.
    	boolean Enter = true;
    	JSONObject json = null;
		try {json = new JSONObject(placesJson); } 
		catch (JSONException e1) 
		{
			Enter = false;
			e1.printStackTrace();
		}

		JSONArray JvenueS = null;
		// If parsing failed, json is null here. The NullPointerException is caught, and Enter ends
		// up false.
		try {JvenueS = json.getJSONArray("results");} 
		catch (Exception e1) 
		{
			Enter = false;
			e1.printStackTrace();
		}
		if (Enter)
		{
			for (int g = 0; g < JvenueS.length(); g++)
			{
				JSONObject Jloc = null ;
				try { Jloc = JvenueS.getJSONObject(g).getJSONObject("geometry"); }
				catch (JSONException e1) 
				{
					Enter = false;
					e1.printStackTrace();
				}	
				if (Enter)
				{				
					double lng = 0;
					try {lng = Double.valueOf(Jloc.getJSONObject("location").getString("lng"));} 
					catch (Exception e) {e.printStackTrace();}
					double lat = 0;
					try {lat = Double.valueOf(Jloc.getJSONObject("location").getString("lat"));} 
					catch (Exception e) {e.printStackTrace();}
										
					// The location is built from the venue's coordinates together with the user's
					// current position.
					location locy = new location(lat, lng, userLoc.getLatitude(),
													   userLoc.getLongitude());	
					
					String name = "None";
					try {name = JvenueS.getJSONObject(g).getString("name");} 
					catch (Exception e) {e.printStackTrace();}
					String reference = "None";
					try {reference = JvenueS.getJSONObject(g).getString("reference");} 
					catch (Exception e) {e.printStackTrace();}
					
					venue ven =	getTaxiV(name,
									 		  locy,
									 		  reference);
					if (ven != null)
					{
						vens.vens.add(ven);	
					}
										
				
				}
			}
		}
		// This also returns false when parsing failed, because vens was replaced with an empty
		// collection above.
		if (vens.vens.size() == 0)
			return false;
		else
			return true;
	 }
 	
	
	/**
	 * Parses a Foursquare explore response from response.groups[0].items. Each item supplies a
	 * venue, its location, its first category and the item's first tip. Optional fields fall back
	 * to placeholder text when missing. It returns true when at least one venue was added.
	 */
	private boolean getVenuesFS(String placesJson)
	{
	
		if (placesJson.equals(""))
			return false;
		
		 vens = new venues();
		 
		 // Only a missing venue or location clears Enter. Like the loop in getVenuesGo, it stays
		 // cleared, so every later item is skipped as well.
		 boolean Enter = true;
		JSONObject json = null;
		try {json = new JSONObject(placesJson); } 
		catch (JSONException e1) 
		{
			Enter = false;
			e1.printStackTrace();
		}

		JSONArray JvenueS = null;
		try {JvenueS = json.getJSONObject("response").getJSONArray("groups").
							getJSONObject(0).getJSONArray("items");} 
		
		catch (Exception e1) 
		{
			Enter = false;
			e1.printStackTrace();
		}
		
		if (Enter)
		{
			for (int g = 0; g < JvenueS.length(); g++)
			{
				JSONObject Jvenue = null ;
				try { Jvenue = JvenueS.getJSONObject(g).getJSONObject("venue"); }
				catch (JSONException e1) 
				{
					Enter = false;
					e1.printStackTrace();
				}	
				JSONObject Jloc = null;
				// When Jvenue is null, the NullPointerException is caught here.
				try { Jloc = Jvenue.getJSONObject("location"); } 
				catch (Exception e1) 
				{
					Enter = false;
					e1.printStackTrace();
				}
				JSONObject Jimage = null;
				try { Jimage = Jvenue.getJSONArray("categories").getJSONObject(0);}  
				catch (Exception e1) {	e1.printStackTrace();}
				 
				JSONObject Jtips = null;
				// The tips sit on the item, not on the venue. When an item has none, Jtips stays
				// null, and the default tips text below is kept.
				try { Jtips = JvenueS.getJSONObject(g).getJSONArray("tips") 
															  .getJSONObject(0); }  
				catch (JSONException e1){e1.printStackTrace();}			
				
				String address = "None";
				try {address = Jloc.getString("address");} 
				catch (Exception e) {e.printStackTrace();}
				String city = "None";
				try {city = Jloc.getString("city");} 
				catch (Exception e) {e.printStackTrace();}
				String state = "None";
				try {state = Jloc.getString("state");} 
				catch (Exception e) {e.printStackTrace();}
				String country = "None";
				try {country = Jloc.getString("country");} 
				catch (Exception e) {e.printStackTrace();}
				long distance = 0;
				try {distance = Jloc.getLong("distance");} 
				catch (Exception e) {e.printStackTrace();}
				double lng = 0;
				try {lng = Jloc.getDouble("lng");} 
				catch (Exception e) {e.printStackTrace();}
				double lat = 0;
				try {lat = Jloc.getDouble("lat");} 
				catch (Exception e) {e.printStackTrace();}
				
				// This stays null when the venue has no category.
				String image_id = null;
				try {image_id = Jimage.getString("id");} 
				catch (Exception e) {e.printStackTrace();}

				
				location locy = new location(address, city, state, country, lat, 
										 			lng, distance);	
								
				
				String name = "None";
				try {name = Jvenue.getString("name");} 
				catch (Exception e) {e.printStackTrace();}
				String URL = "None";
				try {URL = Jvenue.getString("url");} 
				catch (Exception e) {e.printStackTrace();}
				String id = "None";
				try {id = Jvenue.getString("id");} 
				catch (Exception e) {e.printStackTrace();}
				String realPhone = "None";
				try {realPhone = Jvenue.getJSONObject("contact").getString("phone");} 
				catch (Exception e) {e.printStackTrace();}			
				String contact_phone = "Not listed";
				try {contact_phone = Jvenue.getJSONObject("contact").getString("formattedPhone");} 
				catch (Exception e) {e.printStackTrace();}
				String specials_message = "There aren't any specails available for this bar.";
				try {specials_message = Jvenue.getJSONArray("specials").getJSONObject(0)
																    .getString("message");} 
				catch (Exception e) {e.printStackTrace();}	
				String tips = "There aren't any comments available for this bar";
				try {tips = Jtips.getString("text");} 
				catch (Exception e) {e.printStackTrace();}
				
				// The fields above are still read for a skipped item, but no venue is added for
				// it.
				if (Enter)
				{  
				    venue ven = new venue(name,	id, contact_phone, specials_message,
												 	 locy, image_id, tips,
												 	 realPhone, URL);
					vens.vens.add(ven);			
				}
			}
		}
		if (vens.vens.size() == 0)
			return false;
		else
			return true;
	}
	 
	 
	
	
    /**
     * Any nDecimals other than 1 or 2 uses three decimals. The value is cut toward zero, so
     * round(0.0789, 2) gives 7.89 → 7 → 0.07.
     */
    public static double round(double d, int nDecimals) {  
    
	    int nInt; 
	   
    	if (nDecimals == 1)
    		nInt = 10;
    	else if (nDecimals == 2)
    		nInt = 100; 
    	else  
    		nInt = 1000; 
		// truncates rather than rounds
		int ix = (int) (d * nInt); 
		return ix / (double) nInt; }  
	  

	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		  // Passes the login activity's result to the Facebook SDK so that authorization can
		  // complete.
		  mFacebook.authorizeCallback(requestCode, resultCode, data);
	  }

	  public class SampleAuthListener implements SessionEvents.AuthListener {

		  public void onAuthSucceed() {
		  }

		  public void onAuthFail(String error) {
			  Toast.makeText(con, 
						"Login Failed: " + error, 
						Toast.LENGTH_SHORT)
						.show();
		  }
	  }
	  
	  public class SampleLogoutListener implements SessionEvents.LogoutListener {
		  public void onLogoutBegin() {
		  }
		  
		  public void onLogoutFinish() {
			  Toast.makeText(con, 
						"You have logged out! ", 
						Toast.LENGTH_SHORT)
						.show();
		  }
	  }

	  
	  /**
	   * Builds the Facebook feed post from the drinks list, counts the post in the stats table,
	   * and opens the SDK's publish dialog.
	   */
	  public void postOnWall() 
	  {
		  String name = "I can drive!";  
		  String description;
		  
		  // Duplicates are merged into counted entries first. This rewrites drinksString, so the
		  // given list is put back once the text is built and a second post reads it again.
		  ArrayList<String> given = new ArrayList<String>(drinksString);
		  if (drinksString.size() > 1)
			  delDupStrings();
		  
		  Bundle params = new Bundle();
		  // With drinks ["beer", "beer", "wine"], the merged list is ["2 beer", " a wine"]. The
		  // loop and the " and " join give "2 beer,  and  a wine".
		  if (drinksString.size() != 0)
		  {
			  String drinks = "";
			  
			  for (int g = 0; g < drinksString.size()-1; g++)
				 drinks += drinksString.get(g) + ", ";
			  if (drinksString.size() > 1)
				  drinks += " and ";
			  drinks += drinksString.get(drinksString.size()-1);
			  description = "I've drank " + drinks + "!" ; 
			  		  
		  }	
		  else
		  {
			  description = "I haven't had a single drop of alocohl! I'm cool!";
		  }
		  drinksString = given;
		  
		  params.putString("name", name);
		  params.putString("link", "http://www.facebook.com/apps/application.php?id=" + APP_ID);
		  params.putString("description",description);		 
		  params.putString("picture", "http://i55.tinypic.com/2w6vv61.png");	  
		
		  // The counter is raised when the dialog opens, whether or not the user actually
		  // publishes. The first row's value plus one is written to every row with _id > 0.
		  Cursor statiS = myDataBase.rawQuery("SELECT * FROM stats", null);	
	    	if (statiS.moveToFirst())
	    	{
	    		ContentValues values = new ContentValues();		          
		        values.put("FbPosts", statiS.getInt(statiS.getColumnIndex("FbPosts")) + 1);
		    		    	  	
		    	try 
				  {
		    		myDataBase.update("stats", values,
		     	    		               "_id > 0",
		     	    		               null);	
				
				  }
				      catch (Exception e)
				      {
					    Log.e("DB Error", e.toString());
					    e.printStackTrace();
				      }
	    	} 		  
	    	statiS.close();
		  // SampleDialogListener receives the dialog's outcome.
		  mFacebook.dialog(con, "stream.publish", params, new SampleDialogListener());
	  }
	  
	  public class SampleDialogListener extends BaseDialogListener {

		  /**
		   * If the session is not valid, the listener simulates a tap on the login button. A
		   * returned post_id means the post was made, and the post is then fetched asynchronously.
		   */
		  public void onComplete(Bundle values) {
			  if (!mFacebook.isSessionValid()) 
				  mLoginButton.performClick();
			  final String postId = values.getString("post_id");
			  if (postId != null) 
			  {
				  Log.d("Facebook-Example", "Dialog Success! post_id=" + postId);
				  mAsyncRunner.request(postId, new WallPostRequestListener());
			  } else {
				  Log.d("Facebook-Example", "No wall post made");
			  }
		  }
	  }
	  
	  public class WallPostRequestListener extends BaseRequestListener {

		  /**
		   * The fetched post is not used.
		   */
		  public void onComplete(final String response, final Object state) {
		  }
	  }
	  
	  /**
	   * Requests the Places details for one result. It returns null when the response is empty,
	   * cannot be parsed, or has no formatted_phone_number, so taxis without a phone number are
	   * dropped. It also sets the address on the given location object.
	   */
	  public venue getTaxiV(String name, 
							location locy, String reference)
	  {
		  String GetTaxi = main.readPlaces("https://maps.googleapis.com/maps/api/place/" +
				    			"details/json?reference=" + reference + "&sensor=true" +
				    			"&key=YOUR_GOOGLE_PLACES_API_KEY");
		  venue ven = null;
		  
		  if (GetTaxi.equals(""))
			  return ven;
		  else
		  {
			  JSONObject JvenueS;
			try { JvenueS = new JSONObject(GetTaxi).getJSONObject("result");}
			catch (JSONException e) 
			{
				return ven;
			}
			  String address = "None";
				  // The address is the first address component's short name followed by the
				  // vicinity text.
				  try {address = JvenueS.getJSONArray("address_components").
						   getJSONObject(0).getString("short_name") + " " +
						   JvenueS.getString("vicinity");} 
				  catch (Exception e) {e.printStackTrace();}
				  // A missing phone number returns null at once, unlike the other fields, which
				  // keep their defaults.
				  String formatted_phone_number = "None";
				  try {formatted_phone_number = JvenueS.getString("formatted_phone_number");} 
				  catch (Exception e) {e.printStackTrace(); return null;}
				  String rating = "None";	
				  try {rating = JvenueS.getString("rating");} 
				  catch (Exception e) {e.printStackTrace();}
				 
				 	 
					locy.setAddress(address);
					
				    ven = new venue(name, address, formatted_phone_number, locy,rating);
					
					return ven;
		  }
		  
		  
	  }	  
	
	  
	  @Override
	  protected void onStop() {
	    // Queued analytics hits are sent, and location updates stop while the screen is not
	    // visible.
	    super.onStop();
	    tracker.dispatch();
		locationManager.removeUpdates(locationListener);
	  }

	  @Override
	  protected void onRestart() {
	    super.onRestart();
		locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, FIVE_MINUTES , 2000, locationListener);
	  }

	  @Override
	  protected void onDestroy() {
	    super.onDestroy();
		// The database helper opened in onCreate is closed here.
		myDbHelper.close();
	  }
	  
	  /**
	   * Merges repeated entries in drinksString into counted phrases, keeping first-seen order.
	   * For example, ["beer", "wine", "beer"] becomes ["2 beer", " a wine"]. Duplicates are
	   * removed from the current list in place before the field is replaced with the new list.
	   */
	  public void delDupStrings()
	  {
		  ArrayList<String> tempDrinks = new ArrayList<String>();
		  int a,b;
		  
		  int numToDel = drinksString.size();
		  
		  for (a = 0; a < numToDel; a++)
		  {
			  int moneTimes = 0;
			  for (b = a + 1; b < numToDel ; b++)
			  {
				  if (drinksString.get(a).equals(drinksString.get(b)))
				  {
					  moneTimes++;
					  drinksString.remove(b);
					  numToDel--;
					  // The removal shifts the next element into index b, so b is stepped back to
					  // recheck that index. numToDel shrinks to match the list.
					  b -=1;
					  
				  }
			  }
			  if (moneTimes > 0)
				  tempDrinks.add(Integer.toString(moneTimes+1) + " " +
						         drinksString.get(a)); 
			  else
				  tempDrinks.add(" a " + drinksString.get(a)); 
		  }
	      drinksString = tempDrinks;          
	  }
	  
	  /**
	   * Shows the radius picker. The seek bar counts quarter units up to max steps and starts at
	   * start. Confirming saves the choice and starts the bars search. The settings field must
	   * already be set, which the bars button does before calling this.
	   */
	  private void radius(int max, int start)
	  {
		  final Dialog dialog = new Dialog(con);
		  dialog.setContentView(R.layout.pick_radius);
		  dialog.setCancelable(true);
	      SeekBar seekRad = (SeekBar) dialog.findViewById(R.id.seekBar1);
	       final TextView radText = (TextView) dialog.findViewById(R.id.radText);
	       seekRad.setMax(max);
	       if (main.metricUnits) 
			  radText.setText(fromTo(start) + " km");
	       else
	    	   radText.setText(fromTo(start) + " miles");
			  seekRad.setProgress(start);
			  radReal = fromTo(start);
	      seekRad.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
	      {
			 
			public void onStopTrackingTouch(SeekBar seekBar) {}
				
			public void onStartTrackingTouch(SeekBar seekBar) {}
				
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
			{
				// Step 0 is pushed up to 1, so the smallest radius is 0.25 km or mile.
				if (progress == 0)
				{
					seekBar.setProgress(1);
					progress = 1;
				}	
			    
			    if (main.metricUnits) 
					  radText.setText(fromTo(progress) + " km");
			      else
			    	  radText.setText(fromTo(progress) + " miles");
				  
			      radReal = fromTo(progress);	  
				
	      }}); 	
	    
	      Button button = (Button) dialog.findViewById(R.id.button1);
	      button.setOnClickListener(new View.OnClickListener() 
	      {
			public void onClick(View view) 
				{ 		
					 SharedPreferences.Editor editor = settings.edit();  
			    	 // The radius is saved back as a step count, so 2.25 is stored as 9 and
			    	 // reopens at the same position.
			    	 editor.putInt("radius",(int) (radReal / 0.25));  
			         editor.commit();  
					 pd = ProgressDialog.show(con, "Searching . . .",
							  				 "Looking for nearby bars" +
							  				 "    Powered by FourSquare"
							  				 , true, true);
					pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {stop = true;}
					});
					pd.setIcon(R.drawable.bars);
					// The flag is cleared before the thread starts so that an earlier cancel does
					// not suppress this result.
					stop = false;
					squareThread = new Thread(run);
					squareThread.start();	
					dialog.dismiss();
		  }
		  });	      
	      
	      dialog.show(); 	
	  }
	  
	  // Seek bar steps are quarters of a km / mile
	  private double fromTo(int num)
      {
      	// For example, step 9 gives 2 whole units and 1 quarter, which is 2.25.
      	int wholeUnits = num / 4;
      	int quarters = num % 4;
      	return wholeUnits + (0.25 * quarters);
      }

	/**
	 * Runs on a worker thread, so the network reads and JSON parsing stay off the UI thread. It
	 * writes vens and then signals the handler with what 0 on success or 1 on failure.
	 */
	@Override
	public void run() {	
		
		String placesJson;
		boolean success;
		Log.d("loc", "Latitude" + userLoc.getLatitude() );
		Log.d("loc", "Longitude" + userLoc.getLongitude());
		// The taxi search uses a fixed 10000 m radius and ignores radReal.
		if (google)
		{
			placesJson = main.readPlaces("https://maps.googleapis.com/maps/api/place/search/json?" +
			  "location=" + userLoc.getLatitude()  + "," + 
			  userLoc.getLongitude() +
			  "&name=taxi" +
			  "&radius=10000" +
			  "&language=en" +
			  "&sensor=true" +
			  "&key=YOUR_GOOGLE_PLACES_API_KEY");	 
			
			success = getVenuesGo(placesJson);
		}
		else
		{
			// Converts to meters in place. For example, 5 km becomes 5000, and 5 miles becomes 5 *
			// 1.6 * 1000 = 8000.
			if (main.metricUnits)
				radReal *= 1000;
			else
				radReal = radReal * 1.6 * 1000;
			
			placesJson = main.readPlaces("https://api.foursquare.com/v2/venues/explore?ll=" +
					userLoc.getLatitude() + "," + userLoc.getLongitude() +
					"&section=drinks" + 
					"&radius=" + radReal +
					"&limit=30" +
					"&client_id=YOUR_FOURSQUARE_CLIENT_ID" +
					"&client_secret=YOUR_FOURSQUARE_CLIENT_SECRET"); 
			
			success = getVenuesFS(placesJson);
		}
		if(success)
		{
			handler.sendEmptyMessage(0);
		}
		else
			handler.sendEmptyMessage(1);
	}
	
	 /**
	  * Created as a field initializer, so it is bound to the thread that constructs the activity.
	  * Messages from run() are handled there, where dialogs can be shown.
	  */
	 private Handler handler = new Handler() {

		   @Override
		   public void handleMessage(Message msg) 
		   {
			   
		     if (msg.what == 0)
		     {  
		       // If stop is true, the user cancelled the progress dialog, so the results are
		       // dropped and the flag is cleared for the next search.
		       if (!stop)
		       {	 
		    	   try 
		    	   {  			   
					 	pd.dismiss();
					 	foursquareDialog = new foursquare(con, activity, google,
																radReal);	
				    	foursquareDialog.buildDialog(vens);
				    	foursquareDialog.show();
				    	// Closing the results dialog resets stop.
				    	foursquareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								stop = false;
							}
						});				    	
		    	   } 
		    	  
		    	   catch (Exception e1) 		    	   
		    	   {
		    		   e1.printStackTrace();
					}		   
			   }   
		      else 
		    	  stop = false;
		    } 
		     
		   else 
		   {	  
				// On failure, the progress dialog is closed and an alert is shown whose text
				// depends on which search ran.
				try {				
					pd.dismiss();
					stop = false;
					AlertDialog alertDialog = new AlertDialog.Builder(
							con).create();	    
					alertDialog.setTitle("Bummer...");
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() 
							{ public void onClick(
									DialogInterface dialog,
									int which) 	{return;}});
				
					alertDialog.setIcon(R.drawable.x);
					if (google)
						alertDialog.setMessage("Couldn't find any nearby Taxi");
					else					
						alertDialog.setMessage("Couldn't find any nearby bars, try expanding the radius of the search.");
					alertDialog.show();
					
				} catch (Exception e1) 	{ e1.printStackTrace();}
		  }
	 }
	  };
	  
	  public void requestStop()
	  {
		  stop = true;
	  }
	  
	  /**
	   * Returns false and explains why when there is no user location. The message depends on
	   * whether the network provider is enabled.
	   */
	  private boolean checkLock()
	  {
		  if (userLoc == null)
		  {
			    AlertDialog alertDialog = new AlertDialog.Builder(con).create();	    
				alertDialog.setTitle("Location Services Unavailable");
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog,
									    int which)	{return;}});
							
				 alertDialog.setIcon(R.drawable.x);
				 
				 if( ! locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER ))
				 {	  
					 alertDialog.setMessage("Location services are disabled. Please enable them via settings.");
				 }
			  else
			  {
				 alertDialog.setMessage("Could not find your current location. Please try again later.");
			  }
				 alertDialog.show();
				 
			  return false;  
		  }
		  
		  return true;
	  }
	  
	  @Override
	    public boolean onCreateOptionsMenu(Menu menu) 
	    {
	        getMenuInflater().inflate(R.menu.dont_drive_menu, menu);
	        return true;
	    }
	    
	  @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Log off only acts when a Facebook session is valid, by simulating a tap on the login
	        // button. The item is still passed to the superclass.
	        switch (item.getItemId()) {
	            case R.id.log_off:
	    	    	if (mFacebook.isSessionValid())
	    	    		mLoginButton.performClick();
	                break;
	            default:
	                break;
	        }
	        return super.onOptionsItemSelected(item);
	    }
	  	  
	  /**
	   * Expands every row of general_drinks into one drink per matching serving size, using the
	   * drink's alcohol value, its name and the serving.
	   */
	  public List<drink> combine()
	  {			
			List<drink> drinks = new ArrayList<drink>();
			Cursor drinkNames = myDataBase.rawQuery("SELECT * FROM general_drinks" , null);
			if (drinkNames.moveToFirst())
			{
				for (int i = 0; i < drinkNames.getCount(); i++)
				{
					
					// The LIKE pattern matches any amounts row whose code contains the number as a
					// substring. For example, amount 1 matches codes 1, 12 and 21.
					Cursor drinkAmm = myDataBase.rawQuery("SELECT * FROM " +
										 "amounts WHERE code like '%" +
					  					  drinkNames.getInt(
					  					 	drinkNames.getColumnIndex("amount")) +
					  					 "%'" ,null);
					
					if (drinkAmm.moveToFirst())
					{
							
						for (int j = 0; j < drinkAmm.getCount() ; j++)
						{		
							// Rows with an amount of -1 are skipped.
							if (drinkAmm.getInt(drinkAmm.getColumnIndex("amount")) != -1)
							{
								amount amm;
								// The metric setting picks the amount column, and otherwise the
								// amountOz column.
								if (main.metricUnits)
								{
									amm = new amount(drinkAmm.getInt(
											drinkAmm.getColumnIndex("amount")), 
											drinkAmm.getString(drinkAmm.getColumnIndex("name")),
											false);
								}
								else
								{
									amm = new amount(drinkAmm.getInt(
												drinkAmm.getColumnIndex("amountOz")), 
												drinkAmm.getString(drinkAmm.getColumnIndex("name")),
												false);
								}								
									drinks.add(new drink(
											drinkNames.getDouble(drinkNames.getColumnIndex("alc")),  
				                            drinkNames.getString(drinkNames.getColumnIndex("name")), 
				                            amm));
							}
							drinkAmm.moveToNext();
								
						}
					}
					drinkAmm.close();
					drinkNames.moveToNext();
				}
			}
			
			drinkNames.close();
			return drinks;
	  } 
	  
	  /**
	   * Makes two random attempts to fill the margin left under the limit and returns 0, 1 or 3
	   * entries. With three, the middle one is an empty separator.
	   */
	  public List<type> result(List<drink> drinks, double addToDrunk, int weighty, double sex)
	  {
		  
		 List<type> canDrink = new ArrayList<type>();
		 
		 for (int j = 0; j < 2; j++)
		 {
			type tempType = new type();
			// The shuffle reorders the caller's list, so each attempt tries drinks in a different
			// order.
			Collections.shuffle(drinks);
			double added = 0;
			double formFor;
			
			for (int i = 0; i < drinks.size(); i++)			
			{
				formFor = main.theFormula(drinks.get(i) , weighty, sex); 
				
				
				// A drink is taken only if the running total stays strictly below the margin. With
				// a limit of 0.05 and a BAC of 0.02, the margin is 0.03. Two drinks of 0.012 bring
				// the total to 0.024, and 0.034 ≥ 0.03 then stops the loop.
				if (((formFor + added) < main.alcInCon - addToDrunk))
				{ 
					tempType.drinks.add(drinks.get(i));
					added += formFor;
					
					if (0.01 + added >= main.alcInCon - addToDrunk)
						break;
				}	
			}
				
			
			
			// Attempts that fit nothing are dropped, and a second attempt equal to the first is
			// not added.
			if ( added > 0)
			{
				if (canDrink.size() > 0)
				{
					if (!checkDouble(canDrink, tempType))
						canDrink.add(tempType);
				}
				else
					canDrink.add(tempType);				
			}			
		 }
		
		 // empty entry at index 1 is shown as the "or" separator
		 if (canDrink.size() > 1)
			 canDrink.add(1,new type());
		 
		 return canDrink;
		 
	  }
	  
	 /**
	  * Returns true when some stored combination has the same number of drinks, and every drink in
	  * tempType matches one by name and serving amount.
	  */
	 public boolean checkDouble(List<type> canDrink, type tempType)
	 {
		
		int mone = 0;
		
		for(int i = 0; i < canDrink.size(); i++)	
		{
			if (canDrink.get(i).drinks.size() == tempType.drinks.size())
			{
				mone = 0;
				for (int e = 0; e < tempType.drinks.size(); e++)
				{
					for (int g = 0; g < tempType.drinks.size(); g++)
					{
						// The names are compared with ==. That matches here because both lists
						// hold drink objects taken from the same list given to result().
						if (tempType.drinks.get(e).name == canDrink.get(i).drinks.get(g).name
								&&	tempType.drinks.get(e).selectedAm.amount == 
									canDrink.get(i).drinks.get(g).selectedAm.amount)
						{
							mone++;
							if (mone == tempType.drinks.size())
								return true;
						}
					}					
				}
			}
			
		}
		
		return false;
	 }
	 
	 /**
	  * Turns each combination into a sentence, with the unit chosen by the metric setting. Entry 1
	  * becomes the "or" separator.
	  */
	 private String[] fixStrings(List<type> canDrink)
	 {
		 String[] finalArr;
		 String mlOrOz;
		 
		 if (main.metricUnits)
		 {
				mlOrOz = "ml";
		 }
		 else
		 {
			 mlOrOz = "oz";
		 }
		 
		 finalArr = new String[canDrink.size()];
		
		 for (int position = 0; position < canDrink.size(); position++)
		 {
			 // Every other entry holds at least one drink, because result() keeps only attempts
			 // that added one.
			 if (position != 1)
			 {
			  	drink temp = canDrink.get(position).drinks.get(0);
				String drinks = "A " + temp.selectedAm.name.toLowerCase() + 
				"(" + Double.toString(temp.selectedAm.amount) + " " + 
				mlOrOz + ") of " + temp.name;
				
			 	// The middle drinks are joined with commas, and the last one with " and ". A
			 	// single-drink entry ends without a period.
			 	for (int g = 1; g < canDrink.get(position).drinks.size()-1; g++)
			 	{
			 		temp = canDrink.get(position).drinks.get(g);
			 		drinks += ", a " + temp.selectedAm.name.toLowerCase() + "(" + 
					Double.toString(temp.selectedAm.amount) + " " + mlOrOz + ") of " + temp.name;
			 	}
			 
			 	if (canDrink.get(position).drinks.size() > 1)
			 	{
			 		drinks +=  " and a ";
			 		temp = canDrink.get(position).drinks.get(canDrink.get(position).drinks.size()-1);
			 		drinks +=  temp.selectedAm.name.toLowerCase() + 
			 			"("+ Double.toString(temp.selectedAm.amount) + " " + mlOrOz + ") of " + temp.name + ".";
			 	}
			 	finalArr[position] = drinks;
			 }
			 else
			 {
				 // Only the separator from result() sits at index 1, so its text is fixed.
				 finalArr[1] = "    or - ";
			 }
		 }
		
	 return finalArr;
	 }
}
