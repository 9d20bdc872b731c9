/*
 * Integer codes for authentication kinds, kept in public non-final static fields.
 */
package com.lorvotor.controls;

public class AuthenticationType {
    public static int windows = 2;
    public static int token   = 1;
    public static int aws     = 3;	// Amazon Web Services
    public static int twoLeggedOAuth = 4;
}
