package com.lorvotor.reportplus.datalayer.providers.excel;

import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

import java.util.ArrayList;

/**
 * Reuses the Excel provider unchanged except for the keys, the metadata provider and the content
 * type.
 */
public class GoogleSheetDataProvider extends ExcelDataProvider {

	@Override
	public String getProviderKey() {
		return ProviderKeys.googleSheetProviderKey;
	}

	@Override
	public String getProviderId() {
		// The id is the same value as the provider key.
		return ProviderKeys.googleSheetProviderKey;
	}

	/**
	 * @return metadata provider for GoogleSheet data provider
	 */	
	public IMetadataProvider getMetadataProvider() {
		return new GoogleSheetMetadataProvider();
	}

	/**
	 * @return list of supported content types, in this case a list containing the “application/vnd.google-apps.spreadsheet” mime string
	 */
	public ArrayList<String> getSupportedContentTypes() {
		ArrayList<String> list = new ArrayList<String>();
        list.add("application/vnd.google-apps.spreadsheet");
        return list;
	}

}
