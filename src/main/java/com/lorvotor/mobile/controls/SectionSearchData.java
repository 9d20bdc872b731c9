/*
 * Holds one lookup cache for SectionMap: an array of recent sections, a parallel array of their
 * list indexes, and a pointer to the current slot. SectionMap allocates and fills the arrays; each
 * setter returns the value it stored.
 */
package com.lorvotor.mobile.controls;

class SectionSearchData {
    private com.lorvotor.mobile.controls.SectionData[] _lastFoundSection;

    public com.lorvotor.mobile.controls.SectionData[] setLastFoundSection(com.lorvotor.mobile.controls.SectionData[] value) {
        this._lastFoundSection = value;
        return value;
    }

    public com.lorvotor.mobile.controls.SectionData[] getLastFoundSection() {
        return this._lastFoundSection;
    }

    /**
     * Starts at 0; once the arrays exist, SectionMap keeps it within their bounds.
     */
    private int _lastFoundSectionBufferIndex;

    public int setLastFoundSectionBufferIndex(int value) {
        this._lastFoundSectionBufferIndex = value;
        return value;
    }

    public int getLastFoundSectionBufferIndex() {
        return this._lastFoundSectionBufferIndex;
    }

    private int[] _lastFoundSectionIndex;

    public int[] setLastFoundSectionIndex(int[] value) {
        this._lastFoundSectionIndex = value;
        return value;
    }

    public int[] getLastFoundSectionIndex() {
        return this._lastFoundSectionIndex;
    }
}
