/*
 * A single lexical unit of filter text: its token type plus an untyped value carried alongside it.
 */
package com.lorvotor.mobile.controls;

class FilterSyntaxToken {

    private FilterSyntaxTokenType _type;

    public FilterSyntaxTokenType setType(FilterSyntaxTokenType value) { _type = value; return value;  }

    public FilterSyntaxTokenType getType() {
 return _type;  }

    private Object _value;

    public Object setValue(Object value) { _value = value; return value;  }

    public Object getValue() {
 return _value;  }

}
