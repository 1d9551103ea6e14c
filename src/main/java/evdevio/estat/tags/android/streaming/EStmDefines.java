package evdevio.estat.tags.android.streaming;

import evdevio.estat.tags.android.common.EDefines;

public class
EStmDefines {

	// Constants.
	public static final String cStreamingHitStyleVersion = "2.2";
	/**
	 * The streaming format above and this one are separate version strings; changing one does not
	 * change the other.
	 */
	public static final String cHitStyleVersion = "2.0";

	// State hitting mode.
	public static final int cHitModeState = 1;
	// Polling hitting mode.
	public static final int cHitModePolling = 2;

	// Hitting modes strings array.
	public static final String cHitModeStrArray[] = {
		"",
		"state",
		"polling"
	};


	// Events definition.
	public static final int cEvtUndefined = 1;
	/**
	 * Event codes run from 1 to 18 with no gaps, and EStmTag stores the current one as its video
	 * state, so renumbering changes what stored state means.
	 */
	public static final int cEvtWaiting = 2;
	public static final int cEvtBuffering = 3;
	public static final int cEvtReady = 4;
	public static final int cEvtStarted = 5;
	public static final int cEvtPlaying = 6;
	public static final int cEvtSeeking = 7;
	public static final int cEvtPaused = 8;
	public static final int cEvtScanReverse = 9;
	public static final int cEvtScanForward = 10;
	public static final int cEvtSkipReverse = 11;
	public static final int cEvtSkipForward = 12;
	public static final int cEvtStopped = 13;
	public static final int cEvtMediaEnded = 14;
	public static final int cEvtClosed = 15;
	public static final int cEvtReconnecting = 16;
	public static final int cEvtTransitionning = 17;
	public static final int cEvtMediaLoaded = 18;


	/* ******************** */
	/* ***** KEY NAMES ***** */
	/* ******************** */
	public static final String cKeyVidID = "vidID";
	/**
	 * These strings are used as keys, so a renamed key no longer matches values stored under the
	 * old name.
	 */
	public static final String cKeyRank = "rk";
	public static final String cKeyVidCurState = "vidCurState";
	public static final String cKeyVidLastState = "vidLastState";
	public static final String cKeyVidCurPos = "vidCurPos";
	public static final String cKeyVidLastPos = "vidLastPos";
	public static final String cKeyHitMode = "hitMode";
	public static final String cKeyVidDur = "vidDur";
	public static final String cKeyVidName = "vidName";
	public static final String cKeyVidGender = "vidGender";
	public static final String cKeyVidProvider = "vidProvider";
	public static final String cKeyVidVol = "vidVol";

	// Levels.
	public static final String cKeyLevel1 = "l1";
	/**
	 * One key per level, l1 to l5, matching setLevel1 to setLevel5 on the tag.
	 */
	public static final String cKeyLevel2 = "l2";
	public static final String cKeyLevel3 = "l3";
	public static final String cKeyLevel4 = "l4";
	public static final String cKeyLevel5 = "l5";


	/* ***************** */
	/* ***** FORMAT ***** */
	/* ***************** */
	// Hit parameters formating.
	public static final String cHitParamsFmt =
			// Hit number, provider and version.
			EDefines.cFmtAnticache + EStmDefines.cFmtProvider + EDefines.cFmtVersion +
			// Media ID.
			EStmDefines.cFmtVI +
			// Rank.
			EStmDefines.cFmtRK +
			// Media State.
			EStmDefines.cFmtST +
			// Media Position.
			EStmDefines.cFmtPO +
			// Media Operation.
			EStmDefines.cFmtOP +
			// Player Status.
			EStmDefines.cFmtPS +
			// Player Volume.
			EStmDefines.cFmtPV +
			// Media Volume.
			EStmDefines.cFmtMV +
			// Measure environment.
			EStmDefines.cFmtME +
			// Media Duration.
			EStmDefines.cFmtDU +
			// Player Location.
			EStmDefines.cFmtPL +
			// Event Name.
			EStmDefines.cFmtEV +
			// Player Serial.
			EStmDefines.cFmtSN +
			// Propriétaire contenu.
			EStmDefines.cFmtS1 +
			// Hiérarchie Station.
			EStmDefines.cFmtS2 +
			// Genre programme.
			EStmDefines.cFmtS3 +
			// Nom programme.
			EStmDefines.cFmtS4 +
			// Numéro épisode.
			EStmDefines.cFmtS5 +
			// Groupement séquence.
			EStmDefines.cFmtGR +
			// Position lecture (dynamique).
			EStmDefines.cFmtSD +
			// Terminal width.
			"&scw=%d" +
			// Terminal height.
			"&sch=%d" +
			// Position lecture (statique).
			"&scp=%d" +
			// User id.
			EDefines.cFmtUID +
			// Network id.
			EDefines.cFmtReachability;

	// Media ID.
	public static final String cFmtVI = "&cmsVI=%s";
	// Rank.
	public static final String cFmtRK = "&cmsRK=%d";
	// Media State.
	public static final String cFmtST = "&cmsST=%d";
	// Media Position.
	public static final String cFmtPO = "&cmsPO=%d";
	// Media Operation.
	public static final String cFmtOP = "&cmsOP=%d";
	// Player Status.
	public static final String cFmtPS = "&cmsPS=%d";
	// Player Volume.
	public static final String cFmtPV = "&cmsPV=%d";
	// Media Volume.
	public static final String cFmtMV = "&cmsMV=%s";
	// Measure environment.
	public static final String cFmtME = "&cmsME=-";
	// Media Duration.
	public static final String cFmtDU = "&cmsDU=%d";
	// Player Location.
	public static final String cFmtPL = "&cmsPL=Android";
	// Event Name.
	public static final String cFmtEV = "&cmsEV=%s";
	// Player Serial.
	public static final String cFmtSN = "&cmsSN=%s";
	// Propriétaire contenu.
	public static final String cFmtS1 = "&cmsS1=%s";
	// Hiérarchie Station.
	public static final String cFmtS2 = "&cmsS2=%s";
	// Genre programme.
	public static final String cFmtS3 = "&cmsS3=%s";
	// Nom programme.
	public static final String cFmtS4 = "&cmsS4=%s";
	// Numéro épisode.
	public static final String cFmtS5 = "&cmsS5=%s";
	// Groupement séquence.
	public static final String cFmtGR = "&cmsGR=%s";
	// Position lecture (dynamique).
	public static final String cFmtSD = "&cmsSD=%d";

	// Provider.
	public static final String cFmtProvider = "&dom=%s";


	// Constructor.
	public EStmDefines() {
		// Every member is static, so an instance carries no state of its own.
		super();
	} // EStmDefines

} // EStmDefines
