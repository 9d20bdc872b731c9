/*
 * Builds a panel for editing a document schema's name, description and icon. The constructor
 * creates and wires the children: an optional help label with a divider, a name box that carries
 * an icon picker button, a description box, an optional save-location picker and a second divider,
 * all drawn over a background panel. setSchema must run before the icon picker is used, because
 * pickerClicked and iconPicked read _schema. Edits to the name, description or icon all go to the
 * one changed block passed in, and sizeChanged stacks the children top to bottom.
 */
package com.lorvotor.controls;

public class EMDocumentSchemaInfoView extends CPView
{

	public EMDocumentSchemaInfoView(String contextId, EMDocumentSchemaViewMode viewMode, String message, String selectedGroupId, ExecutionBlock changedBlock)
	{
		super(contextId);
		
		_viewMode = viewMode;
		_selectedGroupId = selectedGroupId;
		
		this.setBackgroundColor(this.getCurrentTheme().getMainBackgroundColor().getNative());
		
		_changedBlock = changedBlock;
		_bgView = new CPViewBase(this.getContextId());
		_bgView.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
		this.addView(_bgView);
		_labelView = new EMDocumentSchemaInfoLabelView(this.getContextId(), message, false);
		_labelView.addClickHandler(new PointExecutionBlock()
				{

					@Override
					public void invoke(int source, int y)
					{
						learnMoreClicked();
					}
					
				});
		this.addView(_labelView);
		_sep1 = new CPViewBase(this.getContextId());
		// The divider copies the label's hidden state once, at construction; sizeChanged positions
		// it only when the label is visible.
		_sep1.setIsHidden(_labelView.getIsHidden());
		_sep1.setBackgroundColor(this.getCurrentTheme().getDividerColor().getNative());
		this.addView(_sep1);
		
		_pickerButton = new CPIconButton(contextId, 
				this.getCurrentTheme().resolveItemGuide(CPTheme.itemGuideStyleSmall).getButtonStyleName(),
				CPIconButtonStyle.STANDARD, true);
		_pickerButton.turnOffHilightBackgroundView();
		_pickerButton.setRestrictToMeasuredSize(true);
		_pickerButton.addClickHandler(new PointExecutionBlock()
		{

			@Override
			public void invoke(int source, int y)
			{
				pickerClicked();
				
			}
			
		});
		
		
		_nameBox = new CPGridViewItemTextBoxCell(this.getContextId(), true, CPTheme.itemGuideStyleSmall, "x");
		_nameBox.useBorder = true;
		_nameBox.useDislabedBGColor();
		_nameBox.useShadow = false;
		_nameBox.getTextView().setDisableNewLines(true);
		_nameBox.setCharacterLimit(25);
		_nameBox.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.name));
		_nameBox.setFocusBorderColor(this.getCurrentTheme().getAccentColorTextOnly());
		_nameBox.supportsHoverBackground = false;
		_nameBox.setOverrideFontSize(this.getCurrentTheme().getFontSizeBody());
		_nameBox.setIgnoreDisabledOpacity(true);
		// The picker button becomes the name box's icon view, so sizeChanged sets its size from
		// the height of the name row.
		_nameBox.setCustomIconView(_pickerButton);
		_nameBox.ensureStates();
		_nameBox.registerSelfRefTextChangedBlock(new ObjectBlock() {

			@Override
			public void invoke(Object object)
			{
				nameChanged();
				
			}
			
		});
		this.addView(_nameBox);
		
		_descriptionBox = new CPGridViewItemTextBoxCell(this.getContextId(), true, CPTheme.itemGuideStyleSmall, "x");
		_descriptionBox.useBorder = true;
		_descriptionBox.useDislabedBGColor();
		_descriptionBox.setOverrideFontSize(this.getCurrentTheme().getFontSizeBody());
		_descriptionBox.topAligned = true;
		_descriptionBox.setIcon(EMIcons.icons().getDescriptionIcon());
		_descriptionBox.setCharacterLimit(144);
		_descriptionBox.setCharacterLimitText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.xCharactersRemaining));
		_descriptionBox.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.description));
		_descriptionBox.useShadow = false;
		_descriptionBox.setFocusBorderColor(this.getCurrentTheme().getAccentColorTextOnly());
		_descriptionBox.supportsHoverBackground = false;
		_descriptionBox.setIgnoreDisabledOpacity(true);
		_descriptionBox.ensureStates();
		_descriptionBox.registerSelfRefTextChangedBlock(new ObjectBlock()
		{

			@Override
			public void invoke(Object object)
			{
				descriptionChanged();
				
			}
			
		});
		this.addView(_descriptionBox);
		
		_saveLocationPicker = EMDocumentSaveToPicker.createWithGroupId(this.getContextId(), selectedGroupId);
		if (_saveLocationPicker != null)
		{
			this.addView(_saveLocationPicker);
			// When a picker exists, its own selection replaces the constructor argument, so the
			// stored id can differ from selectedGroupId.
			_selectedGroupId = _saveLocationPicker.getSelectedGroupId();
		}
		
		_sep2 = new CPViewBase(this.getContextId());
		_sep2.setBackgroundColor(this.getCurrentTheme().getDividerColor().getNative());
		this.addView(_sep2);
		
		// The VIEW and PREVIEW_AND_SELECT modes make both text boxes and the icon button
		// read-only; every other mode leaves them editable.
		if (_viewMode == EMDocumentSchemaViewMode.VIEW
				|| _viewMode == EMDocumentSchemaViewMode.PREVIEW_AND_SELECT)
		{
			 _descriptionBox.disable();
			 _nameBox.disable();
			 _pickerButton.hideDropDownButton();
			 _pickerButton.disable();
		}
	}
	
	/**
	 * Returns false whenever there is no picker, including after setSchema has removed it for a
	 * named schema.
	 */
	public boolean isGroupDirty()
	{
		if (_saveLocationPicker != null)
		{
			return _saveLocationPicker.getIsDirty();
		}
		
		return false;
	}
	
	/**
	 * Without a picker, this falls back to the id captured at construction: either the argument or
	 * the picker's first selection.
	 */
	public String resolveSelectedGroupId()
	{
		if (_saveLocationPicker != null)
		{
			return _saveLocationPicker.getSelectedGroupId();
		}
		
		return _selectedGroupId;
	}
	
	private void pickerClicked()
	{
		// The schema's current icon index is passed in so the picker can start at it, and the
		// chosen index is routed to iconPicked.
		EMDocumentSchemaIconPicker.show(_pickerButton, this, new IntBlock()
				{

					@Override
					public void invoke(int value)
					{
						iconPicked(value);
					}
			
				}, 
				EMDocumentSchemaManager.manager(this.getContextId()).lookupIndexByKey(_schema.getIconKey()));
	}
	
	private void iconPicked(int index)
	{
		EMDocumentSchemaManager man = EMDocumentSchemaManager.manager(this.getContextId());
		// The manager converts the picked index back to an icon key, which is stored on the schema
		// before the button redraws and listeners are told.
		_schema.setIconKey(man.lookupIconKeyByIndex(index));
		_pickerButton.setIcon(_schema.resolveIcon());
		_pickerButton.update();

		if (_changedBlock != null)
		{
			_changedBlock.invoke();
		}
	}
	
	private void learnMoreClicked()
	{
		NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(this.getContextId(), EMHelpManager.taskTypes));
	}
	
	public void setFocusToName()
	{
		_nameBox.setFocus();
	}
	
	public String getName()
	{
		return _nameBox.getText();
	}
	
	public String getDescription()
	{
		return _descriptionBox.getText();
	}
	
	public void setSchema(EMDocumentSchema schema)
	{
		_schema = schema;
		
		_pickerButton.setIcon(schema.resolveIcon());
		_pickerButton.update();
		_nameBox.setText(_schema.getName());
		_descriptionBox.setText(_schema.getDescription());
		
		// A named schema removes the save-location picker for good, so later layouts reserve no
		// space for it and group queries use the stored id.
		if (schema.getHasName())
		{
			if (_saveLocationPicker != null)
			{
				this.removeView(_saveLocationPicker);
				_saveLocationPicker = null;
			}
		}
	}
	
	private void nameChanged()
	{
		if (_changedBlock != null)
		{
			_changedBlock.invoke();
		}
	}
	
	private void descriptionChanged()
	{
		// The description box can change height as its text grows, so layout is triggered before
		// the listener is notified.
		this.triggerSizeChanged();
		if (_changedBlock != null)
		{
			_changedBlock.invoke();
		}
	}
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		int pad = this.getCurrentTheme().getDisplayAreaPadding();
		int bw = this.getCurrentTheme().getBorderWidth1();
		
		int itemWidth = width - pad * 2;
		
		int y = pad;
		
		// Allow for the label view, if not hidden, otherwise margin only
		
		if (!_labelView.getIsHidden())
		{
			// A visible label switches the top inset from display padding to padding5, used both
			// around the label and below it. For example, with padding5 5, a label height of 40, a
			// border of 1 and pad 16, the label sits at y 5, the divider at 50 and the name box at
			// 67.
			y = this.getCurrentTheme().getPadding5();
			int labHeight = _labelView.calculateHeight(width - y * 2);
			measureView(_labelView, y, y, width - y * 2, labHeight, 1);
			y = y + labHeight + y;
			measureView(_sep1, 0, y, width, bw, 1);
			y = y + bw + pad;
		}
		
		int between = this.getCurrentTheme().getPadding5();
		
		// Name
		
		int th = _nameBox.getCalculatedHeight(itemWidth);
		th = th + this.getCurrentTheme().getPadding10();
		// The row height is the text height plus padding10, but never less than the small hit
		// size. For example, 20 + 10 = 30 is raised to a hit size of 44.
		th = Math.max(th, this.getCurrentTheme().getSmallHitSize());
		
		// The icon fills 90% of the row, and the int cast truncates: 44 × 0.9 = 39.6, which
		// becomes 39.
		_nameBox.setCustomIconViewSize((int)(th * .9));
		
		measureView(_nameBox, pad, y, itemWidth, th, 1);
		
		y = y + th + between;
		
		// Description
		
		th = _descriptionBox.getCalculatedHeight(itemWidth);
		th = th + this.getCurrentTheme().getPadding10();
		// The description row uses the larger medium hit size as its floor, so it stays taller
		// than a one-line name row.
		th = Math.max(th, this.getCurrentTheme().getMediumHitSize());
		
		measureView(_descriptionBox, pad, y, itemWidth, th, 1);
		
		y = y + th + pad;
		
		// Sep 2
		measureView(_sep2, 0, y, width, bw, 1);
		
		y += bw;		
		
		// Save To picker
		if (_saveLocationPicker != null)
		{
			int spacerHeight = _saveLocationPicker.getSizingGuide().getHeight();
			measureView(_saveLocationPicker, 0, y, width, spacerHeight, 1);
			y += spacerHeight;
		}
		
		// The item-colored background covers only the stacked content height; any space below it
		// shows the main background set in the constructor.
		measureView(_bgView, 0, 0, width, y, 1);
		
	}
	
	/**
	 * This stays null until setSchema is called.
	 */
	EMDocumentSchema _schema;
	EMDocumentSchemaViewMode _viewMode;
	String _selectedGroupId;
	/**
	 * This may be null; each notification path checks it before invoking.
	 */
	ExecutionBlock _changedBlock;
	
	CPViewBase _bgView;
	
	EMDocumentSchemaInfoLabelView _labelView;
	CPViewBase _sep1;
	
	CPIconButton _pickerButton;
	
	CPGridViewItemTextBoxCell _nameBox;
	CPGridViewItemTextBoxCell _descriptionBox;
	
	EMDocumentSaveToPicker _saveLocationPicker;
	
	CPViewBase _sep2;
}
