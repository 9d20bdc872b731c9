/*
 * Converts cached objects to type T, and reads them back from strings.
 */
package com.lorvotor.reportplus.datalayer.engine;

public interface ICacheObjectSerializer<T> {
    T serialize(Object value);

    Object deserialize(String value);
}
