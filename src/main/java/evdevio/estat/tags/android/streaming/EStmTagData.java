package evdevio.estat.tags.android.streaming;

import android.content.Context;
import android.os.Bundle;

import java.util.Random;

import evdevio.estat.tags.android.common.ETagData;

/**
 * Per-tag data of a streaming tag. It is kept in instance state bundles and in full or light
 * bundles, and it builds the custom parameters of each hit.
 */
public final class EStmTagData extends ETagData implements Cloneable {

    // Bundle keys.
    static final private String mLevel1Key = "l1";
    static final private String mLevel2Key = "l2";
    static final private String mLevel3Key = "l3";
    static final private String mLevel4Key = "l4";
    static final private String mLevel5Key = "l5";
    static final private String mHitModeKey = "hitMode";
    static final private String mRankKey = "rk";
    static final private String mVideoCurrentPositionKey = "vidCurPos";
    static final private String mVideoLastPositionKey = "vidLastPos";
    static final private String mVideoCurrentStateKey = "vidCurState";
    static final private String mVideoLastStateKey = "vidLastState";
    static final private String mVideoDurationKey = "vidDur";
    static final private String mVideoGenderKey = "vidGender";
    static final private String mVideoIDKey = "vidID";
    
    static final private String mVideoNameKey = "vidName";

    static final private String mVideoProviderKey = "vidProvider";
    static final private String mVideoVolumeKey = "vidVol";
    
    private String mVideoName;
    private String mLevel1, mLevel2, mLevel3, mLevel4, mLevel5;
    private int mHitMode;

    private int mRank;
    /** Last and current state of the video. */
    private int mVideoLastState, mVideoCurrentState;
    private int mVideoDuration, mVideoCurrentPosition, mVideoLastPosition;
    private int mVideoVolume;
    
    private String mVideoID;
    
    private String mVideoGender, mVideoProvider;

    /** Restores the data from the bundle, or starts a new video when there is none. */
    public EStmTagData(Context aContext, Bundle aBundle) {
        // The parent reads its own keys from the same bundle first. This class then reads only its
        // own keys.
        super(aContext, aBundle);

        // A null bundle means no saved state, so the tag starts as a fresh video with a new ID.
        if (aBundle == null) {
            newVideo();
        } else {
            mLevel1 = aBundle.getString(mLevel1Key);
            mLevel2 = aBundle.getString(mLevel2Key);
            mLevel3 = aBundle.getString(mLevel3Key);
            mLevel4 = aBundle.getString(mLevel4Key);
            mLevel5 = aBundle.getString(mLevel5Key);
            // Missing int keys read back as 0 through Bundle.getInt. The hit mode is not read here
            // and keeps its default of 0.
            mRank = aBundle.getInt(mRankKey);
            mVideoCurrentPosition = aBundle.getInt(mVideoCurrentPositionKey);
            mVideoLastPosition = aBundle.getInt(mVideoLastPositionKey);
            mVideoCurrentState = aBundle.getInt(mVideoCurrentStateKey);
            mVideoLastState = aBundle.getInt(mVideoLastStateKey);
            mVideoDuration = aBundle.getInt(mVideoDurationKey);
            mVideoGender = aBundle.getString(mVideoGenderKey);
            mVideoID = aBundle.getString(mVideoIDKey);
            mVideoName = aBundle.getString(mVideoNameKey);
            mVideoProvider = aBundle.getString(mVideoProviderKey);
            mVideoVolume = aBundle.getInt(mVideoVolumeKey);
        }
    }

    /**
     * Builds the custom parameters string of a hit from the tag data.
     *
     * @return Custom parameters of a hit.
     */
    @Override
    public final String buildHitParams() {
        // Arguments are positional and must match the order of the placeholders in cHitParamsFmt.
        // The current state goes in the 6th slot (cmsST) and the last state in the 9th (cmsPS).
        // A new random number is drawn on every call.
        return String.format(EStmDefines.cHitParamsFmt, 
        	(new Random()).nextInt(),
            mVideoProvider,
            EStmDefines.cHitStyleVersion,
        	mVideoID,
            mRank,
            mVideoCurrentState,
            mVideoCurrentPosition,
            mVideoLastPosition,
            mVideoLastState,

            mOSVersion,
            EStmDefines.cStreamingHitStyleVersion,
            mVideoDuration,
            EStmDefines.cHitModeStrArray[mHitMode],
            mVideoName,
            mLevel1,
            mLevel2,
            mLevel3,
            mLevel4,
            mLevel5,
            mVideoGender,
            mVideoVolume,
            mDisplayWidth,
			mDisplayHeight,
			mDisplayPixelFormat,
            mUDID,
            mConnectivity
        );
    }
    
    /**
     * Removes the keys that only the full bundle carries: last position, last state and video ID.
     * What remains matches what toLightBundle writes.
     */
    public static final void fullToLightBundle(Bundle aBundle) {
        ETagData.fullToLightBundle(aBundle);
        
        // Keys exclusives with the full bundle.
        aBundle.remove(mVideoLastPositionKey);
        aBundle.remove(mVideoLastStateKey);
        aBundle.remove(mVideoIDKey);
    }
    
    public final int getHitMode() {
		return mHitMode;
	}
    
    public final String getLevel1() {
        return mLevel1;
    }
    
    public final String getLevel2() {
        return mLevel2;
    }
    
    public final String getLevel3() {
        return mLevel3;
    }
    
    public final String getLevel4() {
        return mLevel4;
    }
    
    public final String getLevel5() {
        return mLevel5;
    }
    
    public final int getRank() {
        return mRank;
    }
    
    public final int getVideoCurrentPosition() {
        return mVideoCurrentPosition;
    }
    
    public final int getVideoCurrentState() {
        return mVideoCurrentState;
    }
    
    public final int getVideoDuration() {
        return mVideoDuration;
    }
    
    public final String getVideoGender() {
        return mVideoGender;
    }
    
    public final String getVideoID() {
        return mVideoID;
    }
    
    public final int getVideoLastPosition() {
        return mVideoLastPosition;
    }
    
    public final int getVideoLastState() {
        return mVideoLastState;
    }
    
    public final String getVideoName() {
        return mVideoName;
    }
    
    public final String getVideoProvider() {
        return mVideoProvider;
    }
    
    public final int getVideoVolume() {
        return mVideoVolume;
    }

    /**
     * Set the new hit mode to the tag. It selects the hit mode string used when building
     * the custom parameters of a hit.
     *
     * @param aHitMode the new hit mode to set
     */
    public final void setHitMode(int aHitMode) {
		mHitMode = aHitMode;
	}
    
    public final void incRank() {
        mRank++;
    }
    
    public final void newVideo() {
        mLevel1 = "";
        mLevel2 = "";
        mLevel3 = "";
        mLevel4 = "";
        mLevel5 = "";

        setVideoID();

        // State 1 is the starting state for both last and current, so the first state change
        // records 1 as the last state.
        mVideoLastState = EStmDefines.cEvtUndefined;
        mVideoCurrentState = EStmDefines.cEvtUndefined;

        mVideoName = "";
        mVideoGender = "";
        mVideoProvider = "";
        // Volume starts at the top of the 0 to 100 range.
        mVideoVolume = 100;

        mVideoDuration = 0;
        mVideoLastPosition = 0;
        mVideoCurrentPosition = 0;

        // Rank restarts at 0 for each video. incRank raises it by one per call.
        mRank = 0;
    }

    @Override
    public final void onSaveInstanceState(Bundle aBundle) {
        // The parent writes its own keys first. This method adds the streaming keys, but not the
        // hit mode.
        super.onSaveInstanceState(aBundle);

        aBundle.putString(mLevel1Key, mLevel1);
        aBundle.putString(mLevel2Key, mLevel2);
        aBundle.putString(mLevel3Key, mLevel3);
        aBundle.putString(mLevel4Key, mLevel4);
        aBundle.putString(mLevel5Key, mLevel5);
        aBundle.putInt(mRankKey, mRank);
        aBundle.putInt(mVideoCurrentPositionKey, mVideoCurrentPosition); 
        aBundle.putInt(mVideoLastPositionKey, mVideoLastPosition); 
        aBundle.putInt(mVideoCurrentStateKey, mVideoCurrentState); 
        aBundle.putInt(mVideoLastStateKey, mVideoLastState); 
        aBundle.putInt(mVideoDurationKey, mVideoDuration);
        aBundle.putString(mVideoGenderKey, mVideoGender);
        aBundle.putString(mVideoIDKey, mVideoID);
        aBundle.putString(mVideoNameKey, mVideoName);
        aBundle.putString(mVideoProviderKey, mVideoProvider);
        aBundle.putInt(mVideoVolumeKey, mVideoVolume);
    }

    /**
     * @param aLevel1 String to tag to this tag.
     */
    
    public final void setLevel1(String aLevel1) {
        mLevel1 = aLevel1;
    }
    
    /**
     * @param aLevel2 String to tag to this tag.
     */
    
    public final void setLevel2(String aLevel2) {
        mLevel2 = aLevel2;
    }
    
    /**
     * @param aLevel3 String to tag to this tag.
     */
    
    public final void setLevel3(String aLevel3) {
        mLevel3 = aLevel3;
    }
    
    /**
     * @param aLevel4 String to tag to this tag.
     */
    
    public final void setLevel4(String aLevel4) {
        mLevel4 = aLevel4;
    }
    
    /**
     * @param aLevel5 String to tag to this tag.
     */
    
    public final void setLevel5(String aLevel5) {
        mLevel5 = aLevel5;
    }

    /**
     * Keeps the previous current position as last position and sets the new one.
     *
     * @param aVideoCurrentPosition the new video current position (not checked by the method)
     */
    
    public final void setVideoCurrentPosition(int aVideoCurrentPosition) {
        // The order matters: the old value must be copied before it is overwritten. For example,
        // moving 10 to 25 leaves last = 10 and current = 25.
        mVideoLastPosition = mVideoCurrentPosition;
        mVideoCurrentPosition = aVideoCurrentPosition;
    }
    
    /**
     * Keeps the previous current state as last state and sets the new one.
     *
     * @param aVideoCurrentState the new video current state (not checked by the method)
     */
    public final void setVideoCurrentState(int aVideoCurrentState) {
		// Same order as for the position: the old current state becomes the last state.
		mVideoLastState = mVideoCurrentState;
		mVideoCurrentState = aVideoCurrentState;
	}
    
    /**
     * @param aVideoDuration the new video duration (not checked by the method)
     */
    
    public final void setVideoDuration(int aVideoDuration) {
        mVideoDuration = aVideoDuration;
    }
    
    /**
     * @param aVideoGender the new video gender (not checked by the method)
     */
    
    public final void setVideoGender(String aVideoGender) {
        mVideoGender = aVideoGender;
    }
    
    /** Generates a random video ID of the form "APP&lt;n&gt;-&lt;n&gt;". */
    public final void setVideoID() {
        Random tRand = new Random();
        // nextInt() can be negative and % keeps the sign, so each part lies in -9999 to 9999. For
        // example, -1234 and 56 give "APP-1234-56". The ID is not guaranteed unique.
        mVideoID = "APP" + String.valueOf(tRand.nextInt() % 10000) + "-" + String.valueOf(tRand.nextInt() % 10000);
    }
    
    /**
     * @param aVideoName the new video name (not checked by the method)
     */
    
    public final void setVideoName(String aVideoName) {
        mVideoName = aVideoName;
    }
    
    /**
     * @param aVideoProvider the new video provider (not checked by the method)
     */
    
    public final void setVideoProvider(String aVideoProvider) {
        mVideoProvider = aVideoProvider;
    }
    
    /**
     * @param aVideoVolume the new video volume (not checked by the method)
     */
    
    public final void setVideoVolume(int aVideoVolume) {
        mVideoVolume = aVideoVolume;
    }

    @Override
    public final Bundle toBundle() {
        // Unlike the instance state, the full bundle also carries the hit mode.
        Bundle tBundle = super.toBundle();

        tBundle.putString(mLevel1Key, mLevel1);
        tBundle.putString(mLevel2Key, mLevel2);
        tBundle.putString(mLevel3Key, mLevel3);
        tBundle.putString(mLevel4Key, mLevel4);
        tBundle.putString(mLevel5Key, mLevel5);
        tBundle.putInt(mHitModeKey, mHitMode);
        tBundle.putInt(mRankKey, mRank);
        tBundle.putInt(mVideoCurrentPositionKey, mVideoCurrentPosition); 
        tBundle.putInt(mVideoLastPositionKey, mVideoLastPosition); 
        tBundle.putInt(mVideoCurrentStateKey, mVideoCurrentState); 
        tBundle.putInt(mVideoLastStateKey, mVideoLastState); 
        tBundle.putInt(mVideoDurationKey, mVideoDuration);
        tBundle.putString(mVideoGenderKey, mVideoGender);
        tBundle.putString(mVideoIDKey, mVideoID);
        tBundle.putString(mVideoNameKey, mVideoName);
        tBundle.putString(mVideoProviderKey, mVideoProvider);
        tBundle.putInt(mVideoVolumeKey, mVideoVolume);

        return (tBundle);
    }

    @Override
    public final Bundle toLightBundle() {
        // The light bundle leaves out last position, last state and video ID, the same keys that
        // fullToLightBundle removes.
        Bundle tBundle = super.toLightBundle();

        tBundle.putString(mLevel1Key, mLevel1);
        tBundle.putString(mLevel2Key, mLevel2);
        tBundle.putString(mLevel3Key, mLevel3);
        tBundle.putString(mLevel4Key, mLevel4);
        tBundle.putString(mLevel5Key, mLevel5);
        tBundle.putInt(mHitModeKey, mHitMode);
        tBundle.putInt(mRankKey, mRank);
        tBundle.putInt(mVideoCurrentPositionKey, mVideoCurrentPosition);
        tBundle.putInt(mVideoCurrentStateKey, mVideoCurrentState); 
        tBundle.putInt(mVideoDurationKey, mVideoDuration);
        tBundle.putString(mVideoGenderKey, mVideoGender);
        tBundle.putString(mVideoNameKey, mVideoName);
        tBundle.putString(mVideoProviderKey, mVideoProvider);
        tBundle.putInt(mVideoVolumeKey, mVideoVolume);

        return (tBundle);
    }
}
