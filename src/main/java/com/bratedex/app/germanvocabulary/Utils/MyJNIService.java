/*
 * Singleton whose construction loads the native library italianvoc through ReLinker, using
 * TitanApplication's static context, which must already be set; the three static native methods
 * rely on that library.
 */
package com.bratedex.app.germanvocabulary.Utils;

import com.bratedex.app.germanvocabulary.Application.TitanApplication;

public class MyJNIService {
	private static final MyJNIService instance = new MyJNIService();
	
	private MyJNIService() {
		try { 
			com.getkeepsafe.relinker.ReLinker.loadLibrary(TitanApplication.getAppContext(), "italianvoc");
		} catch (Throwable e) { 
			System.out.println("The cppLib don't load correctly");
		} 
	}
	
	public static native byte[] PlayBuffer(byte[] data);
	public static native byte[] run1(byte[] data);
	public static native byte[] run2(byte[] data);

	public static MyJNIService getInstance() {
		return instance;
	}	
}
