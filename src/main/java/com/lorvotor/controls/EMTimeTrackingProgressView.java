/*
 * Wraps one progress step slider that shows a time tracking field's progress for a linked
 * document. The slider is disabled at construction and stays so until enable is called. updateUI
 * pushes the value the field resolves and asks for a new layout, and sizeChanged centres the
 * slider vertically, inset by its label padding on both sides.
 */
package com.lorvotor.controls;

/**
 * A view that allows us to display the progress of a document against the time tracking fields estimated time (if applicable).
 */
public class EMTimeTrackingProgressView extends CPViewBase
{
	/* LOCAL VARIABLES */
	/**
	 * A progress slider
	 */
	CPProgressStepSlider _sliderView;


	/* INITIALIZATION */
	public EMTimeTrackingProgressView(String contextId, String label)
	{
		super(contextId);
		
		// make the view
        this._sliderView = new CPProgressStepSlider(contextId, label, null);
        this._sliderView.disable();
        this.addView(this._sliderView);
	}

	public void updateUI(EMDocumentTimeTrackingField field, EMLinkedDocument linkedDocument)
	{
		// A null field leaves the slider showing its earlier value and skips the relayout.
		if (field != null)
		{
	        this._sliderView.setValue(field.resolveTimeProgress(linkedDocument));
	        this.triggerSizeChanged();
		}
	}


	/* OVERRIDES */
	@Override
	public void disable()
	{
		super.disable();
		
		this._sliderView.disable();
	}

	@Override
	public void enable()
	{
		super.enable();
		
		this._sliderView.enable();
	}

	public CPProgressStepSlider getSliderView()
	{
		return this._sliderView;
	}

	@Override
	public int getCalculatedHeight()
	{
		return this._sliderView.getCalculatedHeight();
	}


	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		int labelPadding = this._sliderView.getLabelPadding();

        this._sliderView.calculateSizeToFit();
        int pickerHeight = this._sliderView.getCalculatedHeight();
        // For width 300 and label padding 12, the slider sits at x 12 with width 276.
        this.measureView(this._sliderView, labelPadding, (height - pickerHeight) / 2, width - (labelPadding * 2), pickerHeight, 1);
	}

	@Override
	public void unload()
	{
		super.unload();
		
		this._sliderView.unload();
	}
}
