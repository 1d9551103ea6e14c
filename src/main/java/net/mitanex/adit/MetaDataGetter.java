/*
 * Builds the ad server's inventory request from a map of query parameters and turns the JSON reply
 * into calls on AditViewCallBack. The constructor seeds the fixed and device parameters, and the
 * setters add targeting values after a length check. The setters must run before getInventory,
 * which builds the URL once and fetches it on a background task. RequestHTTPURL then calls
 * dataReceived, which reads the stream into a string, parses it and walks it with parseBanner,
 * pushing each known field to the callback. It then signals bannerDataReceived, or
 * bannerDataReceptionFailed on a null stream, no banner or bad JSON.
 */
package net.mitanex.adit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class MetaDataGetter implements RequestHTTPURLCallBack {
	
	public HashMap<String, String> getInventoryParameters = new HashMap<String, String>();
	AditViewCallBack aditViewCallback;

    public MetaDataGetter(AditViewCallBack aditViewCallback, String siteId, String mobileUserAgent, String udid,
			String maxWidth, String maxHeight) {
		this.aditViewCallback = aditViewCallback;
		initializeGetInventoryParameters(siteId, mobileUserAgent, udid, maxWidth, maxHeight);
	}

	// turns the map's "{k=v, k=v}" form into a query string
	public String generateGetInventoryRequest(){
		// For example, a map printing as "{a=1, b=2}" yields ADIT_SERVER + "a=1&b=2", with values
		// inserted as stored. HashMap order means the parameter order is not fixed.
		return AditConstant.ADIT_SERVER + getInventoryParameters.toString().replace(", ", "&").replace("{", "").replace("}", "");
	}
	
	public void getInventory(){
		// A new task is created per request, since an AsyncTask runs only once. The reply comes
		// back through dataReceived.
		RequestHTTPURL rhu = new RequestHTTPURL(this);
		rhu.execute(this.generateGetInventoryRequest());
	}

	public void initializeGetInventoryParameters(String siteId, String mobileUserAgent, String udid, String maxWidth, String maxHeight){
    	getInventoryParameters.put(AditConstant.INVENTORY_PAGE_ID, siteId);
    	getInventoryParameters.put(AditConstant.INVENTORY_IP, "NULL");
    	getInventoryParameters.put(AditConstant.INVENTORY_OUTPUT_FORMAT, "json");
    	getInventoryParameters.put(AditConstant.INVENTORY_REGISTER_STATS, "1");
    	getInventoryParameters.put(AditConstant.INVENTORY_BANNER_FORMAT, "auto");
    	getInventoryParameters.put(AditConstant.INVENTORY_USER_AGENT, mobileUserAgent);
    	getInventoryParameters.put(AditConstant.INVENTORY_UDID, udid);
    	getInventoryParameters.put(AditConstant.INVENTORY_SDK_VERSION, AditConstant.ADIT_SDK_VERSION);
    	getInventoryParameters.put(AditConstant.INVENTORY_BANNER_WIDTH, maxWidth);
    	// Height is optional: a null or empty value leaves its key out, while width is always put.
    	if(!isEmpty(maxHeight))
    		getInventoryParameters.put(AditConstant.INVENTORY_BANNER_HEIGHT, maxHeight);
    }
	
	public final void setGender(AditConstant.Gender gender){
		// MAN sends "1", WOMAN sends "2" and any other value sends "0". A null gender throws
		// NullPointerException at the switch.
		switch(gender){
		case MAN: getInventoryParameters.put(AditConstant.INVENTORY_GENDER, "1");
		break;
		case WOMAN: getInventoryParameters.put(AditConstant.INVENTORY_GENDER, "2");
		break;
		default: getInventoryParameters.put(AditConstant.INVENTORY_GENDER, "0");
		break;
		}
	}
	
	public final void setLocationParameters(String latitude, String longitude, String locationAccuracy){
		// All three values must be non-empty. Otherwise none is stored and any earlier values
		// stay.
		if(!isEmpty(latitude) && !isEmpty(longitude)  && !isEmpty(locationAccuracy)){
			getInventoryParameters.put(AditConstant.INVENTORY_LATITUDE, latitude);
			getInventoryParameters.put(AditConstant.INVENTORY_LONGITUDE, longitude);
			getInventoryParameters.put(AditConstant.INVENTORY_ACCURACY, locationAccuracy);	
		}
	}

	public final void setAge(String age){
		if(isValidAge(age))
			getInventoryParameters.put(AditConstant.INVENTORY_AGE, age);
	}

	final boolean getBoolean(String object) {
		// "true" in any case, or "1", gives true. Anything else, including null or "0", gives
		// false.
		return ("true".equalsIgnoreCase(object) || "1".equals(object)) ? true : false;
	}

	boolean isEmpty(String x){
		return x == null || x.length() <= 0;
	}
	
	/**
	 * These checks look only at length. Age and area allow up to 3 characters, so "42" passes and
	 * "1000" fails. Birth date needs exactly 8 characters. Country and language allow up to 2, so
	 * "fr" passes and "fra" fails.
	 */
	public boolean isValidAge(String age) {
		return isEmpty(age) ? false : age.length() <= 3;
	}

	public final void setArea(String area){
		if(isValidArea(area))
			getInventoryParameters.put(AditConstant.INVENTORY_AREA, area);
	}

	public boolean isValidArea(String area) {
		return isEmpty(area) ? false : area.length() <= 3;
	}

	public final void setBirthDate(String birthDate){
		if(isValidBirthDate(birthDate))
			getInventoryParameters.put(AditConstant.INVENTORY_BIRTH_DATE, birthDate);
	}

	public boolean isValidBirthDate(String birthDate) {
		return isEmpty(birthDate) ? false : birthDate.length() == 8;
	}

	public final void setCountry(String country){
		if(isValidCountry(country))
			getInventoryParameters.put(AditConstant.INVENTORY_COUNTRY, country);
	}

	public boolean isValidCountry(String country) {
		return isEmpty(country) ? false : country.length() <= 2;
	}

	public final void setLanguage(String lang){
		if(isValidLanguage(lang))
			getInventoryParameters.put(AditConstant.INVENTORY_LANGUAGE, lang);
	}

	public boolean isValidLanguage(String language) {
		return isEmpty(language) ? false : language.length() <= 2;
	}

	/**
	 * Overwrites the constructor's size, and puts a height even when the constructor skipped it.
	 */
	public final void setMeasure(int maxWidth, int maxHeight){
		getInventoryParameters.put(AditConstant.INVENTORY_BANNER_WIDTH, Integer.toString(maxWidth));
		getInventoryParameters.put(AditConstant.INVENTORY_BANNER_HEIGHT, Integer.toString(maxHeight));	
	}

	public void dataReceptionFailed(){
		if(aditViewCallback!=null)
			this.aditViewCallback.bannerDataReceptionFailed();
	}	
	
	public void dataReceived(InputStream inputStreamResult) {
		String result = inputStreamToString(inputStreamResult);		
		// RequestHTTPURL passes a null stream after any connection failure.
		if(result==null){
			AditLogger.printLog("Error - response from server is empty");
			this.aditViewCallback.bannerDataReceptionFailed();
		}
		else{
			JSONObject bannerInfo;
			try {
				bannerInfo = new JSONObject(result);
				AditLogger.printLog("Banner info: " + bannerInfo.toString());	
				// A banner list holding JSON null prints as "null" and means there is no banner. A
				// missing key throws JSONException and ends in the catch below.
				if("null".equals(bannerInfo.getString(AditConstant.BANNER_LIST))){
					AditLogger.printLog("Error - No banner to display");
					this.aditViewCallback.bannerDataReceptionFailed();
					return;
				}
				else{
					parseBanner(bannerInfo);
				}
			}catch (JSONException e) {
				AditLogger.printLog("Error - could not read JSON" + e);
				this.aditViewCallback.bannerDataReceptionFailed();
				// Each failure branch returns, so bannerDataReceived below does not also fire.
				return;
			}
			this.aditViewCallback.bannerDataReceived();			
		}	
	}

	/**
	 * Walks the object recursively. The banner list key descends into the list's first element,
	 * and the banner key descends into its JSON content. Each known setting key calls the matching
	 * setter, and other keys are ignored. A value of the wrong type makes getInt, getLong or
	 * getDouble throw JSONException, which dataReceived turns into a failure.
	 */
	public void parseBanner(JSONObject jsonObject) throws JSONException{
		if(jsonObject!=null){
			Iterator<?> it = jsonObject.keys();
		    while(it.hasNext()){
		        String key = (String)it.next();
		        if(key.equals(AditConstant.BANNER_LIST)){
		        	// Only element 0 is used, and an empty array throws JSONException.
		        	parseBanner(jsonObject.getJSONArray(key).getJSONObject(0));
		        }
		        else if(key.equals(AditConstant.BANNER)){
		        	// Reading the value with getString and reparsing it accepts the banner either
		        	// as a nested object or as a string holding JSON.
		        	parseBanner(new JSONObject(jsonObject.getString(key)));
		        }
		        else if(key.equals(AditConstant.BANNER_FORMAT)){
		        	this.aditViewCallback.setFormat(jsonObject.getString(key));
		        }
		        else if (key.equals(AditConstant.BANNER_URL_CONTENT)){
		        	this.aditViewCallback.setBannerURL(jsonObject.getString(key));
		        }
		        else if (key.equals(AditConstant.BANNER_REDIRECTION_URL)){
		        	this.aditViewCallback.setRedirectionURL(jsonObject.getString(key));
		        }
		        else if (key.equals(AditConstant.BANNER_FULL_BANNER_TIMER_DELAY)){
		        	this.aditViewCallback.setFullBannerDelay(jsonObject.getInt(key));
		        }
		        else if (key.equals(AditConstant.BANNER_VIDEO_SKIP_BUTTON_DELAY)){
		        	this.aditViewCallback.setDelayBeforeSkipButton(jsonObject.getLong(key));
		        }
		        else if (key.equals(AditConstant.BANNER_MOVIE_VOLUME)){
		        	this.aditViewCallback.setMovieVolume(jsonObject.getDouble(key));
		        }
		        else if (key.equals(AditConstant.BANNER_SHOW_IN_APP)){
		        	this.aditViewCallback.setShowURLInApp(getBoolean(jsonObject.getString(key)));
		        }
		        else if (key.equals(AditConstant.BANNER_ALERT_BEFORE_SHOW_AD)){
		        	this.aditViewCallback.setAlertBeforeShowAd(getBoolean(jsonObject.getString(key)));
		        }
		    }
		}
		else{
			AditLogger.printLog("Error - jsonObject received is null");
			this.aditViewCallback.bannerDataReceptionFailed();
		}
	}
	
	public String inputStreamToString(InputStream is) {
		if(is == null)
			return null;
		// Lines are appended with no separator, so line breaks are dropped. The reader uses an
		// 8192-character buffer and the platform default charset.
		BufferedReader rd = new BufferedReader(new InputStreamReader(is),8192);
		String line;
		StringBuilder sb = new StringBuilder();
		try {
			while ((line = rd.readLine()) != null){
				sb.append(line);
			}	
		} catch (IOException e) {
			// The text read so far is still returned after this.
			AditLogger.printLog("Error - readStream error " + e);
			if(this.aditViewCallback!=null)
				this.aditViewCallback.bannerDataReceptionFailed();
		}
		String result = sb.toString();
		return result;
	}
}
