/*
 * Pairs a parsed JSON item with an integer position in two plain fields, and each setter returns
 * the value it stored.
 */
package com.lorvotor.mobile.controls;

class JsonDictionaryParseResult
{
    private JsonDictionaryItem _result;

    public JsonDictionaryItem setResult(JsonDictionaryItem value)
    {
        this._result = value;
		return value;
    }

    public JsonDictionaryItem getResult()
    {
        return this._result;
    }

    private int _currPosition;

    public int setCurrPosition(int value)
    {
        this._currPosition = value;
		return value;
    }

    public int getCurrPosition()
    {
        return this._currPosition;
    }
}
