/*
 * Lets the user build a new cocktail from alcoholic and non-alcoholic ingredient rows, a name and
 * an optional photo, then saves it to the drinks and ing tables. Each ingredient row is a havura
 * held in one of the two lists inside ingridiants. Every added row is laid out below the previous
 * row's name field, so the lists and the layout must change together. Alcoholic names come back
 * from the select activity into the row recorded in numSel, and photos come from the gallery or
 * camera and are shrunk by decodeFile. Pressing done checks every row, computes the alcohol
 * percentage, inserts the drink, finds its _id again and inserts one ing row per filled
 * ingredient.
 */
package sober.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class add_cocktail extends Activity {

	// relative
	private RelativeLayout layout;
	/**
	 * Image kept directly below the last alcoholic row; havura and the delete handler give it a
	 * new BELOW rule whenever that last row changes.
	 */
	private ImageView long_pass;
	// Data base
	private int moneID;
	/**
	 * Opened on each press of done and closed on every exit path of that handler, including each
	 * validation failure.
	 */
	private DataBaseHelper myDbHelper;
	private SQLiteDatabase myDataBase;
	private Context con;
	/**
	 * Each list starts with one row built in onCreate from the layout's own views, and the add
	 * buttons read the last row of a list to anchor the next one.
	 */
	private ArrayList<ArrayList<havura>> ingridiants; // where
														// [0][]=alcoholic
														// and [1][]=not
														// alcoholic
	private EditText cocktailName;
	/**
	 * Position in the alcoholic list of the row whose name field opened the select activity;
	 * onActivityResult writes the chosen drink into that row.
	 */
	private int numSel;
	private ImageView thePic;
	private Uri currImageURI;

	/**
	 * MediaStore entry created before the camera starts; the camera writes the photo there, and
	 * onActivityResult either reads its path or deletes it on cancel.
	 */
	private Uri imageUri;

	/**
	 * The first row of each list is created here before any add button can be pressed, because the
	 * add handlers anchor a new row on the last existing one.
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_cocktail);
		con = this;
		// add more button
		ImageView add_alc = (ImageView) findViewById(R.id.add_alc);
		add_alc.setImageResource(android.R.drawable.ic_input_add);

		// long pass
		long_pass = (ImageView) findViewById(R.id.long_pass);

		// ingridiants
		ingridiants = new ArrayList<ArrayList<havura>>();
		// add new alcoholic new array list
		ingridiants.add(new ArrayList<havura>());
		// add new non alcoholic array list
		ingridiants.add(new ArrayList<havura>());

		// plus button
		ImageView non_plus = (ImageView) findViewById(R.id.non_plus);
		non_plus.setImageResource(android.R.drawable.ic_input_add);

		// butoons
		Button done = (Button) findViewById(R.id.done);
		Button rev = (Button) findViewById(R.id.revert);
		rev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves the screen without writing anything to the database.
				finish();
			}
		});

		cocktailName = (EditText) findViewById(R.id.cock_name);

		// relative layout
		layout = (RelativeLayout) findViewById(R.id.relative);

		// add first change
		havura first_hav = new havura(1, true);
		// Passing ID 1 makes havura reuse the fixed views from the layout instead of creating new
		// ones.
		ingridiants.get(0).add(first_hav);
		first_hav = new havura(1, false);
		ingridiants.get(1).add(first_hav);

		// pic
		thePic = (ImageView) findViewById(R.id.thePic);
		thePic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final CharSequence[] items = { "Take a photo",
						"Select photo from Galley" };
				// builder.
				AlertDialog.Builder builder = new AlertDialog.Builder(con);
				builder.setTitle("Please select an action - ");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// Item 1 is the gallery choice; request code 2 sends the picked content to
						// the gallery branch of onActivityResult.
						if (item == 1) {
							Intent intent = new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(Intent.createChooser(intent,
									"Select Picture"), 2);
						} else {

							// Request code 3; with EXTRA_OUTPUT set, the camera saves the full
							// image to imageUri rather than returning it in the intent.
							Intent cameraIntent = new Intent(
									android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.TITLE, "121.jpg");
							values.put(MediaStore.Images.Media.DESCRIPTION,
									"Image capture by camera");

							// imageUri is the current activity attribute,
							// define
							// and save it for later usage
							imageUri = getContentResolver()
									.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											values);
							cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									imageUri);
							startActivityForResult(cameraIntent, 3);
						}
					}
				});

				AlertDialog alert = builder.create();

				alert.show();
			}
		});

		done.setOnClickListener(new View.OnClickListener() {
			// totalMl is the whole volume, totalAlcMl the volume of pure alcohol, and alc their
			// ratio as a percentage.
			double totalMl = 0;
			double totalAlcMl = 0;
			double alc = 0;

			public void onClick(View v) {
				// start every attempt with fresh totals
				totalMl = 0;
				totalAlcMl = 0;
				// check if name is valid or not taken
				if (cocktailName.getText().toString().length() == 0) {
					do_dialog("Please enter the cocktail's name.");
				} else {
					// Opened only once the name is non-empty; every branch below closes the helper
					// before it returns.
					myDbHelper = new DataBaseHelper(con);
					myDbHelper.openDataBase();
					myDataBase = myDbHelper.getWritableDatabase();
					Cursor checkName = myDataBase.rawQuery(
							"SELECT * FROM drinks WHERE name = ?",
							new String[] { cocktailName.getText().toString() });
					// The check also matters later, because the drink's _id is found again by
					// name, so the first match must be the row inserted here.
					if (checkName.getCount() == 0) {
						checkName.close();
						// add to drink name, and set alc
						for (int i = 0; i < ingridiants.get(0).size(); i++) {
							// check correcness
							boolean wrongAlcRaw = ingridiants.get(0).get(i).quantity
									.length() == 0
									& ingridiants.get(0).get(i).butName
											.length() != 0;
							boolean wrongAlcBut = ingridiants.get(0).get(i).quantity
									.length() != 0
									& ingridiants.get(0).get(i).butName
											.length() == 0;
							// A row is valid when its name and quantity are both filled or both
							// empty; empty rows are skipped, and a half-filled one stops the save
							// with a dialog.
							if (wrongAlcRaw | wrongAlcBut) {
								myDbHelper.close();
								do_dialog("Please fill all fields.");
								return;
							} else {
								// Only filled rows are summed; the quantity is parsed in whatever
								// unit the user typed, ml or oz.
								if (ingridiants.get(0).get(i).quantity.length() != 0
										|| ingridiants.get(0).get(i).butName
												.length() != 0) {
									totalMl += Double
											.parseDouble(ingridiants.get(0)
													.get(i).quantity.getText()
													.toString().trim());
									// Pure alcohol is the drink's percentage over 100 times the
									// quantity: 50 at 40 percent adds 20 here and 50 to totalMl.
									// With 150 of juice added below, totalMl is 200 and alc
									// becomes 20 / 200 * 100 = 10.
									totalAlcMl += (ingridiants.get(0).get(i).theDrink.alcohol / 100)
											* Double.parseDouble(ingridiants
													.get(0).get(i).quantity
													.getText().toString()
													.trim());
								}
							}
						}

						// how many alcoholic 'ingriedients'?
						if (totalAlcMl != 0) {
						} else {
							// Reached when no alcoholic row is filled or every chosen drink has
							// zero alcohol, since only the alcohol sum is tested.
							myDbHelper.close();
							do_dialog("Please enter at least one Ingriedient");
							return;
						}

						// check not alcoholic 'ingriedients'

						for (int i = 0; i < ingridiants.get(1).size(); i++) {
							// check correcness
							boolean wrongAlcRaw = ingridiants.get(1).get(i).quantity
									.length() == 0
									& ingridiants.get(1).get(i).butName
											.length() != 0;
							boolean wrongAlcBut = ingridiants.get(1).get(i).quantity
									.length() != 0
									& ingridiants.get(1).get(i).butName
											.length() == 0;
							if (wrongAlcRaw | wrongAlcBut) {
								myDbHelper.close();
								do_dialog("Please fill all fields.");
								return;
							} else {
								// Same pairing rule as the alcoholic loop; these rows add only to
								// totalMl, so they dilute the percentage.
								if (ingridiants.get(1).get(i).quantity.length() == 0
										& ingridiants.get(1).get(i).butName
												.length() == 0) {
								} else {
									totalMl += Double
											.parseDouble(ingridiants.get(1)
													.get(i).quantity.getText()
													.toString().trim());
								}

							}
						}

						// compute alcohol percentage
						alc = (totalAlcMl / totalMl) * 100;

						// put it in data base
						ContentValues initialValues = new ContentValues();
						initialValues.put("code", 10);
						// imagePath holds the image file path set in onActivityResult; without a picture
						// the stored value is "cock_drink".
						if (imagePath != null) {
							initialValues.put("imgstr", imagePath);
						} else {
							initialValues.put("imgstr", "cock_drink");
						}
						initialValues.put("name", cocktailName.getText()
								.toString());
						initialValues.put("alc", dont_drive.round(alc, 1));
						initialValues.put("user", 2);
						initialValues.put("imp", 1);
						// The same open myDataBase handle serves this insert, the _id lookup and
						// the ing inserts below.
						myDataBase.insert("drinks", null, initialValues);

						// get id
						Cursor getEntered = myDataBase.rawQuery(
								"SELECT * FROM drinks WHERE name = ?",
								new String[] { cocktailName.getText().toString() });
						// add ingriedients
						if (getEntered.moveToFirst()) {

							for (int i = 0; i < ingridiants.get(0).size(); i++) {
								// A row is stored when its name is non-empty; validation above
								// means such a row also has a quantity.
								if (ingridiants.get(0).get(i).butName.getText()
										.toString().length() != 0) {
									initialValues = new ContentValues();
									initialValues.put("name",
											ingridiants.get(0).get(i).butName
													.getText().toString());
									// cock_id links each ingredient to the drink row just
									// inserted.
									initialValues.put("cock_id", getEntered
											.getInt(getEntered
													.getColumnIndex("_id")));
									initialValues.put("alc",
											ingridiants.get(0).get(i).theDrink.alcohol);
									// add to data base
									if (main.metricUnits) {
										// amountMl holds millilitres, so metric input is stored as
										// typed and imperial input is converted in the other
										// branch.
										initialValues
												.put("amountMl",
														Double.parseDouble(ingridiants
																.get(0).get(i).quantity
																.getText()
																.toString()
																.trim()));
									} else {
										// Ounces are converted at 29.573 ml each and rounded with
										// dont_drive.round to one place; 2 oz gives 59.146 before
										// rounding.
										initialValues
												.put("amountMl",
														dont_drive
																.round(Double
																		.parseDouble(ingridiants
																				.get(0)
																				.get(i).quantity
																				.getText()
																				.toString()
																				.trim()) * 29.573,
																		1));
									}
									myDataBase.insert("ing", null,
											initialValues);
								}
							}

							for (int i = 0; i < ingridiants.get(1).size(); i++) {
								if (ingridiants.get(1).get(i).butName.getText()
										.toString().length() != 0) {
									initialValues = new ContentValues();
									initialValues.put("name",
											ingridiants.get(1).get(i).butName
													.getText().toString());
									initialValues.put("cock_id", getEntered
											.getInt(getEntered
													.getColumnIndex("_id")));
									// Non-alcoholic ingredients are stored with zero alcohol.
									initialValues.put("alc", 0);
									// add to data base
									if (main.metricUnits) {
										initialValues
												.put("amountMl",
														Double.parseDouble(ingridiants
																.get(1).get(i).quantity
																.getText()
																.toString()
																.trim()));
									} else {
										// Same ounce conversion as the alcoholic loop, stored
										// without the rounding step.
										initialValues
												.put("amountMl",
														(Double.parseDouble(ingridiants
																.get(1).get(i).quantity
																.getText()
																.toString()
																.trim()) * 29.573));
									}

									myDataBase.insert("ing", null,
											initialValues);
								}
							}
						}
						getEntered.close();

						myDataBase.close();
						myDbHelper.close();
						
						Toast.makeText(add_cocktail.this,"The drink was added successfully!" , Toast.LENGTH_SHORT).show();
						finish();
					} else {
						checkName.close();
						myDbHelper.close();
						do_dialog("This cocktail anme is taken - please select a different name.");
					}
				}
			}
		});

		add_alc.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The new row is placed below the name field of the current last alcoholic row,
				// whose id is passed as ID; havura builds fresh views for it unless that id is 1.
				havura hav = new havura(
						ingridiants.get(0).get(ingridiants.get(0).size() - 1).butName
								.getId(), true);
				ingridiants.get(0).add(hav);
			}
		});

		non_plus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same chaining as the alcoholic add button, using the last non-alcoholic row.
				havura hav = new havura(
						ingridiants.get(1).get(ingridiants.get(1).size() - 1).butName
								.getId(), false);
				ingridiants.get(1).add(hav);
			}
		});
	}

	// get location of del that was clicked
	private int getLocationDel(int ID, int isAlc) {
		// The search starts at 1 because row 0 has no delete icon; 0 is also returned when nothing
		// matches.
		for (int i = 1; i < ingridiants.get(isAlc).size(); i++) {
			if (ingridiants.get(isAlc).get(i).del.getId() == ID) {
				return i;
			}
		}
		return 0;
	}

	// get location of but that was clicked
	private int getLocationBut(int ID) {
		// Only the alcoholic list is searched, since only alcoholic name fields open the drink
		// selector; 0 is returned when nothing matches.
		for (int i = 0; i < ingridiants.get(0).size(); i++) {
			if (ingridiants.get(0).get(i).butName.getId() == ID) {
				return i;
			}
		}
		return 0;
	}

	// present error dialog
	private void do_dialog(String err) {
		// The OK button has an empty handler, so pressing it only closes the dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(con).create();
		alertDialog.setTitle("Error");
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.setIcon(R.drawable.x);
		alertDialog.setMessage(err);
		alertDialog.show();
	}

	// start new class
	private class havura implements View.OnClickListener {
		/**
		 * For added alcoholic rows this field is made non-focusable, so a tap opens the drink
		 * selector instead of the keyboard.
		 */
		public EditText butName;
		/**
		 * Set only for rows after the first, so the first row of each list has no delete icon.
		 */
		private ImageView del;
		private EditText quantity;
		/**
		 * 0 for alcoholic rows and 1 for non-alcoholic ones, matching the index of the row's list
		 * in ingridiants.
		 */
		private int isAlc = 0;
		/**
		 * Starts as drink(0, "none") until onActivityResult fills in the name and alcohol of the
		 * drink the user picks.
		 */
		private drink theDrink;

		// constructor
		private havura(int ID, boolean isAlcP) {
			if (!isAlcP)
				isAlc = 1;
			theDrink = new drink(0, "none");
			// ID 1 marks a first row: it takes the views already in the layout and gets no delete
			// icon.
			if (ID == 1) {
				// first time - get the border
				// set butt params
				if (isAlcP) {
					butName = (EditText) findViewById(R.id.ing_name);
					butName.setOnClickListener(this);
					quantity = (EditText) findViewById(R.id.quantity);
				} else {
					butName = (EditText) findViewById(R.id.non_ing_name);
					quantity = (EditText) findViewById(R.id.non_ing_alc);
				}
				// showing metric
				if (main.metricUnits)
					quantity.setHint("ml");
				else
					quantity.setHint("oz");
			} else {
				// add new button
				butName = new EditText(con);
				// generate an id from the current time
				Calendar time = Calendar.getInstance();
				time.setTime(new Date());
				// The delete icon uses this value plus one, and later rows refer to the name
				// field's id in their own layout rules.
				butName.setId((int) time.getTimeInMillis());
				del = new ImageView(con);
				quantity = new EditText(con);
				// set butt params
				LayoutParams paramsName = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// ID is the previous row's name field id, so each new row sits directly under the
				// one before it.
				paramsName.addRule(RelativeLayout.BELOW, ID);
				butName.setLayoutParams(paramsName);
				butName.setHint("Add ingredient");
				if (isAlcP) {
					butName.setOnClickListener(this);
					butName.setFocusable(false);
					butName.setFocusableInTouchMode(false);
				}
				layout.addView(butName);

				// add del icon
				// generate an id
				del.setId((int) time.getTimeInMillis() + 1);
				LayoutParams paramsDel = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				paramsDel.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				// The delete icon sits at the right edge, level with this row's name field.
				paramsDel.addRule(RelativeLayout.ALIGN_TOP, butName.getId());
				paramsDel.topMargin = 7;
				del.setImageResource(android.R.drawable.ic_input_delete);
				del.setLayoutParams(paramsDel);
				del.setOnClickListener(this);
				layout.addView(del);

				// set quantity alc
				LayoutParams paramsQuan = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// The quantity field sits to the right of the name field, on the same line.
				paramsQuan.addRule(RelativeLayout.RIGHT_OF, butName.getId());
				paramsQuan.addRule(RelativeLayout.ALIGN_TOP, butName.getId());
				quantity.setLayoutParams(paramsQuan);
				if (main.metricUnits)
					quantity.setHint("ml");
				else
					quantity.setHint("oz");
				// Only digits and a decimal point are accepted, since the done handler reads the
				// value with Double.parseDouble.
				quantity.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				// add to layout
				layout.addView(quantity);

				if (isAlcP) {
					// add the long pass at the end
					LayoutParams par = (LayoutParams) long_pass
							.getLayoutParams();
					// Only alcoholic rows move long_pass, which keeps it under the last alcoholic
					// row.
					par.addRule(RelativeLayout.BELOW, butName.getId());
					par.topMargin = 7;
					long_pass.setLayoutParams(par);
				}
			}
		}

		/**
		 * Takes the row's three views off the layout; callers also drop the row from its list.
		 */
		private void remove() {
			layout.removeView(butName);
			layout.removeView(del);
			layout.removeView(quantity);
		}

		@Override
		public void onClick(View v) {
			int loc;
			// Delete icons are the only ImageViews given this listener, so any other click comes
			// from an alcoholic name field.
			if (findViewById(v.getId()) instanceof ImageView) {
				// pressed delete
				loc = getLocationDel(v.getId(), isAlc);
				// When the last row is removed nothing else is anchored to it, so for the
				// alcoholic list only long_pass has to move up under the new last row.
				if (loc == ingridiants.get(isAlc).size() - 1) {
					ingridiants.get(isAlc).get(loc).remove();
					ingridiants.get(isAlc).remove(loc);
					if (isAlc == 0) {
						LayoutParams par = (LayoutParams) long_pass
								.getLayoutParams();
						par.addRule(RelativeLayout.BELOW,
								ingridiants.get(isAlc).get(loc - 1).butName
										.getId());
						par.topMargin = 7;
						long_pass.setLayoutParams(par);
					}
				} else {

					// set butt layout params
					ingridiants
							.get(isAlc)
							.get(loc + 1).butName
							.setLayoutParams(ingridiants.get(isAlc)
									.get(loc).butName.getLayoutParams());
					// The next row has just taken this row's layout params, including its BELOW
					// rule, so with rows A, B and C, deleting B leaves C anchored under A.
					ingridiants.get(isAlc).get(loc).remove();
					ingridiants.get(isAlc).remove(loc);
				}
			} else {
				// select drink
				Intent myIntent = new Intent(con, select.class);
				// The extra tells select which screen asked; request code 1 is sent, but
				// onActivityResult acts on result code 5.
				myIntent.putExtra("where", "cocktail");
				// set the source
				numSel = getLocationBut(v.getId());
				startActivityForResult(myIntent, 1);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 5 carries the chosen drink's name and alcohol, which go into the row stored
		// in numSel and are shown in its name field.
		if (resultCode == 5) {
			Bundle extras = data.getExtras();
			ingridiants.get(0).get(numSel).theDrink
					.name = extras.getString("name");
			ingridiants.get(0).get(numSel).theDrink.alcohol = extras.getDouble("alc");
			ingridiants.get(0).get(numSel).butName.setText(extras.getString("name"));
		} else if (requestCode == 2) {
			// the picker returns no data when it is cancelled
			if (data == null) {
				return;
			}
			currImageURI = data.getData();
			// The content URI is turned into a file path so the photo can be decoded from disk and
			// its path saved with the drink.
			imagePath = getRealPathFromURI(currImageURI);
			File f = new File(imagePath);
			Bitmap scaled = decodeFile(f);
			thePic.setImageBitmap(scaled);

		} else if (requestCode == 3) {
			// a cancelled camera leaves only the entry inserted before it was launched
			if (resultCode != RESULT_OK) {
				getContentResolver().delete(imageUri, null, null);
				return;
			}
			// The camera has written into the entry made before launch, so its path is read back
			// the same way as a gallery pick.
			imagePath = getRealPathFromURI(imageUri);
			File f = new File(imagePath);
			Bitmap scaled = decodeFile(f);
			thePic.setImageBitmap(scaled);
		}
	}

	/**
	 * Null until a photo is picked or taken; the done handler stores it in the drink's imgstr
	 * column.
	 */
	private String imagePath;

	// convert path of imaged to proper one

	public String getRealPathFromURI(Uri contentUri) {
		// can post image
		String[] proj = { MediaStore.Images.Media.DATA };
		// Asks the media provider for the DATA column of the given URI and returns the first row's
		// value as a file path.
		Cursor cursor = managedQuery(contentUri, proj, // Which columns to
														// return
				null, // WHERE clause; which rows to return (all rows)
				null, // WHERE clause selection arguments (none)
				null); // Order-by clause (default order)
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String curs = cursor.getString(column_index);
		cursor.close();
		return curs;
	}

	// decode the bitmap so it can be resized

	private static final int IMAGE_MAX_SIZE = 170;

	/**
	 * Decodes in two passes: the first reads only the image size, and the second decodes at a
	 * power-of-two sample size that brings the longer side near IMAGE_MAX_SIZE. Returns null if
	 * the file cannot be opened.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		BitmapFactory.Options o;
		// Decode image size
		try {

			o = new BitmapFactory.Options();
			// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
			// are allocated.
			o.inJustDecodeBounds = true;

			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			int scale = 1;
			if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
				// The exponent is round(log2(longer side / IMAGE_MAX_SIZE)): a 1000x800 image
				// gives log2(1000/170), about 2.56, rounded to 3, so scale is 8 and the decode
				// comes out about 125x100.
				scale = (int) Math.pow(
						2,
						(int) Math.round(Math.log(IMAGE_MAX_SIZE
								/ (double) Math.max(o.outHeight, o.outWidth))
								/ Math.log(0.5)));
			}

			// Decode with inSampleSize
			o = new BitmapFactory.Options();
			// A fresh Options object clears inJustDecodeBounds so this pass returns pixels, and a
			// new stream is opened because the first one was read and closed.
			o.inSampleSize = scale;
			FileInputStream fis1 = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis1, null, o);
			try {
				fis1.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (FileNotFoundException e) {
		}
		return b;
	}

}
