/*
 * Stores saved logins as phone and password rows in a local SQLite table created by
 * UserLoginDbHelper. A single shared instance is created lazily from the application context. Each
 * method opens the database, runs one query or statement, then closes it. Reads walk the cursor
 * from the last row backward, so the newest rows come first.
 */
package teltario.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valnonor.sdk.domain.ValnonorUserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserLoginDao {
	private UserLoginDbHelper helper = null;
	private static UserLoginDao instance;
	
	private UserLoginDao(Context context) {
		helper = new UserLoginDbHelper(context, "aiqu_userlogin.db", null, 3);
	}
	
	public static UserLoginDao getInstance(Context context) {
		if (instance == null ) {
			// Using the application context keeps the singleton from holding an Activity. The
			// instance is created on the first call, without locking.
			instance = new UserLoginDao(context.getApplicationContext());
		}
		return instance;
	}
	public ValnonorUserInfo getLastUser() {
		ValnonorUserInfo user = new ValnonorUserInfo();

		try {
			SQLiteDatabase db = helper.getReadableDatabase();// 得到一个可读的SQLiteDatabase对象
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery("select * from  userlogin", null);
				// Only the last row is read. With no rows, or on any exception, phone and password
				// stay as a new ValnonorUserInfo has them.
				if (cursor.moveToLast()) {
					String phone = cursor.getString(cursor.getColumnIndex("phone"));
					String password = cursor.getString(cursor.getColumnIndex("password"));
					user.phone= phone;
					user.password= password;
				}
				
				cursor.close();
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		return user;
	}
	public void deleteUser(String phone) {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			// Removes every row with this phone, including duplicates left by repeated saves.
			db.execSQL("delete from userlogin where phone=?", new String[]{phone});
		}
		db.close();
	}

	public void saveUser(String phone, String password) {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			// Always inserts a new row, so saving a phone that is already stored adds a duplicate;
			// hasUser can be checked first.
			db.execSQL("insert into userlogin(phone,password) values(?,?)", new Object[]{phone, password});
		}
		db.close();
	}

	public List<ValnonorUserInfo> listUsers() {
		// Stays null if the database is not open. Otherwise it becomes an empty list when the
		// table has no rows.
		List<ValnonorUserInfo> list = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from userlogin", null);
			list = new ArrayList<ValnonorUserInfo>();
			try {
				if (cursor.moveToLast()) {
					ValnonorUserInfo user = new ValnonorUserInfo();
					String phone = cursor.getString(cursor.getColumnIndex("phone"));
					String password = cursor.getString(cursor.getColumnIndex("password"));
					user.phone= phone;
					user.password= password;
					list.add(user);
				}
			} catch (Exception e) {}
			// Walks backward from the last row: rows saved as A, B, C come back as [C, B, A].
			while (cursor.moveToPrevious()) {
				ValnonorUserInfo user = new ValnonorUserInfo();
				String phone = cursor.getString(cursor.getColumnIndex("phone"));
				String password = cursor.getString(cursor.getColumnIndex("password"));
				user.phone= phone;
				user.password= password;
				list.add(user);
			}
			cursor.close();
		}
		db.close();
		
		return list;
	}
	

	public boolean hasUser(String phone) {
		boolean result = false;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from userlogin where phone=?", new String[]{
					phone 
			});
			// True when at least one row has this phone.
			result = cursor.moveToNext();
			cursor.close();
		}
		db.close();
		return result;
	}

}
