/*
 * Edits the catalog metadata of one field, either a dashboard Field or an XMLA field wrapper, on a
 * private copy shown as a name box, a description box, a grid of formatting settings and an Apply
 * button. Loading copies the input, fills the text boxes with change handling suppressed, and
 * builds the grid rows from an RPEditorFormattingSupport wrapped around the copy. Each later edit
 * to the name, description or formatting writes into the copy's metadata through
 * RVCatalogMetadataHelper, enables Apply and invokes the updated block. Apply hands the copy to
 * the apply block. Wherever the code branches between the two kinds, a null _field selects the
 * XMLA path.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DateFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.FormattingDefaultSettings;

import java.util.ArrayList;

public class RVMetadataFieldCatalogView extends CPViewBase
{
	//region Private members

	private DateFormattingSpec _editorDateSpec;
	/**
	 * Together with _editorDateSpec, this holds the spec given to the current formatting support
	 * and stored into metadata when formatting is switched on; a Field type that does not use it
	 * gets null.
	 */
	private NumberFormattingSpec _editorNumberSpec;
	/**
	 * Working copy built in loadField; null when an XMLA field was loaded, which is how every
	 * branch below picks the XMLA path.
	 */
	private Field _field;
	private RPEditorFormattingSupport _formattingSupport;
	/**
	 * True only while a load sets the text boxes, so the text-changed handlers return without
	 * writing metadata, enabling Apply or reporting an edit.
	 */
	private boolean _ignoreChanges;
	/**
	 * Cloned wrapper that is edited when no Field is loaded.
	 */
	private IRPEditorXMLAFieldWrapper _xmlaField;
	/**
	 * Receives the edited copy when Apply is pressed.
	 */
	private ObjectBlock _applyPressedBlock;
	/**
	 * Invoked after each name, description or formatting edit.
	 */
	private ExecutionBlock _updatedBlock;

	private CPViewBase _textFieldsContainer;
	private CPGridViewItemTextBoxCell _nameTextBox;
	private CPGridViewItemTextBoxCell _descriptionTextBox;

	private CPButtonAreaView _buttonArea;
	private CPIconLabelButton _applyButton;
	private CPGridView _gridView;
	/**
	 * Supplies the grid rows and the switch header of each section.
	 */
	private RPEditorSettingsDSH _dsh;

	//endregion

	//region Constructor

	public RVMetadataFieldCatalogView(ObjectBlock applyPressedBlock, ExecutionBlock updatedBlock)
	{
		_applyPressedBlock = applyPressedBlock;
		_updatedBlock = updatedBlock;

		_textFieldsContainer = new CPViewBase();
		_textFieldsContainer.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		addView(_textFieldsContainer);

		_nameTextBox = new CPGridViewItemTextBoxCell(CPTheme.itemGuideStyleLarge, "fieldName");
		_nameTextBox.getTextView().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
		_nameTextBox.setCustomLeftEdgePadding(ThemeManager.theme().getPadding10());
		_nameTextBox.registerTextChanged(new ExecutionBlock() {
			public void invoke()
			{
				nameUpdated();
			}
		});
		_textFieldsContainer.addView(_nameTextBox);

		_descriptionTextBox = new CPGridViewItemTextBoxCell(true, CPTheme.itemGuideStyleLarge, "fieldDescription");
		_descriptionTextBox.setIcon(EMIcons.icons().getDescriptionIcon());
		_descriptionTextBox.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealMetadataFieldDescriptionHint));
		_descriptionTextBox.topAligned = true;
		_descriptionTextBox.setCustomLeftEdgePadding(0);
		_descriptionTextBox.registerTextChanged(new ExecutionBlock() {
			public void invoke()
			{
				descriptionUpdated();
			}
		});
		_textFieldsContainer.addView(_descriptionTextBox);

		_buttonArea = new CPButtonAreaView();
		_applyButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.apply),
				new PointExecutionBlock() {
					public void invoke(int point1, int point2)
					{
						applyPressed();
					}
				}, CPIconButtonStyle.ACCENT);
		// Apply stays disabled until an edit is made or a load passes markUndoPointsAsEnabled.
		_applyButton.disable();
		addView(_buttonArea);

		_gridView = new CPGridView();
		// No header or row separators; rows are spaced by one density-scaled unit instead.
		_gridView.headerHeight = 0;
		_gridView.rowSeparatorHeight = 0;
		_gridView.rowSpacing = NativeUIUtility.utility().densify(1);
		addView(_gridView);
		_dsh = new RPEditorSettingsDSH();
		// Section headers come from createSectionCell as formatting on/off switches and are shown
		// for every section.
		_dsh.sectionHeaderCellGenerator = new CreateCellBlock() {
			@Override
			public CPGridViewCellBase invoke(CPGridView gridView, CPCellPath cellPath)
			{
				return createSectionCell(gridView, cellPath);
			}
		};
		_dsh.setAlwaysDisplaySectionHeaders(true);
		_gridView.setDataSource(_dsh);
		
	}

	//endregion

	//region Public methods

	public void loadField(Field field, boolean markUndoPointsAsEnabled)
	{
		// Edits go to a new Field built from the argument, and that new Field is what Apply later
		// passes on.
		_field = new Field(field);
		// Setting the text fires the change handlers; this flag makes them return at once.
		_ignoreChanges = true;
		_nameTextBox.setText(RVCatalogMetadataHelper.getFieldDisplayName(_field));
		_descriptionTextBox.setText(_field.getMetadata() == null ? null : _field.getMetadata().getDescription());
		_ignoreChanges = false;
		RVCatalogMetadataHelper.updateFieldLabelStyling(_nameTextBox, _field);

		_dsh.setData(resolveFieldData());
		completeFieldLoading(markUndoPointsAsEnabled);
	}

	public void loadXmlaElement(IRPEditorXMLAFieldWrapper field, boolean markUndoPointsAsEnabled)
	{
		// The clone is what gets edited and applied; the argument is only read for display.
		_xmlaField = field.cloneWrapper();
		_ignoreChanges = true;
		_nameTextBox.setText(RVCatalogMetadataHelper.getXmlaFieldDisplayName(field));
		_descriptionTextBox.setText(field.getDescription());
		_ignoreChanges = false;
		RVCatalogMetadataHelper.updateXmlaFieldLabelStyling(_nameTextBox, field);

		_dsh.setData(resolveXmlaFieldData());
		completeFieldLoading(markUndoPointsAsEnabled);
	}

	private void completeFieldLoading(boolean markUndoPointsAsEnabled)
	{
		// An empty row list, as produced for XMLA fields that are not measures, hides the grid.
		if (_dsh.getData().size() == 0)
		{
			_gridView.setIsHidden(true);
		}

		// Reset passes true so the reloaded state can be applied at once and the grid is redrawn.
		if (markUndoPointsAsEnabled)
		{
			enableApplyButton();
			_gridView.updateData(true);
		}

		markViewAsNeedSizeChanged();
	}

	//endregion

	//region Private methods

	private ArrayList resolveFieldData()
	{
		// A column spec with an empty name wraps the copy so the shared formatting editor can work
		// on a single field.
		TabularColumnSpec pseudoTabularColumn = new TabularColumnSpec("", _field);

		// Only date-based types get a date spec and only NUMBER gets a number spec; any other type
		// gets neither.
		_editorDateSpec = DashboardModelUtils.isDateBasedDataType(_field.getFieldType()) ? getDateSpecForEditor() : null;
		_editorNumberSpec = _field.getFieldType() == DashboardDataType.NUMBER ? getNumberSpecForEditor() : null;
		// Both change callbacks switch formatting on, which stores the current spec and rebuilds
		// the rows.
		_formattingSupport = new RPEditorFormattingSupport(pseudoTabularColumn, false, _editorDateSpec, _editorNumberSpec,
				FormattingDefaultSettings.appInstance(), false, new ExecutionBoolBlock(){

					@Override
					public void invoke(boolean val)
					{
						formattingUpdated(true);
					}
				}, new DoubleStringBlock(){

					@Override
					public void invoke(String _a, String _b)
					{
						formattingUpdated(true);
					}
			
			});
		ArrayList data = new ArrayList<RPEditorSettingsInfo>();
		_formattingSupport.addEditorItems(data, false, true);
		return data;
	}

	private ArrayList resolveXmlaFieldData()
	{
		// Only measures get number formatting rows; any other XMLA field yields an empty list.
		if (!(_xmlaField instanceof RPEditorXMLAMeasureFieldWrapper))
		{
			return new ArrayList();
		}
		else
		{
			XmlaMeasure xmlaMeasure = ((RPEditorXMLAMeasureFieldWrapper) _xmlaField).getXmlaMeasure();
			MeasureColumnSpec pseudoMeasureColumn = new MeasureColumnSpec("", xmlaMeasure);

			// Measures are edited with a number spec only, so the date spec is cleared.
			_editorDateSpec = null;
			_editorNumberSpec = getNumberSpecForEditor();
			_formattingSupport = new RPEditorFormattingSupport(pseudoMeasureColumn, false, _editorDateSpec, _editorNumberSpec,
					FormattingDefaultSettings.appInstance(), false, new ExecutionBoolBlock(){

						@Override
						public void invoke(boolean val)
						{
							formattingUpdated(true);
						}
					}, new DoubleStringBlock(){

						@Override
						public void invoke(String _a, String _b)
						{
							formattingUpdated(true);
						}
				
				});
			ArrayList data = new ArrayList<RPEditorSettingsInfo>();
			_formattingSupport.addEditorItems(data, false, true);
			return data;
		}
	}

	private NumberFormattingSpec getNumberSpecForEditor()
	{
		// Starts from the loaded field's display formatting; if that is null or not a number spec,
		// for example a date spec, the app default for NUMBER is used instead.
		FormattingSpec defaultSpec = _field == null ? RVCatalogMetadataHelper.getXmlaFieldDisplayFormatting(_xmlaField) : RVCatalogMetadataHelper.getFieldDisplayFormatting(_field);
		if (defaultSpec == null || !(defaultSpec instanceof NumberFormattingSpec))
		{
			defaultSpec = FormattingDefaultSettings.appInstance().getDefaultFormattingSpec(DashboardDataType.NUMBER);
		}
		return (NumberFormattingSpec) defaultSpec;
	}

	private DateFormattingSpec getDateSpecForEditor()
	{
		// Same fallback as the number case, but the default is looked up by the field's own
		// date-based type.
		FormattingSpec defaultSpec = RVCatalogMetadataHelper.getFieldDisplayFormatting(_field);
		if (defaultSpec == null || !(defaultSpec instanceof DateFormattingSpec))
		{
			defaultSpec = (DateFormattingSpec) FormattingDefaultSettings.appInstance().getDefaultFormattingSpec(_field.getFieldType());
		}
		return (DateFormattingSpec) defaultSpec;
	}

	private CPGridViewCellBase createSectionCell(CPGridView gridView, CPCellPath path)
	{
		// Header cells are reused under one identifier and created only when none is free.
		CPGridViewCellBase cell = gridView.dequeueReusableCellWithIdentifier("formattingHeader");
		if (cell == null)
		{
			cell = new RPEditorSettingsSwitchCell("formattingHeader");
		}
		RPEditorSettingsSwitchCell spCell = (RPEditorSettingsSwitchCell) cell;
		// The switch is labelled with the localized section key; the first block applies the
		// switch value and the second fills it from whether formatting is already set on the copy.
		spCell.setData(RPEditorSettingsInfo.createProperty(
				NativeEMLocalizeUtil.localize(_dsh.resolveSectionKey(path.sectionIndex)), null,
				RPEditorSettingsDisplayValueType.SWITCH, new ObjectBlock() {
					@Override
					public void invoke(Object data)
					{
						updateFormattingEnabled((RPEditorSettingsInfo) data);
					}
				}, new ObjectBlock() {
					@Override
					public void invoke(Object data)
					{
						setFormattingEnabled((RPEditorSettingsInfo) data);
					}
				}));
		spCell.setFont(ThemeManager.theme().getMediumFont());
		spCell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		// Drawn as disabled but at full opacity.
		spCell.disable();
		spCell.setIgnoreDisabledOpacity(true);
		spCell.setCornerRadius(0);
		return spCell;
	}

	private void setFormattingEnabled(RPEditorSettingsInfo data)
	{
		if (_field != null)
		{
			data.displayBool = RVCatalogMetadataHelper.isFieldFormattingSet(_field);
		}
		else
		{
			data.displayBool = RVCatalogMetadataHelper.isXmlaFieldFormattingSet(_xmlaField);
		}
	}

	private void updateFormattingEnabled(RPEditorSettingsInfo data)
	{
		formattingUpdated(data.displayBool);
	}

	private void formattingUpdated(boolean formattingEnabled)
	{
		// On stores the number spec for XMLA fields and NUMBER fields and the date spec otherwise;
		// off clears the metadata formatting.
		if (formattingEnabled)
		{
			if (_field == null)
			{
				RVCatalogMetadataHelper.setXmlaFieldMetadataFormatting(_xmlaField, _editorNumberSpec);
			}
			else if (_field.getFieldType() == DashboardDataType.NUMBER)
			{
				RVCatalogMetadataHelper.setFieldMetadataFormatting(_field, _editorNumberSpec);
			}
			else
			{
				RVCatalogMetadataHelper.setFieldMetadataFormatting(_field, _editorDateSpec);
			}
		}
		else
		{
			if (_field == null)
			{
				RVCatalogMetadataHelper.setXmlaFieldMetadataFormatting(_xmlaField, null);
			}
			else
			{
				RVCatalogMetadataHelper.setFieldMetadataFormatting(_field, null);
			}
		}
		enableApplyButton();
		// Rebuilding from the updated metadata also replaces the editor specs and the formatting
		// support.
		if (_field == null)
		{
			_dsh.setData(resolveXmlaFieldData());
		}
		else
		{
			_dsh.setData(resolveFieldData());
		}
		_gridView.updateData(true);
		_updatedBlock.invoke();
	}

	private void nameUpdated()
	{
		if (_ignoreChanges)
		{
			return;
		}
		if (_field == null)
		{
			RVCatalogMetadataHelper.setXmlaFieldMetadataLabel(_xmlaField, _nameTextBox.getText());
			// Restyles the label after storing it, as loading does.
			RVCatalogMetadataHelper.updateXmlaFieldLabelStyling(_nameTextBox, _xmlaField);

		}
		else
		{
			RVCatalogMetadataHelper.setFieldMetadataLabel(_field, _nameTextBox.getText());
			RVCatalogMetadataHelper.updateFieldLabelStyling(_nameTextBox, _field);
		}
		enableApplyButton();
		_updatedBlock.invoke();
	}

	private void descriptionUpdated()
	{
		if (_ignoreChanges)
		{
			return;
		}
		if (_field == null)
		{
			RVCatalogMetadataHelper.setXmlaFieldMetadataDescription(_xmlaField, _descriptionTextBox.getText());
		}
		else
		{
			RVCatalogMetadataHelper.setFieldMetadataDescription(_field, _descriptionTextBox.getText());
		}
		enableApplyButton();
		_updatedBlock.invoke();
	}

	private void enableApplyButton()
	{
		_applyButton.enable();
	}

	private void applyPressed()
	{
		// Passes the edited Field copy, or the edited XMLA clone when no Field is loaded.
		_applyPressedBlock.invoke(_field == null ? _xmlaField : _field);
	}

	//endregion

	//region Layout

	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		// Example: height 600 with a 60 tall button area leaves 540 for content; the button area
		// starts padding5 above that line, overlapping the content slightly.
		int buttonAreaHeight = _buttonArea.getCalculatedHeight(width);
		int mainContentHeight = height - buttonAreaHeight;

		layoutContentArea(0, 0, width, mainContentHeight);
		measureView(_buttonArea, 0, mainContentHeight - ThemeManager.theme().getPadding5(), width, buttonAreaHeight);
	}

	private void layoutContentArea(int x, int y, int width, int height)
	{
		int yViewsHeight = layoutTextViews(x, y, width, height);
		// The grid runs from below the text views to padding10 above the content bottom.
		int gridHeight = height - yViewsHeight - ThemeManager.theme().getPadding10();
		measureView(_gridView, 0, yViewsHeight, width, gridHeight);
	}

	private int layoutTextViews(int x, int y, int width, int height)
	{
		int textViewsTop = ThemeManager.theme().getPadding10();
		int inputLabelSpacing = ThemeManager.theme().getPadding10();
		int inputHeight = ThemeManager.theme().getSmallHitSize();
		int sideLeading = ThemeManager.theme().getPadding10();

		// The description box is capped at the extra-large hit size and shrinks when the content
		// area is short; with padding 10, hit sizes 40 and 120 and height 540 it gets min(120,
		// 480) = 120.
		int multiLineBoxHeight = Math.min(ThemeManager.theme().getExtraLargeHitSize(),
				height - textViewsTop - ThemeManager.theme().getPadding10() - inputHeight);
		// Continuing that example the container is 10 + 40 + 10 + 120 + 10 = 190 tall, with the
		// name at y 10 and the description at y 55.
		int textFieldsHeight = inputLabelSpacing + inputHeight + inputLabelSpacing + multiLineBoxHeight + inputLabelSpacing;
		measureView(_textFieldsContainer, 0, 0, width, textFieldsHeight);
		_textFieldsContainer.measureView(_nameTextBox, sideLeading, textViewsTop, width - 2 * sideLeading, inputHeight);
		textViewsTop += (inputHeight + ThemeManager.theme().getPadding5());
		_textFieldsContainer.measureView(_descriptionTextBox, sideLeading, textViewsTop, width - 2 * sideLeading, multiLineBoxHeight);
		textViewsTop += multiLineBoxHeight + ThemeManager.theme().getPadding10();
		// Bottom of the description plus padding10, 185 in the example, where the grid starts.
		return textViewsTop;
	}

	//endregion
}
