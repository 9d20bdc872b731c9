package com.lorvotor.controls;

/**
 * Marker interface with no members; it only tags element types.
 */
public interface IDateFilterListElement
{
}

//END INTERFACE
