/*
 * Workspace subclass that only forwards both constructors to EMCustomTemplateInfo.
 */
package com.lorvotor.controls;

class EMWorkspaceCustomTemplateInfo extends EMCustomTemplateInfo {

	public EMWorkspaceCustomTemplateInfo() {
		super();
	}

	public EMWorkspaceCustomTemplateInfo(boolean assets) {
		super(assets);
	}
}
