/*
 * Shows a user who is over the drink-driving limit how long it will be until they may drive, and
 * offers bar and taxi searches and a Facebook post. onCreate reads the BAC, the country, the
 * location and the drink list from the intent extras, fills the text views and wires up the
 * buttons. Each search button checks that userLoc is set, shows the progress dialog pd and starts
 * a new thread on run(). run() fetches JSON from Foursquare or Google Places, fills vens through
 * getVenuesFS or getVenuesGo, and sends 0 or 1 to handler. The handler dismisses pd and shows a
 * foursquare dialog or a failure alert, unless the stop flag marks the search as cancelled.
 * postOnWall builds text from drinksString and Fhour/Fmin, counts the post in the stats table and
 * opens the Facebook publish dialog.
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
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**************************************** Activity Declaration ****************************************/

public class dont_drive extends Activity implements Runnable{
	
	// Facebook app id
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID"; 
	private LoginButton mLoginButton;
    private Button mPostButton;
	
	private LocationManager locationManager;
	private LocationListener locationListener;
	/**
	 * Stays null when the longT extra is -10000 and no network fix has arrived yet; checkLock
	 * refuses to search in that case, and run() reads it without a null check.
	 */
	private Location userLoc;
	
	/**
	 * Created by each search button before its thread starts, because both handler branches
	 * dismiss it.
	 */
	private ProgressDialog pd;
	
	private Handler handler;
	/**
	 * Set when pd is dismissed (including when the user cancels it) or when requestStop is called;
	 * a success message that arrives while it is true is dropped and the flag is reset.
	 */
	private boolean stop = false;
	
	/**
	 * Replaced by each parse in getVenuesFS or getVenuesGo on the worker thread, then handed to
	 * the foursquare dialog by the handler.
	 */
	public venues vens;
	/**
	 * Names of the drinks taken, from the intent; postOnWall expects at least one entry, since it
	 * always reads the last element.
	 */
	private ArrayList<String> drinksString;
	
	private Facebook mFacebook;
    private AsyncFacebookRunner mAsyncRunner;

    private GoogleAnalyticsTracker tracker;
    
    private TextView timeTo;
    private Context con;
    
    private Activity activity;
    /**
     * Holds this activity as a Runnable so that the click listeners can start threads that execute
     * run().
     */
    private Runnable run;
    
    private TextView sentence;
    
    private SharedPreferences settings;
    public static final String PREFS_NAME = "MyPrefsFile";
    
    /**
     * Search radius in km or miles as chosen on the seek bar; run() multiplies it into metres in
     * place, so the handler passes the metre value to the foursquare dialog.
     */
    private double radReal;
    /**
     * Chooses both the request in run() and the wording of the failure alert in handler: true for
     * the taxi search, false for bars.
     */
    private boolean google;
    
    public foursquare foursquareDialog;
    private Thread squareThread;
    
    /**
     * Zero-padded clock time at which driving becomes allowed, computed in onCreate and reused in
     * the wall post.
     */
    private String Fmin;
    private String Fhour;
    
    public boolean timeTO;

    /**
     * Minimum time between network location updates, in milliseconds; the 2000 passed next to it
     * is the minimum distance in metres.
     */
    private static final int FIVE_MINUTES = 300000;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dont_drive);

		// A thread built from run later executes this activity's run() method.
		run = this;
		
		mFacebook = new Facebook(APP_ID);
		
		tracker = GoogleAnalyticsTracker.getInstance();
        tracker.startNewSession("UA-XXXXXXXX-X", this);
        tracker.trackPageView("/DontDrive");

        // con holds this activity. The handler, the dialogs and the Facebook dialog
        // all use it as their Context.
        con = this;
        this.stop = false;
        
        activity = this;
        
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		mPostButton = (Button) findViewById(R.id.mPostButton);
		sentence = (TextView) findViewById(R.id.sentence);
        // Reloads any saved Facebook session before the login button is set up with the same
        // Facebook instance.
        SessionStore.restore(mFacebook, this);
        SessionEvents.addAuthListener(new SampleAuthListener());
        SessionEvents.addLogoutListener(new SampleLogoutListener());
        
		Bundle extras = getIntent().getExtras();
		
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		mLoginButton = (LoginButton) findViewById(R.id.login);
	    mLoginButton.init(this, mFacebook);
	    
	    userLoc = new Location("network");
	    
	    // A longitude of -10000 means no position was passed in, and leaves userLoc null.
	    if(extras.getDouble("longT") != -10000){
	    	userLoc.setLongitude(extras.getDouble("longT"));
	    	userLoc.setLatitude(extras.getDouble("latiT"));
	    }
	    else userLoc = null;
	    
	    Date curTime = new Date();  
      
	    // Created on the UI thread, so handleMessage runs there even though run() sends its
	    // message from the worker thread.
	    handler = new Handler(){
			@Override
	        public void handleMessage(Message msg) {
				 
				// 0 means run() found at least one venue; any other value leads to the "Bummer"
				// alert.
				if(msg.what == 0){
					if(!stop){
						try{
							// The stop check comes before this dismiss, because dismissing pd also
							// runs its listener, which sets stop; the foursquare dialog's own
							// dismiss listener sets it back to false.
							pd.dismiss();
							
							foursquareDialog = new foursquare(con,activity, google, radReal);
				            foursquareDialog.buildDialog(vens);

				            foursquareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				        		@Override
				        		public void onDismiss(final DialogInterface dialog) {
				        			 	stop = false;
				        		}
				        	});
				            
							foursquareDialog.show();
						}catch(Exception e){
							e.printStackTrace();
						}
					}else{
						stop = false;
					}
				}
				else {
					try{
						 pd.dismiss();
							
						 AlertDialog alertDialog = new AlertDialog.Builder(con).create();
				    	 alertDialog.setTitle("Bummer...");
				    	 alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				             public void onClick(DialogInterface dialog, int which) {
				         	} });
				    	 	
				    	 alertDialog.setIcon(R.drawable.x);
				    	 // google still holds the mode of the search that produced this message.
				    	 if(google)
				    		 alertDialog.setMessage("Couldn't find any nearby Taxi");
				    	 else
				    		 alertDialog.setMessage("Couldn't find any nearby bars, try expanding the radius of the search.");
				    	 	
				    	 alertDialog.show();    
					}catch(Exception e){
						 e.printStackTrace();
					}
				}
			}

		};
	    
		locationListener = new LocationListener() {
			    public void onLocationChanged(Location location) {	
			    	// Called when a new location is found by the network location provider.
			    	userLoc = location;
				}
	
				public void onStatusChanged(String provider, int status, Bundle extras) {}
	
				public void onProviderEnabled(String provider) {}
	
				public void onProviderDisabled(String provider) {}
		  };
		  
		  // Register the listener with the Location Manager to receive location updates	
		  locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, FIVE_MINUTES, 2000, locationListener);
		 
		  drinksString = extras.getStringArrayList("drinksString");
		  	
		  // false selects one of the "you can't drive" lines.
		  sentence.setText(getSentence(false));
		  
		  Button four_square = (Button) findViewById(R.id.fourS);
		  four_square.setOnClickListener(new View.OnClickListener(){
		    		
					@Override
					public void onClick(View v) {
						
						// The seek bar range is max*4 quarter steps: 16 km for metric and 10 miles
						// otherwise.
						int max = 16;
	    				
						if(!checkLock())
	    					return;
						 
						google = false;
						
						if(!main.metricUnits)
    						max = 10;
						
						settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			    		// With no saved radius, the start position is max/2*4; for metric that is
			    		// 32, which fromTo turns into 8 km.
			    		radReal = settings.getInt("radius", max/2 * 4);
						radius(max * 4,(int) radReal);
					}
	    			
	    	});
		 	
		  Button googleB = (Button) findViewById(R.id.taxi);
		  googleB.setOnClickListener(new View.OnClickListener(){
		    		
					@Override
					public void onClick(View v) {
						
						if(!checkLock())
	    					return;
						
						google = true;
						
				    	// The last two true arguments make the dialog indeterminate and
				    	// cancelable, so cancelling it sets stop through the listener below.
				    	pd = ProgressDialog.show(con, "Searching . . .", "Looking for nearby taxis" + "    Powered by Google",true,true);
				    	pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
			        		@Override
			        		public void onDismiss(final DialogInterface dialog) {
			        			 stop = true;
			        		}
			        	});
				    	pd.setIcon(R.drawable.taxi_icon_small);
				    		
    		    	    stop = false;
    		    	    // Each search gets a new Thread, because a Thread cannot be started twice.
    		    	    squareThread = new Thread(run);
			    		squareThread.start();
			    	}
						
			  });
		    
		  	String Contry = extras.getString("Contry");
		
		    TextView countryLim = (TextView) findViewById(R.id.countryLim);
		    TextView yourBAC = (TextView) findViewById(R.id.yourBAC);
		    TextView timeToReal = (TextView) findViewById(R.id.timeToReal);
		    
		    timeTo = (TextView) findViewById(R.id.timeTo);
		    timeTo.bringToFront();
		    
		    
		    double DrunkNow = extras.getDouble("Sum");
		       
		    // num is treated as minutes: a difference of 0.017 gives about 60, which shows as 1H :
		    // 0M.
		    double num = (DrunkNow - main.alcInCon)/0.000283333;
		    // The cast binds before %, so num is truncated to whole minutes first.
		    int min = (int) num%60;
			  int hour = (int) num/60;
			  
			  yourBAC.setText("Your BAC level is " + Double.toString(round(DrunkNow,3))+"%");
		      timeTo.setText("You'll be able to drive in " + Integer.toString(hour) + "H : " + Integer.toString(min) + "M");
		    
		      // "none" means no country was chosen, so the text shows only the limit from
		      // main.alcInCon.
		      if(Contry.equals("none")){
				countryLim.setText("The BAC limit you've set is " + main.alcInCon + "%");
		      }
		      else{
			    	if (Contry.equals("United States"))
			    		Contry = "The US";
			    	else if (Contry.equals("United Kingdom"))
			    		Contry = "the UK";
			    	countryLim.setText("The BAC limit in " + Contry + " is " + main.alcInCon + "%");
		      }
		      
	    int minToD = curTime.getMinutes();
	    int hourToD = curTime.getHours() + hour;
	
	    // Carries an overflow of minutes into the hour: 23:50 plus 1H 20M gives minute 70, which
	    // becomes 10, and hour 25.
	    if((minToD + min) >= 60){
	    	minToD = (minToD + min)%60;
	    	hourToD = hourToD + 1;
	    }
	    else minToD = minToD + min;
	    
	    // Wraps past midnight, so hour 25 becomes 1 and the label reads "01 : 10".
	    if(hourToD >= 24)
	    	hourToD = hourToD%24;
	    
	    Fhour = Integer.toString(hourToD);
	    Fmin = Integer.toString(minToD);
	    
	    // Pads single digits to two places for both the label and the wall post.
	    if(hourToD < 10)
	    	Fhour = "0" + Integer.toString(hourToD);
	    if(minToD < 10)
	    	Fmin = "0" + Integer.toString(minToD);

	    timeToReal.setText("When it'll be " + Fhour + " : " + Fmin);    
	    
	    mPostButton.setOnClickListener(new View.OnClickListener() {     
	    
	            public void onClick(View v) {                        
	                    postOnWall();
	            }
	    });
	 }

	/**
	 * Picks a random line: Math.random() is below 1, so rand falls in 1..9 for state false and in
	 * 1..5 for state true.
	 */
	public static String getSentence(boolean state){
		
		int rand;
		String sentence = "";
		
		if(!state){
			rand = (int)(Math.random() * 9 +1);
			switch(rand){
				case 1:
					sentence = "Better luck next time...";
					break;
				case 2:
					sentence = "Your'e stuck here with us!";
					break;
				case 3:
					sentence = "What was that taxi number again?";
					break;
				case 4:
					sentence = "Really, you can't.";
					break;
				case 5:
					sentence = "Don't say we didn't warn you!";
					break;
				case 6:
					sentence = "Might as well have another drink then...";
					break;
				case 7:
					sentence = "Stick with soda from now on.";
					break;
				case 8:
					sentence = "Nooooo!";
					break;
				case 9:
					sentence = "We hope you brought sleeping bags...";
					break;
				default:
					sentence = "Your'e stuck here with us!";
			}
		}
		
		else{
			rand = (int)(Math.random() * 5 +1);
			switch(rand){
				case 1:
					sentence = "Going home so soon?";
					break;
				case 2:
					sentence = "YEAH!!";
					break;
				case 3:
					sentence = "Have another drink and let someone else do it!";
					break;
				case 4:
					sentence = "But why spoil a good evening?";
					break;
				case 5:
					sentence = "Better lay off the drugs though...";
					break;
				default:
					sentence = "Going home so soon?";
			}
		}
		return sentence;
	}
	
	
	/**
	 * Parses a Google Places search response and returns true only if at least one taxi was kept.
	 * For each result it calls getTaxiV, which makes one more network request, so this must run
	 * off the UI thread.
	 */
	private boolean getVenuesGo(String placesJson){
		
		// An empty string is what main.readPlaces returned here when there was no usable response.
		if (placesJson.equals(""))
			return false;
		
		vens = new venues();
		boolean Enter = true;
		
		JSONObject json = null;
		 
		try {
			json = new JSONObject(placesJson);
		} catch (JSONException e1) {
			Enter = false;
			e1.printStackTrace();
		}
	 		
		JSONArray JvenueS = null;
		try {
			// If parsing failed, json is null, and the NullPointerException thrown here is caught
			// by the broad catch, which leaves Enter false.
			JvenueS = json.getJSONArray("results");
		} catch (Exception e1) {
			Enter = false;
			e1.printStackTrace();
		}
			 
		if(Enter){
			for(int i = 0; i < JvenueS.length(); i++){ 
				
				JSONObject Jloc = null;
				
				try {
					Jloc = JvenueS.getJSONObject(i).getJSONObject("geometry");
				} catch (JSONException e1) {
					Enter = false;
					e1.printStackTrace();
				}
				 
				if(Enter){
					
					double lng = 0;
					try{
						// lng and lat arrive as text and are parsed; a missing or bad value leaves
						// 0.
						lng = Double.valueOf(Jloc.getJSONObject("location").getString("lng"));
					}catch(Exception e){
						e.printStackTrace();
					}
					
					double lat = 0;
					try{
						lat = Double.valueOf(Jloc.getJSONObject("location").getString("lat"));
					}catch(Exception e){
						e.printStackTrace();
					}
		
					// Needs userLoc to be non-null; checkLock makes sure of this before the thread
					// starts.
					location locy = new location(lat,lng,userLoc.getLatitude(),userLoc.getLongitude());
					
					String name = "None";
					try{
						name = JvenueS.getJSONObject(i).getString("name");
					}catch(Exception e){
						e.printStackTrace();
					}
					
					String reference = "None";
					try{
						reference = JvenueS.getJSONObject(i).getString("reference");
					}catch(Exception e){
						e.printStackTrace();
					}
					
					venue ven = getTaxiV(name,locy,reference);
					
					// getTaxiV returns null for results with no details or no phone number, and
					// these are left out.
					if(ven != null)
						vens.vens.add(ven);
							
				}	
			}
			
		}
		
		return (vens.vens.size() != 0);
		
	}
	
	/**
	 * Parses a Foursquare explore response from response.groups[0].items and returns true if at
	 * least one venue was added. Missing optional fields keep their placeholder text or 0.
	 */
	private boolean getVenuesFS(String placesJson){
		if (placesJson.equals(""))
			return false;
		
		vens = new venues();
		boolean Enter = true;
		
		JSONObject json = null;
		 
		try {
			json = new JSONObject(placesJson);
		} catch (JSONException e1) {
			Enter = false;
			e1.printStackTrace();
		}
	 		
		JSONArray JvenueS = null;
		try {
			JvenueS = json.getJSONObject("response").getJSONArray("groups").getJSONObject(0).getJSONArray("items");
		} catch (Exception e1) {
			Enter = false;
			e1.printStackTrace();
		}
			 
		if(Enter){
			for(int i = 0; i < JvenueS.length(); i++){ 
				
				JSONObject Jvenue = null;
				
				try {
					// Enter goes false when an item has no venue or no location, so that item is
					// not added.
					Jvenue = JvenueS.getJSONObject(i).getJSONObject("venue");
				} catch (JSONException e1) {
					Enter = false;
					e1.printStackTrace();
				}
				 
				JSONObject Jloc = null;
				
				try {
					// If Jvenue is null, the exception thrown here is caught as a plain Exception.
					Jloc = Jvenue.getJSONObject("location");
				} catch (Exception e1) {
					Enter = false;
					e1.printStackTrace();
				}
					
				JSONObject Jimage = null;
				
				try {
					// The first category supplies image_id; when it is missing, image_id stays
					// null.
					Jimage = Jvenue.getJSONArray("categories").getJSONObject(0);
				} catch (Exception e1) {

					e1.printStackTrace();
				}
				
				JSONObject Jtips = null;
				
				try {
					// Tips are read from the item itself, not from the venue.
					Jtips = JvenueS.getJSONObject(i).getJSONArray("tips").getJSONObject(0);
				} catch (JSONException e1) {

					e1.printStackTrace();
				}
		
				String address = "None";	 
				
				try{
					address = Jloc.getString("address");
				}catch(Exception e){
					e.printStackTrace();
				}
				
				String city = "None";
					
				try{
					city = Jloc.getString("city");
				}catch(Exception e){
					e.printStackTrace();
				}
				
				String state = "None";
				
				try{
					state = Jloc.getString("state");
				}catch(Exception e){
					e.printStackTrace();
				}
				
				String country = "None";
				
				try{
					country = Jloc.getString("country");
				}catch(Exception e){
					e.printStackTrace();
				}
				
				long distance = 0;
						
				try {
					distance = Jloc.getLong("distance");
				}catch(Exception e){
					e.printStackTrace();
				}
					
				double lng = 0;
				
				try{
					lng = Jloc.getDouble("lng");
				}catch(Exception e){
					e.printStackTrace();
				}
				
				double lat = 0;
				
				try{
					lat = Jloc.getDouble("lat");
				}catch(Exception e){
					e.printStackTrace();
				}
					
				String image_id = null;
				
				try{
					image_id = Jimage.getString("id");
				}catch(Exception e){
					e.printStackTrace();
				}
				
				location locy = new location(address,city,state,country,lat,lng,distance);
				
				String name = "None";
				
				try{
					name = Jvenue.getString("name");
				}catch(Exception e){
					e.printStackTrace();
				}
					
				String URL = "None";
				
				try{
					URL = Jvenue.getString("url");
				}catch(Exception e){
					e.printStackTrace();
				}
					
				String id = "None";
				
				try{
					id = Jvenue.getString("id");
				}catch(Exception e){
					e.printStackTrace();
				}
				
				String realPhone = "None";
				
				try{
					realPhone = Jvenue.getJSONObject("contact").getString("phone");
				}catch(Exception e){
					e.printStackTrace();
				}
				
				String contact_phone = "Not listed";
				
				try{
					contact_phone = Jvenue.getJSONObject("contact").getString("formattedPhone");
				}catch(Exception e){
					e.printStackTrace();
				}
				
				String specials_message = "There aren't any specails available for this bar.";	
				
				try{
					specials_message = Jvenue.getJSONArray("specials").getJSONObject(0).getString("message");
				}catch(Exception e){
					e.printStackTrace();
				}	
				
				String tips = "There aren't any comments available for this bar";	
					
				try{
					tips = Jtips.getString("text");
				}catch(Exception e){
					e.printStackTrace();
				}	
							
				if(Enter){
						venue ven = new venue(name, id, contact_phone, specials_message, locy, image_id,tips, realPhone,URL);
						vens.vens.add(ven);
				}
				
			}
			
		}
		
		return (vens.vens.size() != 0);
	}
	

	/**
	 * Cuts d to 1, 2 or 3 decimals by truncation, not rounding; any other nDecimals uses 3.
	 * Example: 0.0876 with 3 gives 87.6, cast to 87, then 0.087.
	 */
	public static double round (double d, int nDecimals) {
	    double i = 1000;
	    if (nDecimals == 1) i = 10;
	    else if (nDecimals == 2) i = 100;
	    else if (nDecimals == 3) i = 1000;
	    
	    d = (int)(d*i) / i;
	    return d;
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the login activity's result to the Facebook SDK so that the sign-in can complete.
		mFacebook.authorizeCallback(requestCode, resultCode, data);
    }
	  
	public class SampleAuthListener implements SessionEvents.AuthListener {

		@Override
	    public void onAuthSucceed() {
		}
	
		@Override
	    public void onAuthFail(String error) {
	            // Shows the failure reason on screen; a successful login does nothing.
	            Toast.makeText(dont_drive.this, "Login Failed: " + error, Toast.LENGTH_SHORT).show();
		}
	}
	
	public class SampleDialogListener extends BaseDialogListener {

        @Override
        public void onComplete(Bundle values) {
                final String postId = values.getString("post_id");
                
                // If the session is no longer valid, the login button is clicked to sign in again.
                if(!mFacebook.isSessionValid())
                	mLoginButton.performClick();
                	
                if (postId != null) {
	                        Log.d("Facebook-Example", "Dialog Success! post_id=" + postId);
	                        // A returned post_id is fetched asynchronously;
	                        // WallPostRequestListener handles the reply.
	                        mAsyncRunner.request(postId, new WallPostRequestListener());
        	    }else {
                        Log.d("Facebook-Example", "No wall post made");
                }
        }
	}
	
	public class SampleLogoutListener implements SessionEvents.LogoutListener {
		
        @Override
        public void onLogoutBegin() {
        }
        
        @Override
        public void onLogoutFinish() {
                Toast.makeText(dont_drive.this, "You have logged out! ", Toast.LENGTH_SHORT).show();
        }
	}

	public class WallPostRequestListener extends BaseRequestListener {

    	@Override
    	public void onComplete(final String response, final Object state) {
    	    	// Repeats the session check once the post request returns.
    	    	if(!mFacebook.isSessionValid())
                	mLoginButton.performClick();
    	}
	}
	
	public void postOnWall() {	
				
		// Collapses repeated drinks into counts before joining. A single entry is left as it is.
		// The given list is put back once the text is built, so a second post reads it again.
		ArrayList<String> given = new ArrayList<String>(drinksString);
		// Example: ["beer","wine","beer"] becomes ["2 beer"," a wine"], and the join below gives
		// "2 beer,  and  a wine".
		if(drinksString.size() > 1)
			delDupStrings();
		
		Bundle params = new Bundle();
		String name = "I can't drive!";
		String drinks = "";
		
		// Joins every entry except the last with ", "; " and " is added only when there are two or
		// more entries.
		for(int i = 0; i < drinksString.size()-1; i++){
			drinks = drinks + drinksString.get(i) + ", ";
		}		
		
		if(drinksString.size() > 1)
			drinks = drinks + " and ";
		
		drinks = drinks + drinksString.get(drinksString.size()-1);
		String description = "I've drank " + drinks + " and I can drive in " + Fhour + " : " + Fmin + "!";		
		drinksString = given;
		params.putString("name", name);
		params.putString("link", "http://www.facebook.com/apps/application.php?id=" + APP_ID);
		params.putString("description", description);
		params.putString("picture", "http://i55.tinypic.com/2w6vv61.png");
		
		DataBaseHelper myDbHelper = new DataBaseHelper(this);
		myDbHelper.openDataBase();
		
		SQLiteDatabase myDataBase = myDbHelper.getWritableDatabase();
		
		// Only the first row's FbPosts is read, but the update writes that value plus one to every
		// row with _id > 0.
		Cursor statiS = myDataBase.rawQuery("SELECT * FROM stats",null);
	
		if(statiS.moveToFirst()){
		
			ContentValues values = new ContentValues();
			values.put("FbPosts", statiS.getInt(statiS.getColumnIndex("FbPosts")) + 1);
		
			try{
				myDataBase.update("stats", values, "_id > 0", null);   
			}catch(Exception e){
				Log.e("DB Error", e.toString());
				e.printStackTrace();
	    	}	
		}
		statiS.close();
		myDbHelper.close();
		
		// Opens the Facebook publish dialog with the built params; SampleDialogListener receives
		// the result.
		mFacebook.dialog(con, "stream.publish",params, new SampleDialogListener());
	  }
	 
	  /**
	   * Fetches Place Details for one search result and returns a venue, or null when the response
	   * is empty, cannot be parsed or has no formatted_phone_number. The address is the first
	   * component's short name plus the vicinity; it is written back into locy before the venue is
	   * built.
	   */
	  public venue getTaxiV(String name, location locy, String reference) {

		  String GetTaxi = main.readPlaces("https://maps.googleapis.com/maps/api/place/details/json?reference="+ reference +"&sensor=true&key=YOUR_GOOGLE_PLACES_API_KEY");
		  
		  if (GetTaxi.equals(""))
			  return null;
		  
		  venue ven = null;
	
		  JSONObject json;
		  JSONObject JvenueS;
		  
			try {
				
				json = new JSONObject(GetTaxi);
				JvenueS = json.getJSONObject("result");

			} catch (JSONException e) {
				return null;
			}
			
			String address = "None";
			
			try {
				address = JvenueS.getJSONArray("address_components").getJSONObject(0).getString("short_name") + " " + JvenueS.getString("vicinity");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			String formatted_phone_number = "None";
			
			try {
				formatted_phone_number = JvenueS.getString("formatted_phone_number");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			
			String rating = "None";
			
			try {
				rating = JvenueS.getString("rating");
			} catch (Exception e) {
				e.printStackTrace();
			}

			locy.setAddress(address);
					 
			ven = new venue(name, address, formatted_phone_number, locy, rating);		
		
		  return ven;
	 }
	  

	  @Override
	  protected void onStop(){
	    super.onStop();
	    // Sends the queued analytics hits and stops location updates while the screen is not
	    // visible.
	    tracker.dispatch();
	    locationManager.removeUpdates(locationListener);
	  }	

	  @Override
	  protected void onRestart(){
	    super.onRestart();
	    // The updates removed in onStop start again when the screen comes back.
	    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, FIVE_MINUTES, 2000, locationListener);
	  }
		  
	  /**
	   * Replaces drinksString with one entry per distinct drink: "N name" for repeats, " a name"
	   * for a single one. Duplicates are removed from the list while it is scanned, so numToDel
	   * shrinks and j steps back so that the element that moves into slot j is not skipped.
	   */
	  public void delDupStrings(){
		  
		int moneTimes = 0;
		ArrayList<String> tempDrinks = new ArrayList<String>();
		int numToDel = drinksString.size();
		
		for(int i = 0; i < numToDel ; i++){
				for(int j=i+1; j < numToDel ; j++){ 
					if((drinksString.get(i)).equals(drinksString.get(j))){
						moneTimes++;
						drinksString.remove(j);
						numToDel--;
						j--;
					}
				}
				
			if(moneTimes > 0)
				tempDrinks.add(Integer.toString(moneTimes+1) + " " + drinksString.get(i));
			else
				tempDrinks.add(" a " + drinksString.get(i));
			moneTimes = 0;
		}
				
		drinksString = tempDrinks; 

		}
	  
	  /**
	   * Shows the radius seek bar in quarter-unit steps with max positions and start selected. Its
	   * button saves the position, shows pd and starts the Foursquare search thread.
	   */
	  private void radius(int max, int start){
	    	
	    	final Dialog dialog = new Dialog(con);

	        dialog.setContentView(R.layout.pick_radius);
	        dialog.setCancelable(true);
	        
	        SeekBar seekRad = (SeekBar)dialog.findViewById(R.id.seekBar1);
        	final TextView radText = (TextView) dialog.findViewById(R.id.radText);
        	
        	seekRad.setMax(max);
        	
        	if(main.metricUnits)
        		radText.setText(fromTo(start) + " km");
        	else
        		radText.setText(fromTo(start) + " miles");
        	
        	seekRad.setProgress(start);
        	radReal = fromTo(start);        	
        	
        	seekRad.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

	    		public void onProgressChanged(SeekBar seekBar,
	    				int progress, boolean fromUser) {
	    			
	    			// Position 0 is pushed to 1, so the smallest radius is 0.25 units.
	    			if(progress == 0){
	    				seekBar.setProgress(1);
	    				progress = 1;
	    			}
	    			
	    			if(main.metricUnits)
		    			radText.setText(fromTo(progress) + " km");
		    		else
		    			radText.setText(fromTo(progress) + " miles");
	    			
	    			radReal = fromTo(progress);
	    		}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
	    	});
        	
	    Button button = (Button) dialog.findViewById(R.id.button1);
	    button.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View view) {
	    				    		
	    		SharedPreferences.Editor editor = settings.edit();
	    		// Saves the radius as a seek bar position: 2.75 divided by .25 gives 11, which is
	    		// read back next time as the start value.
	    		editor.putInt("radius",(int) (radReal/.25));
	    		editor.commit();
	    		
	    		pd = ProgressDialog.show(con, "Searching . . .", "Looking for nearby bars" + "    Powered by FourSquare",true,true);
		    	pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
	        		@Override
	        		public void onDismiss(final DialogInterface dialog) {
	        			 stop = true;
	        		}
	        	});
		    	pd.setIcon(R.drawable.bars);
		    		
		    	// Cleared before the thread starts, so a cancellation left over from an earlier
		    	// search does not drop this result.
		    	stop = false;
		    	squareThread = new Thread(run);
	    		squareThread.start();
	    		dialog.dismiss();
	        }
	    });
	    
	    dialog.show();
	    
	  }
	  
	  // Converts a seek bar position into a radius in quarter steps
	  private double fromTo(int num){
      	
      	// Four steps make one unit: 11 gives 2 + 0.75 = 2.75.
      	int wholeUnits = num/4;
      	int quarters = num%4;
      	
      	return wholeUnits + .25 * quarters;
      
    }

	  /**
	   * Runs on the worker thread that the search buttons start. It fetches JSON, parses it into
	   * vens, then tells handler 0 on success and 1 otherwise.
	   */
	  @Override
	  public void run() {
			
		String placesJson;
		boolean success;
		
		Log.d("loc" , "Latitude" + userLoc.getLatitude());
		Log.d("loc" , "Longitude" + userLoc.getLongitude());
		
		if(google){
			
			// The taxi search always uses a fixed 50000 radius and ignores radReal.
			placesJson = main.readPlaces("https://maps.googleapis.com/maps/api/place/search/json?location="+userLoc.getLatitude()+","+userLoc.getLongitude()+"&name=taxi&radius=50000&language=en&sensor=true&key=YOUR_GOOGLE_PLACES_API_KEY");

			success = getVenuesGo(placesJson);
		}
		else{
			
			// Turns radReal into metres for the request: 5 km becomes 5000, and 5 miles becomes 5
			// * 1.6 * 1000 = 8000.
			if(main.metricUnits)
				radReal = radReal * 1000;
			else
				radReal = radReal * 1.6 * 1000;
			
		placesJson = main.readPlaces("https://api.foursquare.com/v2/venues/explore?ll="+userLoc.getLatitude()+","+userLoc.getLongitude()+"&section=drinks&radius="+ radReal +"&limit=30&client_id=YOUR_FOURSQUARE_CLIENT_ID&client_secret=YOUR_FOURSQUARE_CLIENT_SECRET");
		success = getVenuesFS(placesJson);
		}
		
		if(success)
			handler.sendEmptyMessage(0);
		else
			handler.sendEmptyMessage(1);
	}
	  
	/**
	 * Makes handler drop the next success result, the same way cancelling pd does.
	 */
	public void requestStop() {
		 stop = true;
	}
	 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.dont_drive_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    
    	switch (item.getItemId()) {
        
    		case R.id.log_off:
                    
            		// The login button is clicked only while a session is valid.
            		if(mFacebook.isSessionValid())
        				mLoginButton.performClick();
            		break;
        }
    	
       return super.onOptionsItemSelected(item);
    }
    
    /**
     * Returns false and shows an alert when no location is known; otherwise returns true. Both
     * search buttons call it first, so run() never starts while userLoc is null.
     */
    private boolean checkLock(){
    	
    	if(userLoc == null){
	    	
    		AlertDialog alertDialog = new AlertDialog.Builder(con).create();
        	alertDialog.setTitle("Location Services Unavailable");
        	alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
            	} });
        	 	
        	alertDialog.setIcon(R.drawable.x);
        	
        	// The message tells apart a disabled network provider and a provider that has not yet
        	// produced a fix.
        	if(!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        		alertDialog.setMessage("Location services are disabled. Please enable them via settings.");
        	else
        		alertDialog.setMessage("Could not find your current location. Please try again later.");
        	 	
        	alertDialog.show();  
        	
        	return false;
    	}
    	return true;
    }

/**************************************** End Of Activity Declaration ****************************************/
	
}
