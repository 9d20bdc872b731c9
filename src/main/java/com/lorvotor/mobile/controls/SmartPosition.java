package com.lorvotor.mobile.controls;

/**
 * A position that a smart-placed element (ISmartPlaceable) may take; no caller names a constant yet.
 */
enum SmartPosition
{
}
