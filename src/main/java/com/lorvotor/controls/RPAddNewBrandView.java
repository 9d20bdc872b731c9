/*
 * Shows a settings grid above a centred add-branding button, and clicking the button runs the
 * supplied block. Both layout and the height calculation take the grid's height from its data
 * source cast to RPEditorSettingsDSH, so the grid must use that data source type.
 */
package com.lorvotor.controls;

public class RPAddNewBrandView extends CPViewBase
{
	CPGridView _settingsGrid;
	ExecutionBlock _newBrandBlock;
	CPIconLabelButton _addButton;
	
	public RPAddNewBrandView(CPGridView settingsGrid, ExecutionBlock newBrandBlock)
	{
		this.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		_settingsGrid = settingsGrid;		
		_newBrandBlock = newBrandBlock;
		this.setClipToBounds(true);
		
		this.addView(settingsGrid);
		
		_addButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.ACCENT);
		_addButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.addBranding));
		_addButton.addClickHandler(new PointExecutionBlock() {
			
			@Override
			public void invoke(int x, int y)
			{
				RPAddNewBrandView.this._newBrandBlock.invoke();				
			}
		});
		
		this.addView(_addButton);
	}
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		int padding = ThemeManager.theme().getPadding5();
		
		int gridHeight = ((RPEditorSettingsDSH)_settingsGrid.getDataSource()).getContentHeight();
		
		// The grid gets its data source's content height rather than this view's height.
		this.measureView(_settingsGrid, 0, 0, width, gridHeight, 1.0);
		
		int buttonWidth = _addButton.getCalculatedWidth();
		// The button sits one padding5 below the grid and is centred horizontally. Integer
		// division rounds any odd leftover width down.
		this.measureView(_addButton, (width - buttonWidth) / 2, gridHeight + padding, buttonWidth, _addButton.getCalculatedHeight(), 1.0);
		
	}

	
	@Override
	public int getCalculatedHeight()
	{
		int addButtonHeight = 0;
		
		// The button is sized to fit first so that its calculated height is current. For example,
		// a button height of 40, padding of 8 and grid content of 200 give 40 + 16 + 200 = 256.
		_addButton.calculateSizeToFit();
		
		addButtonHeight = _addButton.getCalculatedHeight();
		
		return addButtonHeight + ThemeManager.theme().getPadding5() * 2 + ((RPEditorSettingsDSH)_settingsGrid.getDataSource()).getContentHeight();
	}
}
