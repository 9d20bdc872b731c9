/*
 * Registry that maps service classes to single instances, keyed by each class's simple name.
 */
package com.lorvotor.reveal.servicelocator;

import com.lorvotor.reveal.core.IServiceLocator;

import java.util.HashMap;

public class ServiceLocator implements IServiceLocator
{
    private HashMap singletonServices = new HashMap();

    @Override
    public <T> T getService(Class<T> serviceClass)
    {
        // Because lookup uses getSimpleName, two classes with the same simple name in different
        // packages resolve to one entry. A missing entry throws a RuntimeException.
        Object service = singletonServices.get(serviceClass.getSimpleName());
        if (service == null)
            throw new RuntimeException("No service for " + serviceClass);

        return (T) service;
    }

    public void addService(Class<?> serviceClass, Object service)
    {
        // Adding a second service under the same simple name replaces the earlier one.
        singletonServices.put(serviceClass.getSimpleName(), service);
    }
}
