/*
 * Dashboard data source describing a REST request: URL, HTTP method, content type, body, header
 * strings, and whether to authenticate anonymously. Each setter stores its argument and returns
 * it. The header list is kept as given rather than copied, so later changes made by the caller
 * show through.
 */
package com.lorvotor.controls;

public class RVRESTDataSource extends RVDashboardDataSource {
	
	private String _url;
	/**
	 * A primitive boolean, so it reads false until it is set.
	 */
	private boolean _useAnonymousAuthentication;
	private String _method;
	private String _contentType;
	private String _body;
	private java.util.ArrayList<String> _headers;
	
	public RVRESTDataSource() {
		
	}
	
	public String setUrl(String value) {
		_url = value;
		return value;
	}
	
	public String getUrl() {
		return _url;
	}
	
	public boolean setUseAnonymousAuthentication(boolean value) {
		_useAnonymousAuthentication = value;
		return value;
	}
	
	public boolean getUseAnonymousAuthentication() {
		return _useAnonymousAuthentication;
	}
	
	public String setMethod(String method) {
		_method = method;
		return method;
	}
	
	public String getMethod() {
		return _method;
	}
	
	public String setContentType(String contentType) {
		_contentType = contentType;
		return contentType;
	}
	
	public String getContentType() {
		return _contentType;
	}
	
	public String setBody(String value) {
		_body = value;
		return value;
	}
	
	public String getBody() {
		return _body;
	}
	
	public java.util.ArrayList<String> setHeaders(java.util.ArrayList<String> value) {
		_headers = value;
		return value;
	}
	
	public java.util.ArrayList<String> getHeaders() {
		return _headers;
	}
}
