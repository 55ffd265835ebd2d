/*
 * File filter accepting files whose lowercased name ends with anr; no dot is required, so both
 * a.ANR and scanr pass.
 */
package com.bratedex.app.germanvocabulary.Utils;

import java.io.File;
import java.io.FileFilter;

public class AnrFileFilter implements FileFilter{
	private final String[] extensions = new String[] { "anr" };
	@Override
	public boolean accept(File file) {
	    for (String extension : extensions) {
	        if (file.getName().toLowerCase().endsWith(extension)) {
	           
	            return true;
	        }
	    }
	    return false;
	}
}
