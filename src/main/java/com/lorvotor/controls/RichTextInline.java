/*
 * Base class for inline elements that carries optional foreground and background colours, each
 * paired with a separate source string. Each setter returns the value it stores, so an assignment
 * can be used as an expression.
 */
package com.lorvotor.controls;

public abstract class RichTextInline extends RichTextElement {

	private CPThemeColor _foreground;
	private String _foregroundSource;
	private CPThemeColor _background;
	private String _backgroundSource;
	
	public RichTextInline() {
		
	}

	

	public CPThemeColor setForeground(CPThemeColor value) {
		return _foreground = value;
	}

	public CPThemeColor getForeground() {
		return _foreground;
	}

	public String setForegroundSource(String value) {
		return _foregroundSource = value;
	}

	public String getForegroundSource() {
		return _foregroundSource;
	}

	public CPThemeColor setBackground(CPThemeColor value) {
		return _background = value;
	}

	public CPThemeColor getBackground() {
		return _background;
	}

	public String setBackgroundSource(String value) {
		return _backgroundSource = value;
	}

	public String getBackgroundSource() {
		return _backgroundSource;
	}
}
