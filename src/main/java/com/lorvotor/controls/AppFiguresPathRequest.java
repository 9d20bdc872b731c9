/*
 * Calls an arbitrary API path with the stored token and returns JSON unless the path asks for CSV
 * or TSV text.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class AppFiguresPathRequest extends AppFiguresRequestBase {

	private HashMap _parameters;

	public HashMap setParameters(HashMap value) {
		_parameters = value;
		return value;
	}

	public HashMap getParameters() {
		return _parameters;
	}

	private String _path;

	public AppFiguresPathRequest(String name, TokenObject token, String serviceUrl, RequestSuccessBlock success, RequestErrorBlock error) {
		super(name, token, success, error);

		// A leading slash is added when missing, so "products/mine" becomes "/products/mine".
		if (!NativeStringUtility.startsWith(serviceUrl, "/")) {
			_path = "/" + serviceUrl;
		} else {
			_path = serviceUrl;
		}

		setParameters(new HashMap());
	}

	@Override
	public String resolveAction() {
		return _path;
	}

	@Override
	public SessionResponseType resolveResponseType() {
		// The format is taken from the path: "/sales?format=csv" contains "=csv" and yields a raw
		// string.
		if (!NativeStringUtility.contains(_path, "=csv")
			&& !NativeStringUtility.contains(_path, "=tsv")) {
			return SessionResponseType.JSON;
		} else {
			return SessionResponseType.STRING;
		}
	}

	@Override
	public Object processStringResponse(String response) {
		return response;
	}
}
