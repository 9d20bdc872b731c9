/*
 * A colour choice cell with two modes, fixed at construction: an inline colour list placed inside
 * the cell, or a popup colour list opened from the cell's drop-down button. In both modes a
 * selection goes to colorChanged. colorChanged writes the chosen index into the info, calls its
 * itemClickedAction and closes the popup if one was opened. dataSet copies the colours and the
 * current index either to the inline list or to the drop-down button's filled-circle icon.
 */
package com.lorvotor.controls;

public class RPEditorSettingsColorCell extends RPEditorSettingsDropDownCell
{
    // <editor-fold desc="Constructor">

    public RPEditorSettingsColorCell(String name, boolean showPopupPicker)
    {
        super(name);

        _showPopupPicker = showPopupPicker;

        // The inline list is built once here. In popup mode a new list is built on every click in
        // handleClick.
        if (!_showPopupPicker)
        {
            _colorPicker = new CPColorListView(ThemeManager.theme().getColors(),
                new ExecutionBlock() {
					@Override
					public void invoke() {
						colorChanged();
					}
                }
            );

            _colorPicker.columnSpacing = ThemeManager.theme().getPadding10();
            // Four columns is the starting count; dataSet lowers it when there are fewer colours.
            _colorPicker.numberOfColumns = 4;
            _colorPicker.itemHeight = ThemeManager.theme().getSmallHitSize();

            getContentContainer().addView(_colorPicker);
        }
    }

    public RPEditorSettingsColorCell(String contextId, String name, boolean showPopupPicker)
    {
        this(name, showPopupPicker);
        _contextId = contextId;
    }

    // </editor-fold>

    // <editor-fold desc="Properties">

    boolean _showPopupPicker;

    CPColorListView _colorPicker;

    String _colorPickerPopupId;

    // </editor-fold>

    // <editor-fold desc="Methods">

    private void colorChanged()
    {
        if (getData() != null)
        {
            RPEditorSettingsInfo info = (RPEditorSettingsInfo)getData();
            info.colorIndex = _colorPicker.getColorIndex();

            info.itemClickedAction.invoke(info);
        }

        if (_colorPickerPopupId != null)
        {
            // Only popup mode sets this id, so the popup is dismissed as soon as a colour is
            // picked.
            CPPopupManager.closePopup(_colorPickerPopupId, true);
        }
    }

    protected void handleClick(int x, int y)
    {
        // In inline mode the list is already visible in the cell, so a click opens nothing.
        if (!_showPopupPicker)
        {
            return;
        }

        _colorPicker = new CPColorListView(ThemeManager.theme().getColors(),
            new ExecutionBlock() {

				@Override
				public void invoke() {
					colorChanged();
				}
            }
        );

        RPEditorSettingsInfo data = (RPEditorSettingsInfo)getData();
        _colorPicker.setColors(data.colors);
        _colorPicker.setColorAtIndex(data.colorIndex);

        _colorPicker.columnSpacing = ThemeManager.theme().getPadding10();
        // The colour count is compared with the new list's initial column count. Example: 3
        // colours give 3 columns, and 6 colours give 4.
        if (data.colors.length < _colorPicker.numberOfColumns)
        {
            _colorPicker.numberOfColumns = data.colors.length;
        }
        else
        {
            _colorPicker.numberOfColumns = 4;
        }
        
        _colorPicker.itemHeight = ThemeManager.theme().getSmallHitSize();
        _colorPicker.setSidePadding(ThemeManager.theme().getPadding10());

        // The popup size is derived from the column count: width first, then height from that
        // width. The popup is anchored on the drop-down button.
        int width = _colorPicker.calculateWidth(_colorPicker.numberOfColumns);
        int height = _colorPicker.calculateHeight(width);

        _colorPickerPopupId = CPPopupManager.showContentPopup(getButton(), getButton(), _colorPicker, width, height, CPPopupPosition.AUTO, null, null);
    }

    protected int textLabelAreaChanged(int areaX, int areaY, int areaWidth, int areaHeight)
    {
        if (_showPopupPicker)
        {
            // The picker is shown in a popup, so use the default layout
            return baseTextLabelAreaChanged(areaX, areaY, areaWidth, areaHeight);
        }

        // Show the color picker within the cell.
        int desiredWidth = _colorPicker.numberOfColumns * _colorPicker.itemHeight + (_colorPicker.numberOfColumns + 1) * _colorPicker.columnSpacing;
        // Inline layout example: 4 columns, item height 24 and spacing 10 give desiredWidth 4*24 +
        // 5*10 = 146. With areaHeight 44, the row spacing (44 - 24) / 2 = 10 centres the single
        // row vertically.
        _colorPicker.rowSpacing = (areaHeight - _colorPicker.itemHeight) / 2;
        // The list is right-aligned in the text area and spans its full height.
        getContentContainer().measureView(_colorPicker, areaX + areaWidth - desiredWidth, 0, desiredWidth, areaHeight);
        // Example: areaWidth 300 leaves 300 - 146 - 10 = 144 for the label, keeping one spacing as
        // a gap.
        return (areaWidth - desiredWidth) - _colorPicker.columnSpacing;
    }

    private int baseTextLabelAreaChanged(int areaX, int areaY, int areaWidth, int areaHeight)
    {
        return super.textLabelAreaChanged(areaX, areaY, areaWidth, areaHeight);
    }

    protected void dataSet()
    {
        super.dataSet();

        RPEditorSettingsInfo data = (RPEditorSettingsInfo)getData();
        if (_showPopupPicker)
        {
            // colorIndex must be a valid index into colors. The button shows a filled circle in
            // the selected colour.
            setButtonIcon(data.colors[data.colorIndex],  UIPathIcons.icons().getFilledCircleIcon());
            showDropDown();
        }
        else
        {
            hideDropDown();
            _colorPicker.setColors(data.colors);
            _colorPicker.setColorAtIndex(data.colorIndex);

            // The column count is only ever lowered here, never raised back to 4.
            if (data.colors.length < _colorPicker.numberOfColumns)
            {
                _colorPicker.numberOfColumns = data.colors.length;
            }
        }
    }

    // </editor-fold>
}
