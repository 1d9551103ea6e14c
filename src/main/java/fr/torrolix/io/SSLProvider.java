package fr.torrolix.io;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * SSL socket factory for {@link ThreadSafeHttpClient} that trusts the certificates of the given
 * store (see {@link HttpsCertficatUtils} to load one).
 */
public class SSLProvider extends SSLSocketFactory {

	/**
	 * The checked exceptions come from the superclass building its SSL context from the
	 * truststore.
	 */
	public SSLProvider(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(truststore);
	}
}
