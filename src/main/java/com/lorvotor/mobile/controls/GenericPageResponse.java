/*
 * Collects everything filled in for one requested page before it is handed back: request ID, total
 * count, schema names and types, rows, summaries and groups. The constructor creates every list
 * except the rows, so schema, group and summary calls can append straight away. The provider
 * creates the row list on first use in ensureResponse. When filling ends, the provider passes this
 * object to the completion source's setResult.
 */
package com.lorvotor.mobile.controls;

class GenericPageResponse {
	public int setRequestID(int value) {
		_requestID = value;
		return value;
	}

	public int getRequestID() {
		return _requestID;
	}

	private int _requestID;

	public int setTotalCount(int value) {
		_totalCount = value;
		return value;
	}

	public int getTotalCount() {
		return _totalCount;
	}

	private int _totalCount;

	/**
	 * Schema names are kept in parallel with the types list, where position i holds the type of
	 * name i; addSchemaProperty appends one name and one type per call.
	 */
	public List__1<String> setSchemaProperties(List__1<String> value) {
		_schemaProperties = value;
		return value;
	}

	public List__1<String> getSchemaProperties() {
		return _schemaProperties;
	}

	private List__1<String> _schemaProperties;

	public List__1<DataSourceSchemaPropertyType> setSchemaPropertyTypes(List__1<DataSourceSchemaPropertyType> value) {
		_schemaPropertyTypes = value;
		return value;
	}

	public List__1<DataSourceSchemaPropertyType> getSchemaPropertyTypes() {
		return _schemaPropertyTypes;
	}

	private List__1<DataSourceSchemaPropertyType> _schemaPropertyTypes;

	public List__1<String> setSchemaPrimaryKeys(List__1<String> value) {
		_schemaPrimaryKeys = value;
		return value;
	}

	public List__1<String> getSchemaPrimaryKeys() {
		return _schemaPrimaryKeys;
	}

	private List__1<String> _schemaPrimaryKeys;

	/**
	 * Stays null until the provider's ensureResponse creates it, unlike the other lists.
	 */
	public List__1<Dictionary__2<String, Object>> setItems(List__1<Dictionary__2<String, Object>> value) {
		_items = value;
		return value;
	}

	public List__1<Dictionary__2<String, Object>> getItems() {
		return _items;
	}

	private List__1<Dictionary__2<String, Object>> _items;

	public List__1<SummaryResult> setSummaries(List__1<SummaryResult> value) {
		_summaries = value;
		return value;
	}

	public List__1<SummaryResult> getSummaries() {
		return _summaries;
	}

	private List__1<SummaryResult> _summaries;

	public List__1<ISectionInformation> setGroups(List__1<ISectionInformation> value) {
		_groups = value;
		return value;
	}

	public List__1<ISectionInformation> getGroups() {
		return _groups;
	}

	private List__1<ISectionInformation> _groups;
	/**
	 * The provider's fillPageEnd passes this response to the completion source's setResult and
	 * then drops the response from its pending table.
	 */
	public AsyncVirtualDataTaskCompletionSource<Object> setCompletionSource(AsyncVirtualDataTaskCompletionSource<Object> value) {
		_completionSource = value;
		return value;
	}
	public AsyncVirtualDataTaskCompletionSource<Object> getCompletionSource() {
		return _completionSource;
	}
	private AsyncVirtualDataTaskCompletionSource<Object> _completionSource;
	public GenericPageResponse() {
		setSchemaProperties(new List__1<String>((new TypeInfo(String.class))));
		setSchemaPropertyTypes(new List__1<DataSourceSchemaPropertyType>((new TypeInfo(DataSourceSchemaPropertyType.class))));
		setSchemaPrimaryKeys(new List__1<String>((new TypeInfo(String.class))));
		setGroups(new List__1<ISectionInformation>((new TypeInfo(ISectionInformation.class))));
		setSummaries(new List__1<SummaryResult>((new TypeInfo(SummaryResult.class))));
	}
}
