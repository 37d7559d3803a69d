package org.melrator.common.encryption;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A text kept only encrypted (AES with a key fixed in the code), so that a serialized copy, such as a
 * saved connection's password, holds no plain text.
 */
public class EncryptedString implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String TRANSFORMATION = "AES/GCM/NoPadding";

	private static final SecretKeySpec KEY = new SecretKeySpec(
			"DataVisualizer7!".getBytes(StandardCharsets.US_ASCII), "AES");

	/**
	 * 12 bytes is the standard GCM nonce length.
	 */
	private static final int IV_LENGTH = 12;

	/**
	 * 128-bit tag: altered data or IV makes decryption fail instead of giving wrong text.
	 */
	private static final int TAG_BITS = 128;

	private static final SecureRandom RANDOM = new SecureRandom();

	private byte[] iv;

	private byte[] encrypted;

	public EncryptedString(final String plain) {
		SetString(plain);
	}

	/**
	 * Replaces the value; each call encrypts with a new random IV.
	 */
	public void SetString(final String plain) {
		final byte[] newIv = new byte[IV_LENGTH];
		// A new IV on every encryption, since GCM must never reuse an IV with the same key.
		RANDOM.nextBytes(newIv);
		try {
			final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, KEY, new GCMParameterSpec(TAG_BITS, newIv));
			// A null text throws here.
			encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			// Assigned only after success, so a failed call leaves the previous value readable.
			iv = newIv;
		} catch (final GeneralSecurityException e) {
			throw new IllegalStateException("Could not encrypt", e);
		}
	}

	/**
	 * @return the plain text last set
	 */
	public String GetString() {
		try {
			final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, KEY, new GCMParameterSpec(TAG_BITS, iv));
			// Decoded with the same UTF-8 used for encoding.
			return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
		} catch (final GeneralSecurityException e) {
			throw new IllegalStateException("Could not decrypt", e);
		}
	}
}
