/*
 * Describes one reporting services item tied to the RVReportingServicesDataSource given to the
 * constructor, adding a path, a dynamic string and a render mode. The base class receives the data
 * source.
 */
package com.lorvotor.controls;

public class RVReportingServicesDataSourceItem extends RVDataSourceItem {
    private String _path;
    private String _dynamic;
    public RVReportingServicesDataSourceItem(RVReportingServicesDataSource dataSource) {
        super(dataSource);
    }

    public String setPath(String value) {
        _path = value;
        return value;
    }

    public String getPath() {
        return _path;
    }

    public String setDynamic(String value) {
        _dynamic = value;
        return value;
    }

    public String getDynamic() {
        return _dynamic;
    }

    /**
     * Stays null until setRenderMode runs.
     */
    private RVReportingServicesRenderMode _renderMode;

    public RVReportingServicesRenderMode setRenderMode(RVReportingServicesRenderMode value) {
        _renderMode = value;
        return value;
    }

    /*
            Whether to render report or data.
            */
    public RVReportingServicesRenderMode getRenderMode() {
        return _renderMode;
    }


}
