package evdevio.estat.tags.android.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Random;

import evdevio.estat.tags.android.content.ECntTag;
import evdevio.estat.tags.android.exceptions.EChecker;
import evdevio.estat.tags.android.exceptions.EInvalidTagTypeException;
import evdevio.estat.tags.android.exceptions.ENullException;
import evdevio.estat.tags.android.exceptions.ENullOrEmptyException;
import evdevio.estat.tags.android.exceptions.ESameSerialException;
import evdevio.estat.tags.android.exceptions.EUnexistingTagIDException;
import evdevio.estat.tags.android.exceptions.EUninitializedTagCtrlException;
import evdevio.estat.tags.android.streaming.EStmTag;

/**
 * <p>Static class used to manage tags.</p>
 */
public class ETagCtrl {
	// Protected members.

	/**
	 * Tags' application context.
	 */
	protected static Context cCtx = null;
	
	/**
	 * The package name where tags and permissions are located.
	 */
	protected static String cPackageName = null;
	
	/**
	 * List of tags linked to that controller.
	 */
	protected static HashMap<String, ETag> cTags = null;
	
	// Protected methods.
	
	/**
	 * Checks if ETagCtrl has been initialized.
	 * 
	 * @throws EUninitializedTagCtrlException		if ETagCtrl hasn't been initialized.
	 */
	protected static final void checkInit() throws EUninitializedTagCtrlException{
		// Only a fully cleared controller counts as uninitialized; initialize() and clear() set or
		// reset all three fields together.
		if (cCtx == null && cPackageName == null && cTags == null)
			throw new EUninitializedTagCtrlException();
	}
	
	/**
	 * Reset ETagCtrl to reassociate again, after unlinking for example.
	 */
	public static final synchronized void clear() {
		cCtx = null;
		cPackageName = null;
		cTags = null;
	}
	
	/**
	 * Changes a tag's serial.
	 * 
	 * @param tagID							Tag's ID.
	 * @param type							Tag's type.
	 * @param newSerial							New serial.
	 * @throws ENullOrEmptyException		if <i>tagID</i> or <i>newSerial</i> is <i>null</i> or empty.
	 * @throws EUninitializedTagCtrlException	if ETagCtrl hasn't been initialized.
	 * @throws EUnexistingTagIDException	if the tag <i>tagID</i> doesn't exist.
	 * @throws EInvalidTagTypeException		if the tag <i>tagID</i> doesn't have the type <i>type</i>.
	 * @throws ESameSerialException			if <i>newSerial</i> and the current serial are the same.
	 */
	protected static final void changeSerialAsync(String tagID, int type, String newSerial) throws EUninitializedTagCtrlException, ENullOrEmptyException, EUnexistingTagIDException, EInvalidTagTypeException, ESameSerialException{
		checkInit();
		EChecker.checkNullOrEmpty(tagID, "Tag ID");
		EChecker.checkNullOrEmpty(newSerial, "New serial");
		ETag tag = getTag(tagID);
		EChecker.checkTagType(tag, type);
		
		// An unchanged serial is rejected before setSerial(), which would reset the account.
		if (tag.getSerial().equals(newSerial)) throw new ESameSerialException();
		tag.setSerial(newSerial, EDefines.cExecModeAsync);
	}
	
	/**
	 * Changes a tag's serial.
	 * 
	 * @param tagID							Tag's ID.
	 * @param type							Tag's type.
	 * @param newSerial							New serial.
	 * @return								the result <i>Intent</i>.
	 * @throws ENullOrEmptyException		if <i>tagID</i> or <i>newSerial</i> is <i>null</i> or empty.
	 * @throws EUninitializedTagCtrlException	if ETagCtrl hasn't been initialized.
	 * @throws EUnexistingTagIDException	if the tag <i>tagID</i> doesn't exist.
	 * @throws EInvalidTagTypeException		if the tag <i>tagID</i> doesn't have the type <i>type</i>.
	 * @throws ESameSerialException			if <i>newSerial</i> and the current serial are the same.
	 */
	protected static final Intent changeSerialSync(String tagID, int type, String newSerial) throws EUninitializedTagCtrlException, ENullOrEmptyException, EUnexistingTagIDException, EInvalidTagTypeException, ESameSerialException{
		checkInit();
		EChecker.checkNullOrEmpty(tagID, "Tag ID");
		EChecker.checkNullOrEmpty(newSerial, "New serial");
		ETag tag = getTag(tagID);
		EChecker.checkTagType(tag, type);
		
		if (tag.getSerial().equals(newSerial)) throw new ESameSerialException();
		// Runs the rights request on the calling thread and returns the intent built by
		// proceedRightsResult().
		return tag.setSerial(newSerial, EDefines.cExecModeSync);
	}
	
	/**
	 * <p>Creates a tag of the given type and registers it in the controller.</p>
	 * 
	 * @param tagID		Tag's ID.
	 * @param type		Tag's type.
	 * @param bundle	Save to restore.
	 * @return			the created tag.
	 */
	protected static final ETag create(String tagID, int type, Bundle bundle) {
		ETag tag = null;
		
		switch (type) {
			case EDefines.cTypeContent:
				tag = new ECntTag(cCtx, tagID, bundle);
				break;
				
			case EDefines.cTypeStreaming:
				tag = new EStmTag(cCtx, tagID, bundle);
				break;
		}
		
		// A tag already stored under the same ID is replaced.
		cTags.put(tagID, tag);
		return tag;
	}
	
	/**
	 * Creates a new tag according to the parameters.
	 * 
	 * @param serial							Serial used for the creation.
	 * @param type								Tag's type.
	 * @return									ID of the created tag.
	 * @throws ENullOrEmptyException 			if <i>serial</i> is <i>null</i> or empty.
	 * @throws EUninitializedTagCtrlException	if ETagCtrl hasn't been initialized.
	 */
	protected static final String createAsync(String serial, int type) throws EUninitializedTagCtrlException, ENullOrEmptyException {
		checkInit();
		EChecker.checkNullOrEmpty(serial, "Serial");
		String tagID = createTagID(serial, type);
		ETag tag = create(tagID, type, null);
		
		// The ID is returned at once; the rights result arrives later by broadcast.
		tag.setSerial(serial, EDefines.cExecModeAsync);
		
		return tagID;
	}
	
	/**
	 * Creates a new tag according to the parameters.
	 * 
	 * @param serial							Serial used for the creation.
	 * @param type								Tag's type.
	 * @return									result <i>Intent</i>.
	 * @throws ENullOrEmptyException 			if <i>serial</i> is <i>null</i> or empty.
	 * @throws EUninitializedTagCtrlException	if ETagCtrl hasn't been initialized.
	 */
	protected static final Intent createSync(String serial, int type) throws EUninitializedTagCtrlException, ENullOrEmptyException {
		checkInit();
		EChecker.checkNullOrEmpty(serial, "Serial");
		ETag tag = create(createTagID(serial, type), type, null);
		Intent intent = tag.setSerial(serial, EDefines.cExecModeSync);
		
		return intent;
	}
	
	/**
	 * Creates the ID of the new tag from the type and a random number.
	 * 
	 * @param serial		Serial used for the creation of the tag.
	 * @param type			Tag's type.
	 * @return				the tag's ID.
	 */
	private static final String createTagID(String serial, int type) {
		// The ID is the decimal type followed by a signed random int, e.g. type 1 and 42 give
		// "142", type 1 and -7 give "1-7". serial is not used.
		StringBuilder val = new StringBuilder(String.valueOf(type));
		
		val.append(String.valueOf(new Random().nextInt()));
		return val.toString();
	}
	
	/**
	 * Returns a tag according to its ID.
	 * 
	 * @param tagID							Tag's ID.
	 * @return								the tag.
	 * @throws EUnexistingTagIDException	if no tag with that ID exists.
	 */
	protected static final ETag getTag(String tagID) throws EUnexistingTagIDException {
		// Every caller shown runs checkInit() first, so cTags is set here.
		ETag tag = cTags.get(tagID);
		
		if (tag == null) throw new EUnexistingTagIDException();
		return tag;
	}
	
	/**
	 * <p>Initialize ETagCtrl with the current context and the name of the package where the eST@T Power's Center informations and permission are stored.<br />
	 * Does nothing if it has already been initialized.</p>
	 * 
	 * @param ctx						Actual Context.
	 * @param packageName				Name of the eST@T Power's Center's package.
	 * @throws ENullOrEmptyException	if <i>packageName</i> is empty or null.
	 * @throws ENullException			if <i>ctx</i> is null.
	 * @throws PackageManager.NameNotFoundException	if the package <i>packageName</i> cannot be loaded.
	 */
	public static final synchronized void initialize(Context ctx, String packageName) throws ENullException, ENullOrEmptyException, PackageManager.NameNotFoundException {
		// Only the first call takes effect; later calls keep the first context and package even if
		// they pass different ones.
		if (cCtx == null) {
			synchronized (ETag.class) {
				EChecker.checkNull(ctx, "Context");
				EChecker.checkNullOrEmpty(packageName, "Package name");
				// All checks and createPackageContext() run before any field is set, so a failure
				// leaves the controller uninitialized.
				cCtx = ctx.createPackageContext(packageName, 0);
				cPackageName = packageName;
				cTags = new HashMap<String, ETag>();
			}
		}
	}
	
	/**
	 * Notifies the tag that it's been destroyed.
	 * 
	 * @param tagID							Tag's ID.
	 * @param type							Tag's type.
	 * @throws ENullOrEmptyException		if <i>tagID</i> is <i>null</i> or empty.
	 * @throws EUninitializedTagCtrlException	if ETagCtrl hasn't been initialized.
	 * @throws EUnexistingTagIDException	if no tag <i>tagID</i> exists.
	 * @throws EInvalidTagTypeException		if the tag <i>tagID</i> doesn't have the type <i>type</i>.
	 */
	protected static final void onDestroy(String tagID, int type) throws EUninitializedTagCtrlException, ENullOrEmptyException, EUnexistingTagIDException, EInvalidTagTypeException{
		checkInit();
		EChecker.checkNullOrEmpty(tagID, "Tag ID");
		ETag tag = getTag(tagID);
		EChecker.checkTagType(tag, type);
		
		// The tag leaves the map before onDestroy(), so it can no longer be looked up while being
		// destroyed.
		ETag removedTag = cTags.remove(tagID);
		removedTag.onDestroy();
	}
	
	/**
	 * Restores a tag's state from a save state.
	 * 
	 * @param ctx						Application's context.
	 * @param tagID						Tag's ID.
	 * @param type						Tag's type.
	 * @param bundle					Save's state.
	 * @throws ENullOrEmptyException	if <i>tagID</i> is null or empty.
	 * @throws ENullException			if <i>bundle</i> is <i>null</i>.	
	 * @throws EInvalidTagTypeException	if the tag <i>tagID</i> doesn't have the type <i>type</i>.	
	 * @throws EUninitializedTagCtrlException	if ETagCtrl wasn't initialized and the saved package can't be loaded.
	 */
	protected static final void onRestoreInstanceState(Context ctx, String tagID, int type, Bundle bundle) throws ENullOrEmptyException, ENullException, EInvalidTagTypeException {
		EChecker.checkNullOrEmpty(tagID, "Tag ID");
		EChecker.checkNull(bundle, "Bundle");
		// Each tag's state is a sub-bundle keyed by its ID, as written by onSaveInstanceState()
		// below.
		Bundle intermediateBundle = bundle.getBundle(tagID);
		
		try {
			// The saved package name lets a restore initialize the controller by itself.
			initialize(ctx, intermediateBundle.getString(EDefines.cKeyPackNm));
		}catch(PackageManager.NameNotFoundException e) {
			// Ignored here: an uninitialized controller is told just below.
		}
		checkInit();
		
		ETag tag = null;
		
		try {
			// A tag already in the map is kept as it is; the bundle is used only to recreate a
			// missing tag, after its saved type is checked.
			tag = getTag(tagID);
		}catch(EUnexistingTagIDException e) {
			if (intermediateBundle.getInt(EDefines.cKeyType) != type) throw new EInvalidTagTypeException();
			create(tagID, type, intermediateBundle);
			return ;
		}
		
		EChecker.checkTagType(tag, type);
	}
	
	/**
	 *Save the tag's state, to be able to restore it later.
	 * 
	 * @param tagID							Tag ID.
	 * @param type							Tag's type.
	 * @param bundle						Save state.
	 * @throws ENullOrEmptyException		if <i>tagID</i> is <i>null</i> or empty.
	 * @throws ENullException				if <i>bundle</i> is <i>null</i>.
	 * @throws EUnexistingTagIDException	if no tag <i>tagID</i> exists.
	 * @throws EInvalidTagTypeException		if the tag <i>tagID</i> doesn't have the type <i>type</i>.
	 */
	protected static final void onSaveInstanceState(String tagID, int type, Bundle bundle) throws EUninitializedTagCtrlException, ENullOrEmptyException, ENullException, EUnexistingTagIDException, EInvalidTagTypeException {
		checkInit();
		EChecker.checkNullOrEmpty(tagID, "Tag ID");
		EChecker.checkNull(bundle, "Bundle");
		Bundle tmpBundle = new Bundle();
		ETag tag = getTag(tagID);
		
		EChecker.checkTagType(tag, type);
		tag.onSaveInstanceState(tmpBundle);
		// The package name is saved with each tag so onRestoreInstanceState() can initialize the
		// controller.
		tmpBundle.putString(EDefines.cKeyPackNm, cPackageName);
		bundle.putBundle(tagID, tmpBundle);
	}
}
