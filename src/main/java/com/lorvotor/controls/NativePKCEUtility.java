/*
 * Produces a PKCE code verifier and its S256 code challenge: the verifier is 32 secure random
 * bytes in unpadded base64url, and the challenge is the unpadded base64url form of the SHA-256
 * digest of the verifier's ASCII bytes.
 */
package com.lorvotor.controls;

import java.security.MessageDigest;
import java.security.SecureRandom;

public class NativePKCEUtility {
	public static String generateCodeVerifier() {
		final String codeVerifier = NativePKCEUtility.randomDataBase64Url(32);
		return codeVerifier;
	}
	
	public static String getCodeChallenge(final String codeVerifier) {
		final String codeChallenge = NativePKCEUtility.toBase64Url(NativePKCEUtility.sha256(codeVerifier));
		return codeChallenge;
	}
	
	private static byte[] sha256(final String input) {
        try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest(input.getBytes("ASCII"));
			return hash;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }
	
	private static String toBase64Url(final byte[] arr) {
		String stdBase64 =  NativeRequestUtility.utility().base64EncodeByteArray(arr);
		// The encoder's output is mapped to the URL-safe alphabet by turning + into - and / into
		// _, and padding is dropped.
		String urlBase64 = stdBase64.replaceAll("\\+","-");
		urlBase64 = urlBase64.replaceAll("/","_");
		urlBase64 = urlBase64.replaceAll("=","");
		return urlBase64;
	}
	
	private static String randomDataBase64Url(final int length) {
        final byte[] bytes = new byte[length];
		final SecureRandom random = new SecureRandom();
		random.nextBytes(bytes);
		
		return NativePKCEUtility.toBase64Url(bytes);
    }
}
