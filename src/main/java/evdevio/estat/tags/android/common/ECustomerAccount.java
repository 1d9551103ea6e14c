/*
 * Holds one account's serial, hit-sending policy, rights and host, and converts it to and from an
 * Android Bundle under the EDefines keys. The bundle-taking constructor reads the same four keys
 * that toBundle and onSaveInstanceState write, so a full bundle round-trips to an equal object,
 * while toLightBundle and fullToLightBundle keep only the serial. A null bundle falls back to the
 * defaults set by reset. The object is mutable: getRights in EHitSender updates its rights and
 * host in place before bundling it.
 */
package evdevio.estat.tags.android.common;

import android.os.Bundle;

public final class ECustomerAccount
    implements Cloneable, EBundleable
{
    /**
     * Hit-sending policy code from the cSend constants of EDefines; reset starts it at
     * cSendForbidden.
     */
    private int mHitSendingPolicy ;////
    /**
     * Base URL prefix; sendHit builds the hit URL as this host followed directly by the serial and
     * the hit parameters.
     */
    private String mHost ;////
    /**
     * Rights code from the cRights constants; starts at cRightsUndefined and is set to full or
     * restricted only after a successful rights check.
     */
    private int mRights ;////
    /**
     * Account serial; appended to the auth URI for the rights check and to the host for each hit.
     */
    private String mSerial ;////

    //
    // CONSTRUCTOR( Bundle fromBundle )
    //____________________________________________________////
    public ECustomerAccount( Bundle fromBundle )
    {
        ////
        if ( fromBundle == null )
        {
            // Will take default values.////
            reset() ;
        }
        else
        {
            // A key missing from the bundle reads as 0 for the ints and null for the strings, so a
            // light bundle holding only the serial gives policy 0, rights 0 and a null host rather
            // than the reset defaults.
            mHitSendingPolicy = fromBundle.getInt( EDefines.cKeySendPolicy ) ;
            mHost = fromBundle.getString( EDefines.cKeyHost ) ;
            mRights = fromBundle.getInt( EDefines.cKeyRights ) ;
            mSerial = fromBundle.getString( EDefines.cKeySer ) ;
        }
    }

/*-------------------------------------------------------------------------*////
/*                                     			 	public ancestor interface methods                                    	    *////
/*-------------------------------------------------------------------------*////
    public final Bundle toBundle()
    {
        Bundle    TempBundle ;
        ////
        TempBundle = new Bundle() ;
        TempBundle.putInt( EDefines.cKeySendPolicy, mHitSendingPolicy ) ;
        TempBundle.putString( EDefines.cKeyHost, mHost ) ;
        TempBundle.putInt( EDefines.cKeyRights, mRights ) ;
        TempBundle.putString( EDefines.cKeySer, mSerial ) ;
        ////
        return ( TempBundle ) ;
    }

    //____________________________________________________////
    // N.B.: The mSerial instance variable must NOT be altered by this method.
    public final Bundle toLightBundle()
    {
        Bundle    TempBundle ;
        ////
        TempBundle = new Bundle() ;
        ////
        TempBundle.putString( EDefines.cKeySer, mSerial ) ;
        ////
        return ( TempBundle ) ;
    }

    //____________________________________________________////
    // Strips a full serialized-Bundle down to its light form by removing every key but the serial.
    public static final void fullToLightBundle( Bundle ioFullBundle )
    {
        // Leaves only the serial key, the same content toLightBundle produces; the bundle is
        // changed in place and any other keys it holds stay as they are.
        ioFullBundle.remove( EDefines.cKeySendPolicy ) ;
        ioFullBundle.remove( EDefines.cKeyHost ) ;
        ioFullBundle.remove( EDefines.cKeyRights ) ;
    }

    //____________________________________________________////
    public final void onSaveInstanceState( Bundle toBundle )
    {
        // Writes the same keys as toBundle, so the bundle-taking constructor can rebuild the
        // object from this bundle.
        toBundle.putInt( EDefines.cKeySendPolicy, mHitSendingPolicy ) ;
        toBundle.putString( EDefines.cKeyHost, mHost ) ;
        toBundle.putInt( EDefines.cKeyRights, mRights ) ;
        toBundle.putString( EDefines.cKeySer, mSerial ) ;
    }

/*-------------------------------------------------------------------------*////
/*                                     			public instance methods                                  		    *////
/*-------------------------------------------------------------------------*////
    public ECustomerAccount clone()
    {
        ECustomerAccount    TempCustomerAccount = null ;
        ////
        try
        {
            // Field-by-field copy: the two String fields are shared with the original and the ints
            // are copied.
            TempCustomerAccount = ( ECustomerAccount )super.clone() ;
        }
        catch ( CloneNotSupportedException e )
        {
        }
        ////
        return ( TempCustomerAccount ) ;
    }

    //____________________________________________________////
    public final int getHitSendingPolicy()
    {
        return ( mHitSendingPolicy ) ;
    }

    //____________________________________________________////
    public final String getHost()
    {
        return ( mHost ) ;
    }

    //____________________________________________________////
    public final int getRights()
    {
        return ( mRights ) ;
    }

    //____________________________________________________////
    public final String getSerial()
    {
        return ( mSerial ) ;
    }

    //____________________________________________________////
    public final void reset()
    {
        // Defaults used when the constructor gets a null bundle; the serial becomes an empty
        // string rather than null.
        mHitSendingPolicy = EDefines.cSendForbidden ;
        mHost = EDefines.cStrDefaultHost ;
        mRights = EDefines.cRightsUndefined ;
        mSerial = "" ;
    }

    //____________________________________________________////
    public final void setHitSendingPolicy( int policy )
    {
        mHitSendingPolicy = policy ;
    }

    //____________________________________________________////
    public final void setHost( String host )
    {
        mHost = host ;
    }

    //____________________________________________________////
    public final void setRights( int rights )
    {
        mRights = rights ;
    }

    //____________________________________________________////
    public final void setSerial( String serial )
    {
        mSerial = serial ;
    }
}
