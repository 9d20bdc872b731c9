/*
 * Names the two kinds of editor list, plain text or mention, each paired with a fixed int code.
 */
package com.lorvotor.controls;

public enum CPRichTextEditorListType
{
	TEXT(0), 
	MENTION(1);
	
	private int _value;
	
	private CPRichTextEditorListType(final int value) {
		this._value = value;
	}
	
	public int getValue() {
		return this._value;
	}
	
	/**
	 * Overloads the generated valueOf(String) to map a code back: 0 gives TEXT, 1 gives MENTION,
	 * and any other int gives null.
	 */
	public static CPRichTextEditorListType valueOf(final int value) {
		switch (value) {
		case 0:
			return CPRichTextEditorListType.TEXT;
		case 1:
			return CPRichTextEditorListType.MENTION;
		default:
			return null;
		}
	}
	
}
