/*
 * Builds the DES key used by DesEncrypter's main from a fixed string.
 */
package com.mimenex.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DesKeys
{
	public static SecretKey getKey()
	{
		return deriveKey("CHANGEME");
	}
	
	private static SecretKey deriveKey(final String sharedSecretKey)
	{
		SecretKey key = null;
		
		try {
			// getBytes uses the platform default charset, and DESKeySpec keeps only the first 8
			// bytes, so a 12-byte string gives the same key as its first 8 bytes.
			DESKeySpec desKeySpec = new DESKeySpec(sharedSecretKey.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			key = keyFactory.generateSecret(desKeySpec);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// Null if any step threw.
		return key;
	}
}
