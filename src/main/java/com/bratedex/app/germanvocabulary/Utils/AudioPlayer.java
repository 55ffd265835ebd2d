/*
 * Singleton that plays one audio clip at a time, from a file or from raw bytes written to a
 * temporary cache file. Each new play releases the previous MediaPlayer, and the callback tied to
 * playback gets onPlaybackFinished when the clip completes, when stop() interrupts it, or when a
 * clip with a different callback replaces it.
 */
package com.bratedex.app.germanvocabulary.Utils;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;

import com.bratedex.app.germanvocabulary.listener.PlaybackCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioPlayer {
	private static final AudioPlayer instance = new AudioPlayer();
	
	MediaPlayer mediaPlayer;
	/**
	 * Callback of the clip started last; kept so it can be told when that clip is cut short.
	 */
	PlaybackCallback completionCallback;
	File lastTempFile;
	
	private AudioPlayer() {
		
	}
	
	public static AudioPlayer getInstance() {
		return instance;
	}

	public synchronized void play(File audioFile, Activity activity,final PlaybackCallback callback) {
		// Play the audio
		if(mediaPlayer != null) {
			if(mediaPlayer.isPlaying() || mediaPlayer.isLooping())
				mediaPlayer.stop();

			mediaPlayer.release();
			mediaPlayer = null;
		}
		
		// If the same callback is passed again it is not notified, since its clip is simply
		// restarted.
		if(completionCallback != null) {
			if(callback != completionCallback) {
				completionCallback.onPlaybackFinished();
				completionCallback = null;
			}				
		}
		

		mediaPlayer = MediaPlayer.create(activity, Uri.fromFile(audioFile));
		// MediaPlayer.create gives null when the file can't be opened; nothing plays then and no
		// callback is registered.
		if(mediaPlayer == null)
			return;

		mediaPlayer
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mediaplayer) {
						mediaplayer.start();
					}
				});
		
		if(callback != null) {
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					callback.onPlaybackFinished();
				}
			});
			
			completionCallback = callback;
		}
						
		return;
	}
	
	
	public synchronized void playBytes(byte[] 
			audioBytes, Activity activity, final PlaybackCallback callback) {
		File audioTempFile;
		try {
			audioTempFile = File.createTempFile(
					"audiotemp", "mp3", activity.getCacheDir());

			audioTempFile.deleteOnExit();
			// The app's process is killed rather than exited, so the previous call's file is
			// deleted here.
			if(lastTempFile != null)
				lastTempFile.delete();
			lastTempFile = audioTempFile;
			FileOutputStream fos = new FileOutputStream(audioTempFile);
			try {
				fos.write(audioBytes);
			} finally {
				fos.close();
			}
			// Runs under the same lock, which is reentrant, so the file is written and played as
			// one step.
			play(audioTempFile, activity, callback);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void stop() {
		// Does nothing unless a clip is actively playing, so a finished clip's callback is not
		// notified a second time.
		if(mediaPlayer != null &&  mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			if(completionCallback != null) {
				completionCallback.onPlaybackFinished();
				completionCallback = null;				
			}
		}
	}
}
