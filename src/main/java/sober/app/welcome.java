/*
 * Shows a splash screen for about two seconds on a background thread, then opens infoStart on the
 * first launch and main on later ones. A private preference flag records whether the app has been
 * launched before.
 */
package sober.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class welcome extends Activity {
	public static final String PREFS_NAME = "MyPrefsFile";
	
	@Override
    public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    this.setContentView(R.layout.welcome);
	    Thread splashThread = new Thread() {
	        @Override
	        public void run() {
	           try {
	              int waited = 0;
	              // Twenty sleeps of 100 ms add up to the 2000 ms wait.
	              while(waited < 2000) {
	                 sleep(100);
	                 waited += 100;
	              }
	           } catch(InterruptedException e) {
	              // an interrupted splash just moves on
	           } finally {
	        	  // Placed in finally so that routing still happens after an interrupt.
	        	  SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	      	      // The default of true makes a missing flag count as the first run.
	      	      if(settings.getBoolean("isFirst", true)) {
	      	    	  SharedPreferences.Editor editor = settings.edit();
	      	          editor.putBoolean("isFirst", false);
	      	          // The flag is cleared and committed before leaving, so the next launch goes
	      	          // to main.
	      	          editor.commit();
	      	          Intent myIntent = new Intent(welcome.this, infoStart.class);
	      	          myIntent.putExtra("fromWelcome", true);
	      	          finish();
	      	          startActivity(myIntent);
	      	      } else {
	      	    	  finish();
	      	    	  startActivity(new Intent(welcome.this, main.class));
	      	      }
	          }
	       }
	    };
	    splashThread.start();
    }
}
