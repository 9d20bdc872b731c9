/*
 * Resolves a host name by returning the input unchanged, so null passes through as null.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.datalayer.IHostNameResolver;

public class NullHostNameResolver implements IHostNameResolver {
    public String resolveHostName(String input) {
        return input;
    }
}
