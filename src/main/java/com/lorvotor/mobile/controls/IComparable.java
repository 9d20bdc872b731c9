/*
 * Compares this object with another and returns an int result.
 */
package com.lorvotor.mobile.controls;

interface IComparable {

    int compareTo(Object obj);
}
