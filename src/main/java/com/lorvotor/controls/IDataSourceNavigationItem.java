/*
 * Has one method, showNavigationItem, which returns a String.
 */
package com.lorvotor.controls;

public interface IDataSourceNavigationItem
{
    public String showNavigationItem();
}
