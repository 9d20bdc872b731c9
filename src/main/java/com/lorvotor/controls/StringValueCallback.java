/*
 * Adapts a one-argument action to Android's ValueCallback<String>, forwarding each received value
 * unchanged to the wrapped action. getTypeInfo supplies a hand-built type description of the
 * adapter.
 */
package com.lorvotor.controls;

import android.webkit.ValueCallback;
import com.lorvotor.mobile.controls.Action__1;
import com.lorvotor.mobile.controls.TypeInfo;

public class StringValueCallback implements ValueCallback<String>
{

    private Action__1<String> _callback;

    /**
     * Describes the class as having one base type, ValueCallback of String, and no type parameters
     * of its own.
     */
    public TypeInfo getTypeInfo()
    {
        TypeInfo base = new TypeInfo(android.webkit.ValueCallback.class, new TypeInfo[] { new TypeInfo(String.class) });
        TypeInfo info = new TypeInfo(StringValueCallback.class);
        info.baseTypeInfos = new TypeInfo[1];
        info.baseTypeInfos[0] = base;
        info.typeParameters = new TypeInfo[0];
        return info;
    }

    public StringValueCallback(Action__1<String> callback)
    {
        this._callback = callback;
    }

    @Override
    public void onReceiveValue(String value)
    {
        this._callback.invoke(value);
    }

}
