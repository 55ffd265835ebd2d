/*
 * Shows the vocabulary rows of one category in an expandable list, or the rows with flag = 1 when
 * no category id arrives, together with a banner ad, a floating button menu and a search box with
 * suggestions. onCreate and reloadList build the same SELECT from the "pref_display_type"
 * preference and the chosen language column, and hand the cursor to PhraseCursorTreeAdapter.
 * Reloads are driven by a local "RELOAD_LIST_GROUP" broadcast, which the options menu sends after
 * a display-type change and onResume sends once the database copy is marked done. The first
 * visible position is saved per group in onDestroy and read back by the scroll-to-category button.
 * fabMenuOpen and bannerHidden together decide what back and home do.
 */
package com.bratedex.app.germanvocabulary.Activity;

import android.animation.Animator;
import android.app.Activity;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.bratedex.app.germanvocabulary.BaseActivity.AdKeyboardActivity;
import com.bratedex.app.germanvocabulary.adapter.PhraseCursorTreeAdapter;
import com.bratedex.app.germanvocabulary.adapter.SearchCursorAdapter;
import com.bratedex.app.germanvocabulary.model.BookmarkGroup;
import com.bratedex.app.vn.germanvocabulary.R;
import com.bratedex.app.germanvocabulary.Utils.AdManager;
import com.bratedex.app.germanvocabulary.Utils.DatabaseHelper;
import com.bratedex.app.germanvocabulary.Utils.KeyboardUtils;
import com.bratedex.app.germanvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.germanvocabulary.Utils.StoragePaths;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the click listener for the three floating buttons and their dim background, and as the
 * group click listener so that at most one group is expanded at a time.
 */
public class StudyPhraseActivity extends AdKeyboardActivity implements View.OnClickListener, ExpandableListView.OnGroupClickListener {

    /**
     * Set to this in onCreate; the listeners and all PreferenceHelper calls use it.
     */
    Context hostContext;

    private View footerView;
    private SQLiteDatabase database;
    /**
     * Category id from the "GROUP_ID" extra; it stays 0 without extras, and any value not above 0
     * switches every query to the flag = 1 branch.
     */
    private int groupId = 0;
    ArrayList<BookmarkGroup> groupItems;

    ExpandableListView expandableList;

    PhraseCursorTreeAdapter vocabularyAdapter;
    TextView emptyView;
    /**
     * Column name concatenated straight into the SELECT, so it must name a column of the
     * vocabulary table; read from "language_preference" with default "de".
     */
    String languageColumn = "";
    /**
     * Index of the one expanded group, or -1 when none is; only onGroupClick changes it.
     */
    int expandedGroup = -1;
    String groupName;
    AdView adView;
    /**
     * Static, so it is shared by every instance; rewritten in onCreate and on each menu show or
     * hide from the banner's height.
     */
    static int adHeight;
    boolean bannerHidden = false;

    /*
    * search
    * */
    SearchView searchView;
    /**
     * Created only in onCreateOptionsMenu, so it is null until the menu exists.
     */
    SearchCursorAdapter suggestionAdapter;
    String language = "en";

    /*
    * fab layout
    * */
    boolean fabMenuOpen = false;
    FloatingActionButton mainFab;
    FloatingActionButton scrollTopFab;
    FloatingActionButton scrollToCategoryFab;
    /**
     * The two button rows that slide up above the main button when the menu opens.
     */
    LinearLayout fabLayoutOne, fabLayoutTwo;
    /**
     * Full-screen layer shown with the menu; tapping it closes the menu.
     */
    View fabBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
/*
* setup theme
* */
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // "2" picks the dark theme and dark layout, any other value including the default "1" the
        // light one; setTheme must run before setContentView so the views inflate with that theme.
        String theme = prefs.getString("theme_preference_updated", "1");
        if (theme.equals("2")) {
            setTheme(R.style.ActivityThemeDark);
            setContentView(R.layout.theme_dark_layout_study_phrase_activity);
        } else {
            setTheme(R.style.ActivityTheme);
            setContentView(R.layout.layout_study_phrase_activity);
        }
        /*
        * setup toolbar
        * */

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        hostContext = this;
/*
* load data from intent
* */
        try {
            // Without extras groupId stays 0, groupName stays null and the title is left
            // unchanged; any exception is printed and setup continues.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                groupId = bundle.getInt("GROUP_ID");
                groupName = bundle.getString("GROUP_NAME");
                if (getSupportActionBar() != null)
                    getSupportActionBar().setTitle(groupName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        registerLayoutListener();

      /*
        * setup fab menu
        * */
        fabLayoutOne = findViewById(R.id.fabLayout1);
        fabLayoutTwo = findViewById(R.id.fabLayout2);
        mainFab = findViewById(R.id.fab);
        scrollTopFab = findViewById(R.id.fab1);
        scrollToCategoryFab = findViewById(R.id.fab2);
        fabBackground = findViewById(R.id.fabBGLayout);

        mainFab.setOnClickListener(this);
        fabBackground.setOnClickListener(this);
        scrollTopFab.setOnClickListener(this);
        scrollToCategoryFab.setOnClickListener(this);
/*
* admob
* */
        adView = findViewById(R.id.adView);
        adHeight = adView.getHeight();

        try {

            // Gives the main button a bottom margin equal to the banner's pixel height from its
            // AdSize so it sits above the ad; on an exception the margin is left as laid out.
            if (mainFab != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mainFab.getLayoutParams();
                if (adView != null)
                    adHeight = adView.getAdSize().getHeightInPixels(hostContext);
                params.setMargins(0, 0, 0, adHeight);


                mainFab.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadBannerAd();
        incrementClickCount();

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // languageColumn picks the list's translation column and language the search suggestion
        // column; both take the same preference value.
        languageColumn = sharedPrefs.getString("language_preference", "de");
        language = languageColumn;

        groupItems = new ArrayList<BookmarkGroup>();

        // Inflate the footer view
        /*
        * setup expandable list
        * */

        footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
        expandableList = findViewById(R.id.expandableListView1);
        expandableList.addFooterView(footerView, null, false);

        // Removes the default expand arrow from each group row.
        expandableList.setGroupIndicator(null);
        emptyView = findViewById(R.id.empty_list);
        View progressBarView = findViewById(R.id.empty_list);

        // Uses the shared database from the DatabaseHelper singleton rather than opening one here.
        database = DatabaseHelper.getInstance().getDatabase();
        String query = "";

        // 0 keeps studied rows (isremember = 1), 1 keeps unstudied rows (isremember = 0), 2 keeps
        // every row of the category; without a category all three use flag = 1. Example: groupId
        // 5, type 1, column "en" gives "SELECT _id, de, en, type, flag , isremember,data FROM
        // vocabulary where catid = 5 AND (isremember = 0) ORDER by _id ASC".
        switch (PreferenceHelper.getInt(hostContext, "pref_display_type", 2)) {
            case 0:
                if (groupId > 0)
                    query = "SELECT _id, de, " + languageColumn + ", type, flag , isremember,data FROM " + "vocabulary"
                            + " where catid = " + groupId + " AND (isremember = 1) ORDER by _id ASC ";
                else
                    query = "SELECT _id, de, " + languageColumn + ", type, flag ,isremember,data FROM "
                            + "vocabulary" + " where flag = " + 1 + " ORDER by _id ASC ";

                break;
            case 1:
                if (groupId > 0)
                    query = "SELECT _id, de, " + languageColumn + ", type, flag , isremember,data FROM " + "vocabulary" +
                            " where catid = " + groupId + " AND (isremember = 0) ORDER by _id ASC ";
                else
                    query = "SELECT _id, de, " + languageColumn + ", type, flag ,isremember,data FROM " + "vocabulary" +
                            " where flag = " + 1 + " ORDER by _id ASC ";

                break;

            case 2:
                if (groupId > 0)
                    query = "SELECT _id, de, " + languageColumn + ", type, flag , isremember,data FROM " + "vocabulary"
                            + " where catid = " + groupId + " ORDER by _id ASC ";
                else
                    query = "SELECT _id, de, " + languageColumn + ", type, flag ,isremember,data FROM " + "vocabulary" + " where flag = " + 1 + " ORDER by _id ASC ";

                break;

        }

        // The adapter takes over this cursor; reloadList swaps it and onDestroy releases it.
        Cursor result = database.rawQuery(query, null);
        vocabularyAdapter = new PhraseCursorTreeAdapter(result, this, languageColumn, groupId);
        // groupName is null here when the activity started without extras.
        vocabularyAdapter.setGroupLetter(groupName);

        expandableList.setAdapter(vocabularyAdapter);
        expandableList.setEmptyView(progressBarView);
        expandableList.setOnGroupClickListener(this);
        // Any touch on the list hides the keyboard; returning false lets scrolling and clicks go
        // on as usual.
        expandableList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideKeyboard(((Activity) hostContext));

                return false;
            }
        });

        // Registered on the application context's LocalBroadcastManager and unregistered in
        // onDestroy; the two must stay paired or the receiver outlives the activity.
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(reloadReceiver, new IntentFilter("RELOAD_LIST_GROUP"));
    }

    /**
     * Ignores the extra's value: any "RELOAD_LIST_GROUP" broadcast reruns the query.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String message = intent.getStringExtra("RELOAD_LIST_GROUP");
            reloadList();
        }
    };

    /**
     * Sets the flag before animating so a second tap on the main button closes the menu. Row one
     * rises by standard_100 and row two by standard_55, each plus the banner height, stacking them
     * above the main button; with a 150 px banner, row one ends at -(standard_100 + 150).
     */
    private void showFabMenu() {
        fabMenuOpen = true;
        fabLayoutOne.setVisibility(View.VISIBLE);
        fabLayoutTwo.setVisibility(View.VISIBLE);
        fabBackground.setVisibility(View.VISIBLE);

        adView = findViewById(R.id.adView);
        if (adView != null) {
            adHeight = adView.getHeight();
        }
        fabLayoutOne.animate().translationY(-(getResources().getDimension(R.dimen.standard_100) + adHeight));
        fabLayoutTwo.animate().translationY(-(getResources().getDimension(R.dimen.standard_55) + adHeight));

    }

    /**
     * Rows slide back only to -adHeight, level with the main button that sits above the banner,
     * and are hidden when the animation ends rather than at once.
     */
    private void hideFabMenu() {
        fabMenuOpen = false;
        fabBackground.setVisibility(View.GONE);

        adView = findViewById(R.id.adView);
        if (adView != null) {
            adHeight = adView.getHeight();
        }
        fabLayoutOne.animate().translationY(-adHeight);
        fabLayoutTwo.animate().translationY(-adHeight).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Skips hiding when the menu was reopened while this animation ran, so a quick
                // close-open does not leave the rows invisible.
                if (!fabMenuOpen) {
                    fabLayoutOne.setVisibility(View.GONE);
                    fabLayoutTwo.setVisibility(View.GONE);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                if (!fabMenuOpen)
                    showFabMenu();
                else
                    hideFabMenu();

                break;
            case R.id.fab1:
                // Posted so the scroll runs after any pending layout of the list.
                expandableList.post(new Runnable() {
                    @Override
                    public void run() {
                        // Scroll the list back to the top
                        expandableList.smoothScrollToPosition(0);
                    }
                });
                hideFabMenu();
                break;
            case R.id.fab2:
                expandableList.post(new Runnable() {
                    @Override
                    public void run() {
                        // Scroll back to the position saved for this group
                        expandableList.smoothScrollToPositionFromTop(
                                PreferenceHelper.getInt(hostContext, "PREF_CAT_POSITION__" + groupId, 0), 0);
                    }
                });
                hideFabMenu();
                break;
            case R.id.fabBGLayout:
                hideFabMenu();
                break;
        }
    }

    @Override
    protected void showAd(int id) {
        super.showAd(id);

        AdView adView = findViewById(R.id.adView);
        if (adView != null)
            adView.setVisibility(View.VISIBLE);

        // bannerHidden tracks the banner state so back and home can hide the keyboard before leaving.
        bannerHidden = false;
    }

    @Override
    protected void hideAd() {
        // Hides the banner and sets bannerHidden, so the next back or home press only hides the
        // keyboard.
        super.hideAd();
        AdView adView = findViewById(R.id.adView);
        if (adView != null)
            adView.setVisibility(View.GONE);

        bannerHidden = true;
    }

    @Override
    public void onBackPressed() {
        // Order matters: an open menu is closed first, then a hidden banner means the press only
        // hides the keyboard, and only otherwise does the activity go back; leaving can thus take
        // up to three presses.
        if (fabMenuOpen) hideFabMenu();
        else if (bannerHidden) {
            KeyboardUtils.hideKeyboard(this);
            bannerHidden = false;
        } else super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        // Stores the first visible position under a key built from groupId, so each category keeps
        // its own scroll point.
        if (expandableList != null)
            PreferenceHelper.setInt(hostContext, "PREF_CAT_POSITION__" + groupId, expandableList.getFirstVisiblePosition());
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reloadReceiver);
        // Releases the adapter's cursor before the activity goes away.
        vocabularyAdapter.changeCursor(null);

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        if (fabMenuOpen) {
            hideFabMenu();
        }
        loadBannerAd();
        AdManager.getInstance().loadInterstitial(this);
        AdManager.getInstance().buildAdRequest(this);
    }


    @Override
    protected void onPause() {

        super.onPause();
    }

    /*
    * expandable list
    * */
    @Override
    public boolean onGroupClick(ExpandableListView listView, View clickedView, int group, long id) {

        // Collapses the previous group before expanding the new one; clicking the expanded group
        // collapses it. Example: group 2 open, click 4, then 2 collapses, 4 expands and
        // expandedGroup becomes 4; click 4 again and it collapses and expandedGroup returns to -1.
        // Returning true stops the list from also toggling the group itself.
        if (group != expandedGroup) {

            expandableList.collapseGroup(expandedGroup);
            expandedGroup = group;
            listView.expandGroup(group);

        } else {

            expandableList.collapseGroup(expandedGroup);
            expandedGroup = -1;

        }
        return true;
    }

    /**
     * Synchronized so two reload broadcasts cannot swap cursors at the same moment. Builds the
     * same queries as onCreate and also sets the empty-list text to match the display type; on an
     * exception the old cursor stays in place.
     */
    private synchronized void reloadList() {
        try {
            database = DatabaseHelper.getInstance().getDatabase();
            String query = "";

            switch (PreferenceHelper.getInt(hostContext, "pref_display_type", 2)) {
                case 0:
                    if (groupId > 0)
                        query = "SELECT _id, de, " + languageColumn + ", type, flag , isremember,data FROM " + "vocabulary"
                                + " where catid = " + groupId + " AND (isremember = 1) ORDER by _id ASC ";
                    else
                        query = "SELECT _id, de, " + languageColumn + ", type, flag ,isremember,data FROM "
                                + "vocabulary" + " where flag = " + 1 + " ORDER by _id ASC ";
                    emptyView.setText("No Vocabulary marks as \"STUDIED\" ");
                    break;
                case 1:
                    if (groupId > 0)
                        query = "SELECT _id, de, " + languageColumn + ", type, flag , isremember,data FROM " + "vocabulary" +
                                " where catid = " + groupId + " AND (isremember = 0) ORDER by _id ASC ";
                    else
                        query = "SELECT _id, de, " + languageColumn + ", type, flag ,isremember,data FROM " + "vocabulary" +
                                " where flag = " + 1 + " ORDER by _id ASC ";
                    emptyView.setText("No Vocabulary marks as \"not STUDIED\"");
                    break;

                case 2:
                    if (groupId > 0)
                        query = "SELECT _id, de, " + languageColumn + ", type, flag , isremember,data FROM " + "vocabulary"
                                + " where catid = " + groupId + " ORDER by _id ASC ";
                    else
                        query = "SELECT _id, de, " + languageColumn + ", type, flag ,isremember,data FROM " + "vocabulary" + " where flag = " + 1 + " ORDER by _id ASC ";
                    emptyView.setText("No Vocabulary");
                    break;

            }
            // changeCursor replaces the adapter's cursor so the list redraws with the new rows.
            Cursor result = database.rawQuery(query, null);
            if (result != null) {
                if (vocabularyAdapter != null) {
                    vocabularyAdapter.changeCursor(result);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * search
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_study_phrases, menu);

        // Wires the search item to the system search setup declared for this activity.
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);


        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) item.getActionView();


        searchView.setVisibility(View.VISIBLE);
        searchView.setSearchableInfo(searchManager.
                getSearchableInfo(getComponentName()));

        // The text field is found by the resource name "search_src_text" looked up in this app's
        // package; threshold 1 means the first typed character already asks for suggestions.
        AutoCompleteTextView searchText = searchView
                .findViewById(getResources().getIdentifier("search_src_text",
                        "id", getPackageName()));
        // show suggestions from the first typed character
        searchText.setThreshold(1);
        // Starts without a cursor; suggestion rows are read using the language column name.
        suggestionAdapter = new SearchCursorAdapter(this, null, language);
        searchView.setSuggestionsAdapter(suggestionAdapter);
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {

            @Override
            public boolean onSuggestionSelect(int position) {

                return true;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                SearchView searchView = StudyPhraseActivity.this.searchView;
                Cursor cursor = searchView.getSuggestionsAdapter()
                        .getCursor();
                cursor.moveToPosition(position);
                int wordId = cursor.getInt(cursor.getColumnIndex(("_id")));
                String languageTxt = cursor.getString(cursor.getColumnIndex(language));
                String deutch = cursor.getString(cursor.getColumnIndex("de"));


                Intent wordIntent = new Intent(hostContext, ShowPhraseActivityViewpager.class);
                Bundle bundle = new Bundle();
                bundle.putInt("VERB_ID", wordId);
                bundle.putInt("REQUEST_FROM", 2);
                bundle.putInt("LISTPOSITION", position);
                wordIntent.putExtras(bundle);
                StudyPhraseActivity.this.startActivity(wordIntent);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // On opening the submenu, checks the item whose index equals the stored display type,
            // so the submenu order must match 0 studied, 1 not studied, 2 all.
            case R.id.show_option:
                int displayType = PreferenceHelper.getInt(hostContext, "pref_display_type", 2);
                SubMenu subMenu = item.getSubMenu();
                MenuItem checkedItem = subMenu.getItem(displayType);
                checkedItem.setChecked(true);
                return true;
            case R.id.id_show_remembered:
                // Each choice stores its display type, shows a toast, broadcasts a reload and
                // resets the saved position to 0, because the old position refers to a different
                // list.
                if (item.isChecked()) item.setChecked(false);
                else item.setChecked(true);
                PreferenceHelper.setInt(hostContext, "pref_display_type", 0);
                Toast.makeText(hostContext, "only show STUDIED ", Toast.LENGTH_SHORT).show();
                Intent iCurrent = new Intent("RELOAD_LIST_GROUP");
                iCurrent.putExtra("xxx", "XXX");
                LocalBroadcastManager.getInstance(hostContext).sendBroadcast(iCurrent);
                PreferenceHelper.setInt(hostContext, "PREF_CAT_POSITION__" + groupId, 0);
                return true;
            case R.id.id_show_not_remembered:
                if (item.isChecked()) item.setChecked(false);
                else item.setChecked(true);
                PreferenceHelper.setInt(hostContext, "pref_display_type", 1);
                Toast.makeText(hostContext, "only show NOT STUDIED ", Toast.LENGTH_SHORT).show();
                Intent iOld = new Intent("RELOAD_LIST_GROUP");
                iOld.putExtra("xxx", "XXX");
                LocalBroadcastManager.getInstance(hostContext).sendBroadcast(iOld);
                PreferenceHelper.setInt(hostContext, "PREF_CAT_POSITION__" + groupId, 0);

                return true;
            case R.id.id_show_all:
                if (item.isChecked()) item.setChecked(false);
                else item.setChecked(true);
                PreferenceHelper.setInt(hostContext, "pref_display_type", 2);
                Toast.makeText(hostContext, "Show ALL", Toast.LENGTH_SHORT).show();
                Intent iAll = new Intent("RELOAD_LIST_GROUP");
                iAll.putExtra("xxx", "XXX");
                LocalBroadcastManager.getInstance(hostContext).sendBroadcast(iAll);
                PreferenceHelper.setInt(hostContext, "PREF_CAT_POSITION__" + groupId, 0);
                return true;

            // Mirrors onBackPressed, except that it finishes the activity instead of calling the
            // default back action.
            case android.R.id.home:
                if (fabMenuOpen) hideFabMenu();
                else if (bannerHidden) {
                    KeyboardUtils.hideKeyboard(this);
                    bannerHidden = false;
                } else finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Reloads only when "pref_finish_copy_db" is true and the file at
        // StoragePaths.dewordsDbPath exists; otherwise the list keeps its current cursor.
        File databaseFile = new File(StoragePaths.dewordsDbPath);
        if (PreferenceHelper.getBoolean(this, "pref_finish_copy_db", false)
                && databaseFile.exists()) {

            Intent reloadIntent = new Intent("RELOAD_LIST_GROUP");
            reloadIntent.putExtra("xxx", "XXX");
            LocalBroadcastManager.getInstance(hostContext).sendBroadcast(reloadIntent);


        }
    }
}
