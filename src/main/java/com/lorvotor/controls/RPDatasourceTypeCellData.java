/*
 * Datasource type cell data built from provider metadata, copying its short title, description and
 * icons and always allowing highlight; the metadata passed in must be non-null, and getGroupName
 * returns its localized group name or null once the metadata has been set to null.
 */
package com.lorvotor.controls;

public class RPDatasourceTypeCellData extends RPDatasourceCellDataBase {

	public RPDatasourceTypeCellData(DatasourceUIMetadata providerMetadata) {
		this.setProviderMetadata(providerMetadata);
		
		this.setTitleText(providerMetadata.getLocalizedShortTitle());
		this.setSubTitleText(providerMetadata.getLocalizedDescription());
		
		this.setCanHighlight(true);
		this.setIcon(providerMetadata.getIcon());
		this.setDarkIcon(providerMetadata.getDarkIcon());
	}

	/*
	*	the provider metadata
	*/
	private DatasourceUIMetadata _providerMetadata;

	public DatasourceUIMetadata setProviderMetadata(DatasourceUIMetadata value) { return _providerMetadata = value; }
	public DatasourceUIMetadata getProviderMetadata() { return _providerMetadata; }
	
	public String getGroupName() {
		if (this.getProviderMetadata() != null) {
			return this.getProviderMetadata().getLocalizedGroupName();
		} else {
			return null;
		}
	}
}
