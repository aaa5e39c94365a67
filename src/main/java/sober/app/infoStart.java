/*
 * A setup screen that collects weight, sex and unit, then opens main. It uses info's layout, seek
 * mapping and storage format, but starts from fixed defaults (75 kg or 165 lb, male) and lets a
 * tap on the weight label switch between kg and lb. Save commits the chosen unit to the default
 * preferences and moves to main, and so does the back key. Weight and sex go to MyPrefsFile in
 * onStop as a kg offset, so the stored value does not depend on the unit shown.
 */
package sober.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public class infoStart extends Activity {
	private TextView weightText;
	private Context con;
	private boolean isMale;
	private SeekBar seekWeight;
	private ImageView male_female;
	/**
	 * The label toggle flips this flag. Save, onStop and the seek listener read its latest value.
	 */
	private static boolean metricUnits;
    private static final String PREFS_NAME = "MyPrefsFile";
    private static DataBaseHelper myDbHelper;
	private static SQLiteDatabase myDataBase;
	private extraSpinner countryAdapter;
	private boolean wantFixed;
	private boolean dontClick;
	private int minWeight,maxWeight;
	private double maleNum;
	private attributes customizeDialog;
    private String operatoriso;
   private static Double alcInCon;
   private SharedPreferences prefs;

    
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		con = this;
		seekWeight = (SeekBar)findViewById(R.id.seekWeight);
	    male_female = (ImageView)findViewById(R.id.male_female);
		TextView first_ins = (TextView)findViewById(R.id.head_text);
		first_ins.setText("Plese fill in the information below to get started.");
		// prefs must be set before the next line, because isMetric writes through it.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		  // Java evaluates isMetric first, and isMetric commits its result under unitType. So the
		  // value read back is the one isMetric just stored.
		  if (prefs.getBoolean("unitType", isMetric())){
			  metricUnits =true;
		  }
		  else{
			  metricUnits = false;
		  }
        weightText = (TextView)findViewById(R.id.whatWeight);
		seekWeight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
					if (metricUnits){
					weightText.setText(String.valueOf(seekBar.getProgress()+40) + " kg" );
					}else{
				   weightText.setText(String.valueOf(seekBar.getProgress()+88) + " lb" );	
					}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
	    });	
	    male_female.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				if (isMale){
					male_female.setImageResource(
							con.getResources().getIdentifier("female", "drawable", con.getPackageName()));
				isMale = false;
				}else{
					male_female.setImageResource(
							con.getResources().getIdentifier("male", "drawable", con.getPackageName()));
					isMale = true;
				}
			}
		});
	    // Flips the unit first, so the onProgressChanged fired by setProgress renders in the new
	    // unit. Progress scales by 2.2 because the offsets do (40 kg × 2.2 = 88 lb). The lb max is
	    // set before the progress grows and the kg max after it shrinks, so no weight is cut.
	    weightText.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				if (metricUnits){
					//Turn it to US units
					metricUnits =false;
					populateSeek(false);
					// For example, progress 35 (75 kg) becomes 77, shown as 165 lb.
					seekWeight.setProgress((int)Math.round(seekWeight.getProgress()*2.2));
					weightText.setText(String.valueOf(seekWeight.getProgress()+88) +" lb");	
	
					}			
				 else{
					 metricUnits = true;
					 // The int progress is divided by the double 2.2: 77 gives 35.0, which rounds
					 // to 35 and is shown as 75 kg. Pound values between steps collapse, so 78
					 // also rounds to 35.
					 seekWeight.setProgress((int)Math.round((seekWeight.getProgress()/2.2)));
					 populateSeek(true);
					 //Turn it back to kg
					 weightText.setText(String.valueOf(seekWeight.getProgress()+40) +" kg");	
	
				 } 
			}
		});
	    Button save = (Button)findViewById(R.id.save);
	    save.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				// We need an Editor object to make preference changes.
			 SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(con);
			 SharedPreferences.Editor editor = settings.edit();
			 // Only the unit is saved here. Weight and sex follow in onStop, which finish leads
			 // to.
			 editor.putBoolean("unitType", metricUnits);
			 // Commit the edits!
			 editor.commit();
			
			   // Calling finish before startActivity takes this screen off the back stack, so main
			   // does not return to it.
			   finish();
			   startActivity(new Intent(con, main.class));
			}
		});
		
		// Sets the range first, then a default progress of 75 kg or 165 lb. The explicit label
		// below covers the case where setProgress fires no change.
		populateSeek(metricUnits);
		if (metricUnits){
		seekWeight.setProgress(35);
		}
		else{
		seekWeight.setProgress(77);
		}
		// Starts as male with the male image, so onStop writes isFemale 1 unless the figure is
		// tapped.
		isMale = true;
		male_female.setImageResource(
				con.getResources().getIdentifier("male", "drawable", con.getPackageName()));
		if (metricUnits){
		 weightText.setText(String.valueOf(seekWeight.getProgress()+40) +" kg");
		}
		else{
			  weightText.setText(String.valueOf(seekWeight.getProgress()+88) +" lb");	
		}

	}
	public void populateSeek(boolean metric){
		if (metric){
		   seekWeight.setMax(110);	
		}
		else{
		   seekWeight.setMax(242);
		}
	}
	
	
	/**
	 * Restores like info.updateViews: a stored 0 means nothing saved, and in pounds the kg offset
	 * times 2.2 gives the lb offset.
	 */
	public void updateViews(){
	
	    SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	    int rememberFat = settings.getInt("howFatKG", 0);
	    if (rememberFat==0){
	    	if (metricUnits){
	    	seekWeight.setProgress(35);
	    	}
	    	else{
	    	seekWeight.setProgress(77);
	    	}
	    }
	    else{
	    	if (metricUnits){
	    	    seekWeight.setProgress(rememberFat);
	    	}
	    	else{
	    		//Convert from kg to pounds
	    	    seekWeight.setProgress((int)Math.round(rememberFat * 2.2 ));
	    	}
	    }
	    int rememberFemale = settings.getInt("isFemale", 2);
	    if (rememberFemale==0){
	    	isMale =false;
			male_female.setImageResource(
					con.getResources().getIdentifier("female", "drawable", con.getPackageName()));
	    }else if(rememberFemale ==1||rememberFemale ==2){
	    	isMale =true;
			male_female.setImageResource(
					con.getResources().getIdentifier("male", "drawable", con.getPackageName()));
	    }
	}
	/**
	 * Besides deriving the unit from the network country, this commits it to the default
	 * preferences under unitType, so prefs must already be assigned.
	 */
	private boolean isMetric(){
		 boolean returnWhat;
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        operatoriso = tm.getNetworkCountryIso();
        if ((operatoriso.equals("us"))){
      	  returnWhat =  false;
        }
        else{
        	  returnWhat =  true;
        }
        //now save this setting
		 SharedPreferences.Editor editor = prefs.edit();
		 editor.putBoolean("unitType", returnWhat);
		 // Commit the edits!
		 editor.commit();
        return returnWhat;
	}

	   
		@Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	      boolean result;
		    // Back goes to main like Save but skips the unitType commit. Weight and sex still
		    // reach MyPrefsFile through onStop.
		    if (keyCode == KeyEvent.KEYCODE_BACK) {	
		    	//we are finishing and opening the main activity
		    	finish();
		    	startActivity(new Intent(con,main.class));
		    	result =  false;
		    }
		    else{
		    	result= super.onKeyDown(keyCode, event);
		    }
		    return result;
		  }
		@Override
		protected void onStop()
		{
		   super.onStop();
		   SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// Stores kg minus 40 in either unit: metric progress directly, and pounds via
			// (progress + 88) / 2.2 − 40, so 77 gives 35.
			if (metricUnits){
			editor.putInt("howFatKG",  seekWeight.getProgress());
			}
			else{
				//Convert from pounds to kgs
				editor.putInt("howFatKG",  (int)((Math.round(seekWeight.getProgress()+88)/2.2)-40));
			}
			// isFemale is 1 for male and 0 for female, matching what updateViews reads.
			if (isMale == false){
				editor.putInt("isFemale",  0);
			}
			else{
				editor.putInt("isFemale",  1);
			}
			
			// Commit the edits!
			editor.commit();
		}
}
