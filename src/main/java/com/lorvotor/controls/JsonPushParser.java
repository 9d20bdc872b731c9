/*
 * Reads JSON from a stream with a Jackson parser and turns each token into one
 * JsonPushEventHandler call, in document order. parse runs without cancellation, and parse2
 * accepts a CancellationSignal. Both return false when reading throws an IOException, which is
 * reported to onError if one is given, or when the run was cancelled.
 */
package com.lorvotor.controls;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class JsonPushParser
{
	public static boolean parse(InputStream stream, JsonPushEventHandler callback, ErrorBlock onError)
	{
		return parse(stream, callback, onError, null);
	}

	private static boolean parse(InputStream stream, JsonPushEventHandler callback, ErrorBlock onError, CancellationSignal signal)
	{
		boolean success = true;
		try {
			parseNative(stream, callback, signal);
		}
		catch(IOException e)
		{
			success = false;
			if(onError != null)
			{
				onError.invoke(new CPError("Failed to parse Json", e));
			}
		}

		// A cancelled run throws nothing, so the signal is checked again here to return false.
		if(signal != null && signal.isCancelled())
		{
			success = false;
		}

		return success;
	}

    public static boolean parse2(InputStream stream, JsonPushEventHandler callback, ErrorBlock onError, CancellationSignal signal)
    {
		return parse(stream, callback, onError, signal);
    }
	
	static void parseNative(InputStream jsonStream, JsonPushEventHandler callback, CancellationSignal signal) throws IOException
	{
		// The reader uses the platform default charset, and JSON comments are accepted.
		// Try-with-resources closes the reader and the parser, and closing the reader also closes
		// the caller's stream.
		try(InputStreamReader stream = new InputStreamReader(jsonStream);
				
				JsonParser parser = (new JsonFactory()).enable(JsonParser.Feature.ALLOW_COMMENTS).createParser(stream))
		{			
			callback.didStartDocument();
			while(!parser.isClosed())
			{
				JsonToken token = parser.nextToken();
				// A null token means the input has ended.
				if(token == null)
				{
					break;
				}
				
				// Token kinds with no case here produce no callback.
				switch (token)
				{
				case START_OBJECT:
					callback.didStartDictionary();
					break;
					
				case END_OBJECT:
					callback.didEndDictionary();
					break;
					
				case START_ARRAY:
					callback.didStartArray();
					break;
					
				case END_ARRAY:
					callback.didEndArray();
					break;
					
				case FIELD_NAME:
					callback.didMapKey(parser.getCurrentName());
					break;
					
				case VALUE_STRING:
					callback.didAddString(parser.getValueAsString());
					break;
					
				case VALUE_NUMBER_FLOAT:
					callback.didAddFloat(parser.getValueAsDouble());
					break;
					
				case VALUE_NUMBER_INT:
					callback.didAddInteger(parser.getValueAsLong());
					break;
					
				case VALUE_TRUE:
				case VALUE_FALSE:
					callback.didAddBoolean(parser.getValueAsBoolean());
					break;
					
				case VALUE_NULL:
					callback.didAddNull();
					break;
				}
				
				// a cancelled parse ends without reporting the end of the document
				if(signal != null && signal.isCancelled())
			    {
			       return;
			    }
			}
			
			// Reached only when every token has been read. An IOException or a cancellation skips
			// this call.
			callback.didEndDocument();
		}
	}
	
}
