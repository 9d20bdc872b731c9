package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

public class RVAddSybaseServerView extends RVAddServerViewBase
{

    public RVAddSybaseServerView(final BaseDataSource dataSource, boolean isEdit, String encryptionKey, final ObjectBlock completionHandler)
    {
        super(dataSource, isEdit, encryptionKey, completionHandler);
    }

    public RVAddSybaseServerView(String contextId, BaseDataSource dataSource, boolean isEdit, String encryptionKey, ObjectBlock completionHandler)
    {
        this(dataSource, isEdit, encryptionKey, completionHandler);
        _contextId = contextId;
    }

    /**
     * Hint text shown in the port field. Only the hint is overridden here.
     */
    protected String getPortHint()
    {
        return "5000";
    }

    
}
