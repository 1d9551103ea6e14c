package fr.torrolix.universal;

public final class BuildConfig
{
	public final static boolean DEBUG = false;
}
