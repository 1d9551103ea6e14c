package evdevio.estat.tags.android.streaming;

import android.content.Context;
import android.os.Bundle;

import evdevio.estat.tags.android.common.EDefines;
import evdevio.estat.tags.android.common.ETag;
import evdevio.estat.tags.android.common.ETagData;

public class
EStmTag
extends ETag {

	// Tag data.
	private EStmTagData mTagData;

	// Polling management.
	private boolean mPollingEnabled;
	private EstatPolling mEPoll;


	// Constructor.
	public
	EStmTag(Context aContext, String aAppKey, Bundle aSavedInstanceState) {

		// Call parent's constructor.
		super(aContext, aAppKey, aSavedInstanceState);

		// Polling enabled flag.
		if (aSavedInstanceState != null && aSavedInstanceState.getBoolean(EDefines.cKeyPolling)) {
			// A saved "polling" flag restarts the polling thread, so polling survives recreation
			// of the activity.
			startPolling();
		}
	} // EStmTag


	@Override
	public final ETagData getDataClone() {
		return mTagData.clone();
	} // getDataClone


	public final String getLevel1() {
		return mTagData.getLevel1();
	} // getLevel1

	public final String getLevel2() {
		return mTagData.getLevel2();
	} // getLevel2

	public final String getLevel3() {
		return mTagData.getLevel3();
	} // getLevel3

	public final String getLevel4() {
		return mTagData.getLevel4();
	} // getLevel4
	
	public final String getLevel5() {
		return mTagData.getLevel5();
	} // getLevel5


	// Get polling state.
	public final boolean getPollingEnabled() {
		return mPollingEnabled;
	} // getPollingEnabled


	public final int getRank() {
		return mTagData.getRank();
	} // getRank


	@Override
	public final String getTagAction() {
		return EDefines.ESTAT_STREAMING;
	} // getTagAction


	@Override
	public final int getTagType() {
		// Must match what EChecker.checkTagType is given for streaming tags.
		return EDefines.cTypeStreaming;
	} // getTagType


	public final int getVideoCurrentPosition() {
		return mTagData.getVideoCurrentPosition();
	} // getVideoCurrentPosition

	public final int getVideoCurrentState() {
		return mTagData.getVideoCurrentState();
	} // getVideoCurrentState

	public final int getVideoDuration() {
		return mTagData.getVideoDuration();
	} // getVideoDuration

	public final String getVideoGender() {
		return mTagData.getVideoGender();
	} // getVideoGender

	public final String getVideoName() {
		return mTagData.getVideoName();
	} // getVideoName

	public final String getVideoProvider() {
		return mTagData.getVideoProvider();
	} // getVideoProvider

	public final int getVideoVolume() {
		return mTagData.getVideoVolume();
	} // getVideoVolume


	// Increment rank.
	public final void incRank() {
		mTagData.incRank();
	} // incRank


	@Override
	public final void initTagData(Context aContext, Bundle aSavedInstanceState) {
		// Set tag data.
		mTagData = new EStmTagData(aContext, aSavedInstanceState);
	} // initTagData


	// New video.
	public final void newVideo() {
		// Notify for stop.
		if (mTagData.getVideoCurrentState() != EStmDefines.cEvtUndefined) {
			// A stop hit is sent for the old video before its data is reset; once state is
			// undefined nothing is sent.
			notifyEvent(EStmDefines.cEvtStopped);
		}

		// Stop polling.
		stopPolling();

		// New video data.
		mTagData.newVideo();
	} // newVideo


	// Notify event.
	public final void notifyEvent(int aEvent) {
		notifyEvent(EStmDefines.cHitModeState, aEvent);
	} // notifyEvent


	// Notify event.
	public synchronized final void notifyEvent(int aHitMode, int aEvent) {

		// Read before the update so a repeated event can be detected.
		int lLastState = mTagData.getVideoCurrentState();

		// Do not hit if:
		// - hitMode is 'state'
		// - and event is not new
		// - unless event is seek, skip or scan and current position is not last position.
		if (aHitMode == EStmDefines.cHitModeState &&
				lLastState == aEvent &&
				(aEvent != EStmDefines.cEvtSeeking &&
				 aEvent != EStmDefines.cEvtScanForward &&
				 aEvent != EStmDefines.cEvtScanReverse &&
				 aEvent != EStmDefines.cEvtSkipForward &&
				 aEvent != EStmDefines.cEvtSkipReverse ||
				 mTagData.getVideoLastPosition() == mTagData.getVideoCurrentPosition())) {
			// Example: PLAYING followed by PLAYING in state mode sends no hit, but SEEKING
			// followed by SEEKING sends one when the position has changed; polling mode always
			// sends.
			return;
		}

		// New event.
		mTagData.setVideoCurrentState(aEvent);

		// Inc event counter.
		mTagData.incRank();

		// Set hit mode.
		mTagData.setHitMode(aHitMode);

		// Send call.
		sendHit();


		// Only state hits drive polling; polling hits must not start or stop the thread they come
		// from.
		if (aHitMode == EStmDefines.cHitModeState) {
			switch (mAccount.getHitSendingPolicy()) {
			case EDefines.cSendAllowed:
				// Enable polling 
				if (aEvent == EStmDefines.cEvtMediaEnded || aEvent == EStmDefines.cEvtStopped || aEvent == EStmDefines.cEvtClosed) {
					// Terminal events end polling; any other event starts it if it is off, so
					// there is only one thread at a time.
					stopPolling();
				} else {
					if (!getPollingEnabled()) {
						startPolling();
					}
				}
				break;
			default:
				break;
			}
		}
	}// notifyEvent


	// On destroy.
	@Override
	public final void onDestroy() {
		stopPolling();
	} // onDestroy


	// Manage state saving.
	@Override
	public final void onSaveInstanceState(Bundle aBundle) {
		// Call parent method.
		super.onSaveInstanceState(aBundle);

		// Written under the same "polling" key the constructor reads back.
		aBundle.putBoolean(EDefines.cKeyPolling, mPollingEnabled);

		mTagData.onSaveInstanceState(aBundle);
	} // onSaveInstanceState

	
	public final void setLevel1(String aEvent) {
		mTagData.setLevel1(aEvent);
	} // setLevel1

	public final void setLevel2(String aEvent) {
		mTagData.setLevel2(aEvent);
	} // setLevel2

	public final void setLevel3(String aEvent) {
		mTagData.setLevel3(aEvent);
	} // setLevel3

	public final void setLevel4(String aEvent) {
		mTagData.setLevel4(aEvent);
	} // setLevel4
	
	public final void setLevel5(String aEvent) {
		mTagData.setLevel5(aEvent);
	} // setLevel5


	// Set polling state.
	public final void setPollingEnabled(boolean aEnabled) {
		mPollingEnabled = aEnabled;
	} // setPollingEnabled(aEnabled)


	public final void setVideoDuration(int aDuration) {
		mTagData.setVideoDuration(aDuration);
	} // setVideoDuration


	public final void setVideoGender(String aGender) {
		mTagData.setVideoGender(aGender);
	} // setVideoGender


	public final void setVideoName(String aName) {
		mTagData.setVideoName(aName);
	} // setVideoName


	// Set video position.
	public final void setVideoCurrentPosition(int aPosition) {
		mTagData.setVideoCurrentPosition(aPosition);
	} // setVideoCurrentPosition


	public final void setVideoProvider(String aProvider) {
		mTagData.setVideoProvider(aProvider);
	} // setVideoProvider


	public final void setVideoVolume(int aVolume) {
		mTagData.setVideoVolume(aVolume);
	} // setVideoVolume


	// Enable polling.
	public final void startPolling() {
		// Set polling enabled.
		setPollingEnabled(true);

		// Start polling thread.
		mEPoll = new EstatPolling(this);
		// A thread started earlier is not interrupted here; callers rely on the polling flag to
		// avoid starting a second one.
		mEPoll.start();
	} // startPolling


	// Disable polling.
	public final void stopPolling() {
		// Set polling disabled.
		setPollingEnabled(false);

		// Stop polling thread.
		if (mEPoll != null && mEPoll.isAlive()) {
			// Interrupting during the first sleep ends run at once; later loops end when they see
			// the flag is false.
			mEPoll.interrupt();
		}
	} // stopPolling



	/* ******************** */
	/* ***** THREADING ***** */
	/* ******************** */
	// Thread sending polling hits: after a 10 sec delay, hits spaced by
	// 10, 20 and 40 secs, then every 40 secs while polling is enabled.
	private class
	EstatPolling
	extends Thread {

		// Controller.
		private EStmTag mEstatCtCtrl;

		// Constructor.
		public EstatPolling(EStmTag aEstatCtCtrl) {
			mEstatCtCtrl = aEstatCtCtrl;
		} // EstatPolling


		// Poll one time.
		public final void poll(int aWaitTime) {
			// Make polling hit, unless this poller was stopped.
			if (mEstatCtCtrl.getPollingEnabled() && !isInterrupted()) {
				mEstatCtCtrl.notifyEvent(
						EStmDefines.cHitModePolling,
						mEstatCtCtrl.getVideoCurrentState());

				// Wait.
				try {
					Thread.sleep(aWaitTime);
				} catch (InterruptedException e) {
					// Stopped: the interrupt is kept so that this poller sends nothing more.
					interrupt();
				}
			}
		} // poll


		// Run method.
		@Override
		public final void run() {
			// Wait before starting.
			try {
				// 10 s pass before the first polling hit.
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				return;
			}

			// Initial polling.
			poll(10000);
			// Hits are spaced 10 s, 20 s, then 40 s apart, and after that every 40 s.
			poll(20000);
			poll(40000);

			// Enable polling.
			while (mEstatCtCtrl.getPollingEnabled() && !isInterrupted()) {
				// Make polling hit.
				mEstatCtCtrl.notifyEvent(
						EStmDefines.cHitModePolling,
						mEstatCtCtrl.getVideoCurrentState());

				// Wait a delai before next poll.
				try {
					Thread.sleep(40000);
				} catch (InterruptedException e) {
					// The loop ends on interrupt or, when the flag is false, at the next check.
					break;
				}
			}
		} // run
		
	} // EstatPolling

} // EStmTag
