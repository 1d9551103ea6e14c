package com.at;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Stack;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

/**
 * Main tagging class.
 * Static class should be initialized first.
 */
public class ATTag {
	
	// version as per AT standard
	private static final String VTAG = "1.1";
	private static final String BASE_AT_URL = ".xiti.com/hit.xitif";
	private static ATTag INSTANCE = null;
	/**
	 * This is the local time of the hit, e.g. 14:05:09 is formatted as "14x05x09".
	 */
	SimpleDateFormat localTimePattern = new SimpleDateFormat("HH'x'mm'x'ss");
	
	/* Add data for requests in offline / online to database */
	private ATDbHelper dbHelper;
	
	public OfflineMode offlinemode;
	private String subdomain;
	private String siteId;
	private String subsiteId;

	private static boolean OPEN_DEBUG_URL = false;
	private static boolean OPEN_PRINT_URL = false;
	
	/* Variables used for data processing */
	private final ScheduledThreadPoolExecutor mAsyncLoader = new ScheduledThreadPoolExecutor(1);
	/**
	 * add inserts at index 0 and pop removes from the end, so the Stack behaves as a FIFO queue.
	 */
	private final Stack<ATTagOperation> mThingsToLoad = new Stack<ATTagOperation>();
	/**
	 * This runs on the single executor thread. Each add schedules exactly one run, and each run
	 * pops at most one operation.
	 */
	private final Runnable mPopStackRunnable = new Runnable() {	
		public void run() {
			ATTagOperation r = null;
			synchronized (mThingsToLoad) {
				if (!mThingsToLoad.empty()) {
					r = mThingsToLoad.pop();
				}
			}
			if (r != null) {
				runSendOrSaveHits(r);
			}
		}
	};

	private ATPhoneInformation phoneInfo;
	private ATReachability mReachability;

	private ATTag(Context context, String subdomain, String siteId, String subsiteId, OfflineMode offMode) {
		outputLog("build instance",0);
		this.subdomain = subdomain;
		this.siteId = siteId;
		this.subsiteId = subsiteId;
		this.offlinemode = offMode;
		initDatabase(context);
		mReachability = new ATReachability(context);
		phoneInfo = new ATPhoneInformation(context);
	}

	/**
	 * Initializes the static ATTag
	 * @param context
	 * @param subdomain
	 * @param siteId
	 * @param subsiteId
	 * @param offmode
	 */
	public static ATTag init (Context context, String subdomain, String siteId, String subsiteId, OfflineMode offmode) {
		outputLog("init ATTAG",0);
		// Only the first init creates the instance. Arguments passed to any later call are
		// ignored.
		if (INSTANCE == null) {
			INSTANCE = new ATTag(context,subdomain, siteId, subsiteId, offmode);
			outputLog("open new thread in ATTAG",0);
		}
		return INSTANCE;
	}
	
	/**
	 * Initializes the static ATTag
	 * @param context
	 * @param subdomain
	 * @param siteId
	 * @param subsiteId
	 */
	public static ATTag init (Context context, String subdomain, String siteId, String subsiteId){
		outputLog("init ATTAG",0);
		if (INSTANCE == null) {
			INSTANCE = new ATTag(context,subdomain, siteId, subsiteId,OfflineMode.OfflineModeNever);
			outputLog("open new thread in ATTAG",0);
		}
		return INSTANCE;
	}
	
	/**
	 * Initializes the static ATTag
	 * @param context
	 * @param subdomainResId
	 * @param siteIdResId
	 * @param subsiteIdResId
	 * @param offMode
	 */
	public static ATTag init (Context context, int subdomainResId, int siteIdResId, int subsiteIdResId, OfflineMode offMode) {
		return init(context,
					context.getResources().getString(subdomainResId),
					context.getResources().getString(siteIdResId),
					context.getResources().getString(subsiteIdResId),
					offMode);
	}
	
	/**
	 * Initializes the static ATTag without chapter2 site
	 * @param context
	 * @param subdomainResId
	 * @param siteIdResId
	 * @param offMode
	 */
	public static ATTag init(Context context, int subdomainResId, int siteIdResId, OfflineMode offMode) {
		return init(context, context.getResources().getString(subdomainResId),context.getResources().getString(siteIdResId),null, offMode);
	}
	
	/**
	 * Initializes the static ATTag without offlinemode, without chapter2 site
	 * @param context
	 * @param subdomainResId
	 * @param siteIdResId
	 */
	public static ATTag init(Context context, int subdomainResId, int siteIdResId) {
		return init(context, context.getResources().getString(subdomainResId),context.getResources().getString(siteIdResId),null, OfflineMode.OfflineModeNever);
	}
	
	/**
	 * Initializes the static ATTag withoutOfflinemode
	 * @param context
	 * @param subdomainResId
	 * @param siteIdResId
	 * @param subsiteIdResId
	 */
	public static ATTag init(Context context, int subdomainResId, int siteIdResId, int subsiteIdResId) {
		return init(context, context.getResources().getString(subdomainResId),context.getResources().getString(siteIdResId),context.getResources().getString(subsiteIdResId), OfflineMode.OfflineModeNever);
	}
	
	/**
	 * Sends all tags saved when OfflineMode was Active
	 */
	public static void sendNow() {
		if (INSTANCE == null) throw new IllegalStateException("AT tag must be initialized before use.");
		// An empty operation carries no hit of its own. Processing it only pushes the stored
		// database hits out when the network is reachable.
		INSTANCE.add(new ATTagOperation("",true,ATTagOperation.NULL));
	}
	
	/**
	 * Tags a page with a set of parameters.
	 * @param params - parameters to be tagged.
	 */
	public static void tagPage(ATParams params){
		if (INSTANCE == null) {
			throw new IllegalStateException("AT tag must be initialized before use.");
		}
		INSTANCE.launchRequest(params);
	}
	
	/**
	 * Set the offline mode. Required or always or never
	 * @param offmode
	 */
	public void setOfflineMode(OfflineMode offmode){
		this.offlinemode = offmode;
	}
	
	/**
	 * true: output debug info
	 * false:not output debug info
	 */
	public void setModeDebug(boolean mode){
		OPEN_DEBUG_URL = mode;
	}
	
	/**
	 * true: print the url about request completion
	 * false:not print the url about request completion
	 */
	public void setModePrintUrl(boolean mode){
		OPEN_PRINT_URL = mode;
	}
	
	/**
	 * Stop sending data 
	 */
	public void stop(){		
		// The stopped tracker is let go, so the next init starts a new one.
		synchronized (mThingsToLoad) {
			if (INSTANCE == this) {
				INSTANCE = null;
			}
			mThingsToLoad.clear();
			mAsyncLoader.shutdownNow();
			if (dbHelper.isOpen()) {
				dbHelper.close();
			}
		}
	}
	
	private void launchRequest(ATParams params) {	
		// add url to request queue
		outputLog("put the request into the operationQueue with ATParams url: " + params.toString(), 0);

		// In Always mode the hit is written straight to the database on the caller's thread and is
		// never sent here.
		if (offlinemode == OfflineMode.OfflineModeAlways) {
			// send hit committed in offline mode
			params.setNetwork(ATParams.Network.OFF_LINE);
			saveHit(buildUrl(params));
		}else if(offlinemode == OfflineMode.OfflineModeRequired){
			this.add(new ATTagOperation(params,false,ATTagOperation.NULL));
		}else if(offlinemode == OfflineMode.OfflineModeNever){
			this.add(new ATTagOperation(params,true,ATTagOperation.NULL));
		}
		
	
		outputLog("put the request into the operationQueue with OfflineMode : " + this.offlinemode.toString(), 1);
	}

	private String buildUrl(ATParams params) {
		outputLog("buildURL",0);
		// create string url
		StringBuilder buf = new StringBuilder("http://");
		buf.append(this.subdomain).
			append(BASE_AT_URL).
			append("?s=").
			append(this.siteId).
			append("&vtag=").
			append(VTAG);

		
		if (params != null) {
			buf.append(params.toString());
			// The configured subsite is added as S2 only when the params do not already carry a
			// level-2 value.
			if (!params.hasLevel2() && !TextUtils.isEmpty(this.subsiteId)) {
				buf.append('&').append(ATParams.KEY.S2).append('=');
				buf.append(URLEncoder.encode(this.subsiteId));
			}
		} else if (!TextUtils.isEmpty(this.subsiteId)) {
			buf.append('&').append(ATParams.KEY.S2).append('=');
			buf.append(URLEncoder.encode(this.subsiteId));
		}
		
		// set phone information
		buf.append(phoneInfo);
		
		
		// return timestamp unix
		buf.append('&').append(ATParams.KEY.NA).append('=');
		// Seconds with a fractional part, e.g. 1700000000123 ms becomes "1700000000" followed by
		// the fraction digits. Those digits come from the double and may show floating-point
		// noise.
		addTimestampUnix(buf,System.currentTimeMillis());
		
		
		// returns local time
		String date = localTimePattern.format(new Date());

		buf.append('&').append(ATParams.KEY.HL).append('=').append(URLEncoder.encode(date));
		
		outputLog("create URL string :" + buf.toString(),1);
	
		return buf.toString();
	}

	private boolean doRequest(String url){

		// create HTTP GET request
		boolean flag = false;
		HttpGet httpGet = new HttpGet(url);
		HttpResponse mResponse;
		// execute request
		try {
			mResponse = ATHttpManager.getHttpManager().execute(httpGet);

			// A null response counts as a failure. Any non-null response counts as sent, whatever
			// its status code.
			if (mResponse == null) {
				outputLog("ATXitiTag.RequestNoReponse(" + url + ")",1);
				return flag;
			} else {
				outputLog("ATXitiTag.RequestSent " + mResponse.getStatusLine().getStatusCode() + " url(" + url + ")",1);
				flag = true;
			}
		} catch (ClientProtocolException e) {
			outputLog("ClientProtocolException ATXitiTag.doRequest(" + url + ") !",e);
			return flag;
		} catch (IOException e) {
			outputLog("IOException ATXitiTag.doRequest(" + url + ") !",e);
			return flag;
		} finally {
			// abort runs on every path and releases the request's connection.
			httpGet.abort();
		}

		return flag;

	}

	
	 /* Save the request to the database */
    private void initDatabase(Context context) {
    	// initialise the database.
    	dbHelper = new ATDbHelper(context);
    }
    
    private void saveHit(String url) {
    	dbHelper.insertUrl(url);
    } 
    
    private void saveHit(ATTagOperation atoObj) { 	
    	// Only operations with a NULL id are inserted. Hits that already came from the database
    	// are never inserted again.
    	if (atoObj.getId() != ATTagOperation.NULL) {
    		return;
    	}
    	
    	ATParams mParams = atoObj.getParams();
    	if (mParams != null) {
    		// add offline network to the offline mode hit to send.
    		mParams.setNetwork(ATParams.Network.OFF_LINE); 
    		// build the complete url
    		atoObj.setUrl(buildUrl(mParams));
    	}
    	
    	// save url of request to the database
    	dbHelper.insertUrl(atoObj);
    }
    
    private void saveOfflineHit(ATTagOperation atoObj) {
    	// Data was saved according to the mode of persistence
    	if (offlinemode != OfflineMode.OfflineModeNever) {
    		outputLog("cannot connect 3G/EDGE or WIFI , Data have been saved",1);
    	
    		saveHit(atoObj);
    	}
    }
    
    private void deleteSingleHitsFromDatabase(int id) {
		// deleted after a successful delivery send
    	dbHelper.deleteUrl(id);
    } 
    
	private boolean sendHits(ATTagOperation atOpt) {
		final boolean request = doRequest(atOpt.getUrl());
		// A database row is deleted only after its request succeeds, so a failed hit stays queued.
		if (atOpt.getId() != ATTagOperation.NULL & request) {
			// delete data when send success.
			deleteSingleHitsFromDatabase(atOpt.getId());
		}
		return request;
	}  
    
    
    private void runSendOrSaveHits(ATTagOperation atOpt) {
    	final ATReachability.NetworkStatus mStatus = mReachability.currentReachbilityStatus();
		if (mStatus != ATReachability.NetworkStatus.NotReachable) {
			boolean emptyDb = true;
			// Stored hits are sent first, in the order getWaitTask returns them. Sending stops at
			// the first failure, so the remaining rows stay in the database.
			final ArrayList<ATTagOperation> mDbWaitQueue = dbHelper.getWaitTask();
			final Iterator<ATTagOperation> it = mDbWaitQueue.iterator();
			
			while (it.hasNext()) {

				if (!sendHits(it.next())) {
					// Interruption send when no network, need to save session local request
					emptyDb = false;
					break;
				}
			}
			// The current hit is sent only after the whole backlog has gone out. Otherwise it is
			// saved behind the backlog, which keeps hits in order.
			if (emptyDb) {	
				// If current operation is not an empty object then send it. Otherwise it will be deleted.
				if (!atOpt.isEmpty()) { 
					ATParams mParams = atOpt.getParams();
					
					if (mParams != null) {
						// According to the network status and mode to set network parameters 
						mParams.setNetwork(this.offlinemode, mStatus);
						atOpt.setUrl(buildUrl(mParams));
					}
					if (!sendHits(atOpt)) {
						// Failed to send the hit, save the current hit.
						saveOfflineHit(atOpt);
					}
				}
			} else {
				if (!atOpt.isEmpty()) {
					// If there are unsent related hits and current hit is not an empty object then save the hit
					saveOfflineHit(atOpt);
				}
			}

		} else if (!atOpt.isEmpty()) {
			// As above, an empty operation (sendNow) is not saved.
			saveOfflineHit(atOpt);
		}
		// The database is closed after every processed operation.
		dbHelper.close();
    }
    
    private void add(ATTagOperation atOpt) {
    	synchronized (mThingsToLoad) {
    		mThingsToLoad.add(0,atOpt);
		}

    	mAsyncLoader.execute(mPopStackRunnable);
    }
	
	/**
	 *  Time the offline caching enumeration
	 *  
	 */
	public enum OfflineMode {
		/**
		 * never saved
		 */
		OfflineModeNever,
		/**
		 * Saved when the hit cannot be sent.
		 */
		OfflineModeRequired,
		/**
		 * Save in any case	 
		 */
		OfflineModeAlways
	}

	public static final String LOG_TAG = "ATXITI";
	/**
	 * Output the content of some information
	 * @param msg
	 * @param flag
	 * 0 : for debug
	 * 1 : print URL
	 * 2 : exception
	 */
	public static void outputLog(String msg,int flag){
		if(flag==0){
			if(OPEN_DEBUG_URL){
				Log.d(LOG_TAG,"ATxiti Debug Info  :"+msg);
			}
		}else if(flag==1){
			if (OPEN_PRINT_URL) {
				Log.d(LOG_TAG, "ATxiti Url Info  :" + msg);
			}
		}else if(flag==2){
				Log.d(LOG_TAG,"ATxiti Exception :"+msg);
		}
	}
	
	public static void outputLog(String msg,Exception e){
		StringBuffer buff = new StringBuffer();
		buff.append("ATxiti Exception :");
		buff.append(msg);
		buff.append(" \t ");
		buff.append(" Erroe message :");
		buff.append(e.getMessage());
		Log.d(LOG_TAG,buff.toString());
	}

	/* Appends the timestamp in seconds, with its fractional part.
	 */
	public static void addTimestampUnix(StringBuilder sb, long timestamp) {
		// Integer milliseconds are converted to fractional seconds, e.g. 1500 becomes 1.5.
		double result = timestamp/1000.;
		long d = (long) result;
		sb.append(d);
		String afterZero = java.math.BigDecimal.valueOf(result - d).toPlainString();
		// The leading "0" of the fraction's string is dropped, so "0.5" is appended as ".5".
		sb.append(afterZero.length()>1?afterZero.substring(1)/*truncate 0*/:"");
	}
}
