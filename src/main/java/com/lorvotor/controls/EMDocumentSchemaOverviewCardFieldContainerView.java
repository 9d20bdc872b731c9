/*
 * Hosts one schema field on an overview card: an optional "Name:" label plus a display view built
 * by a field-specific provider. The provider and display view are created lazily, on the first
 * updateUI where the document's schema has a field for the key, and are reused after that. The
 * label exists only at the middle location. updateUI also decides whether the row is hidden.
 * Measuring and layout of the display view go to the provider, shifted right by the stored label
 * width plus theme spacing.
 */
package com.lorvotor.controls;

public class EMDocumentSchemaOverviewCardFieldContainerView extends CPViewBase
{
	CPLabel _fieldLabel;
	CPViewBase _displayView;
	String _location;
	String _fieldId;
	String _buttonSizingGuide;
	EMDocumentSchemaOverviewCardFieldViewProvider _viewProvider;
	ExecutionBlock _clickAction;
	ExecutionBlock _updateDocumentBlock;
	ExecutionBlock _updateUiBlock;
	
	boolean _shouldHide;
	boolean _hasValue;

	/**
	 * Returns null when the document, its schema or a matching field is missing.
	 */
	public EMDocumentField resolveField(EMLinkedDocument linkedDocument)
	{
		if(linkedDocument != null)
		{
			EMDocumentSchema schema = linkedDocument.getSchema();
			if(schema != null)
			{
				return schema.getFieldThatSupportsFieldKey(_fieldId);
			}
		}
		return null;
	}
	
	public void updateUI(EMLinkedDocument linkedDocument, String presentedView, boolean canEdit)
	{
		// Starts as hidden and stays hidden unless a field and a display view are found; a null
		// document, schema or field leaves the row hidden.
		_shouldHide = true;
		
		if(linkedDocument != null)
		{
			EMDocumentSchema schema = linkedDocument.getSchema();
			if(schema != null)
			{
				EMDocumentField field = schema.getFieldThatSupportsFieldKey(_fieldId);
				if(field != null)
				{
					if(_viewProvider == null)
					{
						// The click and update blocks from the constructor are handed to the
						// provider before the display view is built. If the field returns no
						// provider, creation is tried again on the next update.
						_viewProvider = field.createOverviewCardViewProvider(_location, _fieldId);
						
						if(_viewProvider != null)
						{
							_viewProvider.setClickAction(_clickAction);
							_viewProvider.setUpdateBlock(_updateDocumentBlock, _updateUiBlock);
							
							
							if(_displayView == null)
							{
								// The "Name:" label is created only at the middle location.
								if(_fieldLabel == null && CPStringUtility.areStringsEqual(_location, EMDocumentSchemaOverviewCard.fieldLocationMiddle))
								{
									_fieldLabel = new CPLabel(getContextId());
									_fieldLabel.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getRegularFont());
									addView(_fieldLabel);
								}
								
								_displayView = _viewProvider.createDisplayView(_buttonSizingGuide);
								addView(_displayView);
							}
						}
					}
					
					if(_viewProvider != null)
					{
						// The provider id is refreshed on every update, not only when the provider
						// is created.
						_viewProvider.setProviderId(presentedView);
					}
					
					if(_fieldLabel != null)
					{
						// A null name is passed through without the colon.
						String fieldName = field.resolveNameForFieldId(_fieldId);
						if(fieldName != null)
						{
							fieldName = fieldName + ":";
						}
						_fieldLabel.setText(fieldName);
					}
					
					if(_displayView != null)
					{
						_viewProvider.setCanEdit(canEdit);
						_viewProvider.updateUI(_displayView, field, schema, linkedDocument);
						
						_hasValue = _viewProvider.hasValueToDisplay(_displayView);
						
						// Middle-location rows always show, even when empty; other locations hide
						// when the provider reports no value.
						if(CPStringUtility.areStringsEqual(_location, EMDocumentSchemaOverviewCard.fieldLocationMiddle))
						{
							_shouldHide = false;
						}
						else
						{
							_shouldHide = !_hasValue;
						}
					}
					
					// A default field that the schema reports as removed is hidden whatever the
					// checks above decided.
					if(schema.isDefaultFieldRemoved(field))
					{
						_shouldHide = true;
					}
				}
			}
		}
		
		setIsHidden(_shouldHide);
	}
	
	public CPViewBase getDisplayView()
	{
		return _displayView;
	}
	
	public boolean getFieldHasValue()
	{
		return _hasValue;
	}
	
	public boolean getShouldHide()
	{
		return _shouldHide;
	}
	
	private int _labelWidth;

	/**
	 * sizeChanged lays the label out at this stored width rather than its own fitted width;
	 * calculateLabelSize gives the fitted width.
	 */
	public int setLabelWidth(int w)
	{
		_labelWidth = w;
		return w;
	}
	
	public int getLabelWidth()
	{
		return _labelWidth;
	}
	
	public int getLabelSpacing()
	{
		return getCurrentTheme().getDisplayAreaPadding();
	}
	
	/**
	 * Label space is the stored label width plus the theme's display-area padding, e.g. 80 + 12 =
	 * 92, or 0 when there is no label.
	 */
	public int getTotalLabelSpace()
	{
		if(_fieldLabel != null)
		{
			return getLabelWidth() + getLabelSpacing();
		}
		return 0;
		
	}
	
	public int calculateLabelSize()
	{
		if(_fieldLabel != null)
		{
			_fieldLabel.calculateSizeToFit();
			return _fieldLabel.getCalculatedWidth();
		}
		return 0;
	}
	
	 /**
	  * The height is the larger of the label's fitted height and the provider's height for the
	  * width left after the label space. For example, width 300 with 92 of label space asks the
	  * provider for 208.
	  */
	 public int calculateHeightForWidth(int width)
	 {
		 int labelHeight = 0;
		 
		 if(_fieldLabel != null)
		 {
			 _fieldLabel.calculateSizeToFit();
			 labelHeight = _fieldLabel.getCalculatedHeight();
		 }
		 
		 int height = labelHeight;
		 
		 if(_displayView != null)
		 {
			 height = Math.max(height, _viewProvider.calculateHeight(_displayView, width - getTotalLabelSpace()));
		 }
		 
		 markViewAsNeedSizeChanged();
		 return height;
	 }
	
	/**
	 * Returns 0 until a provider exists.
	 */
	public int calculateWidth()
	{
		if(_viewProvider != null)
		{
			return _viewProvider.calculateWidth(_displayView);
		}
		return 0;
	}
	
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		int totalLabelSpace = 0;
		
		if(_fieldLabel != null)
		{
			int labelHeight = _fieldLabel.getCalculatedHeight();
			
			// Uses the label height from the last measuring pass and centres the label vertically
			// at the stored label width.
			measureView(_fieldLabel, 0, height/2 - labelHeight/2, getLabelWidth(), labelHeight, getCurrentTheme().getRestOpacity());
			
			totalLabelSpace = getTotalLabelSpace();
		}
		
		if(_displayView != null)
		{
			// The display view starts after the label space and gets the rest of the width;
			// without a label it starts at 0 with the full width.
			_viewProvider.layoutDisplayView(this, _displayView, totalLabelSpace, 0, width - totalLabelSpace, height);
		}
	}
	
	/**
	 * Unloads the display view and then the provider, after the base view's own unload.
	 */
	public void unload()
	{
		super.unload();

		if(_displayView != null)
		{
			_displayView.unload();
		}
		
		if(_viewProvider != null)
		{
			_viewProvider.unload();
		}
	}
	
	public EMDocumentSchemaOverviewCardFieldContainerView(String contextId, String fieldId, String location, String buttonSizingGuide, ExecutionBlock clickAction, ExecutionBlock updateDocumentBlock, ExecutionBlock updateUiBlock)
	{
		super(contextId);
		
		_location = location;
		_fieldId = fieldId;
		_buttonSizingGuide = buttonSizingGuide;
		_clickAction = clickAction;
		_updateDocumentBlock = updateDocumentBlock;
		_updateUiBlock = updateUiBlock;
	}
	
}
