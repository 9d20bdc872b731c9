/*
 * Reads a string one character at a time, returning each character's code as an int and -1 once
 * the position reaches the end.
 */
package com.lorvotor.controls;

public class CPStringStream {

    private int currentPosition;
    private String _s;

    public CPStringStream(String s) {
        this._s = s;
        this.currentPosition = 0;
    }

    public int readByte() {
        if (this.currentPosition >= this._s.length())
            return -1;

        char ch = NativeStringUtility.charAt(this._s, this.currentPosition);
        this.currentPosition += 1;
        return ch;
    }
}
