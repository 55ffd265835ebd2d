/*
 * A single callback signalling that a playback has finished.
 */
package com.bratedex.app.germanvocabulary.listener;

public interface PlaybackCallback {
    void onPlaybackFinished();
}
