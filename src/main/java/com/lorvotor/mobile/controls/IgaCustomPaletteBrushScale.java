/*
 * Wraps an inner CustomPaletteBrushScale and forwards its brush selection mode, readiness flag and
 * per-item brush lookup, reaching it through a cast of the inherited _implementation field.
 */
package com.lorvotor.mobile.controls;

public class IgaCustomPaletteBrushScale extends IgaBrushScale  {

@Override protected CustomPaletteBrushScale createImplementation ()
{
	return new CustomPaletteBrushScale ();
}

protected CustomPaletteBrushScale getCustomPaletteBrushScale_i () { return (CustomPaletteBrushScale)_implementation; }


public BrushSelectionMode getBrushSelectionMode ()
{
    return this.getCustomPaletteBrushScale_i().getBrushSelectionMode();
}

public void setBrushSelectionMode (BrushSelectionMode value)
{
    this.getCustomPaletteBrushScale_i().setBrushSelectionMode(value);
}

/**
 * Read-only, with no setter, so readiness is whatever the inner scale reports.
 */
public boolean getIsReady ()
{
    return this.getCustomPaletteBrushScale_i().getIsReady();
}

/**
 * The index and count go to the inner scale unchecked, and the returned brush is converted through
 * ComponentUtil.fromBrush.
 */
public IgaBrush getBrush (int itemIndex, int itemsCount)
{
    return ComponentUtil.fromBrush(this.getCustomPaletteBrushScale_i().getBrush(itemIndex, itemsCount));
}
}
