/*
 * Title row cell with square corners that turns on row highlighting.
 */
package com.lorvotor.controls;

public class EMContentNavigationViewTitleCell extends EMContentNavigationViewCellBase
{
    public EMContentNavigationViewTitleCell(String reuseId)
    {
        super(reuseId);

        setCornerRadius(0.0);
    }

    protected boolean getSupportsRowHilighting()
    {
        return true;
    }
}
