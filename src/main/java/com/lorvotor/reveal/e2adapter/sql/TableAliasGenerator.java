/*
 * Hands out single-character table aliases in sequence from 'A', one per call; reset restarts at
 * 'A'.
 */
package com.lorvotor.reveal.e2adapter.sql;

import com.lorvotor.controls.NativeStringUtility;

public class TableAliasGenerator {
	private char nextAlias;

	public TableAliasGenerator() {
		super();
		this.init();
	}

	private void init() {
		this.nextAlias = 'A';
	}

	public void reset() {
		this.init();
	}

	public String nextAlias() {
		String result = NativeStringUtility.charToString(this.nextAlias);
		// The returned string is captured before the increment, so the first call yields "A" and
		// the next yields "B".
		this.nextAlias++;
		return result;
	}
}
