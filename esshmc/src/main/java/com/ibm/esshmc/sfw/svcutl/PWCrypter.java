package com.ibm.esshmc.sfw.svcutl;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a user's password, with a key made from the HMC serial number, for its line in
 * /var/websm/epw (one Base64 line a password).
 */
public class PWCrypter {
	private final SecretKeySpec key;

	public PWCrypter(String hmcSerial) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(hmcSerial.getBytes("UTF-8"));
		key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}

	public String encode(String password) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(password.getBytes("UTF-8")));
	}

	/** A password holds printable ASCII characters only, no blanks. */
	public static boolean isInputValid(String password) {
		for (int i = 0; i < password.length(); i++) {
			char c = password.charAt(i);
			if (c <= ' ' || c > '~') return false;
		}
		return true;
	}
}
