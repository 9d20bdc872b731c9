/*
 * Accumulates text in a builder obtained from the native string utility and hands back the
 * gathered text through getText. appendChar turns each char into a string before appending it.
 */
package com.lorvotor.controls;

class StringBuilderWrapper
{
    private StringBuilder _sb;

    public StringBuilderWrapper()
    {
        this._sb = NativeStringUtility.createStringBuilder(5);
    }

    public void append(String s)
    {
        this._sb.append(s);
    }

    public void appendChar(char c)
    {
        this.append(NativeStringUtility.charToString(c));
    }

    public String getText()
    {
        return NativeStringUtility.getStringFromBuilder(this._sb);
    }
}
