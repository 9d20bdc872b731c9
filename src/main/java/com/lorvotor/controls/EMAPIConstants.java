/*
 * Package-private holder of five string names kept as public static fields, read without creating
 * an instance.
 */
package com.lorvotor.controls;

class EMAPIConstants
{

    public static String openTask = "OpenTask";
    public static String pinFiles = "PinFiles";
    public static String documentCardType = "Document";
    public static String createDashboardFromFile = "CreateDashboard";
    public static String navigateToDashboard = "NavigateToDashboard";

}
