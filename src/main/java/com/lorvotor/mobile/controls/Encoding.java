/*
 * Wraps a Charset for converting strings to bytes. The UTF-8 and UTF-16 instances are created on
 * first request and then cached, while getEncoding builds a new instance on every call.
 */
package com.lorvotor.mobile.controls;

import java.nio.charset.Charset;

class Encoding
{
	private static Encoding _uTF8;

	public static Encoding getUTF8()
	{
		if (_uTF8 == null)
		{
			_uTF8 = new Encoding(Charset.forName("UTF-8"));
		}
		return _uTF8;
	}

	private static Encoding _unicode;

	public static Encoding getUnicode()
	{
		if (_unicode == null)
		{
			// Java's UTF-16 encoder prefixes the big-endian output with a byte-order mark.
			_unicode = new Encoding(Charset.forName("UTF-16"));
		}
		return _unicode;
	}

	private Charset _charset;

	private Encoding(Charset charset)
	{
		_charset = charset;
	}

	public byte[] getBytes(String str)
	{
		return str.getBytes(_charset);
	}

	public static Encoding getEncoding(String encoding)
	{
		return new Encoding(Charset.forName(encoding));
	}
}
