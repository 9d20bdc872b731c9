/*
 * A picker cell that draws one path icon filling its container.
 */
package com.lorvotor.controls;

public class RVIconPickerCell extends CPPickerCellBase
{
    PathIconView _iconView;

    public RVIconPickerCell(final String contextId, final String cellIdentifier) {
        super(contextId, cellIdentifier);
        (this._iconView = new PathIconView(this.getContextId())).outlineOnly = false;
        this.getContainer().addView(this._iconView);
    }

    @Override
    protected void dataSet() {
        super.dataSet();
        // Cell data must be a PathIcon. Any other entry from the icon block fails this cast.
        final PathIcon icon = (PathIcon)this.getData();
        this._iconView.setIcon(icon);
        this._iconView.render(false);
    }

    @Override
    protected void layoutContentInContainer(int width, int height) {
        // The icon is given the full cell area from the origin.
        this.getContainer().measureView(this._iconView, 0, 0, width, height);
    }
}
