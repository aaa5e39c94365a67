/*
 * Binds drink list rows from a cursor with name, alc, user and imgstr columns. Rows with user 0
 * show a drawable named by imgstr and hide the delete and Ingredients controls. Other rows show
 * delete and load their picture from the file path in imgstr, shrunk by decodeFile, or use a stock
 * drawable when the file is missing, and only rows with a user value other than 1 show
 * Ingredients. Delete and Ingredients clicks pass the row's displayed name to the static
 * select.delUser and select.showIngs.
 */
package sober.app;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class extraCursor extends CursorAdapter{
	
	private Context con;
	/**
	 * Static and overwritten by every bound row that has an image file, so it holds only the
	 * bitmap decoded most recently.
	 */
	public static Bitmap myBitmap;
	public File imageFile;
	/**
	 * Longest side in pixels that decodeFile aims for.
	 */
	private final static int IMAGE_MAX_SIZE = 170;
	
	public extraCursor(Context context, Cursor theData) {
		  super(context, theData);
		  con = context;
	 }
	
	 @Override
	 public void bindView(View view, Context context, Cursor theData) {
		  final ViewHolder holder = new ViewHolder();
		  
		  holder.TextName = (TextView) view.findViewById(R.id.text);
		  holder.TextAlc = (TextView) view.findViewById(R.id.Alc);
		  holder.icon = (ImageView) view.findViewById(R.id.image);
		  holder.del = (ImageView) view.findViewById(R.id.del);
		  holder.del.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View v)
				{
					// The name is read when the click happens, so it is the text set at the end of
					// this bindView.
					select.delUser(holder.TextName.getText().toString());
				}
		  });
		  holder.ing =  (TextView) view.findViewById(R.id.ing);
		  holder.ing.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View v)
				{
					select.showIngs(holder.TextName.getText().toString());
				}
		  });
		  		  
		  // user 0 is a built-in drink, 1 a user drink, anything else a user cocktail
		  if (theData.getInt(theData.getColumnIndex("user")) == 0)
		  {
			  // INVISIBLE hides the control but keeps its layout space.
			  holder.del.setVisibility(View.INVISIBLE);
			  holder.ing.setVisibility(View.INVISIBLE);
			  holder.icon.setImageResource(context.getResources().getIdentifier(
		              theData.getString(theData.getColumnIndex("imgstr")), "drawable", context.getPackageName()));
		  }
		  else
		  {
			  holder.del.setVisibility(View.VISIBLE);
			  imageFile = new File(theData.getString(theData.getColumnIndex("imgstr")));
			  if (!imageFile.exists())
			  {
				  if (theData.getInt(theData.getColumnIndex("user")) == 1)
				  {
					  // A missing file with user 1 gets the beer drawable, and any other user
					  // value gets the cocktail drawable and an underlined Ingredients link.
					  holder.icon.setImageResource(R.drawable.beer_glass);
					  holder.ing.setVisibility(View.INVISIBLE);
				  }
				  else
				  {
					  holder.icon.setImageResource(R.drawable.cock_drink);
					  holder.ing.setVisibility(View.VISIBLE);
					  holder.ing.setText(Html.fromHtml("<u>Ingredients</u>"));
				  }
				  	 
			  }
			  else
			  {
			     myBitmap = decodeFile(imageFile); 
			     holder.icon.setImageBitmap(myBitmap); 
			     // A recycled row keeps the last row's control, so it is set here as above.
			     holder.ing.setVisibility(theData.getInt(theData.getColumnIndex("user")) == 1 ? View.INVISIBLE : View.VISIBLE);
			     holder.ing.setText(Html.fromHtml("<u>Ingredients</u>"));
			  }
		  }
		  
		  holder.TextName.setText(theData.getString(theData.getColumnIndex("name")));
		  holder.TextAlc.setText("Alcohol - " + theData.getDouble(theData.getColumnIndex("alc")) + " %");
	}

	 @Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater= LayoutInflater.from(context);
		View v=inflater.inflate(R.layout.item, parent, false);
		// calls bindView, providing access to all the views
		bindView(v, context, cursor);
		 
		return v;
	}      
	 
    /**
     * Decodes in two passes: the first reads only the image bounds, and the second decodes with a
     * power-of-two inSampleSize. A missing file returns null.
     */
    private Bitmap decodeFile(File f)
    {
    	Bitmap b = null;

    	try {

    		//Decode image size
    		BitmapFactory.Options o = new BitmapFactory.Options();
    		o.inJustDecodeBounds = true;
    		FileInputStream fis = new FileInputStream(f);
    		BitmapFactory.decodeStream(fis, null, o);
    		try {
				fis.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
    		
    		int scale = 1;
    		
    		if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
                // scale is 2 raised to the rounded number of halvings from the longest side down
                // to 170. A 680 px side gives 170/680 = 0.25, two halvings, scale 4 and a 170 px
                // result; a 300 px side gives 0.567, 0.82 halvings rounded to 1, scale 2 and 150
                // px. Images of 170 px or less keep scale 1.
                scale = (int) Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE /
                   (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
            }
    		

    		//Decode with inSampleSize
    		BitmapFactory.Options o2 = new BitmapFactory.Options();
    		o2.inSampleSize = scale;
    		FileInputStream fis1 = new FileInputStream(f);
    		b = BitmapFactory.decodeStream(fis1, null, o2);
    		try {
				fis1.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	} catch (FileNotFoundException e) {}

    	return b;
    }
    
    public static class ViewHolder {
        public TextView TextName;
        public TextView TextAlc;
        public ImageView icon;
        public ImageView del;
        public TextView ing;
    }
 }
