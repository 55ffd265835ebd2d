/*
 * Robolectric tests of the daily word notification and of the ad banner, consent and click
 * counting around MainActivity and the select game. Each test installs the database through
 * AppFixture first, then builds screens with Robolectric and idles the main looper after each step
 * so that posted work runs. Two tests follow MainActivity's alarm and MyReceiver through to the
 * notification and the page it opens. The others check the banner swap after the permission
 * result, the banner hiding while the keyboard is up, and the click counter kept in preferences.
 */
package com.bratedex.app.germanvocabulary;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bratedex.app.germanvocabulary.Activity.Activity_Select_Game;
import com.bratedex.app.germanvocabulary.Activity.MainActivity;
import com.bratedex.app.germanvocabulary.Activity.ShowPhraseActivityViewpagerFromNotification;
import com.bratedex.app.germanvocabulary.Alarm.MyReceiver;
import com.bratedex.app.germanvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.vn.germanvocabulary.R;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The daily word from MainActivity's alarm to its page; ads and consent against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class DailyWordAndAdsTest {

    /** The launcher start after the first start; with `granted` the storage permission is already given. */
    static MainActivity launch(boolean granted) {
        // Granting before the build means MainActivity finds the permission already given; with
        // false it takes the request path, which the consent test then answers by hand.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StartApp.STORAGE);
        // setup drives create, start and resume; idling afterwards lets work posted during start
        // finish before the test inspects the screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StartApp.launcher()).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void dailyAlarmPostsABookmarkedWordWhoseTapOpensItsPage() throws Exception {
        SQLiteDatabase db = AppFixture.installed("vi");
        Context context = AppFixture.context();
        // Only word 1 gets flagged; the bookmarks test in DrawerScreensTest shows the bundled list
        // starts with no flags, so "Haus" is the only bookmarked word.
        db.execSQL("UPDATE vocabulary SET flag = 1 WHERE _id = 1");
        // "2" is the bookmarked-word mode, the value the settings test shows behind the
        // "Bookmarked word" summary.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("notification_preference_updated", "2").commit();
        // Stored before launch, because MainActivity schedules the alarm as it starts.
        PreferenceHelper.setString(context, "pref_alarm_time", "07:15");
        launch(true);

        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Exactly one alarm must exist, repeating daily at 07:15 local time; a second schedule
        // without cancelling the first would make the count 2.
        assertEquals(1, alarms.size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.get(0);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, at.get(Calendar.MINUTE));
        // The PendingIntent's saved intent has to target MyReceiver, the class the alarm fires.
        assertEquals(MyReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Sending the PendingIntent delivers the broadcast as the alarm would, and idling lets the
        // receiver post the notification.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        // The receiver posts under notification id 0.
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        // The title is the German word and the text is its translation in the picked language,
        // here "vi".
        assertEquals("Haus", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("nhà", notification.extras.getString(Notification.EXTRA_TEXT));

        Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
        // A contentIntent may carry a back stack of intents; the last one is the screen shown on
        // top.
        Intent open = tap[tap.length - 1];
        assertEquals(ShowPhraseActivityViewpagerFromNotification.class.getName(), open.getComponent().getClassName());
        ShowPhraseActivityViewpagerFromNotification page = Robolectric.buildActivity(ShowPhraseActivityViewpagerFromNotification.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        // The first page of the ViewPager holds the notified word.
        View word = ((ViewPager) page.findViewById(R.id.container)).getChildAt(0);
        // startsWith allows text after the word in the German field.
        assertTrue(((TextView) word.findViewById(R.id.english_phrase)).getText().toString().startsWith("Haus"));
        assertEquals("nhà", ((TextView) word.findViewById(R.id.local_phrase)).getText().toString());
        // The word is already flagged, so tapping bookmark clears flag to 0, while remember sets
        // isremember to 1; both are read back from the database straight away.
        word.findViewById(R.id.bookmark).performClick();
        word.findViewById(R.id.remember).performClick();
        assertEquals(0, DatabaseUtils.longForQuery(db, "SELECT flag FROM vocabulary WHERE _id = 1", null));
        assertEquals(1, DatabaseUtils.longForQuery(db, "SELECT isremember FROM vocabulary WHERE _id = 1", null));
    }

    @Test
    public void randomDailyWordIsDrawnFromTheBundledList() throws Exception {
        SQLiteDatabase db = AppFixture.installed("vi");
        Context context = AppFixture.context();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int posted = 0;
        for (int i = 0; i < 10; i++) {
            // cancelAll clears id 0, so a round that posts nothing reads back null instead of the
            // previous notification.
            manager.cancelAll();
            context.sendBroadcast(new Intent(context, MyReceiver.class));
            ShadowLooper.idleMainLooper();
            Notification notification = shadowOf(manager).getNotification(0);
            if (notification == null) continue;
            posted++;
            // The title is used as the lookup key for the vi column of the same word.
            String[] title = {notification.extras.getString(Notification.EXTRA_TITLE)};
            assertEquals(DatabaseUtils.stringForQuery(db, "SELECT vi FROM vocabulary WHERE de = ?", title), notification.extras.getString(Notification.EXTRA_TEXT));
        }
        // The draw covers 0..30 and the list holds ids 1..30: nearly every alarm posts.
        assertTrue(posted >= 5);
    }

    @Test
    public void unknownConsentShowsTheFormStoresNonPersonalizedAndRebuildsTheBanner() throws Exception {
        AppFixture.installed("en");
        Context context = AppFixture.context();
        MainActivity main = launch(false);
        View inflated = main.findViewById(R.id.adView);
        // Granting the permission in the shadow first means checks made during the result handling
        // see it as given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StartApp.STORAGE);
        // The results array has one PERMISSION_GRANTED per name in StartApp.STORAGE.
        main.onRequestPermissionsResult(0, StartApp.STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();

        // The banner is looked up again because it is a new view.
        View banner = main.findViewById(R.id.adView);
        assertTrue(banner instanceof AdView);
        // The inflated view must be gone from the layout and a new AdView must be a direct child
        // of rootLayout.
        assertNotSame(inflated, banner);
        assertNull(inflated.getParent());
        assertSame(main.findViewById(R.id.rootLayout), banner.getParent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rootLayout).getVisibility());
        // With consent unknown the form runs, the EU flag is stored, and the stored status becomes
        // NON_PERSONALIZED.
        assertTrue(PreferenceHelper.getBoolean(context, "PREF_CONSENT_IS_EU", false));
        assertEquals(ConsentStatus.NON_PERSONALIZED, DrawerScreensTest.consent(context));
    }

    @Test
    public void bannerHidesWhileTheKeyboardCoversTheWindow() throws Exception {
        // Checks that the banner hides when the visible window shrinks to half its height and
        // shows again when it grows back.
        AppFixture.installed("en");
        MainActivity main = launch(true);
        View root = main.findViewById(R.id.rootLayout);
        // The full root view height is taken as the height with no keyboard showing.
        int height = root.getRootView().getHeight();
        // Robolectric's visible window frame is the display's size: shrinking it is the keyboard coming up.
        keyboard(root, height / 2);
        // Half the height counts as the keyboard being up, so the banner must be GONE; restoring
        // the full height must bring it back to VISIBLE.
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        keyboard(root, height);
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
    }

    /**
     * Changes the display height, requests a layout pass so listeners on the view tree see the new
     * visible height, and idles the looper so the pass runs.
     */
    static void keyboard(View root, int visibleHeight) {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(visibleHeight);
        root.requestLayout();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void clickCountRisesToSevenAndStaysWhileNoInterstitialIsReady() throws Exception {
        AppFixture.installed("en");
        Context context = AppFixture.context();
        Intent intent = new Intent(context, Activity_Select_Game.class).putExtra("group", 1).putExtra("flag", 0);
        Activity_Select_Game game = Robolectric.buildActivity(Activity_Select_Game.class, intent).setup().get();
        // Waits up to about 4 seconds (200 rounds of 20 ms) for the counter to leave its default
        // of 1, idling the looper each round so posted work can run.
        for (int i = 0; i < 200 && PreferenceHelper.getInt(context, "CNT_CLICK_FR", 1) == 1; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Opening the game counts as the first click, taking the counter from 1 to 2.
        assertEquals(2, PreferenceHelper.getInt(context, "CNT_CLICK_FR", 1));
        // Each refresh adds one, giving 3 to 7 for count 3 to 7; at count 8, Math.min(8, 7)
        // expects the counter to stay at 7.
        for (int count = 3; count <= 8; count++) {
            game.findViewById(R.id.btnRefresh).performClick();
            assertEquals(Math.min(count, 7), PreferenceHelper.getInt(context, "CNT_CLICK_FR", 1));
        }
    }
}
