/*
 * Callback given a failed GenericRequest and its CloudError, returning a boolean.
 */
package com.lorvotor.controls;

public abstract class RequestErrorInterceptorBlock
{
    public abstract boolean invoke(GenericRequest request, CloudError error);
}
