/*
 * Output of transform: the converted pattern and whether any time specifier appeared.
 */
package com.lorvotor.reveal.core.utils;

public class TransformResult {
    public TransformResult(String transformedFormat, boolean hasTimePart) {
        this.transformedFormat = transformedFormat;
        this.hasTimePart = hasTimePart;
    }

    public String transformedFormat;
    public boolean hasTimePart;
}
