package sober.app;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// the app's database; on first open its tables and seed rows are made from assets/schema.sql

public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "sober.db";
	private static final int DB_VERSION = 1;
	private Context myContext;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		myContext = context;
	}

	// opens the database, creating it when it does not exist yet
	public void openDataBase() {
		getWritableDatabase();
	}

	// runs schema.sql one statement at a time: a statement ends with ';' at a line end,
	// blank lines and "--" comment lines are skipped
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					myContext.getAssets().open("schema.sql"), "UTF-8"));
			StringBuilder statement = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("--"))
					continue;
				statement.append(line).append('\n');
				if (line.endsWith(";")) {
					db.execSQL(statement.toString());
					statement.setLength(0);
				}
			}
			in.close();
		} catch (IOException e) {
			throw new RuntimeException("Cannot read schema.sql", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
