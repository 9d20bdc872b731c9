/*
 * Query operator object built on ServerObject, with string keys for the equal, not-equal and
 * is-null operators.
 */
package com.lorvotor.controls;

class QueryOperator extends ServerObject {
	public final static String EqualKey = "eq";
	public final static String NotEqualKey = "ne";
	public final static String IsNullKey = "isnull";
	
	public QueryOperator() {
		super();
	}
	
	public QueryOperator(CPJSONObject json) {
		super(json);
	}
}
