/*
 * Synchronized static getters and setters over one private SharedPreferences file named
 * pref_italian_voc, separate from the default preferences file that PreferenceManager returns.
 * Each call fetches the file from the Context; setters write with commit(), so the value is on
 * disk when they return and the calling thread waits meanwhile.
 */
package com.bratedex.app.germanvocabulary.Utils;

import android.content.Context;
import android.content.SharedPreferences;

////////////////////////////////////
//////// SharedPreferences /////////
//////////////////////////////////// 
public class PreferenceHelper {
	
	/**
	 * Reading a key stored with another type throws ClassCastException, which the getters here
	 * don't catch.
	 */
	public synchronized static String getString(Context context, String key, String defaultValue) {
		SharedPreferences sharedPref = context.getSharedPreferences("pref_italian_voc", Context.MODE_PRIVATE);
		return sharedPref.getString(key, defaultValue);
    }

	/**
	 * commit() returns whether the write succeeded, and that result is discarded.
	 */
	public synchronized static void setInt(Context context, String key, int value) {
			SharedPreferences sharedPref = context.getSharedPreferences("pref_italian_voc", Context.MODE_PRIVATE); 
	    	SharedPreferences.Editor editor = sharedPref.edit();
	        editor.putInt(key, value);
	        editor.commit();        
	}

	/**
	 * Also read by VocabularyNotifier for the pref_enable_alrarm switch, with true as its default.
	 */
	public synchronized static boolean getBoolean(Context context, String key, boolean defaultValue) {
		SharedPreferences sharedPref = context.getSharedPreferences("pref_italian_voc",Context.MODE_PRIVATE);
		return sharedPref.getBoolean(key, defaultValue);
	}


	public synchronized static int getInt(Context context, String key, int defaultValue) {
		SharedPreferences sharedPref = context.getSharedPreferences("pref_italian_voc", Context.MODE_PRIVATE);
		return sharedPref.getInt(key, defaultValue);
	}

	public synchronized static void setString(Context context, String key, String value) {
			SharedPreferences sharedPref = context.getSharedPreferences("pref_italian_voc", Context.MODE_PRIVATE);
	    	SharedPreferences.Editor editor = sharedPref.edit();
	        editor.putString(key, value);
	        editor.commit();        

	}

	public synchronized static void setBoolean(Context context, String key, boolean value) {
			SharedPreferences sharedPref = context.getSharedPreferences("pref_italian_voc", Context.MODE_PRIVATE);	
	    	SharedPreferences.Editor editor = sharedPref.edit();
	        editor.putBoolean(key, value);
	        editor.commit();        
	}

}
