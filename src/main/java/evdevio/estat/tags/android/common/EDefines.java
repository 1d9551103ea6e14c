/*
 * Gathers the constants shared by the tag code: broadcast action names, numeric codes for errors,
 * results, rights, send policy, operations, execution mode and tag type, the server URIs and
 * response markers, query fragments, Bundle and Intent extra keys, and retry limits. Each numeric
 * group with a string array starts at 1 so its value can index that array, whose slot 0 is an
 * empty string.
 */
package evdevio.estat.tags.android.common;

//************************************************************************************************************************************////
//                                                constant definitions                                                              ////
//************************************************************************************************************************************////
public class EDefines
{
	////
	public static final String ESTAT_CONTENT =
	"evdevio.estat.tags.android.EstatTagService.ESTAT_CONTENT";
    /**
     * Action names; EHitSender sets ESTAT_CONTENT or ESTAT_STREAMING on its broadcasts according
     * to the hit's tag type.
     */
    public static final String ESTAT_CONTENT_RESULT =
        "evdevio.estat.tags.android.EstatTagService.ESTAT_CONTENT_RESULT";
    public static final String ESTAT_STREAMING =
            "evdevio.estat.tags.android.EstatTagService.ESTAT_STREAMING";
    public static final String ESTAT_STREAMING_RESULT =
        "evdevio.estat.tags.android.EstatTagService.ESTAT_STREAMING_RESULT";
    public static final String ESTAT_TESTING =
        "evdevio.estat.tags.android.EstatTagService.ESTAT_TESTING";

    //////////////////////////////////////////////////////////////////////////////////////////////////////// Error values ////
    //
    // Definitions for error handling
    //
    public static final String cErrStrArray[] =
    {
        "", "None", "Restricted rights", "No rights", "Http no response", "Http bad response", "Bad event", "No video"
    } ;

    /**
     * Error codes index cErrStrArray, for example cErrNoRights = 3 gives "No rights"; cErrNone is
     * 1, not 0.
     */
    public static final int cErrNone = 1 ;
    public static final int cErrRestrictedRights = 2 ;
    public static final int cErrNoRights = 3 ;
    public static final int cErrHttpNoResponse = 4 ;
    public static final int cErrHttpBadResponse = 5 ;
    public static final int cErrBadEvent = 6 ;
    public static final int cErrNoVideo = 7 ;

    //////////////////////////////////////////////////////////////////////////////////////////////////////// ExecMode values ////
    //
    // Definitions relative to the execution mode
    //
    public static final int cExecModeAsync = 1 ;
    /**
     * Any exec mode other than cExecModeAsync, this one included, makes getRights skip the
     * broadcast and return the Intent.
     */
    public static final int cExecModeSync = 2 ;

    /////////////////////////////////////////////////////////////////////////////////////////////////// Operations values ////
    //
    // Definitions relative to the operations
    //
    public static final int cOpSetSerial = 1 ;
    /**
     * Operation codes put under cKeyOp: cOpSetSerial marks a rights-check result, cOpSendHit a hit
     * result.
     */
    public static final int cOpSendHit = 2 ;

	////////////////////////////////////////////////////////////////////////////////////////////////////// Result values ////
	//////////////////////////////////////////////////////////////////////////////////////////////////////////// Result ////
	public static final String cResStrArray[] =
	{
		"", "Success", "Failure"
	} ;

	/**
	 * Result codes index cResStrArray: cResSuccess = 1 gives "Success", cResFailure = 2 gives
	 * "Failure".
	 */
	public static final int cResSuccess = 1 ;
	public static final int cResFailure = 2 ;

	//////////////////////////////////////////////////////////////////////////////////////////////////////// Rights values ////
	//
	// Definitions relative to the account and account rights
	//
	public static final String cRightsStrArray[] =
	{
		"", "Full", "Restricted", "None", "Undefined"
	} ;

	/**
	 * Rights codes index cRightsStrArray; getRights maps the server words "full" and "restricted"
	 * to cRightsFull and cRightsRestricted.
	 */
	public static final int cRightsFull = 1 ;
	public static final int cRightsRestricted = 2 ;
	public static final int cRightsNone = 3 ;
	public static final int cRightsUndefined = 4 ;

	//////////////////////////////////////////////////////////////////////////////////////////////////// SendPolicy values ////
	//
	// Definitions for hit sending locking
	//
	public static final int cSendForbidden = 1 ;
	/**
	 * Send policy codes; reset starts an account at cSendForbidden.
	 */
	public static final int cSendAllowed = 2 ;
	public static final int cSendLocked = 3 ;
    
    /////////////////////////////////////////////////////////////////////////////////////////////////////// Tags values ////
    //
    // Definitions for tags behavior
    //
    public static final String cTagVersion = "1.01" ;
    /**
     * Indexed by the tag type codes: cTypeContent = 1 gives "Content", cTypeStreaming = 2 gives
     * "Streaming".
     */
    public static final String cTypeStrArray[] =
    {
        "", "Content", "Streaming"
    } ;

    public static final int cTypeContent = 1 ;
    public static final int cTypeStreaming = 2 ;
    
    //////////////////////////////////////////////////////////////////////////////////////////////// Other Constant values ////
    ////
    public static final String cStrDefaultHost = "http://prof.estat.com/m/web/" ;
    /**
     * The rights check requests this URI with the account serial appended directly after the
     * slash.
     */
    public static final String cStrAuthUri = "http://auth.estat.com/" ;
    /**
     * A first response line equal to this string ends the rights check with cErrNoRights and no
     * retry.
     */
    public static final String cStrNotFound = "Not Found" ;
    /**
     * Prefixes removed from the tokens of a rights answer: the first token loses the access
     * prefix, the second the host prefix.
     */
    public static final String cStrHostPattern = "host=" ;
    public static final String cStrAccessPattern = "access=" ;
    public static final String cStrFullRights = "full" ;
    public static final String cStrRestrictedRights = "restricted" ;
    /**
     * Used as the StringTokenizer delimiter set when splitting a rights answer, for example
     * "access=full|host=abc" into "access=full" and "host=abc".
     */
    public static final String cStrDelim = "|" ;

    ///////////////////////////////////////////////////////////////////////////////////////////////////// Format values ////
    ////
    public static final String cFmtAnticache = "?n=%d" ;
    
    ////
    public final static String cFmtTagType = "&tag_type=apps" ;
    ////
    public final static String cFmtVersion = "&v=%s" ;
    ////
    public final static String cFmtUID = "&uid=%s" ;
    ////
    public final static String cFmtMobileOS = "&m_os=Android&m_fw=%d" ;
    ////
    public static final String cFmtReachability = "&m_ntwk=%s" ;
    public static final String cStrWifi = "wifi" ;
    public static final String cStrGsm = "gsm" ;
    ////
    public final static String cFmtScreen = "&scw=%d&sch=%d&scp=%d" ;
   
	///////////////////////////////////////////////////////////////////////////////////////////////////// Key values ////
	////
	//data Classes
	public static final String cKeyAccount = "acc" ;
	////
	public static final String cKeyData = "data" ;	
	////
    //Estat Tag//////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////
    public static final String cKeyAuth = "auth" ;
    /**
     * Keys for Intent extras and Bundle entries; EHitSender puts cKeyOp, cKeyRes, cKeyErr,
     * cKeyType and cKeyTagID on its broadcasts, and ECustomerAccount stores its fields under
     * cKeySer, cKeyHost, cKeySendPolicy and cKeyRights.
     */
    public static final String cKeyConn = "conn" ;
    public static final String cKeyOp = "op" ;
    ////
    public static final String cKeyPackNm = "packNm" ;
    ////
    public static final String cKeyRes = "res" ;
    public static final String cKeyErr = "err" ;
    ////
    public static final String cKeySer = "ser" ;
    public static final String cKeyTesting = "testing" ;
    public static final String cKeyHost = "host" ;
    ////
    public static final String cKeyPolling = "polling" ;
    ////
    public static final String cKeySendPolicy = "sendPolicy" ;
    public static final String cKeyRights = "rights" ;
    ////
    public static final String cKeyType = "type" ;
    public static final String cKeyOS = "OS" ;
    public static final String cKeyDispWidth = "dispWidth" ;
    public static final String cKeyDisHeight = "dispHeight" ;
    public static final String cKeyDispDepth = "dispDepth" ;
    public static final String cKeyHitParams = "hitParams" ;
	/**
	 * Extra added by sendHit only when a response arrived with a status other than 200.
	 */
	public static final String cKeyHttpStatus = "httpStatus" ;
    
	//
	// Definitions relative to additional settings
	//
	public static final int cMaxRightsAttempts = 3 ;
	/**
	 * A rights check makes at most cMaxRightsAttempts rounds and each send makes at most
	 * cMaxHitAttempts requests, so one rights check can reach nine HTTP requests.
	 */
	public static final int cMaxHitAttempts = 3 ;
	/**
	 * Milliseconds passed to Thread.sleep between rights rounds and after each HTTP request in
	 * send.
	 */
	public static final int cRetryInterval = 250 ;
	
	//
	// Definitions relative to sensitive data
	//
	public static final String cUDID = "UDID" ;
 	/**
 	 * Extra key under which both broadcasts carry the hit's tag ID.
 	 */
 	public static final String cKeyTagID = "TagID" ;
}
////
//************************************************************************************************************************************////
