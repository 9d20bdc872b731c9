/*
 * Contract for data sources to report their cloud provider type and an account id derived from a
 * token state.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.controls.CloudProviderType;
import com.lorvotor.controls.TokenState;

public interface IProviderBaseDataSource
{
	CloudProviderType getCloudProviderType();
	
	String accountId(TokenState tokenState);

}
