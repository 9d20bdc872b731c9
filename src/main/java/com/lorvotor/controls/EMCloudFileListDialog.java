/*
 * Shows a list of cloud files as a modal popup, with an optional title and subtitle above a grid
 * and a close button below. The constructor builds the child views and gives the grid a
 * data-source helper whose column definition creates cells through createCell and is handed this
 * dialog as its cell-setup delegate, so cellDataSet fills each cell from its CloudFile. layout
 * stacks title, subtitle, grid and button from top to bottom and stores the total height in
 * _calculatedHeight, which getCalculatedHeight reports for popup sizing. show stores the popup id
 * that close later needs, so show must run before close.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMCloudFileListDialog extends CPViewBase implements CPPopupViewDelegate, CPGridViewCellSetupDelegate, CPContentPopupDynamicSizingViewDelegate
{
	/**
	 * Total content height written by layout and returned by getCalculatedHeight; it stays zero
	 * until layout first runs.
	 */
	int _calculatedHeight;
	/**
	 * Popup id returned by CPPopupManager in show; close uses it to find the popup.
	 */
	private String _popupId;
	/**
	 * Null when the title is null or empty; layout skips null cells, so no space is reserved for
	 * them.
	 */
	CPGridViewItemCell _titleCell;
	CPGridViewItemCell _subTitleCell;
	CPGridView _gridView;
	CPGridViewSingleFieldMultiColumnDataSourceHelper _dataSourceHelper;
	CPIconLabelButton _primaryButton;
	
	/**
	 * Each entry in files is cast to CloudFile in cellDataSet, and the list size sets the grid
	 * height in layout.
	 */
	public EMCloudFileListDialog(String contextId, ArrayList files, String title, String subtitle)
	{
		super(contextId);

		if (!CPStringUtility.isNullOrEmpty(title))
		{
			_titleCell = new CPGridViewItemCell(this.getContextId(), CPTheme.itemGuideStyleMedium, "");
			_titleCell.getTextLabel().setText(title);
			_titleCell.getTextLabel().setFont(this.getCurrentTheme().getFontSizeH2(), this.getCurrentTheme().getBoldFont());
			_titleCell.getTextLabel().setTextAlignment(17);
			_titleCell.getTextLabel().setTextColor(this.getCurrentTheme().getForegroundColor().getNative());
			_titleCell.setBackgroundColor(this.getCurrentTheme().getMainBackgroundColor().getNative());
			_titleCell.getTextLabel().setTextWrapping(true);
			_titleCell.getTextLabel().setTextClipping(false);
			_titleCell.setCursor(CPCursors.DEFAULT);
			_titleCell.setSupportsInteractionOpacity(false);
			_titleCell.setDisableBackgroundHighlights(true);
			// Zero edge padding lets the text span the full container width that layout assigns.
			_titleCell.setCustomLeftEdgePadding(0);
			_titleCell.setCustomRightEdgePadding(0);
			
			this.addView(_titleCell);
		}

		
		if (!CPStringUtility.isNullOrEmpty(subtitle))
		{
			_subTitleCell = new CPGridViewItemCell(this.getContextId(), CPTheme.itemGuideStyleMedium, "");
			_subTitleCell.getTextLabel().setText(subtitle);
			_subTitleCell.getTextLabel().setFont(this.getCurrentTheme().getFontSizeBody(), this.getCurrentTheme().getRegularFont());
			_subTitleCell.getTextLabel().setTextAlignment(17);
			_subTitleCell.getTextLabel().setTextColor(this.getCurrentTheme().getForegroundColor().getNative());
			_subTitleCell.setBackgroundColor(this.getCurrentTheme().getMainBackgroundColor().getNative());
			_subTitleCell.getTextLabel().setTextWrapping(true);
			_subTitleCell.getTextLabel().setTextClipping(false);
			_subTitleCell.setCursor(CPCursors.DEFAULT);
			_subTitleCell.setSupportsInteractionOpacity(false);
			_subTitleCell.setDisableBackgroundHighlights(true);
			_subTitleCell.setCustomLeftEdgePadding(0);
			_subTitleCell.setCustomRightEdgePadding(0);
			
			this.addView(_subTitleCell);
		}
		
		_gridView = new CPGridView(this.getContextId());
		// No header row, so the grid height in layout counts only rows and separators.
		_gridView.headerHeight = 0;
		_gridView.setScrollBarVisiblitity(false, true);
		_gridView.setScrollbarsAlwaysVisible(false, false);
		// The separator height is added to every row in the height formula in layout.
		_gridView.rowSeparatorHeight = this.getCurrentTheme().getBorderWidth1();
		
		_dataSourceHelper = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition(this.getContextId(), this, new CreateNewCellBlock()
		{
			@Override
			public CPGridViewCellBase invoke(String cellSourceId)
			{
				return createCell(cellSourceId);
			}	
		}));
		
		// The list handed in here is what layout measures, so changing its size changes the grid
		// height at the next layout.
		_dataSourceHelper.setData(files);
		_gridView.setDataSource(_dataSourceHelper);
		
		this.addView(_gridView);
		
		_primaryButton = new CPIconLabelButton(this.getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT);
		_primaryButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.close));
		_primaryButton.setRestOpacity(1);
		// The button only closes the popup; no result is reported to the caller.
		_primaryButton.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y)
			{
				close();
			}
		});
		this.addView(_primaryButton);
		
		this.setBackgroundColor(this.getCurrentTheme().getMainBackgroundColor().getNative());
	}
	
	private CPGridViewCellBase createCell(String cellSourceId)
	{
		// The cell is keyed by its source id and left empty; cellDataSet fills in text and icon.
		return new CPGridViewItemIconCell(this.getContextId(), CPTheme.itemGuideStyleMedium, cellSourceId);
	}

	/**
	 * The list is read-only, and cellDataSet also disables every cell.
	 */
	@Override
	public void cellClicked(CPGridViewCellBase cell)
	{
		// no action
	}

	@Override
	public void cellDataSet(CPGridViewCellBase cell)
	{
		// The casts hold because createCell makes only icon cells and the data list holds
		// CloudFile entries.
		CPGridViewItemIconCell typedCell = (CPGridViewItemIconCell)cell;
		CloudFile file = (CloudFile)typedCell.getData();
		typedCell.getTextLabel().setText(file.getName());
		typedCell.setIcon(CloudResourcesUtility.resolveIconForFile(this.getContextId(), file));
		typedCell.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
		// Disabled so the rows take no interaction, but setIgnoreDisabledOpacity keeps them drawn
		// at full opacity.
		typedCell.disable();
		typedCell.setIgnoreDisabledOpacity(true);
		typedCell.setSupportsInteractionOpacity(false);
		typedCell.setCornerRadius(0);
	}

	@Override
	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
	{
		return null;
	}

	@Override
	public void sizeChanged(int newWidth, int newHeight)
	{
		// The base class handles the resize first, then the children are placed at the full new
		// size.
		super.sizeChanged(newWidth, newHeight);
		
		this.layout(newWidth, newHeight);
	}
	
	private void layout(int newWidth, int newHeight)
	{
		// For example, if resolvePaddingForModal returns 20 for a width of 400, the container is
		// 400 - 40 = 360 wide.
		int containerWidth = newWidth - (this.getCurrentTheme().resolvePaddingForModal(newWidth) * 2);

		int curY = this.getCurrentTheme().getPadding20();
		int internalPadding = this.getCurrentTheme().getPadding20();
		
		if (_titleCell != null)
		{
			_titleCell.calculateSizeToFit();
			int height = _titleCell.calculateCellHeight(containerWidth);
			// Centres the container, so with the numbers above x = 200 - 180 = 20.
			measureView(_titleCell, newWidth / 2 - (containerWidth / 2), curY, containerWidth, height, 1);
			curY += height + internalPadding;
		}

		if (_subTitleCell != null)
		{
			_subTitleCell.calculateSizeToFit();
			int height = _subTitleCell.calculateCellHeight(containerWidth);
			measureView(_subTitleCell, newWidth / 2 - (containerWidth / 2), curY, containerWidth, height, 1);
			// The gap after the subtitle uses padding10, not the padding20 used after the title.
			curY += height + this.getCurrentTheme().getPadding10();
		}
		
		_primaryButton.calculateSizeToFit();
		int primaryButtonWidth = _primaryButton.getCalculatedWidth();
		int primaryButtonHeight = _primaryButton.getCalculatedHeight();
		
		// the list shows at most 3 rows
		int height = 0;
		// For example, with rowHeight 48 and a separator of 1, two files give 98 and five files
		// give 49 * 3 = 147; an empty list gives height 0.
		if (_dataSourceHelper.getData().size() <= 3)
		{
			height = (_gridView.rowHeight + _gridView.rowSeparatorHeight) * _dataSourceHelper.getData().size();
		}
		else
		{
			height = (_gridView.rowHeight + _gridView.rowSeparatorHeight) * 3;
		}
		
		measureView(_gridView, newWidth / 2 - (containerWidth / 2), curY, containerWidth, height, 1);
		curY += height + internalPadding;
		
		// The button is centred on its own measured width, not the container width.
		measureView(_primaryButton, newWidth / 2 - (primaryButtonWidth / 2), curY, primaryButtonWidth, primaryButtonHeight, 1);
		curY += primaryButtonHeight + internalPadding;
		
		// curY now includes the trailing padding below the button, so the popup height has equal
		// room at top and bottom.
		_calculatedHeight = curY;
	}

	@Override
	public void cleanupAfterPopupCloses()
	{

	}

	@Override
	public int getCalculatedWidth()
	{
		// The width is fixed by the theme; contentPopupContainerSizeChanged clamps layout to it.
		return this.getCurrentTheme().getSmallDialogWidth();
	}

	@Override
	public int getCalculatedHeight()
	{
		return _calculatedHeight;
	}
	
	public void show()
	{
		// The popup is requested as MODAL on the root view, and the returned id is kept for close.
		String popupId = CPPopupManager.showContentPopup(EMUtility.rootView(this.getContextId()), null, this, -1, -1, CPPopupPosition.MODAL, null, null);
		this.setPopupId(popupId);
	}

	@Override
	public void popupClosing()
	{

	}

	protected void close()
	{
		CPPopupManager.manager(this.getContextId()).closePopup(this.getPopupId(), false);
	}

	@Override
	public void popupFinishedShowing()
	{
		
	}

	
	
	@Override
	public String setPopupId(String value)
	{
		return _popupId = value;
	}

	@Override
	public String getPopupId()
	{
		return _popupId;
	}
	
	@Override
	public void contentPopupContainerSizeChanged(int newWidth, int newHeight)
	{
		// layout uses the narrower of the container and the dialog width; for example, a container
		// 300 wide with a dialog width of 420 gives 300. layout works out its own height, so
		// newHeight does not affect placement.
		int calculatedWidth = this.getCalculatedWidth();
		int width = Math.min(newWidth, calculatedWidth);
		this.layout(width, newHeight);
	}

	@Override
	public CPPopupPosition getForcedPopupPosition()
	{
		// No forced position here; show passes MODAL itself.
		return CPPopupPosition.NONE;
	}

	@Override
	public boolean canContentPopupBeFullScreen()
	{
		return true;
	}
}
