/*
 * Shows a brand name with a colored team icon, and its overflow button opens a popup grid with two
 * settings rows, logo and color. Edits normally go straight into the shared EMBrandingInfo and are
 * reported through the change callback. While a new brand is being added, edits are staged in the
 * _new* fields instead, and the add view's confirm block copies them over.
 * createBrandingLogoColorGrid must run before the upload or picker callbacks fire, because they
 * write to the grid and row objects it creates.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class RPExportBrandingCell extends RPGridViewRadioButtonCell
{
	CPGridView _brandingGrid;
	RPEditorSettingsDSH _dsh;
	RPEditorSettingsInfo _logoItem;
	RPEditorSettingsInfo _colorItem;
	CPColorListView _colorPicker;
	protected int _smallPadding;
	protected int _padding;
	EMBrandingInfo _info;
	EMTeamIconView _teamIcon;
	ObjectBlock _customBrandChanged;
	String _title;
	boolean _isEditable;
	boolean _addingNewBrand;
	int _newColor;
	Bitmap _newLogo;
	String _newLogoName;
	String _popupId;
	
	public RPExportBrandingCell(String identifier, final String brandname, EMBrandingInfo info, ObjectBlock customBrandChanged)
	{
		super(CPTheme.itemGuideStyleMedium, identifier);
		_smallPadding = NativeUIUtility.utility().densify(5);
		_padding = NativeUIUtility.utility().densify(10);
		_title = brandname;
		_info = info;
		_customBrandChanged = customBrandChanged;
		// A null callback makes the cell read-only: both settings rows are then created disabled.
		_isEditable = _customBrandChanged != null;
		_addingNewBrand = false;
		
		getTextLabel().setText(brandname);
		setIgnoreDisabledOpacity(true);
		setOverflowVisiblity(true);
		setDisableBackgroundHighlights(true);
		setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
		setCornerRadius(0);
		getOverFlowButton().setIcon(UIPathIcons.icons().getChevronRightIcon());
		setClipToBounds(true);
		
        checkBoxBeforeOverflow = true;
        
		_teamIcon = new EMTeamIconView();
		_teamIcon.manuallySetup(brandname, _info.getBrandingColor());
		getContentContainer().addView(_teamIcon);
		
		
		this.overflowClickedAction = new ObjectBlock()
		{	
			@Override
			public void invoke(Object sender)
			{
                // Clears adding mode so edits made from the overflow popup go straight to _info,
                // even after newCustomBrand ran on this cell.
                _addingNewBrand = false;
                createBrandingLogoColorGrid();
                
                int width = RPExportBrandingCell.this.getCurrentWidth();
				// The popup height comes from the data source that was just rebuilt, so the grid
				// must be created first.
				int height = _dsh.getContentHeight();
				
				CPContentPopupManager popup = new CPContentPopupManager(RPExportBrandingCell.this, null, _brandingGrid, width, height, null, CPPopupPosition.AUTO, true, brandname.toUpperCase(), true);
				
				CPPopupManager.pushLocalPopup(RPExportBrandingCell.this, popup, brandname.toUpperCase());
			}
		};
	}
	
	/**
	 * Stages a new brand: the staged color starts as the current branding color, and rows built in
	 * adding mode read the staged values.
	 */
	public void newCustomBrand(CPViewBase parent) 
	{
		_addingNewBrand = true;
		_newColor = _info.getBrandingColor();
		createBrandingLogoColorGrid();
		
		RPAddNewBrandView addNewBrandView = new RPAddNewBrandView(_brandingGrid, new ExecutionBlock()
		{
			public void invoke() 
			{
				// A staged logo is copied only if one was uploaded; the color is always copied,
				// then the icon is redrawn, the add popup is popped and the callback gets _info.
				if(_newLogo != null)
				{
					_info.setBrandingLogo(_newLogo);
					_info.setBrandingLogoName(_newLogoName);
				}
				_info.setBrandingColor(_newColor);
				_teamIcon.manuallySetup(_title, _info.getBrandingColor());
				// _popupId is assigned when the add popup is pushed below, which happens before
				// this confirm block can run.
				CPContentPopupManager popup = (CPContentPopupManager)CPPopupManager.getPopupManagerById(_popupId);
				popup.pop();
				_customBrandChanged.invoke(_info);
			}
			
		});

		CPContentPopupManager popup = new CPContentPopupManager(parent, parent, addNewBrandView, NativeUIUtility.utility().densify(260), addNewBrandView.getCalculatedHeight(),null, CPPopupPosition.AUTO, true, NativeEMLocalizeUtil.localize(EMLocalizationKeys.addBranding).toUpperCase(), true);
		_popupId = CPPopupManager.pushLocalPopup(parent, popup, NativeEMLocalizeUtil.localize(EMLocalizationKeys.addBranding).toUpperCase());
	}

	
	@Override
	protected void layoutLeftContentArea(int rowWidth, int currentX, CPItemLayoutGuide layout)
	{
		CPButtonLayoutGuide buttonLayout = layout.getButtonGuide();
		CPButtonLayoutGuide iconLayout = layout.getButtonGuide();
		// Example: with currentX 0, a button size of 40, an icon size of 24 and a cell height of
		// 48, the icon is placed at x 8, y 12, 24 by 24.
		int iconSize = iconLayout.getIconSize();
		
		//center team icon in check box portion of cell
		this.getContentContainer().measureView(_teamIcon, currentX + buttonLayout.getSize() / 2 - iconSize / 2, this.getCurrentHeight() / 2 - iconSize / 2, iconSize, iconSize, 1);
	}
	

	/**
	 * Each call replaces the grid, its data source and both row infos, so later saves and color
	 * changes update only the newest popup's rows.
	 */
	private void createBrandingLogoColorGrid()
	{
		_brandingGrid = new CPGridView();
		_brandingGrid.rowSeparatorHeight = 0;
		_brandingGrid.rowHeight = ThemeManager.theme().getPadding20();
		_brandingGrid.sectionHeaderHeight = 0;
		_brandingGrid.headerHeight = 0;
		
		ArrayList<Object> firstSectionData = new ArrayList<Object>();
		// The logo row uploads an image file; on success saveLogo stores it and the grid is
		// refreshed to show the file name, and on failure a fixed error message is shown.
		_logoItem = RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.logo), "branding", RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock()
		{
			@Override
			public void invoke(Object context) 
			{
				EMFileUploadUtility.uploadImageFile((RPEditorSettingsBaseCell)context, new DoubleObjectBlock()
				{
					@Override
					public void invoke(Object fileData, Object fileName)
					{
						Bitmap bm = (Bitmap)fileData;
						saveLogo(bm, (String)fileName);
						_brandingGrid.updateData(true);
					}
				}, new ObjectBlock()
				{
					@Override
					public void invoke(Object error) 
					{
						CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), "Error uploading logo", null, null);					
					}
				}, null);
			}
		}, new ObjectBlock()
		{

			@Override
			public void invoke(Object input)
			{
				((RPEditorSettingsInfo)input).selectionIconOutlineOnly = false;
			}
		});
		
		// In adding mode the row shows the staged file name rather than the saved one.
		String title = _addingNewBrand? _newLogoName : _info.getBrandingLogoName();
		_logoItem.displayString = title;
		_logoItem.isDisabled = !_isEditable;
		firstSectionData.add(_logoItem);
		
		// The color row opens a four-column picker below the tapped cell, preselected with the
		// staged or saved color; the last block draws that color as a filled circle on the row.
		_colorItem = RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.color), "branding", RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock()
		{
			@Override
			public void invoke(Object context) 
			{
				final RPEditorSettingsBaseCell cell = (RPEditorSettingsBaseCell)context;
				
				_colorPicker = new CPColorListView(ThemeManager.theme().getColors(), new ExecutionBlock()
				{
					@Override
					public void invoke() 
					{
						colorChanged();
					}
				});
				
				_colorPicker.setIsFocusable(true);
				_colorPicker.setColor(_addingNewBrand? _newColor : _info.getBrandingColor());
				_colorPicker.numberOfColumns = 4;
				_colorPicker.setSidePadding(ThemeManager.theme().getPadding20());
				int colorPickerWidth = _colorPicker.calculateWidth(4);
	            int colorPickerHeight = _colorPicker.calculateHeight(colorPickerWidth);
				CPPopupManager.showContentPopup(cell, cell, _colorPicker, colorPickerWidth, colorPickerHeight, CPPopupPosition.BELOW, null, null);
			}
		}, new ObjectBlock()
		{
			@Override
			public void invoke(Object input)
			{
				RPEditorSettingsInfo colorInfo = (RPEditorSettingsInfo)input;
				colorInfo.selectionIcon = UIPathIcons.icons().getFilledCircleIcon();
				colorInfo.selectionIconColor = _addingNewBrand? _newColor : _info.getBrandingColor();
				colorInfo.selectionIconOutlineOnly = false;
			}
		});

		_colorItem.isDisabled = !_isEditable;
		firstSectionData.add(_colorItem);
	
		_dsh = new RPEditorSettingsDSH();
		_dsh.setData(firstSectionData);
		
	    _brandingGrid.setDataSource(_dsh);
	}
	
	/**
	 * Stores the picked color on the row icon, then either stages it or writes it to _info,
	 * reports it and redraws the team icon; closing the topmost popup dismisses the picker before
	 * the grid refreshes.
	 */
	private void colorChanged()
	{
		int selectedColor = _colorPicker.getColor();
		_colorItem.selectionIconColor = selectedColor;
		if(_addingNewBrand)
		{
			_newColor = selectedColor;
		}
		else
		{
			_info.setBrandingColor(selectedColor);
			_customBrandChanged.invoke(_info);
			_teamIcon.manuallySetup(_title, _info.getBrandingColor());

		}
		CPPopupManager.closeTopMostPopup(true);
		_brandingGrid.updateData(true);
	}
	
	/**
	 * Only the row label is set here; the caller refreshes the grid afterwards.
	 */
	private void saveLogo(Bitmap data, String fileName)
	{
		_logoItem.displayString = fileName;
		if(_addingNewBrand)
		{
			_newLogo = data;
			_newLogoName = fileName;
		}
		else
		{
			_info.setBrandingLogo(data);
			_info.setBrandingLogoName(fileName);
			_customBrandChanged.invoke(_info);
		}
	}
	
	/**
	 * Reports left content in all cases; layoutLeftContentArea uses that area to center the team
	 * icon.
	 */
	@Override
	public boolean getHasLeftContent() 
	{
		return true;
	}
}
