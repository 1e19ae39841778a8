/*
 * Verification contract: load data with fromData, then check a signature.
 */
package signature;

import crypto.CryptoException;

public interface VerifyHandler {

	VerifyHandler fromData(byte[] data) throws CryptoException;

	boolean verify(byte[] signature) throws CryptoException;

}
