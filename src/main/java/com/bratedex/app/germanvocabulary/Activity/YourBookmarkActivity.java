/*
 * Shows the vocabulary rows the user has bookmarked (flag = 1) in an expandable list, with a
 * floating button menu for jumping to the top or to a saved scroll position. The list's cursor is
 * built in onCreate and replaced by reloadCursor whenever a local "RELOAD_LIST_GROUP_BOOKMARK"
 * broadcast arrives; onResume and the delete-all dialog send that broadcast, so both paths refresh
 * the list. The banner ad's height is shared through the static adHeight and used to keep the
 * buttons above the ad. The scroll position saved in onDestroy is the one the second menu button
 * restores on a later visit.
 */
package com.bratedex.app.germanvocabulary.Activity;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.bratedex.app.germanvocabulary.BaseActivity.AdActivity;
import com.bratedex.app.germanvocabulary.Utils.AdManager;
import com.bratedex.app.germanvocabulary.Utils.DatabaseHelper;
import com.bratedex.app.germanvocabulary.Utils.KeyboardUtils;
import com.bratedex.app.germanvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.germanvocabulary.adapter.ExpandablePhraseAdapter;
import com.bratedex.app.germanvocabulary.model.BookmarkGroup;
import com.bratedex.app.vn.germanvocabulary.R;

import java.util.ArrayList;

public class YourBookmarkActivity extends AdActivity implements View.OnClickListener, ExpandableListView.OnGroupClickListener {
    Context hostContext;
    /**
     * Inserted as a column name into the SQL query, so it selects which translation column is
     * read; set from preferences in onCreate.
     */
    String languagePreference = "";
    /**
     * Position of the one expanded group, or -1 when none is open; onGroupClick keeps at most one
     * group expanded.
     */
    int selectedGroup = -1;
    String displayLanguage = "en";
    ExpandableListView bookmarkList;
    ExpandablePhraseAdapter adapter;
    ArrayList<BookmarkGroup> bookmarkGroups;
    TextView emptyListText;
    private View footerView;
    boolean isFabMenuOpen = false;
    LinearLayout firstFabLayout;
    LinearLayout secondFabLayout;
    View fabBackground;
    FloatingActionButton mainFab;
    /**
     * Static, so the last measured ad height is shared by every instance of this activity;
     * onConfigurationChanged resets it to 0.
     */
    static int adHeight;
    private int counter = 0;
    FloatingActionButton scrollTopFab;
    FloatingActionButton scrollToSavedFab;
    String themeValue;
    private SQLiteDatabase database;
    AdView mAdView;

    ImageButton deleteAllButton;
    ImageButton returnButton;
    ImageButton refreshButton;

    /**
     * Registered in onCreate and unregistered in onDestroy; any broadcast with this action re-runs
     * the bookmark query, whatever extras it carries.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("RELOAD_LIST_GROUP_BOOKMARK");
            reloadCursor();
        }
    };

    /**
     * Slides the two sub-button rows up to stacked heights, each offset by the current ad height
     * so they clear the banner; with an ad 150 px tall the first row moves up standard_100 plus
     * 150 px.
     */
    private void showFabMenu() {
        isFabMenuOpen = true;
        firstFabLayout.setVisibility(View.VISIBLE);
        secondFabLayout.setVisibility(View.VISIBLE);
        fabBackground.setVisibility(View.VISIBLE);
        mAdView = findViewById(R.id.adView);
        adHeight = mAdView.getHeight();
        firstFabLayout.animate().translationY(-getResources().getDimension(R.dimen.standard_100) - adHeight);
        secondFabLayout.animate().translationY(-getResources().getDimension(R.dimen.standard_55) - adHeight);
    }

    /**
     * Slides both rows back to rest just above the ad rather than to zero, and hides them only
     * after the slide ends.
     */
    private void hideFabMenu() {
        isFabMenuOpen = false;
        fabBackground.setVisibility(View.GONE);
        mAdView = findViewById(R.id.adView);
        adHeight = mAdView.getHeight();
        firstFabLayout.animate().translationY(-adHeight);
        secondFabLayout.animate().translationY(-adHeight)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Checked at animation end so that if the menu was reopened during the
                        // slide, the rows stay visible.
                        if (!isFabMenuOpen) {
                            firstFabLayout.setVisibility(View.GONE);
                            secondFabLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
    }

    /**
     * Re-runs the same bookmark query as onCreate and hands the new cursor to the adapter;
     * synchronized so two reload broadcasts cannot swap cursors at once. If the query throws, the
     * trace is printed and the list keeps its old data.
     */
    private synchronized void reloadCursor() {
        try {
            database = DatabaseHelper.getInstance().getDatabase();
            String query = "SELECT _id, de, " + languagePreference
                    + ", type, flag ,isremember,data FROM vocabulary where flag = 1 ORDER by _id ASC ";
            Cursor cursor = database.rawQuery(query, null);
            // Before onCreate has built the adapter, the new cursor is not handed to any adapter.
            if (cursor != null && adapter != null) {
                adapter.changeCursor(cursor);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open button menu; only a second press leaves the activity.
        if (isFabMenuOpen) {
            hideFabMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnReturn:
                YourBookmarkActivity.this.finish();
                break;
            // This button acts as delete-all here: after confirmation every bookmark flag is reset
            // in the database.
            case R.id.btnTogleLanguage:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder
                        .setTitle("Delete Recent Words")
                        .setMessage("Are you sure you want to delete ALL bookmark?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                DatabaseHelper.getInstance().resetFlags();
                                // Broadcasting the reload action makes reloadReceiver re-query, so
                                // the list empties without rebuilding the adapter.
                                Intent intent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
                                // You can also include some extra data.
                                intent.putExtra("xxx", "XXX");
                                LocalBroadcastManager.getInstance(YourBookmarkActivity.this.hostContext).sendBroadcast(intent);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Do nothing
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                break;
            case R.id.fabBGLayout:
                hideFabMenu();
                break;
            case R.id.fab:
                if (!isFabMenuOpen)
                    showFabMenu();
                else
                    hideFabMenu();
                break;
            case R.id.fab1:
                // Posted to the list so the scroll runs after any pending layout pass.
                bookmarkList.post(new Runnable() {
                    @Override
                    public void run() {
                        bookmarkList.smoothScrollToPosition(0);
                    }
                });
                hideFabMenu();
                break;
            case R.id.fab2:
                bookmarkList.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the first visible position stored by onDestroy on an earlier
                        // visit; 0 scrolls to the top when nothing was saved.
                        int count = PreferenceHelper.getInt(hostContext, "PREF_BOOKMARK_POSITIONGERMAN", 0);
                        bookmarkList.smoothScrollToPositionFromTop(count, 0);
                    }
                });
                hideFabMenu();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Cleared so the next menu animation re-measures the ad, whose size can change with
        // orientation.
        adHeight = 0;

        // Closing the menu here moves the rows back relative to the fresh ad height.
        if (isFabMenuOpen)
            hideFabMenu();

        loadBannerAd();

        AdManager.getInstance().loadInterstitial(this);
        AdManager.getInstance().buildAdRequest(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Value "2" selects the dark theme; any other value, including the default "1", uses the
        // light one.
        themeValue = sharedPref.getString("theme_preference_updated", "1");

        if (themeValue.equals("2")) {
            // The theme must be set before setContentView so the inflated views pick it up.
            setTheme(R.style.AppThemeDark);
            setContentView(R.layout.theme_dark_layout_yourbookmark_activity);
        } else {
            setTheme(R.style.AppTheme);
            setContentView(R.layout.layout_yourbookmark_activity);
        }

        hostContext = YourBookmarkActivity.this;

        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("Your Bookmarks");

        ImageButton isDoneButton = findViewById(R.id.btnIsDone);
        isDoneButton.setVisibility(View.GONE);

        deleteAllButton = findViewById(R.id.btnTogleLanguage);
        returnButton = findViewById(R.id.btnReturn);
        refreshButton = findViewById(R.id.btnRefresh);
        refreshButton.setVisibility(View.GONE);

        returnButton.setOnClickListener(this);
        deleteAllButton.setOnClickListener(this);

        firstFabLayout = findViewById(R.id.fabLayout1);
        secondFabLayout = findViewById(R.id.fabLayout2);
        mainFab = findViewById(R.id.fab);
        scrollTopFab = findViewById(R.id.fab1);
        scrollToSavedFab = findViewById(R.id.fab2);
        fabBackground = findViewById(R.id.fabBGLayout);

        mainFab.setOnClickListener(this);
        fabBackground.setOnClickListener(this);
        scrollTopFab.setOnClickListener(this);
        scrollToSavedFab.setOnClickListener(this);

        mAdView = findViewById(R.id.adView);
        // Views are not yet laid out in onCreate, so this height is 0; the ad size below gives the
        // real pixel height.
        adHeight = mAdView.getHeight();

        // Keep the main FAB above the banner ad
        if (mainFab != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mainFab.getLayoutParams();
            if (mAdView != null) {
                adHeight = mAdView.getAdSize().getHeightInPixels(hostContext);
            }
            // A bottom margin equal to the ad height keeps the main button from sitting under the
            // banner.
            params.setMargins(0, 0, 0, adHeight);
            mainFab.setLayoutParams(params);
        }

        loadBannerAd();

        AdManager.getInstance().loadInterstitial(this);
        AdManager.getInstance().buildAdRequest(this);

        // Defaults to "de", which makes the query read the German column twice.
        languagePreference = sharedPref.getString("language_preference", "de");
        displayLanguage = languagePreference;

        bookmarkGroups = new ArrayList<>();

        //---inflate the footer---
        footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);

        bookmarkList = findViewById(R.id.expandableListView1);
        // The footer is added as not selectable, so taps on it are not treated as list items.
        bookmarkList.addFooterView(footerView, null, false);
        bookmarkList.setGroupIndicator(null);
        emptyListText = findViewById(R.id.empty_list);
        View emptyView = findViewById(R.id.empty_list);

        // If opening the database or querying fails, the list is left without an adapter and the
        // empty view is never attached.
        try {
            database = DatabaseHelper.getInstance().getDatabase();
            String query = "SELECT _id, de, " + languagePreference
                    + ", type, flag ,isremember,data FROM vocabulary where flag = 1 ORDER by _id ASC ";

            Cursor cursor = database.rawQuery(query, null);
            adapter = new ExpandablePhraseAdapter(cursor, this, languagePreference);
            bookmarkList.setAdapter(adapter);
            bookmarkList.setEmptyView(emptyView);
            bookmarkList.setOnGroupClickListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        bookmarkList.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Hide keyboard
                KeyboardUtils.hideKeyboard((Activity) hostContext);

                // Returning false lets the list still handle the touch for scrolling and group
                // clicks after the keyboard is hidden.
                return false;
            }
        });

        // Registered with the application context, and unregistered with the same one in
        // onDestroy.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(reloadReceiver,
                new IntentFilter("RELOAD_LIST_GROUP_BOOKMARK"));
    }

    @Override
    protected void onDestroy() {
        if (bookmarkList != null) {
            // Saved here so the second menu button can jump back to this position on a later
            // visit.
            PreferenceHelper.setInt(hostContext, "PREF_BOOKMARK_POSITIONGERMAN", bookmarkList.getFirstVisiblePosition());
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reloadReceiver);
        if (adapter != null)
            adapter.changeCursor(null);
        super.onDestroy();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v
            , int groupPosition, long id) {
        // Example: with group 2 open, tapping group 5 collapses 2 and expands 5; tapping 5 again
        // collapses it and sets -1.
        if (groupPosition != selectedGroup) {
            bookmarkList.collapseGroup(selectedGroup);
            selectedGroup = groupPosition;
            parent.expandGroup(selectedGroup);
        } else {
            bookmarkList.collapseGroup(selectedGroup);
            selectedGroup = -1;
        }
        // Returning true tells the list the click is handled, so it does not toggle the group
        // itself.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Triggers a reload each time the activity returns to the foreground, so bookmarks changed
        // elsewhere show up.
        Intent intent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
        // You can also include some extra data.
        intent.putExtra("xxx", "XXX");
        LocalBroadcastManager.getInstance(hostContext).sendBroadcast(intent);
    }
}
