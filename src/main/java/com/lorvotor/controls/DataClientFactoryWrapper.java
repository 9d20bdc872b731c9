/*
 * Decorates another IDataClientFactory so that every client it hands out comes from the wrapped
 * factory and is then wrapped in a DataClientWrapper that shares this factory's delegate, adding
 * field-initialization hooks without changing how clients are created.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

public class DataClientFactoryWrapper  implements IDataClientFactory{
    IDataClientFactory _wrappedFactory;
    FieldsInitializerDelegate _delegate;

    public DataClientFactoryWrapper(IDataClientFactory wrappedFactory, FieldsInitializerDelegate delegate) {
        this._wrappedFactory = wrappedFactory;
        this._delegate = delegate;
    }


    /**
     * Builds a new wrapper on every call; a null delegate is passed on as is, and
     * DataClientWrapper checks for null before using it.
     */
    public IDataClient dataClient(BaseDataSource source) {
        IDataClient innerDataClient = this._wrappedFactory.dataClient(source);
        DataClientWrapper wrapper = new DataClientWrapper(innerDataClient,this._delegate);
        return wrapper;
    }

    public IDataClient dataClient(WidgetWrapper widget) {
        IDataClient innerDataClient = this._wrappedFactory.dataClient(widget);
        DataClientWrapper wrapper = new DataClientWrapper(innerDataClient,this._delegate);
        return wrapper;
    }
}
