/*
 * Static helpers that send HTTP GET and POST requests through the shared ThreadSafeHttpClient
 * instance and hand back the body as a String, a stored file or a success flag. Each GET goes
 * through getResponse, which adds headers and the client's User-Agent and aborts the request on
 * any failure. checkResponse then lets through only a status 200 answer that has an entity,
 * getEncoding chooses the charset, and finishEntity releases the connection whether or not the
 * body was read. The Activity variants of getString also check connectivity and post an error
 * dialog through the GenericApplication handler. The POST helpers send url-encoded or multipart
 * forms and return the body only on status 200, or "" otherwise.
 */
package fr.torrolix.io;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import fr.torrolix.R;
import fr.torrolix.app.GenericApplication;
import fr.torrolix.app.dialogs.Dialogs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	
	/** TAG */
	private static final String TAG = "HttpUtils";
	
	/** Durée de vie d'un fichier temporaire stocké dans le cache. */
	public static final long FILE_TTL = 86400000L;
	
	/** Charset name par défaut. */
	public static final String DEFAULT_CHARSETNAME = "ISO-8859-1";
	
	/** Content-Type html par défaut */
	public static final String HTML_CONTENTTYPE = "text/html";
	/** Content-Type png */
	public static final String PNG_CONTENTTYPE = "image/png";
	/** Content-Type pdf */
	public static final String PDF_CONTENTTYPE = "application/pdf";
	
	/**
	 * True whenever ConnectivityManager reports any active network; it does not tell whether the
	 * server is reachable.
	 */
	public static final boolean isNetworkActive(Context ctxt){
		ConnectivityManager cm = (ConnectivityManager)
			ctxt.getSystemService(Context.CONNECTIVITY_SERVICE);
		return (cm.getActiveNetworkInfo()!=null);
	}
	
	/**
	 * Passes a cachetime of 0, so a file already in the cache is returned whatever its age.
	 */
	public static final File storeFileInCache(final String url, final String filename){
		return storeFileInCache(ThreadSafeHttpClient.getClientInstance(), url, filename, 0);
	}
	
	/**
	 * The context argument is not used; it behaves exactly like the two-argument form.
	 */
	@Deprecated
	public static final File storeFileInCache(final Context context, final String url, final String filename){
		return storeFileInCache(ThreadSafeHttpClient.getClientInstance(), url, filename, 0);
	}
	
	/**
	 * Returns null when the client, its application or the cache directory is missing, or when the
	 * download fails. With a cachetime of 0 or less, an existing file is always reused. Example:
	 * with cachetime 3600000 and a file modified two hours ago, livetime is 7200000, which is
	 * greater than cachetime, so the file is deleted and downloaded again.
	 */
	public static final File storeFileInCache(final ThreadSafeHttpClient client, final String url, final String filename, final long cachetime){
		if(client == null || client.getApplication() == null || client.getApplication().getCacheDir() == null) return null;
		final File directory = client.getApplication().getCacheDir();
		final File file = new File(directory, filename);
		if(file != null && file.exists()){
			// Age of the cached copy in milliseconds, taken as the current time minus the file's
			// last-modified time.
			final long livetime = Calendar.getInstance().getTime().getTime() - file.lastModified();
			if(cachetime > 0 && livetime > cachetime){
				file.delete();
			}else{
				return file;
			}
		}
		// The download lands in the files directory under the same name and is then moved into the
		// cache directory.
		final File tmpfile = storeFile(client, url, filename);
		// storeFile deletes the file when nothing was written, so a file that does not exist here
		// means the download failed.
		if(tmpfile == null || !tmpfile.exists()) return null;
		tmpfile.renameTo(file);
		return file;
	}
	
	public static final File storeFile(final String url, final String filename){
		return storeFile(ThreadSafeHttpClient.getClientInstance(), url, filename);
	}
	
	@Deprecated
	public static final File storeFile(final Context context, final String url, final String filename){
		return storeFile(ThreadSafeHttpClient.getClientInstance(), url, filename);
	}
	
	/**
	 * The result is non-null whenever all arguments and the application are non-null, even if the
	 * download failed, so callers must check exists().
	 */
	public static final File storeFile(final ThreadSafeHttpClient client, final String url, final String filename){
		File file = null;
		if(client != null && url != null && filename != null && client.getApplication() != null){
			final File directory = client.getApplication().getFilesDir();
			file = new File(directory, filename);
			storeFile(client, url, file);
		}
		return file;
	}
	
	public static final String storeFile(final String url, final File file){
		return storeFile(ThreadSafeHttpClient.getClientInstance(), url, file);
	}
	
	@Deprecated
	public static final String storeFile(final Context context, final String url, final File file){
		return storeFile(ThreadSafeHttpClient.getClientInstance(), url, file);
	}
	
	/**
	 * Returns the response's Content-Type value, or null when nothing was stored. The body is
	 * written through openFileOutput by file.getName() alone, so it always goes to the app's
	 * private files directory, whatever parent directory the File names.
	 */
	public static final String storeFile(final ThreadSafeHttpClient client, final String url, final File file){
		String contenttype = null;
		if(client != null && url != null && file != null && client.getApplication() != null){
			FileOutputStream fos = null;
			Log.v(TAG, "GET : " + url);
			final HttpGet get = new HttpGet(url);
			final HttpResponse response = getResponse(client, get);
			try{
				// MODE_PRIVATE replaces any existing file of that name.
				fos = client.getApplication().openFileOutput(file.getName(),Context.MODE_PRIVATE);
				if(fos != null && checkResponse(response)){
					// A body without a Content-Type header is not written.
					if(response != null && response.getEntity() != null && response.getEntity().getContentType() != null) {
						contenttype = response.getEntity().getContentType().getValue();
						response.getEntity().writeTo(fos);
					}
					fos.flush();
					fos.close();
				}
				// Nothing written (an error status, no answer or no type): no empty file is left.
				if(contenttype == null){
					fos.close();
					client.getApplication().deleteFile(file.getName());
				}
			}catch(FileNotFoundException e){
				file.delete();
				e.printStackTrace();
			}catch(IOException e){
				file.delete();
				e.printStackTrace();
			}finally{
				// Runs even after writeTo, so the connection is released on every path.
				if(response != null && response.getEntity() != null){
					finishEntity(response.getEntity());
				}
			}
		}
		return contenttype;
	}
	
	public static final String getString(final Activity activity, final String url){
		return getString(activity, url, null);
	}
	
	public static final String getString(final Activity activity, final String url, final String charsetName){
		return getString(activity, url, charsetName, null);
	}
	
	/**
	 * A null activity, or an application that is not a GenericApplication, falls back to the
	 * Context variant; that fallback passes charsetName but not headers. Returns null when
	 * offline, on a non-200 status or on a read error.
	 */
	public static final String getString(final Activity activity, final String url, final String charsetName, final Map<String,String> headers){
		if(activity == null || activity.getApplication() == null || !(activity.getApplication() instanceof GenericApplication))
			return getString(activity == null ? null : activity.getApplicationContext(), url, charsetName);
		final GenericApplication application = (GenericApplication)(activity.getApplication());
		// When offline, no request is sent; the error dialog is posted on the application's
		// handler and null is returned.
		if(!isNetworkActive(activity)){
			application.getApplicationHandler().post(new Dialogs.DialogRunnable(activity, R.string.errormsg_connexionreseau));
			 return null;
		}
		String flux = null;
		Log.v(TAG, "GET : " + url);
		HttpResponse response = getResponse(url, headers);
		// With an activity, checkResponse also posts the network error dialog when the response,
		// its entity or its status line is missing; a non-200 status fails without a dialog.
		if(checkResponse(response, activity)){
			try{
				// A non-null charsetName overrides the charset announced by the server.
				flux = getString(response.getEntity().getContent(), getEncoding(response, charsetName));
			}catch(IllegalStateException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}finally{
				finishEntity(response.getEntity());
			}
		}else if(response != null){
			// an answer that is not read still holds its connection until it is released
			finishEntity(response.getEntity());
		}
		return flux;
	}
	
	public static final String getString(final Context context, final String url){
		return getString(context, url, null);
	}
	
	public static final String getString(final Context context, final String url, final String charsetName){
		return getString(context, url, charsetName, null);
	}
	
	/**
	 * The same GET-and-decode path with no connectivity check and no dialog; null on any failure
	 * or on a non-200 status.
	 */
	public static final String getString(final Context context, final String url, final String charsetName, final Map<String,String> headers){
		String flux = null;
		Log.v(TAG, "GET : " + url);
		HttpResponse response = getResponse(url, headers);
		if(response != null && response.getStatusLine() != null)
			Log.v(TAG, "STATUS CODE : " + response.getStatusLine().getStatusCode());
		if(checkResponse(response)){
			try{
				flux = getString(response.getEntity().getContent(), getEncoding(response, charsetName));
			}catch(IllegalStateException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}finally{
				finishEntity(response.getEntity());
			}
		}else if(response != null){
			// an answer that is not read still holds its connection until it is released
			finishEntity(response.getEntity());
		}
		return flux;	
	}
	
	/**
	 * The body is discarded; true only for a status 200 answer with an entity. getResponse(url)
	 * sends a Content-Type text/html header.
	 */
	public static final boolean sendRequest(final String url){
		Log.v(TAG, "GET : " + url);
		final HttpResponse response = getResponse(url);
		final boolean sent = checkResponse(response);
		if(response != null)
			finishEntity(response.getEntity());
		return sent;
	}

	/**
	 * Decodes the response as ISO-8859-1.
	 */
	public static final String postData(final String url, final Map<String, String> params){
		return postData(url, params, DEFAULT_CHARSETNAME);
	}
		
	/**
	 * The form fields are always encoded in UTF-8; encoding is used only to decode the response.
	 * Returns "" on a non-200 status or on any exception, including a response without an entity.
	 */
	public static final String postData(final String url, final Map<String, String> params, final String encoding){
		final ThreadSafeHttpClient httpclient = ThreadSafeHttpClient.getClientInstance();
		final HttpPost httppost = new HttpPost(url);
		httppost.setHeader("User-Agent", httpclient.getUserAgent());
		Log.v(TAG, "User-Agent : " + httpclient.getUserAgent());
		InputStream in = null;
		InputStreamReader reader = null;
		BufferedReader buffer = null;
		try {
			if(params != null && params.size() > 0){
				// With null or empty params, the POST is sent with no body and no Content-Type
				// header.
				final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(params.size());       
				for(String key : params.keySet()){
					nameValuePairs.add(new BasicNameValuePair(key, params.get(key)));
					Log.v(TAG, new StringBuilder(String.valueOf(key)).append(" :").append(params.get(key)).toString());
				}
				final UrlEncodedFormEntity ent = new UrlEncodedFormEntity(nameValuePairs,"UTF-8");
				httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
		        httppost.setEntity(ent);
			}
			Log.v(TAG, "POST REQUEST : " + httppost.getURI());
			final HttpResponse response = httpclient.execute(httppost);
			StatusLine status = response.getStatusLine();
			Log.v(TAG, "STATUS CODE : " + status.getStatusCode());
			Log.v(TAG, "HEADER : " + response.getAllHeaders());
			in = response.getEntity().getContent();
			StringBuffer buff = new StringBuffer();
			reader = new InputStreamReader(in, encoding);
			buffer = new BufferedReader(reader,1);
			String line;
			// readLine strips line terminators, so a body of "a\nb" comes back as "ab".
			while ((line = buffer.readLine()) != null) {
				buff.append(line);
			}		
			Log.v(TAG, "RESPONSE : " + buff.toString());
			String result = buff.toString();
			return (status.getStatusCode() == HttpStatus.SC_OK ? result : "");
		}catch(Exception e){
			e.printStackTrace();
			return "";
		}finally{
			try {
			    in.close();
			} catch (Exception squish){
			    squish.printStackTrace();
			}
			try {
			    reader.close();
			} catch (Exception squish){
			    squish.printStackTrace();
			}
			try {
			    buffer.close();
			} catch (Exception squish){
			    squish.printStackTrace();
			}
		}
	}
	
	/**
	 * Each value is sent as a file part if it is a File, or as a UTF-8 text/plain part if it is a
	 * String; values of any other type are skipped. A null params map raises an exception that the
	 * catch turns into "". Unlike postData, no User-Agent header is set here.
	 */
	public static final String postDatasMultipart(final String url, final Map<String,Object> params, final String encoding){
		final HttpClient httpclient = ThreadSafeHttpClient.getClientInstance();
		final HttpPost httppost = new HttpPost(url);
		final MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		try {
			for(String key : params.keySet()){
				if(params.get(key) instanceof File){
					reqEntity.addPart(key, new FileBody((File)params.get(key)));
				}else if(params.get(key) instanceof String){
					reqEntity.addPart(key, new StringBody((String)params.get(key),"text/plain",Charset.forName("UTF-8")));
				}
			}
			httppost.setEntity(reqEntity);
			HttpResponse response = httpclient.execute(httppost);
			// A response without an entity yields "".
			HttpEntity resEntity = response.getEntity();
			if (resEntity != null) {
				StatusLine status = response.getStatusLine();
				Log.v(TAG, "STATUS CODE : " + status.getStatusCode());
				InputStream in = response.getEntity().getContent();
				StringBuffer buff = new StringBuffer();
				InputStreamReader reader = new InputStreamReader(in, encoding);
				BufferedReader buffer = new BufferedReader(reader,1);
				String line;
				while ((line = buffer.readLine()) != null) {
					buff.append(line);
				}	
				Log.v(TAG, "RESPONSE : " + buff.toString());
				String result = buff.toString();
				return (status.getStatusCode() == HttpStatus.SC_OK ? result : "");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Returns null when either argument is null or the encoding is unsupported. If an IOException
	 * occurs partway through, the characters read so far are still returned. The reader is closed
	 * on every path, which also closes inputStream.
	 */
	protected static final String getString(final InputStream inputStream, final String encoding){
		String result = null;
		if(inputStream == null || encoding == null) return null;
		try {
			StringBuilder stb = new StringBuilder();
			InputStreamReader reader = new InputStreamReader(inputStream, encoding);
			BufferedReader buffer = new BufferedReader(reader,1);
			try {
				int c;
				// Lecture caractère par caractère jusqu'à la fin du flux ou un caractère nul
				while ((c = buffer.read()) > 0) {
					stb.append((char)c);
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}finally{
				try {
					buffer.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Log.v(TAG, "RESPONSE : " + stb.toString());
			result = stb.toString();
		}catch(IllegalStateException e){
			e.printStackTrace();
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Used by sendRequest; the Content-Type text/html header here goes into the request's own
	 * headers.
	 */
	protected static final HttpResponse getResponse(final String url){
		final Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", HTML_CONTENTTYPE);
		return getResponse(url, headers);
	}
	
	/**
	 * Headers that are given replace the default completely, so no Content-Type is added when the
	 * map is non-empty; a null or empty map sends only Content-Type text/html.
	 */
	protected static final HttpResponse getResponse(final String url, final Map<String,String> headers){
		final HttpGet get = new HttpGet(url);
		if(headers != null && !headers.isEmpty()){
			for(String key : headers.keySet()){
				get.addHeader(key, headers.get(key));
			}
		}else{
			get.addHeader("Content-Type", HTML_CONTENTTYPE);
		}
		return getResponse(get);
	}

	/**
	 * Always uses the shared client instance.
	 */
	protected static final HttpResponse getResponse(final HttpUriRequest get){
		final ThreadSafeHttpClient client = ThreadSafeHttpClient.getClientInstance();
		return getResponse(client, get);
	}
	
	/**
	 * Returns null when execution throws any Exception or Error, after aborting the request so its
	 * connection is freed; callers treat null as a network failure.
	 */
	protected static final HttpResponse getResponse(final ThreadSafeHttpClient client, final HttpUriRequest get){
		HttpResponse response = null;
		try {
			// setHeader replaces any User-Agent passed in through the headers map.
			get.setHeader("User-Agent", client.getUserAgent());
			Log.v(TAG, "User-Agent : " + client.getUserAgent());
			if(client != null)
				response = client.execute(get);
		} catch(java.lang.Error e){
			e.printStackTrace();
			if(get != null && !get.isAborted())
				get.abort();
		}catch(Exception e){
			e.printStackTrace();
			if(get != null && !get.isAborted())
				get.abort();
		}
		return response;
	}

	protected static final boolean checkResponse(final HttpResponse response){
		return checkResponse(response, null);
	}
	
	/**
	 * Only status 200 with an entity and a status line passes; for example, 304 or 404 returns
	 * false. When an activity is given, its application is cast to GenericApplication.
	 */
	protected static final boolean checkResponse(final HttpResponse response, final Activity activity){
		boolean check = false;
		if(response == null || response.getEntity() == null || response.getStatusLine() == null){
			if(activity != null)
				((GenericApplication)(activity.getApplication())).getApplicationHandler().post(new Dialogs.DialogRunnable(activity, R.string.errormsg_connexionreseau));
			return check;
		}
		final int statuscode = response.getStatusLine().getStatusCode();
		Log.v(TAG, "STATUS CODE : " + statuscode);
		check = (statuscode == HttpStatus.SC_OK);
		return check;
	}
	
	/**
	 * A non-null defaultencoding always wins over the charset of the response's Content-Type; the
	 * fallback is ISO-8859-1.
	 */
	protected static final String getEncoding(final HttpResponse response, final String defaultencoding){
		String encoding = null;
		// getContentCharSet reads the charset parameter of Content-Type; for example, "text/html;
		// charset=UTF-8" gives "UTF-8", while "text/html" alone gives null, which then falls back
		// to ISO-8859-1.
		if(response != null && response.getEntity() != null)
			encoding = EntityUtils.getContentCharSet(response.getEntity());
		if(defaultencoding != null) encoding = defaultencoding;
		else if(encoding == null) encoding = DEFAULT_CHARSETNAME;
		return encoding;
	}
	
	/**
	 * consumeContent reads whatever is left of the body so the client can reuse the connection; a
	 * failure is only logged, and a null entity is ignored.
	 */
	protected static final void finishEntity(final HttpEntity entity){
		try {
			if(entity != null)
				entity.consumeContent();
		} catch (IOException e) {
			Log.w(TAG, "finishEntity: echec de la libération de l'entity "+entity, e);
		}
	}
	
}
