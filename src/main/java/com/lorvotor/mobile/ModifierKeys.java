package com.lorvotor.mobile;

/**
 * These are plain constants, not bit flags, so one value names one key only.
 */
public enum ModifierKeys
{
    ///<summary>
/// No modifier keys are active.
///</summary>
    NONE,
    ///<summary>
/// The ALT key.
///</summary>
        ALT,
    ///<summary>
/// The CONTROL key.
///</summary>
        CONTROL,
    ///<summary>
/// The SHIFT key.
///</summary>
        SHIFT,
    ///<summary>
/// The Windows logo key on a Windows keyboard.
///</summary>
        WINDOWS,
    ///<summary>
/// The Apple key.
///</summary>
        APPLE,
}
