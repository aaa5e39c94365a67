package sober.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import java.util.ArrayList;

/*
 * This is the code for the statistics part of the project
 * Here we show all the user accumulated statistics, at first zero, but soon growing
 * and storing personal information about the users drinking sessions
 */

public class stats extends Activity {

	/**
	 * Static, so every new stats instance replaces the helper and database for all instances.
	 */
	private static DataBaseHelper myDbHelper;
	private static SQLiteDatabase myDataBase;
	private Context con;
	private Cursor getStats;
	public ArrayList<String> title;
	private ArrayList<ArrayList<String>> left;
	private ArrayList<ArrayList<String>> right;
	private String mlOrOz;
	
	public void onCreate(Bundle savedInstanceState){
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.statistics);
	        myDbHelper = new DataBaseHelper(this);
	        //Opening the database and getting the data statistics
	   		myDbHelper.openDataBase();
	   		myDataBase = myDbHelper.getWritableDatabase();
	        // The order of these titles fixes the group indices 0 to 3 used by left, right and the
	        // expand loop.
	        title = new ArrayList<String>();
	        
		    //Initiate the main groups we will have to ordered list
	        title.add("Total");
	        title.add("Favorites");
	        title.add("Average");
	        title.add("General");
	        con = this;
	        
	        //Drink units
	        if (main.metricUnits)
	        	mlOrOz = " ml";
	        else 
	        	mlOrOz = " oz";
	        	
	        //Update the stats shown
	        update_stats();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myDbHelper.close();
	}
	
	//Updates the stats shown
	//All the stats groups and their values are added into arrays, and then displayed in an expandable list
	private void update_stats() {
		//Generate two arrays of strings, one for the left (the statistics description) and one for the right (the statistics numbers)
        right = new ArrayList<ArrayList<String>>();
        left = new ArrayList<ArrayList<String>>();
			
	    //One list per group, on both sides
	    for (int i=0; i<4; i++) {
	        // One list per title on each side; left and right must get entries in the same order,
	        // since index i pairs a label with its value.
	        right.add(new ArrayList<String>());
	        left.add(new ArrayList<String>());
	    }
	 	
        //Getting all the data we need from the database
		getStats = myDataBase.rawQuery("SELECT * FROM stats", null);
	    String message, temp;
		// Everything is read from the first stats row only. If the table is empty, nothing is
		// added and no adapter is set, so the list stays blank.
		if (getStats.moveToFirst()){
		    
			//First group - overall statistics
           	//Adding the values to the right, in the string format
			right.get(0).add(Integer.toString(getStats.getInt(getStats.getColumnIndex("totalDrinks"))));
            if (main.metricUnits) {
            	right.get(0).add(Integer.toString(getStats.getInt(getStats.getColumnIndex("totalMl")))+ mlOrOz);
            	right.get(0).add(Integer.toString(getStats.getInt(getStats.getColumnIndex("totalAlcMl")))+ mlOrOz);
            }
            else {
            	right.get(0).add(Double.toString(convert(false,getStats.getInt(getStats.getColumnIndex("totalMl"))))+ mlOrOz);
            	right.get(0).add(Double.toString(convert(false,getStats.getInt(getStats.getColumnIndex("totalAlcMl"))))+ mlOrOz);
            }
            //Calculating the minutes and hours
            int min=getStats.getInt(getStats.getColumnIndex("mostTimetoDrive"))%100;
            // The stored value is hours*100+minutes, e.g. 230 gives 2:30. Minutes are
            // zero-padded, so 205 shows as "2:05".
            int hour=getStats.getInt(getStats.getColumnIndex("mostTimetoDrive"))/100;
            right.get(0).add(hour+":"+(min < 10 ? "0" : "")+min);
            
            right.get(0).add(getStats.getString(getStats.getColumnIndex("mostAlcDrink")));
            right.get(0).add(getStats.getString(getStats.getColumnIndex("leastAlcDrink")));
            
            //The string representing the statistics (what's it's describing)
            left.get(0).add("Total drinks consumed - ");
            left.get(0).add("Total amount consumed - ");
            left.get(0).add("Total alcohol consumed - ");
            left.get(0).add("Most time to drive - ");
            // These labels pair with mostAlcDrink and leastAlcDrink above, in that order.
            left.get(0).add("Highest BAC-");
            left.get(0).add("Lowest BAC-");
           
            
            //Second group- favorite drinks
	 		Cursor getFav  = myDataBase.rawQuery("SELECT * FROM drinks ORDER BY push_up DESC", null);
	 	    // Sorted by push_up descending, so the first row is the most-used drink; a top count
	 	    // of 0 means none has been used, and "None" is shown.
	 	    if(getFav.moveToFirst()) {
	 			if (getFav.getInt(getFav.getColumnIndex("push_up")) == 0)
	 				message = "None";
	 			else
	 				message = getFav.getString(getFav.getColumnIndex("name"));
	 			right.get(1).add(message);
	 	    }
      
	 	   //Details of each of the drink types
	 	    for(int f=1; f<11; f++) {
	 	    	// Codes 1 to 10 without 3 give nine queries for the nine labels after "Favorite
	 	    	// drink". A code with no drinks shows "None", so each value keeps its label.
	 	    	if (f==3)
	 	    		continue;
	 	    	getFav.close();
		 		getFav  = myDataBase.rawQuery("SELECT * FROM drinks WHERE code = '" + f +"' ORDER BY push_up DESC", null);
		 	    if(getFav.moveToFirst()) {
		 			if (getFav.getInt(getFav.getColumnIndex("push_up")) == 0)
		 				temp = "None";
		 			else
		 				temp = getFav.getString(getFav.getColumnIndex("name")) ;
		 			right.get(1).add(temp);
		 	    }
		 	    else
		 	    	right.get(1).add("None");
	 	    }
	 	    getFav.close();
            left.get(1).add("Favorite drink - ");
            left.get(1).add("Favorite beer - ");
            left.get(1).add("Favorite vodka - ");
            left.get(1).add("Favorite whiskey -");
            left.get(1).add("Favorite anis -");
            left.get(1).add("Favorite brandy/cognac -");
            left.get(1).add("Favorite liqueur -");
            left.get(1).add("Favorite rum/gin -");
            left.get(1).add("Favorite tequila -");
            left.get(1).add("Favorite cocktail -");
            
           //Third group
            //Between alcohol averages and such
			right.get(2).add(Double.toString(dont_drive.round(getStats.getDouble(getStats.getColumnIndex("avgAlc")),2))+"%");
            
			// Same hours*100+minutes encoding as mostTimetoDrive.
			min=getStats.getInt(getStats.getColumnIndex("avgTimeToDrive"))%100;
			hour=getStats.getInt(getStats.getColumnIndex("avgTimeToDrive"))/100;
            right.get(2).add(hour+":"+(min < 10 ? "0" : "")+min);
            
            left.get(2).add("Average drinks alcohol content - ");
            left.get(2).add("Average time to drive - ");
            
            //Group 4
            //Showing the number of custom drinks
            // moveToFirst fails only on zero rows, so the else branch shows the same count
            // getCount would give.
            Cursor getCustom = myDataBase.rawQuery("SELECT * FROM drinks WHERE (user = 1 OR user = 2)", null);
            if(getCustom.moveToFirst()){
            	right.get(3).add(Integer.toString(getCustom.getCount()));
            }
            else {
            	right.get(3).add("0");
            }
            getCustom.close();
        
            right.get(3).add(Integer.toString(getStats.getInt(getStats.getColumnIndex("FbPosts"))));
            left.get(3).add("Number of custom drinks added - ");
            left.get(3).add("Number of Facebook posts made - ");
	    
			//The list on which to view our ordered group of data
			ExpandableListView exy = (ExpandableListView) findViewById(R.id.expStats);
		    expandArray arry= new expandArray(con,title, left, right);
		    // After the adapter is set, every group except Favorites (index 1) is expanded.
		    exy.setAdapter(arry);
		    //Expanding each group of data
			for(int j =0; j<4; j++) 
				if (j!=1)
					exy.expandGroup(j);
	    }
		getStats.close();
	}

	//Just a simple error dialog creating function
	 public void doDialog(String description) {
		AlertDialog alertDialog = new AlertDialog.Builder(con).create();
		alertDialog.setTitle("Error");
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    }
		});
		alertDialog.setIcon(R.drawable.x);
		alertDialog.setMessage(description);
		alertDialog.show();
	}
	 
	 //Just a simple unit converter
	 public static double convert(boolean toMetric, double num) {
	     // Oz to ml multiplies by 29.573 and truncates to an int, e.g. 2 oz gives 59. Ml to oz
	     // multiplies by 0.033814, e.g. 355 ml gives 12.00397 before rounding to one place.
	     if (toMetric)
	    	 return (int) (num * 29.573);
	     else
	    	 return dont_drive.round(num * 0.033814,1);
	 }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_stats, menu);
		
       return true;
	}
	
	//Action taken - making sure want to reset the stats data
	@Override
   public boolean onOptionsItemSelected(MenuItem item) {       
	   // Returning true below marks the reset item handled; any other item goes to the superclass.
	   switch (item.getItemId()) {
			case R.id.reset:
				AlertDialog.Builder builder = new AlertDialog.Builder(con);
				builder.setTitle("Warning!");
				builder.setMessage("Are you sure you wish to reset the statistics?");
				builder.setIcon(R.drawable.x);
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					
					//Reseting the stats
					public void onClick(DialogInterface dialog, int id) {
				        
						//Making the drinks '0 is populare', so all are unpopular again
				        ContentValues valuesy = new ContentValues();
				        valuesy.put("push_up", 0);
				    	try {
				    		// A failed update is only logged; the stats reset still continues.
				    		myDataBase.update("drinks",valuesy, "_id > 0",null);
				    	}
				    	catch (Exception e){
				    		Log.e("DB Error", e.toString());
				    		e.printStackTrace();
				    	}
				    	
				    	//Reseting all our statistics
					    ContentValues statsReset = new ContentValues();
					    // leastAlcDrinkNum restarts at 101, above any percentage from 0 to 100,
					    // and mostAlcDrinkNum at 0.
					    statsReset.put("leastAlcDrinkNum", 101);
					    statsReset.put("mostAlcDrinkNum", 0);
					    statsReset.put("avgTimeToDrive", 0);
					    statsReset.put("timesToDrive", 0);
					    statsReset.put("totalMl", 0);
					    statsReset.put("totalAlcMl", 0);
					    statsReset.put("mostAlcDrink", "None");
					    statsReset.put("leastAlcDrink", "None");
					    statsReset.put("avgAlc", 0);
					    statsReset.put("mostTimetoDrive", 0);
					    statsReset.put("FbPosts", 0);
					    statsReset.put("totalDrinks", 0);
					    try {
							   // "_id > 0" matches every row with a positive id.
							   myDataBase.update("stats",statsReset, "_id > 0",null);
						}
						catch (Exception e) {
						   Log.e("DB Error", e.toString());
						   e.printStackTrace();
						}
						// Rebuilds both lists and sets a new adapter so the zeroed values show at
						// once.
						update_stats();
					    
					}
				});
				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
					
					//Cancel - just in case didn't mean to reset
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
				break;
            default:
                    return super.onOptionsItemSelected(item);
            }
           return true;
	   
   }	

}
