/*
 * Drives one content tag for manual testing and reports results in Toasts. The constructor
 * initializes ETagCtrl for a package, registers a receiver for ESTAT_TESTING broadcasts and, on a
 * fresh start, creates a tag with serialFull and enables testing on it. setFullRights and
 * setRestrictedRights switch the tag between the two serials, and sendHit sets the four levels to
 * the expected constants before sending. The receiver acts only on broadcasts for this tag's ID
 * and shows set-serial and send-hit results. The host must forward its save, restore and destroy
 * callbacks, and onDestroy unregisters the receiver, so nothing is shown after it.
 */
package evdevio.estat.tags.android.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import evdevio.estat.tags.android.common.EDefines;
import evdevio.estat.tags.android.common.ETagCtrl;
import evdevio.estat.tags.android.exceptions.EInvalidTagTypeException;
import evdevio.estat.tags.android.exceptions.ENullException;
import evdevio.estat.tags.android.exceptions.ENullOrEmptyException;
import evdevio.estat.tags.android.exceptions.ESameSerialException;
import evdevio.estat.tags.android.exceptions.EUnexistingTagIDException;
import evdevio.estat.tags.android.exceptions.EUninitializedTagCtrlException;

public class ECntTagTesting {

	// Expected configuration
	public static final int		expectedRights						= 4;
	public static final String	expectedHost						= "http://tags.example/m/web/";
	public static final int		expectedHitSendPolicy				= 1;
	public static final String 	expectedUDID						= "000000000000000";
	public static final int		expectedDisplayWidth				= 320;
	public static final int		expectedDisplayHeight				= 480;
	public static final int		expectedDisplayDepth				= 32;
	public static final int		expectedOSVersion					= 8;
	public static final String	expectedConnectivity				= "gsm";
	
	// Tag content
	public static final String	expectedClassLevel					= "classLevel";
	public static final String	expectedPageLevel					= "pageLevel";
	public static final String	expectedLevel3						= "level3";
	public static final String	expectedLevel4						= "level4";
	
	// Expected Http params
	public static final int		expectedHttpGetBlockingResult		= 200;
	public static final String	expectedHttpResponse				= "Not Found";
	
	/**
	 * The tag is created with serialFull, so calling setFullRights right after creation passes the
	 * serial the tag already has.
	 */
	public static final String	serialFull							= "0123";
	public static final String	serialRestricted					= "1234";
	
	private Context mCtx;
	/**
	 * Left null after a restart until onRestoreInstanceState reads it back, because the
	 * constructor creates a tag only when savedState is null.
	 */
	private String 	mCntTagID;
	
	public ECntTagTesting(Context ctx, String pkg, Bundle savedState) 
		throws	ENullException, ENullOrEmptyException, EUninitializedTagCtrlException, PackageManager.NameNotFoundException,
				EUnexistingTagIDException, EInvalidTagTypeException
	{
		mCtx = ctx;
		ETagCtrl.initialize(ctx, pkg);
		
		// The receiver is registered once the controller is ready, before the tag exists so that
		// results from createSync cannot be missed. It must be unregistered in onDestroy or the
		// context leaks it.
		mCtx.registerReceiver(mTestingReceiver, new IntentFilter(EDefines.ESTAT_TESTING));
		
		if(savedState == null) {
			Intent i = ECntTagCtrl.createSync(serialFull);
			// createSync reports the new ID under the extra key cKeyTagID, "TagID" with those
			// capitals. This is not the "tagID" key that the save and restore methods below use.
			mCntTagID = i.getExtras().getString(EDefines.cKeyTagID);
			// createSync is blocking, so the ID it reported can be looked up right away; package
			// access makes getContentTag reachable here.
			ECntTagCtrl.getContentTag(mCntTagID).setTestingEnabled(true);
		}
	}
	
	public void setFullRights() 
		throws	ENullOrEmptyException, EUninitializedTagCtrlException, EInvalidTagTypeException, 
				EUnexistingTagIDException, ESameSerialException {
					
				// The receiver's cOpSetSerial case is where a set-serial outcome for this tag is
				// shown.
				ECntTagCtrl.changeSerialAsync(mCntTagID, serialFull);
	}
	
	public void setRestrictedRights() 
		throws	ENullOrEmptyException, EUninitializedTagCtrlException, EInvalidTagTypeException, 
				EUnexistingTagIDException, ESameSerialException {
					
				ECntTagCtrl.changeSerialAsync(mCntTagID, serialRestricted);
	}
	
	public void sendHit()
			throws EUninitializedTagCtrlException, ENullOrEmptyException, ENullException, 
				EUnexistingTagIDException, EInvalidTagTypeException
	{
		// Each setter is a separate synchronized call, so another thread can change a level
		// between these calls and sendHit.
		ECntTagCtrl.setClassLevel(mCntTagID, expectedClassLevel);
		ECntTagCtrl.setPageLevel(mCntTagID, expectedPageLevel);
		ECntTagCtrl.setLevel3(mCntTagID, expectedLevel3);
		ECntTagCtrl.setLevel4(mCntTagID, expectedLevel4);
	
				
		ECntTagCtrl.sendHit(mCntTagID);
	}
	
	public void onPause() { }
	
	public void onRestoreInstanceState(Bundle savedState) throws ENullOrEmptyException, ENullException, EInvalidTagTypeException 
	{
		// savedState must be non-null because there is no null branch here. The ID is read under
		// the same "tagID" key that onSaveInstanceState writes, before it is passed on.
		mCntTagID = savedState.getString("tagID");
		ECntTagCtrl.onRestoreInstanceState(mCtx, mCntTagID, savedState);
	}
	
	public void onSaveInstanceState(Bundle outState) 
		throws EUninitializedTagCtrlException, ENullOrEmptyException, ENullException, 
		EUnexistingTagIDException, EInvalidTagTypeException 
	{
		// The ID goes into the same bundle that the tag's state is then written to.
		outState.putString("tagID", mCntTagID);	
		ECntTagCtrl.onSaveInstanceState(mCntTagID, outState);
	}
	
	public void onDestroy() 
		throws	EUninitializedTagCtrlException, ENullOrEmptyException, EUnexistingTagIDException, 
				EInvalidTagTypeException
	{
		// Undoes the constructor's registerReceiver; a second onDestroy would unregister a
		// receiver that is no longer registered, which Android rejects with
		// IllegalArgumentException.
		mCtx.unregisterReceiver(mTestingReceiver);
		
		ECntTagCtrl.onDestroy(mCntTagID);
	}
	
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//																															  //
	//										 BROADCAST RECEPTOR															  //
	//																															  //
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	
	private final BroadcastReceiver mTestingReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(intent.getAction().equals(EDefines.ESTAT_TESTING)) {
				
				Bundle b = intent.getExtras(); 	
				
				// Broadcasts about other tags are dropped; while mCntTagID is still null after a
				// restart, equals returns false and every broadcast is ignored.
				if(b.getString(EDefines.cKeyTagID).equals(mCntTagID)) {
					
					// Ops other than the two handled fall to default and are ignored.
					switch(b.getInt(EDefines.cKeyOp)) {
						
						case EDefines.cOpSetSerial:
							printSetSerialAndRightsResult(intent);
							break;
							
						case EDefines.cOpSendHit:
							printSendHitResult(intent);
							break;
							
						default:
							break;
							
					}
				}
			}
		}

		private synchronized void printSetSerialAndRightsResult(Intent intent) {
	
			Bundle bundle = intent.getExtras(); 
			
			// Extract the results 
			int result = bundle.getInt(EDefines.cKeyRes);
			// Bundle.getInt gives 0 for a missing key, so an absent result or error reads as code
			// 0.
			int error = bundle.getInt(EDefines.cKeyErr);
			
			StringBuilder strb = new StringBuilder("");

			// Add the results to the printed string StringBuilder
			strb.append("ID : " + bundle.getString(EDefines.cKeyTagID) + "\n");
			// Each received code indexes its string array directly, so it must lie within that
			// array's bounds.
			strb.append("Type : " + EDefines.cTypeStrArray[bundle.getInt(EDefines.cKeyType)] + "\n");
			strb.append("Set serial and rights : " + EDefines.cResStrArray[result] + "\n");
			strb.append("Error : " + EDefines.cErrStrArray[error] + "\n" );
			strb.append("Rights : " + EDefines.cRightsStrArray[bundle.getInt(EDefines.cKeyRights)] + "\n");
			strb.append("Host : " + bundle.getString(EDefines.cKeyHost));
			
			// Shows the results
			Toast.makeText(mCtx, strb, Toast.LENGTH_SHORT).show();
			
		}
				
		
		private synchronized void printSendHitResult(Intent intent) {
			
			Bundle bundle = intent.getExtras();
				
			// Extract the results
			int result = bundle.getInt(EDefines.cKeyRes);
			int error = bundle.getInt(EDefines.cKeyErr);

			StringBuilder strb = new StringBuilder("");	
			StringBuilder levels = new StringBuilder("");	
			
			// Operation information
			strb.append("ID : " + bundle.getString(EDefines.cKeyTagID) + "\n");
			strb.append("Type : " + EDefines.cTypeStrArray[bundle.getInt(EDefines.cKeyType)] + "\n");
			// The levels go into a separate builder so they can be appended after the result and
			// error lines; they are read under the same keys ECntTagData writes.
			levels.append("Class level : " + bundle.getString(ECntDefines.cKeyClassLevel) + "\n");
			levels.append("Page level : " + bundle.getString(ECntDefines.cKeyPageLevel) + "\n");
			levels.append("Level3 : " + bundle.getString(ECntDefines.cKeyLevel3) + "\n");
			levels.append("Level4 : " + bundle.getString(ECntDefines.cKeyLevel4) + "\n");
				
			// Add results on the print
			strb.append("Hit send: " + EDefines.cResStrArray[result] + "\n");
			strb.append("Error : " + EDefines.cErrStrArray[error] + "\n");
			strb.append(levels);
			
			// Print the hit itself only for these result and error codes
			if(result == EDefines.cResSuccess
				|| 
					(result == EDefines.cResFailure
						&& (error == EDefines.cErrHttpBadResponse
							|| error == EDefines.cErrHttpNoResponse))) {
					
					// Host, serial and params are joined with no separator, and a missing extra
					// shows as null because string concatenation renders null that way.
					strb.append("Hit : " + bundle.getString(EDefines.cKeyHost) + bundle.getString(EDefines.cKeySer) + 
						bundle.getString(EDefines.cKeyHitParams) + "\n");
			}
			
			// Shows the results
			Toast.makeText(mCtx, strb, Toast.LENGTH_SHORT).show();
		}
	};
}
