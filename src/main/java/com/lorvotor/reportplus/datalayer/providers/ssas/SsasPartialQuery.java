/*
 * Pairs one sub-query of a grouped query with its kind, the data spec it runs and the table stored
 * as its result.
 */
package com.lorvotor.reportplus.datalayer.providers.ssas;

import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.datalayer.IDataTable;

public class SsasPartialQuery
{
    private XmlaDataSpec _dataSpec;
    private IDataTable _result;
    /**
     * Starts as MAIN, but the constructor replaces it with whatever kind it is given, null
     * included.
     */
    private SsasPartialQueryKind _partialQueryKind = SsasPartialQueryKind.__DEFAULT;

    public SsasPartialQuery(SsasPartialQueryKind kind, XmlaDataSpec dataSpec)
    {
        setPartialQueryKind(kind);

        setDataSpec(dataSpec);
    }

    /**
     * Each setter returns the value it stored, so an assignment can be used as an expression.
     */
    public XmlaDataSpec setDataSpec(XmlaDataSpec value)
    {
        _dataSpec = value;
        return value;
    }

    public XmlaDataSpec getDataSpec()
    {
        return _dataSpec;
    }

    /**
     * The result stays null until setResult is called.
     */
    public IDataTable setResult(IDataTable value)
    {
        _result = value;
        return value;
    }

    public IDataTable getResult()
    {
        return _result;
    }

    public SsasPartialQueryKind setPartialQueryKind(SsasPartialQueryKind value)
    {
        _partialQueryKind = value;
        return value;
    }

    public SsasPartialQueryKind getPartialQueryKind()
    {
        return _partialQueryKind;
    }
}
