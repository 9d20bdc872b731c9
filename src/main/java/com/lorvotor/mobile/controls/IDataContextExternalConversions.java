/*
 * Converts an internal DataContext into the object used on the external side.
 */
package com.lorvotor.mobile.controls;

/**
 * @exclude
 */
interface IDataContextExternalConversions
{
    Object getExternalDataContext(DataContext toInternal);
}
