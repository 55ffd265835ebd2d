/*
 * Holds one quiz entry: the question text, its answer and the list of options.
 */
package com.bratedex.app.germanvocabulary.Model;

import java.util.ArrayList;

public class VocabularyItem {
    private String question;
    private String answer;
    /**
     * Created here and only exposed through getOptions, so it is never null and callers fill it in
     * place.
     */
    private ArrayList<String> options = new ArrayList<>();

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public ArrayList<String> getOptions() {
        return options;
    }
}
