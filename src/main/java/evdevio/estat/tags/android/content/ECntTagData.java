/*
 * Holds a content tag's four level strings next to the fields inherited from ETagData, and turns
 * them into Bundles and the hit's query string. The constructor reads the levels from a saved
 * Bundle when one is given and otherwise resets them to empty strings. toBundle, toLightBundle and
 * onSaveInstanceState write the levels back under the same ECntDefines keys, so a saved state
 * restores the same levels. buildHitParams fills ECntDefines.cFmtFormat in order with a new
 * Random's nextInt, which can be negative, the four levels, mDisplayWidth, mDisplayHeight,
 * mDisplayPixelFormat, mUDID, mOSVersion, mConnectivity and cHitStyleVersion.
 */
package evdevio.estat.tags.android.content;

import android.content.Context;
import android.os.Bundle;

import java.util.Random;

import evdevio.estat.tags.android.common.ETagData;

public final class ECntTagData extends ETagData implements Cloneable {

	//--------------------------------------------------------------------------------------------------------------//
	//																												//
	//											FIELDS : Must be saved												//
	//																												//
	//--------------------------------------------------------------------------------------------------------------//

	private String	mClassLevel;
	private String	mPageLevel;
	private String	mLevel3;
	private String	mLevel4;
	
				
	//--------------------------------------------------------------------------------------------------------------//
	//																												//
	//							CONSTRUCTOR : Initialize with the saved bundle if exists							//
	//																												//
	//--------------------------------------------------------------------------------------------------------------//

	public ECntTagData(Context ctx, Bundle savedState) {
		super(ctx, savedState);
				
		// A null bundle means a new tag, so all four levels start as empty strings and none is
		// null. A restored bundle that lacks one of the keys leaves that level null, because
		// Bundle.getString returns null for a missing key.
		if(savedState == null) 
			reset();		
		else {
			
			mClassLevel = 		savedState.getString(ECntDefines.cKeyClassLevel);
			mPageLevel = 		savedState.getString(ECntDefines.cKeyPageLevel);
			mLevel3 = 			savedState.getString(ECntDefines.cKeyLevel3);
			mLevel4 = 			savedState.getString(ECntDefines.cKeyLevel4);
		}
	}

	
	/**
	 * Sets only the four level fields; the constructor runs it when there is no saved state, and
	 * because it is public it can also clear an existing tag's levels.
	 */
	public final void reset() {
		
		mClassLevel = 			"";
		mLevel3 = 			"";
		mLevel4 = 			"";
		mPageLevel =		"";
	}
	
		
	//--------------------------------------------------------------------------------------------------------------//
	//																												//
	//													CREATING BUNDLES											//
	//																												//
	//--------------------------------------------------------------------------------------------------------------//
	
	@Override
	public final Bundle toBundle() {
		
		// Starts from the base bundle and adds the levels under the keys the constructor reads.
		Bundle bundle = super.toBundle();
		
		bundle.putString(ECntDefines.cKeyClassLevel, mClassLevel);
		bundle.putString(ECntDefines.cKeyPageLevel, mPageLevel);
		bundle.putString(ECntDefines.cKeyLevel3, mLevel3);
		bundle.putString(ECntDefines.cKeyLevel4, mLevel4);
		
		return bundle;
	}	
	
	
	@Override
	public final Bundle toLightBundle() {

		// Writes the same four levels as toBundle, so the two bundles differ only in what the base
		// methods put in.
		Bundle bundle = super.toLightBundle();

		bundle.putString(ECntDefines.cKeyClassLevel, mClassLevel);
		bundle.putString(ECntDefines.cKeyPageLevel, mPageLevel);
		bundle.putString(ECntDefines.cKeyLevel3, mLevel3);
		bundle.putString(ECntDefines.cKeyLevel4, mLevel4);

		return bundle;
	}
	
	
	/**
	 * Being static, this hides ETagData.fullToLightBundle rather than overriding it, and it only
	 * delegates, so ETagData decides which keys are kept.
	 */
	public static final void fullToLightBundle(Bundle fullBundle) {
		
		ETagData.fullToLightBundle(fullBundle);
	}
	
	
	//--------------------------------------------------------------------------------------------------------------//
	//																												//
	//											SAVING INSTANCE STATES												//
	//																												//
	//--------------------------------------------------------------------------------------------------------------//
	
	
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		
		outState.putString(ECntDefines.cKeyClassLevel, mClassLevel);
		outState.putString(ECntDefines.cKeyPageLevel, mPageLevel);
		outState.putString(ECntDefines.cKeyLevel3, mLevel3);
		outState.putString(ECntDefines.cKeyLevel4, mLevel4);
	}	
	
	
	//--------------------------------------------------------------------------------------------------------------//
	//																												//
	//													BUILDING FINAL STRING										//
	//																												//
	//--------------------------------------------------------------------------------------------------------------//
	
	@Override 
	public final String buildHitParams() {
	
		// Formatting the hit parameters
		return String.format(
			ECntDefines.cFmtFormat, 			
			new Random().nextInt(), 
			mClassLevel,
			mPageLevel,
			mLevel3,															
			mLevel4,
			mDisplayWidth,													
			mDisplayHeight,													
			mDisplayPixelFormat,											
			mUDID,
			mOSVersion,													
			mConnectivity,
			ECntDefines.cHitStyleVersion
			);	
	}
	
	//--------------------------------------------------------------------------------------------------------------//
	//																												//
	//										SETTERS															//
	//																												//
	//--------------------------------------------------------------------------------------------------------------//
	
	public final void setClassLevel(String classLevel) {
		// Stores the value as given; String.format in buildHitParams writes a null level as the
		// text null.
		mClassLevel = classLevel;
	}
	
	
	public final void setPageLevel(String pageLevel) {
		
		mPageLevel = pageLevel;
	}
	
	
	public final void setLevel3(String level3) {
		mLevel3 = level3;	
	}
	
	
	public final void setLevel4(String level4) {
		mLevel4 = level4;
	}
	
	
	//--------------------------------------------------------------------------------------------------------------//
	//																												//
	//										GETTERS															//
	//																												//
	//--------------------------------------------------------------------------------------------------------------//
	
	public final String getClassLevel() {
		// Empty after reset; null only if a restored bundle lacked the key or a setter stored
		// null.
		return mClassLevel;
	}
	
	
	public final String getPageLevel() {
		return mPageLevel;
	}
	
	
	public final String getLevel3() {
		return mLevel3;
	}
	
	
	public final String getLevel4() {
		return mLevel4;
	}
	
}
