/*
 * Runs a timed four-option vocabulary quiz over either one block of ten words or the bookmarked
 * words, read from the SQLite vocabulary table. onCreate builds the query from the intent extras
 * and hands it to VocabularyLoader, whose completion calls resetGame to arm a fresh timer and show
 * the start button. Pressing start shows the first question. Each option tap or timer expiry goes
 * through checkAnswer, which records an AnswerRecord, updates the score line and either moves to
 * the next question or ends the round with the score dialog. A shared preference decides whether
 * questions are German words with translated options or the reverse, and the done button mirrors a
 * per-group practice flag in the database.
 */
package com.bratedex.app.germanvocabulary.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.bratedex.app.germanvocabulary.Utils.DatabaseHelper;
import com.bratedex.app.germanvocabulary.Utils.FlagIconHelper;
import com.bratedex.app.germanvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.germanvocabulary.Utils.TypefaceCache;
import com.bratedex.app.germanvocabulary.adapter.PhraseListAdapter;
import com.bratedex.app.germanvocabulary.BaseActivity.AdActivity;
import com.bratedex.app.germanvocabulary.model.AnswerRecord;
import com.bratedex.app.germanvocabulary.model.BookmarkGroup;
import com.bratedex.app.vn.germanvocabulary.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

public class Activity_Select_Game extends AdActivity implements OnClickListener {

	ImageButton answerReturnButton;
	Button answerOkButton;
	Dialog answerDialog;
	Button detailButton;
	Button scoreOkButton;

	/**
	 * Set when the last question is answered; while true, a tap on any option reopens the score
	 * dialog instead of scoring again. Cleared by resetGame and by the start handler.
	 */
	private boolean finished = false;
	// header title
	TextView titleView;

	/**
	 * Index into vocabularyItems of the question on screen; checkAnswer compares it with the last
	 * index to end the round and uses index + 1 as the answered count.
	 */
	private int currentIndex = 0;
	private int correctCount = 0;
	private int wrongCount = 0;

	/**
	 * Number of loaded rows, used by showQuestion as the upper bound for random option indices
	 * (itemCount - 1) and shown in the title.
	 */
	private int itemCount = 0;

	/**
	 * Text of the right answer and of the four shown options for the current question. checkAnswer
	 * compares by text, so an option whose text equals the right answer's text is scored correct
	 * even if it comes from another row.
	 */
	String correctAnswer = "";
	String questionText = "";
	/**
	 * Flag state of the current word, copied into each AnswerRecord.
	 */
	boolean currentBookmarked = false;
	String optionA = "";
	String optionB = "";
	String optionC = "";
	String optionD = "";

	Activity activity;
	TextView questionView;
	TextView answerAView;
	TextView answerBView;
	TextView answerCView;
	TextView answerDView;
	TextView percentView;
	Button startButton;
	TextView timeCounterView;
	TextView timeLabel;
	ScrollView scrollView;
	String languageCode = "";

	CountDownTimer countDownTimer;

	/**
	 * Filled by VocabularyLoader on its background thread and read by the UI after onPostExecute.
	 */
	ArrayList<BookmarkGroup> vocabularyItems;

	/**
	 * Group number from the intent; above zero selects a block of ten ids and enables the practice
	 * flag, zero or less selects bookmarked words.
	 */
	int groupId;

	/**
	 * Loads the query result in the background while a progress dialog covers the screen, then
	 * resets the game on the main thread.
	 */
	private class VocabularyLoader extends
			AsyncTask<String, Void, Integer> {
		private ProgressDialog progressDialog;
		private Activity hostActivity;

		public VocabularyLoader(Activity activity) {
			hostActivity = activity;
		}

		/**
		 * Turns each row into a BookmarkGroup with its id, German text, translation from the
		 * column named by languageCode, blob data and two 0/1 columns read as booleans. The
		 * do-while body runs once even on an empty cursor, so the getCount check stops it from
		 * reading a row that isn't there. Non-breaking spaces (char 160) become plain spaces so
		 * the text compares and displays like typed text. On any exception the rows added so far
		 * are kept and the count is set to match them.
		 */
		protected Integer loadVocabulary(String... params) {
			Cursor cursor = null;
			try {
				SQLiteDatabase database = DatabaseHelper.getInstance()
						.getDatabase();
				cursor = database.rawQuery(params[0],
						null);
				cursor.moveToFirst();

				// itemCount is taken from the cursor count before any row is added; if a row fails
				// part way, it is set to the rows loaded below.
				itemCount = cursor.getCount();
				do {
					if (cursor.getCount() > 0) {
						byte[] data = cursor.getBlob(cursor
								.getColumnIndex("data"));
						boolean flag = cursor
								.getInt(cursor.getColumnIndex("flag")) == 1;

						boolean isRemember = cursor.getInt(cursor
								.getColumnIndex("isremember")) == 1;
						BookmarkGroup vocab = new BookmarkGroup(
								cursor.getInt(cursor.getColumnIndex("_id")),
								cursor.getString(cursor.getColumnIndex("de"))
										.replace((char) 160, ' '),
								cursor.getString(
										cursor.getColumnIndex(languageCode))
										.replace((char) 160, ' '), data, flag,
								isRemember);
						vocabularyItems.add(vocab);
					}

				} while (cursor.moveToNext());

			} catch (Exception e) {
				e.printStackTrace();
				itemCount = vocabularyItems.size();
			} finally {
				if (cursor != null)
					cursor.close();
			}
			return 0;

		}

		/**
		 * Runs on the main thread: appends the count to the title, e.g. "Vocabulary 21 to 30(10)",
		 * drops the progress dialog and calls resetGame, which creates the countdown timer that
		 * the start button needs.
		 */
		protected void onLoadFinished(Integer result) {
			titleView.setText(titleView.getText() + "(" + itemCount + ")");

			if (progressDialog.isShowing()) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
				}
			}
			resetGame();
		}

		@Override
		protected Integer doInBackground(String... queries) {

			return loadVocabulary(queries);
		}

		@Override
		protected void onPostExecute(Integer result) {
			onLoadFinished(result);
		}

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the main thread before doInBackground, so the dialog is up
			// before loading begins.
			progressDialog = new ProgressDialog(hostActivity);
			progressDialog.setMessage("Loading ...");
			progressDialog.show();
		}

	}

	/**
	 * Answers of the current round in order; replaced by a new list in resetGame and listed by the
	 * answer dialog.
	 */
	ArrayList<AnswerRecord> answers = null;

	String themePreference;
	Context context;
	/**
	 * Mirrors the done button image and the practice flag stored for groupId.
	 */
	boolean markedDone = false;

	ImageButton backButton;
	ImageButton refreshButton;
	ImageButton toggleLanguageButton;
	ImageButton doneButton;

	// show the word at the given index together with four answer options
	private void showQuestion(int questionIndex) {

		// When the preference is false the question is the translation and the options are German;
		// otherwise the question is German and the options are translations. pickOptions always
		// includes questionIndex, so exactly one option comes from the question's own row, and its
		// position follows the set's iteration order.
		if (!PreferenceHelper.getBoolean(this,
				"pref_PREF_DISPLAY_IN_REVIEW", true)) {
			questionView.setText(vocabularyItems.get(questionIndex).getTranslation());
			questionText = vocabularyItems.get(questionIndex).getTranslation();

			int[] randomOptions = pickOptions(questionIndex, itemCount - 1, 0);
			answerAView.setText("A : "
					+ vocabularyItems.get(randomOptions[0]).getGerman());
			answerBView.setText("B : "
					+ vocabularyItems.get(randomOptions[1]).getGerman());
			answerCView.setText("C : "
					+ vocabularyItems.get(randomOptions[2]).getGerman());
			answerDView.setText("D : "
					+ vocabularyItems.get(randomOptions[3]).getGerman());
			// The stored text is what checkAnswer later compares with the tapped option's text.
			correctAnswer = vocabularyItems.get(questionIndex).getGerman();
			currentBookmarked = vocabularyItems.get(questionIndex).isFlagged();
			optionA = vocabularyItems.get(randomOptions[0]).getGerman();
			optionB = vocabularyItems.get(randomOptions[1]).getGerman();
			optionC = vocabularyItems.get(randomOptions[2]).getGerman();
			optionD = vocabularyItems.get(randomOptions[3]).getGerman();

		} else {
			questionView.setText(vocabularyItems.get(questionIndex).getGerman());
			questionText = vocabularyItems.get(questionIndex).getGerman();

			int[] randomOptions = pickOptions(questionIndex, itemCount - 1, 0);

			answerAView.setText("A : "
					+ vocabularyItems.get(randomOptions[0]).getTranslation());
			answerBView.setText("B : "
					+ vocabularyItems.get(randomOptions[1]).getTranslation());
			answerCView.setText("C : "
					+ vocabularyItems.get(randomOptions[2]).getTranslation());
			answerDView.setText("D : "
					+ vocabularyItems.get(randomOptions[3]).getTranslation());
			correctAnswer = vocabularyItems.get(questionIndex).getTranslation();
			currentBookmarked = vocabularyItems.get(questionIndex).isFlagged();
			optionA = vocabularyItems.get(randomOptions[0]).getTranslation();
			optionB = vocabularyItems.get(randomOptions[1]).getTranslation();
			optionC = vocabularyItems.get(randomOptions[2]).getTranslation();
			optionD = vocabularyItems.get(randomOptions[3]).getTranslation();
		}

	}

	// check the answer against the selected answer and screen update
	private void checkAnswer(boolean bookmarked, String selectedAnswer,
			String rightAnswer) {

		// Stops the running countdown so it cannot also fire onFinish for a question already
		// answered; the else branch starts it again for the next question.
		countDownTimer.cancel();
		AnswerRecord record;
		if (selectedAnswer.equals(rightAnswer)) {
			percentView.setBackgroundColor(Color.GREEN);
			record = new AnswerRecord(bookmarked, true, rightAnswer, selectedAnswer);
			correctCount++;
		} else {
			percentView.setBackgroundColor(Color.RED);
			record = new AnswerRecord(bookmarked, false, rightAnswer, selectedAnswer);
			wrongCount++;
		}
		record.setQuestion(questionText);
		answers.add(record);
		// Worked example: with 3 correct after the fourth question, currentIndex is 3,
		// answeredCount is 4 and the line reads "3/4/75.00%". The float cast keeps fractions such
		// as 66.67 for 2 of 3.
		int answeredCount = currentIndex + 1;
		percentView.setText(correctCount + "/" + answeredCount + "/"
				+ String.format("%.2f", ((correctCount * 100) / (float) answeredCount))
				+ "%");

		// Ends the round after the last item: shows the score and, for a numbered group, stores
		// practice flag 1 and shows the done image, as the done button would by hand.
		if (currentIndex == vocabularyItems.size() - 1) {
			finished = true;
			showScoreDialog(activity, correctCount, wrongCount);
			if (groupId > 0)
				DatabaseHelper
						.getInstance()
						.updateFlag(
								"practice",
								1,
								groupId);
			
			doneButton.setImageResource(R.drawable.completed);
			markedDone = true;
		} else {
			currentIndex++;
			showQuestion(currentIndex);
			countDownTimer.start();
		}
	}

	/**
	 * Returns four distinct indices in [min, max] that include answer. The first pass adds answer
	 * itself, then random indices are added until the set holds four, with repeats absorbed by the
	 * set. The loop ends only once four distinct values exist, so the range must hold at least
	 * four; the start handler requires more than four items before the first call. Order comes
	 * from HashSet iteration, not from draw order.
	 */
	private int[] pickOptions(int answer, int max, int min) {
		Random rand = new Random();
		Set<Integer> result = new HashSet<Integer>();

		while (true) {
			result.add(answer);

			if (result.size() >= 4)
				break;

			// nextInt(max - min + 1) gives 0 to max - min, and adding min shifts it to min to max,
			// e.g. 0 to 9 for ten items.
			answer = rand.nextInt(max - min + 1) + min;

		}
		// Copies the set into an array so callers can index options 0 to 3 as A to D.
		int[] options = new int[result.size()];

		Iterator<Integer> it = result.iterator();
		int i = 0;
		while (it.hasNext()) {
			options[i] = it.next();
			i++;
		}

		return options;
	}

	/**
	 * Returns the screen to its pre-start state and builds a new timer. It runs after loading,
	 * from refresh, reset, return and the language toggle. The countdown timer is created only
	 * here, so this must run before the start button or checkAnswer can start it.
	 */
	void resetGame() {

		refreshButton.setVisibility(View.GONE);
		incrementClickCount();

		currentIndex = 0;
		correctCount = 0;
		wrongCount = 0;

		questionView.setVisibility(View.VISIBLE);
		percentView.setVisibility(View.GONE);
		scrollView.setVisibility(View.GONE);
		timeCounterView.setVisibility(View.GONE);
		timeLabel.setVisibility(View.GONE);
		percentView.setVisibility(View.GONE);
		startButton.setVisibility(View.VISIBLE);

		answers = new ArrayList<AnswerRecord>();
		timeCounterView.setText("10:00");
		finished = false;
		questionView.setText("");

		percentView.setText("");



		// Cancels the old timer before replacing it; otherwise it would keep ticking and could
		// call checkAnswer during the new round.
		if (countDownTimer != null)
			countDownTimer.cancel();

		timeCounterView.setText(String.format("00:%02d", 15000));
		// 15-second countdown per question, ticking every 500 ms.
		countDownTimer = new CountDownTimer(15000, 500) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Shows whole seconds left, e.g. 7400 ms left gives "00:07".
				String timeText = String.format("00:%02d",
						millisUntilFinished / 1000);
				timeCounterView.setText(timeText);

			}

			@Override
			public void onFinish() {
				percentView.setBackgroundColor(Color.RED);

				// On timeout the question is scored through checkAnswer with an empty selection,
				// which moves on or ends the round like a tap.
				if (currentIndex == vocabularyItems.size()) {

					finished = true;
					showScoreDialog(activity, correctCount, wrongCount);
				} else {
					timeCounterView.setText("00:00");
					timeCounterView.invalidate();
					checkAnswer(currentBookmarked, "", correctAnswer);
				}
			}
		};

	}

	/**
	 * Kept so that a second request can return early while one is showing.
	 */
	Dialog scoreDialog = null;

	/**
	 * Shows the correct and wrong counts in a dialog that a touch outside does not close. It
	 * returns at once if this dialog is already showing, which keeps repeated calls, such as taps
	 * on options after the round ends, from stacking dialogs. The detail and OK buttons both go to
	 * scoreDialogListener, and exceptions are only printed.
	 */
	public synchronized void showScoreDialog(Activity hostActivity, int correctNo,
			int incorrectNo) {

		try {
			if (scoreDialog != null) {
				if (scoreDialog.isShowing())
					return;
			}

			scoreDialog = new Dialog(hostActivity);
			scoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = (LayoutInflater) hostActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.diaglog_show_result, null,
					false);
			scoreDialog.setCanceledOnTouchOutside(false);
			scoreDialog.setContentView(v);
			TextView tvCorrectNo = v
					.findViewById(R.id.tv_number_correct);
			TextView tvInCorrectNo = v
					.findViewById(R.id.tv_number_incorrect);
			tvCorrectNo.setText(correctNo + "");
			tvInCorrectNo.setText(incorrectNo + "");

			detailButton = scoreDialog.findViewById(R.id.btn_detail);
			detailButton.setOnClickListener(scoreDialogListener);
			scoreOkButton = scoreDialog.findViewById(R.id.btn_OK);
			scoreOkButton.setOnClickListener(scoreDialogListener);

			scoreDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Lists every AnswerRecord of the round through PhraseListAdapter. The banner ad is hidden
	 * while it shows and resultDialogListener makes it visible again; the refresh button inside
	 * the dialog is hidden.
	 */
	synchronized void showAnswerDialog() {
		try {
			if (answerDialog != null) {
				if (answerDialog.isShowing())

					return;
			}
			AdView adView = this.findViewById(R.id.adView);

			if (adView != null) {
				adView.setVisibility(View.GONE);
			}
			answerDialog = new Dialog(this,
					android.R.style.Theme_Material_Light_Dialog_Alert);
			answerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.diaglog_game_result_answer, null,
					false);
			answerDialog.setCanceledOnTouchOutside(false);
			answerDialog.setContentView(v);
			answerReturnButton = v.findViewById(R.id.btnReturn);

			ImageButton btnRefresh = v
					.findViewById(R.id.btnRefresh);

			TextView dialogTitle = v.findViewById(R.id.txtTitle);
			dialogTitle.setText("Result");

			btnRefresh.setVisibility(View.GONE);

			answerReturnButton.setOnClickListener(resultDialogListener);

			ListView listWord = v.findViewById(R.id.listanswer);
			listWord.setAdapter(new PhraseListAdapter(this,
					R.layout.answer_item_list, answers));

			answerOkButton = answerDialog.findViewById(R.id.btn_OK);
			answerOkButton.setOnClickListener(resultDialogListener);

			answerDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * closes the answer dialog from its return or OK button and shows the ad again
	 */
	View.OnClickListener resultDialogListener = new OnClickListener() {

		// Both buttons do the same: dismiss the dialog if showing, then restore the banner if the
		// layout has one.
		@Override
		public void onClick(View v) {
			try {
				int id = v.getId();
				if (id == R.id.btnReturn) {
					if (answerDialog != null) {
						if (answerDialog.isShowing())
							answerDialog.dismiss();
					}
					AdView adView = (AdView) Activity_Select_Game.this
							.findViewById(R.id.adView);

					if (adView == null)
						return;

					adView.setVisibility(View.VISIBLE);

				} else if (id == R.id.btn_OK) {
					if (answerDialog != null) {
						if (answerDialog.isShowing())
							answerDialog.dismiss();
					}

					AdView adView = (AdView) Activity_Select_Game.this
							.findViewById(R.id.adView);

					if (adView == null)
						return;

					adView.setVisibility(View.VISIBLE);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Handles the score dialog's buttons: detail opens the answer list first and then closes the
	 * score dialog, OK only closes it.
	 */
	OnClickListener scoreDialogListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();

			if (id == R.id.btn_OK) {
				try {
					if (scoreDialog != null) {
						if (scoreDialog.isShowing())
							scoreDialog.dismiss();
					}
				} catch (Exception e) {

				}
			} else if (id == R.id.btn_detail) {
				showAnswerDialog();

				try {
					if (scoreDialog != null) {
						if (scoreDialog.isShowing())
							scoreDialog.dismiss();
					}
				} catch (Exception e) {

				}
			}

		}
	};

	/**
	 * One handler for all screen buttons, keyed by view id; any exception is printed and the tap
	 * is ignored.
	 */
	@Override
	public void onClick(View v) {
		try {

			int id = v.getId();

			switch (id) {
				case R.id.btnIsDone: {
					// Flips the group's practice flag in the database and the button image
					// together, so markedDone, the image and the stored flag stay in step.
					if (markedDone) {
						markedDone = false;
						doneButton.setImageResource(R.drawable.incompleted);
						DatabaseHelper.getInstance().updateFlag(
								"practice",
								0,
								groupId);

					} else {
						markedDone = true;
						doneButton.setImageResource(R.drawable.completed);

						DatabaseHelper.getInstance().updateFlag(
								"practice",
								1,
								groupId);

					}

				}
					break;
				case R.id.btn_start: {

					refreshButton.setVisibility(View.VISIBLE);

					// Needs at least five items because pickOptions must find four distinct
					// indices; with fewer the round does not start, though the refresh button has
					// already been shown.
					if (vocabularyItems.size() <= 4) {
						Toast.makeText(
								activity.getApplicationContext(),
								"The items in bookmark should greater than 4, please add more",
								Toast.LENGTH_SHORT).show();

						return;
					}

					questionView.setVisibility(View.VISIBLE);
					percentView.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.VISIBLE);
					timeCounterView.setVisibility(View.VISIBLE);
					timeLabel.setVisibility(View.VISIBLE);
					percentView.setVisibility(View.VISIBLE);
					startButton.setVisibility(View.GONE);

					// Starts at whatever currentIndex holds, which resetGame sets to zero.
					showQuestion(currentIndex);
					finished = false;
					countDownTimer.start();

				}
					break;
				case R.id.btnRefresh: {
					resetGame();

					break;
				}
				case R.id.btnReturn: {
					// Closes the screen; resetGame still runs on the finishing activity and
					// cancels the running timer.
					finish();
					resetGame();
					break;
				}

				case R.id.btnTogleLanguage: {
					try {
						// The preference stores whether questions are shown in German. Each tap
						// flips it, updates the flag icon and restarts the round so the new
						// direction applies from the first question.
						boolean isGerman = PreferenceHelper.getBoolean(this,
								"pref_PREF_DISPLAY_IN_REVIEW",
								true);

						if (isGerman) {
							PreferenceHelper.setBoolean(this,
									"pref_PREF_DISPLAY_IN_REVIEW",
									false);

							FlagIconHelper.setFlagIcon(toggleLanguageButton,
									languageCode);

							String[] languageAliases = this.getResources()
									.getStringArray(R.array.languageAlias);

							String language = "";

							int i = 0;

							// Finds languageCode in the alias array; when it is absent the loop
							// ends with i equal to the length and the last entry is used, e.g.
							// index 4 with five aliases. Both arrays are read at the same index,
							// so they must list languages in the same order.
							for (i = 0; i < languageAliases.length; i++) {
								if (languageAliases[i].equals(languageCode)) {
									break;
								}
							}

							int languageIndex = 0;
							if (i == languageAliases.length) {
								languageIndex = i - 1;
							} else {
								languageIndex = i;
							}

							String[] languages = this.getResources()
									.getStringArray(R.array.Language);
							language = languages[languageIndex];

							Toast.makeText(this,
									"Question is set to " + language,
									Toast.LENGTH_SHORT).show();

						} else {
							PreferenceHelper.setBoolean(this,
									"pref_PREF_DISPLAY_IN_REVIEW",
									true);

							toggleLanguageButton
									.setImageResource(R.drawable.flag_de);
							Toast.makeText(this, "Question is set to GERMAN",
									Toast.LENGTH_SHORT).show();

						}

						resetGame();

					} catch (Exception e) {
					}
					break;
				}

				case R.id.Answer_A: {

					// After the round ends, tapping an option only reopens the score dialog.
					if (finished) {
						showScoreDialog(activity, correctCount, wrongCount);
						return;
					}

					checkAnswer(currentBookmarked, optionA, correctAnswer);
				}
					break;
				case R.id.Answer_B: {
					if (finished) {
						showScoreDialog(activity, correctCount, wrongCount);
						return;
					}
					checkAnswer(currentBookmarked, optionB, correctAnswer);
				}
					break;
				case R.id.Answer_C: {
					if (finished) {
						showScoreDialog(activity, correctCount, wrongCount);
						return;
					}
					checkAnswer(currentBookmarked, optionC, correctAnswer);
				}
					break;

				case R.id.Answer_D: {

					if (finished) {
						showScoreDialog(activity, correctCount, wrongCount);
						return;
					}
					checkAnswer(currentBookmarked, optionD, correctAnswer);

				}
					break;
				default:
					break;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// load the theme preference

		themePreference = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("theme_preference_updated", "1");

		// Theme preference "2" picks the dark theme and its layout, and any other value picks the
		// default ones. setTheme runs before setContentView so the layout is inflated with that
		// theme.
		if (themePreference.equals("2")) {
			this.setTheme(R.style.AppThemeDark);

		} else {
			this.setTheme(R.style.AppTheme);
		}

		if (themePreference.equals("2")) {

			this.setContentView(R.layout.theme_dark_activity_game_select_answer);

		} else
			this.setContentView(R.layout.activity_game_select_answer);

		context = this;

		this.backButton = findViewById(R.id.btnReturn);

		this.refreshButton = findViewById(R.id.btnRefresh);

		this.titleView = findViewById(R.id.txtTitle);
		toggleLanguageButton = findViewById(R.id.btnTogleLanguage);

		doneButton = findViewById(R.id.btnIsDone);
		doneButton.setVisibility(View.VISIBLE);
		toggleLanguageButton.setVisibility(View.VISIBLE);

		doneButton.setOnClickListener(this);
		toggleLanguageButton.setOnClickListener(this);

		this.backButton.setOnClickListener(this);
		this.refreshButton.setOnClickListener(this);

		// The preferred language code also serves as the column name read from the vocabulary
		// table.
		languageCode = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("language_preference", "de");
		this.activity = this;

		if (!PreferenceHelper.getBoolean(
				Activity_Select_Game.this,
				"pref_PREF_DISPLAY_IN_REVIEW",
				true)) {
			FlagIconHelper.setFlagIcon(
					toggleLanguageButton, languageCode);

		} else {
			toggleLanguageButton.setImageResource(R.drawable.flag_de);

		}
		this.percentView = findViewById(R.id.text_percent);

		timeLabel = findViewById(R.id.label_time_remain);
		percentView = findViewById(R.id.text_percent);
		scrollView = findViewById(R.id.scrollview);
		startButton = findViewById(R.id.btn_start);
		timeCounterView = findViewById(R.id.time_counter);
		questionView = findViewById(R.id.questionContentTextView);
		answerAView = findViewById(R.id.Answer_A);
		answerBView = findViewById(R.id.Answer_B);
		answerCView = findViewById(R.id.Answer_C);
		answerDView = findViewById(R.id.Answer_D);

		answerAView.setTypeface(TypefaceCache.loadTypeface(this,
				"fonts/RobotoCondensed-Regular.ttf"));
		answerBView.setTypeface(TypefaceCache.loadTypeface(this,
				"fonts/RobotoCondensed-Regular.ttf"));
		answerCView.setTypeface(TypefaceCache.loadTypeface(this,
				"fonts/RobotoCondensed-Regular.ttf"));
		answerDView.setTypeface(TypefaceCache.loadTypeface(this,
				"fonts/RobotoCondensed-Regular.ttf"));

		vocabularyItems = new ArrayList<BookmarkGroup>();

		Bundle extras = this.getIntent().getExtras();

		int flag = 0;
		// Without extras, groupId and flag both stay 0, which selects bookmarks and the not-done
		// image.
		if (extras != null) {
			groupId = extras.getInt("group");

			flag  = extras.getInt("flag");
		}
		
		if(flag == 0)
		{
			markedDone = false;
			doneButton.setImageResource(R.drawable.incompleted);

		}
		else
		{
			markedDone = true;
			doneButton.setImageResource(R.drawable.completed);

		}
		// Group n covers ids (n-1)*10+1 to that value plus 9, e.g. group 3 gives 21 to 30.
		int from = (groupId - 1) * 10 + 1;
		int to = from + 9;

		String sql = "";

		if (groupId > 0) {
			sql = "SELECT _id, de, "
					+ languageCode
					+ ", flag , isremember,data FROM "
					+ "vocabulary"
					+ " where "
					+ " (_id >= "
					+ from
					+ ") AND "
					+ " (_id <= "
					+ to
					+ ") ORDER by _id ASC";
		} else {
			// Bookmark mode has no practice flag to toggle, so the done button is hidden.
			doneButton.setVisibility(View.GONE);
			sql = "SELECT _id, de, "
					+ languageCode
					+ ", flag, isremember ,data FROM "
					+ "vocabulary"
					+ " where flag = "
					+ (1)
					+ " ORDER by _id ASC ";
		}
		// Loading is asynchronous; the rest of onCreate runs before any row arrives.
		new VocabularyLoader(this).execute(sql);

		this.getResources().getStringArray(R.array.category);

		// The loader later appends the item count to this title.
		if (groupId > 0)
			titleView.setText("Vocabulary " + from + " to " + to);
		else
			titleView.setText("Bookmark");

		startButton.setOnClickListener(this);
		answerAView.setOnClickListener(this);
		answerBView.setOnClickListener(this);
		answerCView.setOnClickListener(this);
		answerDView.setOnClickListener(this);

		this.loadBannerAd();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_game, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so no tick or finish callback touches the views of a destroyed
		// activity.
		super.onDestroy();
		if (countDownTimer != null) {

			countDownTimer.cancel();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The reset item restarts the round like the refresh button; home closes the screen.
		switch (id) {
			case R.id.reset:
				resetGame();
				return true;

			case android.R.id.home:
				finish();
				return true;
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}
}
