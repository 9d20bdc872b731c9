/*
 * Uses the SQL data source handling unchanged and overrides only the localized header title.
 */
package com.lorvotor.controls;

public class AthenaDataSourceDSH extends SqlDataSourceDSH {

    public AthenaDataSourceDSH(ObjectBlock onDataSourceUpdated) {
        super(onDataSourceUpdated);
    }

    @Override
    protected String getHeaderTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.athenaDataSource);
    }

}
