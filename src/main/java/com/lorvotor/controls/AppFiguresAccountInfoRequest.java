/*
 * Requests the API root with the stored token and hands back only the "user" object from the JSON
 * reply.
 */
package com.lorvotor.controls;

public class AppFiguresAccountInfoRequest extends AppFiguresRequestBase {

	public AppFiguresAccountInfoRequest(String name, TokenObject token, RequestSuccessBlock success, RequestErrorBlock error) {
		super(name, token, success, error);
	}


	@Override
	public Object processJSONResponse(CPJSONObject json) {
		return json.resolveObjectForKey("user");
	}

	@Override
	public String resolveAction() {
		return "/";
	}
}
