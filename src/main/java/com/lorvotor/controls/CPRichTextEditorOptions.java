/*
 * Mutable settings holder for a rich text editor: URL auto-detection, the lists it can offer, and
 * a map of input replacements. Fields start as false and null until set.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class CPRichTextEditorOptions
{
	private boolean _autoDetectUrls;
	private CPRichTextEditorListInfo[] _textLists;
	private HashMap _inputReplacements;
	
	public CPRichTextEditorOptions() {
	}
	
	/**
	 * Each setter returns the value it stored, so a call can be chained into an assignment.
	 */
	public boolean setAutoDetectUrls(final boolean value) {
		return this._autoDetectUrls = value;
	}
	
	public boolean getAutoDetectUrls() {
		return this._autoDetectUrls;
	}
	
	public CPRichTextEditorListInfo[] setTextLists(final CPRichTextEditorListInfo[] value) {
		return this._textLists = value;
	}
	
	public CPRichTextEditorListInfo[] getTextLists() {
		return this._textLists;
	}
	
	public HashMap setInputReplacements(final HashMap value) {
		return this._inputReplacements = value;
	}
	
	public HashMap getInputReplacements() {
		return this._inputReplacements;
	}
}
