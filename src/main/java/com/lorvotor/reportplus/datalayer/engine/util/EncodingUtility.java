/*
 * Lists the supported text encodings as fixed label strings and reports how many byte-order-mark
 * bytes each label implies. getValueDescriptorsEncodingTypes builds a fresh descriptor list with
 * one entry per label in declaration order, passing the label as both constructor arguments.
 * getBOMBytesLength matches a name exactly against the constants.
 */
package com.lorvotor.reportplus.datalayer.engine.util;

import com.lorvotor.reportplus.datalayer.api.ValueDescriptor;

import java.util.ArrayList;

public class EncodingUtility 
{
	/**
	 * The labels contain spaces and qualifiers such as "UTF-16 LE", so any code matching an
	 * encoding must use these exact strings, with case and spacing as written.
	 */
	public static final String ASCII = "ASCII";
	public static final String ISOLatin1 = "ISO Latin 1";
	public static final String ISOLatin2 = "ISO Latin 2";
	public static final String UTF8 = "UTF-8";
	public static final String UTF16 = "UTF-16";
	public static final String UTF16LE = "UTF-16 LE";
	public static final String UTF16BE = "UTF-16 BE";
	public static final String UTF32LE = "UTF-32 LE";
	public static final String UTF32BE = "UTF-32 BE";
	public static final String MacOSRoman = "Mac OS Roman";
	public static final String CP1250 = "CP-1250";
	public static final String CP1251 = "CP-1251";
	public static final String CP1252 = "CP-1252";
	public static final String CP1253 = "CP-1253";
	public static final String CP1254 = "CP-1254";
	public static final String JapaneseEUC = "Japanese EUC";
	public static final String ISO2022JP = "ISO 2022 Japanese";
	
	public static ArrayList<ValueDescriptor> getValueDescriptorsEncodingTypes()
	{
		ArrayList<ValueDescriptor> list = new ArrayList<ValueDescriptor>();
		list.add(new ValueDescriptor(EncodingUtility.ASCII, EncodingUtility.ASCII));
		list.add(new ValueDescriptor(EncodingUtility.ISOLatin1, EncodingUtility.ISOLatin1));
		list.add(new ValueDescriptor(EncodingUtility.ISOLatin2, EncodingUtility.ISOLatin2));
		list.add(new ValueDescriptor(EncodingUtility.UTF8, EncodingUtility.UTF8));
		list.add(new ValueDescriptor(EncodingUtility.UTF16, EncodingUtility.UTF16));
		list.add(new ValueDescriptor(EncodingUtility.UTF16LE, EncodingUtility.UTF16LE));
		list.add(new ValueDescriptor(EncodingUtility.UTF16BE, EncodingUtility.UTF16BE));
		list.add(new ValueDescriptor(EncodingUtility.UTF32LE, EncodingUtility.UTF32LE));
		list.add(new ValueDescriptor(EncodingUtility.UTF32BE, EncodingUtility.UTF32BE));
		list.add(new ValueDescriptor(EncodingUtility.MacOSRoman, EncodingUtility.MacOSRoman));
		list.add(new ValueDescriptor(EncodingUtility.CP1250, EncodingUtility.CP1250));
		list.add(new ValueDescriptor(EncodingUtility.CP1251, EncodingUtility.CP1251));
		list.add(new ValueDescriptor(EncodingUtility.CP1252, EncodingUtility.CP1252));
		list.add(new ValueDescriptor(EncodingUtility.CP1253, EncodingUtility.CP1253));
		list.add(new ValueDescriptor(EncodingUtility.CP1254, EncodingUtility.CP1254));
		list.add(new ValueDescriptor(EncodingUtility.JapaneseEUC, EncodingUtility.JapaneseEUC));
		list.add(new ValueDescriptor(EncodingUtility.ISO2022JP, EncodingUtility.ISO2022JP));
		return list;
	}
	
	/**
	 * Returns 2 for the UTF-16 LE and BE labels, 4 for the UTF-32 ones and 3 for UTF-8, the BOM
	 * sizes of those Unicode encodings. Plain "UTF-16", every other label, unknown text and null
	 * all give 0.
	 */
	public static int getBOMBytesLength(String encodingName)
	{
		// Calling equals on the constant rather than on the argument lets a null name fall through
		// to 0 instead of throwing.
		if (EncodingUtility.UTF16LE.equals(encodingName) || EncodingUtility.UTF16BE.equals(encodingName))
			return 2;
		else if (EncodingUtility.UTF32LE.equals(encodingName) || EncodingUtility.UTF32BE.equals(encodingName))
			return 4;
		else if (EncodingUtility.UTF8.equals(encodingName))
			return 3;
		else
			return 0;
	}
}
