package fr.torrolix.io.facebook;

/**
 * Facebook constants shared by the screens and listeners.
 */
public class FacebookStatic {

	/** Permissions asked at login: the user's likes, reading and publishing on the stream. */
	public static final String[] BASIC_PERMISSIONS = { "user_likes", "read_stream", "publish_stream" };
}
