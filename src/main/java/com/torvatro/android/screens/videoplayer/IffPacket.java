package com.torvatro.android.screens.videoplayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import unnamed.HexDecoder;
import unnamed.InvalidHexException;

/**
 * This class processes the IFF request and creates the IFF response by
 * performing SHA-256 digests over the packet fields and the session secret.
 * 
 * Format of packet
 * 
 * [32 raw bytes of A] [32 raw bytes of B] [32 raw bytes of C]
 * 
 * A is the exchange identifier, B the session initiator identifier and C the
 * expected hash.
 */
public class IffPacket {

	private byte[] packetData;
	private byte[] sessionSecretBytes;
	private byte[] exchangeIdBytes;
	private byte[] sessionIdBytes;
	private byte[] expectedHashBytes;

	private String exchangeIdHex;

    private void logDebug(String str) {
	}

	/**
	 * Expects at least 96 bytes. The array is kept, not copied, and computeHash(false) later
	 * overwrites its last 32 bytes. Arrays.copyOfRange throws for input shorter than 64 bytes and
	 * zero-fills fields for lengths 64 to 95.
	 */
	public IffPacket(byte[] packetData) {
		this.packetData = packetData;
		logDebug("IffPacketData: " + packetData);
		sessionIdBytes = new byte[32];
		expectedHashBytes = new byte[32];
		exchangeIdBytes = new byte[32];
		exchangeIdBytes = Arrays.copyOfRange(packetData, 0, 32);
		sessionIdBytes = Arrays.copyOfRange(packetData, 32, 64);
		expectedHashBytes = Arrays.copyOfRange(packetData, 64, 96);
		exchangeIdHex = ByteUtils.toHex(exchangeIdBytes);

	}

	/**
	 * This method validates given sessionId and sessionSecret with the exchange
	 * identifier that came along with the iff request message. If it matches,
	 * then create the iff response message and then return it in byte format as
	 * per the format described above.
	 * 
	 * @param sessionId
	 *            Hex string format
	 * @param sessionSecret
	 *            in hex string format
	 * @return IffResponse of type byte[]
	 */
	public byte[] buildIffResponse(String sessionId, String sessionSecret) {
		byte[] iffResponse = null;
		if (sessionId == null || sessionSecret == null) {
			logDebug("SessionId is " + sessionId + " SessionSecret is "
					+ (sessionSecret == null ? "null" : "set"));
			return null;
		}

		// Only a lowercase "0x" prefix is removed before comparison and hex decoding.
		if (sessionId.startsWith("0x")) {
			sessionId = sessionId.substring(2, sessionId.length());
		}

		if (sessionSecret.startsWith("0x")) {
			sessionSecret = sessionSecret.substring(2, sessionSecret.length());
		}

		// Case-insensitive match against the hex of the packet's first 32 bytes, which is 64 hex
		// characters.
		if (sessionId != null
				&& (sessionId.length() != exchangeIdHex.length() || !sessionId
						.equalsIgnoreCase(exchangeIdHex))) {
			logDebug("IFF packet exchange identifier mismatch!");
			logDebug("Expected: " + sessionId);
			logDebug("Got: " + exchangeIdHex);
			return null;
		}

		try {
			sessionSecretBytes = HexDecoder.fromHex(sessionSecret
					.toCharArray());
		} catch (InvalidHexException e2) {
			e2.printStackTrace();
			return null;
		}

		byte[] hash;
		// The prove hash must equal field C before any response is built. A mismatch returns null
		// and leaves the packet untouched.
		try {
			hash = computeHash(true);
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
			return null;
		}

		if (hash == null || expectedHashBytes == null
				|| hash.length != expectedHashBytes.length
				|| !Arrays.equals(hash, expectedHashBytes)) {
			logDebug("IFF packet hash check FAILED!");
			return null;
		}
		logDebug("Expected: " + ByteUtils.toHex(expectedHashBytes));
		logDebug("Calculated: " + ByteUtils.toHex(hash));
		logDebug("IFF packet hash check succeeded. Preparing iffResponse");

		try {
			iffResponse = computeHash(false);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
		return iffResponse;
	}

	/**
	 * Compute SHA-256 hash of supplied inputs.
	 * 
	 * @param proveOrChallange
	 *            When true, calculate hash used to prove the same data we were
	 *            given was legitimate, when false (i.e. "challenging") create
	 *            the hash which is put back into the response and hashed along
	 *            with the same fields (but given from the other perspective) by
	 *            our counterpart.
	 * @return hashed digest in bytes
	 * @throws NoSuchAlgorithmException
	 */

	public byte[] computeHash(boolean proveOrChallange)
			throws NoSuchAlgorithmException {

		// Relies on buildIffResponse having set sessionSecretBytes first. Input order differs
		// between the two hashes and must match the counterpart's, or the digests will not agree.
		final String ALGORITHM_NAME = "SHA-256";
		MessageDigest digest = MessageDigest.getInstance(ALGORITHM_NAME);

		// First hash: Should verify we both agree on all inputs.

		// 1\ Exchange identifier from request packet 'A'
		// 2\ SessionSecret 's'
		// 3\ SessionInitiator identifier 'B' (32 bytes)
		if (proveOrChallange) {
			digest.update(exchangeIdBytes);
			digest.update(sessionSecretBytes);
			digest.update(sessionIdBytes);
			byte[] proveChallengeHash = digest.digest();
			return proveChallengeHash;
		}

		// Second hash: This value is put back into the packet and sent back to
		// counterpart.
		// 1\ SessionInitiator identifier 'B' (32 bytes)
		// 2\ Exchange identifier from request packet 'A' (32 bytes)
		// 3\ SessionSecret 's'

		digest.update(sessionIdBytes);
		digest.update(exchangeIdBytes);
		digest.update(sessionSecretBytes);

		// The arraycopy target offset is 32 + 32 = 64, so the 32-byte SHA-256 digest replaces
		// bytes 64 to 95 (field C) while A and B stay as received.
		byte[] responseChallangeHash = digest.digest();

		// Replace the end part of the packet with our hash.
		System.arraycopy(responseChallangeHash, 0, packetData,
				sessionIdBytes.length + exchangeIdBytes.length,
				responseChallangeHash.length);
		return packetData;
	}
}
