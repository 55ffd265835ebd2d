/*
 * Microphone-permission helper for an Activity context. checkRecordPermission returns true only
 * when RECORD_AUDIO is already granted; otherwise it starts the request, either after a rationale
 * dialog or directly, with request code 101, and returns false. The answer arrives later in the
 * Activity's permission-result callback, where verifyPermissions checks the grant results.
 */
package com.bratedex.app.germanvocabulary.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {
	public static boolean checkRecordPermission(final Context context) {
		int hasRecordPermission = ContextCompat
				.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);

		if (hasRecordPermission != PackageManager.PERMISSION_GRANTED) {
			// The context is cast to Activity here and in requestRecordPermission, so passing any
			// other Context throws ClassCastException.
			if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
					Manifest.permission.RECORD_AUDIO)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("Permission to access the microphone is required for this app to record audio.")
						.setTitle("Record Audio Permission required");

				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						PermissionHelper.requestRecordPermission(context);
					}
				});

				AlertDialog dialog = builder.create();
				dialog.show();
			} else {
				requestRecordPermission(context);
			}

			return false;
		}

		return true;
	}
	
	public static boolean verifyPermissions(int[] grantResults) {
		// At least one result must be checked.
		if(grantResults.length < 1){
			// An empty array, such as when the request is interrupted, counts as not granted.
			return false;
		}
	
		// Verify that each required permission has been granted, otherwise return false.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	private static void requestRecordPermission(Context context) {
		ActivityCompat.requestPermissions((Activity) context, new String[] { Manifest.permission.RECORD_AUDIO }, 101);
	}
}
