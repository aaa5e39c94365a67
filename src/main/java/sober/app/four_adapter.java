/*
 * Turns each venue into a ListView row, picking one of two row layouts by the google flag fixed at
 * construction. With the flag off, a row shows a drawable named by the venue; with it on, a row
 * shows a rating and a tappable phone number. New rows are inflated once and their views are
 * cached in a ViewHolder kept as the row's tag, so recycled rows skip the lookups. Phone and map
 * taps start dial and geo intents on the stored Context.
 */
package sober.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class four_adapter extends ArrayAdapter<venue> {
	  private final Activity activity;
	  private final List<venue> venueList;
	  private Context con;
	  /**
	   * Decides both the layout and which holder fields are set: pici is null in google mode, and
	   * rating and phone are null otherwise.
	   */
	  private boolean google;
	  
	  public four_adapter(Activity activity, List<venue> objects, Context con,boolean google) {
		     super(activity, R.layout.foursquare, objects);
		     this.activity = activity;
		     this.venueList = objects;
		     this.con = con;
		     this.google = google;
		  }
	  
	  /**
	   * numofItem is the list position that the map button opens, and getView rewrites it on every
	   * bind.
	   */
	  public static class ViewHolder{
			public TextView distance;
			public TextView name;
			public TextView address;
			public TextView rating;
			public TextView phone;
			public ImageView pici;
			public ImageView map;
			public int numofItem;
			}
	  
	  public View getView(int position, View convertView, ViewGroup parent){
	    View rowView = convertView;
	    ViewHolder holder;
	    if(rowView == null) {
	      LayoutInflater inflater = activity.getLayoutInflater();
	      if (google == false){
	      rowView = inflater.inflate(R.layout.four_row, null);
	      }
	      else {
	      rowView = inflater.inflate(R.layout.goog_row, null);	
	      }
	     
	  	   holder = new ViewHolder();
	      holder.name = (TextView)rowView.findViewById(R.id.name);
	      holder.address = (TextView)rowView.findViewById(R.id.address);
	      holder.distance = (TextView)rowView.findViewById(R.id.distance);
	      
	      if (google == false){
	      holder.pici = (ImageView)rowView.findViewById(R.id.pici);
	      }
	      else{
	      holder.rating = (TextView)rowView.findViewById(R.id.rating);
	      holder.phone= (TextView)rowView.findViewById(R.id.phone);
	      holder.phone.setOnClickListener(new View.OnClickListener(){
	    	     public void onClick(View v){
	    	    	 // Reads the row's current text, not the list. The text is "None" when
	    	    	 // getPhone returned "None", since Html.fromHtml drops the <u> tags, and in
	    	    	 // that case no dialer opens.
	    	    	 if (!(holder.phone.getText().toString().equals("None"))){
	    	         try {
	  	            	  Intent callIntent = new Intent(Intent.ACTION_DIAL);
	  	               callIntent.setData(Uri.parse("tel:" + holder.phone.getText().toString()));
	  	               con.startActivity(callIntent); 
	  	              }
	  	              catch (ActivityNotFoundException e) {
	  	            	  Log.e("basa", "Call failed", e);
	  	              }
	    	         }
	    	         }
	    	  });
	      }
	      holder.map= (ImageView)rowView.findViewById(R.id.showMap);
	      holder.numofItem = position;
          holder.map.setOnClickListener(new View.OnClickListener(){
	    	     public void onClick(View v){
	    	         try {
	    	        	 String uri;
	    	        	 // For example, latitude 51.5 and longitude -0.12 give geo:51.5,-0.12.
	    	        	 uri = "geo:" + venueList.get(holder.numofItem).getlocation().getLat() + "," + venueList.get(holder.numofItem).getlocation().getLng();
	    	        	 con.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));	   
	    	              }
	    	              catch (ActivityNotFoundException e) {
	    	            	  Log.e("basa", "Call failed", e);
	    	              }
	    	         }
	    	  });
	      rowView.setTag(holder);
	    }
	    else{
	    	holder = (ViewHolder) rowView.getTag();
	    	// recycled rows must point the map button at the current item
	    	holder.numofItem = position;
	    }
	    holder.name.setText(venueList.get(position).getName());
	    holder.address.setText(venueList.get(position).getlocation().getAddress());
	   
	    // The unit follows main.metricUnits at bind time, and ToStringDistance turns the stored
	    // metres into km or miles.
	    holder.distance.setText(venueList.get(position).getlocation().ToStringDistance(main.metricUnits));
	  if (google == false){
	    // getIdentifier maps the image name to a drawable id and returns 0 when no drawable has
	    // that name.
	    holder.pici.setImageResource(
	    		con.getResources().getIdentifier(venueList.get(position).getImage(), "drawable", con.getPackageName()));
	  }
	  else{
		  // Otherwise the rating is shown out of five, so "4" gives "4/5".
		  if (venueList.get(position).getRating().equals("None")){
			   holder.rating.setText("Not rated.");   
		  }
		  else{
		   holder.rating.setText(venueList.get(position).getRating()+"/5");
		  }
	   holder.phone.setText(Html.fromHtml("<u>"+venueList.get(position).getPhone()+"</u>"));
	  }
	    return rowView;
	  }
}
