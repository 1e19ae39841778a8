/*
 * Holds a message, its signature and the algorithm, which starts as UNKNOWN. Both byte arrays pass
 * through ByteArrays.copy on every get and set instead of being handed over directly.
 */
package signature;

import app.codec.ByteArrays;

public class SignatureData {

	public byte[] message;
	public byte[] signature;
	public SignatureAlgorithm algorithm = SignatureAlgorithm.UNKNOWN;

	public SignatureAlgorithm getAlgorithm() {
		return algorithm;
	}

	public byte[] getMessage() {
		return ByteArrays.copy(message);
	}

	public byte[] getSignature() {
		return ByteArrays.copy(signature);
	}

	public void setAlgorithm(SignatureAlgorithm algorithm) {
		this.algorithm = algorithm;
	}

	public void setMessage(byte[] message) {
		this.message = ByteArrays.copy(message);
	}

	public void setSignature(byte[] signature) {
		this.signature = ByteArrays.copy(signature);
	}

}
