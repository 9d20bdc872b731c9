package com.lorvotor.controls;

/**
 * An Interface implemented by the resource Handler objects.
 */
public interface IRVResourceItem {}
