/*
 * Wraps a raw HashMap of headers as AuthenticationInfo. The map is kept by reference, so later
 * changes to it show through getHeaders.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.HashMap;

public class AuthenticationHeaders extends AuthenticationInfo {
	
	private HashMap _headers;
	public HashMap setHeaders(HashMap value_) {
		_headers = value_;
		return _headers;
	}
	public HashMap getHeaders() {
		return _headers;
	}
	
	public AuthenticationHeaders(HashMap headers) { 
		setHeaders(headers);
	}
}
