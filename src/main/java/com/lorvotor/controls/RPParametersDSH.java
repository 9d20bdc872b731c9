/*
 * Feeds a parameters grid for a metadata item. Section 0 holds a description cell, section 2 holds
 * a single preview-data button, and other sections hold editor settings cells chosen by display
 * type. The preview section is counted only when a preview callback was given. parameterChanged
 * writes a value into the data source item's parameters and then fires the _parameterChanged
 * callback. Subclasses supply the description and preview texts.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptorType;

public abstract class RPParametersDSH extends MetadataBrowserBaseDSH {
	
	//IGNORE_FOR_TEST_START
	protected RPMetadataItemCell _previewDataButton;
	ExecutionBlock _parameterChanged;
	/**
	 * When this is null, getNumberOfSectionsInGrid adds no preview section.
	 */
	protected ExecutionBlock _previewDataClicked;
	//IGNORE_FOR_TEST_END
	
	public RPParametersDSH(MetadataItem metadataItem, CPGridViewColumnDefinition columnDefinition, ExecutionBlock parameterChanged, ExecutionBlock previewDataClicked){
		//IGNORE_FOR_TEST_START
		super(columnDefinition, metadataItem, null, null, null, null);
		_parameterChanged = parameterChanged;
		_previewDataClicked = previewDataClicked;
		//IGNORE_FOR_TEST_END
	}
	
	@Override
	public CPGridViewCellBase getCell(CPGridView gridView, CPCellPath _cellPath) {
		//IGNORE_FOR_TEST_START
		if (_cellPath.sectionIndex == 0) {
			CPGridViewItemCell cell = (CPGridViewItemCell)gridView.dequeueReusableCellWithIdentifier("desc");
			// The text is set only when a new cell is made; a dequeued "desc" cell is returned as
			// it was.
			if (cell == null) {
				cell = new CPGridViewItemCell(RPEditorSettingsBaseCell.getDefaultItemSizingGuide(), "desc");
				cell.getTextLabel().setText(getDescriptionText());
				cell.setTextWrapping(true);
			}
			return cell;
		} else if (_cellPath.sectionIndex == 2) {
			//preview data cell
			_previewDataButton = new RPMetadataItemCell("previewData", null);
			// Items in the procedures group get the script icon; all other items get the table
			// icon.
			if (_metadataItem.getGroupId().equals(RPSqlMetadataBrowserViewController.procsGroupId)) {
				_previewDataButton.setIcon(EMContentIcons.icons().getDataScriptIcon());
			}
			else {
				_previewDataButton.setIcon(EMContentIcons.icons().getDataTableIcon());
			}
			
			_previewDataButton.getTextLabel().setText(getPreviewText());
			_previewDataButton.addClickHandler(new PointExecutionBlock() {
				@Override
				public void invoke(int x, int y) {
					_previewDataClicked.invoke();
				}
			});
			return _previewDataButton;
		}

		// Any section other than 0 and 2 holds parameter rows.
		return getParameterCell(gridView, _cellPath);
		//IGNORE_FOR_TEST_END
	}
	
	//IGNORE_FOR_TEST_START
	protected CPGridViewCellBase getParameterCell(CPGridView gridView, CPCellPath _cellPath){
		RPEditorSettingsInfo settingInfo = (RPEditorSettingsInfo)this.resolveDataObjectForRow(_cellPath);
		String reuseId;
		// Display types other than STRING1 and NUMERIC fall through to the text-input cell.
		if (settingInfo.displayType == RPEditorSettingsDisplayValueType.STRING1) {
			reuseId = "string";
		} else if (settingInfo.displayType == RPEditorSettingsDisplayValueType.NUMERIC) {
			reuseId = "number";
		} else {
			reuseId = "textInput";
		}
		
		CPGridViewCellBase existingCell = gridView.dequeueReusableCellWithIdentifier(reuseId);
			
		// Each of the three reuse ids has a branch here, so the cell is non-null by the time
		// setData runs.
		if (existingCell == null) {
			if (reuseId.equals("textInput")) {
				existingCell = new RPEditorSettingsTextInputCell(reuseId);
			}
			else if (reuseId.equals("string")) {
				existingCell = new RPEditorSettingsStringCell(reuseId);
			}
			else if (reuseId.equals("number")) {
				existingCell = new RPEditorSettingsNumericCell(reuseId);
			}
		}
			
		existingCell.setData(settingInfo);
			
		return existingCell;
	}
	//IGNORE_FOR_TEST_END
	
	@Override
	public MetadataBrowserCellBase getMetadataBrowserCell(){
		//IGNORE_FOR_TEST_START
		return null;
		//IGNORE_FOR_TEST_END
	}
	
	@Override
	public int heightForRowInSection(int row, int section) {
		//IGNORE_FOR_TEST_START
		return ThemeManager.theme().getLargeHitSize();
		//IGNORE_FOR_TEST_END
	}
	
	//IGNORE_FOR_TEST_START
	private void parameterChanged(PropertyDescriptor propertyDescriptor, Object value){
		// A null value or an empty string removes the parameter; anything else is stored.
		if (value != null && !(value instanceof String && ((String)value).length() == 0)) {
			if (propertyDescriptor.getType() == PropertyDescriptorType.INT) {
				// INT and DOUBLE1 values are cast to String before parsing, and INT falls back to
				// -1, so "abc" is stored as -1.
				int intVal = NativeStringUtility.convertToInt((String)value, -1);
				_metadataItem.getDataSourceItem().getParameters().setIntValue(propertyDescriptor.getName(), intVal);
			} else if (propertyDescriptor.getType() == PropertyDescriptorType.DOUBLE1) {
				double doubleVal = NativeStringUtility.convertToDouble((String)value);
				_metadataItem.getDataSourceItem().getParameters().setDoubleValue(propertyDescriptor.getName(), doubleVal);
			} else {
				_metadataItem.getDataSourceItem().getParameters().setObjectValue(propertyDescriptor.getName(), value);
			}
		}
		else {
			_metadataItem.getDataSourceItem().getParameters().removeKey(propertyDescriptor.getName());
		}
		
		// Fires after both the store and the remove branches.
		_parameterChanged.invoke();
	}
	//IGNORE_FOR_TEST_END
	
	@Override
	public int getNumberOfSectionsInGrid() {
		//IGNORE_FOR_TEST_START
		return super.getNumberOfSectionsInGrid() + (_previewDataClicked != null ? 1 : 0);
		//IGNORE_FOR_TEST_END
	}
	
	@Override
	public int getNumberOfRowsInSection(int _section) {
		//IGNORE_FOR_TEST_START
		if (_section == 2) return 1;
		return super.getNumberOfRowsInSection(_section);
		//IGNORE_FOR_TEST_END
	}
	
	/**
	 * Only the preview section shows a header.
	 */
	@Override
	public boolean displayHeaderForSection(CPGridView gridView, int section) {
		//IGNORE_FOR_TEST_START
		return section == 2;
		//IGNORE_FOR_TEST_END
	}
	
	@Override 
	public CPGridViewCellBase getSectionHeaderCell(CPGridView gridView, int section) {
		//IGNORE_FOR_TEST_START
		CPGridViewCellBase cell = super.getSectionHeaderCell(gridView, section);
		// The base header is tinted with the theme's main background.
		cell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		return cell;
		//IGNORE_FOR_TEST_END
	}

	//IGNORE_FOR_TEST_START
	public abstract String getDescriptionText();
    public abstract String getPreviewText();
	//IGNORE_FOR_TEST_END
}
