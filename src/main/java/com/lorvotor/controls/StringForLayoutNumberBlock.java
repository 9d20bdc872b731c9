/*
 * Callback base class mapping an int argument to a String result.
 */
package com.lorvotor.controls;

public abstract class StringForLayoutNumberBlock {
    public abstract String invoke(int input);
}
