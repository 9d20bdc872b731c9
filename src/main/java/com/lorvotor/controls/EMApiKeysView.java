/*
 * Lists the user file's API keys in a grid, or shows an empty-state panel when there are none.
 * Data arrives through user-file notifications, registered in the constructor and unregistered in
 * unload. Each update goes through setData, which picks the grid or the empty state and then
 * triggers a re-layout. The nav bar's add item opens the create dialog, and each key cell reports
 * a revoke by id so that key is dropped from the list.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMApiKeysView extends EMPrimaryNavigationViewBase implements
        EMUserFileDelegate
{
    /**
     * The grid sits below the display-area padding with no header, and each of its cells is built
     * by createCell.
     */
    public EMApiKeysView(EMPrimaryNavigationViewItem item)
    {
        super(item);
        
        _grid.contentOffsetTop = ThemeManager.theme().getDisplayAreaPadding();
        _grid.headerHeight = 0;
        addView(_grid);
        
        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(
                new CPGridViewColumnDefinition(
                        null,
                        new CreateNewCellBlock()
                        {
                            public CPGridViewCellBase invoke(String id)
                            {
                                return EMApiKeysView.this.createCell(id);
                            }
                        }));
        
        _grid.setDataSource(_dsh);
        
        ArrayList items = new ArrayList();
        items.add(new EMPrimaryNavigationViewNavBarMainAddItem(
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.key), 
                null, 
                null,
                null,
                new ListBlock()
                {
                    public void invoke(ArrayList items)
                    {
                        EMApiKeysView.this.createKey();
                    }
                }));
        this.getItem().setNavBarItems(items);
        
        // The returned id is kept so unload can unregister this same registration.
        _ufRegId = EMUserFileManager.registerUserFileNotifications(this);
    }
    
    void createKey()
    {
        EMApiKeyCreateView avc = 
                new EMApiKeyCreateView(
                        /*key*/null,
                        new ObjectBlock()
                        {
                            public void invoke(Object result)
                            {
                               EMApiKeysView.this.keyCreated((EMApiKey)result);
                            }
                        });
        avc.show();
    }
    
    void keyCreated(EMApiKey key)
    {
    }
    
    /**
     * Returns null when EMUserFileManager has no user file.
     */
    ArrayList getUserApiKeys()
    {
        EMUserFile uf = EMUserFileManager.getUserFile();
        
        return uf != null ? uf.getApiKeys() : null;
    }
    
    /**
     * Only the visible one of the empty state and the grid is measured, filling the whole view.
     */
    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        
        // if the empty state is displaying, measure that.
        if (_emptyState != null && !_emptyState.getIsHidden())
        {
            this.measureView(_emptyState, 0, 0, width, height);
        }
        else
        {
            this.measureView(_grid, 0, 0, width, height);
        }
    }
    
    private CPGridViewItemCellBase createCell(String id)
    {
        return new EMApiKeyCell(CPTheme.itemGuideStyleLarge,
                id,
                new ObjectBlock()
                {
                    public void invoke(Object string)
                    {
                       EMApiKeysView.this.keyRevoked((String)string);
                    }
                });
    }
    
    /**
     * Ignores null or empty ids; otherwise removes the first key whose id matches from the list
     * the user file returns and redisplays the rest, so revoking the last key brings up the empty
     * state.
     */
    void keyRevoked(String id)
    {
       if (CPStringUtility.isNullOrEmpty(id)) return;
       
       ArrayList keys = getUserApiKeys();
       for (int i = 0; i < keys.size(); i++)
       {
           EMApiKey key = (EMApiKey)keys.get(i);
           if (id.equals(key.getId()))
           {
               keys.remove(i);
               break;
           }
       }
       
       this.setData(keys);
    }
    
    /**
     * The empty-state view is created on first need and after that only shown or hidden; its title
     * and message have %@ replaced by the product name. With keys, the data source is reset and
     * the grid reloaded. Both paths end in triggerSizeChanged so sizeChanged lays out the view
     * that is now visible.
     */
    private void setData(ArrayList keys)
    {
        if (keys == null || keys.size() == 0)
        {
            // empty state
            if (_emptyState == null)
            {
                String format = EMLocalizationKeys.emptyApiKey;
                String content = EMLocalizationKeys.emptyApiKeyMessage;
                String prodName = EMUtility.getProductName();
                content = NativeStringUtility.replace(
                        NativeEMLocalizeUtil.localize(content), 
                        "%@", 
                        prodName);
                _emptyState = new EMEmptyStateView(
                        null, 
                        EMIcons.icons().getEmptyStateApiIcon(), 
                        NativeStringUtility.replace(NativeEMLocalizeUtil.localize(format), "%@", prodName), 
                        content);
                _emptyState.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
                addView(_emptyState);
            }
            
            _emptyState.setIsHidden(false);
        }
        else
        {
            // has data
            if (_emptyState != null)
            {
                _emptyState.setIsHidden(true);
            }
            
            _dsh.setData(keys);
            _dsh.invalidateData();
            _grid.updateData(true);
        }
        
        this.triggerSizeChanged();
    }
    
    @Override
    protected boolean getSupportsInsets()
    {
        return true;
    }
    
    @Override
    protected void viewInsetsChanged()
    {
        super.viewInsetsChanged();
        
        // Passes the new bottom inset to the grid and reloads it so the grid uses that inset.
        _grid.gridBottomInset = this.getBottomInset();
        _grid.updateData(true);
    }
    
    @Override
    public void unload()
    {
        super.unload();

        EMUserFileManager.unregisterUserFileNotifications(_ufRegId);
    }
    
    CPGridView _grid = new CPGridView();
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    EMEmptyStateView _emptyState;
    
    String _ufRegId;

    /**
     * Each user-file update replaces the keys on display.
     */
    @Override
    public void updatedUserFileReceived(EMUserFile userFile)
    {
        this.setData(userFile.getApiKeys());
    }
}
