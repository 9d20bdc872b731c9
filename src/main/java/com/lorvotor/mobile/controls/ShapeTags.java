/*
 * A String list, whose constructor passes the String element type to List__1.
 */
package com.lorvotor.mobile.controls;

class ShapeTags extends List__1<String> {
    public ShapeTags() {
        super(new TypeInfo(String.class));
    }
}
