package com.lorvotor.controls;

/**
 * A mutable sequence of characters. It allows you to create mutable strings, which you cannot create with String.
 * Common usage of StringBuilder is to build string as objects are appended to it.
 * When you are done, you can do the conversion to String using getText method.
 */
public class CPStringBuilder {
    /**
     * Gets the current text.
     */
    public String getText() {
        return NativeStringUtility.getStringFromBuilder(_sb);
    }

    /**
     * Appends to the end of the text.
     * @param value String to append.
     */
    public void append(String value) {
        _sb.append(value);
    }

    /**
     * Gets the length.
     */
    public int getLength() {
        return NativeStringUtility.getStringBuilderLength(_sb);
    }

    public CPStringBuilder() {

        // _sb stays null until clear runs, so the constructor must call it.
        this.clear();
    }
    private StringBuilder _sb;

    public void clear() {
        // Replaces the builder with a new instance instead of emptying the existing one.
        _sb = NativeStringUtility.createStringBuilder(20);
    }
}
