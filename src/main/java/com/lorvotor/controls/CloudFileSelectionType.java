package com.lorvotor.controls;

/**
 * What kind of cloud item a selection manager picks. Its callers only hand the value on; none of
 * them names a constant yet.
 */
public enum CloudFileSelectionType {
}
