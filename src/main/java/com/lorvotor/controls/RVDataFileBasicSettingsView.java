/*
 * Settings popup that lists a data source's parameters and lets the user pick each value. The
 * constructor copies the catalog data source's stored parameters into _parameterValues. After the
 * popup shows, parameter metadata is requested asynchronously; on success one grid row is built
 * per PropertyDescriptor. Tapping a row opens a list of that parameter's valid values, and a
 * choice updates _parameterValues and rebuilds every row. doneButtonPressed writes the non-null
 * values back to the catalog parameters and then stores the item.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.ValueDescriptor;

import java.util.ArrayList;
import java.util.HashMap;

public class RVDataFileBasicSettingsView extends RVDataSourceBasicSettingsView
implements CPGridViewCellSetupDelegate
{
	private static ILogger logger = LoggerFactory.getInstance().getLogger("RVDataFileBasicSettingsView");
	/**
	 * Maps each parameter name to its chosen value. It starts from the catalog's stored parameters
	 * and is overwritten as the user picks values.
	 */
	HashMap _parameterValues = new HashMap();
	/**
	 * The last metadata list, kept so that parameterModified can rebuild the rows. It is null
	 * until the metadata request succeeds.
	 */
	ArrayList _paramModel;

	public RVDataFileBasicSettingsView(
			RevealDataCatalogDataSource catalogDs,
			String workspaceId,
			String repoId,
			boolean editing,
			ObjectBlock createDocumentFromTemplateOp)
	{
		super(catalogDs, workspaceId, repoId, editing, null, createDocumentFromTemplateOp);
		ArrayList keysList = catalogDs.getParameters().getKeys();
		for (int i = 0; i < keysList.size(); i++)
		{
			String key = (String)keysList.get(i);
			Object value = catalogDs.getParameters().resolveObjectForKey(key);
			_parameterValues.put(key, value);
		}

	}


	public PathIcon getTitleIcon()
	{
		return this.getIsEditing() ? EMIcons.icons().getDatasourceIcon() : EMDataSourceIcons.icons().getGoogleSpreadsheetDarkIcon();
	}

	public String getTitle()
	{
		return this.getIsEditing() ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.editDataSource) : NativeEMLocalizeUtil.localize(EMLocalizationKeys.addDatasheet);
	}

	public void popupFinishedShowing()
	{
		super.popupFinishedShowing();
		this.showInitLoadingProgress();
		IMetadataProviderNativeClient mdpClient = MetadataProviderNativeClientFactory.metadataProviderNativeClient(this.getCatalogDsData().getDataSource());
		DataSourceItemMetadata datasourceIM = new DataSourceItemMetadata();
		datasourceIM.setDataSource(this.getCatalogDsData().getDataSource());
		// The provider must be an RPExistingProvider or the cast fails. The display name is set
		// only when it has a data source item.
		datasourceIM.setDataSourceItem(((RPExistingProvider)this.getCatalogDsData().getProvider()).getDataSourceItem());
		if (datasourceIM.getDataSourceItem() != null)
		{
			datasourceIM.setDisplayName(datasourceIM.getDataSourceItem().getTitle());
		}

		datasourceIM.setItemType("METADATA-ITEM-TYPE-DATASOURCE");
		mdpClient.getParameters(this.getResourceSource(), datasourceIM, new ObjectBlock() 
			{
				public void invoke(Object arg)
				{ // paramMD
					// Both callbacks hide the progress indicator. On error the grid is left
					// unpopulated.
					RVDataFileBasicSettingsView.this.hideProgress();
					RVDataFileBasicSettingsView.this.populateParameters((ArrayList)arg);
				}
			}, new ObjectBlock() 
			{
				public void invoke(Object arg)
				{ // err
					RVDataFileBasicSettingsView.this.hideProgress();
				}
			});
	}

	private void populateParameters(ArrayList paramMetadata)
	{
		_paramModel = paramMetadata;

		ArrayList items = new ArrayList();
		String autoString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.auto);

		for (int i = 0; i < paramMetadata.size(); i++)
		{
			PropertyDescriptor item = (PropertyDescriptor)paramMetadata.get(i);
			RPEditorSettingsInfo model = new RPEditorSettingsInfo();
			model.displayNameLocalizationKey = item.getName();
			model.groupName = EMLocalizationKeys.documentSettings;
			// The row shows the stored value cast to String, or the localized auto text when the
			// name has no entry.
			model.displayString = NativeDictionaryUtility.containsKey(_parameterValues, item.getName()) ? (String)_parameterValues.get(item.getName()) : autoString;
			model.displayObject = item;

			model.itemClickedAction = new ObjectBlock()
			{
				public void invoke(Object arg0)
				{
					RVDataFileBasicSettingsView.this.showParamList((RPEditorSettingsBaseCell)arg0);
				}
			};

			items.add(model);
		}

		// Rows are replaced wholesale, then the grid is refreshed and a size change is signalled.
		this.getGrid().getDataSource().setData(items);
		if (paramMetadata.size() > 0)
		{
			this.getDsh().updateSectionExpandedState(0, false);
		}

		this.getGrid().updateData(true);
		this.triggerSizeChanged();
	}

	private void showParamList(RPEditorSettingsBaseCell cell)
	{
		// A local holder lets the anonymous callback read the parameter.
		class ParamClosure
		{
			PropertyDescriptor param;
		}
		final ParamClosure closure = new ParamClosure();
		
		closure.param = (PropertyDescriptor)((RPEditorSettingsInfo)cell.getData()).displayObject;

		// The stored value may be a wrapped null or a String, so it is kept as Object.
		Object selectedValue = NativeNullableUtility.wrapNull(null);
		
		if (NativeDictionaryUtility.containsKey(_parameterValues, closure.param.getName()))
		{
			selectedValue = _parameterValues.get(closure.param.getName());
		}
		
		ArrayList items = new ArrayList();

		for (int i = 0; i < closure.param.getValidValues().size(); i++)
		{
			ValueDescriptor value = closure.param.getValidValues().get(i);
			
            CPPopupListItem item;
			// The selected mark uses reference equality, so a row is checked only when the stored
			// object is the very instance held by the ValueDescriptor.
			item = new CPPopupListItem(null, 0, value.getLabel(), (selectedValue == value.getValue()), value, new CancellableObjectBlock() 
				{
					public boolean invoke(Object value)
					{
						// Returns parameterModified's result, which is always true.
						return RVDataFileBasicSettingsView.this.parameterModified((ValueDescriptor)value, closure.param.getName());
					}
				}, true);
			
			items.add(item);
		}

		cell.showCellPopup(items);
	}

	private boolean parameterModified(ValueDescriptor val, String paramName)
	{
		_parameterValues.put(paramName, val.getValue());
		// Every row is rebuilt from _paramModel so that the tapped row shows its new value.
		this.populateParameters(_paramModel);

		return true;
	}

	protected void doneButtonPressed(ObjectBlock completion)
	{
	    // Keys are only added or overwritten, never removed. Values that unwrap to null are
	    // skipped, so such a key keeps whatever value the catalog already had.
	    CPJSONObject parameters = this.getCatalogDsData().getCatalogDs().getParameters();
		
		ArrayList keys = NativeDictionaryUtility.getKeys(_parameterValues);
		
		for (int i = 0; i < keys.size(); i++)
		{
			String key = (String)keys.get(i);
			Object value = NativeNullableUtility.unwrapNull(_parameterValues.get(key));
			if (value != null)
			{
			    parameters.setValueForKey(key, value);
			}
		}
			
		// The parameters are written back before storeDatasourceCatalogItem so that the stored
		// item includes them.
		this.getCatalogDsData().getCatalogDs().setParameters(parameters);
		
		this.storeDatasourceCatalogItem(completion);
	}

	protected int getPopupSize()
	{
		return 1;
	}
}
