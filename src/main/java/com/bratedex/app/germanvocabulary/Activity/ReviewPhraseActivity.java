/*
 * Shows vocabulary rows from the database, either one group of ten ids or, when the group is zero
 * or less, every row with flag = 1, and lets the user tap a row to see its text in a tooltip and
 * hear its stored sound. onCreate reads the theme, language, group and done flag, builds a query
 * chosen by the saved display type, and binds the resulting cursor to the adapter. Later reloads
 * go through a local broadcast: onResume and the filter menu send it, and the registered receiver
 * calls loadPhrases, which rebuilds the same query and swaps the adapter's cursor.
 */
package com.bratedex.app.germanvocabulary.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratedex.app.germanvocabulary.BaseActivity.AdActivity;
import com.bratedex.app.germanvocabulary.Utils.AdManager;
import com.bratedex.app.germanvocabulary.Utils.MyJNIService;
import com.bratedex.app.germanvocabulary.Utils.FlagIconHelper;
import com.bratedex.app.germanvocabulary.Utils.DatabaseHelper;
import com.bratedex.app.germanvocabulary.Utils.AudioPlayer;
import com.bratedex.app.germanvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.germanvocabulary.Utils.Tooltip;
import com.bratedex.app.germanvocabulary.Utils.KeyboardUtils;
import com.bratedex.app.germanvocabulary.adapter.ReviewPhraseAdapter;
import com.bratedex.app.germanvocabulary.model.BookmarkGroup;
import com.bratedex.app.vn.germanvocabulary.R;

import java.util.ArrayList;

public class ReviewPhraseActivity extends AdActivity implements View.OnClickListener {
	ListView listView;

	ReviewPhraseAdapter adapter;
	ArrayList<BookmarkGroup> phrases;

	/**
	 * Tooltip for the tapped row; while it is open, further taps are ignored.
	 */
	Tooltip wordPopup;
	ImageButton btnReturn;

	ImageButton btnIsDone;
	ImageButton btnToggleLanguage;
	ImageButton btnMoreSetting;
	Context context;

	View emptyView;
	TextView emptyText;
	private View footerView;
	/**
	 * One-based group index from the intent; group n covers ids (n - 1) * 10 + 1 to n * 10, and
	 * zero or less selects the bookmark list.
	 */
	private int group = 0;
	/**
	 * Column name of the translation, read from the language preference with default "de", and
	 * concatenated into every query as a selected column.
	 */
	String language = "";
	/**
	 * Mirrors the done icon; it starts from the "flag" extra and btnIsDone toggles it and writes
	 * it to the database.
	 */
	boolean isDone = false;
	private SQLiteDatabase database;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Get theme preference to customize theme for current activity
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Only the value "2" selects the dark theme and dark layout; any other value, including
		// the default "1", selects the light ones.
		String theme = sp.getString("theme_preference_updated", "1");
		int resLayout;
		if (theme.equals("2")) {
			setTheme(R.style.AppThemeDark);
			resLayout = R.layout.theme_dark_layout_review_phrase_activity;
		} else {
			setTheme(R.style.AppTheme);
			resLayout = R.layout.layout_review_phrase_activity;
		}

		// setTheme runs before this call so the inflated layout picks up the chosen theme.
		setContentView(resLayout);

		btnIsDone = findViewById(R.id.btnIsDone);
		btnMoreSetting = findViewById(R.id.btnMoreSetting);
		btnIsDone.setVisibility(View.VISIBLE);
		btnMoreSetting.setVisibility(View.VISIBLE);

		btnIsDone.setOnClickListener(this);
		btnMoreSetting.setOnClickListener(this);

		context = ReviewPhraseActivity.this;

		//language
		language = sp.getString("language_preference", "de");
		//get group
		Bundle extras = getIntent().getExtras();
		// Bundle.getInt returns 0 for a missing key, which puts the activity in bookmark mode.
		group = extras.getInt("group");

		int isDoneFlag = extras.getInt("flag");

		// Any nonzero flag counts as done.
		if (isDoneFlag == 0) {
			isDone = false;
			btnIsDone.setImageResource(R.drawable.incompleted);
		} else {
			isDone = true;
			btnIsDone.setImageResource(R.drawable.completed);
		}
		//setting text
		TextView txtTitle = findViewById(R.id.txtTitle);
		if (group > 0) {
			// Example: group 3 gives "Vocabulary 21 to 30".
			txtTitle.setText("Vocabulary " + ((group - 1) * 10 + 1) + " to " + ((group - 1) * 10 + 10));
		} else {
			txtTitle.setText("Bookmark");
			// In bookmark mode every display type builds the same flag = 1 query, so the filter
			// menu would have no effect and is hidden along with the done button.
			btnIsDone.setVisibility(View.GONE);
			ImageButton moreSettingButton = findViewById(R.id.btnMoreSetting);
			if (moreSettingButton != null)
				moreSettingButton.setVisibility(View.GONE);
		}
		if (theme.equals("2")) {
			txtTitle.setTextColor(getResources().getColor(R.color.listitem_testcolor_theme_dark));
		} else {
			txtTitle.setTextColor(getResources().getColor(R.color.white));
		}

		//return button
		btnReturn = findViewById(R.id.btnReturn);
		//toggle language button
		btnToggleLanguage = findViewById(R.id.btnTogleLanguage);
		// True (the default) shows the German flag, and a tapped row's tooltip shows the language
		// column; false shows the flag for the chosen language, and the tooltip shows the German
		// word with its type.
		boolean isDisplayDe = PreferenceHelper.getBoolean(context, "pref_PREF_DISPLAY_IN_REVIEW", true
		);
		if (!isDisplayDe) {
			FlagIconHelper.setFlagIcon(btnToggleLanguage, language);
		} else {
			btnToggleLanguage.setImageResource(R.drawable.flag_de);
		}

		btnToggleLanguage.setOnClickListener(this);

		//event btnReturn_Click
		btnReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		wordPopup = new Tooltip(this);
		listView = findViewById(R.id.list);
		footerView = LayoutInflater.from(ReviewPhraseActivity.this).inflate(R.layout.listview_footer_loading, null);

		phrases = new ArrayList<>();
		emptyText = findViewById(R.id.empty_list);

		String query="";
		database = DatabaseHelper.getInstance().getDatabase();

		// Type 0 keeps rows with isremember = 1, type 1 rows with isremember = 0, type 2 (the
		// default) all rows in the range; for group 2 the range is ids 11 to 20. Any other stored
		// value leaves query as the empty string. loadPhrases repeats this selection, so both
		// copies must change together.
		switch (PreferenceHelper.getInt(context, "pref_display_type", 2)) {
			case 0:
				if (this.group >= 1) {
					int begin = 1 + (this.group - 1) * 10;
					int end = 10 + (this.group - 1) * 10;
					query = "SELECT _id, de, " + language + ",type,  flag , isremember,data FROM vocabulary where  (_id >= " + begin + ") AND  (_id <= " + end + ") AND (isremember = 1) ORDER by _id ASC";
				} else {
					query = "SELECT _id, de, " + language + ", type, flag ,isremember,data FROM vocabulary where flag = 1  ORDER by _id ASC ";
				}
				emptyText.setText("No Vocabulary marks as \"STUDIED\" ");

				break;

			case 1:
				if (this.group >= 1) {
					int begin = 1 + (this.group - 1) * 10;
					int end = 10 + (this.group - 1) * 10;
					query = "SELECT _id, de, " + language + ", type, flag , isremember,data FROM vocabulary where  (_id >= " + begin + ") AND  (_id <= " + end + ") AND (isremember = 0) ORDER by _id ASC";
				} else {
					query = "SELECT _id, de, " + language + ", type, flag ,isremember,data FROM vocabulary where flag = 1  ORDER by _id ASC ";
				}
				emptyText.setText("No Vocabulary marks as \"not STUDIED\"");

				break;

			case 2:
				if (this.group >= 1) {
					int begin = 1 + (this.group - 1) * 10;
					int end = 10 + (this.group - 1) * 10;
					query = "SELECT _id, de, " + language + ", type, flag , isremember,data FROM vocabulary where  (_id >= " + begin + ") AND  (_id <= " + end + ") ORDER by _id ASC";
				} else {
					query = "SELECT _id, de, " + language + ", type, flag ,isremember,data FROM vocabulary where flag = 1 ORDER by _id ASC ";
				}
				emptyText.setText("No Vocabulary");
				break;
			default:
				break;
		}

		//Create adapter with the cursor
		Cursor cursor = database.rawQuery(query, null);
		adapter = new ReviewPhraseAdapter(this, cursor, language, group);
		listView.setAdapter(adapter);

		//displays no results when empty
		emptyView = findViewById(R.id.empty_list);
		// emptyView and emptyText share the same id, so the empty list shows the message set in
		// the switch above.
		listView.setEmptyView(emptyView);

		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the list still scroll and receive item clicks after the
				// keyboard is hidden.
				KeyboardUtils.hideKeyboard((Activity) context);
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {

					//prevent click multiple times
					if (wordPopup.isShowing()) {
						// Returning here also skips the sound, so a second tap neither replaces
						// the tooltip nor replays audio.
						return;
					}

					// Assumes list positions match cursor rows one to one, which holds because no
					// header is added to the list.
					adapter.getCursor().moveToPosition(position);

					//check display language
					String word_type = adapter.getCursor().getString(adapter.getCursor().getColumnIndex("type"));
					boolean isDisplayDe = PreferenceHelper.getBoolean(context, "pref_PREF_DISPLAY_IN_REVIEW", true);

					if (!isDisplayDe) {
						// A null or blank type shows the word alone; otherwise it is appended in
						// parentheses, so "Haus" with type "n" shows "Haus (n)". Non-breaking
						// spaces are turned into plain spaces before display.
						if (word_type == null || (word_type != null && word_type.trim().length() == 0)) {
							String text = adapter.getCursor().getString(adapter.getCursor().getColumnIndex("de"));
							wordPopup.show(view, text.replace("\u00A0", " "));
						} else {
							String word = adapter.getCursor().getString(adapter.getCursor().getColumnIndex("de"));
							wordPopup.show(view, word.replace("\u00A0", " ") + " (" + word_type + ")");
						}

					} else {
						String text = adapter.getCursor().getString(adapter.getCursor().getColumnIndex(language));
						wordPopup.show(view, text.replace("\u00A0", " "));
					}

				} catch (Exception ex) {
					// Any failure while reading the row is logged and returns early, so no sound
					// is attempted for that tap.
					ex.printStackTrace();
					return;
				}

				//play audio
				try {

					// The blob from the data column goes through MyJNIService.PlayBuffer, and the
					// returned bytes go to AudioPlayer. Catching Error as well as Exception means
					// any failure in this chain, native ones included, is silently dropped and
					// leaves the tooltip shown.
					MyJNIService.getInstance();
					byte[] sound = adapter.getCursor().getBlob(adapter.getCursor().getColumnIndex("data"));
					byte[] soundData = MyJNIService.PlayBuffer(sound);
					AudioPlayer.getInstance().playBytes(soundData, (Activity) context, null);
				} catch (Error | Exception ignored) {
				}
			}
		});

		loadBannerAd();
		AdManager.getInstance().loadInterstitial(this);
		AdManager.getInstance().buildAdRequest(this);

		// Registered with the application context, which onDestroy must also use to unregister. It
		// is registered at the end of onCreate, so the broadcast sent by the following onResume
		// already reaches it.
		LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(
				reloadReceiver, new IntentFilter("RELOAD_LIST_REVIEW"));
	}

	//region receive reload list
	private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra's value is not used; any broadcast with this action triggers a reload.
			intent.getStringExtra("RELOAD_LIST_REVIEW");
			loadPhrases();
		}
	};
	//endregion

	@Override
	protected void onResume() {
		super.onResume();
		// Requeries the list each time the activity returns to the foreground, including once
		// right after onCreate, so the first query runs twice.
		Intent reloadIntent = new Intent("RELOAD_LIST_REVIEW");
		reloadIntent.putExtra("xxx", "XXX");
		LocalBroadcastManager.getInstance(context).sendBroadcast(reloadIntent);
	}

	@Override
	protected void onDestroy() {
		// The receiver is removed before the cursor is detached, so a late reload cannot hand the
		// adapter a new cursor after teardown.
		LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(reloadReceiver);
		adapter.changeCursor(null);
		super.onDestroy();
	}

	/**
	 * Rebuilds the query the same way onCreate does, but has no default case. Any exception is
	 * logged and the current cursor stays in place.
	 */
	void loadPhrases() {
		try {
			database = DatabaseHelper.getInstance().getDatabase();
			String query = "";

			switch (PreferenceHelper.getInt(context, "pref_display_type", 2)) {
				case 0:
					if (this.group >= 1) {
						int begin = 1 + (this.group - 1) * 10;
						int end = 10 + (this.group - 1) * 10;
						query = "SELECT _id, de, " + language + ", type, flag , isremember,data FROM vocabulary where  (_id >= " + begin + ") AND  (_id <= " + end + ") AND (isremember = 1) ORDER by _id ASC";
					} else {
						query = "SELECT _id, de, " + language + ", type, flag ,isremember,data FROM vocabulary where flag = 1  ORDER by _id ASC ";
					}

					emptyText.setText("No Vocabulary marks as \"STUDIED\" ");
					break;

				case 1:
					if (this.group >= 1) {
						int begin = 1 + (this.group - 1) * 10;
						int end = 10 + (this.group - 1) * 10;
						query = "SELECT _id, de, " + language + ", type, flag , isremember,data FROM vocabulary where  (_id >= " + begin + ") AND  (_id <= " + end + ") AND (isremember = 0) ORDER by _id ASC";
					} else {
						query = "SELECT _id, de, " + language + ", type, flag ,isremember,data FROM vocabulary where flag = 1  ORDER by _id ASC ";
					}

					emptyText.setText("No Vocabulary marks as \"not STUDIED\"");
					break;

				case 2:
					if (this.group >= 1) {
						int begin = 1 + (this.group - 1) * 10;
						int end = 10 + (this.group - 1) * 10;
						query = "SELECT _id, de, " + language + ", type, flag , isremember,data FROM vocabulary where  (_id >= " + begin + ") AND  (_id <= " + end + ") ORDER by _id ASC";
					} else {
						query = "SELECT _id, de, " + language + ", type, flag ,isremember,data FROM vocabulary where flag = 1 ORDER by _id ASC ";
					}
					emptyText.setText("No Vocabulary");
					break;
			}

			Cursor cursor = database.rawQuery(query, null);
			// The cursor is swapped only when both exist, and notifyDataSetChanged redraws the
			// visible rows from the new cursor.
			if (cursor != null && adapter != null) {
				//Modify adapter to new Cursor
				adapter.changeCursor(cursor);
				adapter.notifyDataSetChanged(); // refresh current view
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The return button has its own listener, so only the language toggle, the done button and
		// the menu button arrive here.
		switch (v.getId()) {
			case R.id.btnTogleLanguage:
				//if is de -> switch display lang data
				boolean isDisplayDe = PreferenceHelper.getBoolean(context, "pref_PREF_DISPLAY_IN_REVIEW", true);
				if (isDisplayDe) {
					PreferenceHelper.setBoolean(context, "pref_PREF_DISPLAY_IN_REVIEW", !isDisplayDe);
					FlagIconHelper.setFlagIcon(btnToggleLanguage, language);
				} else {
					PreferenceHelper.setBoolean(context, "pref_PREF_DISPLAY_IN_REVIEW", !isDisplayDe);
					btnToggleLanguage.setImageResource(R.drawable.flag_de);
				}

				if(adapter != null)
					adapter.notifyDataSetChanged();

				break;


			case R.id.btnIsDone:
				//FlagIsDone
				int flag;
				// Persists the new state through updateFlag with the "Review" key and the current
				// group; the list itself is not requeried.
				if (this.isDone) {
					this.isDone = false;
					flag = 0;
					this.btnIsDone.setImageResource(R.drawable.incompleted);
				} else {
					this.isDone = true;
					flag = 1;
					this.btnIsDone.setImageResource(R.drawable.completed);
				}
				DatabaseHelper.getInstance().updateFlag("Review", flag, this.group);
				break;

			case R.id.btnMoreSetting:
				PopupMenu popup = new PopupMenu(context, v);//v就是anchor的view
				popup.inflate(R.menu.popup_select_show_types);
				int displayType = PreferenceHelper.getInt(context, "pref_display_type", 2);
				// The stored display type is used as a menu index, so the menu items must stay in
				// order: studied (0), not studied (1), all (2), matching the values written in the
				// cases below.
				popup.getMenu().getItem(displayType).setChecked(true);
				popup.show();
				// Each item stores its display type, broadcasts the reload that calls loadPhrases,
				// and shows a toast; the checked state is toggled on the item itself.
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem m) {

						switch (m.getItemId()) {
							case R.id.id_show_remembered:
								String studiedToast = "only show STUDIED ";

								if (m.isChecked()) {
									m.setChecked(false);
								} else {
									m.setChecked(true);
								}

								PreferenceHelper.setInt(context, "pref_display_type", 0);

								Intent showStudiedIntent = new Intent("RELOAD_LIST_REVIEW");
								showStudiedIntent.putExtra("xxx", "XXX");
								LocalBroadcastManager.getInstance(context).sendBroadcast(showStudiedIntent);
								Toast.makeText(context, studiedToast, Toast.LENGTH_SHORT).show();
								return true;

							case R.id.id_show_not_remembered:
								String notStudiedToast = "only show NOT STUDIED ";
								if (m.isChecked()) {
									m.setChecked(false);
								} else {
									m.setChecked(true);
								}

								PreferenceHelper.setInt(context, "pref_display_type", 1);

								Intent showNotStudiedIntent = new Intent("RELOAD_LIST_REVIEW");
								showNotStudiedIntent.putExtra("xxx", "XXX");
								LocalBroadcastManager.getInstance(context).sendBroadcast(showNotStudiedIntent);

								Toast.makeText(context, notStudiedToast, Toast.LENGTH_SHORT).show();
								return true;

							case R.id.id_show_all:
								String allToast = "Show ALL";
								if (m.isChecked()) {
									m.setChecked(false);
								} else {
									m.setChecked(true);
								}

								PreferenceHelper.setInt(context, "pref_display_type", 2);

								Intent showAllIntent = new Intent("RELOAD_LIST_REVIEW");
								showAllIntent.putExtra("xxx", "XXX");
								LocalBroadcastManager.getInstance(context).sendBroadcast(showAllIntent);

								Toast.makeText(context, allToast, Toast.LENGTH_SHORT).show();
								return true;

							default:
								return false;
						}
					}
				});
				break;
			default:
				break;
		}
	}
}
