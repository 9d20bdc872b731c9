/*
 * Holds the outcome of a filter parse: the resulting expression tree, a position counter and a
 * list of error messages. A parse counts as failed when that list has at least one message, and
 * the messages can be read back as one string.
 */
package com.lorvotor.mobile.controls;

class FilterSyntaxParseResult {

    /**
     * Assumes the errors list is non-null; the constructor creates an empty one, so this stays
     * false until a message is added.
     */
    public boolean getHasErrors() {        return getErrors().getCount() > 0;    }

    /**
     * Returns all errors joined by \r\n.
     */
    public String getAllErrorsString() {        return StringHelper.join("\r\n", getErrors());    }

    private FilterSyntaxExpressionSyntax _result;

    /**
     * Setters here return the assigned value so they can be used inside expressions.
     */
    public FilterSyntaxExpressionSyntax setResult(FilterSyntaxExpressionSyntax value) { _result = value; return value;  }

    public FilterSyntaxExpressionSyntax getResult() {
 return _result;  }

    private int _currPosition;

    public int setCurrPosition(int value) { _currPosition = value; return value;  }

    public int getCurrPosition() {
 return _currPosition;  }

    private List__1<String> _errors;

    public List__1<String> setErrors(List__1<String> value) { _errors = value; return value;  }

    public List__1<String> getErrors() {
 return _errors;  }

    public FilterSyntaxParseResult()
{
// Starting with an empty list lets callers add errors directly without creating the list first.
setErrors( new List__1<String>(new TypeInfo(String.class)));
}
}
