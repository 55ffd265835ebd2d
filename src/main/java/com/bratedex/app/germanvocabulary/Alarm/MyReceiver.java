/*
 * Shows a vocabulary notification whenever this broadcast fires; exceptions from the notifier are
 * printed rather than escaping onReceive.
 */
package com.bratedex.app.germanvocabulary.Alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			VocabularyNotifier.showVocabularyNotification(context);
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
