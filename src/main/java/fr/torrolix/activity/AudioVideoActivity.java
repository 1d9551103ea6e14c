/*
 * Plays audio or video full screen on a black background, from a URL or a file path passed as
 * intent extras. createPage builds the layout and VideoView, then fillContent stores the extras;
 * requestRefresh sets the source, media controls and listeners, calls disable() and starts
 * playback. onPrepared and onError both call enable() again, and the back key stops playback
 * before the inherited back handling runs.
 */
package fr.torrolix.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import fr.torrolix.R;

public class AudioVideoActivity extends GenericActivity implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
	public static final String AV_URL_EXTRANAME="url";
	public static final String AV_PATH_EXTRANAME="path";
	public static final String AV_TITLE_EXTRANAME="title";
	
	
	protected ViewGroup mainlayout;
	protected VideoView videoview;
	protected String title;
	/**
	 * Stays null unless a non-empty url extra is given; requestRefresh checks it before path.
	 */
	protected String pathurl=null;
	protected String path;
	
	@Override
	public View createPage() {
		mainlayout=initMainLayout();
		videoview=new VideoView(this);
		initVideoView();
		mainlayout.addView(videoview);
		// Empty hook here, run after the VideoView is added, so views added by an override come
		// after it.
		fillMainLayout();
		fillContent();
		return mainlayout;
	}

	protected ViewGroup initMainLayout(){
		LinearLayout layout=new LinearLayout(this);
		layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		layout.setBackgroundColor(getResources().getColor(R.color.black));
		layout.setGravity(Gravity.CENTER);
		return layout;
	}
	
	protected void initVideoView(){
		videoview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	protected void fillContent(){
		String url=getIntent().getExtras().getString(AV_URL_EXTRANAME);
		String path=getIntent().getExtras().getString(AV_PATH_EXTRANAME);
		// An empty string counts as missing, so the field keeps its null value.
		if(url!=null && url.length() >0){
			pathurl=url;
		}
		if(path!=null && path.length()>0){
			this.path=path;
		}
	}
	
	protected void fillMainLayout(){
		
	}
	
	@Override
	protected void requestRefresh() {
		// The URL wins: with both extras set, the path is ignored.
		if(pathurl!=null){
			videoview.setVideoURI(Uri.parse(pathurl));
		}else if(path!=null){
			videoview.setVideoPath(path);
		}
		MediaController mediaController = new MediaController(this);
		videoview.setMediaController(mediaController);
		videoview.requestFocus();
		videoview.setOnCompletionListener(new DefaultOnCompletionListener());
		videoview.setOnPreparedListener(this);
		videoview.setOnErrorListener(this);
		// Input is disabled before start, and only onPrepared or onError calls enable() again.
		disable();
		videoview.start();
	}

	/**
	 * Empty completion handler: reaching the end of the media runs no code of this activity.
	 */
	private class DefaultOnCompletionListener implements MediaPlayer.OnCompletionListener{

		@Override
		public void onCompletion(MediaPlayer mp) {
		}
		
	}
	
	@Override
	protected boolean executeBack(int keyCode, KeyEvent event) {
		if (videoview != null) {
			videoview.stopPlayback();
		}
		return super.executeBack(keyCode, event);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		enable();
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// nothing will be prepared: input comes back
		enable();
		// Only an unknown error with a malformed-stream extra is reported as handled; any other
		// pair returns false, so VideoView goes on with its own error handling.
		if(what==MediaPlayer.MEDIA_ERROR_UNKNOWN&&extra==MediaPlayer.MEDIA_ERROR_MALFORMED){
			return true;
		}else{
			return false;
		}
	}
}
