/*
 * Gathers device and app details once, when the object is built, and holds them as key/value pairs
 * that are later written as "&key=value" URL text. Locale, model, OS version, app version and a
 * client id are each read in their own try block, so a failure there only leaves that one key out.
 * Each value goes through removeSpaces, which strips spaces and lowercases it. The client id is
 * the MD5 hex of the Android ID.
 */
package com.at;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class ATPhoneInformation extends HashMap<String, String>{
	
	private static final String LOG_TAG = "AT";

	public ATPhoneInformation(Context context) {
		init(context);
	}
	
	/*
	 * 
	 * Define all constant elements
	 * Define all elements available from the system
	 * 
	 */
	private void init(Context context){
		PackageManager pm = context.getPackageManager();
		PackageInfo pkgInfo = null;

		String pmName = context.getPackageName();
		ContentResolver cr = context.getContentResolver();
		
		try {
			// Device localisation
			put(ATParams.KEY.LNG, removeSpaces(Locale.getDefault().toString()));
		} catch (Throwable e) {
			Log.d(LOG_TAG ,"PhoneInformation() Unable to get Locale");
		}
		
		try {
			// Device model
			put(ATParams.KEY.MDL, removeSpaces(android.os.Build.MODEL));				
		} catch (Throwable e) {
			Log.d(LOG_TAG ,"PhoneInformation() Unable to get Model");
		}
		
		try {
			// Operating system version 
			put(ATParams.KEY.OS,removeSpaces("[android]-[" + Build.VERSION.RELEASE + "]"));
		} catch (Throwable e) {
			Log.d(LOG_TAG ,"PhoneInformation() Unable to get os version");
		}
		
		try {
			// Application version name
			pkgInfo = pm.getPackageInfo(pmName, 0);		
			put(ATParams.KEY.APVR, "[" + removeSpaces(pkgInfo.versionName) + "]");			
		} catch (Throwable e) {
			Log.d(LOG_TAG ,"PhoneInformation() Unable to get application version");
		}			
		
		try {
			// Generate Device Id from the hash of ANDROID ID 
			put(ATParams.KEY.IDCLIENT, md5Hash(removeSpaces(Settings.System.getString(cr, Settings.Secure.ANDROID_ID))));	
		} catch (Throwable e) {
			Log.d(LOG_TAG ,"PhoneInformation() Unable to get client id");
		}			

		StringBuilder mfmbSb = new StringBuilder();
		// The replaceAll drops every non-word character and underscores before lowercasing, so a
		// model "Moto G (5)" becomes "[motog5]".
		mfmbSb.append('[').
		append(removeSpaces(android.os.Build.BRAND.replaceAll("(\\W)|(_)", ""))).
		append(']').
		append('-').
		append('[').
		append(removeSpaces(android.os.Build.MODEL.replaceAll("(\\W)|(_)", ""))).
		append(']');
		
		put(ATParams.KEY.MFMD, mfmbSb.toString());

	}
	
	/*
	 *  parse the input string to obtain the md5 format
	 */
	private String md5Hash(String str){
		MessageDigest m = null;
		String ret = null;
		try {
			m = MessageDigest.getInstance("MD5");
			m.update(str.getBytes(), 0, str.length());			
			// Signum 1 keeps the digest positive. toString(16) adds no leading zeros, so the hex
			// can be shorter than 32 characters.
			ret = new BigInteger(1, m.digest()).toString(16);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/*
	 * Delete spaces character and became lower case character
	 */
	private String removeSpaces(String in){
		String s = in;
		// Null or empty input is returned unchanged.
		if (s != null && !"".equals(s)) {
			// Spaces are only delimiters, so "en US" comes back as "enus".
			StringTokenizer st = new StringTokenizer(s , " " , false);
			StringBuffer t = new StringBuffer(); 
			while (st.hasMoreElements()){
				t.append(st.nextElement());
			}
			s = t.toString().toLowerCase();
		}
		return s;
	}
	
	
	/*
	 * Convert PhoneInformation Map  to String format
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		Set<Map.Entry<String, String>> entrySet = entrySet();
		Iterator<Map.Entry<String, String>> iter = entrySet.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String key = entry.getKey(), val = entry.getValue();
			// Null or empty values are skipped. Pairs come out in HashMap iteration order, not in
			// the order they were put.
			if(!TextUtils.isEmpty(val)){
				sb.append("&").append(key).append("=").append(val);
			}
		}
		return sb.toString();
	}

}
