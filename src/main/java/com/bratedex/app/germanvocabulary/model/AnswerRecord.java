/*
 * One graded answer: whether it was correct, the expected and given answers, and the question. The
 * constructor does not take the question, so it stays null until setQuestion is called.
 */
package com.bratedex.app.germanvocabulary.model;

public class AnswerRecord {
    private boolean bookmarked;
    private boolean correct;
    private String correctAnswer;
    private String userAnswer;
    private String question;

    /**
     * bookmarked and correct are fixed here; no setter changes them later.
     */
    public AnswerRecord(boolean bookmarked, boolean correct, String correctAnswer, String userAnswer) {
        this.bookmarked = bookmarked;
        this.correct = correct;
        this.correctAnswer = correctAnswer;
        this.userAnswer = userAnswer;
    }

    public boolean isCorrect() {
        return correct;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
