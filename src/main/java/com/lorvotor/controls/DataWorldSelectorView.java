/*
 * Empty view whose constructor ignores its handler and adds no subviews, plus public string
 * constants naming request properties and the POST, GET and PUT methods.
 */
package com.lorvotor.controls;

public class DataWorldSelectorView extends CPViewBase
{
    
    public DataWorldSelectorView(ObjectBlock handler)
    {
        
    }
    
    public static String methodPropertyName = "Method";
    public static String headersPropertyName = "Headers";
    
    public static String contentTypePropertyName = "Content-Type";
    public static String bodyPropertyName = "Body";
    
    public static String postMethod = "POST";
    public static String getMethod = "GET";
    public static String putMethod = "PUT";
    
}
