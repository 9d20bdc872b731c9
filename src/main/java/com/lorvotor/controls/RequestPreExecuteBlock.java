/*
 * Callback given a GenericRequest and an ExecutionBlock, returning an object.
 */
package com.lorvotor.controls;

public abstract class RequestPreExecuteBlock
{
    public abstract Object invoke(GenericRequest request, ExecutionBlock execute);
}
