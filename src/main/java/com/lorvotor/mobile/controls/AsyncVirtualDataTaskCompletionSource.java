/*
 * Wraps an AsyncVirtualDataTask so a producer can finish it, and reports this class's TypeInfo
 * with the element type given to the constructor as its one type parameter.
 */
package com.lorvotor.mobile.controls;

public class AsyncVirtualDataTaskCompletionSource<T> implements IHasTypeParameters
{
    public TypeInfo getTypeInfo()
    {
        TypeInfo t = new TypeInfo(AsyncVirtualDataTaskCompletionSource.class);
        t.typeParameters = new TypeInfo[] { __t };
        return t;
    }

    protected TypeInfo __t;

    public AsyncVirtualDataTaskCompletionSource(TypeInfo type)
    {
        this.__t = type;
    }

    private AsyncVirtualDataTask _task;

    public AsyncVirtualDataTask setTask(AsyncVirtualDataTask value)
    {
        _task = value;
        return value;
    }

    public AsyncVirtualDataTask getTask()
    {
        return _task;
    }

    /**
     * setTask must be called first, or getTask returns null here; the result is stored before the
     * task is marked completed.
     */
    public void setResult(T value)
    {
        this.getTask().setResult(value);
        this.getTask().setIsCompleted(true);
    }
}
