/*
 * Gives static, content-only access to the shared tag controller ETagCtrl. Creating a tag,
 * changing its serial in blocking or non-blocking form, and the three lifecycle events are passed
 * straight to ETagCtrl along with the content type. Level, hit and serial calls instead check the
 * controller and their arguments here, fetch the tag through getContentTag, which also checks its
 * type, and then call the ECntTag directly. Every method except getContentTag is static
 * synchronized, so each call holds the ECntTagCtrl class lock for its whole run; that lock is not
 * ETagCtrl's class lock.
 */
package evdevio.estat.tags.android.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import evdevio.estat.tags.android.common.EDefines;
import evdevio.estat.tags.android.common.ETag;
import evdevio.estat.tags.android.common.ETagCtrl;
import evdevio.estat.tags.android.exceptions.EChecker;
import evdevio.estat.tags.android.exceptions.EInvalidTagTypeException;
import evdevio.estat.tags.android.exceptions.ENullException;
import evdevio.estat.tags.android.exceptions.ENullOrEmptyException;
import evdevio.estat.tags.android.exceptions.ESameSerialException;
import evdevio.estat.tags.android.exceptions.EUnexistingTagIDException;
import evdevio.estat.tags.android.exceptions.EUninitializedTagCtrlException;

public class ECntTagCtrl extends ETagCtrl {
	
	
	//--------------------------------------------------------------------------------------------------------------//
	//																												//
	//										STATIC ACCESS : Blocking												//
	// 																												//
	//--------------------------------------------------------------------------------------------------------------//	
		
	public static final synchronized Intent createSync(String serial)
		throws EUninitializedTagCtrlException, ENullOrEmptyException {
		
		// Each static entry point is synchronized on ECntTagCtrl and passes the content type, so
		// it acts only on content tags.
		return ETagCtrl.createSync(serial, EDefines.cTypeContent);
	}
	
	
	/**
	 * Blocking, like createSync, and returns the Intent that ETagCtrl.changeSerialSync produces;
	 * every declared exception can only come from that single call.
	 */
	public static final synchronized Intent changeSerialSync(String tagID, String newSerial)
		throws EUninitializedTagCtrlException, ENullOrEmptyException, EUnexistingTagIDException, 
		EInvalidTagTypeException, ESameSerialException { 
		
		return ETagCtrl.changeSerialSync(tagID, EDefines.cTypeContent, newSerial);
	}


	//--------------------------------------------------------------------------------------------------------------//
	//																												//
	//										 STATIC ACCESS : Non blocking											//
	// 																												//
	//--------------------------------------------------------------------------------------------------------------//
		
	public static final synchronized String createAsync(String serial)
		throws EUninitializedTagCtrlException, ENullOrEmptyException {
		
		// Unlike createSync, the result here is a String rather than an Intent.
		return ETagCtrl.createAsync(serial, EDefines.cTypeContent);
	}
	
	
	public static final synchronized void changeSerialAsync (String tagID, String newSerial)
		throws EUninitializedTagCtrlException, ENullOrEmptyException, EUnexistingTagIDException, 
		EInvalidTagTypeException, ESameSerialException { 
		
		// Nothing is returned to the caller, unlike the Intent from changeSerialSync.
		ETagCtrl.changeSerialAsync(tagID, EDefines.cTypeContent, newSerial);
	}

	
	//--------------------------------------------------------------------------------------------------------------//
	//																												//
	//										 STATIC ACCESS : Common functions (Sync and async)						//
	// 																												//
	//--------------------------------------------------------------------------------------------------------------//	
	
	static protected final ECntTag getContentTag(String tagID) 
		throws EUnexistingTagIDException, EInvalidTagTypeException {
			
		// Looks the tag up and checks that it has the content type before the cast below. Otherwise an ID
		// that belongs to another tag type would throw ClassCastException instead of
		// EInvalidTagTypeException.
		ETag tag = ETagCtrl.getTag(tagID);
		
		EChecker.checkTagType(tag, EDefines.cTypeContent);
		
		// This method is not synchronized and checks neither init nor the ID; the public callers
		// in this class do both first, and ECntTagTesting reaches it through package access.
		return (ECntTag) tag;
	}
	
	
	
	/**
	 * The four level setters share one order. checkInit comes first, so an uninitialized
	 * controller reports EUninitializedTagCtrlException even when the ID is also bad. The ID and
	 * value checks follow, and only then the lookup, so bad arguments never reach the tag.
	 */
	public static final synchronized void setClassLevel(String tagID, String classLevel) 
		throws EUninitializedTagCtrlException, ENullOrEmptyException, ENullException, 
		EUnexistingTagIDException, EInvalidTagTypeException {
		
		ETagCtrl.checkInit();
		
		EChecker.checkNullOrEmpty(tagID, "Tag ID");
		// The level goes through checkNull, while the ID goes through checkNullOrEmpty;
		// ECntTagData.reset itself stores empty strings as levels.
		EChecker.checkNull(classLevel, "Class level");
		
		ECntTag tag = getContentTag(tagID);
		
		// This only changes the tag's ECntTagData field; nothing is sent until sendHit is called
		// for the tag.
		tag.setClassLevel(classLevel);
	}


	/**
	 * Same checks and order as setClassLevel, for the page level.
	 */
	public static final synchronized void setPageLevel(String tagID, String pageLevel) 
		throws EUninitializedTagCtrlException, ENullOrEmptyException, ENullException, 
		EUnexistingTagIDException, EInvalidTagTypeException {

		ETagCtrl.checkInit();
		
		EChecker.checkNullOrEmpty(tagID, "Tag ID");
		EChecker.checkNull(pageLevel, "Page level");
		
		ECntTag tag = getContentTag(tagID);
		
		tag.setPageLevel(pageLevel);
	}
	
	
	public static final synchronized void setLevel3(String tagID, String level3)
		throws EUninitializedTagCtrlException, ENullOrEmptyException, ENullException, 
		EUnexistingTagIDException, EInvalidTagTypeException {
		
		ETagCtrl.checkInit();
		
		EChecker.checkNullOrEmpty(tagID, "Tag ID");
		EChecker.checkNull(level3, "Level 3");
		
		ECntTag tag = getContentTag(tagID);

		tag.setLevel3(level3);
	}
	
	
	public static final synchronized void setLevel4(String tagID, String level4) 
		throws EUninitializedTagCtrlException, ENullOrEmptyException, ENullException, 
		EUnexistingTagIDException, EInvalidTagTypeException {

		ETagCtrl.checkInit();
		
		EChecker.checkNullOrEmpty(tagID, "Tag ID");
		EChecker.checkNull(level4, "Level 4");
		
		ECntTag tag = getContentTag(tagID);
		
		tag.setLevel4(level4);
	}
		
		
	/**
	 * The getters run the same checks without a value check. The result is whatever ECntTagData
	 * holds: an empty string after reset, or the restored value, which is null when the saved
	 * bundle lacked the key.
	 */
	public static final synchronized String getClassLevel(String tagID) 
		throws EUninitializedTagCtrlException, ENullOrEmptyException, EUnexistingTagIDException, 
		EInvalidTagTypeException {

		ETagCtrl.checkInit();
		
		EChecker.checkNullOrEmpty(tagID, "Tag ID");

		ECntTag tag = getContentTag(tagID);
		
		return tag.getClassLevel();
	}
	
	
	public static final synchronized String getPageLevel(String tagID) 
		throws EUninitializedTagCtrlException, ENullOrEmptyException, EUnexistingTagIDException, 
		EInvalidTagTypeException {

		ETagCtrl.checkInit();
		
		EChecker.checkNullOrEmpty(tagID, "Tag ID");

		ECntTag tag = getContentTag(tagID);
		
		return tag.getPageLevel();
	}
	
	
	public static final synchronized String getLevel3(String tagID)
		throws EUninitializedTagCtrlException, ENullOrEmptyException, EUnexistingTagIDException, 
		EInvalidTagTypeException {

		ETagCtrl.checkInit();
		
		EChecker.checkNullOrEmpty(tagID, "Tag ID");

		ECntTag tag = getContentTag(tagID);

		return tag.getLevel3();
	}
	
	
	public static final synchronized String getLevel4(String tagID) 
		throws EUninitializedTagCtrlException, ENullOrEmptyException, EUnexistingTagIDException, 
		EInvalidTagTypeException {

		ETagCtrl.checkInit();

		EChecker.checkNullOrEmpty(tagID, "Tag ID");

		ECntTag tag = getContentTag(tagID);
		
		return tag.getLevel4();
	}
	
	
	/**
	 * Levels set earlier through the setters stay in the tag's data until changed; ECntTagTesting
	 * sets all four right before calling this.
	 */
	public static final synchronized void sendHit(String tagID) 
		throws EUninitializedTagCtrlException, ENullOrEmptyException, EUnexistingTagIDException, 
		EInvalidTagTypeException {
		
		ETagCtrl.checkInit();
		
		EChecker.checkNullOrEmpty(tagID, "Tag ID");
		
		ECntTag tag = getContentTag(tagID);
		
		tag.sendHit();
	}
	
	
	/**
	 * getSerial is inherited from the base ETag, yet the lookup still requires a content tag, so
	 * an ID of another type fails with EInvalidTagTypeException.
	 */
	public static final synchronized String getSerial(String tagID) 
		throws EUninitializedTagCtrlException, ENullOrEmptyException, EUnexistingTagIDException, 
		EInvalidTagTypeException {
		
		ETagCtrl.checkInit();
		
		EChecker.checkNullOrEmpty(tagID, "Tag ID");
		
		ECntTag tag = getContentTag(tagID);
		
		return tag.getSerial();
	}
	
	
	
	//--------------------------------------------------------------------------------------------------------------//
	//																												//
	//												STATIC : LIFECYCLE FUNCTIONS									//
	//																												//
	//--------------------------------------------------------------------------------------------------------------//
		
	
	public static final synchronized void onDestroy(final String tagID) 
		throws EUninitializedTagCtrlException, ENullOrEmptyException, EUnexistingTagIDException, 
		EInvalidTagTypeException {
			
		// The lifecycle calls delegate with the content type, and the base controller applies its
		// checks there.
		ETagCtrl.onDestroy(tagID, EDefines.cTypeContent);
	}
	
	
	/**
	 * Takes a Context, which the other lifecycle calls do not, and its throws clause omits
	 * EUninitializedTagCtrlException and EUnexistingTagIDException.
	 */
	public static final synchronized void onRestoreInstanceState(Context ctx, final String tagID, Bundle savedState) 
		throws ENullOrEmptyException, ENullException, EInvalidTagTypeException {
		
		ETagCtrl.onRestoreInstanceState(ctx, tagID, EDefines.cTypeContent, savedState);
	}
	
	
	public static final synchronized void onSaveInstanceState(String tagID, Bundle outState) 
		throws EUninitializedTagCtrlException, ENullOrEmptyException, ENullException, EUnexistingTagIDException, 
		EInvalidTagTypeException {
		
		ETagCtrl.onSaveInstanceState(tagID, EDefines.cTypeContent, outState);
	}
	
	
}
