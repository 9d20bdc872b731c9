/*
 * Shows a modal dialog that lists the user file's providers with drop capability as single-choice
 * radio cells and hands the chosen provider to a confirm callback. The constructor builds the
 * labels and button area, registers for user file updates under a generated key, and runs
 * updateProviders. Each later update reruns it, switching between the provider grid and an
 * empty-state bar with an add-provider button. The selection in _selectedProvider is compared with
 * _originalSelectedProvider and _hasNewProvider to decide whether Confirm is enabled. sizeChanged
 * lays views out top-down in a scroll view, with the button area pinned below, and unload drops
 * the update registration.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * The EMFileProviderSelectorView presents an interface for selecting a content provider.
 */
public class EMFileProviderSelectorView extends CPViewBase implements CPGridViewCellSetupDelegate, CPCheckedItemStateDelegate, CPPopupViewDelegate, EMUserFileDelegate   
{
    
    CPIconLabelButton _addProviderButton;
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    EMEmptyContentSizeBarItem _emptyContentBar;
    boolean _hasProviders;
    /**
     * Provider id first seen as the default upload location; it is set once and never overwritten,
     * and it is the baseline for enabling Confirm.
     */
    String _originalSelectedProvider;
    private String _popupId;
    CPGridView _providersGrid;
    /**
     * Identifier of the checked provider, matched with equals against each provider's identifier,
     * so null or empty means no cell is checked.
     */
    String _selectedProvider;
    String _subtitle;
    String _message;
    String _confirmActionText;
    ObjectBlock _confirmAction;
    CPScrollView _scrollView;
    CPViewBase _container;
    CPLabel _subtitleLabel;
    CPLabel _messageLabel;
    CPButtonAreaView _buttonArea;
    CPIconLabelButton _confirmButton;
    /**
     * True until the first updateProviders finishes, so the initial load is never counted as a new
     * provider.
     */
    boolean _isFirstLoad;
    /**
     * Set when the filtered provider count changes after the first load; nothing in this class
     * clears it, so Confirm stays enabled from then on.
     */
    boolean _hasNewProvider;
    /**
     * Key that pairs the registration made in the constructor with the unregistration in unload;
     * it is null once unregistered.
     */
    String _ufRegKey;
    
    /**
     * Constructs an instance of the EMFileProviderSelectorView.
     * 
     * @param isUpdate Whether this is an update (will affect messaging, should be `false` if just uploading)
     * @param confirmAction The action to take when the `Confirm` button is pressed
     */
    public EMFileProviderSelectorView(boolean isUpdate, ObjectBlock confirmAction)
    {
        if (isUpdate)
        {
            // The localized subtitle carries a %@ placeholder, which is replaced by the product
            // name.
            _subtitle = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.uploadFilesChangeSubTitle), "%@", EMUtility.getProductName());
                        
            _message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.uploadFilesMessage);
            _confirmActionText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.update);
        }
        else
        {
            _subtitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.uploadFilesSubTitle);
            _message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.uploadFilesMessage);
            _confirmActionText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.uploadFilesAction);
        }
        
        _confirmAction = confirmAction;
        
        
        _scrollView = new CPScrollView();
        _scrollView.setPinchGestureEnabled(false);
        _scrollView.setScrollbarsAlwaysVisible(false, true);
        this.addView(_scrollView);
        
        _container = new CPViewBase();
        _scrollView.addView(_container);
        
        _subtitleLabel = new CPLabel();
        _subtitleLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        _subtitleLabel.setGravity(17);
        _subtitleLabel.setTextWrapping(true);
        _subtitleLabel.setText(_subtitle);
        
        _container.addView(_subtitleLabel);
        
        _messageLabel = new CPLabel();
        _messageLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        _messageLabel.setGravity(17);
        _messageLabel.setTextWrapping(true);
        _messageLabel.setText(_message);
        _container.addView(_messageLabel);
        
        _buttonArea = new CPButtonAreaView();
        // The button is kept in a field so its enabled state can follow the selection; a click
        // runs confirm.
        _confirmButton = _buttonArea.addCenterButton(null, _confirmActionText, new PointExecutionBlock() { 
            public void invoke(int x, int y) {
                EMFileProviderSelectorView.this.confirm();
            }
        }, CPIconButtonStyle.ACCENT);
        this.addView(_buttonArea);
                
        _isFirstLoad = true;
        _hasNewProvider = false;
        
        _ufRegKey = NativeStringUtility.generateUID();
        
        // A fresh unique key lets unload remove exactly this view's subscription; updates then
        // arrive through updatedUserFileReceived.
        EMUserFileManager.registerUserFileNotificationsQuietly(_ufRegKey, this);
        
        //Load the providers from the current user file
        updateProviders(EMUserFileManager.getUserFile());
        
    }
    
    /**
     * Passes the provider matching the current selection, or null if none matches, to the confirm
     * callback, then closes this popup with the id given through setPopupId. With no callback the
     * click does nothing and the dialog stays open.
     */
    private void confirm()
    {
        if (_confirmAction != null)
        {
            _confirmAction.invoke(getSelectedProvider());
         
            //Close ourselves
            CPPopupManager.closePopup(getPopupId(), true);
        }
    }
        
    /**
     * Example: with original provider A, selecting B enables the button, and selecting A again
     * disables it unless a new provider was detected. The null checks allow calls before the
     * button exists, and the isDisabled checks avoid redundant toggles.
     */
    private void updateConfirmButton()
    {
        //Enable the confirm button if the selection differs from the original selected provider or a new provider was added
        if (!CPStringUtility.areStringsEqual(_originalSelectedProvider, _selectedProvider) || _hasNewProvider)
        {
            if (_confirmButton != null && _confirmButton.isDisabled())
            {
                _confirmButton.enable();
            }
        }
        else if (_confirmButton != null && !_confirmButton.isDisabled())
        {
            _confirmButton.disable();
        }
    }
    
    private ArrayList getSupportedProviders()
    {
        return EMUserFile.resolveSupportedProvidersWithDropCapability();
    }
    
    /**
     * Rebuilds the list from the given user file, which must not be null because it is
     * dereferenced at once. Only non-null providers with drop capability and a non-null identifier
     * are kept, so later code can call getIdentifier without a null check. If the default upload
     * location's provider is in the list, it becomes the selection on every refresh and replaces
     * any earlier choice.
     */
    private void updateProviders(EMUserFile uf)
    {
        ArrayList ufProviders = uf.getProviders();
        
        //Set up our data source helper if we haven't already created it
        if (_dsh == null)
        {
            // The helper is created once and reused, so on later refreshes its old data is still
            // there to compare counts against the new list.
            _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition(this, new CreateNewCellBlock()
            {
                public CPGridViewCellBase invoke(String reuseIdentifier)
                {
                    CPGridViewCellBase cell = EMFileProviderSelectorView.this.createCell(reuseIdentifier);
                    
                    // Each cell's content description is set to its reuse identifier.
                    cell.setContentDescription(reuseIdentifier);
                    
                    return cell;
                }
            }));
            
            
        }
        
        //Keep track of the default upload location...
        String defaultUploadLocationProviderId = null;
        
        EMDefaultUploadLocation defaultUploadLocation = uf.getDefaultUploadLocation();
        
        if (defaultUploadLocation != null)
        {
            defaultUploadLocationProviderId = defaultUploadLocation.getProviderId();
        }
        
        ArrayList providers = new ArrayList();
        
        //Do not include providers that don't have drop capability
        for (int i = 0; i < ufProviders.size(); i++)
        {
            ProviderBase provider = (ProviderBase)ufProviders.get(i);
            
            if (provider != null)
            {
                //Also need to check if it has drop capability and its identifier is required
                if (CloudProviderTypeUtility.hasDropCapability(provider.getProvider()) && provider.getIdentifier() != null)
                {
                    providers.add(provider);
                    
                    if (provider.getIdentifier().equals(defaultUploadLocationProviderId))
                    {
                        // Only the first match is recorded, so a later refresh cannot move the
                        // baseline that Confirm is compared with.
                        if (_originalSelectedProvider == null)
                        {
                            //Track the original selected provider to disable the confirm button if it hasn't change
                            _originalSelectedProvider = defaultUploadLocationProviderId;
                        }
                        
                        _selectedProvider = defaultUploadLocationProviderId;
                    }
                    
                }
            }
        }
        
        //If the size has changed, we have a new provider and the confirm button should be enabled
        if (_dsh.getData() != null && _dsh.getData().size() != providers.size() && !_isFirstLoad)
        {
            _hasNewProvider = true;
        }
        
        //Update the grid view data source with the new providers list
        _dsh.setData(providers);
        
        _hasProviders = (providers.size() > 0);
        
        if (_hasProviders)
        {
            //If there is only one provder in the list and the provider is null, we has to automatically select that provider - otherwise there is no way to avoid making a selection
            if (providers.size() == 1 && _selectedProvider == null)
            {
                _selectedProvider = ((ProviderBase)providers.get(0)).getIdentifier();
            }
            
            //Emsure the providers grid view has been created
            if (_providersGrid == null)
            {
                // The grid is created the first time providers exist and after that is only hidden
                // or shown.
                _providersGrid = new CPGridView();
                
                //Hide the header
                _providersGrid.headerHeight = 0;
                
                _container.addView(_providersGrid);
            }
            
            _providersGrid.setIsHidden(false);
            
            //Set the data source
            _providersGrid.setDataSource(_dsh);
            
            // updateData makes the grid query isCellChecked again, so the radio marks follow
            // _selectedProvider.
            _providersGrid.updateData(true);
            
            //Hide the empty content bar if it has been created
            if (_emptyContentBar != null)
            {
                _emptyContentBar.setIsHidden(true);
            }
            
            if (_addProviderButton != null)
            {
                _addProviderButton.setIsHidden(true);
            }
            
            // Confirm is enabled here, but updateConfirmButton runs at the end of this method and
            // settles the final state.
            if (_confirmButton != null && _confirmButton.isDisabled()) {
                _confirmButton.enable();
            }
        }
        else
        {
            if(_providersGrid != null) {
                _providersGrid.setIsHidden(true);
            }
            
            
            // The empty bar and the add button are created together, so once the bar exists the
            // button does too and the else branch can show both.
            if (_emptyContentBar == null)
            {
            _emptyContentBar = new EMEmptyContentSizeBarItem("empty");
            _emptyContentBar.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
            _container.addView(_emptyContentBar);
            
            _addProviderButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
            _addProviderButton.setColor(ThemeManager.theme().getAccentColor().getNative());
            _addProviderButton.setIconColor(ThemeManager.theme().getAccentColor().getNative());
            _addProviderButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.privateCloudStorage));
            _addProviderButton.setIcon(EMIcons.icons().getPlusIcon());
            _addProviderButton.addClickHandler(new PointExecutionBlock() { 
                public void invoke(int x, int y)
                {
                    EMContentProvidersNavigationItemsHelper helper = new EMContentProvidersNavigationItemsHelper();
                    
                    // The add-provider popup is offered the supported providers with drop
                    // capability; its completion callback does nothing here.
                    helper.showAddProviderPopup(_addProviderButton, EMFileProviderSelectorView.this.getSupportedProviders(), new ObjectBlock() { 
                        public void invoke(Object obj)
                        {
                            
                        }

                    }, false);
                }
            });
            
            _container.addView(_addProviderButton);
            }
            else
            {
                _emptyContentBar.setIsHidden(false);
                _addProviderButton.setIsHidden(false);
            }
            
            // With no providers the button is disabled; updateConfirmButton then applies its own
            // rule.
            if (_confirmButton != null && !_confirmButton.isDisabled())
            {
                _confirmButton.disable();
            }
        }
        
        updateConfirmButton();
        
        // The set of visible views may have changed, so a new layout pass is requested.
        this.triggerSizeChanged();
        
        if (_isFirstLoad)
        {
            _isFirstLoad = false;
        }
    }
    
    /**
     * Linear search for the provider whose identifier equals _selectedProvider; it returns null
     * when nothing matches. Identifiers are non-null because updateProviders filters out providers
     * without one.
     */
    private ProviderBase getSelectedProvider()
    {
        ArrayList providers = _dsh.getData();
        
        int count = providers.size();
        
        for (int i = 0; i < count; i++)
        {
            ProviderBase provider = (ProviderBase)providers.get(i);
            
            if (provider.getIdentifier().equals(_selectedProvider))
            {
                return provider;
            }
            
        }
        
        return null;
    }
    
    private CPGridViewCellBase createCell(String reuseIdentifier)
    {
        // Radio-button mode makes the check-box cells look like a single choice; only one cell is
        // ever checked because isCellChecked compares each cell with one stored id.
        CPGridViewItemCheckBoxCell cell = new CPGridViewItemCheckBoxCell(CPTheme.itemGuideStyleMedium, reuseIdentifier);
        
        cell.setIsRadioButton(true);
        
        return cell;
    }
    
    //#region CPGridViewCellSetupDelegate Interface
    public void cellClicked(CPGridViewCellBase cell){} 
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) { return null; }
    /**
     * Fills a cell from its provider: name, subtitle and an icon resolved from the provider type,
     * with this view as the delegate that answers and records checked state.
     */
    public void cellDataSet(CPGridViewCellBase cell)
    {                
        ProviderBase provider = (ProviderBase)cell.getData();
        
        CPGridViewItemCheckBoxCell corecell = (CPGridViewItemCheckBoxCell)cell;
        
        corecell.getTextLabel().setText(provider.getName());
        corecell.getSubTextLabel().setText(provider.getSubTitle());
        corecell.setIcon(CloudFileUtility.resolveIconForProvider(provider.getProvider()));
        
        //Use the entire cell as the hit area for checking
        corecell.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
        corecell.setCheckedStateDelegate(this);
    }
    //#endregion
    
    public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState checkedState)
    {
        //Set the selection
        _selectedProvider = ((ProviderBase)(cell.getData())).getIdentifier();
        
        //Refresh our collection to update the checked state
        if (_providersGrid != null)
        {
            // Any state change, including a tap on the cell already checked, just makes that
            // cell's provider the selection; reloading the grid then clears the mark on the
            // previous cell, since isCellChecked matches only one id.
            _providersGrid.updateData(true);
        }
        
        updateConfirmButton();
    }
        
    /**
     * Returns CHECKED only when a non-empty selection equals this cell's provider identifier; for
     * example, selection B checks B's cell and unchecks A's.
     */
    public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cell)
    {
        boolean isChecked = false;
        
        ProviderBase provider = (ProviderBase)(cell.getData());
        
        if (!CPStringUtility.isNullOrEmpty(_selectedProvider))
        {
            isChecked = provider.getIdentifier().equals(_selectedProvider);
        }
        
        if (isChecked)
        {
            return CPCheckedState.CHECKED;
        }
        
        return CPCheckedState.NOT_CHECKED;
    }
    
    /**
     * The dialog size comes from the theme's small dialog width and minimum height, not from the
     * content.
     */
    public int getCalculatedWidth()
    {
        return ThemeManager.theme().getSmallDialogWidth();
    }
    
    public int getCalculatedHeight()
    {
        return ThemeManager.theme().getSmallDialogMinimumHeight(); 
    }
    
    /**
     * Lays views out top to bottom in the scroll content, starting at padding20 and moving curTop
     * down by each view's height plus padding. Each view is centered at width/2 minus half its
     * width, so a 200-wide label in a 400-wide view starts at 100.
     */
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        
        int padding20 = ThemeManager.theme().getPadding20();
        int padding10 = ThemeManager.theme().getPadding10();
        
        // Label width is capped at the dialog width and, for a nonzero width, at width minus
        // padding on both sides; with width 400 and padding20 of 20 that is 360. A zero width
        // stays zero and does not go negative.
        int labelMaxWidth = Math.min(this.getCalculatedWidth(), width == 0 ? width : width - (padding20 * 2));
        
        _subtitleLabel.calculateSizeToFit(labelMaxWidth);
        int subtitleLabelWidth = _subtitleLabel.getCalculatedWidth();
        int subtitleLabelHeight = _subtitleLabel.getCalculatedHeight();
            
        _messageLabel.calculateSizeToFit(labelMaxWidth);
        int messageLabelWidth = _messageLabel.getCalculatedWidth();
        int messageLabelHeight = _messageLabel.getCalculatedHeight();
        
        _buttonArea.calculateSizeToFit();
        int buttonAreaHeight = _buttonArea.getCalculatedHeight(width);
        
        // The button area is pinned to the bottom, so everything above it must fit in the height
        // minus its height, or scroll.
        int bottomButtonTop = height - buttonAreaHeight;
        
        int curTop = padding20;
        
        _container.measureView(_subtitleLabel, (width / 2) - (subtitleLabelWidth / 2), curTop, subtitleLabelWidth, subtitleLabelHeight, ThemeManager.theme().getRestOpacity());
        
        curTop += (subtitleLabelHeight + padding20);
        
        // _hasProviders picks which views exist; updateProviders, run from the constructor, has
        // already created the grid, or the empty bar and add button, for the branch taken.
        if (_hasProviders)
        {
            // The four paddings are the top margin and the gaps after the subtitle, grid and
            // message, so the content ends exactly at the button area. Example: height 500,
            // subtitle 30, buttons 60, message 40 and padding 20 give 500-30-60-40-80 = 290.
            int providersGridHeight = height - subtitleLabelHeight - buttonAreaHeight - messageLabelHeight - (padding20 * 4);
            
            _container.measureView(_providersGrid, (width / 2) - (labelMaxWidth / 2), curTop, labelMaxWidth, providersGridHeight);
            
            curTop += (providersGridHeight + padding20);
            
            _container.measureView(_messageLabel, (width / 2) - (messageLabelWidth / 2), curTop, messageLabelWidth, messageLabelHeight, ThemeManager.theme().getRestOpacity());
        }
        else
        {
            //Measure the empty content view
            int emptyViewWidth = Math.min((width / 2), NativeUIUtility.utility().densify(200));
            // The empty bar is half the width but no wider than 200 density-scaled units, and its
            // height follows from that width.
            int emptyViewHeight = _emptyContentBar.calculateCellHeight(emptyViewWidth);
            
            _container.measureView(_emptyContentBar, ((width / 2) - (emptyViewWidth / 2)), curTop, emptyViewWidth, emptyViewHeight);
            
            curTop += (emptyViewHeight + padding10);
            
            //Measure the button (first call calculateSizeToFit to get its size
            _addProviderButton.calculateSizeToFit();
            
            int addProviderButtonHeight = _addProviderButton.getCalculatedHeight();
            int addProviderButtonWidth = _addProviderButton.getCalculatedWidth();
            
            _container.measureView(_addProviderButton, ((width / 2) - (addProviderButtonWidth / 2)), curTop, addProviderButtonWidth, addProviderButtonHeight);
            
            curTop += (addProviderButtonHeight + padding20);
            
            //Place the message label just above the button area if there is more than padding20 of room below the add provider button
            int messageLabelTop = curTop;
            // Example: with the button area at 440, curTop at 200, message height 40 and padding
            // 20, the gap of 240 exceeds 20, so the message sits at 440-40-20 = 380; otherwise it
            // follows right after the add button.
            if ((bottomButtonTop - curTop) > padding20)
            {
                messageLabelTop = bottomButtonTop - (messageLabelHeight) - padding20;
            }
            
            _container.measureView(_messageLabel, ((width / 2) - (messageLabelWidth / 2)), messageLabelTop, messageLabelWidth, messageLabelHeight, ThemeManager.theme().getRestOpacity());
        }
        
        curTop += (messageLabelHeight + padding20);

        this.measureView(_buttonArea, 0, bottomButtonTop, width, buttonAreaHeight, 1.0);
        
        this.measureView(_scrollView, 0, 0, width, bottomButtonTop, 1.0);
        
        // Content height is at least the visible area, so the view scrolls only when the laid-out
        // views run past the button area.
        _scrollView.setContentSize(width, Math.max(bottomButtonTop, curTop));
    }
    
    /**
     * Shows this view as a modal dialog over the root view; the flag picks between two localized
     * titles and icons.
     */
    public void show(boolean isUpdate)
    {
        if (!isUpdate)
        {
            CPPopupManager.showModalDialogWithView(EMUtility.getRootView(), this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.uploadFilesChangeTitle), EMIcons.icons().getFolderOutlineIcon(), true);
        }
        else
        {
            CPPopupManager.showModalDialogWithView(EMUtility.getRootView(), this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.uploadFilesTitle), EMIcons.icons().getUploadIcon(), true);
        }
                
    }
    
    //#region CPPopupViewDelegate Interface
    public void popupFinishedShowing(){}
    public void popupClosing()
    { 
    }
    
    public void cleanupAfterPopupCloses()
    {
        
    }
    
    /**
     * The popup manager supplies this id, and confirm uses it to close the dialog.
     */
    public String setPopupId(String value){ _popupId = value; return value; }
    public String getPopupId() { return _popupId; }
    //#endregion
    
    //#region Navigation
    
    public void unload()
    {
        super.unload();
        
        // Nulling the key after unregistering makes a second unload skip the call.
        if (_ufRegKey != null)
        {
            EMUserFileManager.unregisterUserFileNotifications(_ufRegKey);
            _ufRegKey = null;
        }
    }
    
    /**
     * Called for each user file update registered in the constructor; it reruns the full refresh,
     * which can reset the selection to the default location's provider.
     */
    public void updatedUserFileReceived(EMUserFile userFile)
    {
        this.updateProviders(userFile);
    }
    //#endregion
}
