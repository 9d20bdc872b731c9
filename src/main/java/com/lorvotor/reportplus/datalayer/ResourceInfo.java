/*
 * Mutable holder for a resource's file name, content type, last-modified time and download-cache
 * key. Each setter stores its argument and returns that same value, so a call can be used as an
 * expression.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.Calendar;

/**
 * Resource metadata
 */
public class ResourceInfo {

    /**
     * Resource file name
     */
    private String _fileName;

    public String setFileName(String fileName) {
        _fileName = fileName;
        return fileName;
    }

    public String getFileName() {
        return _fileName;
    }
    
    /**
     * Resource content type
     */
    private String _contentType;

    public String setContentType(String contentType) {
        _contentType = contentType;
        return contentType;
    }

    public String getContentType() {
        return _contentType;
    }
    
    /**
     * Resource last modified on date
     */
    private Calendar _lastModifiedOn;

    public Calendar setLastModifiedOn(Calendar lastModifiedOn) {
        _lastModifiedOn = lastModifiedOn;
        return lastModifiedOn;
    }

    public Calendar getLastModifiedOn() {
        return _lastModifiedOn;
    }
    
    /**
     * Cache key to the resource. 
     * For cached resources only.
     */
    private String _cacheKey;

    /**
     * ResourceManager fills this in after a load, from either the download cache or the provider,
     * just before the result reaches the caller's handler. It stays null on a ResourceInfo that
     * never passed through that step.
     */
    public String setCacheKey(String cacheKey) {
        _cacheKey = cacheKey;
        return cacheKey;
    }

    public String getCacheKey() {
        return _cacheKey;
    }
}
