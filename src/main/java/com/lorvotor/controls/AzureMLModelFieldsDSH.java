/*
 * Feeds one section of a grid that edits a model's fields, with one row per
 * AzureMLModelFieldCellInfo in getData(). The header key picks the row kind: the input grid maps
 * each model field to a dataset field through a popup, the output grid toggles a checkbox per
 * field, and any other key gives a numeric or text box for a parameter value. Cells are dequeued
 * for reuse, so each path rebinds the cell's RPEditorSettingsInfo to the current row, and click
 * handlers read that binding rather than a captured row. Every edit writes into the row info and
 * then runs the data-updated block.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.engine.ml.AzureServiceMetadataField;

import java.util.ArrayList;

public class AzureMLModelFieldsDSH extends CPGridViewDatasourceHelper
{
	/**
	 * All dataset fields offered for matching; filterFieldsByType narrows them per row before the
	 * popup opens.
	 */
	ArrayList<Field> _fields;
	/**
	 * Localization key of the section, compared with the input and output keys to pick the row
	 * kind and localized for the header title.
	 */
	String _headerKey;
	/**
	 * Number printed in front of the header title.
	 */
	int _index;
	/**
	 * Run after each change to a row's info so the owner can react.
	 */
	ExecutionBlock _dataUpdatedBlock;
	/**
	 * Receives the settings info of each newly created cell; reused cells add nothing.
	 */
	ArrayList _dataInfo;

	public AzureMLModelFieldsDSH(String headerKey, int index, ArrayList<Field> allFields, ExecutionBlock dataUpdatedBlock)
	{
		super();

		setAlwaysDisplaySectionHeaders(true);

		_fields = allFields;
		_headerKey = headerKey;
		_index = index;
		_dataUpdatedBlock = dataUpdatedBlock;
		_dataInfo = new ArrayList<RPEditorSettingsInfo>();
	}

	/**
	 * Returns the list unchanged when the model field maps to STRING1, so such a field can match
	 * any dataset field; other types keep only fields of that data type.
	 */
	private ArrayList<Field> filterFieldsByType(ArrayList<Field> fields, AzureServiceMetadataField serviceField)
	{
		DashboardDataType dataType = AzureMLModelFieldsViewController.getModelDataType(serviceField);

		if (dataType != DashboardDataType.STRING1)
		{
			fields = DashboardModelUtils.getFieldsByDataType(fields, dataType);
		}
		return fields;
	}
	
	/**
	 * Bundles the cell and its settings info so the anonymous callbacks below can reach both.
	 */
	class ShowFieldsPopUpHolder
	{
		public RPEditorSettingsStringCell cell;
		public RPEditorSettingsInfo info;
	}

	/**
	 * Opens the field picker for an input row: candidates are type-filtered from the row found at
	 * the cell's path, then passed through FiltersUtility with one callback that applies a pick
	 * and one that tells which item is current.
	 */
	private void showFieldsPopUp(RPEditorSettingsStringCell fieldCell)
	{
		ShowFieldsPopUpHolder holder = new ShowFieldsPopUpHolder();
		holder.cell = fieldCell;

		AzureMLModelFieldCellInfo info = (AzureMLModelFieldCellInfo)this.lookupObjectforPath(holder.cell.path);

		ArrayList<Field> filteredFields = filterFieldsByType(_fields, info.metadataField);

		holder.info = (RPEditorSettingsInfo)holder.cell.getData();

		filteredFields = FiltersUtility.utility().getFilterFieldsForPopup(filteredFields, new CancellableObjectBlock()
		{

			@Override
			public boolean invoke(Object obj)
			{
				// Reads the row through the cell's info rather than the one looked up above,
				// because getCell rebinds keyValueObject on reuse, so the pick lands on the row
				// the cell shows when it fires.
				AzureMLModelFieldCellInfo fieldInfo = (AzureMLModelFieldCellInfo)holder.info.keyValueObject.getValue();
				fieldInfo.matchingField = (Field)obj;
				holder.cell.setButtonText(fieldInfo.matchingField.getFieldName());
				holder.cell.setButtonIcon(0, FiltersUtility.utility().getIconForDataType(fieldInfo.matchingField.getFieldType()));
				holder.cell.triggerSizeChanged();
				holder.cell.layoutCell();

				_dataUpdatedBlock.invoke();

				return true;
			}
		}, new CancellableObjectBlock()
			{

				@Override
				public boolean invoke(Object o)
				{
					Field itemField = (Field)o;

					AzureMLModelFieldCellInfo fieldInfo = (AzureMLModelFieldCellInfo)holder.info.keyValueObject.getValue();

					// With no field matched yet no item is marked current; otherwise items are
					// compared by field name, not by identity.
					if (fieldInfo.matchingField == null)
					{
						return false;
					}
					else
					{
						return itemField.getFieldName().equals(fieldInfo.matchingField.getFieldName());
					}
				}
			});

		holder.cell.showCellPopup(filteredFields);
	}

	/**
	 * Copies the checkbox state into the row at the cell's path: only CHECKED counts as selected,
	 * and any other state clears the flag.
	 */
	private void selectOutputField(RPEditorSettingsBoolCell fieldCell)
	{
		CPCellPath path = fieldCell.path;

		AzureMLModelFieldCellInfo fieldInfo = (AzureMLModelFieldCellInfo)getData().get(path.rowIndex);

		fieldInfo.isSelected = fieldCell.getCheckBoxState() == CPCheckedState.CHECKED;

		_dataUpdatedBlock.invoke();
	}

	private boolean isInputGrid()
	{
		return _headerKey.equals(EMLocalizationKeys.input);
	}

	private boolean isOutputGrid()
	{
		return _headerKey.equals(EMLocalizationKeys.output);
	}

	@Override
	public CPGridViewCellBase getCell(CPGridView gridView, CPCellPath path)
	{
		// The holder lets the output cell's anonymous click handler refer to a cell that is
		// assigned later in the method.
		final GetCellHolder holder = new GetCellHolder();

		// A null result means no cell with this identifier is free for reuse, so each branch then
		// builds a new one.
		CPGridViewCellBase cell = gridView.dequeueReusableCellWithIdentifier(path.identifier);

		holder.fieldInfo = (AzureMLModelFieldCellInfo)getData().get(path.rowIndex);

		DashboardDataType dataType;

		// A null row yields no cell.
		if (holder.fieldInfo == null)
		{
			return null;
		}

		if (isInputGrid())
		{
			RPEditorSettingsStringCell fieldCell = null;

			if (cell == null)
			{
				fieldCell = new RPEditorSettingsStringCell(path.identifier);

				final RPEditorSettingsInfo info = new RPEditorSettingsInfo();
				info.itemClickedAction = new ObjectBlock()
				{
					@Override
					public void invoke(Object parameter)
					{
						showFieldsPopUp((RPEditorSettingsStringCell)parameter);
					}
				};

				// The row is stored as the value of a keyed object with an empty key; the click
				// action and the popup callbacks read it back from here.
				info.keyValueObject = new CPKeyedObject("", holder.fieldInfo);

				fieldCell.setBorderColor(ThemeManager.theme().getDividerColor().getNative());
				fieldCell.setBorderWidth(ThemeManager.theme().getBorderWidth1());
				fieldCell.setCornerRadius(ThemeManager.theme().getItemCornerRadius());

				fieldCell.setData(info);

				_dataInfo.add(info);
			}
			else
			{
				// A reused cell keeps its click action; only the row binding is replaced, so the
				// action serves the current row.
				fieldCell = (RPEditorSettingsStringCell)cell;
				((RPEditorSettingsInfo)fieldCell.getData()).keyValueObject = new CPKeyedObject("", holder.fieldInfo);
			}

			fieldCell.getTextLabel().setText(holder.fieldInfo.metadataField.getName());

			if (holder.fieldInfo.matchingField != null)
			{
				fieldCell.setButtonText(holder.fieldInfo.matchingField.getFieldName());
				fieldCell.setButtonIcon(0, FiltersUtility.utility().getIconForDataType(holder.fieldInfo.matchingField.getFieldType()));
			}
			else
			{
				// Without a match the button shows a prompt chosen by data type: NUMBER asks for a
				// numeric field, DATE, DATE_TIME and TIME for a date-time field, anything else for
				// any field.
				String textKey;

				dataType = AzureMLModelFieldsViewController.getModelDataType(holder.fieldInfo.metadataField);

				switch (dataType)
					{
					case NUMBER:
						textKey = EMLocalizationKeys.mLSelectANumericField;
						break;
					case DATE:
					case DATE_TIME:
					case TIME:
						textKey = EMLocalizationKeys.mLSelectADateTimeField;
						break;
					default:
						textKey = EMLocalizationKeys.mLSelectAField;
					}

				fieldCell.setButtonText(NativeEMLocalizeUtil.localize(textKey));
				// Clears any icon a reused cell may still show from an earlier matched row.
				fieldCell.setButtonIcon(0, null);
			}

			fieldCell.showDropDown();

			cell = fieldCell;
		}
		else if (isOutputGrid())
		{
			holder.fieldCell1 = null;

			if (cell == null)
			{
				// A new output cell gets a checkbox whose click calls selectOutputField with this
				// cell; displayBool seeds the box from the row's isSelected.
				holder.fieldCell1 = new RPEditorSettingsBoolCell(path.identifier, true);

				RPEditorSettingsInfo info = new RPEditorSettingsInfo();

				info.keyValueObject = new CPKeyedObject("", holder.fieldInfo);
				info.backgroundColor = ThemeManager.theme().getMainBackgroundColor().getColor();
				info.itemClickedAction = new ObjectBlock()
				{
					@Override
					public void invoke(Object parameter)
					{
						selectOutputField(holder.fieldCell1);
					}
				};

				info.displayBool = holder.fieldInfo.isSelected;
				info.titleIcon = FiltersUtility.utility().getIconForDataType(AzureMLModelFieldsViewController.getModelDataType(holder.fieldInfo.metadataField));

				holder.fieldCell1.setBorderColor(ThemeManager.theme().getDividerColor().getNative());
				holder.fieldCell1.setBorderWidth(ThemeManager.theme().getBorderWidth1());
				holder.fieldCell1.setCornerRadius(ThemeManager.theme().getItemCornerRadius());

				holder.fieldCell1.setIsRadioButton(false);

				holder.fieldCell1.setData(info);

				_dataInfo.add(info);

				holder.fieldCell1.getTextLabel().setText(holder.fieldInfo.metadataField.getName());
				// A new output cell returns here. A reused one is refreshed with the current row
				// and goes to the shared return.
				return holder.fieldCell1;
			}
			else
			{
				// Rebinding the row and reseeding displayBool and the icon keeps a recycled
				// checkbox from showing the previous row's state.
				RPEditorSettingsBoolCell boolCell = (RPEditorSettingsBoolCell)cell;
				RPEditorSettingsInfo info = (RPEditorSettingsInfo)boolCell.getData();
				info.keyValueObject = new CPKeyedObject("", holder.fieldInfo);
				info.displayBool = holder.fieldInfo.isSelected;
				info.titleIcon = FiltersUtility.utility().getIconForDataType(AzureMLModelFieldsViewController.getModelDataType(holder.fieldInfo.metadataField));
				boolCell.setData(info);
				boolCell.getTextLabel().setText(holder.fieldInfo.metadataField.getName());
			}
		}
		else
		{
			// Rows of any other section edit a parameter value, and the cell type follows the
			// model field's data type.
			if (cell == null)
			{
				RPEditorSettingsInfo info = new RPEditorSettingsInfo();

				info.keyValueObject = new CPKeyedObject("", holder.fieldInfo);
				dataType = AzureMLModelFieldsViewController.getModelDataType(holder.fieldInfo.metadataField);
				switch (dataType)
					{
					case NUMBER:
						cell = new RPEditorSettingsNumericCell(path.identifier);
						ObjectBlock argblock1 = new ObjectBlock()
						{
							@Override
							public void invoke(Object obj)
							{
								// The action receives the cell's info, which shadows the outer
								// variable; its displayNumeric is copied into the row's
								// paramValue.
								RPEditorSettingsInfo info = (RPEditorSettingsInfo)obj;
								((AzureMLModelFieldCellInfo)info.keyValueObject.getValue()).paramValue = info.displayNumeric;
								_dataUpdatedBlock.invoke();
							}
						};

						info.itemClickedAction = argblock1;
						break;
					default:
						cell = new RPEditorSettingsTextInputCell(path.identifier);

						info.itemClickedAction = new ObjectBlock()
						{
							@Override
							public void invoke(Object obj)
							{
								RPEditorSettingsInfo info = (RPEditorSettingsInfo)obj;

								// A blank entry stores null rather than the blank text, so
								// paramValue is null whenever nothing meaningful was typed.
								if (CPStringUtility.isBlank(info.displayString))
								{
									((AzureMLModelFieldCellInfo)info.keyValueObject.getValue()).paramValue = null;
								}
								else
								{
									((AzureMLModelFieldCellInfo)info.keyValueObject.getValue()).paramValue = info.displayString;
								}
								_dataUpdatedBlock.invoke();
							}
						};

						break;
					}

				info.titleIcon = FiltersUtility.utility().getIconForDataType(AzureMLModelFieldsViewController.getModelDataType(holder.fieldInfo.metadataField));
				cell.setBorderColor(ThemeManager.theme().getDividerColor().getNative());
				cell.setBorderWidth(ThemeManager.theme().getBorderWidth1());
				cell.setCornerRadius(ThemeManager.theme().getItemCornerRadius());

				cell.setData(info);

				_dataInfo.add(info);

				switch (dataType)
					{
					case NUMBER:
						RPEditorSettingsNumericCell nc = (RPEditorSettingsNumericCell)cell;
						nc.getTextLabel().setText(holder.fieldInfo.metadataField.getName());
						break;
					default:
						RPEditorSettingsTextInputCell tc = (RPEditorSettingsTextInputCell)cell;
						tc.getTextLabel().setText(holder.fieldInfo.metadataField.getName());
					}
			}
			else
			{
				RPEditorSettingsInfo info = (RPEditorSettingsInfo)cell.getData();
				info.keyValueObject = new CPKeyedObject("", holder.fieldInfo);
				info.titleIcon = FiltersUtility.utility().getIconForDataType(AzureMLModelFieldsViewController.getModelDataType(holder.fieldInfo.metadataField));
				cell.setData(info);

				// A reused cell keeps the type it was built with, so the type is tested here
				// instead of recomputed from the row.
				if (cell instanceof RPEditorSettingsNumericCell)
				{
					((RPEditorSettingsNumericCell)cell).getTextLabel().setText(holder.fieldInfo.metadataField.getName());
				}
				else
				{
					((RPEditorSettingsTextInputCell)cell).getTextLabel().setText(holder.fieldInfo.metadataField.getName());
				}
			}
		}

		return cell;
	}

	/**
	 * Mutable holder for getCell: fieldInfo is the current row and fieldCell1 the output cell that
	 * its click handler passes on.
	 */
	class GetCellHolder
	{
		public AzureMLModelFieldCellInfo fieldInfo;
		public RPEditorSettingsBoolCell fieldCell1;
	}

	@Override
	public CPGridViewCellBase getSectionHeaderCell(CPGridView gv, int section)
	{
		// All section headers share the identifier "header", and only a newly created header is
		// configured, so a reused one keeps its earlier setup.
		CPGridViewItemExpandableCell cell = (CPGridViewItemExpandableCell)gv.dequeueReusableCellWithIdentifier("header");

		if (cell == null)
		{
			cell = new CPGridViewItemExpandableCell(CPTheme.itemGuideStyleMedium, "header");
			cell.setData(_headerKey);

			// For example, an _index of 1 gives "1. " followed by the localized header key.
			cell.getTextLabel().setText(_index + ". " + NativeEMLocalizeUtil.localize(_headerKey));

			cell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());

			cell.setIsExpandable(false);
			cell.setCustomLeftEdgePadding(0);
			cell.setIndent(false);
			cell.setDisableBackgroundHighlights(true);
			// Disabled so the header takes no taps; ignoring the disabled opacity keeps it drawn
			// at full strength.
			cell.disable();
			cell.setIgnoreDisabledOpacity(true);

			cell.getTextLabel().setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getBoldFont());
		}

		return cell;
	}

	/**
	 * A single column, so the rows stack as one list.
	 */
	@Override
	public int getNumberOfColumnsInGrid()
	{
		return 1;
	}
}
