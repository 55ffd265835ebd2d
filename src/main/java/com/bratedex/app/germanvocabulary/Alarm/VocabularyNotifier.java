package com.bratedex.app.germanvocabulary.Alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.TaskStackBuilder;

import com.bratedex.app.germanvocabulary.Activity.MainActivity;
import com.bratedex.app.germanvocabulary.Activity.ShowPhraseActivityViewpagerFromNotification;
import com.bratedex.app.germanvocabulary.Utils.DatabaseHelper;
import com.bratedex.app.germanvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.vn.germanvocabulary.R;

import java.util.Random;

/**
 * Builds and posts one notification for a vocabulary row, picked either at random or from the
 * flagged rows, depending on a preference.
 */
public class VocabularyNotifier {
	static String channelId =  "channel_notify_italian_vocabulary"; // The id of the channel.
	public static void showVocabularyNotification(Context context) {
		int min = 0;
		Random random = new Random();

		// Alarms count as enabled unless this preference was explicitly set to false.
		if(!PreferenceHelper.getBoolean(context, "pref_enable_alrarm", true))
			return;

		String germanWord = null;

		try {
			// /////////////// Get word from notification /////////////////
			SharedPreferences sharedPref = PreferenceManager
					.getDefaultSharedPreferences(context);

			// These values come from the default shared preferences, not from the file that
			// PreferenceHelper uses.
			String current_language = sharedPref.getString("language_preference", "de");

			SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();

			// randomId falls in 0..the largest _id of the vocabulary table, inclusive.
			int maxId = (int) DatabaseUtils.longForQuery(db, "SELECT MAX(_id) FROM vocabulary", null);
			int randomId = random.nextInt(maxId - min + 1) + min;


			final String notificationMode = sharedPref
					.getString("notification_preference_updated", "1");

			Cursor c = null;

			// Mode "1" looks up the single row with the random id; when no row has that id,
			// nothing is posted.
			if (notificationMode.equals("1")) {
				c = db.rawQuery("SELECT _id, " + "de" + ", "
						+ current_language + " FROM " + " vocabulary"
						+ " where _id = " + randomId, null);

				if (c.getCount() <= 0) {
					c.close();
					return;
				}

				c.moveToFirst();
			} else if (notificationMode.equals("2")) {
				c = db.rawQuery("SELECT _id, " + "de" + ", "
						+ current_language + " FROM " + " vocabulary"
						+ " where flag " + " = " + " 1 "
						+ "", null);

				// Mode "2" picks among the flagged rows; with no flagged rows, nothing is posted.
				final int rowCount = c.getCount();
				if (rowCount <= 0) {
					c.close();
					return;
				}

				if (rowCount != 1) {
					final int m = c.getCount() - 1;
					final int n = 0;
					Random rn = new Random();
					// rand is 0..rowCount-1; with 5 rows, nextInt(5) gives 0..4, and the loop below
					// advances that many rows from the first.
					final int rand = rn.nextInt(m - n + 1) + n;
					c.moveToFirst();
					int i = rand;
					while (i > 0 && !c.isAfterLast()) {
						c.moveToNext();
						i--;
					}
				} else {
					c.moveToFirst();
				}

			}

			// Any mode other than "1" or "2" leaves c null; the resulting exception is caught
			// below and nothing is posted.
			germanWord = c.getString(c.getColumnIndex("de"));
			final String content = c.getString(c.getColumnIndex(current_language
					.toLowerCase()));
			final int wordId = c.getInt(c.getColumnIndex("_id"));

			c.close();

			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// Creating a channel with an id that already exists leaves the existing channel in
			// place, so doing this on every call is harmless.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				CharSequence name = channelId;// The user-visible name of the channel.
				String description = context.getString(R.string.notify_channel_name);
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				NotificationChannel channel = new NotificationChannel(channelId, name, importance);
				// Register the notification channel.
				notificationManager.createNotificationChannel(channel);
			}


			Notification.Builder builder = null;
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				builder = new Notification.Builder(context.getApplicationContext(), channelId);
				builder.setContentTitle(germanWord);
				builder.setContentText(content);
				
			} else {
				//noinspection deprecation
				builder = new Notification.Builder(context)
						.setSmallIcon(R.mipmap.ic_notification)
						.setContentTitle(germanWord)
						.setContentText(content);
				
			}
			// This replaces the small icon set in the pre-O branch; only the API level decides
			// which icon is used.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				builder.setSmallIcon(R.mipmap.ic_notification_ll);
			}else{
				builder.setSmallIcon(R.mipmap.ic_notification);
			}

			Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
					R.mipmap.ic_launcher);
			builder.setLargeIcon(largeIcon);

			Intent intent = new Intent(context,
					ShowPhraseActivityViewpagerFromNotification.class);
			Bundle bundle = new Bundle();

			// The target activity reads the row id and the source marker from these extras.
			bundle.putInt("VERB_ID", wordId);
			bundle.putInt("REQUEST_FROM", 2);
			intent.putExtras(bundle);

			// The stack builder object will contain an artificial back stack for
			// the
			// started Activity.
			// This ensures that navigating backward from the Activity leads out
			// of
			// your application to the Home screen.
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			// Adds the back stack for the Intent (but not the Intent itself)
			stackBuilder.addParentStack(MainActivity.class);
			// Adds the Intent that starts the Activity to the top of the stack
			stackBuilder.addNextIntent(intent);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
			// extras, so a tap always opens the latest word.
			PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,
					PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pendingIntent);


			// Fixed id 0 makes each new word replace the previous notification instead of
			// stacking.
			notificationManager.notify(0, builder.build());

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
