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
			if (intent.getAction().equals(getTagAction())) {
				Bundle params = intent.getExtras();
				
				if (params.getString("TagID").equals(mTagID)) {
					synchronized (ETag.this) {
						--mNbAwaitenReplies;
						if (mNbAwaitenReplies == 0) mCtx.unregisterReceiver(mInternalCommunicationReceiver);
					}
					
					switch (params.getInt("op")) {
						case 1:
							proceedRightsResult(intent, 1);
							break;
						
						case 2:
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
		if (bundle != null) mTestingEnabled = bundle.getBoolean("testing");
		else 				mTestingEnabled = false;
		
		mPendingHits = new ArrayList<EHit>();
		mCtx = ctx;
		mTagID = tagID;
		mAccount = new ECustomerAccount(bundle);
		mTagType = getTagType();
		initTagData(ctx, bundle);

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
		Bundle params = intent.getExtras();
		Intent resultIntent = null;
		Bundle restoredAccount = null;
		Bundle restoredTagData = null;
		int tagType = params.getInt("type");
		int operationType = params.getInt("op");
		
		restoredAccount = params.getBundle("acc");
		if (operationType == 2)
			restoredTagData = params.getBundle("data");
		
		resultIntent = new Intent();
		
		switch (tagType) {
			case 1:
				resultIntent.setAction("evdevio.estat.tags.android.EstatTagService.ESTAT_CONTENT_RESULT");
				break;
				
			case 2:
				resultIntent.setAction("evdevio.estat.tags.android.EstatTagService.ESTAT_STREAMING_RESULT");
				break;
		}
		
		resultIntent.putExtra("op", operationType);
		resultIntent.putExtra("type", tagType);
		resultIntent.putExtra("TagID", params.getString("TagID"));
		resultIntent.putExtra("res", params.getInt("res"));
		resultIntent.putExtra("err", params.getInt("err"));
		
		if (mTestingEnabled) {
			Intent testIntent = new Intent(resultIntent);
			
			testIntent.setAction("evdevio.estat.tags.android.EstatTagService.ESTAT_TESTING");
			testIntent.putExtras(restoredAccount);

			if (operationType == 2) {
				testIntent.putExtras(restoredTagData);
				testIntent.putExtra("hitParams", params.getString("hitParams"));
			}
			
			mCtx.sendBroadcast(testIntent);
		}
		
		ECustomerAccount.fullToLightBundle(restoredAccount);
		if (!restoredAccount.isEmpty()) resultIntent.putExtras(restoredAccount);
		if (operationType == 2) {
			switch (tagType) {
				case 1:
					ECntTagData.fullToLightBundle(restoredTagData);
					break;
					
				case 2:
					EStmTagData.fullToLightBundle(restoredTagData);
					break;
			}
			if (!restoredTagData.isEmpty()) resultIntent.putExtras(restoredTagData);
		}
		
		switch (executionMode) {
			case 1:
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
		ECustomerAccount account = hit.getAccount();
		int hitSendingPolicy = account.getHitSendingPolicy();
		int rights = account.getRights();
		
		if (hitSendingPolicy == 2) {
			if (rights == 1) {
				synchronized(this) {
					if (mNbAwaitenReplies == 0) mCtx.registerReceiver(mInternalCommunicationReceiver, new IntentFilter(getTagAction()));
					++mNbAwaitenReplies;
				}
				
				new SendHitThread(mCtx, hit).start();
				return;
			}
			else if (rights == 2) {
				mAccount.setHitSendingPolicy(3);
				
				synchronized(this) {
					if (mNbAwaitenReplies == 0) mCtx.registerReceiver(mInternalCommunicationReceiver, new IntentFilter(getTagAction()));
					++mNbAwaitenReplies;
				}
				
				new SendHitThread(mCtx, hit).start();
				return;
			}
		}
		
		if (hitSendingPolicy == 3) mPendingHits.add(hit);
		else if (hitSendingPolicy == 1) {
			if (rights == 4) mPendingHits.add(hit);
			else {
				Intent intent = new Intent();

				intent.putExtra("TagID", mTagID);
				intent.putExtra("acc", hit.getAccount().toBundle());
				intent.putExtra("data", hit.getTagData().toBundle());
				intent.putExtra("op", 2);
				intent.putExtra("type", mTagType);
				intent.putExtra("res", 2);
				
				if (rights == 2) {
					intent.putExtra("err", 2);
					broadcastOperationResult(intent, 1);
				}
				else if (rights == 3) {
					intent.putExtra("err", 3);
					broadcastOperationResult(intent, 1);
				}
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
		
		bundle.putString("TagID", mTagID);
		bundle.putInt("type", getTagType());
		bundle.putBoolean("testing", mTestingEnabled);
	}
	
	
	
	/**
	 * Receive hit sending result, broadcast it and send next pending hits.
	 * 
	 * @param intent		Method's parameters and the result as an Intent.
	 */
	private void proceedHitResult(Intent intent) {
		Bundle params = intent.getExtras();
		int result = params.getInt("res");
		
		if (result == 1) {
			if (mAccount.getHitSendingPolicy() == 3)
				mAccount.setHitSendingPolicy(1);
		}
		else if (result == 2) {
			if (mAccount.getHitSendingPolicy() == 3)
				mAccount.setHitSendingPolicy(2);
		}
		
		broadcastOperationResult(intent, 1);
		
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
				
				account.setHitSendingPolicy(mAccount.getHitSendingPolicy());
				account.setHost(mAccount.getHost());
				account.setRights(mAccount.getRights());
				account.setSerial(mAccount.getSerial());
			}
			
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
		Bundle restoredAccount = params.getBundle("acc");
		int result = params.getInt("res");
		Intent intentSent = null;
		
		if (result == 1) {
			mAccount.setHitSendingPolicy(2);
			mAccount.setHost(restoredAccount.getString("host"));
			mAccount.setRights(restoredAccount.getInt("rights"));
		}
		else if (result == 2) {
			mAccount.setHitSendingPolicy(1);
			
			if (params.getInt("err") == 3)
				mAccount.setRights(3);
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
		EHit hit = new EHit(mTagID, 2, getTagType(), mAccount.clone(), getDataClone());
		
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
		
		mAccount.reset();
		mAccount.setSerial(serial);
		
		hit = new EHit(mTagID, 1, getTagType(), mAccount.clone(), null);
		
		switch (executionMode) {
			case 1:
				synchronized (this) {
					if (mNbAwaitenReplies == 0) mCtx.registerReceiver(mInternalCommunicationReceiver, new IntentFilter(getTagAction()));
					++mNbAwaitenReplies;
				}

				new SetSerialThread(mCtx, hit, executionMode).start();
				break;
				
			case 2:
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
