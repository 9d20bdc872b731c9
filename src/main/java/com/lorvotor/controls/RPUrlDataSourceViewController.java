/*
 * Provides a data-source editor screen that collects a URL endpoint and enables Done only when a
 * usable URL is stored. setChildrenItems adds a URL text-input item. Its setup block (setupUrl)
 * fills the field from the data source's URL property, and its update block (userUpdatedUrl)
 * writes the adjusted input back. A validation block combines a generic URL check with the
 * subclass's urlValidation and stores the result in _isValidURL. That flag and the stored URL
 * decide shouldEnableCredentialsPicker, which toggleCredentialsPicker uses to enable or disable
 * Done. selectResultType and setupResultType let subclasses show a result-type popup and keep
 * _resultType in step with the cell.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

public abstract class RPUrlDataSourceViewController extends RPBaseDataSourceViewController {
    /**
     * URL settings item built in setChildrenItems; the validation block passes it to
     * toggleCredentialsPicker.
     */
    private RPEditorSettingsInfo _serverInfo;
    /**
     * Last URL written to the data source. userUpdatedUrl compares input against it so unchanged
     * text does not rewrite the property, and setupUrl resets it to "" or to the stored URL.
     */
    String _urlValue;
    /**
     * Starts true so a URL restored from the data source can enable the credentials picker before
     * any validation has run.
     */
    protected boolean _isValidURL = true;
    /**
     * The first entry is the localized auto-detect label, and the rest are extensions with a
     * leading dot, such as "." plus the JSON constant.
     */
    ArrayList _resultTypeList = new ArrayList();
    /**
     * Null until restored or picked; otherwise holds the exact list string chosen, either the
     * auto-detect label or a dotted extension.
     */
    protected String _resultType;

    public RPUrlDataSourceViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock dataSourceSetup) {
        super(dataSource, isEditing, dataSourceSetup);

        this._resultTypeList.add(NativeEMLocalizeUtil.localize(EMLocalizationKeys.autoDetect));
        this._resultTypeList.add("." + EngineConstants.resultTypeJSON);
        this._resultTypeList.add("." + EngineConstants.resultTypeCSV);
        this._resultTypeList.add("." + EngineConstants.resultTypeTSV);
        this._resultTypeList.add("." + EngineConstants.resultTypeXLS);
        this._resultTypeList.add("." + EngineConstants.resultTypeXLSX);

        // Restores a saved result type. The popup marks an entry as selected only when that
        // entry's string equals this value.
        if (_dataSource.getProperties().containsKey(EngineConstants.resultTypePropertyName)) {
            _resultType = (String) (_dataSource.getProperties().getObjectValue(EngineConstants.resultTypePropertyName));
        }
    }

    @Override
    protected AccountMetadata getDefaultAccountForDatasource(){
        return new EmptyAccountMetadata();
    }

    /**
     * Receives the generic URL check and returns the final verdict, which the validation block
     * stores in _isValidURL before the picker is toggled.
     */
    public abstract boolean urlValidation(boolean isValidURL, String url );

    @Override
    protected void credentialsRecieved() {
        enableDone();
    }

    @Override
   protected void setupCredential(RPEditorSettingsInfo _credentialsInfo) {
        // The credentials picker is required, and it stays disabled until
        // shouldEnableCredentialsPicker finds a non-empty, valid URL.
        _credentialsInfo.accountProvider = _dataSource.getProvider();
        _credentialsInfo.account = _account;
        _credentialsInfo.isDisabled = !shouldEnableCredentialsPicker();
        _credentialsInfo.isRequired = true;
    }

    @Override
    protected void setChildrenItems(ArrayList items) {
        super.setChildrenItems(items);

        // The first block runs when the user edits the field and the second when the item is set
        // up.
        _serverInfo = RPEditorSettingsInfo.createProperty(EMLocalizationKeys.urlEndpoint, "", RPEditorSettingsDisplayValueType.TEXT_INPUT,
                new ObjectBlock() {
                    @Override
                    public void invoke(Object arg) {
                        userUpdatedUrl((RPEditorSettingsInfo) (arg));
                    }
                },
                new ObjectBlock() {
                    @Override
                    public void invoke(Object arg) {
                        setupUrl((RPEditorSettingsInfo) (arg));
                    }
                });

        _serverInfo.validationBlock = new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object arg) {
                String url = (String) arg;
                // _isValidURL must be assigned before toggleCredentialsPicker runs, because
                // shouldEnableCredentialsPicker reads it.
                _isValidURL = NativeStringUtility.isValidUrl(url);

                _isValidURL = urlValidation(_isValidURL, url);

                toggleCredentialsPicker(shouldEnableCredentialsPicker(), _serverInfo);

                return _isValidURL;
            }
        };
        _serverInfo.validationErrorMsg = NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidDsUrl);
        // Replaces the "%@" placeholder in the localized message with the localized provider name.
        _serverInfo.validationErrorMsg = _serverInfo.validationErrorMsg.replace("%@", NativeEMLocalizeUtil.localize(_dataSource.getProvider()));
        items.add(_serverInfo);
    }

    @Override
    public void viewDidLoad() {
        super.viewDidLoad();

        // An existing data source already has its settings, so Done is enabled at once.
        if (_isEditing)
            this.enableDone();
    }

    protected void userUpdatedUrl(RPEditorSettingsInfo info) {
        boolean reloadCredentialsPicker = false;
        // Clears any earlier failed verdict before shouldEnableCredentialsPicker reads the flag
        // below.
        this._isValidURL = true;

        if (info.displayString != null && !info.displayString.equals("")) {
            // Skipped when the text equals the last URL written.
            if (!info.displayString.equals(_urlValue)) {
                if (!NativeStringUtility.startsWith(info.displayString, "http://") && !NativeStringUtility.startsWith(info.displayString, "https://")) {
                    info.displayString = "http://" + info.displayString;
                }
                _dataSource.getProperties().setObjectValue(EngineConstants.urlPropertyName, info.displayString);
                _urlValue = info.displayString;

                reloadCredentialsPicker = true;
            }
        } else if (this._urlValue != null && !this._urlValue.equals("")) {
            // With the property null, shouldEnableCredentialsPicker returns false, so the picker
            // and Done are disabled.
            this._dataSource.getProperties().setObjectValue(EngineConstants.urlPropertyName, null);
            this._urlValue = null;

            reloadCredentialsPicker = true;
        }

        if (reloadCredentialsPicker == true) {
            toggleCredentialsPicker(shouldEnableCredentialsPicker(), info);
        }
    }

    /**
     * Fills the field from the stored URL property. _urlValue becomes "" when none is stored, so
     * emptying the field later is not treated as clearing a URL. The secondary action runs
     * userUpdatedUrl again on the same info.
     */
    protected void setupUrl(RPEditorSettingsInfo info) {

        // The holder gives the anonymous block below a reference to the same info object.
        SetupUrlClosure closure = new SetupUrlClosure();
        closure.info = info;

        Object urlObject = _dataSource.getProperties().getObjectValue(EngineConstants.urlPropertyName);
        _urlValue = "";
        if (urlObject != null) {
            _urlValue = (String) urlObject;
            closure.info.displayString = _urlValue;
        }

        closure.info.preventInputSpaces = true;
        closure.info.isRequired = true;
        closure.info.displayHint = NativeEMLocalizeUtil.localize(EMLocalizationKeys.urlEndpointHint);

        closure.info.secondaryActionBlock = new ExecutionBlock() {
            @Override
            public void invoke() {
                userUpdatedUrl(closure.info);
            }
        };

    }


    /**
     * Keeps Done in step with the picker: enabled exactly when the picker is enabled.
     */
    @Override
    protected void toggleCredentialsPicker(boolean enabled, RPEditorSettingsInfo credentialsInfo) {
            super.toggleCredentialsPicker(enabled, credentialsInfo);
            if (enabled) {
               this.enableDone();
            } else {
               this.disableDone();
            }
    }

    @Override
    protected boolean shouldEnableCredentialsPicker() {
        boolean hasUrl = false;
        // A URL counts only when the key exists, its value is non-null and non-empty, and the last
        // validation passed.
        if ( _dataSource.getProperties().containsKey( EngineConstants.urlPropertyName)) {
            String url = (String) ( _dataSource.getProperties().getObjectValue(EngineConstants.urlPropertyName));
            if ( url != null && !(url.equals("")) && _isValidURL) {
                hasUrl = true;
            }
        }

        return hasUrl;
    }


    /**
     * Builds one popup item per result type and marks the one equal to _resultType. Choosing an
     * item stores its string in _resultType and writes it to the cell's display string.
     */
    protected void selectResultType(RPEditorSettingsBaseCell cell){

        SelectResultClosure closure = new SelectResultClosure();
        closure.cell = cell;

        ArrayList menuList = new ArrayList();
        for(int i = 0; i < _resultTypeList.size(); i++){
            String resultType = (String) _resultTypeList.get(i);
            menuList.add(new CPPopupListItem(null, 0,resultType,
                            resultType.equals(_resultType),resultType,
                    new CancellableObjectBlock() {
                        @Override
                        public boolean invoke(Object obj) {
                            _resultType = (String) obj;
                            RPEditorSettingsInfo editorInfo = (RPEditorSettingsInfo) closure.cell.getData();

                            editorInfo.displayString = _resultType;
                            closure.cell.setData(editorInfo);

                            return true;
                        }
                    }
            ));

        }
        closure.cell.showCellPopup(menuList);
    }

    protected void setupResultType(RPEditorSettingsInfo info){
        // A null result type is shown as the localized auto-detect label.
        info.displayString = _resultType == null ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.autoDetect) : _resultType;
    }

    /**
     * Holds the info object for the block created in setupUrl.
     */
    class SetupUrlClosure {
        public RPEditorSettingsInfo info;
    }

    /**
     * Holds the cell for the choice blocks created in selectResultType.
     */
    class SelectResultClosure {
        public RPEditorSettingsBaseCell cell;
    }
}
