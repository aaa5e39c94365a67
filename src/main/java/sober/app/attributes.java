/*
 * Presents a dialog for logging one drink: a spinner of serving sizes from the passed cursor, a
 * time picker whose label flips between Today and Yesterday, and OK and Share buttons. buildDialog
 * must run after construction and before the dialog is shown, since it sets the layout, adapters
 * and listeners and resets the static selectedIndexes list. Choosing a size whose amount column is
 * -1 opens a second dialog that stores a typed value in customAm, and amSel then appends a
 * seven-value record to selectedIndexes. Share also calls postOnWall, which reads that record and
 * the size cursor, bumps a post count in the stats table and opens the Facebook publish dialog.
 */
package sober.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.Date;

public class attributes extends Dialog 
{		
	public ArrayAdapter<CharSequence> mAdapter;
	/**
	 * Size cursor shared by buildDialog, amSel, the spinner listener and postOnWall; each of them
	 * moves its position, so the row it points at is whichever size was last selected or read.
	 */
	public Cursor amountimGlobal;
	/**
	 * Custom amount typed in the amount dialog, or 0 when there is none; 0 on a custom size makes
	 * amSel ask for the amount again.
	 */
	public Integer customAm;
	public Spinner spin;
	/**
	 * Static, so every instance shares it; amSel appends records of seven values in this order:
	 * whatType, idOfDrink, size _id, custom amount or 0, hour, minute, isToday.
	 */
	public static ArrayList<Integer> selectedIndexes; 
	public Context context;
	public AlertDialog alertDialog;
	public Date curTime;
	/**
	 * isToday is 1 while the picker shows a time later than curTime, so the drink is dated
	 * yesterday, and 0 otherwise; lastHour is taken from the picker during setup.
	 */
	public int isToday,lastHour;
	Button okButton;
	
	private Facebook mFacebook;
	private AsyncFacebookRunner mAsyncRunner;
	private Button mPostButton;
	
	private GoogleAnalyticsTracker tracker;

	public attributes(Context con) 
	{
		super(con);
		context = con;		
	}
	
	public void buildDialog(final int idOfDrink,final int whatType,Cursor amountim,String AddEditDup)
	{
		  try
			{
				// requestWindowFeature has to come before setContentView; any exception it throws
				// is ignored so the rest of the setup still runs.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
			}catch(Exception e){}
		  
			setContentView(R.layout.attributes);
			mFacebook = new Facebook(APP_ID);
		  
			this.amountimGlobal=amountim;
		  
			spin = (Spinner) findViewById(R.id.what);
			customAm = 0;
			
			AdapterView.OnItemSelectedListener spinnerListener = new myOnItemSelectedListener();
			spin.setOnItemSelectedListener(spinnerListener);
			
			final TextView yom = (TextView) findViewById(R.id.yom);
			curTime = new Date();
			
			Button okButton = (Button) findViewById(R.id.AddB);
 		    final TimePicker timey = (TimePicker) findViewById(R.id.Timey);
 		    
 		    SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(context);
 		    
 		   // The "clock_set" preference picks a 24-hour or 12-hour picker, and the picker is
 		   // 12-hour when the preference is unset.
 		   boolean twentyFourHourFormat = settings.getBoolean("clock_set", false);
 		   if (twentyFourHourFormat == true)
 		   {
 			  timey.setIs24HourView(true);
 		   }
 		   else
 		   {
 			  timey.setIs24HourView(false);
 		   }

		  	// The third argument true puts the adapter in size mode, showing ml or oz according to
		  	// main.metricUnits.
		  	extraSpinner adapter = new extraSpinner(context,amountim,true,main.metricUnits);
		  	spin.setPrompt("Please select a size");
			spin.setAdapter(adapter);   
		  
			mAsyncRunner = new AsyncFacebookRunner(mFacebook);
			mPostButton = (Button) findViewById(R.id.ShareB);
			
			// Restores any saved Facebook session into mFacebook before the listeners for later
			// login and logout events are registered.
			SessionStore.restore(mFacebook, context);
			SessionEvents.addAuthListener(new SampleAuthListener());
			SessionEvents.addLogoutListener(new SampleLogoutListener());

			// --------------------------------- google analytics -----------------
			tracker = GoogleAnalyticsTracker.getInstance();

			// start a new tracker session
			tracker.startNewSession("UA-00000000-0", context); 
			
			tracker.trackPageView("/Attributes");
			        
		    // ----------------------------------------------------------------------
			
			if (!AddEditDup.equals("custom") && !AddEditDup.equals("none") )
		    {
		    	if (amountim.moveToFirst())
				{
					// moveToNext at the end of each pass walks the rows, so getPosition equals i
					// inside the loop.
					for(int i=0;i<amountim.getCount();i++)//check fore each size
					{
											
							if (AddEditDup.equals(amountim.getString(amountim.getColumnIndex("name"))))
							{
								spin.setSelection(amountim.getPosition());
							}
						
						amountim.moveToNext();
					}
				}
		    }
			
			// A fresh list on each buildDialog call drops records left by an earlier dialog.
			selectedIndexes = new ArrayList<Integer>();
			
			//init timer watcher
			lastHour = timey.getCurrentHour();
			isToday = 0;
			
			// Example with the dialog opened at 14:30: moving to 15:00 or 14:31 sets isToday to 1
			// and shows Yesterday, and moving back to 14:30 or earlier sets it to 0 and shows
			// Today; the isToday checks change the label only when the time crosses curTime.
			timey.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() 
			{				
				@Override
				public void onTimeChanged(TimePicker view, int hourOfDay, int minute) 
				{
					if ((isToday == 0) && ((hourOfDay > curTime.getHours()) || ((hourOfDay == curTime.getHours() ) && minute > curTime.getMinutes())))
					{
						isToday = 1;
						yom.setText("Yesterday");
					}
					else if ((isToday == 1) && ((hourOfDay < curTime.getHours()) || ((hourOfDay == curTime.getHours() ) && minute <= curTime.getMinutes())) )
					{
						isToday = 0;
						yom.setText("Today");
					}
					
				}
			});
			  
           okButton.setOnClickListener(new View.OnClickListener() { 
             public void onClick(View v) 
             { 
                 // dismiss runs whether or not amSel recorded anything, so when amSel opens the
                 // amount prompt instead, the dialog closes with no new record.
                 amSel(idOfDrink,whatType,timey);
               	    
                 dismiss();
                 
             } 
           });
           
 		  mPostButton.setOnClickListener(new View.OnClickListener() {
 			  public void onClick(View v) { 
 				 // Each press appends another record, since the list is not cleared here and this
 				 // button does not close the dialog.
 				 amSel(idOfDrink,whatType,timey);
				 // Nothing is posted while the custom amount is still asked for.
				 if (!selectedIndexes.isEmpty())
    			postOnWall();
 	           } 
 	   });
 		
	}
	
	public void amSel(int idOfDrink,int whatType,TimePicker timey)
	{
		// Reads the size the spinner shows now rather than wherever other code left the cursor.
		amountimGlobal.moveToPosition(spin.getSelectedItemPosition());
		// A size with amount -1 and no typed value opens the amount prompt instead of recording,
		// and the button has to be pressed again after a value is entered.
		if ((amountimGlobal.getInt(amountimGlobal.getColumnIndex("amount")) == -1 ) && (customAm == 0) ) 
         { 
       	  doDialog("amount");
         }
         else
         {
       	    selectedIndexes.add(whatType);
     	    selectedIndexes.add(idOfDrink);  
        	selectedIndexes.add(amountimGlobal.getInt(amountimGlobal.getColumnIndex("_id")));  
        	
        	// A 0 here marks the record as using the size's own amount.
        	if (customAm == 0)
        	{
        		selectedIndexes.add(0);
        		//no custom amount, so the amount needs to be extracted from the amountimGlobal cursor.
        	}
        	else
        	{
        		selectedIndexes.add(customAm);
        	}
        	// Add time and date        	
   
        	selectedIndexes.add(timey.getCurrentHour());
        	selectedIndexes.add(timey.getCurrentMinute());
        	selectedIndexes.add(isToday);
            
         }
	}
	
	/**
	 * Any cause other than "amountError" builds the amount entry dialog; "amountError" shows an
	 * alert over it and leaves the entry dialog open for another try.
	 */
	public void doDialog(String cause)
	{
		if (cause == "amountError")
		{
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle("Error");
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() 
		{
		    public void onClick(DialogInterface dialog, int which) { return; } });
		alertDialog.setIcon(R.drawable.x);
		alertDialog.setMessage("Please select a custom amount that between 1 to 3000 ml");
		alertDialog.show();
		}
		else
		{
			//create the dialog
			final Dialog dialog = new Dialog(context);
			dialog.setContentView(R.layout.enter_am);
			dialog.setTitle("Enter Amount");
			dialog.setCancelable(true);
			
			//init the editbox
			final EditText text= (EditText) dialog.findViewById(R.id.am_edit);
			TextView mlOrOz = (TextView) dialog.findViewById(R.id.textView1);
			// The unit label follows the global main.metricUnits setting, and the typed number is
			// stored without conversion.
			if (main.metricUnits)
				mlOrOz.setText("ml");
			else
				mlOrOz.setText("oz");
			
			//init the button
			Button button = (Button) dialog.findViewById(R.id.button1);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					// An empty box, blanks or a number too large for an int show the error. Values
					// from 0 to 3000 inclusive are accepted, and 0 leaves customAm at its no-custom value.
					if (text.getText().toString().length()==0)
					{
						doDialog("amountError");
					}
					else
					{
					try
					{
					// Example: " 250 " is trimmed to 250 and stored; "3001" or "-5" shows the
					// error; "abc" fails parseInt and is caught below.
					if ((Integer.parseInt(text.getText().toString().trim()) < 0)||(Integer.parseInt(text.getText().toString().trim()) > 3000))
					{
						doDialog("amountError");
					}
					else
					{
						customAm = Integer.parseInt(text.getText().toString().trim());
						
						// Sends queued analytics hits once an amount is accepted.
						tracker.dispatch();
						
						dialog.dismiss();
					}
					}
					catch (NumberFormatException e)
					{
						doDialog("amountError");
					}
	          	    }
				}
			});
		
			dialog.show();
		}
	}
	
	/**
	 * Keeps customAm in step with the spinner: picking a custom size opens the amount prompt, and
	 * picking any other size clears an earlier custom value. Selections made in code, such as
	 * setSelection in buildDialog, also arrive here.
	 */
	public class myOnItemSelectedListener 
	implements AdapterView.OnItemSelectedListener 
	{
		
		@Override
		  public void onItemSelected(AdapterView<?> parent,
		    View v, int pos, long row) {
			
		amountimGlobal.moveToPosition(pos);
		    if (amountimGlobal.getInt(amountimGlobal.getColumnIndex("amount")) == -1 )
		    {
		    	doDialog("amount");
		    }
		    else
		    {
		    	customAm = 0;
		    }
		  }
		 
		  @Override
		  public void onNothingSelected(AdapterView<?> parent) {
		  }
		}
	
    /**
     * Passes an activity result on to the Facebook object so that an authorization it started can
     * complete.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      mFacebook.authorizeCallback(requestCode, resultCode, data);
	}
	
	
	    /**
	     * Finds the drink by index 1 of selectedIndexes, which is the idOfDrink of the first
	     * record in the list, and names the size from the cursor's current row; when no drink row
	     * matches, nothing is posted and no count changes.
	     */
	    public void postOnWall() {
	        Bundle params = new Bundle();
	        DataBaseHelper myDbHelper = new DataBaseHelper(context);
			myDbHelper.openDataBase();
			
			SQLiteDatabase myDataBase = myDbHelper.getWritableDatabase();
	        String description;
	        description = getSubText();

            Cursor getSelected = myDataBase.rawQuery("SELECT * FROM drinks WHERE _id = '"+ String.valueOf(selectedIndexes.get(1)) + "'", null);
            if (getSelected.moveToFirst()) {
           
    	     String title = "I've drank a " + buildTitle(getSelected.getString(getSelected.getColumnIndex("name")),
    	 	        amountimGlobal.getString(amountimGlobal.getColumnIndex("name")));
    	 	     
	        params.putString("name", title);
            params.putString("link", "http://www.facebook.com/apps/application.php?id=YOUR_FACEBOOK_APP_ID");
	        params.putString("description", description);
	        params.putString("picture", "http://i55.tinypic.com/2w6vv61.png");
	        
	        // The post count is read from the first stats row, incremented, and written to every
	        // row whose _id is above 0.
	        Cursor statiS = myDataBase.rawQuery("SELECT * FROM stats", null);
	        if (statiS.moveToFirst())
	        {
	        	ContentValues cv = new ContentValues();
		        cv.put("FbPosts", (statiS.getInt(statiS.getColumnIndex("FbPosts")) + 1));
		    	try
		        {
		        	myDataBase.update("stats",cv,"_id > 0",null);
		        }
		        catch (Exception e)
		        {
		        	Log.e("DB Error", e.toString()); 
	        		e.printStackTrace();
		        }
	        }
	        
	        statiS.close();
	        // SampleDialogListener closes this dialog when the publish dialog completes.
	        mFacebook.dialog(context, "stream.publish", params, new SampleDialogListener());
        }
            // Both close calls run whether or not a drink row was found.
            getSelected.close();
            myDbHelper.close();
	}

	    private String getSubText()
	    {
	        String description;	        
	        // Math.random is in [0,1), so rand is an integer from 1 to 7 and each caption below is
	        // equally likely.
	        int rand = (int)(Math.random()*7 + 1); 
	        
	        switch (rand){
        
        case 1:
        	description = "And I'm feeling lucky!";
        	break;
        case 2:
        	description = "What a great drink!";
        	break;
        case 3:
        	description = "Maybe I'll need a ride home...";
        	break;
        case 4:
        	description = "To be continued...";
        	break;
        case 5:
        	description = "Come join us!!";
        	break;
        case 6: 
        	description = "Wowww!!";
        	break;
        case 7: 
        	description = "It's better than soda, that's for sure...";
        	break;
        default: 
        	description = "What a great drink!";
    	
        }
	        
	        return description;
        }
        
        private String buildTitle(String drinkName,String amount)
	    {
	    	String toReturn;
	    	
        	if (amount.equals("Custom Amount"))
        	{
        		String mlOrOz;
        		if (main.metricUnits)
        			mlOrOz = " ml ";
        		else
        			mlOrOz = " oz ";
        		
		    	toReturn = customAm.toString() + mlOrOz + "of " + drinkName;
			}
		    else if (amount.equals("Glass/Can"))
		    {
		    	toReturn = "glass of " + drinkName;
		    }
		    else if (amount.equals("Small Shot/Chaser"))
		    {
		    	toReturn = "chaser of " + drinkName;
		    }
		    else if (amount.endsWith("Glass"))
		    {
		    	toReturn = (amount.toLowerCase()) + " of " + drinkName;
		    }
		    else
		    {
		    	toReturn = (amount.toLowerCase()) + " of " + drinkName;
		    }
        	return toReturn;
	    }
	    
	    /**
	     * Publish dialog listener; finishing the post closes the attributes dialog.
	     */
	    public class SampleDialogListener extends BaseDialogListener {
	 
	        public void onComplete(Bundle values) {
	            dismiss();
	        }
	    }
	    
	    /**
	     * Request listener whose completion does nothing.
	     */
	    public class WallPostRequestListener extends BaseRequestListener {
	        public void onComplete(final String response, final Object state) {}
        }
	        
	    
	    /**
	     * Login results: success does nothing, and failure shows the error text in a short toast.
	     */
	    public class SampleAuthListener implements SessionEvents.AuthListener {
	        
	        public void onAuthSucceed() {}

	        public void onAuthFail(String error) {
	            Toast.makeText(context, "Login Failed: " + error, Toast.LENGTH_SHORT).show();
	        }
	    }
	    
	    /**
	     * Shows a toast once logout finishes and does nothing when it begins.
	     */
	    public class SampleLogoutListener implements SessionEvents.LogoutListener {
	        public void onLogoutBegin() {
	        }
	        
	        public void onLogoutFinish() {
	            Toast.makeText(context, "You have logged out! ", Toast.LENGTH_SHORT).show();
	        }
	    }
	    
	    /**
	     * Application id passed to the Facebook object in buildDialog.
	     */
	    public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";

		}
