package com.lorvotor.controls;

/**
 * Keeps a URL and title as first given alongside current values that can be edited, so callers can
 * compare the two to see what changed.
 */
public class CPUrlInfo {

    /* ******************************
     * PROPERTY: originalUrl
     * ******************************/

    private String _originalUrl;

    /**
     * The original URL.
     *
     * @remarks
     * VALUE: The original URL.
     */
    private String setOriginalUrl(String newValue) {
        // Private: the original URL is set only by the constructor and never changes afterwards.
        _originalUrl = newValue;
        return newValue;
    }

    /**
     * The original URL.
     *
     * @remarks
     * VALUE: The original URL.
     */
    public String getOriginalUrl() {
        return _originalUrl;
    }

    /* ******************************
     * PROPERTY: originalTitle
     * ******************************/

    private String _originalTitle;

    /**
     * The original title of the URL.
     *
     * @remarks
     * VALUE: The original title of the URL.
     */
    private String setOriginalTitle(String newValue) {
        // Private for the same reason: the original title is fixed at construction.
        _originalTitle = newValue;
        return newValue;
    }

    /**
     * The original title of the URL.
     *
     * @remarks
     * VALUE: The original title of the URL.
     */
    public String getOriginalTitle() {
        return _originalTitle;
    }

    /* ******************************
     * PROPERTY: title
     * ******************************/

    private String _title;

    /**
     * The current URL's title.
     *
     * @remarks
     * VALUE: The current URL's title.
     */
    public String setTitle(String newValue) {
        _title = newValue;
        return newValue;
    }

    /**
     * The current URL's title.
     *
     * @remarks
     * VALUE: The current URL's title.
     */
    public String getTitle() {
        return _title;
    }

    /* ******************************
     * PROPERTY: canEditTitle
     * ******************************/

    private boolean _canEditTitle;

    /**
     * Whether the caller of the delegate should make allowance for a human to edit the title, in addition to the URL itself.
     *
     * @remarks
     * VALUE: Whether the caller of the delegate should make allowance for a human to edit the title, in addition to the URL itself.
     */
    private boolean setCanEditTitle(boolean newValue) {
        // Also fixed at construction; there is no public way to change it.
        _canEditTitle = newValue;
        return newValue;
    }

    /**
     * Whether the caller of the delegate should make allowance for a human to edit the title, in addition to the URL itself.
     *
     * @remarks
     * VALUE: Whether the caller of the delegate should make allowance for a human to edit the title, in addition to the URL itself.
     */
    public boolean getCanEditTitle() {
        return _canEditTitle;
    }

    /* ******************************
     * PROPERTY: url
     * ******************************/

    private String _url;

    /**
     * The current URL.
     *
     * @remarks
     * VALUE: The current URL.
     */
    public String setUrl(String newValue) {
        _url = newValue;
        return newValue;
    }

    /**
     * The current URL.
     *
     * @remarks
     * VALUE: The current URL.
     */
    public String getUrl() {
        return _url;
    }

    /**
     * Initializes an object containing information about a URL.
     *
     * @param url The current URL.
     *
     * @param title The current URL's title.
     *
     * @param canEditTitle Whether the caller of the delegate should make allowance for a human to edit the title, in addition
     *  to the URL itself.
     */
    public CPUrlInfo(String url, String title, boolean canEditTitle) {
        // Originals and current values come from the same arguments, so they start out equal. Only
        // setUrl and setTitle can make them differ.
        setOriginalUrl(url);
        setOriginalTitle(title);
        setCanEditTitle(canEditTitle);
        setUrl(url);
        setTitle(title);
    }
}
