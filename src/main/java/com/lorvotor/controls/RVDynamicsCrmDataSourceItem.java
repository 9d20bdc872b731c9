package com.lorvotor.controls;

// Dynamics CRM data source item.
public class RVDynamicsCrmDataSourceItem extends RVDataSourceItem {

	public RVDynamicsCrmDataSourceItem(RVDynamicsCrmDataSource dataSource) {
		super(dataSource);		
	}

	/**
	 * Like the other setters here, this stores the value as given and returns it.
	 */
	private String _organization;
	/**
	 Gets or sets the organization that contains the data.
	 */
	public String setOrganization(String value) {
		_organization = value;
		return value;
	}

	

	public String getOrganization() {
		return _organization;
	}
	
	private String _entity;
	/**
	 Gets or sets the entity of the CRM organization that contains the data.
	 */
	public String setEntity(String value) {
		_entity = value;
		return value;
	}

	

	public String getEntity() {
		return _entity;
	}
	
	private String _customQuery;
	/**
	 Gets or sets a custom query that will be used to fetch the data.
	 */
	public String setCustomQuery(String value) {
		_customQuery = value;
		return value;
	}



	public String getCustomQuery() {
		return _customQuery;
	}
	
}
