/*
 * Edits connection settings for an analysis-services data source and adds a Native/HTTP
 * connection-mode choice to the SQL editor. setupDataSource reads the mode from the data source
 * properties, or defaults it to Native and stores it there. setChildrenItems then shows the mode
 * picker followed by either the base class's fields or a single URL endpoint field. Changing the
 * mode or the URL writes to the data source properties, signals a server settings change, and
 * rechecks whether the credentials picker is enabled. URL validity is kept in _isValidURL and
 * feeds that check.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.ssas.AzureAnalysisServicesProviderModel;

import java.util.ArrayList;

public class RPSSASDataSourceViewController extends RPSqlDataSourceViewController
{
    public static final String HTTP = "HTTP";
    private static final String NATIVE = "Native";
    /**
     * Holds "Native" or "HTTP" after setup and matches the mode property stored on the data
     * source.
     */
    String _currentConnectionMode;
    /**
     * The last URL written to the data source, used to tell a real edit from re-entering the same
     * text.
     */
    String _urlValue;
    /**
     * Starts as true, so an HTTP source with no URL validated yet is not blocked by this flag
     * alone.
     */
    protected boolean _isValidURL = true;

    public RPSSASDataSourceViewController(com.lorvotor.reportplus.dashboardmodel.BaseDataSource dataSource, boolean isEditing, com.lorvotor.controls.ObjectBlock onCompleted)
    {
        super(dataSource, isEditing, onCompleted);
        // Setup runs only while the mode is unset, so a mode that shouldEnableCredentialsPicker
        // has already loaded lazily is not read again.
        if (_currentConnectionMode == null)
        {
            setupDataSource();
        }
    }

    public RPSSASDataSourceViewController(String contextId, com.lorvotor.reportplus.dashboardmodel.BaseDataSource dataSource, boolean isEditing, com.lorvotor.controls.ObjectBlock onCompleted)
    {
        this(dataSource, isEditing, onCompleted);
    }

    private void setupDataSource()
    {
        if (_dataSource.getProperties().containsKey(com.lorvotor.reportplus.datalayer.engine.util.EngineConstants.modePropertyName))
        {
            _currentConnectionMode = (String) (_dataSource.getProperties().getObjectValue(com.lorvotor.reportplus.datalayer.engine.util.EngineConstants.modePropertyName));
            // An HTTP source with a stored URL is validated now, so the picker state reflects the
            // saved URL before any edit.
            if (_currentConnectionMode.equals(RPSSASDataSourceViewController.HTTP) && _dataSource.getProperties().containsKey(com.lorvotor.reportplus.datalayer.engine.util.EngineConstants.urlPropertyName))
                this._isValidURL = NativeStringUtility.isValidUrl((String) (this._dataSource.getProperties().getObjectValue(com.lorvotor.reportplus.datalayer.engine.util.EngineConstants.urlPropertyName)));
        }
        else
        {
            // With no stored mode, Native is chosen and written back, so later reads of the mode
            // property find it.
            _currentConnectionMode = RPSSASDataSourceViewController.NATIVE;
            _dataSource.getProperties().setObjectValue(com.lorvotor.reportplus.datalayer.engine.util.EngineConstants.modePropertyName, RPSSASDataSourceViewController.NATIVE);
        }
    }

    public String getHeaderTitle()
    {
        return NativeEMLocalizeUtil.localize(!_isEditing ? EMLocalizationKeys.addNewSSAS : EMLocalizationKeys.editSSAS);
    }

    public String getHeaderSubTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.configureUrlEndpoint);
    }

    //need to overwrite this for needing a valid URL to enable
    protected boolean shouldEnableCredentialsPicker()
    {
        // The lazy setup lets this run even before the constructor's own setup call.
        if (this._currentConnectionMode == null)
        {
            setupDataSource();
        }

        if(this._currentConnectionMode.equals(RPSSASDataSourceViewController.NATIVE))
        {
            if (_dataSource.getProperties().containsKey(com.lorvotor.reportplus.datalayer.engine.util.EngineConstants.hostPropertyName))
            {
                String prev = (String) this._dataSource.getProperties().getObjectValue(com.lorvotor.reportplus.datalayer.engine.util.EngineConstants.hostPropertyName);
                return !(prev == null || prev.equals(""));
            }
        }
        else
        {
            if (_dataSource.getProperties().containsKey(com.lorvotor.reportplus.datalayer.engine.util.EngineConstants.urlPropertyName))
            {
                String prev = (String) this._dataSource.getProperties().getObjectValue(com.lorvotor.reportplus.datalayer.engine.util.EngineConstants.urlPropertyName);
                return !(prev == null || prev.equals("")) && _isValidURL;
            }
        }

        return false;
    }

    protected void setChildrenItems(java.util.ArrayList items)
    {
        // The mode picker is always the first item. Tapping it opens the mode popup, and its setup
        // block shows the current mode.
        items.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.connectionMode, "", RPEditorSettingsDisplayValueType.STRING1,
                new ObjectBlock()
                {
                    @Override
                    public void invoke(Object arg)
                    {
                        showConnectionList((RPEditorSettingsBaseCell)arg);
                    }
                }, new ObjectBlock() {
            @Override
            public void invoke(Object arg)
            {
                RPSSASDataSourceViewController.this.setupConnectionMode((RPEditorSettingsInfo)(arg));
            }
        }));

        // Native mode reuses the SQL editor's items unchanged; HTTP mode replaces them with the
        // URL field alone.
        if (_currentConnectionMode.equals(RPSSASDataSourceViewController.NATIVE))
        {
            super.setChildrenItems(items);
        }
        else
        {
            final RPEditorSettingsInfo serverInfo = RPEditorSettingsInfo.createProperty(EMLocalizationKeys.urlEndpoint, "",
                    RPEditorSettingsDisplayValueType.TEXT_INPUT,
                    new ObjectBlock()
                    {
                        @Override
                        public void invoke(Object arg)
                        {
                            RPSSASDataSourceViewController.this.userUpdatedUrl((RPEditorSettingsInfo)(arg));
                        }
                    }, new ObjectBlock() {
                @Override
                public void invoke(Object arg)
                {
                    RPSSASDataSourceViewController.this.setupUrl((RPEditorSettingsInfo)(arg));
                }
            });
            // Runs on input: a value passes if it is a valid URL or one that the Azure model
            // recognizes. The result is stored and the picker is updated at once, and the return
            // value tells the field whether to show the error.
            serverInfo.validationBlock = new CancellableObjectBlock()
            {
                @Override
                public boolean invoke(Object arg)
                {
                    String prev = (String) arg;
                    RPSSASDataSourceViewController.this._isValidURL = NativeStringUtility.isValidUrl(prev) || AzureAnalysisServicesProviderModel.isAzureURL(prev);

                    RPSSASDataSourceViewController.this.toggleCredentialsPicker(RPSSASDataSourceViewController.this.shouldEnableCredentialsPicker(), serverInfo);
                    return RPSSASDataSourceViewController.this._isValidURL;
                }
            };
            serverInfo.validationErrorMsg = NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidDsUrl);
            // Puts the localized provider name in place of the "%@" placeholder in the error text.
            serverInfo.validationErrorMsg = serverInfo.validationErrorMsg.replace("%@", NativeEMLocalizeUtil.localize(_dataSource.getProvider()));
            items.add(serverInfo);
        }
    }

    private void showConnectionList(RPEditorSettingsBaseCell sender)
    {
        java.util.ArrayList items = new java.util.ArrayList();
        // Offers exactly two fixed options, Native first. Both use the tapped cell's current
        // height.
        items.add(createItemForConnectionMode(RPSSASDataSourceViewController.NATIVE, sender.getCurrentHeight()));
        items.add(createItemForConnectionMode(RPSSASDataSourceViewController.HTTP, sender.getCurrentHeight()));

        sender.showCellPopup(items);
    }

    private CPPopupListItem createItemForConnectionMode(String connectionMode, int height)
    {
        PathIcon icon = null;
        boolean selected = this._dataSource.getProperties().containsKey(connectionMode);

        CancellableObjectBlock selectBlock = new CancellableObjectBlock()
        {
            public boolean invoke(Object arg)
            {
                RPSSASDataSourceViewController.this.userUpdatedConnectionMode((String)arg);

                return true;
            }
        };

        // An item shows as checked when it equals the current mode. Its select block forwards the
        // chosen value and returns true.
        return new com.lorvotor.controls.CPPopupListItem(icon, 0, connectionMode, this._currentConnectionMode.equals(connectionMode), connectionMode, selectBlock, true);
    }

    private void userUpdatedConnectionMode(String connectionMode)
    {
        // Picking the mode that is already active does nothing, so no change is signalled.
        if (_currentConnectionMode.equals(connectionMode))
        {
            return;
        }

        _currentConnectionMode = connectionMode;
        // The property is updated before the change signal, so anything reacting to the signal
        // sees the new mode.
        this._dataSource.getProperties().setObjectValue(com.lorvotor.reportplus.datalayer.engine.util.EngineConstants.modePropertyName, connectionMode);
        dataSourceServerSettingsChanged();
        toggleCredentialsPicker(shouldEnableCredentialsPicker(), null);
    }

    protected void userUpdatedUrl(RPEditorSettingsInfo property)
    {
        // There are three cases. Empty input with no stored URL returns early. Empty input clears
        // the stored URL. Text different from _urlValue is normalized and stored.
        boolean isChanged = false;
        if (property.displayString == null || property.displayString.equals(""))
        {
            if (this._urlValue == null || this._urlValue.equals(""))
            {
                return;
            }

            this._dataSource.getProperties().setObjectValue(com.lorvotor.reportplus.datalayer.engine.util.EngineConstants.urlPropertyName, null);
            isChanged = true;
            _urlValue = null;
        }
        else if (!property.displayString.equals(_urlValue))
        {
            if (!NativeStringUtility.startsWith(property.displayString, "http://") && !NativeStringUtility.startsWith(property.displayString, "https://")
                && !AzureAnalysisServicesProviderModel.isAzureURL(property.displayString))
            {
                property.displayString = "http://" + property.displayString;
            }

            this._dataSource.getProperties().setObjectValue(com.lorvotor.reportplus.datalayer.engine.util.EngineConstants.urlPropertyName, property.displayString);
            _urlValue = property.displayString;
            isChanged = true;
        }

        // The change signal and picker check run only when the stored URL actually changed.
        if (isChanged)
        {
            dataSourceServerSettingsChanged();
            toggleCredentialsPicker(shouldEnableCredentialsPicker(), property);
        }
    }

    private void setupUrl(RPEditorSettingsInfo property)
    {
        // Fills the URL field from the stored property. A stored URL marks the screen as editing
        // and shows that URL. Otherwise _urlValue becomes "", so an empty first edit returns
        // early.
        Object prop = _dataSource.getProperties().getObjectValue(com.lorvotor.reportplus.datalayer.engine.util.EngineConstants.urlPropertyName);

        _urlValue = "";
        if (prop != null)
        {
            _isEditing = true;
            _urlValue = (String) prop;
            property.displayString = _urlValue;
        }

        property.preventInputSpaces = true;
        property.isRequired = true;
        property.displayHint = NativeEMLocalizeUtil.localize(EMLocalizationKeys.urlEndpointHint);
        property.accessibilityName = "textField_UrlEndpoint";
    }

    private void setupConnectionMode(RPEditorSettingsInfo property)
    {
        property.displayString = _currentConnectionMode;
        property.accessibilityName = "picker_ConnectionMode";
    }

    /**
     * Supplies the port hint shown by the SQL editor's port field.
     */
    protected String getPortHint()
    {
        return "2383";
    }
}
