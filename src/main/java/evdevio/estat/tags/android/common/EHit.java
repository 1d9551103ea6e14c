/*
 * Carries one tag request: the tag ID, the account, the tag data, the operation code and the tag
 * type, with plain getters and setters and no checks. EHitSender reads the account, type and ID
 * for both rights checks and hits, and reads the tag data only when sending a hit.
 */
package evdevio.estat.tags.android.common;

// ****************************************************************************////
// Struct Objects///
public final class EHit
{

	private String			mTagID;
	private ECustomerAccount mAccount;
	private ETagData		mTagData;
	private int				mOperation;
	private int				mTagType;

	//
	// CONSTRUCTOR( String, int, int, ECustomerAccount, ETagData )
	//
    //____________________________________________________////
    // Use setOperation() to manually set an operation on the object.
	public EHit( String tagID, int operation, int tagType, ECustomerAccount account, ETagData tagData )
	{
		// References are stored as given, so changes that getRights makes to the account are seen
		// through this hit and by any other holder of the same account.
		mTagID = tagID ;
		mAccount = account ;
		mTagData = tagData ;
		mOperation = operation ;
		mTagType = tagType ;
	}

	/*-------------------------------------------------------------------------*////
	/* public instance methods */
	/*-------------------------------------------------------------------------*////
	public final ECustomerAccount getAccount()
	{
		return ( mAccount ) ;
	}

	//____________________________________________________////
	public final int getOperation()
	{
		return ( mOperation ) ;
	}

	public final String getTagID()
	{
		return mTagID;
	}

	public final ETagData getTagData()
	{
		return ( mTagData ) ;
	}

    //____________________________________________________////
    public final int getTagType()
    {
        return ( mTagType ) ;
    }
	
	//____________________________________________________////
	public final void setAccount( ECustomerAccount account )
	{
		mAccount = account ;
	}

	//____________________________________________________////
	public final void setOperation( int operation )
	{
		mOperation = operation ;
	}
	
	public final void setTagID( String tagID )
	{
		mTagID = tagID ;
	}

	public final void setTagData( ETagData tagData )
	{
		mTagData = tagData ;
	}
	
    //____________________________________________________////
    public final void setTagType( int tagType )
    {
        mTagType = tagType ;
    }
}
////
// ****************************************************************************////
