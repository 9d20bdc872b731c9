/*
 * Builds a modal dialog that either creates a new API key or shows an existing one read-only,
 * depending on whether a key is passed in. Each available scope gets a drop-down row whose choice
 * (full access, read-only or none) is held in _scopesValues, while a master drop-down picks full
 * access, read-only or custom for the whole key. Every pick rewrites those values and then
 * refreshes the row labels and enabled state. createKey turns the values into dotted scope strings
 * and sends a create request, and on success an alert shows the new key; closing that alert copies
 * the key, notifies the caller and closes the dialog.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the popup delegate so the popup manager can store and read back the popup id that
 * closePopup uses.
 */
public class EMApiKeyCreateView extends CPViewBase implements
        CPPopupViewDelegate
{
    /**
     * A null key means create mode; a non-null key switches to view-only and fills the rows from
     * that key's scopes. The order matters: the scope rows must exist and hold their default none
     * values before setViewMode or updateScopeValues overwrite them, and updateScopeButtons runs
     * last so every label shows the final values.
     */
    public EMApiKeyCreateView(EMApiKey key, ObjectBlock keyCreated)
    {
        _key = key;
        _keyCreated = keyCreated;
        _isViewOnly = _key != null;
        
        _availScopes = EMVersionManager.manager().getVersionInfo().getApiScopes();
        
        // Field initializers have already run, so this is "fa" and a new key starts at full
        // access.
        _masterScopeSelection = _fullAccessKey;
        
        _scopesValues = new HashMap();
        
        // create the scrollview
        _contentScrollView = new CPScrollView();
        _contentScrollView.setPinchGestureEnabled(false);
        _contentScrollView.setScrollBarVisiblitity(false, true);
        addView(_contentScrollView);
        
        _contentContainerView = new CPViewBase();
        _contentContainerView.setBackgroundColor(ColorUtility.convertToNative(0));
        _contentScrollView.addView(_contentContainerView);
        
        _nameTextBoxCell = new CPGridViewItemTextBoxCell(
                this.getSizingGuide(), 
                "nameTextbox");
        _nameTextBoxCell.getTextView().setHintText(NativeEMLocalizeUtil.localize(
                EMLocalizationKeys.apiKeyName));
        _nameTextBoxCell.useBorder = false;
        _nameTextBoxCell.useShadow = false;
        _nameTextBoxCell.setCornerRadius(0);
        _nameTextBoxCell.setFont(ThemeManager.theme().getMediumFont());
        _nameTextBoxCell.setOverrideFontSize(ThemeManager.theme().getFontSizeH3());
        // Every edit rechecks whether the name allows creating, which drives the enabled state of
        // the create button.
        _nameTextBoxCell.registerTextChanged(new ExecutionBlock()
                {
                    @Override
                    public void invoke()
                    {
                        EMApiKeyCreateView.this.textChanged();
                    }
                });
        _contentContainerView.addView(_nameTextBoxCell);
        
        _masterScopeCell = new CPGridViewItemDropDownCell(
                this.getSizingGuide(), 
                "startCell");
        _masterScopeCell.getTextLabel().setText(
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.scope));
        _masterScopeCell.addClickHandler(new PointExecutionBlock()
                {
                    public void invoke(int x, int y)
                    {
                       EMApiKeyCreateView.this.masterScopeOptionClicked();
                    }
                });
        _masterScopeCell.setCornerRadius(0);
        _contentContainerView.addView(_masterScopeCell);
        
        // One drop-down row per scope the app offers, in the order the scopes list gives them.
        _detailScopeCells = new ArrayList();
        ArrayList scopes = _availScopes.getScopes();
        for (int i = 0; i < scopes.size(); i++)
        {
            String scope = (String)scopes.get(i);
            this.createScopeCell(scope);
        }
        
        _buttonArea = new CPButtonAreaView();
        addView(_buttonArea);
        
        // View-only mode gets just a Close button, and the rows are filled from the existing key.
        if (_isViewOnly)
        {
            _doneButton = _buttonArea.addCenterButton(
                    null, 
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.close), 
                    new PointExecutionBlock()
                    {
                        public void invoke(int x, int y)
                        {
                            EMApiKeyCreateView.this.closePopup();
                        }
                    }, 
                    CPIconButtonStyle.ACCENT);   
            this.setViewMode();
        }
        else
        {
            _doneButton = _buttonArea.addCenterButton(
                    null, 
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.create), 
                    new PointExecutionBlock()
                    {
                        public void invoke(int x, int y)
                        {
                            EMApiKeyCreateView.this.createKey();
                        }
                    }, 
                    CPIconButtonStyle.ACCENT);  
            // The create button starts disabled until textChanged sees a non-blank name.
            _doneButton.disable();

            // Copies the master default, full access, into every scope value.
            this.updateScopeValues();
        }
        
        this.updateScopeButtons();
    }
    
    /**
     * Registers the scope in _scopesValues with the none value and stores the scope name as the
     * cell's data, which updateScopeButtons later uses to look that value up. The self-reference
     * handler hands back the clicked cell, so the menu can anchor on that cell's right button. In
     * view-only mode the cell and its button keep full opacity even while disabled.
     */
    void createScopeCell(final String scope)
    {
        CPGridViewItemDropDownCell cell = new CPGridViewItemDropDownCell(
                this.getSizingGuide(), 
                scope);
        _scopesValues.put(scope, _noneKey);
        cell.getTextLabel().setText(scope);
        cell.setData(scope);
        cell.addSelfReferenceClickHandler(new ObjectBlock()
                {
                    public void invoke(Object obj)
                    {
                       EMApiKeyCreateView.this.scopeOptionClicked(
                               (CPGridViewItemDropDownCell)obj, 
                               scope);
                    }
                });
        cell.setCornerRadius(0);
        cell.setIgnoreDisabledOpacity(_isViewOnly);
        cell.getRightButton().setIgnoreDisabledOpacity(_isViewOnly);
        _contentContainerView.addView(cell);
        _detailScopeCells.add(cell);
    }
    
    /**
     * Derives the selections from the key's scope strings. A scope equal to the base means full
     * access for everything, and base plus ".readonly" means read-only for everything; either one
     * stops the loop. Any other string is read as base.name or base.name.readonly, e.g.
     * "b.files.readonly" splits into three parts and sets files to read-only, while "b.files" sets
     * files to full access. The master stays custom unless a base scope is found, and afterwards
     * the name field and master row are locked.
     */
    void setViewMode()
    {
        ArrayList scopes = _key.getScopes();
        String baseScope = _availScopes.getBaseScope();
        
        _masterScopeSelection = _customKey;
        for (int i = 0; i < scopes.size(); i++)
        {
            String scope = (String)scopes.get(i);
            
            // if scope is the base, then break
            if (scope.equals(baseScope))
            {
               _masterScopeSelection = _fullAccessKey;
               this.updateScopeValues();
               break;
            }
            // if scope is base+read, then break
            else if (scope.equals(baseScope + "."+_readOnlyScope))
            {
                _masterScopeSelection = _readOnlyKey;
                this.updateScopeValues();
                break;
            }
            else
            {
               String[] parts = NativeStringUtility.split(scope, ".");
               // parts[1] is the scope name; a third part marks read-only.
               String scopeName = parts[1];
               boolean isRead = parts.length == 3;
               _scopesValues.put(scopeName, isRead ? _readOnlyKey : _fullAccessKey);
            }
        }
        
        this._nameTextBoxCell.setText(_key.getName());
        this._nameTextBoxCell.setReadOnly(true);
        this._masterScopeCell.setIsEditable(false);
        this._masterScopeCell.setIgnoreDisabledOpacity(true);
        this._masterScopeCell.disable();
    }
    
    /**
     * Only a name with at least one non-whitespace character allows creating: "  " gives false, "
     * a " gives true.
     */
    protected void textChanged()
    {
        String text = _nameTextBoxCell.getTextView().getText();
        if (!CPStringUtility.isNullOrEmpty(text) &&
                (NativeStringUtility.trim(text).length()) != 0)
        {
            _canCreate = true;
        }
        else
        {
            _canCreate = false;
        }
        
        ensureDoneButtonState();
    }
    
    /**
     * Does nothing while _doneButton is still null; otherwise mirrors _canCreate on the button and
     * re-lays out the view.
     */
    protected void ensureDoneButtonState()
    {
        if (_doneButton != null)
        {
            if (_canCreate)
            {
                _doneButton.enable();
            }
            else
            {
                _doneButton.disable();
            }
            this.triggerSizeChanged();
        }
    }
    
    /**
     * Puts focus in the name field once the view joins a focus manager.
     */
    @Override
    public void focusManagerRegistered(String managerId)
    {
        super.focusManagerRegistered(managerId);
        this._nameTextBoxCell.setFocus();
    }
    
    String getSizingGuide()
    {
        return CPTheme.itemGuideStyleLarge;
    }
    
    /**
     * Sets the master label from _masterScopeSelection and each row's label from its value in
     * _scopesValues, where anything other than full access or read-only shows as none. The flag
     * passed to toggleScopeItems is true only for a custom selection in create mode, the one case
     * where rows can be edited.
     */
    void updateScopeButtons()
    {
        boolean disable = false;
        String stringKey = null;
        if (_masterScopeSelection.equals(_fullAccessKey))
        {
            stringKey = EMLocalizationKeys.fullAccess;
            disable = false;
        }
        else if (_masterScopeSelection.equals(_readOnlyKey))
        {
            stringKey = EMLocalizationKeys.readOnly;
            disable = false;
        }
        else
        {
            stringKey = EMLocalizationKeys.custom;
            disable = _key == null;
        }
        
        _masterScopeCell.setButtonText(NativeEMLocalizeUtil.localize(stringKey));

        for (int i = 0; i < this._detailScopeCells.size(); i++)
        {
            CPGridViewItemDropDownCell cell = (CPGridViewItemDropDownCell)_detailScopeCells.get(i);
            String scope = (String)cell.getData();
            
            // Not null, since createScopeCell stored a value for every row's scope.
            String value = (String)_scopesValues.get(scope);
            String key = EMLocalizationKeys.none;
            if (value.equals(_fullAccessKey))
            {
                key = EMLocalizationKeys.fullAccess;
            }
            else if (value.equals(_readOnlyKey))
            {
                key = EMLocalizationKeys.readOnly;
            }
           
            cell.setButtonText(NativeEMLocalizeUtil.localize(key));
        }
        
        this.toggleScopeItems(disable);
    }
    
    /**
     * A true argument makes every row editable and enabled; false makes them non-editable and
     * disabled. Rows keep full opacity while disabled in view-only mode or under a custom
     * selection, so in create mode only full access and read-only leave them dimmed.
     */
    void toggleScopeItems(boolean disable)
    {
        for (int i = 0; i < _detailScopeCells.size(); i++)
        {
            CPGridViewItemDropDownCell cell = (CPGridViewItemDropDownCell)_detailScopeCells.get(i);
            cell.setIsEditable(disable);
            boolean ignoreDisabledOpacity = 
                    _isViewOnly ||
                    _masterScopeSelection.equals(_customKey);
            cell.getRightButton().setIgnoreDisabledOpacity(
                    ignoreDisabledOpacity);
            if (disable) cell.enable();
            else cell.disable();
        }
    }
    
    /**
     * Opens this view in a modal dialog titled for creating or viewing, and keeps the returned
     * popup id so closePopup closes the same dialog.
     */
    public void show()
    {
        String title = EMLocalizationKeys.createKey;
        if (_isViewOnly)
            title = EMLocalizationKeys.viewKey;
        
        this.setPopupId(
                CPPopupManager.showModalDialogWithView(
                        EMUtility.getRootView(), 
                        this, 
                        NativeEMLocalizeUtil.localize(title),
                        EMIcons.icons().getKeyIcon(), 
                        true));
    }
    
    /**
     * Turns the selections into scope strings: full access sends just the base, read-only sends
     * base.readonly, and custom sends one string per scope not set to none. For example with base
     * "b", files read-only and users full access, custom yields "b.files.readonly" and "b.users".
     * The name is sent as typed, without trimming.
     */
    void createKey()
    {
        ArrayList scopes = new ArrayList();
        String baseScope = _availScopes.getBaseScope();
        if (_masterScopeSelection.equals(_fullAccessKey))
        {
            scopes.add(baseScope);
        }
        else if (_masterScopeSelection.equals(_readOnlyKey))
        {
            scopes.add(baseScope + "."+_readOnlyScope);
        }
        else
        {
            ArrayList detailScopes = NativeDictionaryUtility.getKeys(_scopesValues);
            for (int i = 0; i < detailScopes.size(); i++)
            {
                String scope = (String)detailScopes.get(i);
                String value = (String)_scopesValues.get(scope);
                if (value.equals(_fullAccessKey))
                {
                    scopes.add(baseScope + "." + scope);
                }
                else if (value.equals(_readOnlyKey))
                {
                    scopes.add(baseScope + "." + scope + "." + _readOnlyScope);
                }
            }
        }

        // The progress indicator stays until either the success or the error handler hides it.
        ProgressHelper.showProgress(this);
        _createRequest = new LorvotorCreateApiKeyRequest(
                _nameTextBoxCell.getTextView().getText(), 
                scopes, 
                 new RequestSuccessBlock()
                 {
                     public void invoke(RequestBase request, Object result)
                     {
                        createKeySuccess((EMApiKey)result);
                     }
                 }, 
                new RequestErrorBlock()
                 {
                     public void invoke(RequestBase request, CloudError error)
                     {
                        createKeyError(error);
                     }
                 });
        _createRequest.execute();
    }
    
    void createKeySuccess(final EMApiKey key)
    {
        ProgressHelper.hideProgress(this, true);
        
        String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.apiKeyCreated);
        String message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.apiKeyCreatedMessage);
        
        // %@ in the localized message becomes the key text, and a literal backslash-n pair becomes
        // a real line break.
        message = NativeStringUtility.replace(message, "%@", key.getKey());
        message = NativeStringUtility.replace(message, "\\n", "\n");
                
        CPPopupManager.alert(
                this, 
                title, 
                message, 
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.copyAndClose), 
                null, 
                new ObjectBlock()
                {
                    public void invoke(Object result)
                    {
                        keySuccessClosed(key);
                    }
                });
    }
    
    /**
     * After a failure the dialog stays open with its inputs, so creating can be tried again.
     */
    void createKeyError(CloudError error)
    {
        EMUtility.utility().showGenericError(this, null);
        ProgressHelper.hideProgress(this, true);
    }
    
    /**
     * Runs when the alert is dismissed: copies the key, tells the caller through _keyCreated if
     * one was given, then closes the dialog.
     */
    void keySuccessClosed(EMApiKey key)
    {
        NativeUIUtility.utility().copyTextToClipboard(key.getKey());
        
        if (_keyCreated != null) _keyCreated.invoke(key);
        closePopup();
    }
    
    /**
     * Offers the three master choices below the master row's button with the current one checked;
     * each item carries its code, which arrives as the result in masterScopePicked.
     */
    void masterScopeOptionClicked()
    {
        ArrayList items = new ArrayList();
        
        CancellableObjectBlock cb = new CancellableObjectBlock()
        {
            public boolean invoke(Object result)
            {
                EMApiKeyCreateView.this.masterScopePicked((String)result);
                return true;
            }
        };
        items.add(new CPPopupListItem(
                null, 
                0, 
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.fullAccess), 
                _masterScopeSelection.equals(_fullAccessKey), 
                _fullAccessKey, 
                cb));
        items.add(new CPPopupListItem(
                null, 
                0, 
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.readOnly), 
                _masterScopeSelection.equals(_readOnlyKey), 
                _readOnlyKey, 
                cb));
        items.add(new CPPopupListItem(
                null, 
                0, 
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.custom), 
                _masterScopeSelection.equals(_customKey), 
                _customKey, 
                cb));
        
        CPPopupManager.showList(
                _masterScopeCell.getRightButton(), 
                _masterScopeCell.getRightButton(), 
                items, 
                CPPopupPosition.BELOW, 
                null, 
                null);
    }
    
    /**
     * Same menu for one scope row, with none in place of custom; the chosen code goes to
     * scopePicked together with the scope name captured when the row was built.
     */
    void scopeOptionClicked(CPGridViewItemDropDownCell cell, final String scope)
    {
        ArrayList items = new ArrayList();
        
        CancellableObjectBlock cb = new CancellableObjectBlock()
        {
            public boolean invoke(Object result)
            {
               EMApiKeyCreateView.this.scopePicked(
                       scope, 
                       (String)result);
                return true;
            }
        };
        
        String scopeValue = (String)_scopesValues.get(scope);
        items.add(new CPPopupListItem(
                null, 
                0, 
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.fullAccess), 
                scopeValue.equals(_fullAccessKey), 
                _fullAccessKey, 
                cb));
        items.add(new CPPopupListItem(
                null, 
                0, 
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.readOnly), 
                scopeValue.equals(_readOnlyKey), 
                _readOnlyKey, 
                cb));
        items.add(new CPPopupListItem(
                null, 
                0, 
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.none), 
                scopeValue.equals(_noneKey), 
                _noneKey, 
                cb));
        
        CPPopupManager.showList(
                cell.getRightButton(), 
                cell.getRightButton(), 
                items, 
                CPPopupPosition.BELOW, 
                null, 
                null);
    }
    
    /**
     * Values are rewritten before the labels are refreshed, so the row texts show the new values.
     */
    private void masterScopePicked(String result)
    {
        _masterScopeSelection = result;
        this.updateScopeValues();
        this.updateScopeButtons();
    }
    
    /**
     * Copies the master code into every scope value, with custom mapped to none. For example a
     * read-only master leaves every row at "ro", and picking custom afterwards sets them all to
     * "n".
     */
    void updateScopeValues()
    {
        String value = this._masterScopeSelection;
        if (value.equals(this._customKey))
            value = this._noneKey;
        
        ArrayList scopes = NativeDictionaryUtility.getKeys(_scopesValues);
        for (int i = 0; i < scopes.size(); i++)
        {
            String scope = (String)scopes.get(i);
            _scopesValues.put(scope, value);
        }
    }
    
    /**
     * Changes one row only; the master selection stays as it was.
     */
    private void scopePicked(String scope, String result)
    {
        _scopesValues.put(scope, result);
        updateScopeButtons();
    }
    
    /**
     * Stacks the name field, the master row and the scope rows inside the scroll content,
     * separated by the border width, with an extra padding10 gap after the master row, and pins
     * the button area to the bottom. For example with padding 16, rows 50 tall, border 1 and
     * padding10 of 10, the master row starts at 67 and the first scope row at 67 + 50 + 1 + 10 =
     * 128.
     */
    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        
        int padding = ThemeManager.theme().getDisplayAreaPadding();
        int borderWidth = ThemeManager.theme().getBorderWidth1();
        _contentContainerView.measureView(
                _nameTextBoxCell,  
                0,
                padding,
                width,
                _nameTextBoxCell.getSizingGuide().getHeight());
        
        int top = padding + (_nameTextBoxCell.getSizingGuide().getHeight() + borderWidth);
        
        _contentContainerView.measureView(
                _masterScopeCell, 
                0, 
                top, 
                width, 
                _masterScopeCell.getSizingGuide().getHeight());
        
        padding = ThemeManager.theme().getPadding10();
        top += (_masterScopeCell.getSizingGuide().getHeight() + borderWidth + padding);
        
        for (int i = 0; i < this._detailScopeCells.size(); i++)
        {
            CPGridViewItemDropDownCell cell = (CPGridViewItemDropDownCell)_detailScopeCells.get(i);
            _contentContainerView.measureView(
                    cell, 
                    0, 
                    top, 
                    width, 
                    cell.getSizingGuide().getHeight());
            top += (cell.getSizingGuide().getHeight() + borderWidth);
        }
        
        int buttonHeight = _buttonArea.getCalculatedHeight(width);
        measureView(_buttonArea, 0, height - buttonHeight, width, buttonHeight);
        
        measureView(_contentScrollView, 0, 0, width, height-buttonHeight, 1.0);
        
        // The content is at least as tall as the visible scroll area: rows ending at 230 in a
        // 400-tall view with a 60-tall button area give 340.
        top = Math.max(top, height - buttonHeight);
        _contentScrollView.setContentSize(width, top);
    }
    
    @Override
    public int getCalculatedWidth()
    {
        return ThemeManager.theme().getNarrowDialogWidth();
    }
    
    @Override
    public int getCalculatedHeight()
    {
        return ThemeManager.theme().getMediumDialogHeight();
    }
    
    void closePopup()
    {
        CPPopupManager.closePopup(getPopupId(), true);
    }
    
    LorvotorCreateApiKeyRequest _createRequest;
    
    private String _popupId;
    
    /**
     * Selection codes shared by _masterScopeSelection (fa, ro or c) and the values in
     * _scopesValues (fa, ro or n).
     */
    String _fullAccessKey = "fa";
    String _readOnlyKey = "ro";
    String _customKey = "c";
    String _noneKey = "n";
    
    /**
     * Suffix added after a dot to mark a read-only scope string.
     */
    String _readOnlyScope = "readonly";
    
    /**
     * Set by textChanged; true only while the name has non-blank text.
     */
    boolean _canCreate = false;
    
    EMApiKey _key;
    ObjectBlock _keyCreated;
    /**
     * True when an existing key was passed in; not changed after construction.
     */
    boolean _isViewOnly;
    
    EMAppApiScopes _availScopes;
    String _masterScopeSelection;
    /**
     * Maps scope name to fa, ro or n; in view mode setViewMode can also add names read from the
     * key.
     */
    HashMap _scopesValues;
    
    CPScrollView _contentScrollView;
    CPViewBase _contentContainerView;
    CPGridViewItemTextBoxCell _nameTextBoxCell;
    CPGridViewItemDropDownCell _masterScopeCell;
    /**
     * Scope rows in layout order; each row's data is its scope name.
     */
    ArrayList _detailScopeCells;
    CPButtonAreaView _buttonArea;
    CPIconLabelButton _doneButton;

    /**
     * Stores the id given by show and returns it unchanged.
     */
    @Override
    public String setPopupId(String value)
    {
        _popupId = value;
        return _popupId;
    }

    @Override
    public String getPopupId()
    {
        return _popupId;
    }
    
    @Override
    public void cleanupAfterPopupCloses()
    {
    }

    @Override
    public void popupClosing()
    {
    }

    @Override
    public void popupFinishedShowing()
    {
    }
}
