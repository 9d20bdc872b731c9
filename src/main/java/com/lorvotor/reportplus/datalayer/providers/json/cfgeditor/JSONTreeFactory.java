/*
 * Runs JsonPushParser over the stream with a JSONTreeParserEventHandler, passing the error handler
 * along, and wraps the resulting root in a JSONTree.
 */
package com.lorvotor.reportplus.datalayer.providers.json.cfgeditor;

import com.lorvotor.controls.ErrorBlock;
import com.lorvotor.controls.JsonPushParser;

import java.io.InputStream;

public class JSONTreeFactory
{

	public static JSONTree jSONTree(InputStream json, ErrorBlock errorHandler)
	{
		JSONTreeParserEventHandler parser = new JSONTreeParserEventHandler();
		JsonPushParser.parse(json, parser, errorHandler);
		return new JSONTree(parser.getTreeRoot());
	}
}
