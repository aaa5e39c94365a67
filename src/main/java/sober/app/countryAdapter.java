/*
 * Binds rows of a country cursor to the country_row layout, showing the name, the "alc" column as
 * a BAC limit percentage and a flag image. newView inflates a row and binds it at once, and
 * bindView looks the views up again on each call because the holder is not kept on the row.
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

import java.util.Locale;

public class countryAdapter extends CursorAdapter{
	
	private Context con;

	 public countryAdapter(Context context, Cursor theData)
 	{
		super(context, theData);
		con = context;
 	}
 	
	@Override
	public void bindView(View view, Context context, Cursor theData) {
		  ViewHolder holder = new ViewHolder();        
	      holder.name = (TextView) view.findViewById(R.id.countryName);
	      holder.alc = (TextView) view.findViewById(R.id.countryAlc);
	      holder.flag = (ImageView) view.findViewById(R.id.countryFlag);
	      
		  holder.name.setText(theData.getString(theData.getColumnIndex("name")));
		  holder.alc.setText("BAC limit - " + theData.getDouble(theData.getColumnIndex("alc")) + " %");
		  
		  //set the country's flag icon
		  holder.flag.setImageResource(con.getResources().getIdentifier(
		  theData.getString(theData.getColumnIndex("code")).toLowerCase(Locale.US), "drawable", con.getPackageName()));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater= LayoutInflater.from(context);
        View v=inflater.inflate(R.layout.country_row, parent, false);
        // calls bindView, providing access to all the views
        bindView(v, context, cursor);
        
        return v;
	}
	
	public static class ViewHolder {
        public TextView name;
        public TextView alc;
        public ImageView flag;
    }
	 
 }
