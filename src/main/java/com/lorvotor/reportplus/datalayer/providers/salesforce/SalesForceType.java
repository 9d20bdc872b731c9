/*
 * Holds seven lowercase Salesforce field type names as static public string fields; "string" is
 * held by string1 and "id" by iD.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforce;

public class SalesForceType
{
    static public String string1 = "string";
    static public String email = "email";
    static public String reference = "reference";
    static public String picklist = "picklist";
    static public String url = "url";
    static public String iD = "id";
    static public String phone = "phone";    
}
