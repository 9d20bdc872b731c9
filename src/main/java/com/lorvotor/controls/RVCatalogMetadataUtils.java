/*
 * Static helpers that merge catalog metadata into dashboard fields and widgets, and derive display
 * details from it. Icon and type-name lookups check number formatting first (currency symbol or
 * percent), then fall back on the data type. Merging matches fields by name, drops fields the
 * metadata marks hidden, and attaches metadata to the rest. processWidgetMetadata does this after
 * resolving the catalog record through a callback. Catalog item ids may carry a "_resource"
 * suffix, and the last three helpers add, strip or test it.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardNumberFormattingType;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.FieldMetadata;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;

import java.util.ArrayList;

public class RVCatalogMetadataUtils
 {
	public static PathIcon getIconForField(String contextId, final Field field)
	{
		// Only the metadata's formatting is used for the icon, not the field's own. A field
		// without metadata gets the plain data-type icon.
		return RVCatalogMetadataUtils.getIconForDataTypeWithFormatting(contextId, field.getFieldType(), (field.getMetadata() == null ? null : field.getMetadata().getFormatting()));
	}
	public static PathIcon getIconForDataTypeWithFormatting(String contextId, DashboardDataType type, FormattingSpec formatting)
	{
		// Only NUMBER fields with number formatting get a special icon. Other number formats, and
		// all other types, fall through to the data-type icon at the end.
		if (type == DashboardDataType.NUMBER && formatting != null && formatting instanceof NumberFormattingSpec)
		{
			final NumberFormattingSpec numberFormatting = (NumberFormattingSpec)formatting;
			DashboardNumberFormattingType formatType = numberFormatting.getFormatType();
			if (formatType == DashboardNumberFormattingType.CURRENCY)
			{
				String symbol = numberFormatting.getCurrencySymbol();
				// A missing symbol, or one that matches none of euro, pound or yen, gets the
				// dollar icon.
				if (symbol == null)
				{
					return EMIcons.icons().getFieldCurrencyUsdIcon(contextId);
				}
				if (symbol.equals(RPEditorFormattingSupport.CURRENCY_SYMBOL_EURO))
				{
					return EMIcons.icons().getFieldCurrencyEuroIcon(contextId);
				}
				if (symbol.equals(RPEditorFormattingSupport.CURRENCY_SYMBOL_POUND))
				{
					return EMIcons.icons().getFieldCurrencyPoundIcon(contextId);
				}
				if (symbol.equals(RPEditorFormattingSupport.CURRENCY_SYMBOL_YEN))
				{
					return EMIcons.icons().getFieldCurrencyYenIcon(contextId);
				}
				return EMIcons.icons().getFieldCurrencyUsdIcon(contextId);
			}
			else 	if (formatType == DashboardNumberFormattingType.PERCENT)
			{
				return EMIcons.icons().getPercentageTypeIcon(contextId);
			}
		}
		return FiltersUtility.utility(contextId).getIconForDataType(type);
	}
	public static boolean isFieldVisible(final Field field)
	{
		// A field without metadata counts as visible. Only an explicit hidden flag hides it.
		return (field.getMetadata() == null || !field.getMetadata().getIsHidden());
	}
	public static boolean isXmlaFieldVisible(final IRPEditorXMLAFieldWrapper field)
	{
		return (field.getMetadata() == null || !field.getMetadata().getIsHidden());
	}
	public static String getFieldDisplayName(final Field field)
	{
		return DashboardModelUtils.getFieldDisplayName(field);
	}
	public static String getFieldDescription(final Field field)
	{
		// A null field or missing metadata gives null, and a blank description is also turned into
		// null, so callers test for one case only.
		String description = ((field != null && field.getMetadata() != null) ? field.getMetadata().getDescription() : null);
		return (CPStringUtility.isBlank(description) ? null : description);
	}
	public static FormattingSpec getFieldDisplayFormatting(final Field field)
	{
		// Metadata formatting overrides the field's own formatting when both exist.
		return ((field.getMetadata() != null && field.getMetadata().getFormatting() != null) ? field.getMetadata().getFormatting() : field.getFormatting());
	}
	public static FormattingSpec getXmlaFieldDisplayFormatting(final IRPEditorXMLAFieldWrapper field)
	{
		// Only measure wrappers give formatting here. Every other XMLA wrapper returns null.
		if (field instanceof RPEditorXMLAMeasureFieldWrapper)
		{
			XmlaMeasure measure = ((RPEditorXMLAMeasureFieldWrapper)field).getXmlaMeasure();
			return ((measure.getMetadata() != null && measure.getMetadata().getFormatting() != null) ? measure.getMetadata().getFormatting() : measure.getFormatting());
		}
		return null;
	}
	public static String getLocalizedNameForDataType(DashboardDataType type)
	{
		// Builds the key "DataType" followed by the serialized type name, for example DataType
		// plus the written form of NUMBER.
		return NativeEMLocalizeUtil.localize("DataType" + DashboardEnumSerialization.writeDataType(type));
	}
	public static String getLocalizedNameForDataType(DashboardDataType type, FormattingSpec formatting, FieldMetadata metadataInfo)
	{
		// Formatting passed in wins over metadata formatting. Metadata is only used when no
		// formatting is given.
		if (formatting == null && metadataInfo != null)
		{
			formatting = metadataInfo.getFormatting();
		}
		if (formatting instanceof NumberFormattingSpec)
		{
			NumberFormattingSpec numFormatting = (NumberFormattingSpec)formatting;
			if (numFormatting.getFormatType() == DashboardNumberFormattingType.CURRENCY)
			{
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.currency);
			}
			else 			if (numFormatting.getFormatType() == DashboardNumberFormattingType.PERCENT)
			{
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.percent);
			}
		}
		// Non-number formats, and number formats other than currency or percent, get the same key
		// as the one-argument overload.
		return NativeEMLocalizeUtil.localize("DataType" + DashboardEnumSerialization.writeDataType(type));
	}
	public static String getXmlaFieldDisplayName(final IRPEditorXMLAFieldWrapper field)
	{
		FieldMetadata md = field.getMetadata();
		String label = (md == null ? null : md.getLabel());
		// A metadata label wins over the caption unless it is blank.
		return (CPStringUtility.isBlank(label) ? field.getCaption() : label);
	}
	public static void processWidgetMetadata(String contextId, final String catalogId, final ArrayList<Field> newFields, final ObjectBlock fieldsCallback, final DataLayerErrorBlock errorCallback)
	{
		RVUtility util = RVUtility.utility(contextId);
		// The callback runs once the catalog metadata has been resolved. A missing record, widget
		// or data spec passes the original field list through unchanged.
		util.resolveCatalogItemMetadataAndRun(catalogId, new ObjectBlock(){
			
			public void invoke(Object arg1)
			{
				
				final ICatalogItemMetadata catalogRecord = (ICatalogItemMetadata)arg1;
				if (catalogRecord != null && catalogRecord.getWidget() != null && catalogRecord.getWidget().getDataSpec() != null)
				{
					Widget metadataWidget = catalogRecord.getWidget();
					// Assumes the catalog widget's data spec is tabular. Any other spec type makes
					// this cast throw.
					final TabularDataSpec metadataVizDataSpec = (TabularDataSpec)metadataWidget.getDataSpec();
					ArrayList<Field> fields = RVCatalogMetadataUtils.applyMetadataFields(newFields, metadataVizDataSpec.getFields());
					fieldsCallback.invoke(fields);
				}
				else 
				{
					fieldsCallback.invoke(newFields);
				}
			}		});
	}
	public static Widget applyMetadataWidget(Widget widget, Widget metadataWidget, String metadataId, boolean pullTitle)
	{
		// A null metadata widget returns the widget unchanged, without setting a metadata id.
		if (metadataWidget != null)
		{
			// Fields are merged only when both specs are tabular. The metadata id, and the title
			// when pullTitle is set, are applied either way.
			if (widget.getDataSpec() instanceof TabularDataSpec && metadataWidget.getDataSpec() instanceof TabularDataSpec)
			{
				TabularDataSpec tabularSpec = (TabularDataSpec)widget.getDataSpec();
				final TabularDataSpec metadataTabularSpec = (TabularDataSpec)metadataWidget.getDataSpec();
				tabularSpec.setFields(RVCatalogMetadataUtils.applyMetadataFields(tabularSpec.getFields(), metadataTabularSpec.getFields()));
			}
			widget.setMetadataId(metadataId);
			if (pullTitle)
			{
				widget.setTitle(metadataWidget.getTitle());
			}
		}
		return widget;
	}
	public static void updateXmlaMetadataInWidget(Widget sepcMetadataWidget, RVXmlaItemMetadata metadata)
	{
		// if there is xmla metadata, add to each column
		if (sepcMetadataWidget.getDataSpec() instanceof XmlaDataSpec)
		{
			// Each dimension or measure column that has an XMLA element gets metadata loaded into
			// it in place. Columns of other kinds, and those with no element, are skipped.
			VisualizationDataSpec visualizationSpec = sepcMetadataWidget.getVisualizationDataSpec();
			if (visualizationSpec != null)
			{
				ArrayList columns = visualizationSpec.getAllColumns();
				int columnsCount = columns.size();
				for (int i = 0;i < columnsCount;i++)
				{
					BaseColumnSpec column = (BaseColumnSpec)columns.get(i);
					if (column instanceof DimensionColumnSpec)
					{
						DimensionColumnSpec dimColumn = (DimensionColumnSpec)column;
						if (dimColumn.getXmlaElement() != null)
						{
							metadata.loadMetadataInDimensionElement(dimColumn.getXmlaElement());
						}
					}
					else 					if (column instanceof MeasureColumnSpec)
					{
						MeasureColumnSpec measureColumn = (MeasureColumnSpec)column;
						if (measureColumn.getXmlaMeasure() != null)
						{
							metadata.loadMetadataInMeasure(measureColumn.getXmlaMeasure());
						}
					}
				}
			}
		}
	}
	public static ArrayList<Field> applyMetadataFields(ArrayList<Field> dataFields, ArrayList<Field> metadataFields)
	{
		// Keeps the order of dataFields and sets metadata on the same Field objects. For example,
		// data fields a, b and c, with metadata marking b hidden and giving c a label, return a
		// then c. Here a is left as is and c carries the metadata. A field with no match, or a
		// match without metadata, is kept unchanged.
		int dataFieldsCount = dataFields.size();
		ArrayList<Field> fields = new ArrayList<>();
		for (int i = 0;i < dataFieldsCount;i++)
		{
			Field field = dataFields.get(i);
			Field metadataField = DashboardModelUtils.getField(metadataFields, field.getFieldName());
			if (metadataField != null)
			{
				FieldMetadata metadataInfo = metadataField.getMetadata();
				if (metadataInfo != null)
				{
					if (metadataInfo.getIsHidden())
					{
						continue;
					}
					field.setMetadata(metadataInfo);
				}
			}
			fields.add(field);
		}
		return fields;
	}
	public static Widget getMetadataWidget(String contextId, final SelectedDataSourceItemInfo itemInfo)
	{
		String catalogId = itemInfo.getCatalogItemMetadataId();
		// With no catalog id, null is returned without any lookup.
		if (catalogId == null)
		{
			return null;
		}
		RVUtility util = RVUtility.utility(contextId);
		ICatalogItemMetadata catalogRecord = util.resolveCatalogItemMetadata(catalogId);
		Widget metadataSpec = (catalogRecord == null ? null : catalogRecord.getWidget());
		if (metadataSpec != null)
		{
			// The returned widget's title is set to the catalog record's name.
			metadataSpec.setTitle(catalogRecord.getName());
		}
		return metadataSpec;
	}
	/**
	 * The suffix that marks a catalog item id as a resource reference.
	 */
	private static String resourceSuffix = "_resource";
	public static String getReferencedCatalogItemId(String catalogItemId)
	{
		// For example, "sales_resource" gives "sales". A null id, or one without the suffix, is
		// returned as it is.
		if (catalogItemId != null && NativeStringUtility.endsWith(catalogItemId, resourceSuffix))
		{
			String item = NativeStringUtility.substring(catalogItemId,0, catalogItemId.length() - resourceSuffix.length());
			return item;
		}
		else 
		{
			return catalogItemId;
		}
	}
	public static String appendResourceSuffix(String catalogItemId)
	{
		// Adds the suffix only once. "sales" becomes "sales_resource", and "sales_resource" stays
		// the same.
		if (NativeStringUtility.endsWith(catalogItemId, resourceSuffix))
		{
			return catalogItemId;
		}
		else 
		{
			return catalogItemId + resourceSuffix;
		}
	}
	public static boolean isResourceDataSourceId(String dataSourceId)
	{
		return NativeStringUtility.endsWith(dataSourceId, resourceSuffix);
	}
}
