/*
 * Singleton owning one read-write handle to the vocabulary database file at
 * StoragePaths.dewordsDbPath, opened lazily by getDatabase and reopened if it was closed. The flag
 * and isremember setters write through that same field, so getDatabase must have been called
 * first; before that the field is null and the update fails into the catch, which only prints it.
 */
package com.bratedex.app.germanvocabulary.Utils;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseHelper {
	private static final DatabaseHelper instance = new DatabaseHelper();
	
	private DatabaseHelper(){
		
	}
	
	public static DatabaseHelper getInstance(){
		return instance;
	}
	
	/**
	 * Stores true as 1 and false as 0 in the flag column of the vocabulary row with that _id.
	 */
	public void setFlag(int recordId, boolean flag) {
		try{
			ContentValues cv = new ContentValues();
			if (flag)
				cv.put("flag", 1);
			else
				cv.put("flag", 0);

			database.update("vocabulary", cv, "_id" + "=" + recordId, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void updateFlag(String tableName, int value, int id) {
		try{
			ContentValues cv = new ContentValues();
			cv.put("flag", value);
			database.update(tableName, cv, " _id = ? ",
					new String[] { id + "" });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	SQLiteDatabase database = null;

	public synchronized SQLiteDatabase getDatabase(){
		try{
			if (database == null) {
				database = SQLiteDatabase.openDatabase(StoragePaths.dewordsDbPath, null,
						SQLiteDatabase.OPEN_READWRITE);

			} else {
				if(database.isOpen()) {

				} else {
					database = SQLiteDatabase.openDatabase(StoragePaths.dewordsDbPath, null,
							SQLiteDatabase.OPEN_READWRITE);
				}
			}

		} catch(Exception ex) {
			ex.printStackTrace();
		}

		// If opening failed, this is whatever handle was held before, possibly null.
		return database;
	}

	public void setRemembered(int recordId, boolean remembered) {
		try{
			ContentValues cv = new ContentValues();
			if (remembered)
				cv.put("isremember", 1);
			else
				cv.put("isremember", 0);

			database.update("vocabulary", cv, "_id" + "=" + recordId, null);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public void resetFlags() {
		try{
			ContentValues cv = new ContentValues();
			cv.put("flag", 0);
			database.update("vocabulary", cv, "flag = 1", null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
