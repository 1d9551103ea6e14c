/*
 * Builds a KeyStore of type PKCS12 or BKS from a raw Android resource protected by a passphrase.
 * Both public methods create the empty store and hand it to getCertificat to load. Every failure,
 * whether an unknown store type, a missing resource, a wrong passphrase or a null passphrase, ends
 * as a null result, with no exception thrown.
 */
package fr.torrolix.io;

import android.content.Context;
import android.content.res.Resources;

import java.io.InputStream;
import java.security.KeyStore;

public class HttpsCertficatUtils {

	/**
	 * Any exception from getInstance is swallowed, leaving null.
	 */
	public static KeyStore getCertificatPKCS12(Integer certifRessourceId, String passphrase, Context ctx){
		KeyStore trusted = null;
		try {
			trusted = KeyStore.getInstance("PKCS12");
			trusted = getCertificat(certifRessourceId, passphrase, ctx, trusted);
		} catch (Exception e2) {
		}
		return trusted;
	}
	
	public static KeyStore getCertificatBKS(Integer certifRessourceId, String passphrase, Context ctx){
		KeyStore trusted = null;
		try {
			trusted = KeyStore.getInstance("BKS");
			trusted = getCertificat(certifRessourceId, passphrase, ctx, trusted);
		} catch (Exception e2) {
		}
		return trusted;
	}

	/**
	 * The input stream is closed in the finally block, whether or not load succeeds; a failed load
	 * or a failure to open the resource sets the result to null.
	 */
	private static KeyStore getCertificat(Integer certifRessourceId,String passphrase, Context ctx, KeyStore keystore) {
		Resources res = ctx.getResources();
		try {
			InputStream in = res.openRawResource(certifRessourceId);
			try {
				 keystore.load(in,passphrase.toCharArray());
			} catch (Exception e) {
				e.printStackTrace();
				keystore = null;
			} finally {
				in.close();
			}
		} catch (Exception e1) {
			keystore = null;
		}
		return keystore;
	}
}
