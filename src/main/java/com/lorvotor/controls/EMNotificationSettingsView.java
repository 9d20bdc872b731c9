/*
 * Shows a settings grid of notification groups whose configs load asynchronously. The constructor
 * keeps only groups whose details have an icon, in sorted order. It then reloads configs, shows a
 * progress indicator and registers this view for config and notification callbacks for each kept
 * group under the "settings" key. Each config callback is stored in a lookup. Once the lookup
 * holds as many groups as were kept, the rows are built and progress is hidden. Notification
 * updates reuse that path, and unload unregisters with the same key and ids.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMNotificationSettingsView extends EMPrimaryNavigationViewBase implements EMNotificationUserGroupConfigurationDelegate, EMNotificationGroupDelegate, CPPopupViewDelegate
{
    /**
     * Data source helper whose whole cell list is replaced each time loadCells runs.
     */
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    CPGridView _gridView;
    /**
     * Ids of groups with icons, in sorted order. It fixes the row order and the number of configs
     * needed before rows are built, and unload walks it to unregister.
     */
    ArrayList _groupIds;
    /**
     * Maps group id to received group. Its size is compared with the id count to tell when every
     * config has arrived.
     */
    HashMap _groupLookup;
    private String _popupId;
    
    public EMNotificationSettingsView(EMPrimaryNavigationViewItem item, HashMap groupDetails)
    {
        super(item);       
        
        CPGridViewColumnDefinition colDef = new CPGridViewColumnDefinition();
        colDef.setDataIsListOfCells(true);
        
        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(colDef);

        // we really only want to display those groups which are properly done and implemented everywhere so we'll
        // go through them and verify that the notification group has an icon and if it does not we'll exclude from settings lists.
        _groupIds = new ArrayList();

        // Each key is cast to String below and each value to EMNotificationGroupDetails, so
        // groupDetails must hold only those types.
        ArrayList groupIds = NativeDictionaryUtility.getKeys(groupDetails);
        groupIds = NativeSortUtility.sortListAlpha(new CPPropertySortConverter(null), groupIds, true);
        
        for (int i = 0; i < groupIds.size(); i++)
        {
            String id = (String) groupIds.get(i);
            
            EMNotificationGroupDetails details = (EMNotificationGroupDetails) groupDetails.get(id);
            
            if (details.getIcon() != null)
            {
                _groupIds.add(id);
            }
        }
        
        _dsh.setAlwaysDisplaySectionHeaders(false);
        
        _gridView = new CPGridView();
        // Header height is zero and section headers are off, because section titles come from
        // header cells placed in the cell list instead.
        _gridView.headerHeight = 0;
        addView(_gridView);
        
        _gridView.setDataSource(_dsh);
      
        
        // empty it in case it is reconfigured
        _groupLookup = new HashMap();

        // force reloading of the settings
        EMNotificationManager.loadAllConfigs("config");
                        
        // Hidden only in notificationGroupConfigReceived, once the lookup size reaches the number
        // of kept groups.
        ProgressHelper.showProgress(this);
        
        for (int i = 0; i < _groupIds.size(); i++)
        {
            String groupId = (String) _groupIds.get(i);
            
            // The key and group id must match the unregister calls in unload.
            EMNotificationManager.registerForGroupConfig("settings", groupId, this);
            EMNotificationManager.registerForGroupNotifications("settings", groupId, this);            
        }
    }
    
    private CPGridViewCellBase createCell(String identifier)
    {
        EMNotificationSettingsCell cell = new EMNotificationSettingsCell(identifier);
        
        return cell;
    }


    @Override
    public int getCalculatedHeight()
    {
        return this.getTheme().getMediumDialogHeight();
    }

    @Override
    public int getCalculatedWidth()
    {
        return getTheme().getMediumDialogWidth();
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        
        // Row height is taken from the large item guide on every resize, before the grid is
        // measured to fill the view.
        _gridView.rowHeight = this.getTheme().resolveItemGuide(CPTheme.itemGuideStyleLarge).getHeight();
        
        measureView(_gridView, 0, 0, width, height);
    }    
    
    @Override
    public void notificationGroupConfigReceived(EMNotificationGroup group)
    {
        _groupLookup.put(group.getIdentifier(), group);
     
        // With three kept groups, the third distinct config triggers the build. A later callback
        // for a group already present replaces its entry, keeps the size at three and rebuilds
        // every row again.
        if (_groupLookup.size() == _groupIds.size())
        {
            loadCells();
            
            ProgressHelper.hideProgress(this, false);
        }
    }
    
    private void loadCells()
    {
        ArrayList templateCells = new ArrayList();
        
        // Rows in order: alert banner header, banner cell, settings header, one settings cell per
        // kept group, then the notification language cell.
        CPGridViewItemSectionHeaderCell alertSectionCell = new CPGridViewItemSectionHeaderCell(CPTheme.itemGuideStyleLarge, "alertBannerSectionCell", false);
        alertSectionCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.alertBanners));
        templateCells.add(alertSectionCell);
        
        EMAppBannerCell alertCell = new EMAppBannerCell("alertCell");
        templateCells.add(alertCell);
        
        CPGridViewItemSectionHeaderCell sectionCell = new CPGridViewItemSectionHeaderCell(CPTheme.itemGuideStyleLarge, "sectionCell", false);
        sectionCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.editNotificationSettingsTitle));
        templateCells.add(sectionCell);
        
        for (int i = 0; i < _groupIds.size(); i++)
        {
            EMNotificationSettingsCell cell = new EMNotificationSettingsCell("settingCell");
        
            // Groups are looked up by id, so rows follow the sorted id order rather than the order
            // configs arrived in.
            EMNotificationGroup group = (EMNotificationGroup) _groupLookup.get(_groupIds.get(i));
            cell.setData(group);
            
            templateCells.add(cell);
        }

        EMGeneralSettingsNotificationLanguageCell notificationLanguageCell = new EMGeneralSettingsNotificationLanguageCell(CPTheme.itemGuideStyleLarge);
        templateCells.add(notificationLanguageCell);
        
        _dsh.setData(templateCells);
        _gridView.updateData(true);
    }

    @Override
    public void unload()
    {
        super.unload();
        
        for (int i = 0; i < _groupIds.size(); i++)
        {
            String groupId = (String) _groupIds.get(i);
            
            // Removes both registrations the constructor made for each kept group.
            EMNotificationManager.unregisterForGroupConfig("settings", groupId);
            EMNotificationManager.unregisterForGroupNotifications("settings", groupId);     
        }
    }
    
    @Override
    public void groupNotificationsUpdated(String groupId)
    {
        // A null group from the manager is ignored. Otherwise the group goes through the config
        // path, which refreshes its lookup entry and rebuilds the rows.
        EMNotificationGroup group = EMNotificationManager.groupForId(groupId);
        if (group != null)
        {
            notificationGroupConfigReceived(group);
        }
    }

    private CPTheme getTheme()
    {
        return com.lorvotor.controls.ThemeManager.theme();
    }

    protected void viewInsetsChanged() {
        super.viewInsetsChanged();
        // The grid takes the bottom inset and reloads so its rows are laid out against it.
        _gridView.gridBottomInset = getBottomInset();
        _gridView.updateData(true);
    }
    
    public String setPopupId(String value) 
    {
        // Stores the id and returns the same value.
        _popupId = value;
        return value;
    }

    public String getPopupId()
    {
        return _popupId;
    }
    
    
    public void cleanupAfterPopupCloses()
    {
        
    }

    public void popupFinishedShowing()
    {
        
    }

    public void popupClosing()
    {
        
    }
    
    protected boolean getSupportsInsets()
    {
        return true;
    }

}
