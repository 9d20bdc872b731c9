/*
 * Builds a new ServiceLocator on each call to create and fills it through initialize. It registers
 * the task executor, the data layer context and the request context, each keyed by its interface
 * class. initialize is protected, so a subclass may override it to register further services.
 */
package com.lorvotor.reveal.servicelocator;

import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerRequestContext;
import com.lorvotor.reportplus.datalayer.ITaskExecutionService;
import com.lorvotor.reveal.core.IServiceLocator;
import com.lorvotor.reveal.e2adapter.IServiceLocatorFactory;

public class ServiceLocatorFactory implements IServiceLocatorFactory
{
    @Override
    public IServiceLocator create(IDataLayerContext context, IDataLayerRequestContext requestContext)
    {
        ServiceLocator serviceLocator = new ServiceLocator();
        initialize(serviceLocator, context, requestContext);
        return serviceLocator;
    }

    protected void initialize(ServiceLocator serviceLocator, IDataLayerContext context, IDataLayerRequestContext requestContext)
    {
        // Keying by interface type lets callers resolve these with
        // getService(ITaskExecutionService.class) and so on; the executor itself is taken from
        // context.getTaskExecutor().
        serviceLocator.addService(ITaskExecutionService.class, context.getTaskExecutor());
        serviceLocator.addService(IDataLayerContext.class, context);
        serviceLocator.addService(IDataLayerRequestContext.class, requestContext);
    }
}
