/*
 * A dashboard context subtype that adds nothing; both constructors pass straight through to
 * DashboardContext.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.HashMap;

public class ResourceContext extends DashboardContext
{
    public ResourceContext()
    {
        super();
    }

    public ResourceContext(HashMap json) {
        super(json);
    }
}
