/*
 * Downloads one audio file in the background and, once done, registers it as a media item and
 * offers it as a ringtone. doInBackground shows an in-progress notification and stores the HTTP
 * response to the destination file, keeping the returned value as the MIME type. onPostExecute
 * then cancels that notification and rejects text, XML or tiny responses. For anything else it
 * reports the download to the server and, on a reply containing "succes", adds the file to the
 * MediaStore, posts a completion notification and may start playback. The finished flag is set
 * last so download lists can drop the task.
 */
package fr.torrolix.universal.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Toast;

import fr.torrolix.io.HttpUtils;
import fr.torrolix.task.FileDownloadTask;
import fr.torrolix.universal.ContactsActivity;
import fr.torrolix.universal.R;
import fr.torrolix.universal.UniversalApplication;
import fr.torrolix.universal.UniversalHome;
import fr.torrolix.universal.utils.MediaStoreUtils;
import fr.torrolix.universal.utils.StaticURL;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;

public class AudioDownloadTask extends FileDownloadTask {

	/**
	 * Shared by all tasks to draw notification ids in the range 0 to 9999998.
	 */
	private static final Random RANDOM = new Random(); 
	
	/**
	 * Set true at the very end of onPostExecute whatever the outcome; download lists poll it
	 * through isFinished to free a slot.
	 */
	private boolean finished = false;
	private String eid = null;
	private String status = null;
	/**
	 * First holds the in-progress notification id, then is overwritten with the id of the
	 * completion notification.
	 */
	private int notificationid;
	private boolean play;
	private NotificationManager notifmanager;
	
	public AudioDownloadTask(Context context, String url, String eid, File destfile, boolean play) {
		super(context, url, destfile);
		this.eid = eid;
		this.play = play;
		this.notifmanager = UniversalApplication.getNotificationManager();
	}

	/* (non-Javadoc)
	 * @see fr.torrolix.task.FileDownloadTask#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object object) {
		boolean result = false;
		
		if(object != null && object instanceof AudioDownloadTask) {
			AudioDownloadTask task = (AudioDownloadTask)object;
			// Two download tasks match when they share the same URL or the same eid, so
			// List.contains finds a task for the same content even if one of the two keys differs.
			result = (url != null && url.equals(task.url)) || (this.eid != null && this.eid.equals(task.eid));
		}
		else {
			result = super.equals(object);
		}
		
		return result;
	}

	/* (non-Javadoc)
	 * @see fr.torrolix.task.IOTask#doInBackground()
	 */
	@Override
	public void doInBackground() {
		// Without a URL or a destination nothing is downloaded and no notification is shown.
		if(this.url != null && this.destfile != null) {
			
			Notification notification = new Notification(R.drawable.launcher, getContext().getString(R.string.notification_title), System.currentTimeMillis());
			Intent notifintent = new Intent(getContext(), UniversalHome.class);
			PendingIntent contentIntent = PendingIntent.getActivity(getContext(), 0, notifintent, 0);
			notification.setLatestEventInfo(getContext(), getContext().getString(R.string.notification_inprogress_title), getContext().getString(R.string.notification_inprogress_text), contentIntent);
			
			// Keeping the random id lets onPostExecute cancel exactly this notification.
			this.notificationid = RANDOM.nextInt(9999999);
			this.notifmanager.notify(this.notificationid, notification);
			
			this.downloadedfile = this.destfile;
			
			// The file is written to destfile, and the returned value is what onPostExecute uses
			// to tell audio from a server message.
			mimetype = HttpUtils.storeFile(UniversalApplication.getUniversalHttpClientInstance(), url, destfile);
			this.filename = downloadedfile.getName();
		}
	}

	/* (non-Javadoc)
	 * @see fr.torrolix.task.IOTask#onPostExecute()
	 */
	@Override
	public void onPostExecute() {
		// The in-progress notification is removed whether or not the download worked.
		this.notifmanager.cancel(this.notificationid);
		
		File file = getDownloadedFile();
		// Only a response that is neither text nor XML and is over 1000 bytes is treated as audio;
		// anything else is read back as a server message and shown in a toast.
		if(file != null && file.exists() && this.mimetype != null) {
			//ressource audio reçue
			if(!mimetype.contains("text") && !mimetype.contains("xml") && file.length() > 1000) {
				// Title and artist stay empty unless the last URL segment has the form
				// title-artist.ext, split on the last hyphen: .../Hip-Hop_Song-Band.mp3 gives
				// title "Hip-Hop Song" and artist "Band".
				String mediatitle = "";
				String mediaartist = "";
				
				//titre et artiste extraits du nom de fichier : .../titre-artiste.ext
				if(url.lastIndexOf('/') > 0 && url.lastIndexOf('-') > 0 && url.lastIndexOf('.') > 0 && url.lastIndexOf('-') < url.lastIndexOf('.') && url.lastIndexOf('/') < url.lastIndexOf('-')) {
					mediatitle = url.substring(url.lastIndexOf('/')+1,url.lastIndexOf('-'));
					mediaartist = url.substring(url.lastIndexOf('-') + 1, url.lastIndexOf('.'));
					mediatitle = mediatitle.replaceAll("_", " ");
					mediaartist = mediaartist.replaceAll("_", " ");
				}
				
				// The server is told the download ended; only a reply containing "succes" lets the
				// file into the MediaStore, otherwise a download-failed toast is shown.
				String ackurl = StaticURL.getDownloadEndingURL(eid, filename);
				this.status = UniversalApplication.getHttpString(ackurl);

				if(this.status != null && this.status.contains("succes")) {
					//ajout métadonnées
					Uri storeduri = MediaStoreUtils.addAudioToMediaStore(file, mediatitle, mediaartist, mimetype);
					// A null URI means the MediaStore insert failed, so the user gets a toast
					// instead of a notification.
					if(storeduri != null) {
						Notification notification = new Notification(R.drawable.launcher, getContext().getString(R.string.notification_title), System.currentTimeMillis());
						Intent contactintent = new Intent(getContext(), ContactsActivity.class);
						contactintent.putExtra(ContactsActivity.RINGTONE_URI_EXTRANAME, storeduri.toString());
						// each notification has its own pending intent, with its own ringtone
						this.notificationid = RANDOM.nextInt(9999999);
						// The request code is the fresh notification id, because PendingIntents
						// that differ only in extras would otherwise be matched and share one
						// ringtone URI.
						PendingIntent contentIntent = PendingIntent.getActivity(getContext(), this.notificationid, contactintent, 0);
						notification.setLatestEventInfo(getContext(), getContext().getString(R.string.notification_ending_title), getContext().getString(R.string.notification_ending_text), contentIntent);
						
						this.notifmanager.notify(this.notificationid, notification);
						
						if(play)
						{
							WebView webview = null;
							// A web view is passed only when the task runs from the home activity;
							// from any other context playback receives null.
							if(getContext() != null && getContext() instanceof UniversalHome)
								webview = ((UniversalHome)getContext()).getWebView();
							
							UniversalApplication.getUniversalAudioPlayerInstance().play(storeduri, eid, webview);
						}
						
					}
					else {
						Toast toast = Toast.makeText(getContext(), R.string.message_toast_mediastore_ko, Toast.LENGTH_LONG);
			    		toast.show();
					}
					
					//refresh de l'interface si possible
					if(UniversalApplication.getUniversalApplicationInstance().getHomeActivity() != null) 
						UniversalApplication.getUniversalApplicationInstance().getHomeActivity().refreshLayout();
				}
				else {
					Toast toast = Toast.makeText(getContext(), R.string.message_toast_download_ko, Toast.LENGTH_SHORT);
					toast.show();
				}
			}//affichage erreur
			else {
				//affichage dev
				try {
					// The whole response is joined line by line with no separators, printed to
					// standard output and shown as a long toast.
					FileInputStream fIn = new FileInputStream(file);
					InputStreamReader isr = new InputStreamReader ( fIn ) ;
					BufferedReader r = new BufferedReader ( isr ) ;
					StringBuilder total = new StringBuilder() ;
					String line;
					while ((line = r.readLine()) != null) {
						total.append(line);}
					System.out.println ( total.toString() ) ;
					Toast toast = Toast.makeText(getContext(), total.toString(), Toast.LENGTH_LONG);
					toast.show();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		finished = true;
	}

	/**
	 * @return the finished
	 */
	public boolean isFinished() {
		return finished;
	}

	/**
	 * @param finished the finished to set
	 */
	public void setFinished(boolean finished) {
		this.finished = finished;
	}
}
