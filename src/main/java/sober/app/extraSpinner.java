/*
 * One adapter with two modes chosen by amounts. When amounts is true it shows serving sizes with a
 * picture in rowlayout, in ml or oz; when it is false it shows drinks in rowlayout2 with their alc
 * value times 10 as "% w/v". The amounts flag is also passed to CursorAdapter as its auto-requery
 * argument.
 */
package sober.app;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class extraSpinner extends CursorAdapter{
		
	    public boolean amounts;
		private Context mContext;
		public String ovi;
		public boolean metricUnits;
		public double amountsInOz;
		public double niceAlc;
		int mGalleryItemBackground; 
		  
	     public extraSpinner(Context context, Cursor theData,boolean amounts,boolean metricUnits)
	    {
	    	super(context, theData,amounts);
	    	mContext = context;
	    	this.amounts = amounts;
	    	this.metricUnits = metricUnits;
	    }
	    	
		@Override
		public void bindView(View view, Context context, Cursor theData) {
			 ViewHolder holder = new ViewHolder();      
			 holder.TextName = (TextView) view.findViewById(R.id.label);
			 holder.amPic = (ImageView) view.findViewById(R.id.amPic);
			 
			if (amounts == true)
			{
				if (metricUnits)
				{
					// Metric mode reads the whole-number "amount" column, and ounce mode reads
					// "amountOz" as a double.
					holder.TextName.setText(toStringAmount(theData.getString(theData.getColumnIndex("name")),
					theData.getInt(theData.getColumnIndex("amount"))));
				}
				else
				{
					holder.TextName.setText(toStringAmount(theData.getString(theData.getColumnIndex("name")),
					theData.getDouble(theData.getColumnIndex("amountOz"))));
				}
				holder.amPic.setImageResource(context.getResources().getIdentifier(
			        theData.getString(theData.getColumnIndex("imgstr")), "drawable", context.getPackageName()));
			}
			else
			{
				// An alc value of 0.5 is shown as "(5.0% w/v)".
				niceAlc = theData.getDouble(theData.getColumnIndex("alc"))*10;
		 	   holder.TextName.setText(theData.getString(theData.getColumnIndex("name")) + " (" + niceAlc + "% w/v)");
			}
		  }
		  
		@Override
	    public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater= LayoutInflater.from(context);
			View v;
	        if (amounts == true)
	        {
	        	v=inflater.inflate(R.layout.rowlayout, parent, false);
	        }
	        else
	        {
	        	v=inflater.inflate(R.layout.rowlayout2, parent, false);
	        }
	        // calls bindView, providing access to all the views
	        bindView(v, context, cursor);
	         return v;
	    }   
		
		  /**
		   * An amount of -1, which marks the custom size, shows only the name. Metric amounts
		   * under 1000 print as whole ml, so "Can" with 330 gives "Can(330 ml)"; from 1000 up they
		   * become litres rounded to a whole number, so 1500 gives "(2.0 L)". Ounce amounts print
		   * as given, such as "(12.0 oz)".
		   */
		  public String toStringAmount(String name,double amounty)
		  {
			  String s;
			  if (amounty != -1)
			  {
				  if (metricUnits)
				  {
				  
					  if (amounty < 1000)
					  {
						  s = name + "(" + Integer.toString((int)amounty) + " ml)";
					  }
					  else
					  {
						  amounty = (amounty/1000);
						  s = name + "(" + Double.toString(Math.round(amounty)) + " L)";
					  }
				  }
				  else
				  {
					  s = name + "(" + Double.toString(amounty) + " oz)";
				  }
			  }
			  else
			  {
				  s = name;
			  }
			  return s;
		  }

		
		
		public static class ViewHolder {
	        public TextView TextName;
	        public ImageView amPic;
	    }
}
