/*
 * One recording in the record files list: its file name plus modified time and length, all kept as
 * strings and set once.
 */
package com.bratedex.app.germanvocabulary.model;

public class RecordFileItem {
    private String fileName;
    private String modified;
    private String length;

    public RecordFileItem(String fileName, String modified, String length) {
        this.fileName = fileName;
        this.modified = modified;
        this.length = length;
    }

    public String getFileName() {
        return fileName;
    }

    public String getModified() {
        return modified;
    }

    public String getLength() {
        return length;
    }
}
