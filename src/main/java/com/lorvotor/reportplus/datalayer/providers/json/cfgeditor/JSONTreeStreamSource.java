/*
 * Adapts an InputStream to JSONTreeSource by passing it and the handler to JsonPushParser.parse,
 * with null as the third argument.
 */
package com.lorvotor.reportplus.datalayer.providers.json.cfgeditor;

import com.lorvotor.controls.JsonPushEventHandler;
import com.lorvotor.controls.JsonPushParser;

import java.io.InputStream;

public class JSONTreeStreamSource implements JSONTreeSource
{
	private InputStream _stream;
	
	public JSONTreeStreamSource(InputStream source)
	{
		this._stream = source;
	}

	@Override
	public void feed(JsonPushEventHandler handler)
	{
		JsonPushParser.parse(this._stream, handler, null);
	}
}
