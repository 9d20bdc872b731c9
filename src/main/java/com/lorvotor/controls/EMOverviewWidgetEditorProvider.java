/*
 * Abstract base for editor-side widget providers. It holds the ordered list of settings items and
 * an optional include drop-down item, which subclasses register from updateSettingsItems. It also
 * owns one cached view provider for the widget being edited. ensureSettingsItems clears and
 * rebuilds the items only while settingsItemNeedUpdated allows it, which by default is only the
 * first call. resolveViewProvider reuses the cached view provider until the widget reports it
 * invalid, then tears it down and creates a new one that gets the current widget-updated block;
 * setupWithWidget, the location picker and the editor row view all go through it.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class EMOverviewWidgetEditorProvider extends EMOverviewWidgetProviderBase
{
    // MARK: Settings Items

    ArrayList _items;
    /**
     * Set by registerIncludeItem and cleared to null on each rebuild. When it is still null after
     * a rebuild, the settings area removes its include view.
     */
    EMOverviewWidgetSettingsDropDownItem _includeItem;
    /**
     * Starts false and becomes true on the first ensureSettingsItems. Because the default
     * settingsItemNeedUpdated returns true only while this is false, a subclass must override that
     * method to rebuild the items more than once.
     */
    boolean _haveSettingsBeenSet;

    protected void resetSettingsItems()
    {
        _items.clear();
        _includeItem = null;
    }

    public void ensureSettingsItems(EMOverviewWidget widget)
    {
        if (settingsItemNeedUpdated(widget))
        {
            _haveSettingsBeenSet = true;
            // Clears the list before the subclass registers items again; without this, every
            // rebuild would append duplicates to _items.
            resetSettingsItems();
            updateSettingsItems(widget);
        }
    }

    public abstract PathIcon getIcon();
    public abstract String getWidgetTypeName();

    protected abstract void updateSettingsItems(EMOverviewWidget widget);

    protected boolean settingsItemNeedUpdated(EMOverviewWidget widget)
    {
        return _haveSettingsBeenSet == false;
    }

    public EMOverviewWidgetSettingsDropDownItem getIncludeItem() { return _includeItem; }
    public ArrayList getItems() { return _items; }

    public void registerIncludeItem(EMOverviewWidgetSettingsDropDownItem item) { _includeItem = item; };
    public void registerSettingsItem(EMOverviewWidgetSettingsItemBase item) { _items.add(item); }

    // MARK: View Provider

    EMOverviewWidgetViewProvider _viewProvider;
    public void ensureWidgetIsFilledToSave(EMOverviewWidget widget) {}; // subclass should override

    protected EMOverviewWidgetViewProvider createViewProvider(EMOverviewWidget widget)
    {
        // Creates the view provider from the widget for this overview and flags it as shown inside
        // the editor. It can be null, and callers check for that.
        EMOverviewWidgetViewProvider viewProvider = widget.createViewProvider(this.getOverviewId());
        if (viewProvider != null) { viewProvider.markAsInEditor(); }
        return viewProvider;
    }

    public EMOverviewWidgetViewProvider resolveViewProvider(EMOverviewWidget widget)
    {
        // A cached provider that the widget reports as no longer valid is disconnected from the
        // UI, unloaded and dropped, so a fresh one is created below.
        if (_viewProvider != null && widget.isViewProviderValid(_viewProvider) == false)
        {
            _viewProvider.disconnectFromUI();
            _viewProvider.unload();
            _viewProvider = null;
        }

        if (_viewProvider == null)
        {
            _viewProvider = this.createViewProvider(widget);

            if (_viewProvider != null)
            {
                // Passes the current widget-updated block on, so changes made inside the view
                // provider reach the same callback as this provider.
                _viewProvider.setWidgetUpdatedBlock(this.getWidgetUpdatedBlock());
            }
        }

        return _viewProvider;
    }

    public void setupWithWidget(EMOverviewWidget widget)
    {
        EMOverviewWidgetViewProvider viewProvider = this.resolveViewProvider(widget);
        if (viewProvider != null)
        {
            viewProvider.updateUI(widget, true);
        }
    }

    public void setWidgetUpdatedBlock(DoubleBoolBlock block)
    {
        // Keeps the cached view provider on the same block when the block is replaced later. A
        // provider created afterwards gets the block in resolveViewProvider.
        super.setWidgetUpdatedBlock(block);

        if (_viewProvider != null)
        {
            _viewProvider.setWidgetUpdatedBlock(block);
        }
    }

    // MARK: Location Picker

    public EMOverviewWidgetIncludeFromDropDownItem createLocationPickerDropDownItem(EMOverviewWidget widget)
    {
        // Returns an include-from item only when the view provider has a group id and that id is a
        // user document, or a workspace that resolves to at least one project id. Any other
        // document type, a workspace that cannot be found or has no projects, or a missing group
        // id gives null.
        EMOverviewWidgetViewProvider viewProvider = this.resolveViewProvider(widget);
        if (viewProvider != null)
        {
            String groupId = viewProvider.getGroupId();
            if (groupId != null)
            {
                String docType = EMManager.docTypeForDocId(getContextId(), groupId);

                if (DocumentLink.isUser(docType) == false)
                {
                    if (DocumentLink.isWorkspace(docType))
                    {
                        EMTeam workspace = (EMTeam)EMManager.getDocumentByIdWithSuffix(getContextId(), groupId);
                        if (workspace == null || workspace.resolveProjectIds().size() <= 0) { return null; }
                    }
                    else
                    {
                        return null;
                    }
                }

                return new EMOverviewWidgetIncludeFromDropDownItem(getContextId());
            }
        }

        return null;
    }

    public boolean containsItem(String lookupId)
    {
        int count = this.getNumberOfItemsThatSupportLookupId(lookupId);
        return count > 0;
    }

    /**
     * Counts the settings items whose lookup id matches, compared with
     * CPStringUtility.areStringsEqual. An empty list gives 0. For example, two items with lookup
     * id "a" give a count of 2, and containsItem("a") returns true.
     */
    protected int getNumberOfItemsThatSupportLookupId(String lookupId)
    {
        ArrayList items = this.getItems();
        if (items != null && items.size() > 0)
        {
            int count = 0;

            for (int i = 0; i < items.size(); i++)
            {
                EMOverviewWidgetSettingsItemBase item = (EMOverviewWidgetSettingsItemBase)items.get(i);
                if (CPStringUtility.areStringsEqual(item.getLookupId(), lookupId) == true)
                {
                    count++;
                }
            }

            return count;
        }

        return 0;
    }

    // MARK: General

    public boolean getShowWidgetInSmallMode() { return false; }

    public EMOverviewWidgetEditorProvider(String contextId, String overviewId)
    {
        super(contextId, overviewId);

        // Created here, so register, clear and getItems always work on a list from construction
        // onward.
        _items = new ArrayList<EMOverviewWidgetSettingsItemBase>();
    }

    public void unload()
    {
        super.unload();

        // Also releases the cached view provider, so a later resolveViewProvider builds a new one.
        if (_viewProvider != null)
        {
            _viewProvider.unload();
            _viewProvider = null;
        }
    }
}
