package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.CPObjectSortConverter;
import com.lorvotor.controls.NativeSortUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.StringForObjectBlock;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardModel;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.FinancialSettings;
import com.lorvotor.reportplus.dashboardmodel.FinancialVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.dashboardmodel.LabelsVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.ResourceDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.dashboardmodel.TabularColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.dashboardmodel.XmlaMember;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import java.util.HashMap;

public class DashboardModelUtils {
	
	

	private static void addMeasuresFromXmlaMeasures(ArrayList<MeasureColumnSpec> measures, ArrayList<XmlaMeasure> xmlaMeasures, String section)
	{
		int count = xmlaMeasures.size();
		for (int i = 0; i < count; i++)
		{
			XmlaMeasure measure = xmlaMeasures.get(i);
			MeasureColumnSpec mcs = new MeasureColumnSpec(section, measure);
			measures.add(mcs);
		}
	}
	
	/**
	 * A null series adds nothing. Series names with no matching caption are skipped, and the
	 * series order is kept.
	 */
	private static void addMeasuresFromSeries(ArrayList<XmlaMeasure> measures, ArrayList<XmlaMeasure> xmlaMeasures, ArrayList<String> series, boolean includeHidden)
	{
		
		int count = series == null ? 0 : series.size();
		for (int i = 0; i < count; i++)
		{
			String s = series.get(i);
			XmlaMeasure measure = getMeasure(xmlaMeasures, s);
			if (measure != null && (includeHidden || !measure.getIsHidden()))
			{
				measures.add(measure);
			}
		}
	}
	
	
	/**
	 * Builds an open/high/low/close chart spec. The measure order in the list is the contract:
	 * index 0 is open, 1 high, 2 low, 3 close.
	 */
	private static LabelsVisualizationDataSpec getXmlaFinancialChartSpec(
			ChartVisualizationSettings settings,  XmlaDataSpec xmlaDataSpec,
			XmlaDimensionElement row) {
		
		ArrayList<XmlaMeasure> measures = new ArrayList<XmlaMeasure>();
		
		FinancialSettings financeSettings = settings.getFinancial();
		if (financeSettings != null)
		{
			XmlaMeasure open = financeSettings.getFinancialOpenField() == null ? null : getMeasure(xmlaDataSpec.getMeasures(),financeSettings.getFinancialOpenField());
			XmlaMeasure high = financeSettings.getFinancialHighField() == null ? null : getMeasure(xmlaDataSpec.getMeasures(),financeSettings.getFinancialHighField());
			XmlaMeasure low = financeSettings.getFinancialLowField() == null ? null : getMeasure(xmlaDataSpec.getMeasures(),financeSettings.getFinancialLowField());
			XmlaMeasure close = financeSettings.getFinancialCloseField() == null ? null : getMeasure(xmlaDataSpec.getMeasures(),financeSettings.getFinancialCloseField());
			
			// All four fields must resolve. Otherwise none are added and the fallback below takes
			// the visible measures in spec order.
			if (open != null && high != null && low != null && close != null)
			{
				measures.add(open);
				measures.add(high);
				measures.add(low);
				measures.add(close);
			}
			
			
		}
		
		int visibleCount = getVisibleMeasureCount(measures);
		
		// If all four are found but all are hidden, the visible measures are appended after them,
		// and the hidden four still fill the sections.
		if (visibleCount == 0)
		{
			addAllVisibleMeasures(measures, xmlaDataSpec.getMeasures());
		}
		
		// With fewer than four measures there is nothing to chart, so null is returned.
		if (measures.size() < 4)
		{
			return null;
		}
		
		FinancialVisualizationDataSpec fvds = new FinancialVisualizationDataSpec();
		DimensionColumnSpec labelSection = new DimensionColumnSpec(VisualizationDataSpec.labelSection, row );
		fvds.getRows().add(labelSection);
		fvds.setOpen(singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.openSection, measures.get(0))));
		fvds.setHigh(singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.highSection, measures.get(1))));
		fvds.setLow(singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.lowSection, measures.get(2))));	
		fvds.setClose(singleMeasureList(new MeasureColumnSpec(VisualizationDataSpec.closeSection, measures.get(3))));	

		
		return fvds;
		
	}
	
	private static void addAllVisibleMeasures(ArrayList<XmlaMeasure> measures, ArrayList<XmlaMeasure> xmlaMeasures)
	{
		
		int count = xmlaMeasures.size();
		for (int i = 0; i < count; i++)
		{
			XmlaMeasure mes = xmlaMeasures.get(i);
			if (!mes.getIsHidden())
			{
				measures.add(mes);
			}
		}
		
	}
	
	private static void addAllHiddenMeasures(ArrayList<XmlaMeasure> measures, ArrayList<XmlaMeasure> xmlaMeasures)
	{
		
		int count = xmlaMeasures.size();
		for (int i = 0; i < count; i++)
		{
			XmlaMeasure mes = xmlaMeasures.get(i);
			if (mes.getIsHidden())
			{
				measures.add(mes);
			}
		}
		
	}
	
	private static int getVisibleMeasureCount(ArrayList<XmlaMeasure> xmlaMeasures)
	{
		int count = 0;
		
		for (int i = 0, il = xmlaMeasures.size(); i < il; i++)
		{
			XmlaMeasure mes = xmlaMeasures.get(i);
			if (!mes.getIsHidden())
			{
				count++;
			}
		}
		
		return count;
		
		
	}
	
	/**
	 * Matches on caption, exactly and case-sensitively. The first hit wins, and no match gives
	 * null.
	 */
	private static XmlaMeasure getMeasure(ArrayList<XmlaMeasure> xmlaMeasures, String name)
	{
		
		int count = xmlaMeasures.size();
		for (int i = 0; i < count; i++)
		{
			XmlaMeasure mes = xmlaMeasures.get(i);
			if (mes.getCaption().equals(name))
			{
				return mes;
			}
		}
		
		return null;
		
		
	}
	
	private static XmlaMeasure  getFirstVisibleMeasure(ArrayList<XmlaMeasure> xmlaMeasures)
	{
		int count = xmlaMeasures.size();
		for (int i = 0; i < count; i++)
		{
			XmlaMeasure mes = xmlaMeasures.get(i);
			if (!mes.getIsHidden())
			{
				return mes;
			}
		}
		
		return null;
		
		
	}
	
	/**
	 * Prefers the first visible non-numeric field. Otherwise it falls back to the first field,
	 * even if that one is hidden or numeric. An empty list gives null.
	 */
	private static Field getFirstNonNumericColumn(ArrayList<Field> fields)
	{
		int count = fields.size();
		Field ret = null;
		for (int i = 0; i < count; i++)
		{
			Field col = fields.get(i);
			if (!col.getIsHidden() && col.getFieldType()!= DashboardDataType.NUMBER)
			{
				ret = col;
				break;
			}
		}
		
		return ret == null && count != 0 ? fields.get(0) : ret;
	}
	
	/**
	 * Prefers a visible numeric field whose name differs from itemName. If the only ones are named
	 * itemName, the last of those is returned. With none, the result is null.
	 */
	private static Field getFirstNumericColumn(ArrayList<Field> fields, String itemName)
	{
		int count = fields.size();
		Field firstNumCol = null;
		Field ret = null;
		for (int i = 0; i < count; i++)
		{
			Field col = fields.get(i);
			if (!col.getIsHidden() && col.getFieldType() == DashboardDataType.NUMBER)
			{
				if (!col.getFieldName().equals(itemName))
				{
					firstNumCol = col;
					ret = firstNumCol;
					break;
				}
				
				firstNumCol = col;
			}
		}
		
		return ret == null ? firstNumCol : ret;
	}
	
	/**
	 * Exact, case-sensitive match on field name. The first hit wins.
	 */
	private static SummarizationDimensionField getDimensionField(ArrayList<SummarizationDimensionField> fields, 
			ArrayList<Field> colsForItem, String name)
	{
		int count = fields.size();
		
		for (int i =0; i < count; i++)
		{
			SummarizationDimensionField dim = fields.get(i);
			if (dim.getFieldName().equals(name))
			{
				return dim;
			}
		}
		
		return null;
		
	}
	
	/**
	 * Matches a name that ends with a space plus the field name, or equals the label. For example,
	 * "Sum of Sales" matches field "Sales".
	 */
	private static SummarizationValueField getValueField(ArrayList<SummarizationValueField> fields, 
			ArrayList<Field> colsForItem, String name)
	{
		int count = fields.size();
		
		for (int i =0; i < count; i++)
		{
			SummarizationValueField value = fields.get(i);
			if (  NativeStringUtility.endsWith(name, " " + value.getFieldName()) || name.equals(value.getFieldLabel()))
			{
				return value;
			}
		}
		
		return null;
		
	}
	
	/**
	 * Returns the first visible column whose lower-cased name starts or ends with "url". Hidden
	 * columns are never returned.
	 */
	private static Field getUrlColumn(ArrayList<Field> fields)
	{
		int count = fields.size();
		int visibleCount = 0;
		Field lastVisible = null;
		
		for (int i = 0; i < count; i++)
		{
			Field col = fields.get(i);
			if (!col.getIsHidden())
			{
				String lcName = StringHelper.toLowerCaseInvariant(col.getFieldName());
				if (NativeStringUtility.startsWith(lcName, "url") || NativeStringUtility.endsWith(lcName, "url"))
				{
					return col;
				}
				visibleCount++;
				lastVisible = col;
			}
		}
		
		// Without a url-named column, fall back to the only visible column if there is exactly one
		return visibleCount == 1 ? lastVisible : null;
	}
	
	private static void addSummarizationFields(String section, ArrayList<Field> columnsForItem, ArrayList<DimensionColumnSpec> dimensions, ArrayList<SummarizationDimensionField> fields )
	{
		int count = fields.size();
		
		for (int i = 0; i < count; i++)
		{
			SummarizationDimensionField field = fields.get(i);
			Field col = getField(columnsForItem, field.getFieldName());
			dimensions.add(new DimensionColumnSpec( section, col,  field ));
		}
		
	}
	
	private static void addSummarizationValues(String section, ArrayList<Field> columnsForItem, ArrayList<MeasureColumnSpec> dimensions, ArrayList<SummarizationValueField> fields )
	{
		int count = fields.size();
		
		for (int i = 0; i < count; i++)
		{
			SummarizationValueField field = fields.get(i);
			Field col = getField(columnsForItem, field.getFieldName());
			
			dimensions.add(new MeasureColumnSpec( section, col,  field ));
		}
		
	}
	
	private static void addXmlaDimensionElements(String section, ArrayList<DimensionColumnSpec> dimensions, ArrayList<XmlaDimensionElement> elems)
	{
		int count = elems.size();
		
		for (int i = 0; i < count; i++)
		{
			XmlaDimensionElement field = elems.get(i);
			// Migration runs before the spec is built, so the spec sees the converted members.
			migrateDrillDownElements(field);
			dimensions.add(new DimensionColumnSpec( section, field));
		}
		
	}
	
	/**
	 * Converts string drill-down elements into members. Elements must be strings, or the cast
	 * fails. New members are appended after any already present, and the element list is not
	 * cleared.
	 */
	private static void migrateDrillDownElements(XmlaDimensionElement elem)
	{
		if (elem.getDrillDownElements() == null || elem.getDrillDownElements().size() == 0)
			return;
		
		if (elem.getDrillDownMembers() == null)
		{
			elem.setDrillDownMembers(new ArrayList<XmlaMember>());
		}
		
		ArrayList<XmlaMember> members = elem.getDrillDownMembers();
		
		int count = elem.getDrillDownElements().size();
		
		for (int i = 0; i < count; i++)
		{
			String str = (String) elem.getDrillDownElements().get(i);
			XmlaMember mem = new XmlaMember();
			mem.setUniqueName(str);
			mem.setCaption(getCaptionFromUniqueName(str));
			members.add(mem);
		}
		
		elem.setDrillDownMembers(members);
	}
	
	/**
	 * Turns an XMLA unique name into a display caption. Names starting with "Ancestor" always
	 * become "..". Otherwise the caption comes from the key after ".&", or from the last
	 * dot-separated segment, trimmed by one leading character and at the end. When ".&" splits
	 * into anything but two parts, the name is returned unchanged.
	 */
	private static String getCaptionFromUniqueName(String name)
	{
		if (NativeStringUtility.startsWith(name,"Ancestor"))
		{
			return "..";
		}
		else
		{
		
			if (NativeStringUtility.contains(name,".&"))
			{
				String[] strs = NativeStringUtility.split(name, ".&");
				if (strs.length == 2)
				{
					String str = strs[1];
					name = NativeStringUtility.substring(str,1, str.length() - 2);
				}
			}
			else
			{
				String[] strs = NativeStringUtility.split(name,".");
				if (strs.length > 0)
				{
					String str = strs[strs.length - 1];
					name = NativeStringUtility.substring(str,1, str.length() - 2);
				}
			}
			
			
		}
		
		return name;
		
	}
	
	private static void addXmlaMeasures(String section, ArrayList<MeasureColumnSpec> measures, ArrayList<XmlaMeasure> fields)
	{
		int count = fields.size();
		
		for (int i = 0; i < count; i++)
		{
			XmlaMeasure field = fields.get(i);
			MeasureColumnSpec mcs = new MeasureColumnSpec(section,field);
			measures.add(mcs);
		}
		
	}
	
	/**
	 * Only filters of the same kind are compared. A tabular filter is never matched with an XMLA
	 * one, and a filter with a null item matches nothing.
	 */
	private static boolean globalFiltersHaveSameDataSourceItem(GlobalFilter filter1, GlobalFilter filter2)
    {
		BaseDataSourceItem dsItem1 = null;
		BaseDataSourceItem dsItem2 = null;
		
		if (filter1 instanceof TabularGlobalFilter && filter2 instanceof TabularGlobalFilter)
			{
				dsItem1 = ((TabularGlobalFilter)filter1).getDataSpec().getDataSourceItem();
				dsItem2 = ((TabularGlobalFilter)filter2).getDataSpec().getDataSourceItem();
			}
		else
			if (filter1 instanceof XmlaGlobalFilter && filter2 instanceof XmlaGlobalFilter)
				{
					dsItem1 = ((XmlaGlobalFilter)filter1).getDataSourceItem();
					dsItem2 = ((XmlaGlobalFilter)filter2).getDataSourceItem();
				}
		
		if (dsItem1 != null && dsItem2 != null)
		{
			String ident1 = getUniqueDataSourceItemIdentifier(dsItem1);
			String ident2 = getUniqueDataSourceItemIdentifier(dsItem2);
			
			return ident1.equals(ident2);
		}
		
		return false;
    }
	
	public static String  getUniqueDataSourceIdentifier (BaseDataSource dataSource)
    {
		// For example: "provider=" + provider + "&properties=&k1=v1&k2=v2".
		String ret= "provider=" + dataSource.getProvider();
        ret += "&properties=" + getUniqueIdentifierForDictionary(dataSource.getProperties());
        return ret;
    }
	
	/**
	 * Identifier used to match credentials. A missing anonymous flag and a false one produce the
	 * same result.
	 */
	public static  String getUniqueDataSourceIdentifierForCredentials (BaseDataSource dataSource)
    {
		
		// Works on a clone, so the removals below leave the caller's data source untouched.
		BaseDataSource ds = (BaseDataSource)((IDashboardModelObject)dataSource).clone();
		
		
		
		// The aggregation-mode keys are dropped, so they play no part in the credentials
		// identifier.
		ds.getProperties().removeKey(ProviderKeys.serverAggregationModeDefaultValue);
		ds.getProperties().removeKey(ProviderKeys.serverAggregationModeReadOnly);
		
		if (ds. getProperties().containsKey(EngineConstants.useAnonymousAuthentication) && 
				!ds.getProperties().getBoolValue(EngineConstants.useAnonymousAuthentication))
		{
			// A false anonymous-authentication flag is left out of the identifier
			ds.getProperties().removeKey(EngineConstants.useAnonymousAuthentication);
		}
		
		return getUniqueDataSourceIdentifier(ds);

    }
	
	public static String  getUniqueDataSourceItemIdentifier(BaseDataSourceItem item)
    {
        return getUniqueDataSourceItemIdentifier(item, false);

    }
     
  
    /**
     * Builds a string key for a data source item. Two items with the same id, data source,
     * properties, parameters and resource item give the same key. A null item or null id gives "".
     */
    public static String  getUniqueDataSourceItemIdentifier(BaseDataSourceItem item, boolean ignoreParametersForCache)
    {
    	String ret = "";
    	if (item != null && item.getId() != null)
        {
            
    		// Items of the "__LOCAL" data source leave the id out, so their key depends only on
    		// the remaining parts.
    		if (!"__LOCAL".equals(item.getDataSourceId()))
    		{
    			ret += "id=";
            	ret += item.getId();
    		}
            
            if (item.getDataSourceId() != null)            
            {
                ret += "&dsId=";
                ret += item.getDataSourceId();
            }
            ret += "&properties=";
            ret += getUniqueIdentifierForDictionary(item.getProperties()); 
            
            // When ignoreParametersForCache is set, parameter values are left out, so items that
            // differ only in parameters share a key.
            if (!ignoreParametersForCache)
            {
                ret += "&parameters=";
                ret += getUniqueIdentifierForDictionary(item.getParameters());
            }
            
            if (item.getResourceItem() != null)
            {
                 ret += "&resourceItem=";
                 // The nested resource item always goes through the one-argument overload, so its
                 // parameters are included even when ignoreParametersForCache is set.
                 ret += getUniqueDataSourceItemIdentifier(item.getResourceItem());
            }
            
        }
        
        
        return ret;
    }
    
    
    
    /////////////////////Asset Visualization
    
    public static int  getIndexForColumnName(IDataTableResult dataTableResult, String columnName)
    {
        int index = -1;
        
        if (dataTableResult != null && dataTableResult.getTable() != null)
        {
            ArrayList<TableColumn> cols = dataTableResult.getTable().getColumns();
            
            int count = cols.size();
            for (int i = 0; i < count; i++)
            {
                TableColumn col = cols.get(i);
                if (col.getName() != null && col.getName().equals(columnName))
                {
                    return i;
                }
            }
            
            
        }
        
        return index;

    }
    
    /**
     * Builds a one-widget dashboard that loads the URL found in the first row of the result.
     * Returns null when there is no table, no rows, no usable column, or the value is empty.
     */
    public static DashboardModel  getDashboardForAssetVisualization(IDataTableResult dataTableResult, Widget widget)
    {
        String urlCol = null;
        
        if (dataTableResult != null && dataTableResult.getTable() != null)
        {
            if (widget.getVisualizationDataSpec() instanceof AssetVisualizationDataSpec)
            {
            	TabularColumnSpec spec = ((AssetVisualizationDataSpec)widget.getVisualizationDataSpec()).getUrlColumn();
                
                urlCol = spec == null ? null : spec.getFieldName();
                
                // An asset data spec without a URL column returns null here, without trying the
                // name-based search below.
                if (urlCol == null)
                {
                	return null;
                }
            }
            else
            {
            	// Any other data spec requires asset visualization settings. A different settings
            	// type fails this cast.
            	AssetVisualizationSettings settings = (AssetVisualizationSettings)widget.getVisualizationSettings();
            	urlCol = settings.getUrlColumn();
            	
            }
             
            int index = urlCol == null ? -1 : getIndexForColumnName(dataTableResult, urlCol);
            
            // A configured column that is absent from the table falls back to name-based
            // detection.
            if (index == -1)
            {
                index = getUrlColumnIndex(dataTableResult);
            }
            
            if (index != -1 && dataTableResult.getTable().getRowCount() > 0)
            {
                // Only the first row is read, and the formatted value is used.
                String url = dataTableResult.getTable().getFormattedValue(0, index);
                
                if (url != null && !url.equals(""))
                {
                	DataSource dataSource = new DataSource();
                    dataSource.setId(widget.getId());
                    dataSource.setProvider("WEBSERVICE");
                    dataSource.getProperties().setObjectValue("Url", url);
                    // The generated data source always uses anonymous authentication. The item and
                    // widget reuse the widget's id, which ties the three together.
                    dataSource.getProperties().setBoolValue(EngineConstants.useAnonymousAuthentication, true);
                    
                    DataSourceItem dataItem = new DataSourceItem();
                    dataItem.setDataSourceId(dataSource.getId());
                    dataItem.getProperties().setObjectValue("Url", url);
                    
                    Widget urlWidget = new Widget();
                    urlWidget.setId(widget.getId());
                    urlWidget.setDataSpec(new ResourceDataSpec());
                    urlWidget.getDataSpec().setDataSourceItem(dataItem);
                    
                    DashboardModel cd = new DashboardModel();
                    cd.getDataSources().add(dataSource);
                    cd.getWidgets().add(urlWidget);
                    
                    return cd;
                }
            }
        }
        
        return null;

    }
    
    /**
     * Returns an index only when exactly one column name starts or ends with "url", ignoring case.
     * For example, "Url" and "imageUrl" together give -1.
     */
    public static int  getUrlColumnIndex(IDataTableResult dataTableResult)
    {
        int index = -1;
        int colsWithUrl = 0;
        
        ArrayList<TableColumn> cols = dataTableResult.getTable().getColumns();
        
        int count = cols.size();
        for (int i = 0; i < count; i++)
        {
            TableColumn col = cols.get(i);
            String lcName = StringHelper.toLowerCaseInvariant(col.getName());
            if (NativeStringUtility.startsWith(lcName,"url") || NativeStringUtility.endsWith(lcName,"url"))
            {
                index = i;
                colsWithUrl += 1;
                
            }
        }
        
        return colsWithUrl == 1 ? index : -1;

    }
    
    
    /**
     * Keys are sorted first, so insertion order does not change the result. Null values are
     * skipped. Every entry is prefixed with "&", so {b:2, a:1} gives "&a=1&b=2" and an empty or
     * null dictionary gives "".
     */
    public static String getUniqueIdentifierForDictionary (NativeTypedDictionary dic)
    {
    	
    	if (dic == null)
    	{
    		return "";
    	}
    	
        StringBuilder ret = new StringBuilder();
        ArrayList<String> keys = dic.getAllKeys();
        
        NativeDataLayerUtility.sortStringList(keys);
        
        for (String s : keys)
        {
            Object param = dic.getObjectValue(s);
            if (param != null)
            {
                ret.append("&");
                ret.append(s);
                ret.append("=");
                ret.append(getUniqueIdentifierForObject(param));
                
            }
        }
        
        return NativeDataLayerUtility.getStringFromBuilder(ret);
    }

    /**
     * Recursive form used inside dictionary and JSON keys. Lists become comma-joined items, so [1,
     * 2] gives "1,2". Dictionaries and JSON maps are expanded. Anything else uses toString().
     */
    private static String getUniqueIdentifierForObject(Object param)
    {
    	if (param == null)
    	{
    		return "";
    	}
    	
        if (param instanceof ArrayList<?>)
        {
            StringBuilder ret = new StringBuilder();
            ArrayList<?> params = (ArrayList<?>)param;
            for (int i =0; i < params.size(); i++)
            {
                
                ret.append(getUniqueIdentifierForObject(params.get(i)));
                if (i < params.size() - 1)
                {
                    ret.append(",");
                }
                
            }
            return NativeDataLayerUtility.getStringFromBuilder(ret);

        }
        else if (param instanceof NativeTypedDictionary)
        {
            return getUniqueIdentifierForDictionary((NativeTypedDictionary)param);
        }
        else if (NativeDataLayerUtility.isJsonObject(param))
        {
        	HashMap json = (HashMap)param;
        	return getUniqueIdentifierForJsonObject(JsonUtility.getCPJSONObject(json));
        }
        else
        {
            return param.toString();
        }
    }
    
    public static String getUniqueIdentifierForNativeJson(HashMap jsonTree)
    {
    	if (jsonTree == null)
    	{
    		return "";
    	}
    	return getUniqueIdentifierForJsonObject(JsonUtility.getCPJSONObject(jsonTree));
    }


    /**
     * Same idea as the dictionary form, but entries are joined rather than prefixed. For example
     * {"b":1,"a":2} gives "a=2&b=1".
     */
    public static String getUniqueIdentifierForJsonObject(CPJSONObject obj)
    {
    	 String ret = "";
    	 
    	 if (obj == null)
    	 {
    		 return "";
    	 }
    	 
    	 
    	 ArrayList sortedKeys = NativeSortUtility.sortListAlpha( new CPObjectSortConverter( new StringForObjectBlock()
			{
		
				@Override
				public String invoke(Object o) {
					return (String) o;
				}
			
			}, null, null) , obj.getKeys(), true );
         
    	 
    		
    	 
    	 int count = sortedKeys.size();
    	 
    	 for (int i =0; i < count; i++)
    	 {
    		String key = (String) sortedKeys.get(i);
            Object o = obj.resolveObjectForKey(key);
            
            if (o != null)
            {
                
                // The separator depends on the position in the sorted key list, not on whether an
                // earlier entry was written.
                if (i > 0)
                {
                    ret += "&";
                }
                
                ret += key;
                ret += "=";
                ret += getUniqueIdentifierForObject(o);
                
            }
            
            
    	 }
    	 
    	 return ret;
    }
    
}
