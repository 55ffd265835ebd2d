/*
 * Main screen of the German vocabulary app, run through a fixed chain of steps. onCreate applies
 * the saved theme, prepares the alarm objects and checks storage permission. prepareDatabase then
 * either starts copying the bundled word database or, once a copy exists, opens the language
 * dialog. After a translation language is saved, setupMainUi builds the drawer, the three tabs and
 * the daily alarm, and requestConsentInfo asks for ad consent before any banner or interstitial is
 * loaded. Callbacks share the static activityContext and alarm fields, so onCreate must set them
 * before any of these steps run.
 */
package com.bratedex.app.germanvocabulary.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bratedex.app.germanvocabulary.Alarm.MyReceiver;
import com.bratedex.app.germanvocabulary.Application.LocaleWrapper;
import com.bratedex.app.germanvocabulary.BaseActivity.AdKeyboardActivity;
import com.bratedex.app.germanvocabulary.Utils.AdManager;
import com.bratedex.app.germanvocabulary.Utils.DatabaseHelper;
import com.bratedex.app.germanvocabulary.Utils.KeyboardUtils;
import com.bratedex.app.germanvocabulary.Utils.MyJNIService;
import com.bratedex.app.germanvocabulary.Utils.PermissionHelper;
import com.bratedex.app.germanvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.germanvocabulary.Utils.StoragePaths;
import com.bratedex.app.germanvocabulary.adapter.SearchCursorAdapter;
import com.bratedex.app.germanvocabulary.adapter.TabPagerAdapter;
import com.bratedex.app.germanvocabulary.task.DatabaseCopyTask;
import com.bratedex.app.vn.germanvocabulary.R;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends AdKeyboardActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Theme key read in onCreate: "2" selects the dark theme and layout, and any other value,
     * including the default "1", selects the light one.
     */
    String themePreference;
    private DrawerLayout drawerLayout;
    NavigationView navigationView;
    private View coordinatorView;
    ArrayList<String> tabTitles, tabSubtitles;
    private ProgressBar progressBar;
    /**
     * Set in onCreate and used by the consent, dialog, drawer and search callbacks as both a
     * Context and an Activity, so it refers to the most recently created MainActivity.
     */
    static private Context activityContext;
    SearchView searchView;
    AlertDialog.Builder dialogBuilder;
    AlertDialog languageDialog;
    /**
     * Created in onCreate together with alarmIntent and receiverIntent, which scheduleDailyAlarm
     * needs already set when it calls setRepeating.
     */
    public static AlarmManager alarmManager;
    public static PendingIntent alarmIntent;
    public static Intent receiverIntent;
    /**
     * True only during the 3000 ms after a first Back press; a second press within that window
     * finishes the activity.
     */
    private Boolean backPressedOnce = false;
    TabPagerAdapter pagerAdapter;
    FragmentManager fragmentManager;
    ViewPager viewPager;
    TabLayout tabLayout;
    Handler handler;
    /**
     * Created on the main thread in onCreate, so work posted by prepareDatabase runs on the main
     * looper after onCreate has returned.
     */
    private Handler copyHandler;

    Cursor cursor = null;

    private ConsentForm consentForm;
    private FirebaseAnalytics analytics;
    /**
     * Replaced in attachBaseContext and setupMainUi by the stored "language_preference", whose
     * fallback there is "de"; the search suggestion adapter receives this value.
     */
    String languagePreference = "en";
    String jniString = "";
    SearchCursorAdapter suggestionAdapter;
    /**
     * Set only by a tap in the language list, in the same call that sets the "chosen" flag, so
     * when OK passes the flag check it holds a valid list position.
     */
    int selectedLanguageIndex = -1;

    /**
     * Asks the consent SDK for the current status for the publisher ID from resources, stores in
     * PREF_CONSENT_IS_EU whether only non-personalized ads may be used, and then loads the banner,
     * the interstitial and the ad request. The one case that does not load ads at once is unknown
     * consent inside the EEA, which hands over to showConsentForm.
     */
    private void requestConsentInfo() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(activityContext);
        String[] publisherIds = {getString(R.string.PUB_ID)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                try {
                    // PERSONALIZED stores false and NON_PERSONALIZED stores true; both then load
                    // the same three ad pieces.
                    switch (consentStatus) {
                        case PERSONALIZED:
                            PreferenceHelper.setBoolean(getApplicationContext(),"PREF_CONSENT_IS_EU",false);
                            loadBannerAd();
                            AdManager.getInstance().loadInterstitial((Activity) activityContext);
                            AdManager.getInstance().buildAdRequest((Activity) activityContext);
                            return;
                        case NON_PERSONALIZED:
                            PreferenceHelper.setBoolean(getApplicationContext(),"PREF_CONSENT_IS_EU",true);
                            loadBannerAd();
                            AdManager.getInstance().loadInterstitial((Activity) activityContext);
                            AdManager.getInstance().buildAdRequest((Activity) activityContext);
                            return;
                        // When consent is unknown and the request may come from the EEA, the root
                        // layout is hidden until the form closes or fails. Outside the EEA the app
                        // acts as if personalized ads were allowed.
                        case UNKNOWN:
                            if (ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown()) {
                                RelativeLayout rootLayout = findViewById(R.id.rootLayout);
                                if (rootLayout != null) rootLayout.setVisibility(View.GONE);
                                showConsentForm();
                                return;
                            } else{
                                PreferenceHelper.setBoolean(getApplicationContext(),"PREF_CONSENT_IS_EU",false);
                                loadBannerAd();
                                AdManager.getInstance().loadInterstitial((Activity) activityContext);
                                AdManager.getInstance().buildAdRequest((Activity) activityContext);
                                return;
                            }
                        default:
                            return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // If the status lookup fails, personalized ads are assumed and ads load as they would
            // for PERSONALIZED.
            public void onFailedToUpdateConsentInfo(String reason) {
                try {
                    PreferenceHelper.setBoolean(getApplicationContext(),"PREF_CONSENT_IS_EU",false);
                    loadBannerAd();
                    AdManager.getInstance().loadInterstitial((Activity) activityContext);
                    AdManager.getInstance().buildAdRequest((Activity) activityContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Builds a consent form offering both personalized and non-personalized ads, loads it, and
     * shows it from onConsentFormLoaded. Closing the form or a form error makes the root layout
     * visible again and loads ads, so the screen is never left hidden.
     */
    private void showConsentForm() {
        try {
            this.consentForm = new ConsentForm.Builder(activityContext, getPrivacyPolicyUrl()).withListener(new ConsentFormListener() {
                public void onConsentFormLoaded() {
                    // The form loads asynchronously, and showing it over an activity that is
                    // already finishing is avoided.
                    if (!((Activity) activityContext).isFinishing()) {
                        consentForm.show();
                    }
                }

                public void onConsentFormOpened() {
                }

                // A form closed with UNKNOWN status is treated like NON_PERSONALIZED, so only an
                // explicit personalized choice stores false.
                public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                    try {
                        if (consentStatus == ConsentStatus.PERSONALIZED) {
                            PreferenceHelper.setBoolean(getApplicationContext(),"PREF_CONSENT_IS_EU",false);
                        } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            PreferenceHelper.setBoolean(getApplicationContext(),"PREF_CONSENT_IS_EU",true);
                        } else if (consentStatus == ConsentStatus.UNKNOWN) {
                            PreferenceHelper.setBoolean(getApplicationContext(),"PREF_CONSENT_IS_EU",true);
                        }
                        RelativeLayout rootLayout = findViewById(R.id.rootLayout);
                        if (rootLayout != null) {
                            rootLayout.setVisibility(View.VISIBLE);
                        }
                        loadBannerAd();
                        AdManager.getInstance().loadInterstitial((Activity) activityContext);
                        AdManager.getInstance().buildAdRequest((Activity) activityContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The stored consent flag is left untouched here, so ads load with whatever value
                // was saved earlier.
                public void onConsentFormError(String reason) {
                    RelativeLayout rootLayout = findViewById(R.id.rootLayout);
                    if (rootLayout != null) rootLayout.setVisibility(View.VISIBLE);
                    loadBannerAd();
                    AdManager.getInstance().loadInterstitial((Activity) activityContext);
                    AdManager.getInstance().buildAdRequest((Activity) activityContext);
                }
            }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
            this.consentForm.load();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A parse failure is printed and yields null.
     */
    private URL getPrivacyPolicyUrl() {
        try {
            return new URL("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/privacy_policy.html?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }



    /**
     * If no translation language has been chosen yet, shows a modal single-choice list and, on OK,
     * saves the language code and restarts the activity. Otherwise it goes on to the main UI and
     * the consent check.
     */
    private void showLanguageDialog() {
        if(!PreferenceHelper.getBoolean(activityContext,"PREF_PREF_SETTING_TRANSLATE_DE",false)){

            dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle("This application displays both GERMAN and your language is: ");
            ListView languageList = new ListView(this);
            // With single-choice mode, a tap checks one row, and each tap overwrites the saved
            // position and index.
            languageList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, getResources().getStringArray(R.array.Language));
            languageList.setAdapter(adapter);
            languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                        // The list position is stored as an int under
                                                        // PREF_TRANSLATE_DE, and the "chosen" flag is stored
                                                        // as well.
                                                        PreferenceHelper.setInt(activityContext,"PREF_TRANSLATE_DE",position);
                                                        PreferenceHelper.setBoolean(activityContext,"PREF_PREF_SETTING_TRANSLATE_DE",true);
                                                        selectedLanguageIndex = position;
                                                    }
                                                }

            );
            dialogBuilder.setView(languageList);

            // This placeholder listener only makes the OK button exist. Its behaviour is replaced
            // after show() so that a press does not close the dialog on its own.
            dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            languageDialog = dialogBuilder.create();
            languageDialog.setCancelable(false);
            languageDialog.setCanceledOnTouchOutside(false);
            languageDialog.show();
            // getButton is called only after show(), once the dialog has built its buttons. This
            // listener keeps the dialog open until a language has been picked.
            languageDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!PreferenceHelper.getBoolean(activityContext,"PREF_PREF_SETTING_TRANSLATE_DE",false)){
                        Toast.makeText(activityContext, "Please select translate language in above list before continue", Toast.LENGTH_SHORT).show();
                    }else {
                        if (languageDialog != null && languageDialog.isShowing()) {
                            try {
                                languageDialog.dismiss();
                            } catch (Exception e) {

                            }
                        }
                        try {
                            // The tapped position in R.array.Language indexes
                            // R.array.languageAlias, so both arrays must keep the same order and
                            // length.
                            String[] languageCodes = activityContext.getResources().getStringArray(R.array.languageAlias);
                            SharedPreferences.Editor sharedPreferencesEditor = PreferenceManager.getDefaultSharedPreferences(activityContext).edit();

                            // commit writes synchronously, so the value is on disk before the
                            // restarted activity reads it in attachBaseContext.
                            sharedPreferencesEditor.putString("language_preference", languageCodes[selectedLanguageIndex]);
                            sharedPreferencesEditor.commit();
                            // Finishing and then starting the same intent recreates the activity,
                            // so attachBaseContext applies the new locale and showLanguageDialog
                            // takes the setupMainUi branch.
                            Intent intent = getIntent();
                            finish();
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });



        }else {
            // setupMainUi runs before requestConsentInfo, so the toolbar and tabs are in place
            // before ads can load and before the consent flow can hide the root layout.
            setupMainUi();
            requestConsentInfo();
        }
    }



    /**
     * Creates the recording directory, including any missing parents; if it cannot be created,
     * nothing is reported.
     */
    private void ensureDataDirectory() {
        try {
            File dir = new File(StoragePaths.recordDir);

            if (!dir.exists()) {
                // if it does not exist, create it
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the main screen: the toolbar with a drawer button, the translated UI locale, the
     * drawer menu, the database singleton, the first-run alarm and the three-tab pager. It finally
     * hides the progress bar set visible in onCreate, so it must run after onCreate has set
     * progressBar.
     */
    private void setupMainUi() {
        handler = new Handler();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The default here is "de", so without a saved choice the UI locale is German.
        languagePreference = PreferenceManager.getDefaultSharedPreferences(this).getString("language_preference", "de");

        applyLanguage(activityContext, languagePreference);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_view);


        // Each menu item hides the keyboard, closes the drawer and opens its screen. Returning
        // false leaves the item unhighlighted in the drawer.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                KeyboardUtils.hideKeyboard((Activity) activityContext);
                drawerLayout.closeDrawers();
                Intent intent;


                switch (menuItem.getItemId()) {
                    case R.id.navigation_item_setting:
                        intent = new Intent(activityContext, SettingActivity.class);
                        startActivity(intent);
                        return false;

                    case R.id.navigation_item_boomark:
                        intent = new Intent(activityContext, YourBookmarkActivity.class);
                        startActivity(intent);
                        return false;

                    case R.id.navigation_item_show_recorded_file:
                        intent = new Intent(activityContext, YourRecordFilesActivity.class);
                        startActivity(intent);

                        return false;

                    case R.id.navigation_item_otherenapp:
                        intent = new Intent(activityContext, AdsLearnEnglishActivity.class);
                        startActivity(intent);

                        return false;

                    case R.id.navigation_item_info:
                        intent = new Intent(activityContext, InfoActivity.class);
                        startActivity(intent);
                        return false;

                    default:
                        return false;
                }
            }
        });

        drawerLayout.closeDrawers();  // close the drawer

        // While the drawer is open the banner is hidden; closing the drawer shows the banner again
        // and requests a fresh one.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                AdView adView = findViewById(R.id.adView);

                if (adView != null)
                    adView.setVisibility(View.GONE);

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                AdView adView = findViewById(R.id.adView);

                if (adView != null)
                    adView.setVisibility(View.VISIBLE);

                loadBannerAd();


            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // The database singleton is fetched and getDatabase is called before the tabs are created.
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();

        databaseHelper.getDatabase();

        // This runs after onCreate has created alarmManager and alarmIntent, which
        // scheduleDailyAlarm uses directly.
        scheduleDailyAlarm();

        tabTitles = new ArrayList<>();
        tabSubtitles = new ArrayList<>();
        fragmentManager = getSupportFragmentManager();

        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tablayout);

        // The titles and subtitles are parallel lists, so each tab needs one entry in both; all
        // subtitles here are empty.
        tabTitles.add("Lession");
        tabTitles.add("Review");
        tabTitles.add("Practice");

        tabSubtitles.add("");
        tabSubtitles.add("");
        tabSubtitles.add("");


        // The pager adapter uses the support FragmentManager, and setupWithViewPager builds the
        // tab strip from the adapter's page titles.
        pagerAdapter = new TabPagerAdapter(fragmentManager, tabTitles, tabSubtitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        progressBar.setVisibility(View.GONE);

    }


    /**
     * Posts the database check to copyHandler so it runs after onCreate. If a finished copy flag
     * is saved and the file exists, it goes to the language dialog. Otherwise it starts
     * DatabaseCopyTask on the raw dewords resource.
     */
    private void prepareDatabase() {

        copyHandler.post(new Runnable() {
            @Override
            public void run() {

                File file = new File(StoragePaths.dewordsDbPath);

                // Both checks are needed: the flag alone would pass even if the database file had
                // been deleted from storage.
                if (PreferenceHelper.getBoolean(activityContext, "pref_finish_copy_db", false) && file.exists()) {

                    showLanguageDialog();

                } else {
                    // Copy the bundled word database out of the raw resource.

                    InputStream databaseStream = activityContext.getResources().openRawResource(R.raw.dewords);
                    // The copy task receives the open resource stream, the target directory and
                    // the activity context.
                    DatabaseCopyTask databaseCopyTask = new DatabaseCopyTask(
                            databaseStream,
                            StoragePaths.databaseDir,
                            activityContext);
                    databaseCopyTask.execute();
                }

                // The progress bar is hidden at once in both branches, including while the copy
                // task started above is still running.
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Public entry point that runs the language step again. It shows the dialog only while no
     * language has been saved, and otherwise rebuilds the main UI.
     */
    public void restartLanguageSetup(){
        showLanguageDialog();
    }


    /**
     * Besides the base class behaviour, the banner view is made visible when it exists in the
     * current layout.
     */
    @Override
    protected void showAd(int ads_position) {
        super.showAd(ads_position);
        AdView adView = findViewById(R.id.adView);
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Sets the JVM default locale and updates the application resources to the given language
     * code. For example, "fr" becomes new Locale("fr").
     */
    public void applyLanguage(Context context, String languageCode) {
        Locale myLocale;
        // Region codes are mapped to constants because new Locale("zh_CN") would treat the whole
        // string as a language with no country.
        if (languageCode.equals("zh_CN")) { //to make Simplified Chinese work
            myLocale = Locale.SIMPLIFIED_CHINESE;
        } else if (languageCode.equals("zh_TW")) { //to make Traditional Chinese work
            myLocale = Locale.TRADITIONAL_CHINESE;
        } else {
            myLocale = new Locale(languageCode);
        }
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        // On API 24 and up, Configuration.setLocale is used. Older versions assign the deprecated
        // locale field directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            applyLocaleApi24(config, myLocale);
        } else {
            setConfigurationLocale(config, myLocale);
        }

        // Only the language is set in this new Configuration; the update is applied to the
        // application context's resources with the given context's display metrics.
        context.getApplicationContext().getResources().updateConfiguration(config,
                context.getResources()
                        .getDisplayMetrics());
    }

    @TargetApi(Build.VERSION_CODES.N)
    public void applyLocaleApi24(Configuration config, Locale myLocale) {
        config.setLocale(myLocale);
    }

    public void setConfigurationLocale(Configuration config, Locale myLocale) {
        config.locale = myLocale;
    }


    /**
     * Runs before onCreate, so the activity's resources already carry the saved language when the
     * layout is inflated. It uses the same zh_CN and zh_TW mapping as applyLanguage.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        languagePreference = PreferenceManager.getDefaultSharedPreferences(newBase).getString("language_preference", "de");
        Locale myLocale;
        if (languagePreference.equals("zh_CN")) { //to make Simplified Chinese work
            myLocale = Locale.SIMPLIFIED_CHINESE;
        } else if (languagePreference.equals("zh_TW")) { //to make Traditional Chinese work
            myLocale = Locale.TRADITIONAL_CHINESE;
        } else {
            myLocale = new Locale(languagePreference);
        }
        // LocaleWrapper.wrap receives the base context and the chosen locale, and its result
        // becomes the activity's base context.
        super.attachBaseContext(LocaleWrapper.wrap(newBase, myLocale));

    }

    /**
     * Schedules the daily reminder at most once, while pref_enable_alarm_default still holds its
     * default true. That flag is cleared first, so later calls do nothing, even if the alarm time
     * or switch changes afterwards.
     */
    void scheduleDailyAlarm() {
        if (PreferenceHelper.getBoolean(activityContext,"pref_enable_alarm_default",true)){
            PreferenceHelper.setBoolean(activityContext,"pref_enable_alarm_default",false);
            // The alarm switch defaults to on, and writing it back stores the default explicitly.
            if (PreferenceHelper.getBoolean(activityContext, "pref_enable_alrarm",true)) {
                PreferenceHelper.setBoolean(activityContext, "pref_enable_alrarm",true);
                String alarmTime = PreferenceHelper.getString(activityContext, "pref_alarm_time", "08:00");

                // The time must be "HH:mm". A value without a colon or with non-numeric parts
                // would throw here, and nothing in this method catches it.
                String[] hourMinute = alarmTime.split(":");
                int hour = Integer.parseInt(hourMinute[0]);
                int minute = Integer.parseInt(hourMinute[1]);

                // For example "08:00" gives today at 08:00:00, with the milliseconds left from the
                // current time. If that time has already passed today, the first alarm is
                // tomorrow at that time.
                Calendar calendar = Calendar.getInstance();

                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                if (calendar.before(Calendar.getInstance()))
                    calendar.add(Calendar.DATE, 1);

                // RTC uses wall-clock time and does not wake the device; the alarm repeats every
                // DAY_IN_MILLIS from the first trigger time.
                MainActivity.alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), DateUtils.DAY_IN_MILLIS, MainActivity.alarmIntent);

            }
        }
    }

    /**
     * Besides the base class behaviour, the banner view is hidden when it exists in the current
     * layout.
     */
    @Override
    protected void hideAd() {
        super.hideAd();
        AdView adView = findViewById(R.id.adView);
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Requires a second Back press within 3 seconds to exit. The handler clears the flag after the
     * delay, so a later press again shows the toast.
     */
    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            finish();
        } else {
            Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
            backPressedOnce = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 3000);
        }
    }

    /**
     * Both storage permissions are requested together with request code 0, which
     * onRequestPermissionsResult checks.
     */
    private static String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};


    /**
     * Applies the theme, initializes ads and analytics, publishes the static context and alarm
     * objects, runs the native calls, then starts the database step once storage access is
     * granted. Below API 23 the permissions come from the install, so the step starts at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // setTheme must precede setContentView so the chosen layout is inflated with the matching
        // theme.
        themePreference = sharedPrefs.getString("theme_preference_updated","1");
        if(themePreference.equals("2")) {
            setTheme(R.style.AppThemeDark);
            setContentView(R.layout.theme_dark_activity_main_layout);
        }else {
            setTheme(R.style.AppTheme);
            setContentView(R.layout.activity_main_layout);
        }


        registerLayoutListener();

        // Mobile Ads is initialized with the app ID string resource before any ad is requested.
        MobileAds.initialize(this, getString(R.string.ADMOB_APP_ID));
        SharedPreferences sharedPrefs1 = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        themePreference = sharedPrefs1.getString("theme_preference_updated","1");

        try {
            analytics = FirebaseAnalytics.getInstance(this);
            analytics.setCurrentScreen(this, "MainActivity", null /* class override */);
        } catch (Exception e) {
        }

        // This must be set before the alarm setup and every later step, because they all read
        // activityContext.
        activityContext = this;

        final Context context = activityContext.getApplicationContext();
        receiverIntent = new Intent(context, MyReceiver.class);
        // The broadcast PendingIntent for MyReceiver uses request code 0 and no flags, and it is
        // stored statically for scheduleDailyAlarm.
        MainActivity.alarmIntent = PendingIntent.getBroadcast(activityContext.getApplicationContext(), 0, receiverIntent, 0);
        alarmManager = (AlarmManager) activityContext.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        // Fills a 30-byte buffer from the index shifted left by itself and truncated to a byte.
        // The buffer is passed to both native calls, and the second result replaces the first in
        // jniString.
        byte[] urlBytes = new byte[30];


        for (int i = 0; i < urlBytes.length; i++) {
            int value = i << i;
            urlBytes[i] = (byte) value;
        }


        MyJNIService.getInstance();
        byte[] buff2 = MyJNIService.run2(urlBytes);
        jniString = new String(buff2);


        MyJNIService.getInstance();

        byte[] buff1 = MyJNIService.run1(urlBytes);
        jniString = new String(buff1);
        coordinatorView = findViewById(R.id.coordinator);
        // Handler() with no arguments binds to the looper of the current thread, here the main
        // thread.
        copyHandler = new Handler();

        cursor = null;
        progressBar = findViewById(R.id.progressBar1);
        // The progress bar stays visible until prepareDatabase or setupMainUi hides it.
        progressBar.setVisibility(View.VISIBLE);

        // Runtime permission checks exist only from API 23; the database step starts only when
        // both storage permissions are granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                ensureDataDirectory();
                prepareDatabase();
            } else {
                // If the user denied before, a persistent snackbar explains the need and requests
                // again on OK; otherwise the request is made directly.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Snackbar.make(coordinatorView, "Storage permissions are needed to access",
                            Snackbar.LENGTH_INDEFINITE)
                            .setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Request the permission
                                    ActivityCompat.requestPermissions(MainActivity.this,
                                            storagePermissions,
                                            0);
                                }
                            })
                            .show();
                } else {
                    // Request the permission. The result will be received in onRequestPermissionResult().
                    ActivityCompat.requestPermissions(this, storagePermissions, 0);
                }
            }
        }else{
            ensureDataDirectory();
            prepareDatabase();
        }
    }

    /**
     * Inflates the menu, binds the search view to this activity's searchable configuration, and
     * shows word suggestions from a cursor adapter. The suggestion adapter starts with a null
     * cursor.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        // Use MenuInflater to inflate the menu.
        getMenuInflater().inflate(R.menu.menu_main_activity, menu);
        // Get the Search Manager.
        SearchManager searchManager =(SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Set up the Search View

        MenuItem searchItem = menu.findItem(R.id.action_search);

        searchView = (SearchView) searchItem.getActionView();

        searchView.setVisibility(View.VISIBLE);

        searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));

        // The inner text field of the support SearchView is looked up by its resource name so its
        // threshold can be set.
        int autoCompleteTextViewID = getResources().getIdentifier("search_src_text", "id", getPackageName());

        AutoCompleteTextView searchTextView = searchView.findViewById(autoCompleteTextViewID);

        // Suggestions are requested after a single typed character instead of the default two.
        searchTextView.setThreshold(1);

        suggestionAdapter = new SearchCursorAdapter(activityContext,null, languagePreference);

        searchView.setSuggestionsAdapter(suggestionAdapter);

        // Returning true from both callbacks handles the event here, so SearchView does not run
        // its default behaviour for a selected or clicked suggestion.
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
               return true;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                try {
                    CursorAdapter adapter = searchView.getSuggestionsAdapter();
                    Cursor suggestionCursor = adapter.getCursor();
                    suggestionCursor.moveToPosition(position);
                    // The suggestion cursor must contain an "_id" column, whose value is sent as
                    // VERB_ID. REQUEST_FROM 2 and the row position are sent as well.
                    int verb_id = suggestionCursor.getInt(suggestionCursor.getColumnIndex("_id"));
                    Intent intent = new Intent(activityContext, ShowPhraseActivityViewpager.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("VERB_ID", verb_id);
                    bundle.putInt("REQUEST_FROM",2);
                    bundle.putInt("LISTPOSITION",position);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        return true;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * The home button opens the drawer from the start edge and hides the keyboard; other items go
     * to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.drawerLayout.openDrawer(GravityCompat.START); //GravityCompat.START is the left in LTR Layout and right in RTL layout
                KeyboardUtils.hideKeyboard((Activity) activityContext);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Handles request code 0 from onCreate. On a grant it runs the same directory and database
     * steps; on a denial it offers to ask again or to finish the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        if (requestCode == 0) {

            // PermissionHelper.verifyPermissions decides from grantResults whether the request
            // counts as granted.
            if (PermissionHelper.verifyPermissions(grantResults)) {
                // All required permissions have been granted.
                Snackbar.make(coordinatorView, "Storage permission already granted", Snackbar.LENGTH_SHORT)
                        .show();
                ensureDataDirectory();
               prepareDatabase();
            } else {
                // Permission request was denied.
                new AlertDialog.Builder(MainActivity.this)
                        .setMessage("The application need extract offline data to your SDCard then this permission is requires. Press OK to grant storage permission now, otherwise the application will be exited" +
                                "The application need extract offline data to your SDCard then it require to access your internal/external storage devices. Press OK to grant storage permission and data will be extracted now, otherwise the application will be exited.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Asking again returns to this method with the same request code,
                                // so the user can loop until the permissions are granted or Cancel
                                // is pressed.
                                ActivityCompat.requestPermissions((Activity) activityContext, storagePermissions,
                                        0);
                            }
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();

                Snackbar.make(coordinatorView, "not grant", Snackbar.LENGTH_SHORT).show();
            }

        } else {
            // Other request codes are passed to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
