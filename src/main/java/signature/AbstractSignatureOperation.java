/*
 * Base for signature operations that adds a chosen SignatureAlgorithm on top of keystore keys;
 * setAlgorithm returns this so calls can be chained.
 */
package signature;

import keytypes.KeyStoreType;
import keystore.AbstractKeyStoreKeys;

public abstract class AbstractSignatureOperation<T extends SignatureProvider> extends AbstractKeyStoreKeys<T> {
	
	public SignatureAlgorithm algorithm;
	
	public AbstractSignatureOperation(KeyStoreType parameters) {
		super(parameters);
	}
	
	public AbstractSignatureOperation<T> setAlgorithm(SignatureAlgorithm algorithm) {
		this.algorithm = algorithm;
		return this;
	}

}
