/*
 * Drives one streaming tag through a manual test session and shows the tag controller's replies as
 * toasts. The constructor sets up ETagCtrl and registers a receiver for testing broadcasts. On a
 * fresh start it also creates a tag with the full-rights serial and turns on testing mode for it.
 * The action methods (rights changes, play, stop) all act on that single tag ID, and incoming
 * result broadcasts are filtered back to it. The host must forward its save, restore and destroy
 * callbacks here so the ID survives recreation and the receiver is released.
 */
package evdevio.estat.tags.android.streaming;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import evdevio.estat.tags.android.common.EDefines;
import evdevio.estat.tags.android.common.ETagCtrl;
import evdevio.estat.tags.android.exceptions.EBadValueException;
import evdevio.estat.tags.android.exceptions.EInvalidTagTypeException;
import evdevio.estat.tags.android.exceptions.ENullException;
import evdevio.estat.tags.android.exceptions.ENullOrEmptyException;
import evdevio.estat.tags.android.exceptions.ESameSerialException;
import evdevio.estat.tags.android.exceptions.EUnexistingEventException;
import evdevio.estat.tags.android.exceptions.EUnexistingTagIDException;
import evdevio.estat.tags.android.exceptions.EUninitializedTagCtrlException;

public class EStmTagTesting
{
	private Context					mCtx;
	/**
	 * ID of the single tag every call here acts on. It is set by the constructor on a fresh start
	 * or by onRestoreInstanceState after recreation, and stays null between those two steps when
	 * restoring.
	 */
	private String 					mStmTagID;
	
	/**
	 * Used when the tag is created and again by setFullRights. setRestrictedRights swaps in
	 * serialRestricted, and either change reports back through a cOpSetSerial broadcast.
	 */
	public static final String		serialFull			= "0123";
	public static final String		serialRestricted	= "1234";
	
	// Public constants TAGUI / TESTS
	public static final int 	expectedPS = 1;
	
	public static final int 	expectedOSVersion = 8;
	public static final int 	expectedPV = 8;
	public static final String	expectedMV = "2.2";
	public static final int 	expectedDisplayWidth = 320;
	public static final int 	expectedDisplayHeight = 480;
	public static final int 	expectedDisplayDepth = 32;
	public static final String	expectedUDID = "000000000000000";
	public static final int 	expectedRights = 4;
	public static final int 	expectedOP	= 0;
	public static final int		expectedRK	= 0;
	public static final int		expectedST	= 1;
	
	public final static String 	expectedHttpResponse = "Not Found";
	public static final String	expectedConnectivity = "gsm";
	
	public static final int 	expectedHitSendPolicy = 1;
	
	/**
	 * play() sends these as duration 250, position 17 and volume 50 (expectedSD) before the
	 * playing event.
	 */
	public static final int		expectedDU = 250;
	public static final int 	expectedPO = 17;
	public static final int 	expectedSD = 50;
	public static final String 	expectedVideoProvider = "provider";
	public static final String	expectedSN = "video";
	public static final String	expectedEV = "state";
	public static final String	expectedGR = "genre";
	
	public static final int 	expectedHttpGetBlockingResult = 200;
	/**
	 * The five level values play() pushes to the tag; the hit toast lists Level1 to Level5 from
	 * the broadcast so they can be compared.
	 */
	public static final String	expectedS1 = "s1";
	public static final String	expectedS2 = "s2";
	public static final String	expectedS3 = "s3";
	public static final String	expectedS4 = "s4";
	public static final String	expectedS5 = "s5";
	
	public EStmTagTesting(final Context ctx, final String appName, Bundle savedInstanceState) throws ENullException, ENullOrEmptyException, EUninitializedTagCtrlException, PackageManager.NameNotFoundException, EUnexistingTagIDException, EInvalidTagTypeException
	{
		mCtx = ctx;
		
		ETagCtrl.initialize(ctx, appName);
		// onDestroy holds the matching unregister; without it the receiver stays tied to mCtx.
		mCtx.registerReceiver(mTestingReceiver, new IntentFilter(EDefines.ESTAT_TESTING));
		
		// Only a fresh start creates a tag. After recreation the ID comes from
		// onRestoreInstanceState instead, so no second tag is made.
		if(savedInstanceState == null)
		{
			final Intent intent = EStmTagCtrl.createSync(serialFull);
			
			// createSync hands back the new tag's ID inside the Intent extras under cKeyTagID;
			// that value is kept for every later call.
			Bundle extras = intent.getExtras();
			mStmTagID = extras.getString(EDefines.cKeyTagID);
			EStmTagCtrl.getStreamingTag(mStmTagID).setTestingEnabled(true);
		}
	}
	
	public void setFullRights() throws ENullOrEmptyException, EUninitializedTagCtrlException, EInvalidTagTypeException, EUnexistingTagIDException, ESameSerialException
	{
		EStmTagCtrl.changeSerialAsync(mStmTagID, serialFull);
	}

	public void setRestrictedRights() throws ENullOrEmptyException, EUninitializedTagCtrlException, EInvalidTagTypeException, EUnexistingTagIDException, ESameSerialException
	{
		EStmTagCtrl.changeSerialAsync(mStmTagID, serialRestricted);
	}
	
	/**
	 * All levels and video properties are set before notifyEvent, so they are in place when the
	 * playing event is sent.
	 */
	public void play() throws EUninitializedTagCtrlException, ENullOrEmptyException, ENullException, EUnexistingTagIDException, EInvalidTagTypeException, EBadValueException, EUnexistingEventException
	{
		EStmTagCtrl.setLevel1(mStmTagID, expectedS1);
		EStmTagCtrl.setLevel1(mStmTagID, expectedS1);
		EStmTagCtrl.setLevel2(mStmTagID, expectedS2);
		EStmTagCtrl.setLevel3(mStmTagID, expectedS3);
		EStmTagCtrl.setLevel4(mStmTagID, expectedS4);
		EStmTagCtrl.setLevel5(mStmTagID, expectedS5);
		
		EStmTagCtrl.setVideoName(mStmTagID, expectedSN);
		EStmTagCtrl.setVideoGender(mStmTagID, expectedGR);
		EStmTagCtrl.setVideoProvider(mStmTagID, expectedVideoProvider);
		EStmTagCtrl.setVideoVolume(mStmTagID, expectedSD);
		
		EStmTagCtrl.setVideoDuration(mStmTagID, expectedDU);
		EStmTagCtrl.setVideoCurrentPosition(mStmTagID, expectedPO);
		EStmTagCtrl.notifyEvent(mStmTagID, EStmDefines.cEvtPlaying);
	}
	
	/**
	 * Sends only the stopped event; the values set by play() are left untouched.
	 */
	public synchronized void stop() throws EUninitializedTagCtrlException, ENullOrEmptyException, EUnexistingEventException, EUnexistingTagIDException, EInvalidTagTypeException
	{
		EStmTagCtrl.notifyEvent(mStmTagID, EStmDefines.cEvtStopped);
	}
	
	public void onPause()
	{

	}
	
	/**
	 * Expects the Bundle that onSaveInstanceState filled. The ID is read from its "tagID" key,
	 * then EStmTagCtrl restores the tag's own state from the same Bundle.
	 */
	public void onRestoreInstanceState(Bundle savedInstanceState) throws ENullOrEmptyException, ENullException, EInvalidTagTypeException
	{
		mStmTagID = savedInstanceState.getString("tagID");
		
		EStmTagCtrl.onRestoreInstanceState(mCtx, mStmTagID, savedInstanceState);
	}
	
	public void onSaveInstanceState(Bundle outState) throws EUninitializedTagCtrlException, ENullOrEmptyException, ENullException, EUnexistingTagIDException, EInvalidTagTypeException
	{
		// The ID goes in under "tagID" next to EStmTagCtrl's own entries, which lets
		// onRestoreInstanceState find the tag again.
		outState.putString("tagID", mStmTagID);
		EStmTagCtrl.onSaveInstanceState(mStmTagID, outState);
	}
	
	public void onDestroy() throws EUninitializedTagCtrlException, ENullOrEmptyException, EUnexistingTagIDException, EInvalidTagTypeException
	{
		// Android throws IllegalArgumentException when unregistering a receiver that is not
		// registered, for example on a second onDestroy.
		mCtx.unregisterReceiver(mTestingReceiver);
		EStmTagCtrl.onDestroy(mStmTagID);
	}
	
	/**
	 * Receives ESTAT_TESTING broadcasts and keeps only those for mStmTagID. It dispatches on the
	 * cKeyOp code: serial changes and hit sends each get a toast, and other ops are ignored.
	 */
	private final BroadcastReceiver mTestingReceiver = new BroadcastReceiver() 
	{			
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if(intent.getAction().equals(EDefines.ESTAT_TESTING))
			{
				Bundle extras = intent.getExtras();
				// Broadcasts carrying another tag's ID are dropped here.
				if(extras.getString(EDefines.cKeyTagID).equals(mStmTagID))
				{
					int op = extras.getInt(EDefines.cKeyOp);
					switch(op)
					{
					case EDefines.cOpSetSerial:
						printSetSerialAndRightsResult(intent);
						break;
						
					case EDefines.cOpSendHit:
						printSendHitResult(intent);
						break;
					}
				}
			}
		}
		
		// Turns the type, result, error and rights codes into text by indexing EDefines string
		// arrays, so each code must be a valid index. Bundle.getInt gives 0 for a missing key,
		// which selects index 0.
		private synchronized void printSetSerialAndRightsResult(final Intent intent)
		{
			Bundle extras = intent.getExtras();
			
			int res = extras.getInt(EDefines.cKeyRes);
			int err = extras.getInt(EDefines.cKeyErr);
			
			StringBuilder strb = new StringBuilder("");
			strb.append("ID : " + extras.getString(EDefines.cKeyTagID) + "\n");
			strb.append("Type : " + EDefines.cTypeStrArray[extras.getInt(EDefines.cKeyType)] + "\n");
			strb.append("Set serial and rights : " + EDefines.cResStrArray[res] + "\n");
			strb.append("Error : " + EDefines.cErrStrArray[err] + "\n");
			strb.append("Rights : " + EDefines.cRightsStrArray[extras.getInt(EDefines.cKeyRights)] + "\n");
			strb.append("Host : " + extras.getString(EDefines.cKeyHost));
			
			Toast.makeText(mCtx, strb, Toast.LENGTH_SHORT).show();
		}
		
		// Builds the levels block separately so it can be appended after the result and error
		// lines that follow the header.
		private synchronized void printSendHitResult(final Intent intent)
		{
			Bundle extras = intent.getExtras();
			
			int res = extras.getInt(EDefines.cKeyRes);
			int err = extras.getInt(EDefines.cKeyErr);
			
			StringBuilder strb = new StringBuilder("");
			StringBuilder levels = new StringBuilder("");
			strb.append("ID : " + extras.getString(EDefines.cKeyTagID) + "\n");
			strb.append("Type : " + EDefines.cTypeStrArray[extras.getInt(EDefines.cKeyType)] + "\n");
			levels.append("Hit mode : " + EStmDefines.cHitModeStrArray[extras.getInt(EStmDefines.cKeyHitMode)] + "\n");
			
			levels.append("Rank : " + extras.getInt(EStmDefines.cKeyRank) + "\n");
			levels.append("State : " + extras.getInt(EStmDefines.cKeyVidCurState) + "\n");
			levels.append("Name : " + extras.getString(EStmDefines.cKeyVidName) + "\n");
			levels.append("Gender : " + extras.getString(EStmDefines.cKeyVidGender) + "\n");
			levels.append("Position : " + extras.getInt(EStmDefines.cKeyVidCurPos) + "\n");
			
			levels.append("Level1 : " + extras.getString(EStmDefines.cKeyLevel1) + "\n");
			levels.append("Level2 : " + extras.getString(EStmDefines.cKeyLevel2) + "\n");
			levels.append("Level3 : " + extras.getString(EStmDefines.cKeyLevel3) + "\n");
			levels.append("Level4 : " + extras.getString(EStmDefines.cKeyLevel4) + "\n");
			levels.append("Level5 : " + extras.getString(EStmDefines.cKeyLevel5) + "\n");
			
			strb.append("Hit send: " + EDefines.cResStrArray[res] + "\n");
			strb.append("Error : " + EDefines.cErrStrArray[err] + "\n");
			strb.append(levels);

			// Show the full hit when it was sent or postponed for a known reason
			if(	(res == EDefines.cResSuccess)
					||	(res == EDefines.cResFailure &&
							(err == EDefines.cErrHttpBadResponse || err == EDefines.cErrHttpNoResponse)))
			{
				// Host, serial and hit parameters are printed back to back with no separator.
				strb.append("Hit : " + extras.getString(EDefines.cKeyHost) +
									   extras.getString(EDefines.cKeySer) + 
									   extras.getString(EDefines.cKeyHitParams) + "\n");
			}

			Toast.makeText(mCtx, strb, Toast.LENGTH_SHORT).show();
		}
	};// mTestingReceiver
	
}// EStmTagTesting
