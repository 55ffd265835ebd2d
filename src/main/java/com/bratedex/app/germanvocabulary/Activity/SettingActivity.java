/*
 * Runs the app's settings screen, where an activity with a header bar and a back button hosts a
 * preference fragment. The fragment loads the preference XML and turns each stored list value into
 * a readable summary. It reacts to changes by restarting the app for language or theme, or by
 * rescheduling the repeating reminder through MainActivity's static alarmManager and alarmIntent.
 * The alarm time is kept through PreferenceHelper as an "H:m" string, and the frequency string is
 * kept in a field, with the divisor taken from it. The static isAlarmEnabled flag tells each
 * handler whether a reschedule is needed.
 */
package com.bratedex.app.germanvocabulary.Activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.ads.consent.ConsentInformation;
import com.bratedex.app.germanvocabulary.Utils.AdManager;
import com.bratedex.app.germanvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.vn.germanvocabulary.R;

import java.util.Calendar;

public class SettingActivity extends Activity {
    FragmentManager fragmentManager;
    SettingFragment settingFragment;
    ImageButton returnButton;

    /**
     * Static so the static nested fragment can reach a context. It holds the application context,
     * so no finished activity stays reachable, and is used when the alarm flag is stored.
     */
    static Context appContext;
    /**
     * Mirrors the alarm switch. onActivityCreated restores it from "pref_enable_alrarm", and the
     * switch handler updates it and writes it back. The frequency and time handlers read it to
     * decide whether to rebuild the repeating alarm.
     */
    static boolean isAlarmEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        appContext = getApplicationContext();
        //header Setting
        TextView headerName = findViewById(R.id.txtTitle);
        // The title is a literal string, not a string resource, so it stays the same in every app
        // language.
        headerName.setText("Setting");

        returnButton = findViewById(R.id.btnReturn);
        ImageButton refreshButton = findViewById(R.id.btnRefresh);
        // The shared header layout has a refresh button, which this screen hides.
        refreshButton.setVisibility(View.GONE);

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity goes back to whatever screen started it. The fragment's
                // onDestroy then unregisters its preference listener.
                finish();

            }
        });
        settingFragment = new SettingFragment();
        fragmentManager = getFragmentManager();
        if (savedInstanceState == null) // a recreated activity gets its fragment back
            fragmentManager.beginTransaction().add(R.id.PrefsFragment, settingFragment).commitAllowingStateLoss();

    }

    /**
     * Static nested, because the framework recreates fragments by class through a no-argument
     * constructor. An inner class would need an enclosing activity instance, which is why the
     * shared context and alarm flag above are static.
     */
    public static class SettingFragment extends PreferenceFragment {

        ListPreference themePreference, notificationPreference, notificationFrequencyPreference, languagePreference;
        String[] notificationTypes, notificationTypeAliases;
        String[] notificationFrequencyAliases, notificationFrequencies;
        SharedPreferences preferences, appPreferences;
        /**
         * Holds the stored frequency alias as text. Every reschedule uses it as the divisor of one
         * day, so it must parse as a positive integer.
         */
        String frequency = "1";
        /**
         * Working copies of the alarm time, refilled from the "H:m" preference before each use.
         * The initial values are overwritten in onActivityCreated.
         */
        int alarmHour = 7, alarmMinute = 0;
        private Preference recordTimePreference, alarmTimePreference, consentPreference;
        private SwitchPreference alarmEnablePreference;
        private Activity activity;
        private TextView timeIntervalValueText;
        private SeekBar recordTimeSeekBar;

        /**
         * Shared by both dialogs. Each show method reassigns the dialog and both buttons before
         * wiring its click handlers.
         */
        private AlertDialog dialog;
        private Button addButton, closeButton;

        private void restartApp() {
            try {
                AlarmManager mAlarmManager = (AlarmManager) getActivity().getSystemService(ALARM_SERVICE);
                // Builds the launcher intent for this package. If none is found, the null result
                // makes the next line throw, and the catch below leaves the app running without a
                // restart.
                Intent restartIntent = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
                restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(restartIntent);
                // Ends the current process right after starting the launcher activity, so the app
                // comes back up fresh rather than keeping the current screens.
                System.exit(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Kept in a field because SharedPreferences holds its change listeners only weakly, so an
         * anonymous listener passed inline could be collected and stop firing. It is registered
         * last in onActivityCreated and unregistered in onDestroy.
         */
        SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

                // A change to a key that has no preference on this screen gives null here, which
                // fails both instanceof checks and is ignored.
                Preference changedPreference = findPreference(key);

                if (changedPreference instanceof ListPreference) {
                    //setting language
                    if (key.equals("language_preference")) {
                        ListPreference listPref = (ListPreference) changedPreference;
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("language_preference", key);
                        preferences.edit().commit();
                        changedPreference.setSummary(listPref.getValue());
                        restartApp();
                    }

                    //setting theme
                    if (key.equals("theme_preference_updated")) {
                        ListPreference listPref = (ListPreference) changedPreference;
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("theme_preference_updated", key);
                        preferences.edit().commit();
                        changedPreference.setSummary(listPref.getValue());
                        restartApp();
                    }
                    //setting notification content
                    if (key.equals("notification_preference_updated")) {
                        ListPreference listPref = (ListPreference) changedPreference;
                        int k = 0;
                        // Finds the position of the stored value in the alias array, which runs in
                        // parallel with the label array. If the value is not found, the index
                        // falls back to the last entry. If the array is empty, the index becomes
                        // -1 and the caught exception leaves the summary unchanged.
                        while (k < notificationTypeAliases.length && !notificationTypeAliases[k].equals(listPref.getValue()))
                            k++;
                        if (k == notificationTypeAliases.length) k--;
                        try {
                            changedPreference.setSummary(notificationTypes[k]);
                        } catch (Exception ne) {
                            ne.printStackTrace();
                        }

                    }
                    //setting notification frequency
                    if (key.equals("notification_preference_updated_frequency")) {
                        ListPreference listPref = (ListPreference) changedPreference;
                        // The raw value is kept even when it matches no alias, and the schedule
                        // below divides by it.
                        frequency = listPref.getValue();
                        int k = 0;
                        while (k < notificationFrequencyAliases.length && !notificationFrequencyAliases[k].equals(listPref.getValue()))
                            k++;
                        if (k == notificationFrequencyAliases.length) k--;
                        try {
                            changedPreference.setSummary(notificationFrequencies[k]);
                        } catch (Exception ne) {
                            ne.printStackTrace();
                        }

                        // With the alarm off, only the summary changes. The new frequency takes
                        // effect the next time the alarm is switched on.
                        if (isAlarmEnabled) {
                            // Drops the current schedule before the new start time and interval
                            // are set for the same PendingIntent.
                            MainActivity.alarmManager.cancel(MainActivity.alarmIntent);
                            String timeString = PreferenceHelper.getString(activity, "pref_alarm_time", "08:00");
                            String[] hourAndMinute = timeString.split(":");
                            alarmHour = Integer.parseInt(hourAndMinute[0]);
                            alarmMinute = Integer.parseInt(hourAndMinute[1]);

                            Calendar nextRemindTime = Calendar.getInstance();
                            nextRemindTime.set(Calendar.HOUR_OF_DAY, alarmHour);
                            nextRemindTime.set(Calendar.MINUTE, alarmMinute);
                            nextRemindTime.set(Calendar.SECOND, 0);
                            // Moves a time that has already passed today to tomorrow. For example,
                            // at 09:30 an 08:00 alarm first fires tomorrow at 08:00, while a 20:00
                            // alarm fires today.
                            if (nextRemindTime.before(Calendar.getInstance()))
                                nextRemindTime.add(Calendar.DATE, 1);
                            // The repeat interval is a day divided by the frequency, e.g. "3"
                            // gives 86400000 / 3 = 28800000 ms, every 8 hours. The frequency must
                            // parse as a positive integer, or the call throws. The start time is
                            // the next HH:mm, today or tomorrow.
                            MainActivity.alarmManager.setRepeating(AlarmManager.RTC, nextRemindTime.getTimeInMillis(),
                                    DateUtils.DAY_IN_MILLIS / Integer.parseInt(frequency), MainActivity.alarmIntent);
                        }
                    }
                } else if (changedPreference instanceof SwitchPreference) {
                    //check enable or disable alarm
                    if (((SwitchPreference) changedPreference).isChecked()) {
                        // Switching on rebuilds the schedule from the stored time and the current
                        // frequency, the same way the frequency branch does, before the flag is
                        // set.
                        MainActivity.alarmManager.cancel(MainActivity.alarmIntent);
                        String timeString = PreferenceHelper.getString(activity, "pref_alarm_time", "08:00");
                        String[] hourAndMinute = timeString.split(":");
                        alarmHour = Integer.parseInt(hourAndMinute[0]);
                        alarmMinute = Integer.parseInt(hourAndMinute[1]);

                        Calendar nextRemindTime = Calendar.getInstance();
                        nextRemindTime.set(Calendar.HOUR_OF_DAY, alarmHour);
                        nextRemindTime.set(Calendar.MINUTE, alarmMinute);
                        nextRemindTime.set(Calendar.SECOND, 0);
                        if (nextRemindTime.before(Calendar.getInstance()))
                            nextRemindTime.add(Calendar.DATE, 1);
                        MainActivity.alarmManager.setRepeating(AlarmManager.RTC, nextRemindTime.getTimeInMillis(),
                                DateUtils.DAY_IN_MILLIS / Integer.parseInt(frequency), MainActivity.alarmIntent);
                        isAlarmEnabled = true;
                    } else {
                        MainActivity.alarmManager.cancel(MainActivity.alarmIntent);
                        isAlarmEnabled = false;
                    }
                    // Saves the flag through the application context, so the next
                    // onActivityCreated restores the switch to this state.
                    PreferenceHelper.setBoolean(appContext, "pref_enable_alrarm", isAlarmEnabled);
                }
            }
        };

        // shows a dialog to set the maximum record time
        private void showRecordTimeDialog() {
            View viewInflated = LayoutInflater.from(activity).inflate(R.layout.dialog_setting_maximum_record_time, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setView(viewInflated);
            dialogBuilder.setCancelable(true);
            // Set up the input
            timeIntervalValueText = viewInflated.findViewById(R.id.timeIntervalSeekbarValue_TV);
            recordTimeSeekBar = viewInflated.findViewById(R.id.sb_setting_record_time);
            addButton = viewInflated.findViewById(R.id.add_BTN);
            closeButton = viewInflated.findViewById(R.id.close_BTN);
            dialog = dialogBuilder.create();
            // Reads the limit from the app's own preference file, with 7 seconds as the default.
            // The seek bar is zero-based, so 7 seconds appears as progress 6.
            int maxTime = appPreferences.getInt("pref_maxrecord_time", 7);
            timeIntervalValueText.setText(maxTime + " seconds");
            recordTimeSeekBar.setProgress(maxTime - 1);

            recordTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Shows progress plus one, so the smallest choice is 1 second rather than 0.
                    timeIntervalValueText.setText((progress + 1) + " seconds");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Converts back the same way: progress 6 is saved as 7.
                    int time = recordTimeSeekBar.getProgress() + 1;
                    SharedPreferences.Editor editor = appPreferences.edit();
                    editor.putInt("pref_maxrecord_time", time);
                    editor.apply();
                    try {
                        dialog.dismiss();
                    } catch (Exception ignored) {
                    }
                    // Updates the visible summary at once, because the value is written to a
                    // separate preference file that the change listener does not watch.
                    updateSummary("record_time", (time + " seconds"));
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ignored) {
                    }
                }
            });
            dialog.show();
        }

        private void showConsentDialog() {
            View viewInflated = LayoutInflater.from(activity).inflate(R.layout.dialog_consent_clear, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setView(viewInflated);
            dialogBuilder.setCancelable(true);

            // Set up the input
            addButton = viewInflated.findViewById(R.id.add_BTN);
            closeButton = viewInflated.findViewById(R.id.close_BTN);
            dialog = dialogBuilder.create();

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the consent state held by the consent SDK for this app, and then
                    // closes the dialog.
                    ConsentInformation.getInstance(getActivity().getApplicationContext()).reset();
                    try {
                        // Dismisses only a showing dialog. Any exception from the dismiss is
                        // swallowed so the click cannot crash the screen.
                        if (dialog.isShowing())
                            dialog.dismiss();
                    } catch (Exception ignored) {
                    }
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (dialog.isShowing())
                            dialog.dismiss();
                    } catch (Exception ignored) {
                    }
                }
            });
            dialog.show();
        }

        /**
         * Has no effect when no preference with that key exists on the screen.
         */
        private void updateSummary(String key, String summary) {
            Preference preference = findPreference(key);
            if (preference != null) {
                preference.setSummary(summary);
            }
        }

        Preference.OnPreferenceClickListener alarmTimeClickListener = new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The stored time, or "08:00" by default, becomes the picker's starting hour and
                // minute.
                String timeString = PreferenceHelper.getString(activity, "pref_alarm_time", "08:00");
                String[] hourAndMinute = timeString.split(":");
                int h = Integer.parseInt(hourAndMinute[0]);
                int m = Integer.parseInt(hourAndMinute[1]);

                // The picker shows 24-hour or AM/PM input to match the device's time format
                // setting.
                TimePickerDialog timePickerDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Saves the time without zero padding, so 7:05 is stored as "7:5". The
                        // parse steps split on the colon and read both parts with parseInt, so
                        // this causes no trouble.
                        PreferenceHelper.setString(activity, "pref_alarm_time", hourOfDay + ":" + minute);
                        String alarmTimeLabel = "";
                        // Builds a 12-hour label. Hour 0 stays 00 with AM, 12 stays 12 with PM,
                        // and 13:05 becomes "01:05 PM".
                        if (hourOfDay >= 0 && hourOfDay < 12) {
                            alarmTimeLabel = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute) + " AM";
                        } else {
                            alarmTimeLabel = String.format("%02d", hourOfDay > 12 ? hourOfDay - 12 : hourOfDay) + ":" + String.format("%02d", minute) + " PM";
                        }
                        updateSummary("TimeAlarmSetting", alarmTimeLabel);

                        // Reschedules only when the alarm is on. It reads back the time just saved
                        // and keeps the current frequency.
                        if (isAlarmEnabled) {
                            MainActivity.alarmManager.cancel(MainActivity.alarmIntent);
                            String timeString = PreferenceHelper.getString(activity, "pref_alarm_time", "08:00");
                            String[] hourAndMinute = timeString.split(":");
                            alarmHour = Integer.parseInt(hourAndMinute[0]);
                            int remindMinute = Integer.parseInt(hourAndMinute[1]);
                            Calendar nextRemindTime = Calendar.getInstance();
                            nextRemindTime.set(Calendar.HOUR_OF_DAY, alarmHour);
                            nextRemindTime.set(Calendar.MINUTE, remindMinute);
                            nextRemindTime.set(Calendar.SECOND, 0);
                            if (nextRemindTime.before(Calendar.getInstance()))
                                nextRemindTime.add(Calendar.DATE, 1);
                            MainActivity.alarmManager.setRepeating(AlarmManager.RTC, nextRemindTime.getTimeInMillis(),
                                    DateUtils.DAY_IN_MILLIS / Integer.parseInt(frequency), MainActivity.alarmIntent);
                        }
                    }
                }, h, m, DateFormat.is24HourFormat(activity));
                timePickerDialog.show();
                // Returning false leaves the click unhandled, so the preference's default click
                // handling still runs after the picker opens.
                return false;
            }
        };

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Must run before any findPreference call, which returns null until the XML hierarchy
            // is loaded.
            addPreferencesFromResource(R.xml.setting_preference);

            //get notification frequencies and types in string arrays
            notificationFrequencyAliases = getResources().getStringArray(R.array.NotificationFreAlias);
            notificationFrequencies = getResources().getStringArray(R.array.NotificationFre);
            notificationTypeAliases = getResources().getStringArray(R.array.NotificationAlias);
            notificationTypes = getResources().getStringArray(R.array.NotificationType);
            // These are the preferences the ListPreferences and the switch write to, and the
            // change listener is registered on them. Record time is kept separately in
            // appPreferences.
            preferences = getPreferenceManager().getSharedPreferences();

            activity = getActivity();

            appPreferences = activity.getSharedPreferences("pref_italian_voc", Context.MODE_PRIVATE);

            //setup language mode
            languagePreference = (ListPreference) findPreference("language_preference");
            String languageName = preferences.getString("language_preference", "de");
            String[] langAliases = getResources().getStringArray(R.array.languageAlias);

            // Same lookup as in the listener: the stored language alias selects the label at the
            // same index in the Language array, and an unknown value falls back to the last label.
            int j = 0;
            while (j < langAliases.length && !langAliases[j].equals(languageName)) j++;
            if (j == langAliases.length) j--;
            try {
                languagePreference.setSummary(getResources().getStringArray(R.array.Language)[j]);
            } catch (Exception ne) {
                ne.printStackTrace();
            }

            //setup theme
            themePreference = (ListPreference) findPreference("theme_preference_updated");
            String themeName = preferences.getString("theme_preference_updated", "1");
            String[] themeAliases = getResources().getStringArray(R.array.ThemeTypeAlias);
            int i = 0;
            while (i < themeAliases.length && !themeAliases[i].equals(themeName)) i++;
            // An unknown theme value falls back to the last theme label, the same way as the
            // language lookup.
            if (i == themeAliases.length) i--;
            try {
                themePreference.setSummary(getResources().getStringArray(R.array.ThemeType)[i]);
            } catch (Exception ne) {
                ne.printStackTrace();
            }

            //setup notification content
            notificationPreference = (ListPreference) findPreference("notification_preference_updated");
            String notification = preferences.getString("notification_preference_updated", "1");
            int k = 0;
            while (k < notificationTypeAliases.length && !notificationTypeAliases[k].equals(notification))
                k++;
            if (k == notificationTypeAliases.length) k--;
            try {
                notificationPreference.setSummary(notificationTypes[k]);
            } catch (Exception ne) {
                ne.printStackTrace();
            }

            //setup notificaiton frequency
            notificationFrequencyPreference = (ListPreference) findPreference("notification_preference_updated_frequency");
            // Loads the field before any handler can divide by it. The default "1" gives one
            // reminder a day.
            frequency = preferences.getString("notification_preference_updated_frequency", "1");
            int frequencyIndex = 0;
            while (frequencyIndex < notificationFrequencyAliases.length && !notificationFrequencyAliases[frequencyIndex].equals(frequency))
                frequencyIndex++;
            if (frequencyIndex == notificationFrequencyAliases.length)
                frequencyIndex--;
            try {
                notificationFrequencyPreference.setSummary(notificationFrequencies[frequencyIndex]);
            } catch (Exception ne) {
                ne.printStackTrace();
            }

            recordTimePreference = findPreference("record_time");
            alarmTimePreference = findPreference("TimeAlarmSetting");
            alarmEnablePreference = (SwitchPreference) findPreference("isEnableAlarm");
            isAlarmEnabled = alarmEnablePreference.isChecked();

            isAlarmEnabled = PreferenceHelper.getBoolean(activity, "pref_enable_alrarm", true);
            // Sets the switch from the saved flag before the listener is registered below, so this
            // write does not fire the switch handler and reschedule the alarm.
            alarmEnablePreference.setChecked(isAlarmEnabled);

            updateSummary("record_time", PreferenceHelper.getInt(activity, "pref_maxrecord_time", 7) + " seconds");

            String timeString = PreferenceHelper.getString(activity, "pref_alarm_time", "08:00");
            String[] hourAndMinute = timeString.split(":");
            // Takes the hour and minute from the "H:m" string. A stored value without a colon
            // would make the index [1] access throw.
            alarmHour = Integer.parseInt(hourAndMinute[0]);
            alarmMinute = Integer.parseInt(hourAndMinute[1]);
            String alarmTimeLabel = "";
            if (alarmHour >= 0 && alarmHour < 12) {
                alarmTimeLabel = String.format("%02d", alarmHour) + ":" + String.format("%02d", alarmMinute) + " AM";
            } else {
                // Uses the same 12-hour label rule as the time picker. For example, the default
                // "08:00" shows as "08:00 AM".
                alarmTimeLabel = String.format("%02d", alarmHour > 12 ? alarmHour - 12 : alarmHour) + ":" + String.format("%02d", alarmMinute) + " PM";
            }
            updateSummary("TimeAlarmSetting", alarmTimeLabel);

            recordTimePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showRecordTimeDialog();
                    return false;
                }
            });

            consentPreference = findPreference("consent_setting");
            consentPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showConsentDialog();
                    return false;
                }
            });

            boolean isEu = PreferenceHelper.getBoolean(activity, "PREF_CONSENT_IS_EU", false);
            // The summary follows the stored EU flag. Users flagged as EU are shown
            // non-personalized ads.
            updateSummary("consent_setting", isEu ? "Non-Personalized Ads" : "Personalized Ads");

            alarmTimePreference.setOnPreferenceClickListener(alarmTimeClickListener);
            // Registered only after every summary and the switch state are set, so the setup
            // writes above do not reach the handlers.
            preferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
        }

        @Override
        public void onDestroy() {
            // Pairs with the registration in onActivityCreated. The listener field is reused, so
            // the same instance is removed.
            preferences.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
            super.onDestroy();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            // Adds a fixed string entry to the saved state before the superclass writes its own.
            outState.putString("DO NOT CRASH", "OK");
            super.onSaveInstanceState(outState);
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);

            // On a configuration change, asks the shared AdManager to load an interstitial and
            // build an ad request for the current activity.
            AdManager.getInstance().loadInterstitial(getActivity());
            AdManager.getInstance().buildAdRequest(getActivity());
        }
    }

}
