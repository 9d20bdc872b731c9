/*
 * Shows a settings row whose button displays the localized name of the current map tile provider.
 * A click opens a popup list of five imagery types to choose from. The current provider comes from
 * the shared MapTeamTileProviderInfo passed in, or from a fresh MapTileProviderInfo for the
 * workspace document when none was given. handleClick records the current provider's string form
 * in _provider before showing the list. providerSelected compares the chosen item's tag with that
 * string, and only a different choice is written into the shared info, reported through the
 * refresh block and shown as the new button text.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPDashboardsSettingsMapTileProviderCell extends EMTeamSettingsCellBase
{

    public RPDashboardsSettingsMapTileProviderCell(String sizingGuide, String workspaceId, MapTeamTileProviderInfo providerInfo, ExecutionBlock refreshBlock)
    {
        super(sizingGuide, workspaceId, null, "x");
        _providerInfo = providerInfo;
        _refreshBlock = refreshBlock;
        // With the whole cell as the hit area, a click anywhere in the row reaches handleClick and
        // opens the list, not just a click on the button.
        setRightButtonHitArea(CPGridViewCellItemHitArea.ENTIRE_CELL);
    }

    /**
     * String form of the provider that was current when the popup opened; handleClick sets it
     * before any item can be chosen, and providerSelected reads it to ignore picking the same
     * entry again.
     */
    String _provider;

    /**
     * May be null; resolveProvider then reads the provider from the workspace document instead.
     */
    MapTeamTileProviderInfo _providerInfo;

    ExecutionBlock _refreshBlock;

    @Override
    protected String getTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.provider);
    }

    @Override
    protected String resolveButtonTitle() {
        return getLocalizedProvider(resolveProvider());
    }

    @Override
    public boolean getIgnoreDisabledOpacity() {
        return false;
    }

    @Override
    public boolean setIgnoreDisabledOpacity(boolean ignoreDisabledOpacity) {
        // The base class is always told false, whatever is passed in, and the argument is returned
        // unchanged.
        super.setIgnoreDisabledOpacity(false);
        return ignoreDisabledOpacity;
    }

    @Override
    public void disable() {
        // Disabling turns off the button's ignore-disabled-opacity flag and restores the default
        // cursor, then refreshes its interaction states so the change shows at once.
        super.disable();
        getRightButton().setIgnoreDisabledOpacity(false);
        getRightButton().setCursor(CPCursors.DEFAULT);
        getRightButton().updateInteractionStates();
    }

    @Override
    public void enable() {
        super.enable();
        getRightButton().setIgnoreDisabledOpacity(true);
        getRightButton().setCursor(CPCursors.CLICKABLE);
        getRightButton().updateInteractionStates();
    }

    private MapImageryType resolveProvider() {
        if (_providerInfo == null) {
            MapTileProviderInfo mapProviderInfo = new MapTileProviderInfo(getWorkspaceDoc(), false);
            return mapProviderInfo.getProvider();
        }
        else
            return _providerInfo.getProvider();
    }

    @Override
    protected void handleClick(int x, int y) {
        super.handleClick(x, y);

        // Every popup row gets the height of this cell's sizing guide.
        int popupHeight = getSizingGuide().getHeight();
        MapImageryType currentProvider = resolveProvider();

        _provider = VisualizationHelper.getImageryTypeString(currentProvider);
        ArrayList items = new ArrayList();
        // Five fixed entries in this order; the one whose enum constant equals the current
        // provider is flagged as selected.
        items.add(createItemForProvider(MapImageryType.UNSET, currentProvider, popupHeight));
        items.add(createItemForProvider(MapImageryType.NONE, currentProvider, popupHeight));
        items.add(createItemForProvider(MapImageryType.ESRI, currentProvider, popupHeight));
        items.add(createItemForProvider(MapImageryType.BING, currentProvider, popupHeight));
        items.add(createItemForProvider(MapImageryType.MAP_BOX, currentProvider, popupHeight));

        CPPopupManager.showList(getRightButton(), getRightButton(), items, CPPopupPosition.BELOW, null, null);
    }

    private CPPopupListItem createItemForProvider(MapImageryType provider, MapImageryType current, int popupHeight) {
        boolean isCurrentEAR = provider == current;
        // The provider's string form is given to the item, and the block casts the object it
        // receives to String, hands it to providerSelected and returns true.
        return new CPPopupListItem(null, 0, getLocalizedProvider(provider), isCurrentEAR, VisualizationHelper.getImageryTypeString(provider), popupHeight, new CancellableObjectBlock(){
            @Override
            public boolean invoke(Object object) {
                RPDashboardsSettingsMapTileProviderCell.this.providerSelected((String) object);
                return true;
            }
        });

    }

    private String getLocalizedProvider(MapImageryType provider) {
        // The localization key is "TileProvider_" followed by the provider's string form, so each
        // imagery type needs a matching key.
        return NativeEMLocalizeUtil.localize("TileProvider_" + VisualizationHelper.getImageryTypeString(provider));
    }

    private void providerSelected(String tag) {
        // If the list opened on one provider and the user picks that same entry, the strings match
        // and nothing is written or refreshed.
        if (!_provider.equals(tag)) {
            _providerInfo.setProviderString(tag);

            // The refresh block runs before the button text is reset, so the owner can update its
            // dependent cells from the newly written provider first.
            if (_refreshBlock != null)
                _refreshBlock.invoke();

            this.setButtonText(this.resolveButtonTitle());
        }
    }

}
