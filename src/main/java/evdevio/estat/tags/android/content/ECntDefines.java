/*
 * Constants for content tags: the hit query format that ECntTagData.buildHitParams fills in, and
 * the Bundle keys for a tag's four levels.
 */
package evdevio.estat.tags.android.content;

import evdevio.estat.tags.android.common.EDefines;

public class ECntDefines {
	
	public static final String cHitStyleVersion = "2.0";
	
	public static final String cFmtClassLevel = "&c=%s";
	public static final String cFmtPageLevel = "&p=%s";
	public static final String cFmtLevel3 = "&l3=%s";
	public static final String cFmtLevel4 = "&l4=%s";
	/**
	 * Each level piece adds one %s, so levels news, home, a and b give &c=news&p=home&l3=a&l4=b.
	 * buildHitParams passes its arguments in this piece order.
	 */
	public static final String cFmtFormat =
			EDefines.cFmtAnticache
			+ EDefines.cFmtTagType
			+ cFmtClassLevel 
			+ cFmtPageLevel 
			+ cFmtLevel3 
			+ cFmtLevel4
			+ EDefines.cFmtScreen
			+ EDefines.cFmtUID
			+ EDefines.cFmtMobileOS
			+ EDefines.cFmtReachability
			+ EDefines.cFmtVersion;
	
	public static final String cKeyClassLevel = "cl";
	public static final String cKeyPageLevel = "pg";
	public static final String cKeyLevel3 = "l3";
	public static final String cKeyLevel4  = "l4";
}
