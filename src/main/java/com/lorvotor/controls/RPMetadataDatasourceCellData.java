/*
 * Builds the display data for one data source row: title, subtitle, overflow action and icon, plus
 * a leading icon and an optional location line.
 */
package com.lorvotor.controls;

public class RPMetadataDatasourceCellData extends RPDatasourceCellDataBase 
{

    public RPMetadataDatasourceCellData(String resource, String title, String datasourceDisplayName, String resourceLocation, String datasourceType, PathIcon DatasourceIcon, ExecutionBlock overflowTapHandler)
    {

        setIcon(DatasourceUIMetadata.getInstance().getMetadataForProvider(resource).getIcon());

        setTitleText(title);
        setSubTitleText(datasourceDisplayName);
        setOverflowClickedBlock(overflowTapHandler);
        setOverflowIcon(DatasourceIcon);

        if(datasourceType!=null)
            setIcon(CloudFileUtility.resolveIconForType(datasourceType));
    
        
		// The location is shown only if it differs from resource or a type was given; resource
		// must be non-null here.
		if (!resource.equals(resourceLocation) || datasourceType != null)
        {
            setResourceSource(resourceLocation);
        }
    }


}
