/*
 * Drives an editor screen for a report data source with two settings rows: a URL endpoint text
 * field and a connection-mode picker offering "Native" or "Integrated". The chosen mode lives in
 * _currentServerMode and in the data source's property map under serverModePropertyName. The URL
 * is stored under the engine's url property and mirrored in _urlValue. The credentials picker is
 * enabled only while a non-empty URL has passed validation. Once credentials arrive, the account
 * is verified behind a cancellable progress overlay, and the result enables Done or shows an
 * alert.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

public class RPSSRSDataSourceViewController extends RPBaseDataSourceViewController 
{
    public RPSSRSDataSourceViewController(BaseDataSource baseDataSource, boolean isEditing, ObjectBlock userActionCompletionBlock)
    {
        super(baseDataSource, isEditing, userActionCompletionBlock);
        
        // setupDataSource is also called lazily from shouldEnableCredentialsPicker, so this guard
        // skips it if an overridden hook already ran it during the super constructor.
        if (_currentServerMode == null)
        {
            setupDataSource();
        }
    }

    public RPSSRSDataSourceViewController(String contextId, BaseDataSource baseDataSource, boolean isEditing, ObjectBlock userActionCompletionBlock)
    {
        // contextId is not used here; construction is identical to the three-argument form.
        this(baseDataSource, isEditing, userActionCompletionBlock);
    }

    
    private void setupDataSource()
    {
        // An existing mode is adopted and the stored URL is validated. Otherwise the mode defaults
        // to Native and is written back, so the field and the property map agree.
        if (_dataSource.getProperties().containsKey(RPSSRSDataSourceViewController.serverModePropertyName))
        {
            _currentServerMode = (String)_dataSource.getProperties().getObjectValue(RPSSRSDataSourceViewController.serverModePropertyName);
            // The stored URL value is cast to String, so that property must hold a String (or
            // null) here.
            _isValidURL = NativeStringUtility.isValidUrl((String)_dataSource.getProperties().getObjectValue(EngineConstants.urlPropertyName));
        }
        else
        {
            _currentServerMode = RPSSRSDataSourceViewController.NATIVE;
            _dataSource.getProperties().setObjectValue(serverModePropertyName, NATIVE);
        }


    }

    @Override
    public String getHeaderTitle()
    {
       String format = _isEditing ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.editSSRS) : NativeEMLocalizeUtil.localize(EMLocalizationKeys.addNewSSRS);
       return format;
    }
   
    @Override
    public String getHeaderSubTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.configureUrlEndpoint);
    }
    
    @Override
    protected boolean shouldEnableCredentialsPicker()
    {
        // The mode may still be null if this runs before the constructor's own setup, so setup is
        // done on demand.
        if (_currentServerMode == null)
        {
            setupDataSource();
        }

        boolean shouldEnable = false;

        if(_dataSource.getProperties().containsKey(EngineConstants.urlPropertyName))
        {
            String url = (String) _dataSource.getProperties().getObjectValue(EngineConstants.urlPropertyName);
            if (url != null && !url.equals("") && _isValidURL)
            {
                shouldEnable = true;
            }
        }

        return shouldEnable;
    }
    
    @Override
    protected void setChildrenItems(ArrayList itemCollection)
    {
        String titleKey = EMLocalizationKeys.urlEndpoint;
        
        // In the URL row, the first block runs when the user edits the text and the second runs
        // when the row is set up and fills it from the data source.
        final RPEditorSettingsInfo serverInfo = RPEditorSettingsInfo.createProperty(titleKey, "",
                RPEditorSettingsDisplayValueType.TEXT_INPUT,
                new ObjectBlock()
                {
                    public void invoke(Object value)
                    {
                        userUpdatedUrl((RPEditorSettingsInfo)value);
                    }
                }, 
                new ObjectBlock()
                {
                    public void invoke(Object value)
                    {
                        setupUrl((RPEditorSettingsInfo)value);
                    }
                }
                );
        
        // Each validation recomputes _isValidURL from the typed text and refreshes the credentials
        // picker before returning the verdict.
        serverInfo.validationBlock = new CancellableObjectBlock()
            {
                public boolean invoke(Object value)
                {

                    String validationStr = (String)value;
                    
                    _isValidURL = NativeStringUtility.isValidUrl(validationStr);
                    
                    toggleCredentialsPicker(shouldEnableCredentialsPicker(), serverInfo);
                    
                    return _isValidURL;
                }
            };
            
        serverInfo.validationErrorMsg = NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidDsUrl);
        // The "%@" placeholder in the localized message is replaced by the localized provider
        // name.
        serverInfo.validationErrorMsg = serverInfo.validationErrorMsg.replace("%@", NativeEMLocalizeUtil.localize(_dataSource.getProvider()));

        itemCollection.add(serverInfo);
       
        titleKey = EMLocalizationKeys.connectionMode;

        // In the mode row, the first block receives the tapped cell and opens the mode popup; the
        // second shows the current mode.
        RPEditorSettingsInfo serverInfo1 = RPEditorSettingsInfo.createProperty(titleKey, "",
                RPEditorSettingsDisplayValueType.STRING1,
                new ObjectBlock()
                {
                    public void invoke(Object value)
                    {
                        showConnectionList((RPEditorSettingsBaseCell)value);
                    }
                }, 
                new ObjectBlock()
                {
                    public void invoke(Object value)
                    {
                        setupServerMode((RPEditorSettingsInfo)value);
                    }
                }
                );

        itemCollection.add(serverInfo1);
    }

    @Override
    protected void setSubSectionItems(ArrayList itemCollection)
    {
        // Not Used.
    }
    
    @Override
    protected void credentialsRecieved()
    {
        verifyAndSetAccount();
    }
    
    
    private void showConnectionList(RPEditorSettingsBaseCell cell)
    {
        ArrayList items = new ArrayList();
        
        // The popup always lists exactly these two modes, each sized to the cell's current height.
        items.add(createItemForServerMode(NATIVE, cell.getCurrentHeight()));
        items.add(createItemForServerMode(INTEGRATED, cell.getCurrentHeight()));
        
        cell.showCellPopup(items);
    }

    
    private CPPopupListItem createItemForServerMode(String mode, int height)
    {
        _dataSource.getProperties().containsKey(mode);
        CancellableObjectBlock cb = new CancellableObjectBlock()
        {
            @Override
            public boolean invoke(Object obj)
            {
                // The selection callback treats the chosen value as the mode string and always
                // returns true.
                userUpdatedServerMode((String)obj);
                return true;
            }
        };

        // Only the item whose mode equals _currentServerMode is shown as checked.
        CPPopupListItem item = new CPPopupListItem(null, 0, mode, _currentServerMode.equals(mode), mode, cb, true);

        return item;
    }

    
    private void userUpdatedServerMode(String newMode)
    {
        // Picking the mode that is already active writes nothing and leaves the credentials picker
        // untouched.
        if (_currentServerMode.equals(newMode))
        {
            return;
        }
        
        _currentServerMode = newMode;
        _dataSource.getProperties().setObjectValue(serverModePropertyName, newMode);

        toggleCredentialsPicker(shouldEnableCredentialsPicker(), null);
    }
    
    
    protected void userUpdatedUrl(RPEditorSettingsInfo info)
    {
        boolean urlWasUpdated = false;
        if ((info.displayString != null) && (!info.displayString.equals("")))
        {
            if (!info.displayString.equals(_urlValue))
            {
                if ((!NativeStringUtility.startsWith(info.displayString, "http://")) && (!NativeStringUtility.startsWith(info.displayString, "https://")))
                {
                    info.displayString = "http://" + info.displayString;
                }
                _dataSource.getProperties().setObjectValue(EngineConstants.urlPropertyName, info.displayString);
                _urlValue = info.displayString;
                urlWasUpdated = true;
            }
        } 
        else
        {
            // Empty input clears the property to null only when a URL was set before, so repeated
            // empty edits cause no update.
            if (_urlValue != null && !_urlValue.equals(""))
            {
                _dataSource.getProperties().setObjectValue(EngineConstants.urlPropertyName, null);
                _urlValue = null;
                urlWasUpdated = true;
            }
        }

        // The credentials picker is refreshed only on a real change.
        if (urlWasUpdated)
        {
            toggleCredentialsPicker(shouldEnableCredentialsPicker(), info);
        }
    }

    private void setupUrl(RPEditorSettingsInfo info)
    {
        Object obj = _dataSource.getProperties().getObjectValue(EngineConstants.urlPropertyName);
        // _urlValue starts as "" so that userUpdatedUrl's comparison works. A stored URL switches
        // the screen into editing mode.
        _urlValue = "";

        if (obj != null)
        {
            _isEditing = true;
            _urlValue = (String) obj;
            info.displayString = _urlValue;
        }
        
        // The endpoint is required and may not contain spaces.
        info.preventInputSpaces = true;
        info.isRequired = true;
        info.displayHint = NativeEMLocalizeUtil.localize(EMLocalizationKeys.urlEndpointHint);
        info.accessibilityName = "textField_UrlEndpoint";
    }

    
    private void setupServerMode(RPEditorSettingsInfo info)
    {
        info.displayString = _currentServerMode;
        info.accessibilityName = "picker_ServerMode";
    }
    
    // progress util methods
    
    protected void hideProgress()
    {
        _progressVisible = false;
        // The overlay is hidden from this controller's view without animation flag set.
        ProgressHelper.hideProgress(this.getView(), false);
    }
    
    
    protected void progressCanceled()
    {
        // The flag tells the pending verification callback to discard its result.
        _progressCancelled = true;
        hideProgress();
    }
    

    protected void showProgress(String message, ExecutionBlock actionToExecuteOnCancel)
    {
        // Any visible overlay is hidden first, so at most one is shown at a time.
        if (_progressVisible)
        {
            hideProgress();
        }
        
        _progressVisible = true;

        ProgressHelper.showProgress(this.getView(), message, actionToExecuteOnCancel, true, true);
    }

    
    private void verifyAndSetAccount()
    {
        // A fresh credentials model is built for each verification and released in the callback.
        _credentialsModel = createCredentialModel(this.getDataSource());
        
        _credentialsModel.setAccountMetadata(_account);

        String msg = NativeEMLocalizeUtil.localize(EMLocalizationKeys.verifyingCredentials);
        showProgress(msg, new ExecutionBlock()
        {
            public void invoke()
            {
                progressCanceled();
            }
        });

        _credentialsModel.verifyAndSetAccount(_account, new ObjectBlock()
        {
            public void invoke(Object responseObj)
            {
                // The overlay is hidden first whether or not the user cancelled.
                hideProgress();
                
                // A cancelled run ignores the result and only resets the flag, so the next
                // verification is not discarded too.
                if (!_progressCancelled)
                {
                    ModelResult result = (ModelResult)responseObj;
                    
                    // Check non-canceled results
                    if (ModelResult.success.equals(result.getStatus()))
                    {
                        // On success the Done button is enabled.
                        enableDone();
                    }
                    else
                    {
                        // disable the Done button
                        disableDone();

                        // Let the user know that the verification failed
                        String titleMsg = NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountVerificationFailed);
                        // When the result carries no error text, a generic localized failure
                        // message is shown instead.
                        String contentMsg = result.getMessageFromError();
                        if (contentMsg == null)
                        {
                            contentMsg = NativeEMLocalizeUtil.localize(EMLocalizationKeys.failedSetAccount);
                        }
                        
                        CPPopupManager.alertRich(getView(), titleMsg, contentMsg, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
                    }
                }
                else
                {
                    _progressCancelled = false;
                }
                
                // The model is released on every path, after success, failure or cancellation.
                _credentialsModel = null;
            }
        });
    }
    
    
    /**
     * Holds the same value as the ServerMode property; it is null until setupDataSource runs.
     */
    String _currentServerMode;
    /**
     * Holds the last URL accepted by userUpdatedUrl or loaded by setupUrl; it is null after the
     * URL is cleared.
     */
    String _urlValue;
    boolean _progressCancelled;
    /**
     * Tracks whether this controller currently shows a progress overlay.
     */
    protected boolean _progressVisible;
    private SelectCredentialsForDatasource _credentialsModel;
    /**
     * Holds the result of the latest URL check; it is true until a URL has been validated.
     */
    protected boolean _isValidURL = true;

    private static final String NATIVE = "Native";
    private static final String INTEGRATED = "Integrated";

    /**
     * The key under which the connection mode is stored in the data source's properties.
     */
    public static String serverModePropertyName = "ServerMode";
    
    
}
