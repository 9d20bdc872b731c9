/*
 * Provides a URL data-source editor for web resources. It adds a result-type row and saves the
 * chosen result type when Done is pressed. For a new data source whose description is still the
 * localized web service title, it names the data source after the last path segment of a valid
 * URL.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

public class RPWebResourceDataSourceViewController extends RPUrlDataSourceViewController {

    public RPWebResourceDataSourceViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock dataSourceSetup) {
            super(dataSource, isEditing, dataSourceSetup);
    }

    public RPWebResourceDataSourceViewController(String contextId, BaseDataSource dataSource, boolean isEditing, ObjectBlock dataSourceSetup)
    {
        // The context id is not used.
        this(dataSource, isEditing, dataSourceSetup);
    }

    @Override
    protected void doneButtonPressed() {

            // The value is written only when a specific type is chosen. The key is removed only
            // when one was stored and the choice is now null or auto-detect.
            if (_resultType != null && !_resultType.equals(NativeEMLocalizeUtil.localize(EMLocalizationKeys.autoDetect))) {
                // Properties are adjusted before super.doneButtonPressed, so the base Done
                // handling runs with the final result type.
                _dataSource.getProperties().setObjectValue(EngineConstants.resultTypePropertyName, _resultType);
            }else if (_dataSource.getProperties().containsKey(EngineConstants.resultTypePropertyName)) {
                _dataSource.getProperties().removeKey(EngineConstants.resultTypePropertyName);
            }

            super.doneButtonPressed();
        }

        @Override
        protected void setChildrenItems(ArrayList items) {
            super.setChildrenItems(items);
            // The row's first block receives the tapped cell and opens the result-type popup; the
            // second fills in its display text.
            items.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.resultType), "", RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock() {

                public void invoke(Object arg) {
                    selectResultType((RPEditorSettingsStringCell)arg);
                }
            }, new ObjectBlock() {

                public void invoke(Object arg) {
                    setupResultType((RPEditorSettingsInfo)arg);
                }
            }));
        }

        public String getHeaderTitle() {
            return _isEditing ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.editWebResource): NativeEMLocalizeUtil.localize(EMLocalizationKeys.addNewWebResource);
        }

        public String getHeaderSubTitle() {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.configureResource);
        }

        @Override
        public boolean urlValidation(boolean isValidURL, String url) {

            // A rename happens only for a new data source whose description still equals this
            // localized default title.
            String webserviceTitle = NativeEMLocalizeUtil.localize("WEBSERVICE");
            boolean descriptionChanged = false;

            if(!this._isEditing && isValidURL && webserviceTitle.equals(this._dataSource.getDescription())){
                String dsName = null;
                String[] urlSplitted = NativeStringUtility.split(url, "/");
                int splittedSize = urlSplitted.length;

                if(splittedSize > 0){
                    dsName = urlSplitted[splittedSize -1];
                    if(dsName.length() > 0){
                        urlSplitted = NativeStringUtility.split(dsName, "?");
                        dsName = urlSplitted[0];

                        // Sets both the inherited flag and the local one, which decides the grid
                        // refresh below.
                        this._descriptionChanged = true;
                        updateDescription(dsName);
                        descriptionChanged = true;
                    }

                }
            }

            if(!descriptionChanged) {
                // The grid is refreshed here only when no rename took place.
                this._grid.updateData(true);
            }

            // The incoming verdict is returned unchanged, so this override never rejects a URL.
            return isValidURL;
        }

        @Override
        protected void openHelp() {
            NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.webResource, EMProductType.REVEAL));
        }

}
