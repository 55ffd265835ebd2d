/*
 * Lists AnswerRecord results in rows that show the question, the expected answer and the user's
 * answer, all in red for a wrong answer and in #303F9F otherwise. getView inflates the given
 * layout only when no row is recycled, and caches its three text views in a PhraseRowHolder stored
 * in the row's tag. getCount, getItem and getItemId all read the list passed to the constructor.
 */
package com.bratedex.app.germanvocabulary.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratedex.app.germanvocabulary.model.AnswerRecord;
import com.bratedex.app.vn.germanvocabulary.R;

import java.util.ArrayList;

public class PhraseListAdapter extends ArrayAdapter {


    Context context;
    int layoutResId;

    private ArrayList<AnswerRecord> phrases;


    /**
     * The context must be an Activity, because getView gets its layout inflater through an
     * Activity cast.
     */
    public PhraseListAdapter(Context context, int layoutResId, ArrayList<AnswerRecord> phrases) {
        super(context, layoutResId, phrases);
        this.layoutResId = layoutResId;
        this.phrases = phrases;
        this.context = context;


    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        PhraseRowHolder holder = null;
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);

            holder = new PhraseRowHolder();
            holder.questionView = row.findViewById(R.id.question);
            holder.correctAnswerView = row.findViewById(R.id.correct_answer);
            holder.userAnswerView = row.findViewById(R.id.user_answer);

            row.setTag(holder);
        } else {
            holder = (PhraseRowHolder) row.getTag();
        }

        // A null record leaves a recycled row showing its previous contents. Both answers have
        // U+00A0 replaced with plain spaces, and the question is shown as it is.
        AnswerRecord phrase = phrases.get(position);
        if (phrase != null) {

            holder.questionView.setText(phrase.getQuestion());
            holder.correctAnswerView.setText(phrase.getCorrectAnswer().replace("\u00A0", " "));
            holder.userAnswerView.setText(phrase.getUserAnswer().replace("\u00A0", " "));

            // Both branches set the color, because a recycled row would otherwise keep the color
            // of the record it last showed.
            if (!phrase.isCorrect()) {
                holder.questionView.setTextColor(Color.RED);
                holder.correctAnswerView.setTextColor(Color.RED);
                holder.userAnswerView.setTextColor(Color.RED);
            } else {
                holder.questionView.setTextColor(Color.parseColor("#303F9F"));
                holder.correctAnswerView.setTextColor(Color.parseColor("#303F9F"));
                holder.userAnswerView.setTextColor(Color.parseColor("#303F9F"));

            }
        }


        return row;
    }

    public AnswerRecord getPhrase(int position) {
        return phrases.get(position);
    }

    @Override
    public int getCount() {
        return phrases.size();
    }

    @Override
    public Object getItem(int position) {
        return getPhrase(position);
    }

    /**
     * Ids are list positions, so they do not stay stable when the list changes.
     */
    @Override
    public long getItemId(int position) {

        return position;
    }

    public class PhraseRowHolder {
        public TextView questionView;
        public TextView correctAnswerView;
        public TextView userAnswerView;
    }
}
