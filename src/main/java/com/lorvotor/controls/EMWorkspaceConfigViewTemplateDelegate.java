/*
 * Declares callbacks for scroll animation, animation preparation and value changes.
 */
package com.lorvotor.controls;

interface EMWorkspaceConfigViewTemplateDelegate {

	public void animateScollContainer(ExecutionBoolBlock animateEndCallback);
	
	public void prepForAnimation(int heightDelta);
	
	public void valuesChanged();
}
