/*
 * Exposes request attributes from a data layer request context; a user time zone is available only
 * when that context is a RequestContext.
 */
package com.lorvotor.reveal.e2adapter;

import com.lorvotor.reportplus.datalayer.IDataLayerRequestContext;
import com.lorvotor.reportplus.datalayer.RequestContext;
import com.lorvotor.reveal.core.IRequestAttributes;

public class DefaultRequestAttributes implements IRequestAttributes
{
    private IDataLayerRequestContext dataLayerRequestContext;

    public DefaultRequestAttributes(IDataLayerRequestContext dataLayerRequestContext)
    {
        this.dataLayerRequestContext = dataLayerRequestContext;
    }

    public String getUserTimeZone()
    {
        if (this.dataLayerRequestContext instanceof RequestContext)
        {
            return ((RequestContext) this.dataLayerRequestContext).getUserTimeZone();
        }

        // Any other context type, and a null context, gives null instead of a default zone.
        return null;
    }
}
