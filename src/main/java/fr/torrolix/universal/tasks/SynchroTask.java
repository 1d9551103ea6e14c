/*
 * Reconciles the server's record of downloaded content with what is really on the device.
 * doInBackground fetches the user-info JSON, extracts the fileNameList and downloadedList arrays
 * and the uid, and hands the uid to the application. onPostExecute checks each listed file in the
 * app's files directory and in the MediaStore. It sends the eids of the missing files to the
 * remove-content URL from a second background task. The two lists are read in parallel: the eid at
 * index i belongs to the file at index i.
 */
package fr.torrolix.universal.tasks;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import fr.torrolix.task.GenericCancelAsyncTask;
import fr.torrolix.task.IOCancelTask;
import fr.torrolix.task.IOTask;
import fr.torrolix.universal.R;
import fr.torrolix.universal.UniversalApplication;
import fr.torrolix.universal.utils.MediaStoreUtils;
import fr.torrolix.universal.utils.StaticURL;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Thread for http synchronization for content.
 * Container for User ID. 
 *
 */
public class SynchroTask implements IOCancelTask {
	
	protected SoftReference<Context> context;
	/**
	 * Parallel to downloadedeids by index; both stay null when the fetch returns nothing.
	 */
	private List<String> downloadedfiles = null;
	private List<String> downloadedeids = null;
	private String jsonstring;

	public SynchroTask(Context context) {
		this.context = new SoftReference<Context>(context);
	}

	@Override
	public void doInBackground() {
		if(context == null || context.get() == null)
			return;
		
		this.jsonstring = UniversalApplication.getHttpString(StaticURL.getUserInfosURL());
		if(this.jsonstring != null) {
			this.downloadedfiles = parseFiles(jsonstring);
			this.downloadedeids = parseEIDs(jsonstring);
			// parseUID yields null when the uid key is absent or the JSON is invalid, and that
			// null is still passed on.
			UniversalApplication.checkBouyguesUserID(this.parseUID(this.jsonstring));
		}
	}


	@Override
	public void onPostExecute() {
		StringBuilder toremove = new StringBuilder();
		
		if(context == null || context.get() == null)
			return;
		
		// The missing-user toast is shown only for a failed fetch with no known user while Wi-Fi
		// is on; otherwise the file check runs.
		if(this.jsonstring == null && UniversalApplication.getBouyguesUserID() == null && UniversalApplication.getwifiManager().isWifiEnabled()) {
			Toast toast = Toast.makeText(context.get(), R.string.message_toast_nouid, Toast.LENGTH_LONG);
			toast.show();
		}//si manque des fichiers -> supprimer de datastore
		else if(this.downloadedfiles != null && this.downloadedfiles.size() > 0) {
			for(int i=0; i < this.downloadedfiles.size(); i++) {
				
				String filename = this.downloadedfiles.get(i);
				File file = new File(context.get().getFilesDir(), filename);
				Uri uri = MediaStoreUtils.getRingtoneUriFromRealPath(file);
				// A file counts as missing when it is absent from disk or has no ringtone URI in
				// the MediaStore.
				if(file == null || !file.exists() || uri == null) {
					if(toremove.length() > 1) toremove.append(',');
					// The index guard keeps a shorter eid list from throwing; a file with no
					// matching eid adds no id.
					if(i < this.downloadedeids.size() && this.downloadedeids.get(i) != null) {
						String eid = this.downloadedeids.get(i);
						toremove.append(eid);
					}
				}
			}
			
			if(toremove != null && toremove.length() > 1) {
				//envoi delete content pour les eids manquants, hors du thread principal
				final String deleteurl = StaticURL.getRemoveContentURL(toremove.toString());
				// The delete request runs off the main thread and its reply is ignored.
				new GenericCancelAsyncTask(context.get(), true).execute(new IOTask() {
					public void doInBackground() {
						UniversalApplication.getHttpString(deleteurl);
					}

					public void onPostExecute() {
					}
				});
			}
		}
	}


	/**
	 * Returns null for null or one-character input; otherwise a list that stays empty or partly
	 * filled when the JSON is invalid or lacks fileNameList, since getJSONArray then throws and
	 * the exception is only logged.
	 */
	protected List<String> parseFiles(String jsonstring) {
		List<String> downloaded = null;
		if(jsonstring != null && jsonstring.length() > 1) {
			downloaded = new ArrayList<String>();
			try {
				JSONObject obj = new JSONObject(jsonstring);
				if(obj != null && obj.getJSONArray("fileNameList") != null) {
					JSONArray jsonarray = obj.getJSONArray("fileNameList");
					for(int i=0; i < jsonarray.length(); i++) {
						String file = jsonarray.getString(i);
						downloaded.add(file);
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return downloaded;
	}
	
	/**
	 * Same rules as parseFiles, applied to the downloadedList array.
	 */
	protected List<String> parseEIDs(String jsonstring) {
		List<String> downloaded = null;
		if(jsonstring != null && jsonstring.length() > 1) {
			downloaded = new ArrayList<String>();
			try {
				JSONObject obj = new JSONObject(jsonstring);
				if(obj != null && obj.getJSONArray("downloadedList") != null) {
					JSONArray jsonarray = obj.getJSONArray("downloadedList");
					for(int i=0; i < jsonarray.length(); i++) {
						String eid = jsonarray.getString(i);
						downloaded.add(eid);
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return downloaded;
	}
	
	
	/**
	 * Returns null when the input is too short, unparsable or has no uid key, since getString
	 * throws on a missing key.
	 */
	protected String parseUID(String jsonstring) {
		String uid = null;
		if(jsonstring != null && jsonstring.length() > 1) {
			try {
				JSONObject obj = new JSONObject(jsonstring);
				if(obj != null && obj.getString("uid") != null) {
					uid = obj.getString("uid");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return uid;
	}
	
	
	@Override
	public void onCancel() {
		
	}

}
