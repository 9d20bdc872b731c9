/*
 * Shows a popup that lets the user pick a workspace thumbnail from config providers that define a
 * thumb doc type. The constructor filters the providers into a list of thumb doc types, which
 * feeds the grid. It also builds a thumb-doc-type-to-provider map and a set of provider doc types
 * already in the current assets. As the grid binds each cell, cellDataSet uses the map and the set
 * to ask EMTeamManager for that thumbnail's instructions. A click passes the clicked cell's
 * instructions to the callback and then closes the popup by its stored popup id.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMWorkspaceConfigThumbnailPickerView extends CPViewBase implements CPPopupViewDelegate,
	CPGridViewCellSetupDelegate {

	public EMWorkspaceConfigThumbnailPickerView(String contextId, ArrayList config,
					     HashMap current, String gId,
					     String selected, ObjectBlock handler) {

		super(contextId);

		this._configProviders = config;
		this._currentAssets = current;
		
		// These thumb doc type strings become the grid's data, so each cell's data is a key into
		// _docTypes.
		ArrayList docTypes = new ArrayList();
		this._docTypes = new HashMap();
		this._selectedAssets = new HashMap();
		
		for (int i = 0; i < this._configProviders.size(); i++)
		{
			EMWorkspaceAssetConfigProviderBase next = (EMWorkspaceAssetConfigProviderBase)this._configProviders.get(i);
			
			// A provider without a thumb doc type gets no cell and is never marked in
			// _selectedAssets.
			if (next.getThumbDocType() != null)
			{
				docTypes.add(next.getThumbDocType());
				// If two providers share a thumb doc type, the grid shows two cells, but both
				// resolve to the later provider because put overwrites.
				this._docTypes.put(next.getThumbDocType(), next);

				if (NativeDictionaryUtility.containsKey(this._currentAssets, next.getDocType()))
				{
					// Keyed by the provider's doc type, not the thumb doc type, with an empty
					// value, so the map works as a set; it is later passed to
					// getTemplateThumbnailInstructions.
					this._selectedAssets.put(next.getDocType(), "");
				}
			}
		}
		
		this._groupId = gId;
		this._selectedDocType = selected;
		this._callback = handler;
		
		this._header = new CPPopupHeader(contextId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.chooseAThumbnail).toUpperCase());
		this.addView(this._header);
		
		this._labelCell = new CPGridViewItemCell(contextId, CPTheme.itemGuideStyleMedium, "labelCell");
		this._labelCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.chooseThumbnailDescription));
		this._labelCell.setTextWrapping(true);
		this._labelCell.setIgnoreDisabledOpacity(true);
		this._labelCell.disable();

		this.addView(this._labelCell);
		
		this.setBackgroundColor(this.getCurrentTheme().getMainBackgroundColor().getNative());
		
		// Gap left between the label cell and the grid in sizeChanged.
		this._sepSize = this.getCurrentTheme().getPadding10();
		
		int cellSize = EMWorkspaceConfigThumbnailCell.getCellHeight();
		
		// Every cell the grid creates is an EMWorkspaceConfigThumbnailCell, which cellClicked and
		// cellDataSet depend on when they cast.
		CreateNewCellBlock localBlock = new CreateNewCellBlock() {
			public CPGridViewCellBase invoke(String cellReuseIdentifier) {

				return createCell(cellReuseIdentifier);
			}
		};

		// this is a basic single field dynamic data source helper, the column itself stores a reference to the new cell function
		CPGridViewColumnDefinition definition =
			new CPGridViewColumnDefinition(this.getContextId(), this, localBlock);

		// here we create with a cell size, a cell sideWidthRatio
		// and the max column width in case the grid is very wide
		CPGridViewSingleFieldDynamicColumnDataSourceHelper dataSource =
			new CPGridViewSingleFieldDynamicColumnDataSourceHelper(definition, cellSize, .85, 2);

		dataSource.setData(docTypes);
		
		// create grid
		this._grid = new CPGridView(this.getContextId());
		this._grid.setDataSource(dataSource);
		this._grid.headerHeight = 0;
		this._grid.rowSeparatorHeight = 0;
		this._grid.sectionHeaderHeight = 0;
		this._grid.neverUseSideSpacing = true;
		this._grid.setScrollbarsAlwaysVisible(false, true);

		this.addView(this._grid);
		
		// store off data source so we can set new stuff into it
		this._dsh = dataSource;
	}

	private CPGridViewItemCellBase createCell(String cellReuseIdentifier) {

		EMWorkspaceConfigThumbnailCell cell =
			new EMWorkspaceConfigThumbnailCell(this.getContextId(), CPTheme.itemGuideStyleMedium, cellReuseIdentifier);

		return cell;
	}
	
	private CPPopupHeader _header;
	ArrayList _configProviders;
	HashMap _currentAssets;
	HashMap _docTypes;
	HashMap _selectedAssets;
	String _groupId;
	String _selectedDocType;
	ObjectBlock _callback;
	CPGridView _grid;
	CPGridViewItemCell _labelCell;
	int _sepSize;
	CPGridViewSingleFieldDynamicColumnDataSourceHelper _dsh;
	
	/**
	 * Stacks the views top to bottom: the header at its calculated height, then the label at 54
	 * density-scaled, then a _sepSize gap, and the grid takes the rest. At density 1, with bounds
	 * height 600, header 40 and gap 10, the grid gets 600 - 40 - 54 - 10 = 496.
	 */
	@Override
	public void sizeChanged(int boundsWidth, int boundsHeight) {
		
		super.sizeChanged(boundsWidth, boundsHeight);
		
		int top = 0;
		
		int w = boundsWidth;

		CPPopupHeader header = this._header;
		int elementHeight = header.getCalculatedHeight();
		this.measureView(header, 0, top, w, elementHeight);

		top += elementHeight;

		elementHeight = this._header.getCalculatedHeight();
		
		int labelHeight = NativeUIUtility.utility().densify(54);
		
		this.measureView(this._labelCell, 0, top, w, labelHeight);
		
		top += labelHeight + this._sepSize;
		
		elementHeight = boundsHeight - top;
		this.measureView(this._grid, 0, top, w, elementHeight);
	}

	/**
	 * Fixed density-scaled size that does not depend on the number of providers.
	 */
	public int getCalculatedWidth() {

		return NativeUIUtility.utility().densify(420);
	}

	public int getCalculatedHeight() {
		
		return NativeUIUtility.utility().densify(600);
	}	

	/**
	 * Builds the picker in the target's context and shows it as a content popup anchored to the
	 * target, positioned to the right.
	 */
	public static void show(CPViewBase target, ArrayList config, HashMap current,
				String gId, String selected, ObjectBlock callback) {
		
		EMWorkspaceConfigThumbnailPickerView content =
			new EMWorkspaceConfigThumbnailPickerView(target.getContextId(), config,
								 current, gId, selected,
								 callback);
		
		CPPopupManager.showContentPopup(target, target, content,
						-1, -1, CPPopupPosition.RIGHT,
						null, null);
	}

	private String _popupId;
	
	public String setPopupId(String value) {

		return this._popupId = value;
	}

	public String getPopupId() {
		return this._popupId;
	}
	
	public void popupFinishedShowing() {
	}

	public void popupClosing() {
	}

	public void cleanupAfterPopupCloses() {
		
	}	

	/**
	 * Runs the callback, if any, before closing, so it sees the instructions while the popup is
	 * still open; the popup closes even with no callback.
	 */
	public void cellClicked(CPGridViewCellBase cell) {
		EMWorkspaceConfigThumbnailCell thumb = (EMWorkspaceConfigThumbnailCell)cell;

		if (this._callback != null)
			this._callback.invoke(thumb.getInstructions());
		
		CPPopupManager.manager(this.getContextId()).closePopup(this.getPopupId(), true);
	}

	public void cellDataSet(CPGridViewCellBase cellBase) {

		EMWorkspaceConfigThumbnailCell cell = (EMWorkspaceConfigThumbnailCell)cellBase;
		String item = (String)(cellBase.getData());

		EMManager.managerForDocType(this.getContextId(), item);
		
		// check if the doc type equals doc type
		boolean selected = CPStringUtility.areStringsEqual(this._selectedDocType, item);

		// Non-null for grid items, because every item in the data list was also put into
		// _docTypes.
		EMWorkspaceAssetConfigProviderBase config =
			(EMWorkspaceAssetConfigProviderBase)(this._docTypes.get(item));
		
		cell.setUpCell(selected, config.getThumbTitle(),
			       EMTeamManager.manager(this.getContextId())
			       .getTemplateThumbnailInstructions(this._groupId,
								 config.getDocType(),
								 item,
								 this._selectedAssets));
	}

	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
		return null;
	}
}
