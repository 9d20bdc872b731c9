package com.lorvotor.controls;

/**
 * What a cloud file or folder selection is for. Its callers only hand the value on; none of them
 * names a constant yet.
 */
public enum CloudFileSelectionAction {
}
