/*
 * Holds a GA4 string filter's match type, value and case flag, and serialises them as the inner
 * JSON of a filter.
 */
package com.lorvotor.reportplus.datalayer.providers.googleanalytics4;

import java.util.HashMap;

public class GoogleAnalytics4StringFilterObject extends GoogleAnalytics4FilterObject {
	private String _matchType;
    private String _value;
    private boolean _caseSensitive;

    public GoogleAnalytics4StringFilterObject(String fieldName) {
    	super(fieldName);
        // Case sensitivity starts off false; match type and value stay null until they are set.
        setCaseSensitive(false);
    }

    /**
     * Each setter returns the value it was given.
     */
    public String setMatchType(String value) {
    	_matchType = value;
        return value;
    }

    public String getMatchType() {
        return _matchType;
    }

    public String setValue(String value) {
    	_value = value;
        return value;
    }

    public String getValue() {
        return _value;
    }

    public boolean setCaseSensitive(boolean value) {
    	_caseSensitive = value;
        return value;
    }

    public boolean getCaseSensitive() {
        return _caseSensitive;
    }
    
    @SuppressWarnings("unchecked")
	@Override
    protected HashMap getInnerJson() {
    	HashMap json = new HashMap();
    	HashMap stringFilter = new HashMap();
    	stringFilter.put("matchType", getMatchType());
    	stringFilter.put("value", getValue());
    	stringFilter.put("caseSensitive", getCaseSensitive());
    	json.put("stringFilter", stringFilter);
    	return json;
    }
}
