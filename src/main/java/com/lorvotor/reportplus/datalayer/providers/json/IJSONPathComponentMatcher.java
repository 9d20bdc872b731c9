/*
 * Contract for picking one value out of a JSON path component.
 */
package com.lorvotor.reportplus.datalayer.providers.json;

public interface IJSONPathComponentMatcher
{
    public Object match(Object component);
}
