/*
 * Provides a data source editor whose grid holds a URL text field, keeping the entered URL both in
 * _urlValue and in the data source's properties under the URL property name. The constructor seeds
 * the URL from saved properties. When the grid builds the cell, setupUrl fills it from the saved
 * properties. When the user edits it, userUpdatedUrl normalizes and stores the value, then
 * re-evaluates the Done button. The cell's validation block sets _isValidURL, refreshes the grid
 * and toggles the credentials picker, while Done needs both an account and a non-blank URL.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

public abstract class RVUrlDataSourceView extends RVBaseDataSourceView {

    /**
     * Current URL, kept in step with the URL entry in the data source properties; null or blank
     * means no URL has been entered.
     */
    String _urlValue;
    /**
     * Outcome of the most recent validation run; each user edit resets it to true before anything
     * else happens.
     */
    boolean _isValidURL = true;

    protected AccountMetadata getDefaultAccountForDatasource() {
        return new EmptyAccountMetadata();
    }
    
    protected String getUrlValue() {
        return _urlValue;
    }
    
    protected boolean shouldEnableDoneButton() {
        // Both conditions must hold, e.g. an account with a URL of "" still keeps Done disabled.
        boolean isAuthenticationFilled = getAccount() != null;
        String urlValue = getUrlValue();
        return isAuthenticationFilled && !CPStringUtility.isBlank(urlValue);
    }
    
    public RVUrlDataSourceView(RevealDataCatalogDataSource ds, String providerKey, String teamId, String repoId, ObjectBlock callback) {
        super(ds, providerKey, teamId, repoId, callback);
        
        if (getDatasource().getProperties().containsKey(EngineConstants.urlPropertyName)) {
            _urlValue = (String) getDatasource().getProperties().getObjectValue(EngineConstants.urlPropertyName);
        }
        
        // Runs after _urlValue is seeded, so a previously saved URL enables the credentials picker
        // as soon as the view opens.
        setEnableCreds(shouldEnableCredentialsPicker());
    }
    
    @Override
    protected ArrayList resolveGridItems() {
        ArrayList list = new ArrayList();
        // A spacer row sits above the URL field; subclasses append their rows after these two.
        list.add(RPEditorSettingsInfo.createProperty((String) null, "", RPEditorSettingsDisplayValueType.SPACER, null, null));
        addUrlProperty(list);
        return list;
    }
    
    protected void addUrlProperty(java.util.ArrayList list) {
        // The first block runs when the user edits the field, the second when the cell is being
        // configured for display.
        RPEditorSettingsInfo urlInfo = RPEditorSettingsInfo.createProperty(EMLocalizationKeys.urlEndpoint, "", RPEditorSettingsDisplayValueType.TEXT_INPUT, new ObjectBlock() {
            public void invoke(Object param) {
                userUpdatedUrl((RPEditorSettingsInfo) param);
            }
        }, new ObjectBlock() {
            public void invoke(Object param) {
                setupUrl((RPEditorSettingsInfo) param);
            }
        });
        urlInfo.validationBlock = new CancellableObjectBlock() {
            public boolean invoke(Object url) {
                String source = (String) url;
                // The syntax check comes first; urlValidation then refreshes the grid and passes
                // that flag through unchanged.
                _isValidURL = NativeStringUtility.isValidUrl(source);
                _isValidURL = urlValidation(_isValidURL, source);
                // Picker enablement depends on the stored _urlValue, not on the text currently
                // being validated.
                toggleCredentialsPicker(shouldEnableCredentialsPicker(), urlInfo);
                return _isValidURL;
            }
        };
        urlInfo.validationErrorMsg = NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidDsUrl);
        
        // Fills the "%@" placeholder of the localized message with the localized provider name.
        urlInfo.validationErrorMsg = urlInfo.validationErrorMsg.replace("%@", 
                NativeEMLocalizeUtil.localize(getDatasource().getProvider()));
        
        list.add(urlInfo);
    }

    protected boolean shouldEnableCredentialsPicker() {
        return !CPStringUtility.isBlank(_urlValue);
    }
    
    protected void userUpdatedUrl(RPEditorSettingsInfo info) {
        _isValidURL = true;
        // A blank entry removes the stored URL, but only when one was stored, so repeated blank
        // edits do nothing.
        if (CPStringUtility.isBlank(info.displayString)) {
            if (!CPStringUtility.isBlank(_urlValue)) {
                getDatasource().getProperties().removeKey(EngineConstants.urlPropertyName);
                _urlValue = null;
            }
        } else if (!info.displayString.equals(_urlValue)) {
            if (!NativeStringUtility.startsWith(info.displayString, "http://") 
                    && !NativeStringUtility.startsWith(info.displayString, "https://")) {
                info.displayString = "http://" + info.displayString;
            }
            getDatasource().getProperties().setObjectValue(EngineConstants.urlPropertyName, info.displayString);
            _urlValue = info.displayString;
        }
        
        // Runs on every path, including the one where the value did not change.
        toggleDoneButton(shouldEnableDoneButton());
    }
    
    protected void setupUrl(final RPEditorSettingsInfo info) {
        Object savedURL = getDatasource().getProperties().getObjectValue(EngineConstants.urlPropertyName);
        
        // Starts at "" so a missing saved URL leaves an empty value rather than an earlier one;
        // the cell text is then left as it was.
        _urlValue = "";
        if (savedURL != null) {
            _urlValue = (String) savedURL;
            info.displayString = _urlValue;
        }
        
        // Spaces cannot be typed, and the secondary action commits the current text through the
        // same path as a normal edit.
        info.preventInputSpaces = true;
        info.displayHint = NativeEMLocalizeUtil.localize(EMLocalizationKeys.urlEndpointHint);
        info.secondaryActionBlock = new ExecutionBlock() {
            
            public void invoke() {
                userUpdatedUrl(info);
            }
        };
    }
    
    private boolean urlValidation(boolean arg1, String arg2) {
        boolean result = arg1;
        // Refreshes the grid data as a side effect of every validation; the incoming result is
        // returned as it came.
        this.getGrid().updateData(true);
        return result;
    }
    
}
