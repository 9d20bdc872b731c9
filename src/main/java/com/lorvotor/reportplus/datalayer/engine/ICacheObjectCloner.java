/*
 * Contract for copying a cached object before it is handed out.
 */
package com.lorvotor.reportplus.datalayer.engine;

public interface ICacheObjectCloner {
    Object clone(Object value);
}
