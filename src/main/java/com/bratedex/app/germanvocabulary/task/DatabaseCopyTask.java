/*
 * Copies a bundled database stream on a background thread into a file named "dewords" under the
 * given directory. Then, on the main thread, onPostExecute stores "pref_finish_copy_db" as true
 * and asks MainActivity to restart its language setup. The task takes ownership of the stream and
 * closes it once the copy finishes.
 */
package com.bratedex.app.germanvocabulary.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bratedex.app.germanvocabulary.Activity.MainActivity;
import com.bratedex.app.germanvocabulary.Utils.PreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseCopyTask extends AsyncTask<Void, Void, Void> {
    InputStream input;
    String dir;
    Context context;

    public DatabaseCopyTask(InputStream input, String dir, Context context) {
        this.input = input;
        this.dir = dir;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // mkdirs creates any missing parent folders and does nothing if the directory already
            // exists.
            new File(dir).mkdirs();
            // dir is joined by plain concatenation, so it must end with a path separator.
            OutputStream output = new FileOutputStream(dir + "dewords");
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at the end of the stream, and the loop stops on any result that is
            // not positive.
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            output.close();
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // context must be a MainActivity or the cast on the next line throws ClassCastException.
        PreferenceHelper.setBoolean(context, "pref_finish_copy_db", true);
        ((MainActivity) context).restartLanguageSetup();
    }
}
