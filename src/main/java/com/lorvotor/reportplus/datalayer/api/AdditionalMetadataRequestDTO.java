/*
 * Adds an identifier string to the connection-verification request, reading it from the same JSON
 * map after the parent has read its own keys.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class AdditionalMetadataRequestDTO extends ProviderVerifyConnectionRequestDTO {

	private String _identifier;
	public String setIdentifier(String value) {
		return _identifier = value;
    }
	public String getIdentifier() {
		return _identifier;
	}

	public AdditionalMetadataRequestDTO(HashMap json) {
		super(json);

		this.setIdentifier(JsonUtility.loadString(json, "identifier"));
	}
}
