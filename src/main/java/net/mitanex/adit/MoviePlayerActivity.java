/*
 * Plays a full-screen video ad whose URL, volume fraction, close delay and click settings come
 * from intent extras read in onCreate, which also builds the layout in code. Once the video is
 * prepared, the music stream is set to the ad's volume, and the user's level is restored in
 * onDestroy. A close button appears after the delay, and taps on the video go through
 * AditViewEventListener. The end of playback or the close button finishes the activity. onPause
 * and onResume keep the playback position and button state across interruptions.
 */
package net.mitanex.adit;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.util.Locale;
import java.util.Random;

public class MoviePlayerActivity extends Activity 
								 implements MediaPlayer.OnCompletionListener, AditViewEventListenerCallBack, MediaPlayer.OnPreparedListener{

	private VideoView video;
    private ProgressBar progressBar;
    private Button closeButton;
    /**
     * Milliseconds before the close button appears.
     */
    private Long delay;
    /**
     * Set once the close button has been shown, so onResume can show it again after onPause hid
     * it.
     */
    private boolean isTimerCompleted = false;
    private final Handler timer = new Handler();
    private AudioManager audioManager;
    /**
     * movieVolume and currentStreamVolume are in stream volume steps. currentVideoPosition is the
     * playback position in milliseconds, saved by onPause.
     */
    private int movieVolume, currentVideoPosition, currentStreamVolume;
    
	
	private final Runnable showCloseButton = new Runnable() {
		public void run() {
			closeButton.setVisibility(View.VISIBLE);	
			isTimerCompleted = true;
		}
	};
	
	public void onCompletion(MediaPlayer mediaPlayer) {
		finish();		
	}
	@Override
	public Context getContext() {
		return this;
	}

	/**
	 * Nothing extra happens on a click here, because the listener already handles the redirection.
	 */
	@Override
	public void clickPerformed() {	
	}
	public void onPrepared(MediaPlayer player) {
		if(currentStreamVolume!=movieVolume)
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, movieVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		// Restarts from the saved position, which is 0 on the first preparation.
		player.seekTo(currentVideoPosition);
		player.start();
		progressBar.setVisibility(View.GONE);
	}
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	Bundle extras = getIntent().getExtras();
    	boolean isFrench = Locale.FRENCH.toString().equals(Locale.getDefault().getLanguage());
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	audioManager=(AudioManager)(this.getSystemService(Context.AUDIO_SERVICE));
    	// The user's level is saved so it can be restored later. For example, a fraction of 0.5
    	// with a maximum of 15 gives (int) 7.5 = 7.
    	currentStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    	// the server sends the volume as a fraction of the maximum stream volume
    	movieVolume = (int) (extras.getDouble(AditConstant.MOVIE_INTENT_EXTRA_VOLUME) * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // The extra is in seconds, so 5 becomes 5000 ms.
        delay = extras.getLong(AditConstant.MOVIE_INTENT_EXTRA_CLOSE_DELAY) * 1000L;
        video = new VideoView(this);
        // The button's ALIGN_TOP rule refers to the video by this id, so the id is set before that
        // rule is built.
        video.setId(new Random().nextInt());
        video.setOnTouchListener(new AditViewEventListener(this, extras.getString(AditConstant.MOVIE_INTENT_EXTRA_REDIRECTION_URL),extras.getBoolean(AditConstant.MOVIE_INTENT_EXTRA_SHOW_IN_APP), extras.getBoolean(AditConstant.MOVIE_INTENT_EXTRA_ALERT)));
        video.setOnPreparedListener(this);
        video.setOnCompletionListener(this);
        video.setVideoPath(extras.getString(AditConstant.MOVIE_INTENT_EXTRA_URL));
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        video.setLayoutParams(videoParams);
        closeButton = new Button(this);
        closeButton.setBackgroundResource(android.R.drawable.btn_default_small);
        closeButton.setText(isFrench ? AditConstant.MOVIE_CLOSE_BUTTON_TEXT_FR : AditConstant.MOVIE_CLOSE_BUTTON_TEXT_EN);
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
       RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
       buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
       buttonParams.addRule(RelativeLayout.ALIGN_TOP, video.getId());
       closeButton.setLayoutParams(buttonParams);
       progressBar = new ProgressBar(this);
       progressBar.setIndeterminate(true);
       RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
       progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
       progressBar.setLayoutParams(progressBarParams);
       RelativeLayout layout = new RelativeLayout(this);
       layout.addView(video);
       layout.addView(closeButton);
       layout.addView(progressBar);
       this.addContentView(layout,  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
       // Runs showCloseButton on the main thread once the delay has passed.
       timer.postDelayed(showCloseButton, delay);
    }
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // The back key is not passed to Activity, so it does not close the ad.
	    if(keyCode == KeyEvent.KEYCODE_BACK)  
	        return false;
	    return super.onKeyDown(keyCode, event);  
	}   
	@Override
	protected void onDestroy(){
		// Restores the user's volume when it differed from the ad's, then signals that the full
		// banner can be hidden.
		if(currentStreamVolume!=movieVolume)
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentStreamVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		AditView.fullBannerReadyToBeHidden();
		super.onDestroy();
	}
	@Override
	protected void onPause(){
		super.onPause();
		// The button is hidden while paused. onResume shows it again if the timer already fired;
		// otherwise the pending timer does.
		closeButton.setVisibility(View.GONE);
		currentVideoPosition = video.getCurrentPosition();
	}
	@Override
	protected void onResume(){
		super.onResume();
		// The spinner shows until onPrepared hides it once the video is ready again.
		progressBar.setVisibility(View.VISIBLE);
		if(isTimerCompleted)
			closeButton.setVisibility(View.VISIBLE);
	}
}
