/*
 * A listener that is told when playback stops and is given text as playback progresses.
 */
package com.bratedex.app.germanvocabulary.listener;

public interface PlaybackTextListener {
    void onStopped();

    void onProgressText(String text);
}
