/*
 * Encrypts text for a URL: the caller's key gets a GMT time stamp appended and is hashed with MD5
 * into an AES key. The UTF-8 bytes are then encrypted with AES/CBC/PKCS7 using one fixed IV for
 * every call. The result is URL-safe Base64 without wrapping or padding, prefixed with "d".
 */
package com.lanbelix.tpush.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Cipher {
	private static byte[] iv = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,0};
	protected static AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);

	public static String encryptStringByTimeToUrl(String key, String text) throws Exception {
		String str = null;
		try {
			Date now = new Date();
			// The pattern yields twelve digits; keeping eleven drops the minute's units digit, so
			// minutes 40 to 49 of one hour give the same key.
			SimpleDateFormat sdFmt = new SimpleDateFormat("yyyyMMddHHmm");
			sdFmt.setTimeZone(TimeZone.getTimeZone("GMT"));
			// the key changes every ten minutes (GMT time truncated to the tens of minutes)
			key = key + sdFmt.format(now).substring(0, 11);
			byte[] temp = transform(true, text.getBytes("UTF-8"), key);
			str = "d" + Base64.encodeToString(temp, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
			return str;
		} catch (Exception ex) {
			  throw ex;
		} 
	}

	private static byte[] transform(boolean encrypt, byte[] input, String key)
			throws Exception {
		javax.crypto.Cipher cipher = null;
		// MD5 yields a 16-byte digest, which SecretKeySpec takes as a 128-bit AES key.
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(key.getBytes("UTF-8"));
		byte[] thedigest = md.digest();
		SecretKeySpec sks = new SecretKeySpec(thedigest, "AES");
		cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS7Padding","BC");
		int mode = encrypt ? javax.crypto.Cipher.ENCRYPT_MODE : javax.crypto.Cipher.DECRYPT_MODE;		
		cipher.init(mode, sks, paramSpec);
		ByteArrayInputStream inputStream = new ByteArrayInputStream(input);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] input1 = new byte[1024];
		// Sized for one 1024-byte chunk plus padding and reused by every update and by doFinal;
		// only the first after bytes of each pass are copied out.
		byte[] output = new byte[cipher.getOutputSize(input1.length)];
		int before = 0;
		while ((before = inputStream.read(input1)) > -1) {
			int after = cipher.update(input1, 0, before, output, 0);
			if (after > 0)
				outputStream.write(output, 0, after);
		}
		// When encrypting, an empty input still yields one 16-byte padding block here.
		int after = cipher.doFinal(output, 0);
		if (after > 0) {
			outputStream.write(output, 0, after);
		}

		return outputStream.toByteArray();		
	}
}
