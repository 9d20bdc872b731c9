package com.lorvotor.controls;

/**
 * Clipboard data held as plain text and HTML.
 */
public class CPClipboardData {

    /**
     * Both representations are null until set.
     */
    private String _text;
    private String _html;

    /**
     * Returns the value so the call can be used as an expression.
     */
    public String setText(String value) {
        this._text = value;
        return value;
    }

    /**
     * Gets plain text representation of the data.
     */
    public String getText() {
        return this._text;
    }
    
    public String setHtml(String value) {
        this._html = value;
        return value;
    }

    /**
     * Gets HTML representation of the data.
     */
    public String getHtml() {
        return this._html;
    }
}
