package com.lorvotor.controls;

/**
 * Lists the account's own products as JSON or CSV and returns the reply unchanged.
 */
public class AppFiguresProductsRequest extends AppFiguresRequestBase {



	public AppFiguresProductsRequest(String name, TokenObject token, String type, RequestSuccessBlock success, RequestErrorBlock error) {
		super(name, token, success, error);
		_format = type;
	}

	private String _format;

	@Override
	public String resolveAction() {
		// The type must be non-null. Only exactly "csv" selects the CSV query, and any other value
		// asks for JSON.
		return "/products/mine" + (_format.equals("csv") ? "/?format=csv" : "/?format=json");
	}

	@Override
	public SessionResponseType resolveResponseType() {
		if (NativeStringUtility.contains(_format, "csv")) {
			return SessionResponseType.STRING;
		} else {
			return SessionResponseType.JSON;
		}
	}

	@Override
	public Object processJSONResponse(CPJSONObject json) {
		return json;
	}

	@Override
	public Object processStringResponse(String response) {
		return response;
	}
}
