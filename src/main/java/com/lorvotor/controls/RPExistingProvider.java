package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

/**
 * Provider entry for an existing data source, its resource source and data source item. Any of the
 * three may be null.
 */
public class RPExistingProvider extends ProviderBase {
    //#region Private fields

    BaseDataSource _ds;

    //#endregion

//#region Properties

    BaseDataSource _rs;
    public BaseDataSource getDataSource(){
        return _ds;
    }

    BaseDataSourceItem _dsi;
    public BaseDataSource getResourceSource(){
        return  _rs;
    }



    public BaseDataSourceItem getDataSourceItem(){
        return _dsi;
    }


    //#endregion

    //#region Init

    public RPExistingProvider(BaseDataSource ds, BaseDataSource rs, BaseDataSourceItem dsi){
        _ds = ds;
        _rs = rs;
        _dsi = dsi;
    }

    public RPExistingProvider(BaseDataSource ds, BaseDataSource rs, BaseDataSourceItem dsi, ProviderBase parent){
        super(parent);
        _ds = ds;
        _rs = rs;
        _dsi = dsi;
    }

    //#endregion

    //#region Overrides

    /**
     * Unique identifier for the data source, built from the data source, resource source and data source item
     *
     * @return A String that represents the unique identifier for the data source
     */
    public String getUniqueIdentifier() {
        // Parts are appended in the order ds, rs, dsi. All three give "ds:A|rs:B|dsi:C". Without
        // _ds the string starts with "|rs:". All null gives "<null>".
        String uuid = "";

        if(_ds != null){
            uuid += "ds:" + DashboardModelUtils.getUniqueDataSourceIdentifier(_ds);
        }

        if(_rs != null){
            uuid += "|rs:" + DashboardModelUtils.getUniqueDataSourceIdentifier(_rs);
        }

        if(_dsi != null){
            uuid += "|dsi:" + DashboardModelUtils.getUniqueDataSourceItemIdentifier(_dsi);
        }

        return uuid.equals("") ? "<null>" : uuid;
    }

//#region Properties
    /**Overload
     * A writable branch name that is most readable, used for display like this
     *
     * @param name the new value for name
     */
    @Override
    public String setName(String name) {
        super.setName(name);
        return name;
    };
    public String getName(){
        // With no item the name comes from _ds, so _ds must then be non-null.
        if(_dsi == null) return _ds.getDescription();
        else {

            if(_dsi.getResourceItem() != null && !CPStringUtility.isNullOrEmpty(_dsi.getResourceItem().getTitle()))
            {
                // Local file resources show the item title instead of the resource item's title.
                if(_rs != null && _rs.getProvider().equals(ProviderKeys.localFileProviderKey)){
                    return _dsi.getTitle();
                }
                else {
                    return _dsi.getResourceItem().getTitle();
                }
            }
            else return _dsi.getTitle();

        }
    };

    /**
     * Returns the subtitle to display unless it is null, then returns the subTitle.
     */
    public String getDisplaySubtitle(){
        // Subtitle order: the item's subtitle, then the resource source's, or the data source's
        // when there is no resource source, then getSubTitle.
        if(_dsi != null && _dsi.getSubtitle() != null) return _dsi.getSubtitle();

        if(_rs == null){
            if(_ds != null && _ds.getSubtitle() != null) return _ds.getSubtitle();
        }
        else {
            if(_rs.getSubtitle() != null){
                return _rs.getSubtitle();
            }
        }

        return getSubTitle();
    }

    //#endregion

    /**Overload
     * A branch name that is useful for creating subtitles or descriptions, but may change depending on where you are
     * in the providers hierarchical tree
     *
     * @return A String that represents the subtitle
     */
    @Override
    public String getSubTitle() {



        // No resource source: data source subtitle. Local file: resource item URI. Web service or
        // REST: its URL property. Otherwise the resource source description. The first three
        // resource cases need _dsi and its resource item.
        return _rs == null ? RPDatasourceHelper.getSubtitleForDataSource(_ds) : _rs.getProvider().equals(ProviderKeys.localFileProviderKey) ? RPDatasourceHelper.getPropertyFromDatasourceItem(_dsi.getResourceItem(), "URI") : (_rs.getProvider().equals(ProviderKeys.webServiceProviderKey) || _rs.getProvider().equals(ProviderKeys.rESTProviderKey)) ? RPDatasourceHelper.getPropertyFromDatasourceItem(_dsi.getResourceItem(), EngineConstants.urlPropertyName) : _rs.getDescription();
    }



    //#endregion
}
