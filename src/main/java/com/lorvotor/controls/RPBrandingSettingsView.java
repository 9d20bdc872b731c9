/*
 * Settings panel for exporting a dashboard. It has editable author and company rows, then a
 * single-choice list of branding options. When the app supports team branding, organization, team
 * and product rows come before the custom row; otherwise only the custom row exists. The chosen
 * option is held as a BRANDING_ constant and mirrored into the check boxes by
 * updateBrandingCheckedStates. Choosing a row copies its color and logo into the export object and
 * reports the choice through the brandingSelected block. Until the custom branding has a color or
 * logo, an add button is shown in place of the custom row.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

import com.lorvotor.reportplus.datalayer.RPExportDashboardObject;

import java.util.ArrayList;

public class RPBrandingSettingsView extends CPViewBase implements CPCheckedItemStateDelegate
{
	
	/**
	 * brandingSelection is the starting BRANDING_ constant. brandingSelected must not be null,
	 * since it is invoked during construction. pathId names the workspace document whose
	 * organization and team supply branding.
	 */
	public RPBrandingSettingsView(RPExportDashboardObject dashboardData, String pathId, int brandingSelection, ObjectBlock brandingSelected)
	{
		this.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		
		this._dashboardData = dashboardData;
		this._brandingChangedBlock = brandingSelected;
		this.setClipToBounds(true);
		
		this._authorItem = new RPEditorSettingsTextInputCell(CPTheme.itemGuideStyleMedium, "author");
		
		RPEditorSettingsInfo authorItemInfo = new RPEditorSettingsInfo();
		// The author row starts with the name from RPBrandingInfo, and edits are written back
		// through setName.
		authorItemInfo.displayString = RPBrandingInfo.instance().getName();
		authorItemInfo.displayNameLocalizationKey = EMLocalizationKeys.author;
		authorItemInfo.itemClickedAction = new ObjectBlock()
		{
			@Override
			public void invoke(Object firstValue)
			{
				RPEditorSettingsInfo itemInfo = (RPEditorSettingsInfo)firstValue;
				RPBrandingInfo.instance().setName(itemInfo.displayString);
			}
		};
		
		this._authorItem.setData(authorItemInfo);
		
		this.addView(this._authorItem);
		
		// This one custom-branding object is both added to _brandingList and shown by the custom
		// cell.
		EMBrandingInfo customBrandingInfo = RPBrandingInfo.instance().getCustomBrandingInfo();
		
		this._companyItem = new RPEditorSettingsTextInputCell(CPTheme.itemGuideStyleMedium, "company");
		
		RPEditorSettingsInfo companyItemInfo = new RPEditorSettingsInfo();
		companyItemInfo.displayString = customBrandingInfo.getBrandingCompany();
		companyItemInfo.displayNameLocalizationKey = EMLocalizationKeys.company;
		companyItemInfo.itemClickedAction = new ObjectBlock()
		{
			@Override
			public void invoke(Object firstValue)
			{
				RPEditorSettingsInfo itemInfo = (RPEditorSettingsInfo)firstValue;
				// The custom branding is fetched again here rather than using the local captured
				// at construction, so the company is written to whatever RPBrandingInfo returns at
				// edit time.
				EMBrandingInfo cbInfo = RPBrandingInfo.instance().getCustomBrandingInfo();
				cbInfo.setBrandingCompany(itemInfo.displayString);
			}
		};
		
		this._companyItem.setData(companyItemInfo);
		
		this.addView(this._companyItem);
		
		// The list is filled in the order org, team, product, custom. With team branding these
		// positions match BRANDING_ values 0 to 3; without it, the custom entry is the only item,
		// at index 0.
		this._brandingList = new ArrayList();
		
		if(EMApplication.getAppInfo().getSupportsTeamBranding())
		{
			// The organization and team are resolved from pathId. Only logo, logo name and color
			// are copied into new EMBrandingInfo objects for the rows.
			EMWorkspaceBase document = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(pathId);
			
			EMOrg org = (EMOrg)EMOrgManager.manager().resolveDocumentById(document.getOrgIdFromPath());
			
			EMBrandingInfo orgBrandingInfo = new EMBrandingInfo();
			orgBrandingInfo.setBrandingLogo(org.getBrandingInfo().getBrandingLogo());
			orgBrandingInfo.setBrandingLogoName(org.getBrandingInfo().getBrandingLogoName());
			orgBrandingInfo.setBrandingColor(org.getBrandingInfo().getBrandingColor());
			
			this._brandingList.add(orgBrandingInfo);
			
			this._orgCell = new RPExportBrandingCell("org", org.getDefaultName(), orgBrandingInfo, null);
			this._orgCell.setData(BRANDING_ORG);
			this._orgCell.setCheckedStateDelegate(this);
			this.addView(this._orgCell);
			
			EMBrandingInfo teamBrandingInfo = new EMBrandingInfo();
			teamBrandingInfo.setBrandingLogo(document.getBrandingInfo().getBrandingLogo());
			teamBrandingInfo.setBrandingLogoName(document.getBrandingInfo().getBrandingLogoName());
			teamBrandingInfo.setBrandingColor(document.getBrandingInfo().getBrandingColor());
			
			this._brandingList.add(teamBrandingInfo);
			
			this._teamCell  = new RPExportBrandingCell("team", document.getName(), teamBrandingInfo, null);
			this._teamCell.setData(BRANDING_TEAM);
			this._teamCell.setCheckedStateDelegate(this);
			this.addView(this._teamCell);
			
			int primaryRevealColor = ThemeManager.theme().getRevealBrandingPrimaryColor().getColor();
			
			EMBrandingInfo revealBrandingInfo = new EMBrandingInfo();
			//TODO: set the icon
			revealBrandingInfo.setBrandingLogo(null);
			revealBrandingInfo.setBrandingLogoName(EMProductName.reveal);
			revealBrandingInfo.setBrandingColor(primaryRevealColor);
			
			this._brandingList.add(revealBrandingInfo);
			
			this._revealCell = new RPExportBrandingCell("reveal", EMProductName.reveal, revealBrandingInfo, null);
			this._revealCell.setData(BRANDING_REVEAL);
			this._revealCell.setCheckedStateDelegate(this);
			this.addView(this._revealCell);
		}
		
		// Custom branding is always appended last, which cellCheckedStateChanged depends on when
		// it picks the custom entry.
		this._brandingList.add(customBrandingInfo);
		
		this._customCell = new RPExportBrandingCell("custom", NativeEMLocalizeUtil.localize(EMLocalizationKeys.custom), customBrandingInfo, 
				new ObjectBlock()
		{
			@Override
			public void invoke(Object firstValue)
			{
				// Runs when the user defines a custom brand. It stores the brand, applies its
				// color and logo to the export, selects custom, notifies the caller, and then lays
				// out again so the custom row replaces the add button.
				EMBrandingInfo brandingInfo = (EMBrandingInfo)firstValue;
				RPBrandingInfo.instance().setCustomBrandingInfo(brandingInfo);
				RPBrandingSettingsView.this._dashboardData.setColor(brandingInfo.getBrandingColor());
				RPBrandingSettingsView.this._dashboardData.setLogo(NativeImageUtility.convertImageToBitmap(brandingInfo.getBrandingLogo()));
				RPBrandingSettingsView.this._selectedBranding = BRANDING_CUSTOM;
				RPBrandingSettingsView.this._brandingChangedBlock.invoke(_selectedBranding);
				RPBrandingSettingsView.this.updateBrandingCheckedStates();
				RPBrandingSettingsView.this.triggerSizeChanged();
			}
		});
		this._customCell.setData(BRANDING_CUSTOM);
		this._customCell.setCheckedStateDelegate(this);
		this.addView(this._customCell);
		
		this._newCustomSetting = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.LINK);
		this._newCustomSetting.setIcon(EMIcons.icons().getPlusIcon());
		this._newCustomSetting.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.customBranding));
		this._newCustomSetting.addClickHandler(new PointExecutionBlock()
				{
					@Override
					public void invoke(int point1, int point2)
					{
						// The add button opens the custom cell's brand editor, anchored to the
						// button.
						RPBrandingSettingsView.this._customCell.newCustomBrand(RPBrandingSettingsView.this._newCustomSetting);
					}
				});
		
		this.addView(this._newCustomSetting);
		
		// The starting selection is reported to the caller right away. The export's color and logo
		// are not changed until the user picks a row.
		this._selectedBranding = brandingSelection;
		
		this._brandingChangedBlock.invoke(this._selectedBranding);
		
		this.updateBrandingCheckedStates();
	}
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		// Every row uses the author cell's height. Rows stack from the top, with one padding gap
		// between the text rows and the branding rows, and rows absent without team branding take
		// no space.
		int paddingSize = ThemeManager.theme().getPadding10();
		
		int cellHeight = this._authorItem.getCalculatedHeight();
		
		int top = 0;
		this.measureView(this._authorItem, 0, 0, width, cellHeight, 1.0);
		
		top += cellHeight;
		this.measureView(this._companyItem, 0, top, width, cellHeight, 1.0);
		
		top += cellHeight;
		
		top += paddingSize;
		
		if(this._orgCell != null)
		{
			this.measureView(this._orgCell, 0, top, width, cellHeight, 1.0);
			top += cellHeight;
		}
		if(this._teamCell != null)
		{
			this.measureView(this._teamCell, 0, top, width, cellHeight, 1.0);
			top += cellHeight;
		}
		if(this._revealCell != null)
		{
			this.measureView(this._revealCell, 0, top, width, cellHeight, 1.0);
			top += cellHeight;
		}
		
		// Custom branding with a color or logo shows the custom row; otherwise the add button is
		// shown in that slot.
		boolean hidePlusButton = RPBrandingInfo.instance().getCustomBrandingInfo().getHasColorOrLogo();
		
		this._newCustomSetting.setIsHidden(hidePlusButton);
		this._customCell.setIsHidden(!hidePlusButton);
		
		if(!this._customCell.getIsHidden())
		{
			this.measureView(this._customCell, 0, top, width, cellHeight, 1.0);
		}
		else
		{
			this._newCustomSetting.calculateSizeToFit();
			
			int buttonHeight = this._newCustomSetting.getCalculatedHeight();
			// The button is centred vertically in the row slot; for example, cellHeight 48 and
			// buttonHeight 32 give buttonTop = top + 8.
			int buttonTop = top + ((cellHeight - buttonHeight) / 2);
			this.measureView(this._newCustomSetting, paddingSize, buttonTop, this._newCustomSetting.getCalculatedWidth(), buttonHeight, 1.0);
		}
	}
	
	@Override
	public int getCalculatedHeight()
	{
		// Returns padding plus six row heights when the team rows exist, and five otherwise. For
		// example, padding 10 and cellHeight 48 give 10 + 288 = 298.
		int paddingSize = ThemeManager.theme().getPadding10();
		int cellHeight = this._authorItem.getCalculatedHeight();
		if(this._teamCell != null)
			return paddingSize + (cellHeight * 6);
		else
			return paddingSize + (cellHeight * 5);
	}
	
	@Override
	public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState checkState)
	{
		// The cell's data is its bRANDING_ constant; custom is always the last _brandingList entry,
		// and the other constants are used directly as the index.
		this._selectedBranding = (int) cell.getData();
		
		EMBrandingInfo brandingInfo = (EMBrandingInfo)(this._brandingList.get(this._selectedBranding == BRANDING_CUSTOM ? this._brandingList.size() - 1 : this._selectedBranding));
		
		// Choosing a row copies that option's color and logo into the export object before the
		// check boxes refresh and the caller is told.
		this._dashboardData.setColor(brandingInfo.getBrandingColor());
		this._dashboardData.setLogo(NativeImageUtility.convertImageToBitmap(brandingInfo.getBrandingLogo()));
		
		this.updateBrandingCheckedStates();
		
		this._brandingChangedBlock.invoke(this._selectedBranding);
	}
	
	
	@Override
	public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cell)
	{
		// Each cell's data is its BRANDING_ constant, so a cell is checked exactly when its
		// constant equals _selectedBranding.
		int branding = (int) cell.getData();
		
		return this._selectedBranding == branding ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED;
	}
	
	/**
	 * Null checks skip the rows that are not created without team branding.
	 */
	private void updateBrandingCheckedStates()
	{
	    if(this._orgCell != null)
	        this._orgCell.getCheckBox().setChecked(this._selectedBranding == BRANDING_ORG ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED);
	    if(this._teamCell != null)
	    	this._teamCell.getCheckBox().setChecked(this._selectedBranding == BRANDING_TEAM ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED);
	    if(this._revealCell != null)
	    	this._revealCell.getCheckBox().setChecked(this._selectedBranding == BRANDING_REVEAL ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED);
	    if(this._customCell != null)
	    	this._customCell.getCheckBox().setChecked(this._selectedBranding == BRANDING_CUSTOM ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED);
	
	    // Lays out again after any selection change, so the custom row and add-button visibility
	    // are recomputed in sizeChanged.
	    this.triggerSizeChanged();
	}
	
	/**
	 * Uses the custom color when custom branding has a color or logo, or in embedded mode.
	 * Otherwise it uses the member color of the organization found from pathId's document.
	 */
	public static int getDefaultBrandingColor(String pathId)
	{
		EMBrandingInfo customBrandingInfo = RPBrandingInfo.instance().getCustomBrandingInfo();
		
		if(customBrandingInfo.getHasColorOrLogo() || SdkUtility.isEmbedded())
			return customBrandingInfo.getBrandingColor();
		
		String orgId = EMManager.getDocumentByIdWithSuffix(pathId).getOrgIdFromPath();
		return EMMemberManager.resolveColorForMember(EMMemberManager.getMember(orgId));
	}
	
	/**
	 * Returns null in embedded mode, for an unknown document, for an empty organization id, or
	 * when the organization cannot be resolved.
	 */
	public static Bitmap getOrganizationLogo(String pathId)
	{
		if(SdkUtility.isEmbedded())
			return null;
		
		EMWorkspaceBase document = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(pathId);
		if(document != null)
		{
			String orgId = document.getOrgIdFromPath();
			if(!CPStringUtility.isNullOrEmpty(orgId))
			{
				EMOrg org = (EMOrg)EMOrgManager.manager().getDocumentOrInfo(orgId);
				if(org == null)
					return null;
				
				return org.getBrandingInfo().getBrandingLogo();
			}
		}
		
		return null;
	}
	
	// member vars
	public static int BRANDING_ORG = 0;
	public static int BRANDING_TEAM = 1;
	public static int BRANDING_REVEAL = 2;
	public static int BRANDING_CUSTOM = 3;
	
	RPExportDashboardObject _dashboardData;
	ObjectBlock _brandingChangedBlock;
	RPEditorSettingsTextInputCell _authorItem;
	RPEditorSettingsTextInputCell _companyItem;
	/**
	 * Holds EMBrandingInfo entries, indexed by BRANDING_ constant when team branding exists;
	 * custom is always the last entry.
	 */
	ArrayList _brandingList;
	RPExportBrandingCell _orgCell;
	RPExportBrandingCell _teamCell;
	RPExportBrandingCell _revealCell;
	RPExportBrandingCell _customCell;
	CPIconLabelButton _newCustomSetting;
	/**
	 * One of the BRANDING_ constants; it drives the check boxes and is the value passed to
	 * _brandingChangedBlock.
	 */
	int _selectedBranding;
	
	
}
