/*
 * Implemented by types that render themselves as text through serialize.
 */
package com.lorvotor.mobile;

public interface JsonSerializable
{
	String serialize();
}
