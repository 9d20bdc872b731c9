/*
 * Reads a Google person from its JSON. The resource name is the identifier, and the email and
 * display name come from the first entries of the emailAddresses and names lists. Each value is
 * computed on first read and kept in a field. A missing or empty list leaves the field null, so
 * the lookup runs again on the next call.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class GoogleTeamMember extends CloudTeamMember {
	
	public GoogleTeamMember() {
		super();
	}
	
	public GoogleTeamMember(CPJSONObject dataObject) {
		super(dataObject);
	}
	
	@Override
	public String getEmail() {
		if (_email == null) {
			ArrayList emailAddresses = resolveListForKey("emailAddresses");
			if (emailAddresses != null && emailAddresses.size() > 0) {
				Object dataObject = emailAddresses.get(0);
				CPJSONObject objData = CPJSONObject.createFromJSONObject(dataObject);
				_email = objData.resolveStringForKey("value");
			}
		}
		return _email;
	}
	
	@Override
	public String getIdentifier() {
		String id = resolveStringForKey("resourceName");
		return id;
	}
	
	private String _email;
	
	@Override
	public String getName() {
		if (_name == null) {
			ArrayList names = resolveListForKey("names");
			if (names != null && names.size() > 0) {
				Object dataObject = names.get(0);
				CPJSONObject objData = CPJSONObject.createFromJSONObject(dataObject);
				_name = objData.resolveStringForKey("displayName");
			}
		}
		return _name;
	}
	
	private String _name;
	
}
