package com.lorvotor.controls;

/**
 * The state of a gesture, handed on with a long press (SnapshotView.onLongPress). No caller names
 * a particular state.
 */
public enum GestureState
{
}
