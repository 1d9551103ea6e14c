package evdevio.estat.tags.android.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

import evdevio.estat.tags.android.content.ECntTagData;
import evdevio.estat.tags.android.streaming.EStmTagData;

/**
 * <p>Abstract class to define an eSTAT tag.<br />
 * This class manage communication with eSTAT web service.</p>
 */
public abstract class ETag {

	// Private members.
	
	/**
	 * BroadcastReceiver used to communicate within the SDK.<br />
	 * Receive the hits' and rights' results.<br />
	 */
	protected final BroadcastReceiver mInternalCommunicationReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// Replies are matched on tag ID as well as action, so only this tag's own replies
			// lower its counter and reach its result handlers.
			if (intent.getAction().equals(getTagAction())) {
				Bundle params = intent.getExtras();
				
				if (params.getString(EDefines.cKeyTagID).equals(mTagID)) {
					// The counter is lowered under the same lock that registers the receiver, so
					// an unregister at zero and a later register never interleave.
					synchronized (ETag.this) {
						--mNbAwaitenReplies;
						if (mNbAwaitenReplies == 0) mCtx.unregisterReceiver(mInternalCommunicationReceiver);
					}
					
					// Only set-serial and send-hit replies are acted on; any other operation code
					// has still been counted as a reply above.
					switch (params.getInt(EDefines.cKeyOp)) {
						case EDefines.cOpSetSerial:
							proceedRightsResult(intent, EDefines.cExecModeAsync);
							break;
						
						case EDefines.cOpSendHit:
							proceedHitResult(intent);
							break;
					}
				}
			}
		}
	};
	
	// Protected members.
	
	/**
	 * Indicates whether or not testings are enabled for that tag.
	 */
	protected boolean mTestingEnabled;
	
	/**
	 * List of hits waiting to be sent to eSTAT.<br />
	 */
	protected ArrayList<EHit> mPendingHits;
	
	/**
	 * Application's context, set by the constructor.
	 */
	protected Context mCtx;
	
	/**
	 * Tag ID. Must be a String.
	 * 
	 */
	protected String mTagID;
	
	/**
	 * Account associated with that tag, where all of your informations are stored.
	 */
	protected ECustomerAccount mAccount;
	
	/**
	 * Constant which indicates the type of Android's tag that this object represents.<br />
	 */
	protected int mTagType;

	/**
	 * Number of awaited replies from eSTAT web service.
	 */
	protected int mNbAwaitenReplies;
	
	// Private subclasses.
	
	/**
	 * Private class used to send hits in another Thread.
	 *
	 */
	private class SendHitThread extends Thread {
		
		// Private members.
		
		/**
		 * Context where the associated tag send the hit.
		 */
		private Context mCtx;
		
		/**
		 * Hit to send.
		 */
		private EHit mHit;
		
		// Constructors.
		
		/**
		 * Constructor.
		 * 
		 * @param ctx		Application's context.
		 * @param hit		Hit to send.
		 */
		SendHitThread(Context ctx, EHit hit) {
			mCtx = ctx;
			mHit = hit;
		}
		
		// Public methods.

		public void run() {
			EHitSender.sendHit(mCtx, mHit);
		}
	}
	
	/**
	 * Private class used to set a serial in another Thread.
	 *
	 */
	private class SetSerialThread extends Thread {
		
		// Private members.
		
		/**
		 * Context where the associated tag send the hit.
		 */
		private Context mCtx;
		
		/**
		 * Hit to send.
		 */
		private EHit mHit;
		
		/**
		 * Execution type.
		 */
		private int mExecutionMode;
		
		// Constructors.
		
		/**
		 * Constructor.
		 * 
		 * @param ctx				Application's context.
		 * @param hit				Hit to send.
		 * @param executionType		In background or not.
		 */
		SetSerialThread(Context ctx, EHit hit, int executionType) {
			mCtx = ctx;
			mHit = hit;
			mExecutionMode = executionType;
		}
		
		// Public methods.

		public void run() {
			EHitSender.getRights(mCtx, mHit, mExecutionMode);
		}
	}
	
	// Constructors.
	
	/**
	 * Constructor.<br />
	 * <b>It's a good idea to call it from childs' classes.</b>
	 * 
	 * @param ctx		Application's context.
	 * @param tagID		Tag ID. Must be unique.
	 * @param bundle	Save state.
	 */
	public ETag(Context ctx, String tagID, Bundle bundle) {
		// A null bundle means a fresh tag: testing is off and the account is built from null.
		if (bundle != null) mTestingEnabled = bundle.getBoolean(EDefines.cKeyTesting);
		else 				mTestingEnabled = false;
		
		mPendingHits = new ArrayList<EHit>();
		mCtx = ctx;
		mTagID = tagID;
		mAccount = new ECustomerAccount(bundle);
		// getTagType() and initTagData() are subclass methods called from this constructor, so
		// subclass field initializers have not run yet when they execute.
		mTagType = getTagType();
		initTagData(ctx, bundle);

		// The receiver is registered only when the first reply is awaited, so the count starts at
		// zero.
		mNbAwaitenReplies = 0;
	}

	// Private methods.
	
	/**
	 * Broadcasts to receiver about hit sending/rights demand operation's result.<br />
	 * This method SHOULD NOT be accessible to developers.
	 * 
	 * @param intent					Operation's result.
	 * @param executionMode				Execution mode.
	 * @return							the result <i>Intent</i> if it is in foreground execution mode.
	 */
	private Intent broadcastOperationResult(Intent intent, int executionMode) {
		// Turns an internal reply into a public result: operation, type, tag ID, result and error,
		// plus the light account and tag data. In async mode it is broadcast and null is returned;
		// otherwise the intent is returned.
		Bundle params = intent.getExtras();
		Intent resultIntent = null;
		Bundle restoredAccount = null;
		Bundle restoredTagData = null;
		int tagType = params.getInt(EDefines.cKeyType);
		int operationType = params.getInt(EDefines.cKeyOp);
		
		restoredAccount = params.getBundle(EDefines.cKeyAccount);
		// Only send-hit replies carry tag data; for set-serial restoredTagData stays null and is
		// never read.
		if (operationType == EDefines.cOpSendHit)
			restoredTagData = params.getBundle(EDefines.cKeyData);
		
		resultIntent = new Intent();
		
		// Tag types other than content and streaming leave the action unset.
		switch (tagType) {
			case EDefines.cTypeContent:
				resultIntent.setAction(EDefines.ESTAT_CONTENT_RESULT);
				break;
				
			case EDefines.cTypeStreaming:
				resultIntent.setAction(EDefines.ESTAT_STREAMING_RESULT);
				break;
		}
		
		resultIntent.putExtra(EDefines.cKeyOp, operationType);
		resultIntent.putExtra(EDefines.cKeyType, tagType);
		resultIntent.putExtra(EDefines.cKeyTagID, params.getString(EDefines.cKeyTagID));
		resultIntent.putExtra(EDefines.cKeyRes, params.getInt(EDefines.cKeyRes));
		resultIntent.putExtra(EDefines.cKeyErr, params.getInt(EDefines.cKeyErr));
		
		// The testing intent is built before fullToLightBundle() runs, so it gets the full account
		// and tag data.
		if (mTestingEnabled) {
			Intent testIntent = new Intent(resultIntent);
			
			testIntent.setAction(EDefines.ESTAT_TESTING);
			testIntent.putExtras(restoredAccount);

			if (operationType == EDefines.cOpSendHit) {
				testIntent.putExtras(restoredTagData);
				testIntent.putExtra(EDefines.cKeyHitParams, params.getString(EDefines.cKeyHitParams));
			}
			
			mCtx.sendBroadcast(testIntent);
		}
		
		// fullToLightBundle() strips the restored bundles in place, so it must come after the
		// testing intent has taken them.
		ECustomerAccount.fullToLightBundle(restoredAccount);
		if (!restoredAccount.isEmpty()) resultIntent.putExtras(restoredAccount);
		if (operationType == EDefines.cOpSendHit) {
			switch (tagType) {
				case EDefines.cTypeContent:
					ECntTagData.fullToLightBundle(restoredTagData);
					break;
					
				case EDefines.cTypeStreaming:
					EStmTagData.fullToLightBundle(restoredTagData);
					break;
			}
			if (!restoredTagData.isEmpty()) resultIntent.putExtras(restoredTagData);
		}
		
		// Only async mode broadcasts; any other mode hands the intent back to the caller.
		switch (executionMode) {
			case EDefines.cExecModeAsync:
				mCtx.sendBroadcast(resultIntent);
				resultIntent = null;
				break;
		}
		
		return resultIntent;
	}
	
	// Public methods.
	
	/**
	 * Returns the account associated with the tag, to manage your informations.<br />
	 * It can be useful to test something for example.
	 * 
	 * @return					current account.
	 */
	public final ECustomerAccount getAccount() {
		return mAccount;
	}
	
	/**
	 * Returns the serial used for that tag.<br />
	 * 
	 * @return					The serial.
	 */
	public String getSerial() {
		return mAccount.getSerial();
	}

	/**
	 * <p>Method used to get the associated tag ID.</p>
	 * 
	 * @return					Tag ID.
	 */
	public final String getTagID() {
		return mTagID;
	}
	
	/**
	 * Determines if hit should be sent or not, and send it if needed.
	 * 
	 * @param hit			Hit to manage.
	 */
	private void manageHit(EHit hit) {
		// Decided from the hit's own account: allowed with full rights sends now; allowed with
		// restricted rights locks the tag and sends; locked queues; forbidden queues while rights
		// are undefined and otherwise reports a failure. Any other combination does nothing with
		// the hit.
		ECustomerAccount account = hit.getAccount();
		int hitSendingPolicy = account.getHitSendingPolicy();
		int rights = account.getRights();
		
		if (hitSendingPolicy == EDefines.cSendAllowed) {
			if (rights == EDefines.cRightsFull) {
				synchronized(this) {
					// Registered before the thread starts so the reply has a receiver; only the
					// first awaited reply registers, later ones just count.
					if (mNbAwaitenReplies == 0) mCtx.registerReceiver(mInternalCommunicationReceiver, new IntentFilter(getTagAction()));
					++mNbAwaitenReplies;
				}
				
				new SendHitThread(mCtx, hit).start();
				return;
			}
			else if (rights == EDefines.cRightsRestricted) {
				// While locked, new hits queue; proceedHitResult() turns the lock into forbidden
				// on success or back to allowed on failure.
				mAccount.setHitSendingPolicy(EDefines.cSendLocked);
				
				synchronized(this) {
					if (mNbAwaitenReplies == 0) mCtx.registerReceiver(mInternalCommunicationReceiver, new IntentFilter(getTagAction()));
					++mNbAwaitenReplies;
				}
				
				new SendHitThread(mCtx, hit).start();
				return;
			}
		}
		
		if (hitSendingPolicy == EDefines.cSendLocked) mPendingHits.add(hit);
		else if (hitSendingPolicy == EDefines.cSendForbidden) {
			// With rights still undefined the hit is kept for a later rights result.
			if (rights == EDefines.cRightsUndefined) mPendingHits.add(hit);
			else {
				Intent intent = new Intent();

				intent.putExtra(EDefines.cKeyTagID, mTagID);
				intent.putExtra(EDefines.cKeyAccount, hit.getAccount().toBundle());
				intent.putExtra(EDefines.cKeyData, hit.getTagData().toBundle());
				intent.putExtra(EDefines.cKeyOp, EDefines.cOpSendHit);
				intent.putExtra(EDefines.cKeyType, mTagType);
				intent.putExtra(EDefines.cKeyRes, EDefines.cResFailure);
				
				if (rights == EDefines.cRightsRestricted) {
					intent.putExtra(EDefines.cKeyErr, EDefines.cErrRestrictedRights);
					broadcastOperationResult(intent, EDefines.cExecModeAsync);
				}
				else if (rights == EDefines.cRightsNone) {
					intent.putExtra(EDefines.cKeyErr, EDefines.cErrNoRights);
					broadcastOperationResult(intent, EDefines.cExecModeAsync);
				}
				// Handles the next queued hit, which can land here again, so a queue of failing
				// hits recurses one level per hit.
				proceedPendingHits();
			}
		}
	}
	
	/**
	 * <p>Save the tag's state, to be able to restore it later.</p>
	 * 
	 * @param bundle			Save state.
	 */
	public void onSaveInstanceState(Bundle bundle) {
		mAccount.onSaveInstanceState(bundle);
		
		bundle.putString(EDefines.cKeyTagID, mTagID);
		bundle.putInt(EDefines.cKeyType, getTagType());
		bundle.putBoolean(EDefines.cKeyTesting, mTestingEnabled);
	}
	
	
	
	/**
	 * Receive hit sending result, broadcast it and send next pending hits.
	 * 
	 * @param intent		Method's parameters and the result as an Intent.
	 */
	private void proceedHitResult(Intent intent) {
		Bundle params = intent.getExtras();
		int result = params.getInt(EDefines.cKeyRes);
		
		// Only a locked policy changes: success forbids further hits, failure allows sending
		// again. Other policies stay as they are.
		if (result == EDefines.cResSuccess) {
			if (mAccount.getHitSendingPolicy() == EDefines.cSendLocked)
				mAccount.setHitSendingPolicy(EDefines.cSendForbidden);
		}
		else if (result == EDefines.cResFailure) {
			if (mAccount.getHitSendingPolicy() == EDefines.cSendLocked)
				mAccount.setHitSendingPolicy(EDefines.cSendAllowed);
		}
		
		broadcastOperationResult(intent, EDefines.cExecModeAsync);
		
		proceedPendingHits();
	}
	
	/**
	 * Iterates through pending hits and configure it with actual parameters.<br />
	 * Once it's done, calls manageHit() for the next one.
	 */
	private void proceedPendingHits() {
		Iterator<EHit> it = null;
		
		if (!mPendingHits.isEmpty()) {
			it = mPendingHits.iterator();
			while (it.hasNext()) {
				EHit hit = it.next();
				ECustomerAccount account = hit.getAccount();
				
				// Queued hits hold the account values from when they were created, so each is
				// brought up to the tag's current policy, host, rights and serial.
				account.setHitSendingPolicy(mAccount.getHitSendingPolicy());
				account.setHost(mAccount.getHost());
				account.setRights(mAccount.getRights());
				account.setSerial(mAccount.getSerial());
			}
			
			// Only the head is handled; the next goes out when its reply arrives or, if it is not
			// sent, through the recursion in manageHit().
			manageHit(mPendingHits.remove(0));
		}
	}
	
	/**
	 * Receive rights request result to update the account and send next pending hits.
	 * 
	 * @param intent			Method's parameters and the result as an Intent.
	 * @param executionMode		Execution mode.
	 * @return					the result intent if in foreground execution mode.
	 */
	private Intent proceedRightsResult(Intent intent, int executionMode) {
		Bundle params = intent.getExtras();
		Bundle restoredAccount = params.getBundle(EDefines.cKeyAccount);
		int result = params.getInt(EDefines.cKeyRes);
		Intent intentSent = null;
		
		// Success allows sending with the granted host and rights. Failure forbids sending, and
		// only a no-rights error also sets rights to none.
		if (result == EDefines.cResSuccess) {
			mAccount.setHitSendingPolicy(EDefines.cSendAllowed);
			mAccount.setHost(restoredAccount.getString(EDefines.cKeyHost));
			mAccount.setRights(restoredAccount.getInt(EDefines.cKeyRights));
		}
		else if (result == EDefines.cResFailure) {
			mAccount.setHitSendingPolicy(EDefines.cSendForbidden);
			
			if (params.getInt(EDefines.cKeyErr) == EDefines.cErrNoRights)
				mAccount.setRights(EDefines.cRightsNone);
		}
		
		intentSent = broadcastOperationResult(intent, executionMode);
		proceedPendingHits();
		
		return intentSent;
	}
	
	/**
	 * Send a hit to the Web server, to view a content for example.<br />
	 * Manage the pending hits and asks for rights if needed.<br />
	 * Broadcasts result to the receiver.
	 */
	public void sendHit() {
		// The hit takes the account and tag data as they are now; getDataClone() is expected to
		// refresh the device fields through ETagData.clone().
		EHit hit = new EHit(mTagID, EDefines.cOpSendHit, getTagType(), mAccount.clone(), getDataClone());
		
		manageHit(hit);
	}
	
	/**
	 * <p>Use to link the tag to the customer's account.<br />
	 * Requests the rights associated with the serial.</p>
	 * 
	 * @param serial						Serial used for that tag.
	 * @param executionMode					Execution mode.<br />
	 * @return								the result as an intent if in foreground execution mode.<br /><i>null</i> otherwise.
	 * @throws NullPointerException
	 */
	public Intent setSerial(String serial, int executionMode) throws NullPointerException {
		EHit hit = null;
		Intent intent = null;
		
		// reset() comes first so the new serial is not wiped by it.
		mAccount.reset();
		mAccount.setSerial(serial);
		
		// Set-serial hits carry no tag data, which is why broadcastOperationResult() reads tag
		// data only for send-hit.
		hit = new EHit(mTagID, EDefines.cOpSetSerial, getTagType(), mAccount.clone(), null);
		
		// A mode other than async or sync does nothing and returns null.
		switch (executionMode) {
			case EDefines.cExecModeAsync:
				synchronized (this) {
					if (mNbAwaitenReplies == 0) mCtx.registerReceiver(mInternalCommunicationReceiver, new IntentFilter(getTagAction()));
					++mNbAwaitenReplies;
				}

				new SetSerialThread(mCtx, hit, executionMode).start();
				break;
				
			case EDefines.cExecModeSync:
				// Sync mode runs the request on the calling thread and applies the result
				// directly, without the receiver or the reply counter.
				intent = EHitSender.getRights(mCtx, hit, executionMode);
				intent = proceedRightsResult(intent, executionMode);
				break;
		}
		
		return intent;
	}
	
	/**
	 * Use it to enable or disable testing.
	 * 
	 * @param enabled		<i>true</i> for enabling testing, <i>false</i> for disabling it.
	 */
	public void setTestingEnabled(boolean enabled) {
		mTestingEnabled = enabled;
	}
	
	// Methods to overload.
	
	/**
	 * Used to notify the tag that it has been destroyed.
	 */
	public abstract void onDestroy();
	
	/**
	 * Constants that let the SDK know which type of tag is the overloaded class.
	 * 
	 * @return			Tag type.
	 */
	public abstract int getTagType();
	
	/**
	 * Constants that define the tag's action for internal broadcast communication.
	 * 
	 * @return			Action name.
	 */
	public abstract String getTagAction();
	
	/**
	 * <p>Initializes the tag's data.<br />
	 * Called once by the constructor.</p>
	 * 
	 * @param ctx		Application's context.
	 * @param bundle	Save state.
	 */
	public abstract void initTagData(Context ctx, Bundle bundle);
	
	/**
	 * You can retrieve data's clone from here. If you need.
	 * 
	 * @return			Associated tag's data clone.
	 */
	public abstract ETagData getDataClone();
}
