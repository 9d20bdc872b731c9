/*
 * Names under which ServiceProvider registers and looks up services such as the account managers.
 */
package com.lorvotor.controls;

public class ServiceNames
{
    public static String accountManagerLocal = "AccountManagerLocal";
    public static String accountManagerRemote = "AccountManagerRemote";
    public static String onPremManager = "OnPremManager";
}
