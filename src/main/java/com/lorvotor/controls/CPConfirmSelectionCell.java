/*
 * A selectable grid cell for a confirmation list: it shows an item's icon, title and wrapping
 * description, and a check icon at the top right. dataSet copies an item's key and texts into the
 * labels. A click reports that key through the block passed to the constructor. selectionChanged
 * then swaps the check icon and border colour depending on whether the cell's key matches the
 * selected one. sizeChanged centres the two text lines vertically and places the icon to the left
 * of the first line.
 */
package com.lorvotor.controls;

public class CPConfirmSelectionCell extends CPGridViewItemCellBase
{
	public CPConfirmSelectionCell(String contextId, String style, String reuseId, StringBlock selectedBlock)
	{
		super(contextId, style, reuseId);
		lock = true;
		this._selectedBlock = selectedBlock;
		_iconView = new PathIconView(this.getContextId());
		_iconView.setIconColor(this.getCurrentTheme().getForegroundColor().getNative());
		_iconView.outlineOnly = false;
		this.getContentContainer().addView(_iconView);
		_textLabel = new CPOverflowLabel(this.getContextId());
		_textLabel.setFont(this.getCurrentTheme().getFontSizeBody(), this.getCurrentTheme().getMediumFont());
		this.getContentContainer().addView(_textLabel);
		_subTextLabel = new CPOverflowLabel(this.getContextId());
		_subTextLabel.setFont(this.getCurrentTheme().getFontSizeBody(), this.getCurrentTheme().getRegularFont());
		_subTextLabel.setTextWrapping(true);
		this.getContentContainer().addView(_subTextLabel);
		_checkView = new PathIconView(this.getContextId());
		_checkView.setIcon(UIPathIcons.icons().getUncheckedIcon(this.getContextId()));
		_checkView.outlineOnly = false;
		_checkView.setIconColor(this.getCurrentTheme().getCheckedColor().getNative());
		this.getContentContainer().addView(_checkView);
		this.setBorderColor(this.getCurrentTheme().getDividerColor().getNative());
		this.setBorderWidth(this.getCurrentTheme().getBorderWidth1());
	}
	
	/**
	 * Receives this cell's key on each click; when it is null, clicks do nothing beyond the base
	 * handling.
	 */
	StringBlock _selectedBlock;
	/**
	 * Set from the item in dataSet and compared in selectionChanged, so it stays null until data
	 * has been set.
	 */
	String _key;
	PathIconView _iconView;
	CPOverflowLabel _textLabel;
	CPOverflowLabel _subTextLabel;
	PathIconView _checkView;
	
	@Override
    protected void handleClick(int x, int y)  {
		
		super.handleClick(x, y);
		if (_selectedBlock != null)
		{
			// Only reports the key; the check mark changes only when the owner calls
			// selectionChanged back.
			_selectedBlock.invoke(_key);
		}
	}
	
	@Override
    protected void dataSet()  {
		
		super.dataSet();
		// The cast throws if the cell's data is not a CPConfirmSelectionItem.
		CPConfirmSelectionItem item = (CPConfirmSelectionItem)this.getData();
		_key = item.key;
		_textLabel.setText(item.title);
		_subTextLabel.setText(item.description);
		_iconView.setIcon(item.icon);
	}
	
	/**
	 * A matching key shows the checked icon with an accent border, and any other key restores the
	 * unchecked icon and divider border set in the constructor.
	 */
	public void selectionChanged(String selectedKey)
	{
		if (CPStringUtility.areStringsEqual(_key, selectedKey))
		{
			_checkView.setIcon(UIPathIcons.icons().getCheckedIcon(this.getContextId()));
			this.setBorderColor(this.getCurrentTheme().getAccentColor().getNative());
		}
		else
		{
			_checkView.setIcon(UIPathIcons.icons().getUncheckedIcon(this.getContextId()));
			this.setBorderColor(this.getCurrentTheme().getDividerColor().getNative());
		}
		// Only the check view is re-rendered, because the icon swap happens on that child.
		_checkView.render(false);
	}

	@Override
    public void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);
		int padding = this.getCurrentTheme().getPadding5();
		int borderPadding = this.getCurrentTheme().getPadding40();
		int iconSize = NativeUIUtility.utility().densify(24);
		// Text starts at borderPadding and also gives up one icon width, so with width 300,
		// borderPadding 40 and iconSize 24 both labels get 236.
		int textWidth = width - borderPadding - iconSize;
		_textLabel.calculateSize(textWidth);
		_subTextLabel.calculateSize(textWidth);
		int textHeight = _textLabel.getCalculatedHeight();
		int subTextHeight = _subTextLabel.getCalculatedHeight();
		// Centres the title plus the description block, so with height 100, text 20, padding 5 and
		// description 35 the title starts at y = 20.
		int y = (height - (textHeight + padding + subTextHeight)) / 2;
		double opacity = this.getCurrentTheme().getRestOpacity();
		this.getContentContainer().measureView(_textLabel, borderPadding, y, textWidth, textHeight, opacity);
		// The description sits at y + textHeight + padding3, while the centring above reserved
		// padding5 for that gap.
		this.getContentContainer().measureView(_subTextLabel, borderPadding, y + (textHeight + this.getCurrentTheme().getPadding3()), textWidth, subTextHeight, opacity);
		// Centres the icon on the title line: with iconSize 24 and textHeight 20, iconY is y - 2.
		int iconY = y - (iconSize - textHeight) / 2;
		// The icon is placed in the left margin, ending one padding before the text begins at
		// borderPadding.
		this.getContentContainer().measureView(_iconView, borderPadding - iconSize - padding, iconY, iconSize, iconSize, opacity);
		// The check icon is pinned to the top-right corner, inset by padding, regardless of the
		// text layout.
		this.getContentContainer().measureView(_checkView, width - iconSize - padding, padding, iconSize, iconSize);
	}
}
