/*
 * Counts and writes the bytes for a slice of a char array, and reports the encoding's code page,
 * fallback character and name.
 */
package com.lorvotor.mobile.controls;

/**
 * @exclude
 */
interface IEncoding
{
	int getByteCount(char[] chars, int index, int count);

	int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex);

	int getCodePage();

	char getFallbackCharacter();

	String getName();
}
