/*
 * Supplies the sign and verify handlers for one signature scheme.
 */
package signature;

import crypto.CryptoException;

public interface SignatureProvider {

	SignHandler getSignHandler() throws CryptoException;

	VerifyHandler getVerifyHandler() throws CryptoException;

}
