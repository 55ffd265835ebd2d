package com.bratedex.app.germanvocabulary.Utils;

import java.io.File;
import java.io.FileFilter;

public class AnrFileFilter implements FileFilter{
	private final String[] extensions = new String[] { "anr" };
	@Override
	public boolean accept(File dir) {
	    for (String extension : extensions) {
	        if (dir.getName().toLowerCase().endsWith(extension)) {
	           
	            return true;
	        }
	    }
	    return false;
	}
}
