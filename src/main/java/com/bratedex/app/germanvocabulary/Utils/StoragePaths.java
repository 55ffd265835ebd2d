/*
 * Fixed locations on external storage, computed once when the class loads, for the vocabulary
 * database file, the recording folder and a verb data folder.
 */
package com.bratedex.app.germanvocabulary.Utils;

import android.os.Environment;

public class StoragePaths 
{
    public final static String externalStorageDir = Environment.getExternalStorageDirectory().toString();
    public final static String databaseDir = externalStorageDir + "/.ExampleSoft/App/germanvocabulary/db/";
    public final static String dewordsDbPath = databaseDir + "dewords";

    public final static String recordDir = externalStorageDir + "/.ExampleSoft/App/germanvocabulary/record/";
    public final static String verbDataDir = externalStorageDir + "/.ExampleSoft/Example/verb/GERMAN/data/" ;

}
