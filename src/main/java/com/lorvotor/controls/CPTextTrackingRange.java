/*
 * Holds the JSON object given to its one-argument constructor in a package-visible field.
 */
package com.lorvotor.controls;

public class CPTextTrackingRange {

    public CPTextTrackingRange(CPJSONObject json){
        _json = json;
    }

    public CPTextTrackingRange(CPRange range, CPRichTextStylingBlock richTextStylingBlock, CPJSONObject json){

    }

    CPJSONObject _json;
}
