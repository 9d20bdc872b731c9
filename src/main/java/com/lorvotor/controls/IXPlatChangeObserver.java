/*
 * Package-private callback that receives the changed object, the property name and its new value.
 */
package com.lorvotor.controls;

interface IXPlatChangeObserver {
     void onChange(Object obj, String property, Object newValue) ;
}
