/*
 * Lists cloud and data providers, each with a fixed integer code from 0 to 35 in declaration
 * order. getValue returns a constant's code, and valueOf(int) maps a code back to its constant.
 * The two are inverse for every constant, so codes can be stored or sent and then restored. A new
 * constant needs both a constructor code and a matching case in valueOf(int), or the round trip
 * breaks for it.
 */
package com.lorvotor.controls;

public enum CloudProviderType
{
	NOT_SET(0),
	MICROSOFT(1),
	GOOGLE(2),
	BOX(3),
	DROPBOX(4),
	SHARE_POINT(5),
	LORVOTOR(6),
	GOOGLE_ANALYTICS(7),
	MICROSOFT_PROVIDER(8),
	GOOGLE_PROVIDER(9),
	FACEBOOK(10),
	REPORT_PLUS(11),
	WINDOWS(12),
	SALES_FORCE(13),
	LOCAL(14),
	APP_FIGURES(15),
	REST_API(16),
	DEMO(17),
	BIG_QUERY(18),
	DATA_DOT_WORLD(19),
	TEST(20),
	AZURE_ANALYSIS_SERVICES(21),
	APPLE(22),
	HUB_SPOT(23),
	QUICK_BOOKS(24),
	MARKETO(25),
	S3(26),
	GOOGLE_ADS(27),
	INSTAGRAM(28),
	LINKED_IN(29),
	TWITTER(30),
	SALES_FORCE_MARKETING_CLOUD(31),
	GOOGLE_SEARCH(32),
	GOOGLE_ANALYTICS4(33),
	LINKED_IN_ORGANIC(34),
	FACEBOOK_ORGANIC(35);
	
	/**
	 * Code passed to the constructor. For every current constant it happens to equal the ordinal,
	 * but valueOf(int) reads this code, not the position.
	 */
	private int _value;

	private CloudProviderType(int value)
	{
		this._value = value;
	}
	
	public int getValue()
	{
		return _value;
	}
	
	/**
	 * This overloads Enum.valueOf(String). An unknown code such as -1 or 36 returns null instead
	 * of throwing, so callers must check the result.
	 */
	public static CloudProviderType valueOf(int v)
	{
		// Example: valueOf(26) returns S3, and S3.getValue() returns 26, so valueOf(S3.getValue())
		// gives S3 back. The same round trip holds for each of the 36 constants. Each case must
		// match the number written in the declarations above.
		switch(v)
		{
		case 0:
			return CloudProviderType.NOT_SET;
		case 1:
			return CloudProviderType.MICROSOFT;
		case 2:
			return CloudProviderType.GOOGLE;
		case 3:
			return CloudProviderType.BOX;
		case 4:
			return CloudProviderType.DROPBOX;
		case 5:
			return CloudProviderType.SHARE_POINT;
		case 6:
			return CloudProviderType.LORVOTOR;
		case 7:
			return CloudProviderType.GOOGLE_ANALYTICS;
		case 8:
			return CloudProviderType.MICROSOFT_PROVIDER;
		case 9:
			return CloudProviderType.GOOGLE_PROVIDER;
		case 10:
			return CloudProviderType.FACEBOOK;
		case 11:
			return CloudProviderType.REPORT_PLUS;
		case 12:
			return CloudProviderType.WINDOWS;
		case 13:
			return CloudProviderType.SALES_FORCE;
		case 14:
			return CloudProviderType.LOCAL;
		case 15:
			return CloudProviderType.APP_FIGURES;
		case 16:
			return CloudProviderType.REST_API;
		case 17:
			return CloudProviderType.DEMO;
		case 18:
			return CloudProviderType.BIG_QUERY;
		case 19:
			return CloudProviderType.DATA_DOT_WORLD;
		case 20:
			return CloudProviderType.TEST;
		case 21:
			return CloudProviderType.AZURE_ANALYSIS_SERVICES;
		case 22:
			return CloudProviderType.APPLE;
		case 23:
			return CloudProviderType.HUB_SPOT;
		case 24:
			return CloudProviderType.QUICK_BOOKS;
		case 25:
			return CloudProviderType.MARKETO;
		case 26:
			return CloudProviderType.S3;
		case 27:
			return CloudProviderType.GOOGLE_ADS;
		case 28:
			return CloudProviderType.INSTAGRAM;
		case 29:
			return CloudProviderType.LINKED_IN;
		case 30:
			return CloudProviderType.TWITTER;
		case 31:
			return CloudProviderType.SALES_FORCE_MARKETING_CLOUD;
		case 32:
			return CloudProviderType.GOOGLE_SEARCH;
		case 33:
			return CloudProviderType.GOOGLE_ANALYTICS4;
		case 34:
			return CloudProviderType.LINKED_IN_ORGANIC;
		case 35:
			return CloudProviderType.FACEBOOK_ORGANIC;
		default:
			return null;
		}
	}
}
