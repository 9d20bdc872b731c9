/*
 * Wraps a result map for a widget resource; the constructor stores it through setResult, which
 * returns the same map it stores.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.HashMap;

public class WidgetResourceResult
{
    private HashMap _result;

    public HashMap setResult(HashMap result)
    {
        _result = result;
        return result;
    }
    public HashMap getResult()
    {
        return _result;
    }

    public WidgetResourceResult(HashMap result)
    {
        this.setResult(result);
    }
}
