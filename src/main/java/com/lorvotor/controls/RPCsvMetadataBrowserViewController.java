/*
 * Sets up the parameters of a CSV data source. When the view appears it asks the metadata client
 * for the parameter descriptors and shows one settings row per descriptor. Each row shows either
 * the value chosen so far or the localized "auto" text, and tapping a row opens a popup listing
 * that parameter's valid values. Chosen values live in a map that starts out as a copy of the data
 * source item's stored parameters. getSelectedDataSourceItem writes the non-null entries of that
 * map back into the item. The helper built here can also open a preview dialog, which reloads the
 * grid when it closes.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.ValueDescriptor;

import java.util.ArrayList;
import java.util.HashMap;

public class RPCsvMetadataBrowserViewController extends RPBaseMetadataBrowserViewController implements CPGridViewCellSetupDelegate
{
	public RPCsvMetadataBrowserViewController(BaseDataSource dataSource,MetadataItem docMetadataItem, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDataSourceClicked)
	{
		// Field initializers run only after super returns, so _parameterValues already exists when
		// the copy loop below runs.
		super(dataSource, docMetadataItem, isEditing, dataSourceItemSelected, changeDataSourceClicked);
		// Start from the parameter values already stored in the data source item
		ArrayList<String> keys = docMetadataItem.getDataSourceItem().getParameters().getAllKeys();
		for (int i = 0; i < keys.size(); i++)
		{
			String key = keys.get(i);
			_parameterValues.put(key, docMetadataItem.getDataSourceItem().getParameters().getObjectValue(key));
		}
	} 
	private String _previewPopupId;
	/**
	 * Maps a parameter name to its chosen value. A name is missing when it has neither a stored
	 * value nor a pick, and its row then shows the "auto" text.
	 */
	private HashMap _parameterValues = new HashMap();
	@Override 
	public String getPreviewTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.csvPreview);
	}
	@Override 
	public PathIcon getPreviewTitleIcon()
	{
		return EMContentIcons.icons().getDataTableIcon();
	}
	@Override 
	protected MetadataBrowserBaseDSH getMetadataBrowserDSH()
	{
		// The column builds every cell through createCell. The preview block opens a modal
		// RPPreviewDataViewController, whose completion block closes that dialog and reloads the
		// grid.
		return new CsvMetadataBrowserDSH(new CPGridViewColumnDefinition(this, new CreateNewCellBlock()
		{
			@Override 
			public CPGridViewCellBase invoke(String cellIdentifier)
			{
				return createCell(cellIdentifier);
			}
		}), getMetadataItem(), getResourceSource(), _changeDataSourceClicked, new ExecutionBlock()
		{
			@Override 
			public void invoke()
			{
				RPPreviewDataViewController previewController = new RPPreviewDataViewController(getMetadataItem(), getResourceSource(), getPreviewTitle(), getPreviewTitleIcon(), new ObjectBlock()
				{
					@Override 
					public void invoke(Object result)
					{
						CPPopupManager.closePopup(_previewPopupId, false);
						_grid.updateData(true);
					}
				}, null);
				// The popup id is kept so the preview's completion block can close this exact
				// dialog.
				_previewPopupId = CPPopupManager.showModalDialog(getView(), previewController, false);
			}
		}, metadataFilteredBlock);
	}
	@Override 
	public void viewDidAppear(boolean animated)
	{
		super.viewDidAppear(animated);
		showInitLoadingProgress();
		// The fetch runs on every appearance. Both callbacks act only when the request was not
		// cancelled, and both hide the progress and enable Done. On error no rows are rebuilt.
		_currentDataRequest = getMetadataClient().getParameters(getMetadataItem().getDataSource(), getMetadataItem(), new ObjectBlock()
		{
			@Override 
			public void invoke(Object parameters)
			{
				if (!isRequestCancelled())
				{
					ProgressHelper.hideProgress(getView(), false);
					populateParameters((ArrayList)parameters);
					enableDone();
				}
			}
		}, new ObjectBlock()
		{
			@Override 
			public void invoke(Object error)
			{
				if (!isRequestCancelled())
				{
					ProgressHelper.hideProgress(getView(), false);
					enableDone();
				}
			}
		});
	}
	@Override 
	public String getScreenTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.setupCSV);
	}
	private CPGridViewCellBase createCell(String cellIdentifier)
	{
		CPGridViewCellBase cell = new RPEditorSettingsStringCell(cellIdentifier);
		return cell;
	}
	@Override 
	public void cellClicked(CPGridViewCellBase cell)
	{
	}
	@Override 
	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
	{
		return null;
	}
	@Override 
	public void cellDataSet(CPGridViewCellBase cell)
	{
	}
	/**
	 * The last descriptor list received, kept so that a value change can rebuild all rows from it.
	 */
	ArrayList _paramModel;
	/**
	 * Replaces the helper's rows with one info per descriptor. The parameter name is used as the
	 * label key, and the stored value is cast to String for display. The descriptor rides in
	 * displayObject so showParamList can recover it from the clicked cell.
	 */
	private void populateParameters(ArrayList parameters)
	{
		_paramModel = parameters;
		ArrayList<RPEditorSettingsInfo> infos = new ArrayList<RPEditorSettingsInfo>();
		String auto = NativeEMLocalizeUtil.localize(EMLocalizationKeys.auto);
		for (int i = 0; i < parameters.size(); i++)
		{
			PropertyDescriptor parameter = (PropertyDescriptor)parameters.get(i);
			RPEditorSettingsInfo info = new RPEditorSettingsInfo();
			info.displayNameLocalizationKey = parameter.getName();
			info.displayString = NativeDictionaryUtility.containsKey(_parameterValues, parameter.getName()) ? (String)_parameterValues.get(parameter.getName()) : auto;
			info.displayObject = parameter;
			info.itemClickedAction = new ObjectBlock()
			{
				@Override 
				public void invoke(Object clickedItem)
				{
					showParamList((RPEditorSettingsBaseCell)clickedItem);
				}
			};
			infos.add(info);
		}
		_dsh.setData(infos);
		_grid.updateData(true);
	}
	@Override 
	protected BaseDataSourceItem getSelectedDataSourceItem()
	{
		// Only entries whose unwrapped value is non-null are written, so an entry holding the
		// wrapped null marker leaves the item's existing setting untouched. The returned item is
		// the metadata item's own object, changed in place.
		ArrayList parameters = NativeDictionaryUtility.getKeys(_parameterValues);
		for (int i = 0; i < parameters.size(); i++)
		{
			String param = (String)parameters.get(i);
			Object value = NativeNullableUtility.unwrapNull(_parameterValues.get(param));
			if (value != null)
			{
				getMetadataItem().getDataSourceItem().getParameters().setObjectValue(param, value);
			}
		}
		return getMetadataItem().getDataSourceItem();
	}
	private void showParamList(RPEditorSettingsBaseCell paramCell)
	{
		ArrayList popupItems = new ArrayList();
		final PropertyDescriptor param = (PropertyDescriptor)((RPEditorSettingsInfo)paramCell.getData()).displayObject;
		// With no stored value, the current value is the wrapped null marker. An item shows as
		// selected only when its value equals the current value.
		Object currentValue = NativeNullableUtility.wrapNull(null);
		if (NativeDictionaryUtility.containsKey(_parameterValues, param.getName()))
		{
			currentValue = _parameterValues.get(param.getName());
		}
		// Builds one popup entry per valid value and marks it selected when it equals the current
		// value. For example, with a stored "," and valid values "," and ";", only the "," entry
		// is selected.
		for (int i = 0; i < param.getValidValues().size(); i++)
		{
			ValueDescriptor value = param.getValidValues().get(i);
			Object equals = value.getValue();
			CPPopupListItem item = new CPPopupListItem(null, 0, value.getLabel(), NullUtil.nullableEquals(currentValue, equals), value, new CancellableObjectBlock()
			{
				@Override 
				public boolean invoke(Object clickedItem)
				{
					return parameterModified((ValueDescriptor)clickedItem, param.getName());
				}
			}, true);
			popupItems.add(item);
		}
		paramCell.showCellPopup(popupItems);
	}
	/**
	 * Records the pick under the parameter's name and rebuilds every row from the cached
	 * descriptors, so the clicked row now shows the new value instead of "auto".
	 */
	private boolean parameterModified(ValueDescriptor item, String propertyName)
	{
		_parameterValues.put(propertyName, item.getValue());
		populateParameters(_paramModel);
		return true;
	}
	@Override 
	protected TabularDataSpec getDataSpec()
	{
		// Only DataSourceItemMetadata carries a data spec. Any other metadata item yields null.
		if (getMetadataItem() instanceof DataSourceItemMetadata)
		{
			return (TabularDataSpec)((DataSourceItemMetadata)getMetadataItem()).getDataSpec();
		}
		return null;
	}
}
