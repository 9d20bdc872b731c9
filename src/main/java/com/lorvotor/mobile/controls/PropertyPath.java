/*
 * Wraps a property path string; the constructor stores it unchanged, and setPath can replace it
 * later.
 */
package com.lorvotor.mobile.controls;

class PropertyPath {
    private String _path;
    public String setPath(String value) {
        _path = value;
        return value;
    }
    public String getPath() {
        return _path;
    }
    public PropertyPath(String path) {
        setPath(path);
    }
    
}
