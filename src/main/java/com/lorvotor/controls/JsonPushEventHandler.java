/*
 * Receives streaming JSON events, one call per token, between a document start and a document end.
 * JsonPushParser makes these calls.
 */
package com.lorvotor.controls;

public interface JsonPushEventHandler
{
	void didStartDocument();

	void didEndDocument();

	void didStartArray();

	void didEndArray();

	void didStartDictionary();

	void didEndDictionary();

	void didMapKey(String key);

	void didAddString(String value);

	void didAddFloat(double value);

	void didAddInteger(long value);

	void didAddBoolean(boolean value);

	void didAddNull();
}
