/*
 * Opens the SQLite file whose name and version the caller passes, and creates the userlogin table
 * on first use.
 */
package teltario.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserLoginDbHelper extends SQLiteOpenHelper {
	
	public UserLoginDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The autoincrement _id follows insertion order, which the DAO relies on when it reads
		// from the last row backward.
		db.execSQL("create table if not exists userlogin("+
                    	"_id integer primary key autoincrement,"+
                    	"phone TEXT,"+
						"password TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
}
