/*
 * Holds process-wide license state in static fields. The token is either set once through setL or
 * read from a key file under the user's home folder. On the first successful validateL call it is
 * checked as a dot-separated token: its payload must name the expected product and version, and
 * its signature is verified with RSASSA-PSS SHA-512 against an embedded public key. The end date
 * in the payload sets the grace deadline and the trial flag. Later calls only compare the current
 * time with the grace date. getIsTrial and getIsOnGracePeriod read the stored values.
 */
package com.lorvotor.reveal.engine;

import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.ISO8601DateParser;
import com.lorvotor.controls.ISO8601ParseReturnType;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeCryptoUtility;
import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.controls.NativeFileUtility;
import com.lorvotor.controls.NativeJSONUtility;
import com.lorvotor.controls.NativeRequestUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.Calendar;
import java.util.HashMap;

public class LValidator
{
	/**
	 * Days after the service end date that validateL still accepts.
	 */
	private static final int GRACE_DAYS = 15;
	private static String license;
	/**
	 * Set only after verification succeeds, so a rejected token is verified again on each
	 * validateL call.
	 */
	private static boolean isVerifiedAndLoaded;
	private static long graceDateMillis;
	private static boolean trial;
	private static long endDateMillis;
	private static ILogger logger = LoggerFactory.getInstance().getLogger();
	/**
	 * Guards the one-time load so that concurrent first calls verify only once.
	 */
	private static Object _lock = new Object();
	
	/*
	* Set the License associated with Reveal backed app
	* @param The JWT token string provided with the license
	*/
	public static void setL(String token)
	{
		// A second call is logged and ignored, and the first token is kept.
		if (license != null)
		{
			logger.warn("License should only be set once.");
			return;
		}
		
		license = token;
	}
	public static void validateL()
	{
		synchronized(_lock)
		{
			// if not verified and loaded yet
			if (!isVerifiedAndLoaded)
			{
				// if no license.. read from file.
				if (license == null)
				{
					license = readTokenFromUserHomeFile();
					if (license != null)
						logger.info("License read from file.");
				}
				
				if (license == null)
					throw new RuntimeException("License required.");
				
				verifyAndLoadLic(license);
				isVerifiedAndLoaded = true;
			}
		}

		// check grace date
		if (NativeDateUtility.getCurrentTime() > graceDateMillis)
		{
			throw new RuntimeException("The license has expired.");
		}
	}
	
	public static boolean getIsTrial()
	{	
		return trial;
	}
	public static boolean getIsOnGracePeriod()
	{
		long curTimeMillis = NativeDateUtility.getCurrentTime();
		// Both bounds are inclusive, so the exact end instant already counts as grace.
		return (curTimeMillis >= endDateMillis && curTimeMillis <= graceDateMillis);
	}
	
	/**
	 * Reads the license token from the user's home folder, returns it trimmed or null if not found
	 */
	private static String readTokenFromUserHomeFile()
	{
		// A missing file yields null, which validateL turns into a "License required" error.
		String licFile = NativeFileUtility.getUserHomePath() + "/.revealbi-sdk/license.key";
		if (!NativeFileUtility.fileExists(licFile))
			return null;
		
		String savedString = NativeFileUtility.readStringFromFile(licFile);
		return (savedString != null ? NativeStringUtility.trim(savedString) : savedString);
	}
	
	private static void verifyAndLoadLic(String token)
	{
		if (NativeStringUtility.startsWith(license, "A870"))
			throw new RuntimeException("The provided license is not valid for this version of the Reveal SDK. Please request a new license.");
		
		// The pieces are header, payload and signature; any pieces past the third are ignored.
		String [] pieces = NativeStringUtility.split(token, ".");		
		
		if (pieces.length < 3)
		{
			throw new RuntimeException("Malformed license.");
		}
		
		String payload = pieces[1];
		
		// Turn it into a dictionary
		HashMap<String,Object> jsonDict = (HashMap<String, Object>)NativeJSONUtility.parse(
					NativeRequestUtility.utility().uTF8DecodeString(CPStringUtility.base64UrlDecode(payload)));
		
		// validate product
		String productCode = (String)jsonDict.get("product_code");
		// Accepts only product code A8 with version 70 or 69; version 69 also marks the license as
		// trial further down.
		String productVersion = (String)jsonDict.get("product_version");
		if (!productCode.equals("A8") || (!productVersion.equals("70") && !productVersion.equals("69") ))
			throw new RuntimeException("Invalid license for this product.");	
		
		// get signed data
		byte[] signedText = NativeRequestUtility.utility().uTF8EncodeString(pieces[0] + "." + pieces[1]);
		
		// verify against the modulus and exponent of the public key
		boolean verified = NativeCryptoUtility.verifySignature_RSASSA_PSS_SHA512_2048(
				signedText, 
				CPStringUtility.base64UrlDecode(pieces[2]), 
				CPStringUtility.base64UrlDecode("sYxl8kG1hjmgxS5PSj-TGzIw2gRUHKM_zaeurUgUmoVbyxkrR-TpE4TQ1mc4oIzL9G0WxYdbZPQvzhL92p0PUbt9hRPi9nnHVQKrlE2k4Z1SMtuz1POg7uyGeBWAvGRRIYkKWDLHuIvDhaB16lQvfbIU-u1FQ62VDv56Wuy5_NT67r-SDiBVP6mwLosVyJE_yG1ICJXK8otyAXYF6UHDg2wV8-81jOkySlYUJuxTVwW_zIh4n6rZK4v1N9Aluq6QdOzLgFVIjbzXYU_dF0vbqb6baGnV7VPMRVVS5tU7gbboZWpm6ktCLKyPGeptyYmyCelxu7-9Jb2152N7NFzC-Q"), 
				CPStringUtility.base64UrlDecode("AQAB"));
		// The signed text is the header and payload segments as received, joined again with a dot.
		if (!verified)
		{
			throw new RuntimeException("License verification failed.");
		}
		
		// get endDate
		Calendar endDate = (Calendar)ISO8601DateParser.tryParse((String)jsonDict.get("service_end_date"), ISO8601ParseReturnType.DATE);
		
		endDateMillis = NativeDateUtility.toUnixTimeMillis(endDate);
		// 15 days is 15 × 86,400,000 = 1,296,000,000 ms, which still fits in an int before it is
		// added to the long end date.
		graceDateMillis = endDateMillis + (GRACE_DAYS * 24 * 60 * 60 * 1000);
		
		// The license is trial when the version is 69 or the service level is exactly "Trial".
		trial = productVersion.equals("69") || "Trial".equals(JsonUtility.loadString(jsonDict, "service_level")); 
	}
}
