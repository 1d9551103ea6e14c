/*
 * Declares the app's cloud-to-device message permission name as a constant.
 */
package fr.torrolix.universal;

public final class Manifest
{
	public static final class permission
	{
		public static final String	C2D_MESSAGE	= "fr.torrolix.universal.permission.C2D_MESSAGE";
	}
}
