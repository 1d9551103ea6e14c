/*
 * A content tag: it keeps its four level strings in an ECntTagData, forwards each level getter and
 * setter to that object, and adds that data's keys to the state the base ETag saves.
 */
package evdevio.estat.tags.android.content;

import android.content.Context;
import android.os.Bundle;

import evdevio.estat.tags.android.common.EDefines;
import evdevio.estat.tags.android.common.ETag;
import evdevio.estat.tags.android.common.ETagData;

public class ECntTag extends ETag {

	/**
	 * Assigned only in initTagData; every other method here reads through it, so initTagData must
	 * have run before any of them.
	 */
	private ECntTagData mTagData;
	
	public ECntTag(Context ctx, String tagID, Bundle savedState) {
		super(ctx, tagID, savedState);
	}
	
	@Override
	public final int getTagType() {
		// ECntTagCtrl passes the same type to every ETagCtrl call and to the type check.
		return EDefines.cTypeContent;
	}
	
	@Override
	public final String getTagAction() {
		return EDefines.ESTAT_CONTENT;
	}
	
	@Override
	public final ETagData getDataClone() {
		return mTagData.clone();
	}
	
	@Override
	public final void initTagData(Context ctx, Bundle savedState) {
		mTagData = new ECntTagData(ctx, savedState);
	}	
	
	@Override
	public final void onDestroy() { }

	
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		// Base state goes in first, then the levels go into the same outState.
		super.onSaveInstanceState(outState);
		mTagData.onSaveInstanceState(outState);
	}

	
	/**
	 * No argument check here; the static setters in ECntTagCtrl run their checks before calling
	 * these.
	 */
	public final void setClassLevel(String classLevel) {
		mTagData.setClassLevel(classLevel);
	}
	
	
	public final void setPageLevel(String pageLevel) {
		mTagData.setPageLevel(pageLevel);
	}
	
	
	public final void setLevel3(String level3) {
		mTagData.setLevel3(level3);	
	}
	
	
	public final void setLevel4(String level4) {
		mTagData.setLevel4(level4);
	}
	

	public final String getClassLevel() {
		return mTagData.getClassLevel();
	}
	
	
	public final String getPageLevel() {
		return mTagData.getPageLevel();
	}
	
	
	public final String getLevel3() {
		return mTagData.getLevel3();
	}
	
	
	public final String getLevel4() {
		return mTagData.getLevel4();
	}

}
