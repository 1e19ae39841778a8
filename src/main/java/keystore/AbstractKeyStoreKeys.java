package keystore;

import java.io.IOException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;

import keytypes.KeyStoreType;

import keyerrors.KeyCreationException;
import keyerrors.KeyStoreException2;

/**
 * Holds a key pair loaded from a keystore. Subclasses build their T from these fields in create.
 */
public abstract class AbstractKeyStoreKeys<T> {
	public PrivateKey privateKey;
	public PublicKey publicKey;
	public AlgorithmParameterSpec parameterSpec;
	public final KeyStoreType keystoreType;

	public AbstractKeyStoreKeys(KeyStoreType keystoreType) {
		this.keystoreType = keystoreType;
	}

	/**
	 * Loads the private key stored under the given alias, together with the public key of its certificate.
	 *
	 * @throws KeyStoreException2 if no private key is stored under the alias or the keystore cannot be read
	 */
	public AbstractKeyStoreKeys<T> loadKeyByAlias(String alias) throws KeyStoreException2 {
		try {
			KeyStore keyStore = KeyStore.getInstance(keystoreType.getName());
			// The keystore is loaded with no stream, and getKey passes no password, so
			// keystoreType must name a type that opens without either.
			keyStore.load(null);
			Key key = keyStore.getKey(alias, null);
			// A missing alias makes getKey return null, which fails this check like any key that
			// is not private.
			if (key instanceof PrivateKey) {
				privateKey = (PrivateKey) key;
				publicKey = keyStore.getCertificate(alias).getPublicKey();
			} else {
				throw new KeyStoreException2("bad private key type");
			}
		} catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException
				| UnrecoverableKeyException e) {
			throw new KeyStoreException2("keystore get key with alias failed, " + e);
		}
		return this;

	}

	public abstract T create() throws KeyCreationException;
}
