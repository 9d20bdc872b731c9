package com.lorvotor.reportplus.datalayer.providers.appfigures;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.reportplus.datalayer.providers.NativeConnectorsUtility;

/**
 * The AppFigures paths the provider reads: "resources" (by path) and "tabularDataSources" (by
 * identifier), each with its optional columnsConfig, iterationDepth and pathSegmentParameters, from
 * appfigures.json beside this class.
 */
public class AppFiguresConfiguration
{
    public CPJSONObject getAppFiguresSettings()
    {
        return CPJSONObject.createFromString(NativeConnectorsUtility.loadResource(AppFiguresConfiguration.class, "appfigures.json"));
    }
}
