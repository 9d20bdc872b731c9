/*
 * Shows a settings screen that lists the user file's content providers and their subsites in a
 * grid. Above the grid sits a wrapping description label, and a nav-bar button opens the
 * add-provider popup. The constructor builds the label, the grid and a single-column data source
 * whose cells come from createCell, then registers for user-file notifications. Each
 * updatedUserFileReceived call rebuilds the rows through reloadData. sizeChanged stacks the label
 * above the grid, and unload unregisters with the stored registration id.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMAppsSettingsView extends EMPrimaryNavigationViewBase implements EMUserFileDelegate
{
	CPGridViewItemSectionHeaderCell _labelCell = new CPGridViewItemSectionHeaderCell(getSizingGuide(), "labelCell");
	CPGridView _grid;
	CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
	/**
	 * Registration handle returned by registerUserFileNotifications; unload hands it back only
	 * when it is non-null.
	 */
	String _regId;
	
	public EMAppsSettingsView(EMPrimaryNavigationViewItem item)
	{
		super(item);
		_labelCell.getTextLabel().setTextWrapping(true);
		_labelCell.getTextLabel().setText(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.appsDescription), EMUtility.signInManager().getProductName()));
		addView(_labelCell);
		_grid = new CPGridView();
		// The grid gets no header of its own; the section-header label cell placed above it in
		// sizeChanged takes that space instead.
		_grid.headerHeight = 0;
		addView(_grid);
		// Every row is built by createCell, which ignores the reuse identifier and returns a new
		// EMAppsSettingCell with the large sizing guide.
		_dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition(null, new CreateNewCellBlock() { public CPGridViewCellBase invoke(String e) { return createCell(e); } }));
		_grid.setDataSource(_dsh);
		
		ArrayList<EMPrimaryNavigationViewNavBarItem> items = new ArrayList<EMPrimaryNavigationViewNavBarItem>();
		items.add(new EMPrimaryNavigationViewNavBarItem(EMIcons.icons().getPlusIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.app), "addApp", CPIconButtonStyle.ACCENT_SMALL, new ObjectBlock() { public void invoke(Object p1) { addAppClicked((CPViewBase)p1); } } ));
		getItem().setNavBarItems(items);
		// Registration comes last, so notifications can only reach reloadData once the grid and
		// data source helper exist.
		_regId = EMUserFileManager.registerUserFileNotifications(this);
	}

	private CPGridViewItemCellBase createCell(String reusableIdentifier)
	{
		return new EMAppsSettingCell(getSizingGuide());
	}

	public String getSizingGuide()
	{
		return CPTheme.itemGuideStyleLarge;
	}
	
	private void addAppClicked(CPViewBase navBarItem)
	{
		// The completion block is empty, so nothing here updates the list; the list changes only
		// when a user-file notification reaches reloadData.
		new EMContentProvidersNavigationItemsHelper().showAddProviderPopup(navBarItem, EMUserFile.resolveProvidersList(), new ObjectBlock() { public void invoke(Object settings) { } }, false);
	}
	
	void reloadData()
	{
		ArrayList<EMAppSettingItem> items = new ArrayList<EMAppSettingItem>();

		ArrayList<ProviderBase> providers = EMUserFileManager.getUserFile().getProviders();
		EMUserFile userFile = EMUserFileManager.getUserFile();
		
		for (int i = 0; i < providers.size(); i++)
		{
			ProviderBase provider = providers.get(i);

			// Providers that are not content providers are skipped together with their subsites.
			if (!CloudProviderTypeUtility.isContentProvider(provider.getProvider()))
				continue;
			
			// A null parent id marks a top-level provider row; the final flag is false only for
			// the user's login provider.
			items.add(new EMAppSettingItem(provider.getIdentifier(), null, provider.getProvider(), provider.getName(), provider.getSubTitle(), CloudFileUtility.resolveIconForProvider(provider.getProvider()), !userFile.isLoginProvider(provider)));
			
			for (int sci = 0; sci < provider.getSubsiteIds().size(); sci++)
			{
				SharePointSubsite subsite = provider.getSubsiteById((String)provider.getSubsiteIds().get(sci));
				EMAppSettingItem item;
				// Subsite rows take the provider's identifier as parent id, reuse its type and
				// icon, and always pass true; a provider with two subsites yields three rows:
				// provider, subsite one, subsite two.
				items.add(item = new EMAppSettingItem(subsite.getIdentifier(), provider.getIdentifier(), provider.getProvider(), subsite.getTitle(), subsite.getResource(), CloudFileUtility.resolveIconForProvider(provider.getProvider()), true));
			}
		}
		
		_dsh.setData(items);
		_dsh.invalidateData();
		
		_grid.updateData(true);
	}
	
	@Override
	public void updatedUserFileReceived(EMUserFile userFile)
	{
		reloadData();
	}
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		// The label's height comes from its sizing guide and the grid takes the rest; with height
		// 600 and a guide height of 80, the label spans 0 to 80 and the grid starts at 80 with
		// height 520.
		int sgh = _labelCell.getSizingGuide().getHeight();
		measureView(_labelCell, 0, 0, width, sgh);
		measureView(_grid, 0, sgh, width, height - sgh);
	}
	
	@Override
	public void unload()
	{
		if (_regId != null)
			EMUserFileManager.unregisterUserFileNotifications(_regId);
		super.unload();
	}
}
