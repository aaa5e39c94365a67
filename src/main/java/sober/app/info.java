/*
 * Edits the user's weight and sex with a seek bar and a tappable figure, and saves them when the
 * activity stops. The unitType preference, or the network country when it is absent, picks the
 * unit. The unit sets both the bar's range and how progress maps to a weight: kg is progress plus
 * 40, lb is progress plus 88. updateViews loads saved values from MyPrefsFile into the views, and
 * onStop writes them back, storing the weight as kg minus 40 whichever unit is shown.
 */
package sober.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public class info extends Activity {
	private TextView weightText;
	private Context con;
	private boolean isMale;
	private SeekBar seekWeight;
	private ImageView male_female;
	private static boolean metricUnits;
    private static final String PREFS_NAME = "MyPrefsFile";
    private String operatoriso;
	   private SharedPreferences prefs;

    
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		con = this;
		seekWeight = (SeekBar)findViewById(R.id.seekWeight);
	    male_female = (ImageView)findViewById(R.id.male_female);
		TextView first_ins = (TextView)findViewById(R.id.head_text);
		first_ins.setText("Plese fill in the information below.");
        weightText = (TextView)findViewById(R.id.whatWeight);
		seekWeight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// Fires for user drags and for changes made by setProgress in updateViews, so the
			// label tracks both.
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
	    Button save = (Button)findViewById(R.id.save);
	    save.setBackgroundResource(
	    		getResources().getIdentifier("sumbit", "drawable", getPackageName()));
	    save.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
			   finish();
			}
		});
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		   // Java evaluates isMetric before the lookup, even when unitType is stored. Here it only
		   // reads the network country.
		   if (prefs.getBoolean("unitType", isMetric())){
		  	  metricUnits =true;
		    }
		    else{
		     metricUnits = false;
		  }
		// The max must be set before updateViews sets progress. Otherwise a pound value above the
		// default max of 100 would be clamped: 200 lb needs progress 112.
		populateSeek(metricUnits);
		updateViews();
		// Sets the label directly, since the listener runs only when setProgress changes the
		// value.
		if (metricUnits){
		 weightText.setText(String.valueOf(seekWeight.getProgress()+40) +" kg");
		}
		else{
			  weightText.setText(String.valueOf(seekWeight.getProgress()+88) +" lb");	
		}

	}
	/**
	 * A max of 110 spans 40 to 150 kg, and 242 spans 88 to 330 lb. Since 110 × 2.2 = 242, both
	 * ranges cover the same weights.
	 */
	public void populateSeek(boolean metric){
		if (metric){
		   seekWeight.setMax(110);	
		}
		else{
		   seekWeight.setMax(242);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// We need an Editor object to make preference changes.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Metric progress is already kg minus 40. Pounds are converted back: progress 77 gives 77
		// + 88 = 165 lb, 165 / 2.2 = 75 kg, and 75 minus 40 gives 35.
		if (metricUnits){
		editor.putInt("howFatKG",  seekWeight.getProgress());
		}
		else{
			//Convert from pounds to kgs
			editor.putInt("howFatKG",  (int)((Math.round(seekWeight.getProgress()+88)/2.2)-40));
		}
		if (isMale == false){
			editor.putInt("isFemale",  0);
		}
		else{
			editor.putInt("isFemale",  1);
		}
		
		// Commit the edits!
		editor.commit();
	}
	public void updateViews(){
	
	    SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	    int rememberFat = settings.getInt("howFatKG", 0);
	    // 0 is read as nothing saved, giving a starting weight of 75 kg (progress 35) or 165 lb
	    // (progress 77).
	    if (rememberFat==0){
	    	if (metricUnits){
	    	seekWeight.setProgress(35);
	    	}
	    	else{
	    	seekWeight.setProgress(77);
	    	}
	    }
	    else{
	    	// The stored kg offset times 2.2 gives the lb offset, because 40 × 2.2 = 88. For
	    	// example, 35 becomes 77.
	    	if (metricUnits){
	    	    seekWeight.setProgress(rememberFat);
	    	}
	    	else{
	    		//Convert from kg to pounds
	    	    seekWeight.setProgress((int)Math.round(rememberFat * 2.2 ));
	    	}
	    }
	    // A missing key defaults to 2, which is shown as male like 1, and only 0 means female. Any
	    // other value changes neither the flag nor the image.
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
	private boolean isMetric(){
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        operatoriso = tm.getNetworkCountryIso();
        if ((operatoriso.equals("us"))){
      	  return false;
        }
        else{
        	return true;
        }	
	}
	   
		@Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	      boolean result;
		    if (keyCode == KeyEvent.KEYCODE_BACK) {	
		    	finish();
		    	result =  false;
		    }
		    else{
		    	result= super.onKeyDown(keyCode, event);
		    }
		    return result;
		  }
}
