/*
 * Reads HTML from a byte stream one tag at a time, keeping only the latest tag as the element.
 * readNextHtmlElement skips to the next '<', reads a tag name of letters and hyphens, then
 * attribute name and value pairs, steps over a closing '>' and collects the text up to the next
 * '<' or '>'. All helpers share a single current character: each one reads only the characters it
 * consumes and leaves the first unused one current. Once the stream returns -1, every read loop
 * stops.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/// <template>
public class HtmlReader {

    //region Constants

    public static final String ImageTagName = "img";
    /**
     * These names are lower case because readNextHtmlElement lower-cases every tag name before
     * storing it.
     */
    public static final String LinkTagName = "link";
    public static final String TitleTagName = "title";
    public static final String MetaTagName = "meta";

    //endregion

    // region Private properties

    private HtmlElement _element;

    private HtmlElement setElement(HtmlElement value) {
        return _element = value;
    }
    public HtmlElement getElement() {
        return _element;
    }

    private CPStringStream _stream;
    private boolean _running;
    private char currentChar;
    // endregion

    // region Constructors

    public HtmlReader(CPStringStream stream) {
        _stream = stream;
        // currentChar starts as '\0', which is not '<', so the first readNextHtmlElement call
        // reads a character before testing it.
        _running = true;
    }
    // endregion

    //region Private Methods

    boolean isEnglishLetter(char c) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }

    /**
     * Counts space, the controls from tab through carriage return (0x09 to 0x0D), no-break space
     * (0xA0) and next line (0x85) as white space.
     */
    private static boolean isWhiteSpace(char c) {
        return
            c == ' ' ||
                (c >= 0x0009 && c <= 0x000D) ||
                c == 0x00A0 ||
                c == 0x0085;
    }

    private void readNextChar() {
        int oExtCharacter = _stream.readByte();
        this.currentChar = (char)oExtCharacter;

        // -1 clears _running, which ends every read loop; any other negative value is turned into
        // a space, so it acts as a separator.
        if (oExtCharacter == -1) {
            this._running = false;
        }
        else  if (oExtCharacter < 0) {
            this.currentChar = ' ';
        }
    }

    private boolean matchStartTag()
    {
        return this.currentChar == '<';
    }

    private boolean matchEndTag()
    {
        return this.currentChar == '>';
    }

    private void consumeWhiteSpace() {
        while (isWhiteSpace(this.currentChar)) {
            readNextChar();
        }
    }

    private boolean consumeEqualSign() {
        if (this.currentChar == '=') {
            readNextChar();
            return true;
        }

        return false;
    }

    private boolean matchLetter() {
        return isEnglishLetter(this.currentChar);
    }

    private void appendCurrentChar(StringBuilder stringBuilder) {
        stringBuilder.append(currentChar);
    }

    private String readTagName() {
        StringBuilder tagName = new StringBuilder();

        while (this._running && (matchLetter() || currentChar == '-')) {
            appendCurrentChar(tagName);
            readNextChar();
        }

        return tagName.toString();

    }

    private ArrayList readProperties() {
        ArrayList html_properties = new ArrayList();

        while (_running) {
            String propertyName = readPropertyName();
            // An empty name ends the list; this happens at '>', '/', a quote or the end of the
            // stream.
            if ((propertyName == null) || propertyName.equals("")) {
                break;
            }

            String propertyValue = null;

            consumeWhiteSpace();

            // An attribute without '=' keeps a null value, for example "disabled" in <input
            // disabled>.
            if (consumeEqualSign() && propertyName != null && !propertyName.equals(""))
            {
                propertyValue = readPropertyValue();
            }

            HtmlProperty html_property = new HtmlProperty();
            html_property.name = propertyName;
            html_property.value = propertyValue;
            html_properties.add(html_property);

            // Stopping on '>' leaves it as the current character for readNextHtmlElement to step
            // over.
            if (matchEndTag()) {
                break;
            }
        }
        return html_properties;
    }

    private String readPropertyName() {
        consumeWhiteSpace();

        StringBuilder propertyName = new StringBuilder();

        while (this._running && (matchLetter() || currentChar == '-')) {
            appendCurrentChar(propertyName);
            readNextChar();
        }

        return propertyName.toString();
    }

    private String readPropertyValue() {
        StringBuilder propertyValue = new StringBuilder();
        // A quote of 0 marks an unquoted value. Quoted values end at the matching quote or '>';
        // unquoted ones end at white space or '>'. For example, alt="a b" gives "a b", while alt=a
        // b gives "a" and b is then read as the next attribute name.
        char quote = 0;

        consumeWhiteSpace();

        if (this.currentChar == '\'' || this.currentChar == '"')
        {
            quote = this.currentChar;
            readNextChar();
        }

        while (_running) {
            if (this.currentChar == quote || this.matchEndTag() || quote == 0 && HtmlReader.isWhiteSpace(this.currentChar))
            {
                // Only a closing quote is consumed here; a '>' or white space stays current for
                // readProperties.
                if (this.currentChar == quote)
                {
                    readNextChar();
                }
                break;
            }
            appendCurrentChar(propertyValue);
            readNextChar();
        }

        return propertyValue.toString();
    }

    private String readContent() {
        StringBuilder textContent = new StringBuilder();

        // Text stops at '<', and that '<' stays current, so the next readNextHtmlElement call
        // starts on it without reading further.
        while (_running && currentChar != -1 && !this.matchStartTag() && !this.matchEndTag()) {
            appendCurrentChar(textContent);
            readNextChar();
        }

        return textContent.toString();
    }
    //endregion

    //region Methods

    public boolean readNextHtmlElement() {
        // The current character is tested before reading, so a '<' left by readContent is not
        // skipped.
        while (true) {
            if (matchStartTag()) {
                break;
            }

            readNextChar();

            if (!this._running) {
                return false;
            }
        }

        //skip left tag symbol
        readNextChar();

        // Each call replaces the previous element, so callers must read getElement before calling
        // again.
        setElement(new HtmlElement());
        this.getElement().tagName = readTagName().toLowerCase();
        this.getElement().properties = readProperties();

        //there is text content after <a> tag, need to readNextChar() here
        if (matchEndTag()) {
            readNextChar();
        }

        // For example, <title>Report</title> gives the tag "title" with no attributes and content
        // "Report".
        this.getElement().content = readContent();

        return true;
    }

    //endregion
}
/// </template>
