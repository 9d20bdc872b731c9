package com.lorvotor.controls;

/**
 * Native element that also adds itself to and removes itself from a BaseVisualization; add and
 * remove calls should pair.
 */
public interface IRVDataVisualizationVisualElement extends IRVDataVisualizationNativeElement {

	/**
	 * called to instruct the element to add itself to the view.
	 * @param theView the view to add to.
	 */
	public void addElementToView(BaseVisualization theView) ;
	
	/**
	 * called to instruct the element to remove itself from the view.
	 * @param theView the view.
	 */
	public void removeElementFromView(BaseVisualization theView) ;
}
