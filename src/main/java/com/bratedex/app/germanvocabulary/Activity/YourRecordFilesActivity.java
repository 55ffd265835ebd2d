/*
 * Lists the audio files in the recording folder that pass AnrFileFilter, newest first, each with
 * its modification time and a size in KB or MB. Tapping a row opens the file in an external player
 * through a VIEW intent. A long press starts multi-select, whose delete action removes the checked
 * files and their rows; the header delete-all button empties the whole folder and clears the
 * adapter. Row data lives in recordItems, which is handed to RecordingListAdapter, and the adapter
 * tracks checked positions itself through toggleChecked and clearChecked.
 */
package com.bratedex.app.germanvocabulary.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bratedex.app.germanvocabulary.Utils.AdManager;
import com.bratedex.app.germanvocabulary.Utils.AnrFileFilter;
import com.bratedex.app.germanvocabulary.Utils.StoragePaths;
import com.bratedex.app.germanvocabulary.adapter.RecordingListAdapter;
import com.bratedex.app.germanvocabulary.model.RecordFileItem;
import com.bratedex.app.vn.germanvocabulary.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class YourRecordFilesActivity extends Activity implements View.OnClickListener {
    Context hostContext;
    ImageButton deleteAllButton;
    ImageButton returnButton;
    ListView recordList;
    File[] recordFiles;
    private ArrayList<RecordFileItem> recordItems;
    public RecordingListAdapter adapter;
    String themeValue;

    /**
     * Read once when the activity is constructed.
     */
    String recordDirectory = StoragePaths.recordDir;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnReturn:
                YourRecordFilesActivity.this.finish();
                break;
            // This button acts as delete-all here: after confirmation every entry in the recording
            // folder is deleted, not only files that pass AnrFileFilter.
            case R.id.btnTogleLanguage:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder
                        .setTitle("Delete All Record files")
                        .setMessage("Are you sure you want to delete ALL record file?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    File folder = new File(recordDirectory);

                                    if (folder.isDirectory()) {
                                        String[] children = folder.list();
                                        for (int i = 0; i < children.length; i++) {
                                            new File(folder, children[i]).delete();
                                        }
                                    }

                                    // Clearing the adapter empties the visible list without
                                    // re-reading the folder.
                                    adapter.clear();
                                    adapter.notifyDataSetChanged();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-requests ads after a rotation or other configuration change.
        AdManager.getInstance().loadInterstitial(this);
        AdManager.getInstance().buildAdRequest(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        themeValue = sharedPref.getString("theme_preference_updated", "1");

        // Value "2" picks the dark layout and, below, the dark row layout; everything else uses
        // the light ones.
        if (themeValue.equals("2")) {
            setTheme(R.style.AppThemeDark);
            setContentView(R.layout.theme_dark_layout_list_recorded_file_activity);
        } else {
            setTheme(R.style.AppTheme);
            setContentView(R.layout.layout_list_recorded_file_activity);
        }

        // Every setup step sits in this try, so an exception stops setup at that point and leaves
        // the screen partly wired.
        try {
            hostContext = YourRecordFilesActivity.this;
            ImageButton editButton = findViewById(R.id.btnEditNote);
            ImageButton favoriteButton = findViewById(R.id.btnFavorite);
            deleteAllButton = findViewById(R.id.btnTogleLanguage);
            returnButton = findViewById(R.id.btnReturn);

            returnButton.setOnClickListener(this);
            deleteAllButton.setOnClickListener(this);
            editButton.setVisibility(View.GONE);
            favoriteButton.setVisibility(View.GONE);
            deleteAllButton.setVisibility(View.VISIBLE);

            TextView txtTitle = findViewById(R.id.txtTitle);
            txtTitle.setText("Your Record files");

            recordList = findViewById(R.id.list);

            final File dir = new File(recordDirectory);
            // Only files accepted by AnrFileFilter are listed.
            recordFiles = dir.listFiles(new AnrFileFilter());
            recordItems = new ArrayList<RecordFileItem>();

            if (themeValue.equals("2")) {
                adapter = new RecordingListAdapter(YourRecordFilesActivity.this, R.layout.theme_dark_list_item_file_record, recordItems);
            } else
                adapter = new RecordingListAdapter(YourRecordFilesActivity.this, R.layout.list_item_file_record, recordItems);

            // The adapter is set while recordItems is still empty; rows are added to that list
            // afterwards.
            recordList.setAdapter(adapter);

            // recordFiles is null when the directory cannot be listed, for example before the
            // first recording; that is shown as an empty list.
            if (recordFiles == null)
                recordFiles = new File[0];
            // Sorted by modification time, newest first, before the rows are built, so list
            // positions follow that order.
            Arrays.sort(recordFiles, newestFirstComparator);

            DecimalFormat decimalFormat = new DecimalFormat("0.00");

            for (int i = 0; i < recordFiles.length; i++) {
                Date lastModifiedDate = new Date(recordFiles[i].lastModified());
                // Formats the file's last modification time, for example 05/03/2021 14:07:09.
                String date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(lastModifiedDate);

                float size = recordFiles[i].length();
                String sizeString = "";
                // 1048576 is 1024 × 1024. A 1536-byte file shows as 1.50 KB; a 2097152-byte file
                // shows as 2.00 MB.
                if (size < 1048576) {
                    sizeString = decimalFormat.format(size / 1024) + " KB";
                } else {
                    sizeString = decimalFormat.format(size / 1048576) + " MB";
                }

                recordItems.add(new RecordFileItem(recordFiles[i].getName(), date, sizeString));
            }

            View emptyView = findViewById(android.R.id.empty);
            recordList.setEmptyView(emptyView);
            recordList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);

            recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        Intent playIntent = new Intent();
                        playIntent.setAction(Intent.ACTION_VIEW);
                        final File file = new File(recordDirectory + "/" + recordItems.get(position).getFileName());

                        Uri audioUri = null;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            playIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            audioUri = FileProvider.getUriForFile(
                                    hostContext,
                                    "com.bratedex.app.germanvocabulary.fileProvider", file);
                        } else {
                            audioUri = Uri.fromFile(file);
                        }

                        playIntent.setDataAndType(audioUri, "audio/*");
                        startActivity(playIntent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            recordList.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                @Override
                public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked) {
                    actionMode.setTitle(recordList.getCheckedItemCount() + " Selected");
                    adapter.toggleChecked(position);
                }

                @Override
                public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                    MenuInflater inflater = actionMode.getMenuInflater();
                    inflater.inflate(R.menu.menu_list_record_file_act, menu);
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                    // False tells the framework the menu was not changed.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.delete:
                            // SparseBooleanArray keys are in ascending order, so walking from the
                            // end removes the highest positions first and leaves the lower
                            // positions still to be visited at their original indexes.
                            final SparseBooleanArray selected = adapter.getCheckedPositions();
                            for (int i = selected.size() - 1; i >= 0; i--) {
                                if (selected.valueAt(i)) {
                                    RecordFileItem recordingItemSelected = adapter.getRecording(selected.keyAt(i));
                                    final File file = new File(StoragePaths.recordDir + recordItems.get(selected.keyAt(i)).getFileName());

                                    // The row is removed only when the file existed and was
                                    // actually deleted; failures leave the row in place.
                                    if (file.exists() && file.delete()) {
                                        adapter.removeRecording(recordingItemSelected);
                                    }
                                }

                            }
                            // Finishing the mode triggers onDestroyActionMode, which clears the
                            // adapter's checked positions.
                            actionMode.finish();
                            return true;
                        default:
                            return false;
                    }
                }

                @Override
                public void onDestroyActionMode(ActionMode actionMode) {
                    adapter.clearChecked();
                }
            });
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Orders files by descending modification time: a file changed at 2000 ms is compared with one
     * at 1000 ms, returns -1, and is placed first; equal times return 0.
     */
    Comparator newestFirstComparator = new Comparator<File>() {
        @Override
        public int compare(File f1, File f2) {
            long k = f1.lastModified();

            if (k > f2.lastModified()) {
                return -1;
            } else if (f1.lastModified() < f2.lastModified()) {
                return 1;
            } else {
                return 0;
            }
        }
    };
}
