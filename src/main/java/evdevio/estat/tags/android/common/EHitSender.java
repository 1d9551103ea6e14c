/*
 * Performs the tag's HTTP work and reports each outcome as an Intent limited to the app's own
 * package. send issues a GET with retries; getRights uses it against the auth URI plus the account
 * serial, parses a one-line answer into rights and host, writes them into the hit's account and
 * builds a cOpSetSerial result. sendHit requests the account host plus serial plus the tag data's
 * hit parameters and broadcasts a cOpSendHit result. The two response helpers turn a possibly null
 * response into a status code or its first body line.
 */
package evdevio.estat.tags.android.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

//*************************************************************************************************************************************////
//                                                class final method definitions                                                     ////
//*************************************************************************************************************************************////
public final class EHitSender
{
    //////////////////////////////////////////////////http response as status////
	public static final int httpResponseToStatusCode( HttpResponse response )
	{
		// A null response yields -1; sendHit only calls this on a non-null response.
		int status ;
		////
		status = -1 ;
		////
		if ( response != null )
		{
			status = response.getStatusLine().getStatusCode() ;
		}
		////
		return ( status ) ;
	}

    ///////////////////////////////////////////////////////http response as string////
    public static final String httpResponseToString( HttpResponse response )
    {
        BufferedReader buff ;
        String TempStr ;
        ////
        TempStr = null;

        if ( response != null )
        {
            buff = null ;
            
            try
            {
                // Only the first line of the body is read; a read error or a missing entity gives
                // null, the same as no response, and readLine also gives null for an empty body.
                buff = new BufferedReader( new InputStreamReader( response.getEntity().getContent() ) ) ;
                TempStr = buff.readLine() ;
            }

            catch ( Exception e )
            {
            	TempStr = null ;
            }
            
            finally
            {
            	// The reader is closed even when reading failed; a failure on close is ignored.
            	if ( buff != null )
            	{
            		try
            		{
            			buff.close() ;
            		}
            		
            		catch ( Exception e )
            		{
            		}
            	}
            }
        }
        ////
        return ( TempStr ) ;
    }

    ////
    // Returns the result Intent in synchronous mode, null once it has been broadcast in asynchronous mode.
    public static final Intent getRights( Context appCtx, EHit hit, int execMode )
    {
        boolean isExecutionDone ;
        int errCod ;
        int rightsID ;
        int bcType ;
        String rights ;
        String host ;
        ECustomerAccount account ;
        int nbAttempts ;
        Bundle data ;
        Intent bcast ;
        HttpResponse response ;
        String responseStr ;
        Pattern compiler ;
        StringTokenizer stok ;
        ////
        isExecutionDone = false ;
        // Starting with cErrHttpNoResponse lets the loop run at least once.
        errCod = EDefines.cErrHttpNoResponse ;

        account = hit.getAccount() ;
        bcType = hit.getTagType();
        nbAttempts = 0 ;
        rights = null ;
        host = null ;
        // The loop repeats only after no response or an empty first line; a "Not Found" line or
        // any parsed answer stops it, and after cMaxRightsAttempts rounds errCod keeps its last
        // value.
        while ( ( isExecutionDone == false ) && ( errCod != EDefines.cErrNone ) && ( errCod != EDefines.cErrNoRights ) && ( nbAttempts < EDefines.cMaxRightsAttempts ) )
        {
            // The first round runs at once; later rounds wait cRetryInterval first, and an
            // interrupt just ends the wait early.
            if ( nbAttempts != 0 )
            {
                try
                {
                    Thread.sleep( EDefines.cRetryInterval ) ;
                }

                catch ( InterruptedException _iex )
                {
                }
            }
            ////
            nbAttempts++ ;
            ////
            response = send( EDefines.cStrAuthUri + account.getSerial() ) ;
            responseStr = httpResponseToString( response ) ;
            if ( responseStr == null )
            {
                errCod = EDefines.cErrHttpNoResponse ;
            }
            else if ( responseStr.equals( "" ) == true )
            {
                errCod = EDefines.cErrHttpBadResponse ;
            }
            else if ( responseStr.equals( EDefines.cStrNotFound ) == true )
            {
                errCod = EDefines.cErrNoRights ;
                isExecutionDone = true ;
            }
            else
            {
                stok = new StringTokenizer( responseStr, EDefines.cStrDelim ) ;
                compiler = Pattern.compile( EDefines.cStrAccessPattern, Pattern.LITERAL ) ;
                // The access prefix is removed literally from the first token, so
                // "access=restricted|host=abc" gives the rights word "restricted".
                rights = compiler.matcher( stok.nextToken() ).replaceFirst( "" ) ;
                // Any parsed answer ends the retries, so an unknown rights word fails at once with
                // cErrHttpBadResponse.
                isExecutionDone = true ;
                if ( ( rights.equals( EDefines.cStrFullRights ) == true ) || ( rights.equals( EDefines.cStrRestrictedRights ) == true ) )
                {
                    errCod = EDefines.cErrNone ;
                    ////
                    if ( stok.hasMoreTokens() == true )
                    {
                        // The host token loses its first host prefix; an empty remainder, or a
                        // missing second token, falls back to cStrDefaultHost.
                        compiler = Pattern.compile( EDefines.cStrHostPattern ) ;
                        host = compiler.matcher( stok.nextToken() ).replaceFirst( "" ) ;
                        if ( ( host == null ) || ( host.equals( "" ) == true ) )
                        {
                            host = EDefines.cStrDefaultHost ;
                        }
                    }
                    else
                    {
                        host = EDefines.cStrDefaultHost ;
                    }
                }
                else
                {
                    errCod = EDefines.cErrHttpBadResponse ;
                }
            }
        }
        ////
        //
        // Format the rights information.
        //
        if ( errCod == EDefines.cErrNone )
        {
            // Starts from the account's current rights; only "full" or "restricted" can reach
            // here, so one of the two assignments always replaces it. The hit's account is updated
            // only on success and keeps its old rights and host otherwise.
            rightsID = account.getRights() ;
            if ( rights.equals( EDefines.cStrFullRights ) == true )
            {
                rightsID = EDefines.cRightsFull ;
            }
            ////
            if ( rights.equals( EDefines.cStrRestrictedRights ) == true )
            {
                rightsID = EDefines.cRightsRestricted ;
            }
            ////
            account.setRights( rightsID ) ;
            account.setHost( host ) ;
        }
        ////
        data = account.toBundle() ;
        // The account bundle is built after the update, so it carries the new rights and host on
        // success and the unchanged values otherwise.
        bcast = new Intent() ;
        bcast.setPackage( appCtx.getPackageName() ) ;
        // Tag types other than content and streaming leave the Intent with no action.
        switch ( bcType ){
		    	case EDefines.cTypeContent:
			    	bcast.setAction( EDefines.ESTAT_CONTENT ) ;
			    	break ;
		      case EDefines.cTypeStreaming:
			    	bcast.setAction( EDefines.ESTAT_STREAMING ) ;
			    	break ;
        }////
        ////
        bcast.putExtra( EDefines.cKeyTagID, hit.getTagID() ) ;
        bcast.putExtra( EDefines.cKeyAccount, data ) ;
        bcast.putExtra( EDefines.cKeyOp, EDefines.cOpSetSerial ) ;
        bcast.putExtra( EDefines.cKeyType, bcType ) ;
        // On success the error extra is cErrNone; on failure it is the last errCod, one of no
        // response, bad response or no rights.
        if ( errCod == EDefines.cErrNone )
        {
        	bcast.putExtra( EDefines.cKeyRes, EDefines.cResSuccess ) ;
        	bcast.putExtra( EDefines.cKeyErr, EDefines.cErrNone) ;
        }
        else
        {
        	bcast.putExtra( EDefines.cKeyRes, EDefines.cResFailure ) ;
            bcast.putExtra( EDefines.cKeyErr, errCod ) ;
        }
        ////
        switch ( execMode )
        {
            case EDefines.cExecModeAsync:
                appCtx.sendBroadcast( bcast ) ;
                bcast = null ;
                break ;
            ////
            default:
                break ;
        }
        ////
        return ( bcast ) ;
    }

	///////////////////////////////////////////////////////////////////////http////
	public static final HttpResponse send( String url )
	{
		int status ;
		int nbAttempts ;
		HttpResponse response ;
		HttpClient client ;
		HttpGet request ;
		////
		status = 0 ;
		nbAttempts = 0 ;

		client = new DefaultHttpClient() ;
		request = new HttpGet( url ) ;

		response = null ;
		// Retries while there is no response or the status is not 200, up to cMaxHitAttempts
		// requests; a final non-200 response is still returned, and null is returned only when the
		// last attempt threw.
		while ( ( response == null || status != HttpStatus.SC_OK ) && nbAttempts < EDefines.cMaxHitAttempts )
		{
			// The previous answer holds the client's connection until it is released.
			if ( response != null && response.getEntity() != null )
			{
				try
				{
					response.getEntity().consumeContent() ;
				}

				catch ( Exception ex )
				{
				}
			}
			nbAttempts++ ;
			try
			{
				response = client.execute( request ) ;
				// Each request is followed by a cRetryInterval pause, also after a 200 answer; an
				// exception here, including an interrupt during the pause, drops the response for
				// that attempt.
				Thread.sleep( EDefines.cRetryInterval ) ;
				status = httpResponseToStatusCode( response ) ;
			}

			catch ( Exception ex )
			{
				response = null ;
			}
		}
		////
		return ( response ) ;
	}


    //////////////////////////////////////////////////////////////////////////hit////
    public static final void sendHit(Context appCtx, EHit hit )
    {
        int tempHttpStatus ;
        Bundle account ;
        Bundle data ;
        String tempQuery ;
        HttpResponse response ;
        Intent bcast ;
        ECustomerAccount tempAccount;
        ETagData tagData ;
        int bcType;
        ////
        tempAccount = hit.getAccount();
        tagData = hit.getTagData() ;
        bcType = hit.getTagType() ;
        // buildHitParams is called once and its string is used both in the URL and in the
        // cKeyHitParams extra.
        tempQuery = tagData.buildHitParams();
        
        // The URL is the host, the serial and the parameters joined with nothing between them, for
        // example the default host, then serial "123", then the parameters.
        response = send(tempAccount.getHost() + tempAccount.getSerial() + tempQuery);

        account = tempAccount.toBundle();
        data = tagData.toBundle();
        // Unlike getRights, this result Intent is always broadcast and nothing is returned.
        bcast = new Intent();
        bcast.setPackage( appCtx.getPackageName() );
        switch ( bcType ){
	    	case EDefines.cTypeContent:
		    	bcast.setAction( EDefines.ESTAT_CONTENT ) ;
		    	break ;
	      case EDefines.cTypeStreaming:
		    	bcast.setAction( EDefines.ESTAT_STREAMING ) ;
		    	break ;
      }////
      ////
        bcast.putExtra( EDefines.cKeyTagID, hit.getTagID() ) ;
        bcast.putExtra( EDefines.cKeyAccount, account );
        bcast.putExtra( EDefines.cKeyData, data );
        bcast.putExtra( EDefines.cKeyOp, EDefines.cOpSendHit );
        bcast.putExtra( EDefines.cKeyType, bcType ) ;
        bcast.putExtra( EDefines.cKeyHitParams, tempQuery );
        // A 200 status gives success; another status gives cErrHttpBadResponse plus the status
        // under cKeyHttpStatus; no response gives cErrHttpNoResponse without a status.
        if ( response != null )
        {
            tempHttpStatus = httpResponseToStatusCode( response );
            if ( tempHttpStatus == HttpStatus.SC_OK)
            {
                bcast.putExtra( EDefines.cKeyRes, EDefines.cResSuccess );
                bcast.putExtra( EDefines.cKeyErr, EDefines.cErrNone );
            }
            else
            {
                bcast.putExtra( EDefines.cKeyRes, EDefines.cResFailure );
                bcast.putExtra( EDefines.cKeyErr, EDefines.cErrHttpBadResponse );
                bcast.putExtra( EDefines.cKeyHttpStatus, tempHttpStatus );
            }
        }
        else
        {
            bcast.putExtra( EDefines.cKeyRes, EDefines.cResFailure );
            bcast.putExtra( EDefines.cKeyErr, EDefines.cErrHttpNoResponse );
        }
        ////
       
        appCtx.sendBroadcast( bcast ); 
       
        ////  

    }
    
    

	
}
