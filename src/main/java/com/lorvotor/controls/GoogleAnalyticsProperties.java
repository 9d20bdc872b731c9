/*
 * A plain holder for two public string fields, content type and content location, with no
 * behaviour.
 */
package com.lorvotor.controls;

/**
 * @hidden
 */
public class GoogleAnalyticsProperties {
    public String contentType;
    public String contentLocation;
}
