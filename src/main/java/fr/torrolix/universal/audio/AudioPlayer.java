package fr.torrolix.universal.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Toast;

import fr.torrolix.universal.R;
import fr.torrolix.universal.UniversalApplication;

import java.io.IOException;

/**
 * Plays one audio element at a time, keyed by eid; a paused element can resume in place, and any
 * other eid reloads the shared player.
 */
public class AudioPlayer {
	private MediaPlayer mediaplayer = null;
	private boolean paused = false;
	private String currenteid = null;
	
	
	public synchronized void play(Uri uri, final String eid) {
		play(uri, eid, null);
	}
	
	/**
	 * When webview is given, its page is told via setElementEtat_PAUSE(eid) that the element
	 * stopped, on completion or on a failed load.
	 */
	public synchronized void play(Uri uri, final String eid, final WebView webview) {
		try {
			Context context = UniversalApplication.getUniversalApplicationInstance();

			// Resume the same element if it was paused, otherwise (re)load the source
			if (mediaplayer != null && paused && currenteid != null && eid != null && currenteid.equals(eid)) {
				mediaplayer.start();
				paused = false;
			} else {
				currenteid = eid;
				if (mediaplayer == null) {
					// MediaPlayer.create returns an already prepared player, or null when the
					// source cannot be opened.
					mediaplayer = MediaPlayer.create(context, uri);
				}
				else {
					// reset is required before setDataSource; prepare blocks until the source is
					// ready, and an IOException from it skips start and is reported.
					mediaplayer.reset();
					mediaplayer.setDataSource(context, uri);
					mediaplayer.prepare();
				}
				
				// A null here comes only from create, which leaves the field null, so the next
				// call tries create again.
				if (mediaplayer  != null) {
					mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer player) {
							try {
								// Resetting on completion means a later play with the same eid
								// takes the reload branch, because paused stays false.
								mediaplayer.reset();
								if (webview != null)
									webview.loadUrl("javascript:setElementEtat_PAUSE("+eid+")");
							} catch (IllegalStateException e) {
								e.printStackTrace();
							}
						}
					});
					
					mediaplayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer player, int what, int extra) {
							try {
								mediaplayer.reset();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							}
							// Returning false lets MediaPlayer also call the completion listener
							// after an error.
							return false;
						}
					});
					
					mediaplayer.start();
					paused = false;
				} else {
					reportPreviewProblem(eid, webview);
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// A source that fails to prepare is reported as one that fails to open
			reportPreviewProblem(eid, webview);
		}
	}
	
	/**
	 * Tells the user that the preview can't be played, and the page that its element stopped.
	 */
	private void reportPreviewProblem(String eid, WebView webview) {
		Toast toast = Toast.makeText(UniversalApplication.getUniversalApplicationInstance(), R.string.message_preview_problem, Toast.LENGTH_LONG);
		toast.show();
		if (webview != null)
			webview.loadUrl("javascript:setElementEtat_PAUSE("+eid+")");
	}
	
	public synchronized void pause() {
		try {
			if (mediaplayer  != null && mediaplayer.isPlaying()) {
				mediaplayer.pause();
				paused = true;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			mediaplayer.reset();
		}
	}
	
	/**
	 * Not synchronized, so a caller may read a value that a concurrent play or pause is changing.
	 */
	public boolean isPaused() {
		return paused;
	}
	
	public MediaPlayer getMediaPlayer() {
		return mediaplayer;
	}
	
}
