/*
 * Shows a dialog listing venues through four_adapter, in venue mode or, when google is set, in
 * taxi mode. The constructor converts the search radius for the header, and buildDialog sets the
 * layout, fills the header and wires item taps. A tap in venue mode opens a venue_page for that
 * item. A tap in taxi mode offers to dial its phone or to show it on a map.
 */
package sober.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class foursquare extends Dialog{
	private Activity activity;
	private venue_page theVenue;
	private double radius;
	public ListView foursquareList;
	public Context context;
	public boolean google;
	
	
	public foursquare(Context con,Activity act, boolean google,double rad){
		super(con);
		this.activity = act;
		this.context = con;
		this.google = google;
		// Taxi mode leaves radius at 0, and the header never shows it. For example, rad 5000 gives
		// 5.0 km in metric, or 5000 / 1.6 / 1000 = 3.125 miles.
		if (!google){
			if (main.metricUnits){
			this.radius = rad / 1000; //it is in meters, so turn it to km
			}
			else{
				this.radius = (rad/1.6)/(1000);	
			}
		}
	}
	
	public void buildDialog(final venues v){
		try{
			// Dialog throws if a window feature is requested after content is set, as on a second
			// buildDialog call. The empty catch lets the dialog go on with its title bar.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		catch(Exception e){
		}
		setContentView(R.layout.foursquare);
		TextView text = (TextView)findViewById(R.id.textUp);
		TextView textStatic= (TextView)findViewById(R.id.textStatic);
		if (google==false){
		if (main.metricUnits){
		text.setText(String.valueOf(radius) + "km");
		}else{
		text.setText(String.valueOf(radius) + "miles");
		}
		}
		else{
        text.setText("");
        textStatic.setText("Displaying nearby taxis.");
		}
		
		
		 foursquareList = (ListView)findViewById(R.id.DrinksList);
		 // The adapter and the click handler index the same v.vens, so a clicked position is the
		 // venue its row shows.
		 four_adapter adapter = new four_adapter(activity,v.vens, context, google);
		 foursquareList.setAdapter(adapter);
		 foursquareList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (google == false){
					theVenue = new venue_page(context,activity,v.vens.get(position));
					theVenue.show();
					}
					else{
						// Indexes 0 and 1 in the handler below follow this order.
						final CharSequence[] items = {"Order this taxi", "Show location on map"};

					    AlertDialog.Builder builder = new AlertDialog.Builder(context);
					    builder.setTitle("Please select an action - ");
					    builder.setItems(items, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int item) {
					        	if (item == 0)
					        	{
					        		try {
				  	            	  Intent callIntent = new Intent(Intent.ACTION_DIAL);
				  	            	  // Dials the phone stored on the venue rather than the row's
				  	            	  // text.
				  	            	  callIntent.setData(Uri.parse("tel:" + v.vens.get(position).getPhone()));
				  	            	  context.startActivity(callIntent); 
				  	              }
				  	              catch (ActivityNotFoundException e) {
				  	            	  Log.e("basa", "Call failed", e);
				  	              }
					        	}
					        	else if (item == 1){
					        		 try {
					        	String uri;
					        	uri = "geo:" + v.vens.get(position).getlocation().getLat() + "," + v.vens.get(position).getlocation().getLng();
					        	 context.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
					        	 }
			  	              catch (ActivityNotFoundException e) {
			  	            	  Log.e("basa", "Location failed", e);
			  	              }
					        	}
					        }
					    });
					    AlertDialog alert = builder.create();
					    alert.show();
					}

					
				}
			    
		    }) ;

		
		}
	

	public void onDismiss(DialogInterface foo){
		
	}
}
