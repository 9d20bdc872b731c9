/*
 * Shows a numeric setting as a slider at the right of the cell's label. Slider moves are rounded
 * to whole numbers and written back to the slider. They are then stored in the bound settings
 * info's displayNumeric and reported through its itemClickedAction, while dataSet loads the value
 * and range from the same info.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

public class RPEditorSettingsSliderCell extends RPEditorSettingsBaseCell {

	CPSlider _slider = new CPSlider(false);

	public RPEditorSettingsSliderCell(String styleName) {
		super(styleName);
		
		this.getContentContainer().addView(_slider);
		
		_slider.valueChanged = new CancellableObjectBlock() {

			@Override
			public boolean invoke(Object arg) {
				// Math.round gives a long, which is cast to int, so 3.6 becomes 4 and 2.5 becomes
				// 3. Assigning it back snaps the slider to that whole value.
				int roundedValue = (int)Math.round(NativeDataLayerUtility.toDouble(arg));
				
				_slider.value = roundedValue;
				
				return sliderChanged(roundedValue);
			}
		};
	}

	public RPEditorSettingsSliderCell(String contextId, String styleName) {
		this(styleName);
		_contextId = contextId;
	}
	
	/**
	 * Expects the data to be an RPEditorSettingsInfo with itemClickedAction set, and always
	 * reports the change as handled.
	 */
	public boolean sliderChanged(float value) {
		RPEditorSettingsInfo idata = (RPEditorSettingsInfo) this.getData();
		idata.displayNumeric = value;

		idata.itemClickedAction.invoke(idata);
		
		return true;
	}

	@Override
	protected void dataSet()
	{
		super.dataSet();
		
		RPEditorSettingsInfo idata = (RPEditorSettingsInfo) this.getData();
		
		_slider.value = (float)NativeDataLayerUtility.unwrapDouble(idata.displayNumeric);
		_slider.maxValue = (float)NativeDataLayerUtility.unwrapDouble(idata.maxValue);
		_slider.minValue = (float)NativeDataLayerUtility.unwrapDouble(idata.minValue);
	}
	
	@Override
	protected void handleClick(int x, int y) {
		
		//do nothing
	}
	
	@Override
	protected int textLabelAreaChanged(int width, int height,
			int availableWidth, int availableHeight) {
		
		// The slider is a fixed 150 pixels at the right edge, so with availableWidth 400 the label
		// keeps 250.
		int SLIDER_SIZE = 150;
		
		this.getContentContainer().measureView(_slider, width + availableWidth - SLIDER_SIZE, height, SLIDER_SIZE, availableHeight, 1.0);
		
		return availableWidth - SLIDER_SIZE;
	}
	
	@Override
	protected Object resolveClickActionReturnObject()
	{
		RPEditorSettingsInfo idata = (RPEditorSettingsInfo) this.getData();
		
		return idata;
	}
	
	@Override
	public void disable() {
		super.disable();
		_slider.disable();
	}
	
	@Override
	public void enable() {
		super.enable();
		_slider.enable();
	}
}
