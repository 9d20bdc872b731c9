/*
 * Uploads a file with a POST to a parent URL plus an add action. The body comes from either a
 * local file path or an object, and the parsed JSON reply becomes a SharePointFile.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class SharePointCreateFileRequest extends SharePointRequestBase {

	private String _filePath;
	private String _parent;
	private String _url;
	private boolean _overwrite;
	private Object _file;

	public String setFilePath(String value) {
		_filePath = value;
		return value;
	}

	public String getFilePath() {
		return _filePath;
	}

	public String setParent(String value) {
		_parent = value;
		return value;
	}

	public String getParent() {
		return _parent;
	}

	public String setUrl(String value) {
		_url = value;
		return value;
	}

	public String getUrl() {
		return _url;
	}

	public boolean setOverwrite(boolean value) {
		_overwrite = value;
		return value;
	}

	public boolean getOverwrite() {
		return _overwrite;
	}

	public Object setFile(Object value) {
		_file = value;
		return value;
	}

	public Object getFile() {
		return _file;
	}

	public SharePointCreateFileRequest(TokenState accountInfo,
			RequestSuccessBlock successBlock, RequestErrorBlock errorBlock,
			SessionRequestProgressUpdateBlock progressBlock) {
		super("SharePointCreateFile", accountInfo, successBlock, errorBlock,
				progressBlock, null);
		// The site path is taken from the token's endpoint when the request is constructed.
		this.setSitePath(accountInfo.getToken().getEndPoint());
	}

	@Override
	public SessionHTTPMethod resolveHTTPMethod() {
		return SessionHTTPMethod.POST;
	}

	/**
	 * NONE makes getContentTypeString return null, so the octet-stream Content-Type comes from the
	 * additional headers below.
	 */
	@Override
	public SessionContentType resolveContentType() {
		return SessionContentType.NONE;
	}

	@Override
	public HashMap resolveAdditionalHeaderFields() {
		HashMap headers = new HashMap();
		headers.put("Accept", "application/json");
		headers.put("Content-Type", "application/octet-stream");
		return headers;
	}

	@Override
	public String resolvePostContentFilePath() {
		return this.getFilePath();
	}

	@Override
	public Object resolvePostContentAsObject() {
		return this.getFile();
	}

	@Override
	public String resolveBaseURL() {
		return this.getParent();
	}

	/**
	 * Example: url "a.txt" with overwrite true appends "/Files/add(url='a.txt',overwrite=true)" to
	 * the parent URL; the url is inserted as given.
	 */
	@Override
	public String resolveAction() {
		return "/Files/add(url='" + this.getUrl() + "',overwrite="
				+ (this.getOverwrite() ? "true" : "false") + ")";
	}

	/**
	 * The new file keeps this request's additional identifier.
	 */
	@Override
	public Object processJSONResponse(CPJSONObject json) {
		SharePointFile file = new SharePointFile(json,
				this.getAdditionalIdentifier());
		return file;
	}
}
