/*
 * Singleton microphone recorder that start() toggles: the first call configures a MediaRecorder
 * for MPEG-4 with AMR-NB into the given file, capped at a preference-set number of seconds, and
 * starts a countdown that reports progress text to the listener; a second call while recording
 * stops it. Recording ends when the countdown finishes, on that second start(), or on stop(); each
 * path stops, releases and nulls the recorder, so the next start builds a new one. The recording
 * flag and callback are shared by these paths.
 */
package com.bratedex.app.germanvocabulary.Utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.CountDownTimer;

import com.bratedex.app.germanvocabulary.listener.PlaybackTextListener;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
	private static final AudioRecorder instance = new AudioRecorder();
	
	/**
	 * Listener of the current recording; stop() notifies and then clears it.
	 */
	PlaybackTextListener callback;
	CountDownTimer timer;
	
	boolean recording;
	MediaRecorder recorder = null;
	
	private AudioRecorder() {
		
	}
	
	public static AudioRecorder getInstance() {
		return instance;
	}
	

	// Starts recording, or stops the running recording.
	public void start(final Context context, File outputFile, final PlaybackTextListener listener) {
		synchronized(this) {
			if(!recording) {
				try  {
                    if(recorder == null) {
                        recorder = new MediaRecorder();
                    }

					// SET INPUT SOURCE
					recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

					// SET OUTPUT FORMAT
					recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

					// SET AUDIO OUTPUT FILE
					recorder.setOutputFile(outputFile.getAbsolutePath());

					// SET AUDIO ENCODER
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
					// Seconds from preferences, default 7, so the cap and the countdown are 7000
					// ms unless changed.
					int maxRecordSecond = PreferenceHelper.getInt(context, "pref_maxrecord_time", 7);
					final int maxDurationMs = maxRecordSecond * 1000;
					recorder.setMaxDuration(maxDurationMs);
					// PREPARE AND START
					// A failure here goes on to the catch below, which releases the recorder and
					// tells the listener that nothing records.
					try {
						recorder.prepare();
					} catch (IllegalStateException e) {
						e.printStackTrace();
						throw e;
					} catch (IOException e) {
						e.printStackTrace();
						throw e;
					}

					try {
						recorder.start();
					} catch (IllegalStateException e) {
						throw e;
					}

					this.callback = listener;
					recording = true;

					// Ticks every 500 ms; with 6500 ms left, 6500 / 1000 = 6 gives the text 00:06.
					timer = new CountDownTimer(maxDurationMs, 500) {
						@Override
						public void onTick(long millisUntilFinished) {
							int seconds = (int) (millisUntilFinished / 1000);
							String progressText = String.format("00:%02d",                    		                      
									seconds);															
							listener.onProgressText(progressText);					
						}

						@Override
						public void onFinish() {
							recording =false;			
							if(callback != null) {
								callback.onStopped();
								listener.onProgressText("");								
							} 
                            try {
                                // stop() can throw when little or no audio was captured; the error
                                // is ignored so release still runs.
                                recorder.stop();
                            } catch (RuntimeException stopException) {
                            }

                            try {
                                recorder.release();
                                recorder = null;
                            } catch(Exception ex) {
                                ex.printStackTrace();
                            }
						}
					};

					timer.start();
				} catch(Exception ex) {
					ex.printStackTrace();		
					try {
						recorder.release();
						recorder = null;
					} catch(Exception e) {
					}
					// Tells the listener the attempt ended, so its UI can reset even though
					// nothing was recorded.
					listener.onStopped();
				}

			} else {
				// This toggle path stops and releases without notifying the listener, unlike
				// stop() and the countdown's end.
				timer.cancel();
				recording =false;
				try {
					recorder.stop();
				} catch (RuntimeException e) {
				
				}
                try {
                    recorder.release();
                    recorder = null;
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
			}
		}	
	}
	
	public synchronized void stop() {	
		if(recording) {
			synchronized (timer) {
				if(timer != null)
					timer.cancel();
			}
  				
			recording =false;
			try {
				recorder.stop();
			} catch (RuntimeException stopException) {
			}
            try {
                recorder.release();
                recorder = null;
            } catch(Exception ex) {
            }
			
			// Clears the progress text, then reports the stop, and drops the callback so it is not
			// reused for the next recording.
			if(callback != null) {
				callback.onProgressText("");
				callback.onStopped();
				callback = null;
			}
		}
	}
}
