/*
 * Callback given a request, its response stream and a completion handler.
 */
package com.lorvotor.controls;

import java.io.InputStream;

public abstract class ProcessResponseStreamBlock {
    public abstract void invoke(RequestBase request, InputStream stream, ExecutionBlock handler);
}
