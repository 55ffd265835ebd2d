/*
 * Application subclass that installs MultiDex when its base context attaches, then in onCreate
 * publishes itself as a static context and ends the process if resources are missing.
 */
package com.bratedex.app.germanvocabulary.Application;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Process;
import android.speech.tts.TextToSpeech;
import android.support.multidex.MultiDex;

import java.util.concurrent.Semaphore;

public class TitanApplication extends Application {
	private static Context appContext;

	static Semaphore semaphore = new Semaphore(1);
	private static TextToSpeech textToSpeech = null;

	String defaultLanguage = "en";
	/**
	 * Returns null until onCreate has run.
	 */
	public static Context getAppContext() {
		return appContext;
	}

	private void verifyResources(){
		final Resources resources = getResources();
		if (resources == null) {
			Process.killProcess(Process.myPid());
		}
	}
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Set before verifyResources so getAppContext works for anything initialised later, such
		// as MyJNIService.
		TitanApplication.appContext = this;
		verifyResources();
	}
}
