/*
 * Shows one venue in a dialog: its name, address, tips, specials, website, phone and image, where
 * tapping the layout, phone, address or website hands off to another app through an intent. The
 * constructor sets the content view, then runs findViews before setTexts and before registering
 * the listeners, since both use the view fields that findViews fills. The strings "Not listed" and
 * "None" mark absent data: they gray out the phone or website text and stop it from reacting to
 * taps.
 */
package sober.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class venue_page extends Dialog {
	private TextView venName;
	private TextView venPhone;
	private TextView venAddress;
	private TextView venTips;
	private TextView venSpecials;
	private TextView venURL;
	private ImageView venPic;
	private Activity activity;
	public Context context;
	private venue theVen;
	
	public venue_page(Context ctx, Activity act, venue theVen) {
		super(ctx);
		try{
			// A window feature has to be requested before setContentView; any exception here is
			// ignored so the dialog still builds.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		}catch(Exception n){}
		this.setContentView(R.layout.venue_page);
		activity = act;
		context = ctx;
		this.theVen = theVen;
		// Must run before setTexts and the listener setup below, which dereference these view
		// fields.
		findViews();
		setTexts();
		RelativeLayout lay = (RelativeLayout)findViewById(R.id.venue_lay);
		lay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String[] options;
				// Calling is offered only when both phone values are present; either sentinel
				// leaves a one-item menu with navigation alone.
				if(theVen.getPhone().equals("Not listed") || theVen.getRealPhone().equals("None")) {
					options = new String[1];
					options[0] = "Take me there";
				} else {
					options = new String[2];
					options[0] = "Take me there";
					options[1] = "Call this pub";
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("Please select an action - ");
				builder.setItems(options, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				        // The item index is the position in options, so 0 is always navigation and
				        // 1 can only be chosen when the call entry was added.
				        if(item == 0) {
				        	try{ 
				                 // Builds a geo URI from latitude and longitude, e.g. lat 53.3 and
				                 // lng -6.2 give "geo:53.3,-6.2".
				                 String geo ="geo:"+theVen.getlocation().getLat()+","+theVen.getlocation().getLng();
				                 context.startActivity(new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(geo)));
				              }catch(ActivityNotFoundException e) {
				                Log.e("basa", "Location failed", e);
				              }
				        } else if(item == 1) {
				        	try{
			            		 // ACTION_DIAL opens the dialer with the number filled in rather
			            		 // than placing the call.
			            		 Intent callIntent = new Intent(Intent.ACTION_DIAL);
			        	         callIntent.setData(Uri.parse("tel:" + theVen.getRealPhone())); 
			        	         context.startActivity(callIntent);
			             	} catch (ActivityNotFoundException e) {
			        	         Log.e("basa", "Call failed", e);
			        	      }
				        }
				    }
				});
				
				
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		venPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Same test as the layout menu, so a grayed-out phone line does nothing when
				// tapped.
				if(!theVen.getPhone().equals("Not listed") && !theVen.getRealPhone().equals("None")) {
					try{
	            		 Intent callIntent = new Intent(Intent.ACTION_DIAL);
	        	         callIntent.setData(Uri.parse("tel:" + theVen.getRealPhone())); 
	        	         context.startActivity(callIntent);
	             	} catch (ActivityNotFoundException e) {
	        	         Log.e("basa", "Call failed", e);
	        	      }
				}
				
			}
		});
		venAddress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try{ 
	                 String geo ="geo:"+theVen.getlocation().getLat()+","+theVen.getlocation().getLng();
	                 context.startActivity(new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(geo)));
	              }catch(ActivityNotFoundException e) {
	                Log.e("basa", "Location failed", e);
	              }				
			}
		});
		venURL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A "None" website is shown grayed by setTexts and is ignored here.
				if(!theVen.getURL().equals("None")) {
					try{
		                  Intent i = new Intent(Intent.ACTION_VIEW);
		                  i.setData(Uri.parse(theVen.getURL()));
		                  context.startActivity(i);
	                  }catch(ActivityNotFoundException e)
	                  {
	                    Log.e("basa", "Can't open URL", e);
	                  }
				}
				
			}
		});
		
	}



	public void buildDialog(venues venueList) {}


	public void onDismiss(DialogInterface dialog) {
		
	}


	
	/**
	 * Relies on the layout set in the constructor; called before setContentView, these lookups
	 * would find nothing.
	 */
	private void findViews() {
		venName = (TextView)findViewById(R.id.ven_name);
		venPhone = (TextView)findViewById(R.id.venue_phone);
		venAddress = (TextView)findViewById(R.id.ven_address);
		venTips = (TextView)findViewById(R.id.ven_tips);
		venSpecials = (TextView)findViewById(R.id.ven_specials);
		venURL = (TextView)findViewById(R.id.website);
		venPic = (ImageView)findViewById(R.id.venuePic);
	}
	
	private void setTexts() {
		// The image is looked up by resource name at runtime; getIdentifier returns 0 when no
		// drawable has that name.
		venPic.setImageResource(context.getResources().getIdentifier(theVen.getImage(), "drawable", context.getPackageName()));
		venName.setText(theVen.getName());
		venAddress.setText(theVen.toStringAddress());
		venTips.setText(theVen.getTips());
		venSpecials.setText(theVen.getSpecials());
		if(!theVen.getURL().equals("None")) {
			// The underline marks the link as tappable, matching the listener on venURL.
			venURL.setText(Html.fromHtml("<u>" + theVen.getURL() + "</u>"));
		} else {
			// No text is set, so the view keeps whatever the layout gives it, only grayed.
			venURL.setTextColor(Color.GRAY);
		}
		if(!theVen.getPhone().equals("Not listed")) {
			venPhone.setText(Html.fromHtml("<u>" + theVen.getPhone() + "</u>"));
		} else {
			venPhone.setTextColor(Color.GRAY);
		}
		
	}

}
