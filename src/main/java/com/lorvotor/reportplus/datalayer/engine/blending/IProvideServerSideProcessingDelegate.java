/*
 * Factory that creates a new server-side processing delegate for a given data layer context.
 */
package com.lorvotor.reportplus.datalayer.engine.blending;

import com.lorvotor.reportplus.datalayer.IDataLayerContext;

public interface IProvideServerSideProcessingDelegate
{
    public IServerSideProcessingDelegate createServerSideProcessingDelegate(IDataLayerContext dataLayerContext);
}
