/*
 * Reads a Google group from its backing JSON. The resource name serves as the identifier, the
 * formatted name as the display name and memberCount as the size. It reports the Google provider
 * and has no description.
 */
package com.lorvotor.controls;

public class GoogleTeam extends CloudTeam {
	
	public GoogleTeam() {
		super();
	}
	
	public GoogleTeam(CPJSONObject jsonObject) {
		super(jsonObject);
	}
	
	@Override
	public String getIdentifier() {
		String id = resolveStringForKey("resourceName");
		return id;
	}
	
	@Override
	public String getName() {
		String name = resolveStringForKey("formattedName");
		return name;
	}
	
	public int getMemberCount() {
		return resolveIntegerForKey("memberCount");
	}
	
	@Override
	public CloudProviderType getProviderType() {
		return CloudProviderType.GOOGLE;
	}
	
	@Override
	public String getDescription() {
		return null;
	}
	
}
