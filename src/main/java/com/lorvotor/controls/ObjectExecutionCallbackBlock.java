package com.lorvotor.controls;

/**

 A block which accepts an object and a callback.

 */
public abstract class ObjectExecutionCallbackBlock   {
    /**
     * Receives an object together with a block the implementation may invoke later.
     */
    public abstract void invoke(java.lang.Object param1,ExecutionBlock callback);
}
