/*
 * A view that wraps a step slider, shows one document's progress value and passes each slider move
 * to the block given at construction. handleDocumentUpdate copies the value and the step from the
 * field into the slider, then enables or disables it from the edit flag. updateUIWithField sets
 * both flags before calling handleDocumentUpdate, and that order matters because the flags are
 * read there. On each size change the slider is centred vertically inside horizontal padding, and
 * focus and unload are passed through to it.
 */
package com.lorvotor.controls;

public class EMDocumentManualProgressView extends CPViewBase
{
    /**
     * Last value read from the field; only handleDocumentUpdate writes it.
     */
    long _progressPercent;
    int _sliderIncrement;
    String _buttonSizingGuide;
    CPProgressStepSlider _sliderView;
    boolean _isInSchemaEditMode;
    boolean _canEdit;
    String _docType;
    String _fieldId;
    /**
     * Receives each slider position; it may be null, in which case moves are dropped.
     */
    ObjectBlock _valueChangedBlock;
    
    public EMDocumentManualProgressView(String contextId, String buttonGuide, String docType, String fieldId, ObjectBlock valueChangedBlock)
	{
        super(contextId);
        
		_buttonSizingGuide = buttonGuide;
        _docType = docType;
        _fieldId = fieldId;
        _valueChangedBlock = valueChangedBlock;
        
        _sliderView = new CPProgressStepSlider(contextId, buttonGuide, new AnimationTickBlock() {
			@Override
			public void invoke(double normalizedPosition)
			{
				// The position is passed on as a boxed double, which the table provider casts to
				// Double.
				triggerValueChanged(normalizedPosition);
			}
        });
        addView(_sliderView);
	}
    
    public String getButtonSizingGuide()
    {
        return _buttonSizingGuide;
    }

    public void elementGotFocus()
    {
        super.elementGotFocus();
        _sliderView.elementGotFocus();
    }
    
    public void elementLostFocus()
    {
        super.elementLostFocus();
        _sliderView.elementLostFocus();
    }
    
    public String getButtonSizingGuideName()
    {
        return _buttonSizingGuide;
    }
    
    public CPProgressStepSlider getSliderView()
    {
        return _sliderView;
    }
    protected String getFieldId()
    {
        return _fieldId;
    }
    protected String getDocType()
    {
        return _docType;
    }
    protected boolean getIsInSchemaEditMode()
    {
        return _isInSchemaEditMode;
    }
    protected void triggerValueChanged(Object element)
    {
        if (_valueChangedBlock != null) {
            _valueChangedBlock.invoke(element);
        }
    }
    public void updateUIWithField(EMLinkedDocument linkedDoc, EMDocumentField docField, boolean editMode, boolean schemaEditMode)
    {
        _canEdit = editMode;
        // _canEdit must be set before handleDocumentUpdate reads it through getCanEdit.
        _isInSchemaEditMode = schemaEditMode;
        
        // Schema editing disables the whole view, separately from the slider's own enabled state
        // set later.
        if (getIsInSchemaEditMode()) {
            disable();
        } else {
            enable();
        }

        handleDocumentUpdate(linkedDoc, docField);
    }
    
    public void updateUIWithSchema(EMLinkedDocument linkedDoc, EMDocumentSchema schema, boolean editMode)
    {
        // Schema edit mode is always false on this path.
        updateUIWithField(linkedDoc, schema.getFieldThatSupportsFieldKey(getFieldId()), editMode, false);
    }
    
    protected boolean getCanEdit()
    {
        return _canEdit;
    }
    
    public int getCalculatedHeight()
    {
        return _sliderView.getCalculatedHeight();
    }
    
    protected void handleDocumentUpdate(EMLinkedDocument linkedDoc, EMDocumentField docField)
    {
        // If the field cannot be resolved nothing changes, and the previously shown value and step
        // remain.
        if (docField != null) {
            EMDocumentManualProgressField progField = (EMDocumentManualProgressField)docField;
        
            _progressPercent = progField.getFieldValue(linkedDoc);
            _sliderIncrement = progField.getSlideIncrement();

            _sliderView.setSlideIncrement(_sliderIncrement);
            _sliderView.setValue(_progressPercent);
            
            // Only _canEdit decides the slider's state; schema mode has already been applied to
            // the whole view.
            if (!getCanEdit()) {
                _sliderView.disable();
            } else {
                _sliderView.enable();
            }

            triggerSizeChanged();
        }
    }
    
	
	public void sizeChanged(int width, int height)
	{
        super.sizeChanged(width, height);
        int padding = getCurrentTheme().getPadding3();
		// The slider is sized first so its calculated height is current. With a view height of 60
		// and a slider height of 20 it sits 20 from the top, and its width is the view width less
		// padding on both sides.
		_sliderView.calculateSizeToFit();
        int heightUsed = _sliderView.getCalculatedHeight();
		measureView(_sliderView, padding, (height - heightUsed) / 2, width - (padding * 2), heightUsed, 1.0);
	}
    
    public int getEditorOffset()
    {
        return getCurrentTheme().getPadding15(); 
    }
    
    public void unload()
    {
        super.unload();
        _sliderView.unload();
    }
}
