/*
 * Declares a pool configured by four callbacks: a factory that returns T, plus destroy, activate
 * and disactivate actions on T. Each callback has a getter and a setter, and the interface adds
 * clear and getTypeInfo.
 */
package com.lorvotor.mobile.controls;

interface IPool__1<T> extends IHasTypeParameters
{
    public Func__1<T> getCreate();
    public Func__1<T> setCreate(Func__1<T> value);
    public Action__1<T> getDestroy();
    public Action__1<T> setDestroy(Action__1<T> value);
    public Action__1<T> getActivate();
    public Action__1<T> setActivate(Action__1<T> value);
    public Action__1<T> getDisactivate();
    public Action__1<T> setDisactivate(Action__1<T> value);

    public void clear();

    public TypeInfo getTypeInfo();
}
