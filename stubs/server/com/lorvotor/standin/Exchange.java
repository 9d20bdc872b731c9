package com.lorvotor.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Part of the stand-in for the app's own server (see StandInServer): one request as a route sees
 * it (its path segments, query, body and the user its token names) and the answers it can give.
 */
public class Exchange
{
	private final StandInServer _server;
	private final RecordedRequest _request;
	private final List<String> _segments;
	private final byte[] _body;

	Exchange(StandInServer server, RecordedRequest request, List<String> segments)
	{
		_server = server;
		_request = request;
		_segments = segments;
		_body = request.getBody().readByteArray();
	}

	public StandInServer getServer()
	{
		return _server;
	}

	public DocumentStore getStore()
	{
		return _server.getStore();
	}

	/** The path segment at index (0 is "api" for the REST API). */
	public String getSegment(int index)
	{
		return _segments.get(index);
	}

	public String getQuery(String name)
	{
		return _request.getRequestUrl().queryParameter(name);
	}

	/** The user that the request's bearer token names, or null. */
	public String getUser()
	{
		String authorization = _request.getHeader("Authorization");
		return authorization != null && authorization.startsWith("Bearer ") ? _server.userForToken(authorization.substring(7)) : null;
	}

	public byte[] getBytes()
	{
		return _body;
	}

	/** The body as a JSON object; an empty body gives an empty object. */
	public JsonObject getJson()
	{
		String text = new String(_body, StandardCharsets.UTF_8).trim();
		return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
	}

	public static MockResponse json(JsonElement json)
	{
		return new MockResponse().setHeader("Content-Type", "application/json").setBody(json.toString());
	}

	public static MockResponse text(String text)
	{
		return new MockResponse().setHeader("Content-Type", "text/plain").setBody(text);
	}

	public static MockResponse bytes(byte[] bytes)
	{
		return new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(new Buffer().write(bytes));
	}

	public static MockResponse status(int code, String message)
	{
		return new MockResponse().setResponseCode(code).setBody(message);
	}
}
