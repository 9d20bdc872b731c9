/*
 * Declares an empty class with no fields or methods.
 */
package com.lorvotor.reveal.sdk;

public class Dummy
 {
}
