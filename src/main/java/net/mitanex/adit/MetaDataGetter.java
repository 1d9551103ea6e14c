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
		return AditConstant.ADIT_SERVER + getInventoryParameters.toString().replace(", ", "&").replace("{", "").replace("}", "");
	}
	
	public void getInventory(){
		RequestHTTPURL rhu = new RequestHTTPURL(this);
		rhu.execute(this.generateGetInventoryRequest());
	}

	public void initializeGetInventoryParameters(String siteId, String mobileUserAgent, String udid, String maxWidth, String maxHeight){
    	getInventoryParameters.put("page_id", siteId);
    	getInventoryParameters.put("ip", "NULL");
    	getInventoryParameters.put("output", "json");
    	getInventoryParameters.put("register_stats", "1");
    	getInventoryParameters.put("banner_format", "auto");
    	getInventoryParameters.put("mob_ua", mobileUserAgent);
    	getInventoryParameters.put("udid", udid);
    	getInventoryParameters.put("sdkv_android", "1.0.1");
    	getInventoryParameters.put("banner_width", maxWidth);
    	if(!isEmpty(maxHeight))
    		getInventoryParameters.put("banner_height", maxHeight);
    }
	
	public final void setGender(AditConstant.Gender gender){
		switch(gender){
		case MAN: getInventoryParameters.put("gender", "1");
		break;
		case WOMAN: getInventoryParameters.put("gender", "2");
		break;
		default: getInventoryParameters.put("gender", "0");
		break;
		}
	}
	
	public final void setLocationParameters(String latitude, String longitude, String locationAccuracy){
		if(!isEmpty(latitude) && !isEmpty(longitude)  && !isEmpty(locationAccuracy)){
			getInventoryParameters.put("lat", latitude);
			getInventoryParameters.put("long", longitude);
			getInventoryParameters.put("accuracy", locationAccuracy);	
		}
	}

	public final void setAge(String age){
		if(isValidAge(age))
			getInventoryParameters.put("age", age);
	}

	final boolean getBoolean(String object) {
		return ("true".equalsIgnoreCase(object) || "1".equals(object)) ? true : false;
	}

	boolean isEmpty(String x){
		return x == null || x.length() <= 0;
	}
	
	public boolean isValidAge(String age) {
		return isEmpty(age) ? false : age.length() <= 3;
	}

	public final void setArea(String area){
		if(isValidArea(area))
			getInventoryParameters.put("area", area);
	}

	public boolean isValidArea(String area) {
		return isEmpty(area) ? false : area.length() <= 3;
	}

	public final void setBirthDate(String birthDate){
		if(isValidBirthDate(birthDate))
			getInventoryParameters.put("bornon", birthDate);
	}

	public boolean isValidBirthDate(String birthDate) {
		return isEmpty(birthDate) ? false : birthDate.length() == 8;
	}

	public final void setCountry(String country){
		if(isValidCountry(country))
			getInventoryParameters.put("country", country);
	}

	public boolean isValidCountry(String country) {
		return isEmpty(country) ? false : country.length() <= 2;
	}

	public final void setLanguage(String lang){
		if(isValidLanguage(lang))
			getInventoryParameters.put("lang", lang);
	}

	public boolean isValidLanguage(String language) {
		return isEmpty(language) ? false : language.length() <= 2;
	}

	public final void setMeasure(int maxWidth, int maxHeight){
		getInventoryParameters.put("banner_width", Integer.toString(maxWidth));
		getInventoryParameters.put("banner_height", Integer.toString(maxHeight));	
	}

	public void dataReceptionFailed(){
		if(aditViewCallback!=null)
			this.aditViewCallback.bannerDataReceptionFailded();
	}	
	
	public void dataReceived(InputStream inputStreamResult) {
		String result = inputStreamToString(inputStreamResult);		
		if(result==null){
			AditLogger.printLog("Error - response from server is empty");
			this.aditViewCallback.bannerDataReceptionFailded();
		}
		else{
			JSONObject bannerInfo;
			try {
				bannerInfo = new JSONObject(result);
				AditLogger.printLog("Banner info: " + bannerInfo.toString());	
				if("null".equals(bannerInfo.getString("bannerList"))){
					AditLogger.printLog("Error - No banner to display");
					this.aditViewCallback.bannerDataReceptionFailded();
					return;
				}
				else{
					parseBanner(bannerInfo);
				}
			}catch (JSONException e) {
				AditLogger.printLog("Error - could not read JSON" + e);
				this.aditViewCallback.bannerDataReceptionFailded();
				return;
			}
			this.aditViewCallback.bannerDataReceived();			
		}	
	}

	public void parseBanner(JSONObject jsonObject) throws JSONException{
		if(jsonObject!=null){
			Iterator<?> it = jsonObject.keys();
		    while(it.hasNext()){
		        String key = (String)it.next();
		        if(key.equals("bannerList")){
		        	parseBanner(jsonObject.getJSONArray(key).getJSONObject(0));
		        }
		        else if(key.equals("banner")){
		        	parseBanner(new JSONObject(jsonObject.getString(key)));
		        }
		        else if(key.equals("format")){
		        	this.aditViewCallback.setFormat(jsonObject.getString(key));
		        }
		        else if (key.equals("bannerUrl")){
		        	this.aditViewCallback.setBannerURL(jsonObject.getString(key));
		        }
		        else if (key.equals("redirectionUrl")){
		        	this.aditViewCallback.setRedirectionURL(jsonObject.getString(key));
		        }
		        else if (key.equals("fullbannerdelaytimer")){
		        	this.aditViewCallback.setFullBannerDelay(jsonObject.getInt(key));
		        }
		        else if (key.equals("delaybeforeshowmovieskipbutton")){
		        	this.aditViewCallback.setDelayBeforeSkipButton(jsonObject.getLong(key));
		        }
		        else if (key.equals("movievolume")){
		        	this.aditViewCallback.setMovieVolume(jsonObject.getDouble(key));
		        }
		        else if (key.equals("showurlinapp")){
		        	this.aditViewCallback.setShowURLInApp(getBoolean(jsonObject.getString(key)));
		        }
		        else if (key.equals("alertbeforeshowad")){
		        	this.aditViewCallback.setAlertBeforeShowAd(getBoolean(jsonObject.getString(key)));
		        }
		    }
		}
		else{
			AditLogger.printLog("Error - jsonObject received is null");
			this.aditViewCallback.bannerDataReceptionFailded();
		}
	}
	
	public String inputStreamToString(InputStream is) {
		if(is == null)
			return null;
		BufferedReader rd = new BufferedReader(new InputStreamReader(is),8192);
		String line;
		StringBuilder sb = new StringBuilder();
		try {
			while ((line = rd.readLine()) != null){
				sb.append(line);
			}	
		} catch (IOException e) {
			AditLogger.printLog("Error - readStream error " + e);
			if(this.aditViewCallback!=null)
				this.aditViewCallback.bannerDataReceptionFailded();
		}
		String result = sb.toString();
		return result;
	}
}
