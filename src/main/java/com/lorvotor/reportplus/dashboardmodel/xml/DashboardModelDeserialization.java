/*
 * Turns a DOM tree that describes a dashboard into the in-memory dashboard model, with one static
 * reader per model type. Each reader takes a node and an opaque context object, and passes that
 * object unchanged to every NativeXmlUtility lookup and to every nested reader. Only three readers
 * are public: one for a whole dashboard, one for a single published widget with its data source,
 * and one for a standalone data source. The private readers are called from these and from each
 * other, so the recursion follows the XML nesting. Abstract model types are resolved by reading
 * the node's xsi:type name and calling the matching concrete reader; a name that is not listed
 * throws a RuntimeException. Scalar children go through NativeXmlUtility and
 * DashboardEnumDeserialization, repeated children are appended to lists the model objects already
 * hold, and name/value bags go through readObjectInDictionary.
 */
package com.lorvotor.reportplus.dashboardmodel.xml;

import com.lorvotor.reportplus.dashboardmodel.Action;
import com.lorvotor.reportplus.dashboardmodel.ActionParameter;
import com.lorvotor.reportplus.dashboardmodel.ActionsModel;
import com.lorvotor.reportplus.dashboardmodel.AdHocExpandedElement;
import com.lorvotor.reportplus.dashboardmodel.AdHocHierarchyGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.AdHocHierarchyGlobalFilterField;
import com.lorvotor.reportplus.dashboardmodel.AdditionalTable;
import com.lorvotor.reportplus.dashboardmodel.AmazonMLDataProcessingTask;
import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.AzureMLDataProcessingTask;
import com.lorvotor.reportplus.dashboardmodel.BandBase;
import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.BigQueryMLDataProcessingTask;
import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.BindingSource;
import com.lorvotor.reportplus.dashboardmodel.BindingTarget;
import com.lorvotor.reportplus.dashboardmodel.Bound;
import com.lorvotor.reportplus.dashboardmodel.BubbleVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.CategoryVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.ChoroplethMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ChoroplethMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.CompositeChartVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.CompositeDataSource;
import com.lorvotor.reportplus.dashboardmodel.CompositeDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingBand;
import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardModel;
import com.lorvotor.reportplus.dashboardmodel.DashboardRectangle;
import com.lorvotor.reportplus.dashboardmodel.DataBasedGlobalFilterBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.DataProcessingInputField;
import com.lorvotor.reportplus.dashboardmodel.DIYVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DataProcessingOutputField;
import com.lorvotor.reportplus.dashboardmodel.DataProcessingTask;
import com.lorvotor.reportplus.dashboardmodel.DataSetItem;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceBasedGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.DataSpecBindings;
import com.lorvotor.reportplus.dashboardmodel.DateFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilterBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.DateRange;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFieldSettings;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.DimensionColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.EntitiesQuery;
import com.lorvotor.reportplus.dashboardmodel.EntitiesQueryField;
import com.lorvotor.reportplus.dashboardmodel.ExcelRange;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.FieldBindingSource;
import com.lorvotor.reportplus.dashboardmodel.FieldSettings;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.FinancialSettings;
import java.util.ArrayList;
import com.lorvotor.reportplus.dashboardmodel.FinancialVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ForecastingTransformation;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.GaugeBand;
import com.lorvotor.reportplus.dashboardmodel.GaugeVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.GeoMapBaseVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilterSelectedItem;
import com.lorvotor.reportplus.dashboardmodel.GlobalVariable;
import com.lorvotor.reportplus.dashboardmodel.GlobalVariableBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationStyle;
import com.lorvotor.reportplus.dashboardmodel.HeatMapLayersSettings;
import com.lorvotor.reportplus.dashboardmodel.HeatMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.HierarchicalGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.HierarchyVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationColumnStyle;
import com.lorvotor.reportplus.dashboardmodel.IndicatorBaseVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.IndicatorTargetVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.IndicatorTargetVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.IndicatorVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.IndicatorVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.JoinCondition;
import com.lorvotor.reportplus.dashboardmodel.LabelsVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.LinearGaugeVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.LinearRegressionTransformation;
import com.lorvotor.reportplus.dashboardmodel.MLPostTransformation;
import com.lorvotor.reportplus.dashboardmodel.MapBaseVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.MapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.NumberFilter;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.OutliersTransformation;
import com.lorvotor.reportplus.dashboardmodel.ParameterBasedHierarchyGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.ParameterBindingSource;
import com.lorvotor.reportplus.dashboardmodel.ParameterMapping;
import com.lorvotor.reportplus.dashboardmodel.ParentChildHierarchyGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.PivotVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.PivotVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.PostTransformation;
import com.lorvotor.reportplus.dashboardmodel.PublicWidget;
import com.lorvotor.reportplus.dashboardmodel.QuickFilter;
import com.lorvotor.reportplus.dashboardmodel.ResourceDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ScatterMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ScatterMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.ScatterVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ScriptVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.ServiceAdditionalTable;
import com.lorvotor.reportplus.dashboardmodel.SingleGaugeVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SingleRowVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.SingleValueCategoryVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SingleValueLabelsVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SingleValueVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SparklineVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SparklineVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.dashboardmodel.SummarizationBaseField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDateField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationRegularField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.TextBoxDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TextBoxVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.TimeFilter;
import com.lorvotor.reportplus.dashboardmodel.TimeSeriesTransformation;
import com.lorvotor.reportplus.dashboardmodel.TimeSeriesVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TreeMapBound;
import com.lorvotor.reportplus.dashboardmodel.TreeMapVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TreeMapVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.UrlBinding;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDateFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimension;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaFilterRule;
import com.lorvotor.reportplus.dashboardmodel.XmlaGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.dashboardmodel.XmlaMember;
import com.lorvotor.reportplus.dashboardmodel.XmlaNumberFilterRule;
import com.lorvotor.reportplus.dashboardmodel.XmlaRegularFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaSet;
import com.lorvotor.reportplus.dashboardmodel.XmlaStringFilterRule;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;

/**
 * Declares no fields, and every method is static and works only on its arguments, so nothing in
 * this class carries over from one call to the next or from one document to another.
 */
public class DashboardModelDeserialization {

	/**
	 * Reads one action parameter from its Namespace, Name, Type and Value children. Type is turned
	 * into an enum by DashboardEnumDeserialization, while the other three stay as text, and each
	 * child is looked up by name relative to the given node.
	 */
	private static ActionParameter readActionParameterType(Node parent, Object nsmgr)
	{
		// A null node gives a null result instead of an exception, so a caller can pass the result
		// of selectSingleNode straight in, and an absent optional element leaves the matching
		// property null; every reader below that returns a model object follows this rule.
		if (parent == null) {
			return null;
		}
		ActionParameter item = new ActionParameter();
		item.setNamespace(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, nsmgr, "Namespace", null)));
		item.setName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, nsmgr, "Name", null)));
		item.setType(DashboardEnumDeserialization.readActionParameterSourceType(NativeXmlUtility.evaluateXPath(parent, nsmgr, "Type", null)));
		item.setValue(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, nsmgr, "Value", null)));
		return item;
	}

	/**
	 * Reads the trigger enum and then the actions in document order. The actions are appended to
	 * the list returned by getActions, so ActionsModel must create that list itself, and a model
	 * with no Actions container keeps it empty.
	 */
	private static ActionsModel readActionsModelType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		ActionsModel item = new ActionsModel();
		item.setTrigger(DashboardEnumDeserialization.readActionTriggerType(NativeXmlUtility.evaluateXPath(parent, nsmgr, "Trigger", null)));
		
		// getLength is called on the result without a null test, so this code relies on
		// selectNodeList returning a list even when nothing matches.
		NodeList nodeList = NativeXmlUtility.selectNodeList(parent, nsmgr, "Actions", "Action");
		int length = nodeList.getLength();
		for (int i = 0; i < length; i++) {
			Node node = nodeList.item(i);
			// Each item index stays below the captured length, so under the DOM NodeList contract
			// the node passed on is never null and every entry appended is a real Action.
			item.getActions().add(readActionType(node, nsmgr));
		}

		return item;
	}

	/**
	 * Reads an action's target type enum, its title and its URL, then its parameters from the
	 * Parameter items inside Parameters, keeping their document order.
	 */
	private static Action readActionType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		Action item = new Action();
		item.setType(DashboardEnumDeserialization.readActionTargetType(NativeXmlUtility.evaluateXPath(parent, nsmgr, "Type", null)));
		item.setTitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, nsmgr, "Title", null)));
		item.setUrl(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, nsmgr, "Url", null)));
		
		// The container name and the item name are passed separately: Parameters is the wrapper
		// element and Parameter the repeated child. Most lists in this file follow this pattern.
		NodeList nodeList = NativeXmlUtility.selectNodeList(parent, nsmgr, "Parameters", "Parameter");
		int length = nodeList.getLength();
		for (int i = 0; i < length; i++) {
			Node node = nodeList.item(i);
			item.getParameters().add(readActionParameterType(node, nsmgr));
		}

		return item;
	}

	/**
	 * Reads a joined table: its alias, a data spec whose concrete type is chosen from xsi:type by
	 * readDataSpecType, and its join conditions, each a left and right field name.
	 */
	private static AdditionalTable readAdditionalTableType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		AdditionalTable item = new AdditionalTable();
		item.setAlias(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, nsmgr, "Alias", null)));
		item.setDataSpec(readDataSpecType(NativeXmlUtility.selectSingleNode(parent, nsmgr, "DataSpec"), nsmgr));
		// A null item name marks a list with no wrapper element: the JoinCondition elements are
		// selected by their own name, so several conditions can sit side by side under the table
		// node.
		NodeList nodeList = NativeXmlUtility.selectNodeList(parent, nsmgr, "JoinCondition", null);
		int length = nodeList.getLength();
		for (int i = 0; i < length; i++) {
			Node node = nodeList.item(i);
			item.getJoinConditions().add(readJoinConditionType(node, nsmgr));
		}

		return item;
	}

	/**
	 * Reads an expanded element as just its Path string list. readArrayOfString gives an empty
	 * list for a missing Path, so an element built here never holds a null path.
	 */
	private static AdHocExpandedElement readAdHocExpandedElementType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		AdHocExpandedElement item = new AdHocExpandedElement();
		item.setPath(readArrayOfString(NativeXmlUtility.selectSingleNode(parent, nsmgr, "Path"), nsmgr));

		return item;
	}

	/**
	 * Reads one level of an ad hoc hierarchy filter: the selected field name and any additional
	 * field names. The additional names again become an empty list, not null, when their element
	 * is absent.
	 */
	private static AdHocHierarchyGlobalFilterField readAdHocHierarchyGlobalFilterFieldType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		AdHocHierarchyGlobalFilterField item = new AdHocHierarchyGlobalFilterField();
		item.setSelectedFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, nsmgr, "SelectedFieldName", null)));
		item.setAdditionalFields(readArrayOfString(NativeXmlUtility.selectSingleNode(parent, nsmgr, "AdditionalFields"), nsmgr));

		return item;
	}

	/**
	 * Reads an ad hoc hierarchy global filter. The opening block, from Id through the SelectedItem
	 * loop, is the same sequence the other data-based filter readers use; it is followed by a
	 * tabular data spec, the selected field name and the list of hierarchy fields.
	 */
	private static AdHocHierarchyGlobalFilter readAdHocHierarchyGlobalFilterType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		AdHocHierarchyGlobalFilter item = new AdHocHierarchyGlobalFilter();
		item.setId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, nsmgr, "Id", null)));
		item.setTitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, nsmgr, "Title", null)));
		item.setIsDynamic(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, nsmgr, "IsDynamic", null)));
		item.setAllowMultipleSelection(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, nsmgr, "AllowMultipleSelection", null)));
		item.setAllowEmptySelection(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, nsmgr, "AllowEmptySelection", null)));
		// SortByLabel is read with true as its default, so a filter saved without it sorts by
		// label. IsDynamic and the two selection flags use the one-argument readBool and get
		// whatever that overload yields for a missing value.
		item.setSortByLabel(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, nsmgr, "SortByLabel", null), true));
		
		// SelectedItem has no wrapper, so each SelectedItem element becomes one
		// GlobalFilterSelectedItem, in document order.
		NodeList nodeList = NativeXmlUtility.selectNodeList(parent, nsmgr, "SelectedItem", null);
		int length = nodeList.getLength();
		for (int i = 0; i < length; i++) {
			Node node = nodeList.item(i);
			item.getSelectedItems().add(readGlobalFilterSelectedItemType(node, nsmgr));
		}
		// The DataSpec child is read straight as a TabularDataSpec, bypassing the xsi:type switch
		// in readDataSpecType, so its type attribute is neither needed nor checked here.
		item.setDataSpec(readTabularDataSpecType(NativeXmlUtility.selectSingleNode(parent, nsmgr, "DataSpec"), nsmgr));
		item.setSelectedFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, nsmgr, "SelectedFieldName", null)));
		// Hierarchy levels are HierarchyField items under HierarchyFields; their order in the
		// document becomes the order of getHierarchyFields.
		NodeList nodeList2 = NativeXmlUtility.selectNodeList(parent, nsmgr, "HierarchyFields", "HierarchyField");
		int length2 = nodeList2.getLength();
		for (int i = 0; i < length2; i++) {
			Node node = nodeList2.item(i);
			item.getHierarchyFields().add(readAdHocHierarchyGlobalFilterFieldType(node, nsmgr));
		}

		return item;
	}

	/**
	 * Reads a machine-learning data-processing task: input field mappings, output field
	 * definitions, a free-form parameter bag, and then the service URL and key. The three lists
	 * fill collections that the task object already holds.
	 */
	private static AmazonMLDataProcessingTask readAmazonMLDataProcessingTaskType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		AmazonMLDataProcessingTask item = new AmazonMLDataProcessingTask();
		// The input and output lists both use Field as their item name and are told apart only by
		// their wrappers, InputFields and OutputFields.
		NodeList nodeList = NativeXmlUtility.selectNodeList(parent, nsmgr, "InputFields", "Field");
		int length = nodeList.getLength();
		for (int i = 0; i < length; i++) {
			Node node = nodeList.item(i);
			item.getInputFields().add(readDataProcessingInputFieldType(node, nsmgr));
		}
		NodeList nodeList2 = NativeXmlUtility.selectNodeList(parent, nsmgr, "OutputFields", "Field");
		int length2 = nodeList2.getLength();
		for (int i = 0; i < length2; i++) {
			Node node = nodeList2.item(i);
			item.getOutputFields().add(readDataProcessingOutputFieldType(node, nsmgr));
		}
		NodeList nodeList3 = NativeXmlUtility.selectNodeList(parent, nsmgr, "Parameters", "Parameter");
		int length3 = nodeList3.getLength();
		for (int i = 0; i < length3; i++) {
			Node node = nodeList3.item(i);
			// The parameter name is the text of the Name child. The value is kept as a node so
			// that readObjectInDictionary can use its xsi:type to choose the stored type.
			String paramName = NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsmgr, "Name", null));
			Node paramValue = NativeXmlUtility.selectSingleNode(node, nsmgr, "Value");
			// A parameter that lacks either its Name or its Value element is skipped without
			// error, instead of being stored under a null key or with a null value.
			if (paramName != null && paramValue != null) {
				readObjectInDictionary(item.getParameters(), paramName, paramValue, nsmgr);
			}
		}
		// Url and Key are independent text lookups on the task node, so reading them after the
		// lists changes nothing about their values.
		item.setUrl(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, nsmgr, "Url", null)));
		item.setKey(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, nsmgr, "Key", null)));

		return item;
	}

	/**
	 * Reads an asset data spec, which holds only the URL column as a TabularColumnSpec; a missing
	 * UrlColumn leaves it null.
	 */
	private static AssetVisualizationDataSpec readAssetVisualizationDataSpecType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		AssetVisualizationDataSpec item = new AssetVisualizationDataSpec();
		item.setUrlColumn(readTabularColumnSpecType(NativeXmlUtility.selectSingleNode(parent, nsmgr, "UrlColumn"), nsmgr));

		return item;
	}

	/**
	 * Reads asset settings. UrlColumn here is a plain string, unlike the TabularColumnSpec of the
	 * same name in the asset data spec.
	 */
	private static AssetVisualizationSettings readAssetVisualizationSettingsType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		AssetVisualizationSettings item = new AssetVisualizationSettings();
		item.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, nsmgr, "VisualizationType", null)));
		// ContentMode is converted by DashboardEnumDeserialization, so any mapping of unknown text
		// happens there and not here.
		item.setContentMode(DashboardEnumDeserialization.readContentModeType(NativeXmlUtility.evaluateXPath(parent, nsmgr, "ContentMode", null)));
		item.setZoomEnabled(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, nsmgr, "ZoomEnabled", null)));
		item.setUrlColumn(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, nsmgr, "UrlColumn", null)));

		return item;
	}

	/**
	 * Reads a second ML task kind. It has the same input, output and parameter sections as the
	 * previous one, followed by Url, MetadataUrl, Key and the input and output attribute names.
	 */
	private static AzureMLDataProcessingTask readAzureMLDataProcessingTaskType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		AzureMLDataProcessingTask item = new AzureMLDataProcessingTask();
		NodeList nodeList = NativeXmlUtility.selectNodeList(parent, nsmgr, "InputFields", "Field");
		int length = nodeList.getLength();
		for (int i = 0; i < length; i++) {
			Node node = nodeList.item(i);
			item.getInputFields().add(readDataProcessingInputFieldType(node, nsmgr));
		}
		NodeList nodeList2 = NativeXmlUtility.selectNodeList(parent, nsmgr, "OutputFields", "Field");
		int length2 = nodeList2.getLength();
		for (int i = 0; i < length2; i++) {
			Node node = nodeList2.item(i);
			item.getOutputFields().add(readDataProcessingOutputFieldType(node, nsmgr));
		}
		// The parameter loop fills the task's typed dictionary one entry at a time; an entry
		// lacking a Name or a Value is dropped.
		NodeList nodeList3 = NativeXmlUtility.selectNodeList(parent, nsmgr, "Parameters", "Parameter");
		int length3 = nodeList3.getLength();
		for (int i = 0; i < length3; i++) {
			Node node = nodeList3.item(i);
			String paramName = NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsmgr, "Name", null));
			Node paramValue = NativeXmlUtility.selectSingleNode(node, nsmgr, "Value");
			if (paramName != null && paramValue != null) {
				readObjectInDictionary(item.getParameters(), paramName, paramValue, nsmgr);
			}
		}
		item.setUrl(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, nsmgr, "Url", null)));
		item.setMetadataUrl(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, nsmgr, "MetadataUrl", null)));
		item.setKey(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, nsmgr, "Key", null)));
		item.setInputAttributeName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, nsmgr, "InputAttributeName", null)));
		item.setOutputAttributeName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, nsmgr, "OutputAttributeName", null)));

		return item;
	}

	/**
	 * Picks the concrete band reader, conditional formatting or gauge, from the node's xsi:type
	 * name.
	 */
	private static BandBase readBandBaseType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		// The type name comes from the xsi:type attribute through getXsiType. equals is called on
		// it directly, so the node is expected to carry that attribute.
		String type = NativeXmlUtility.getXsiType(parent, nsmgr);
		if (type.equals("ConditionalFormattingBandType")) {
			return readConditionalFormattingBandType(parent, nsmgr);
		}
		if (type.equals("GaugeBandType")) {
			return readGaugeBandType(parent, nsmgr);
		}
		// Any type name other than the two above ends here, so a new band subclass needs its own
		// branch before this throw.
		throw new RuntimeException("Invalid element type: " + type);
	}

	/**
	 * Resolves a column spec to its dimension, measure or tabular form by its xsi:type name, and
	 * throws for any other name.
	 */
	private static BaseColumnSpec readBaseColumnSpecType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		String type = NativeXmlUtility.getXsiType(parent, nsmgr);
		if (type.equals("DimensionColumnSpecType")) {
			return readDimensionColumnSpecType(parent, nsmgr);
		}
		if (type.equals("MeasureColumnSpecType")) {
			return readMeasureColumnSpecType(parent, nsmgr);
		}
		if (type.equals("TabularColumnSpecType")) {
			return readTabularColumnSpecType(parent, nsmgr);
		}
		throw new RuntimeException("Invalid element type: " + type);
	}

	/**
	 * Resolves a data source item to its composite or plain form. Both concrete readers call back
	 * into this method for their ResourceItem, so items can nest as deep as the XML does.
	 */
	private static BaseDataSourceItem readBaseDataSourceItemType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		String type = NativeXmlUtility.getXsiType(parent, nsmgr);
		if (type.equals("CompositeDataSourceItemType")) {
			return readCompositeDataSourceItemType(parent, nsmgr);
		}
		if (type.equals("DataSourceItemType")) {
			return readDataSourceItemType(parent, nsmgr);
		}
		throw new RuntimeException("Invalid element type: " + type);
	}

	/**
	 * Public so that code outside this class can read a standalone data source. Inside the class,
	 * readDashboardModelType and readPublicWidgetType also use it for every data source they meet.
	 */
	public static BaseDataSource readBaseDataSourceType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		String type = NativeXmlUtility.getXsiType(parent, nsmgr);
		// Names are matched exactly and case-sensitively by String.equals, so
		// CompositeDataSourceType and DataSourceType must appear verbatim in the document.
		if (type.equals("CompositeDataSourceType")) {
			return readCompositeDataSourceType(parent, nsmgr);
		}
		if (type.equals("DataSourceType")) {
			return readDataSourceType(parent, nsmgr);
		}
		throw new RuntimeException("Invalid element type: " + type);
	}

	/**
	 * Reads a third ML task kind: the same input, output and parameter sections, plus a single
	 * ModelId string.
	 */
	private static BigQueryMLDataProcessingTask readBigQueryMLDataProcessingTaskType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		BigQueryMLDataProcessingTask item = new BigQueryMLDataProcessingTask();
		NodeList nodeList = NativeXmlUtility.selectNodeList(parent, nsmgr, "InputFields", "Field");
		int length = nodeList.getLength();
		for (int i = 0; i < length; i++) {
			Node node = nodeList.item(i);
			item.getInputFields().add(readDataProcessingInputFieldType(node, nsmgr));
		}
		NodeList nodeList2 = NativeXmlUtility.selectNodeList(parent, nsmgr, "OutputFields", "Field");
		int length2 = nodeList2.getLength();
		for (int i = 0; i < length2; i++) {
			Node node = nodeList2.item(i);
			item.getOutputFields().add(readDataProcessingOutputFieldType(node, nsmgr));
		}
		NodeList nodeList3 = NativeXmlUtility.selectNodeList(parent, nsmgr, "Parameters", "Parameter");
		int length3 = nodeList3.getLength();
		for (int i = 0; i < length3; i++) {
			Node node = nodeList3.item(i);
			String paramName = NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsmgr, "Name", null));
			Node paramValue = NativeXmlUtility.selectSingleNode(node, nsmgr, "Value");
			if (paramName != null && paramValue != null) {
				readObjectInDictionary(item.getParameters(), paramName, paramValue, nsmgr);
			}
		}
		item.setModelId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, nsmgr, "ModelId", null)));

		return item;
	}

	/**
	 * Resolves a binding source to a field reference or a parameter reference by xsi:type.
	 */
	private static BindingSource readBindingSourceType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		String type = NativeXmlUtility.getXsiType(parent, nsmgr);
		if (type.equals("FieldBindingSourceType")) {
			return readFieldBindingSourceType(parent, nsmgr);
		}
		if (type.equals("ParameterBindingSourceType")) {
			return readParameterBindingSourceType(parent, nsmgr);
		}
		throw new RuntimeException("Invalid element type: " + type);
	}

	/**
	 * Resolves a binding target among three kinds by xsi:type: a data-based global filter field, a
	 * date global filter field, or a global variable.
	 */
	private static BindingTarget readBindingTargetType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		String type = NativeXmlUtility.getXsiType(parent, nsmgr);
		if (type.equals("DataBasedGlobalFilterBindingTargetType")) {
			return readDataBasedGlobalFilterBindingTargetType(parent, nsmgr);
		}
		if (type.equals("DateGlobalFilterBindingTargetType")) {
			return readDateGlobalFilterBindingTargetType(parent, nsmgr);
		}
		if (type.equals("GlobalVariableBindingTargetType")) {
			return readGlobalVariableBindingTargetType(parent, nsmgr);
		}
		throw new RuntimeException("Invalid element type: " + type);
	}

	/**
	 * Reads one binding: its source, the operator enum and its target. Source and target are each
	 * polymorphic and dispatched separately, so each of them needs its own xsi:type.
	 */
	private static Binding readBindingType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		Binding item = new Binding();
		item.setSource(readBindingSourceType(NativeXmlUtility.selectSingleNode(parent, nsmgr, "Source"), nsmgr));
		item.setOperator(DashboardEnumDeserialization.readGlobalFilterBindingOperatorType(NativeXmlUtility.evaluateXPath(parent, nsmgr, "Operator", null)));
		item.setTarget(readBindingTargetType(NativeXmlUtility.selectSingleNode(parent, nsmgr, "Target"), nsmgr));

		return item;
	}

	/**
	 * Reads a bound as a value-type enum plus an optional number. The nullable double reader is
	 * used so that Value can stay unset, which is kept apart from an explicit 0.
	 */
	private static Bound readBoundType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		Bound item = new Bound();
		item.setValueType(DashboardEnumDeserialization.readBoundValueType(NativeXmlUtility.evaluateXPath(parent, nsmgr, "ValueType", null)));
		item.setValue(NativeXmlUtility.readDoubleNullable(NativeXmlUtility.evaluateXPath(parent, nsmgr, "Value", null)));

		return item;
	}

	/**
	 * Reads a bubble chart data spec: the shared ad hoc header, row dimensions, one category
	 * dimension, and three measure lists for the X axis, the Y axis and the radius.
	 */
	private static BubbleVisualizationDataSpec readBubbleVisualizationDataSpecType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		BubbleVisualizationDataSpec item = new BubbleVisualizationDataSpec();
		// AdHocFields uses the nullable integer reader, so it can stay unset, while FormatVersion
		// gets 0 as its default. Every visualization data spec reader in this class that reads
		// AdHocFields opens with this same pair.
		item.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(parent, nsmgr, "AdHocFields", null)));
		item.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(parent, nsmgr, "FormatVersion", null), 0));
		// Each AdHocExpandedElement item under AdHocExpandedElements becomes one entry, in
		// document order.
		NodeList nodeList = NativeXmlUtility.selectNodeList(parent, nsmgr, "AdHocExpandedElements", "AdHocExpandedElement");
		int length = nodeList.getLength();
		for (int i = 0; i < length; i++) {
			Node node = nodeList.item(i);
			item.getAdHocExpandedElements().add(readAdHocExpandedElementType(node, nsmgr));
		}
		NodeList nodeList2 = NativeXmlUtility.selectNodeList(parent, nsmgr, "Rows", "Row");
		int length2 = nodeList2.getLength();
		for (int i = 0; i < length2; i++) {
			Node node = nodeList2.item(i);
			item.getRows().add(readDimensionColumnSpecType(node, nsmgr));
		}
		// Category is a single optional dimension, fetched with selectSingleNode, whereas Rows can
		// repeat.
		item.setCategory(readDimensionColumnSpecType(NativeXmlUtility.selectSingleNode(parent, nsmgr, "Category"), nsmgr));
		// XAxis, YAxis and Radius all use Value as their item name, so only the wrapper decides
		// which list a measure lands in; moving a Value element to another wrapper moves it to
		// another axis.
		NodeList nodeList4 = NativeXmlUtility.selectNodeList(parent, nsmgr, "XAxis", "Value");
		int length4 = nodeList4.getLength();
		for (int i = 0; i < length4; i++) {
			Node node = nodeList4.item(i);
			item.getXAxis().add(readMeasureColumnSpecType(node, nsmgr));
		}
		NodeList nodeList5 = NativeXmlUtility.selectNodeList(parent, nsmgr, "YAxis", "Value");
		int length5 = nodeList5.getLength();
		for (int i = 0; i < length5; i++) {
			Node node = nodeList5.item(i);
			item.getYAxis().add(readMeasureColumnSpecType(node, nsmgr));
		}
		NodeList nodeList6 = NativeXmlUtility.selectNodeList(parent, nsmgr, "Radius", "Value");
		int length6 = nodeList6.getLength();
		for (int i = 0; i < length6; i++) {
			Node node = nodeList6.item(i);
			item.getRadius().add(readMeasureColumnSpecType(node, nsmgr));
		}

		return item;
	}

	/**
	 * Reads a category chart data spec: the ad hoc header, row dimensions, one category dimension
	 * and the measures listed under Values.
	 */
	private static CategoryVisualizationDataSpec readCategoryVisualizationDataSpecType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		CategoryVisualizationDataSpec item = new CategoryVisualizationDataSpec();
		item.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(parent, nsmgr, "AdHocFields", null)));
		item.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(parent, nsmgr, "FormatVersion", null), 0));
		NodeList nodeList = NativeXmlUtility.selectNodeList(parent, nsmgr, "AdHocExpandedElements", "AdHocExpandedElement");
		int length = nodeList.getLength();
		for (int i = 0; i < length; i++) {
			Node node = nodeList.item(i);
			item.getAdHocExpandedElements().add(readAdHocExpandedElementType(node, nsmgr));
		}
		NodeList nodeList2 = NativeXmlUtility.selectNodeList(parent, nsmgr, "Rows", "Row");
		int length2 = nodeList2.getLength();
		for (int i = 0; i < length2; i++) {
			Node node = nodeList2.item(i);
			item.getRows().add(readDimensionColumnSpecType(node, nsmgr));
		}
		item.setCategory(readDimensionColumnSpecType(NativeXmlUtility.selectSingleNode(parent, nsmgr, "Category"), nsmgr));
		// This wrapper is the plural Values, while several other specs use a wrapper named Value;
		// the wrapper name must match what each spec reader expects.
		NodeList nodeList4 = NativeXmlUtility.selectNodeList(parent, nsmgr, "Values", "Value");
		int length4 = nodeList4.getLength();
		for (int i = 0; i < length4; i++) {
			Node node = nodeList4.item(i);
			item.getValues().add(readMeasureColumnSpecType(node, nsmgr));
		}

		return item;
	}

    /**
     * Reads chart settings: a flat run of scalar fields plus the nested financial settings and
     * three string lists. The parameter docAsObject is the same opaque context that other readers
     * call nsmgr, ns or context.
     */
    private static ChartVisualizationSettings readChartVisualizationSettingsType(Node node, Object docAsObject)
    {
        if(node == null) return null;
        ChartVisualizationSettings obj = new ChartVisualizationSettings();

        obj.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"VisualizationType", null)));
        obj.setChartType(DashboardEnumDeserialization.readChartType(NativeXmlUtility.evaluateXPath(node,docAsObject,"ChartType", null)));
        obj.setAllSeries(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node,docAsObject,"AllSeries", null)));
        // ShowLegends and ShowTotalsInTooltip default to true, and CompositeChartTypesSwapped and
        // UseCompactLabels pass false explicitly; the remaining flags use the one-argument
        // readBool.
        obj.setShowLegends(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node,docAsObject,"ShowLegends", null), true));
        obj.setTrendlineType(DashboardEnumDeserialization.readTrendlineType(NativeXmlUtility.evaluateXPath(node,docAsObject,"TrendlineType", null)));
        obj.setSingleAxisMode(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node,docAsObject,"SingleAxisMode", null)));
        // Financial is null when the chart has no Financial element, because
        // readFinancialSettingsType returns null for a null node.
        obj.setFinancial(readFinancialSettingsType(NativeXmlUtility.selectSingleNode(node, docAsObject, "Financial"), docAsObject));
        obj.setLabelField(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"LabelField", null)));
        obj.setXAxisField(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"XAxisField", null)));
        obj.setYAxisField(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"YAxisField", null)));
        obj.setZAxisField(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"ZAxisField", null)));
        obj.setColorAxisField(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"ColorAxisField", null)));
        // Series, LeftAxisFields and RightAxisFields come back as empty lists, never null, when
        // their element is absent.
        obj.setSeries(readArrayOfString(NativeXmlUtility.selectSingleNode(node, docAsObject, "Series"), docAsObject));
        obj.setLeftAxisFields(readArrayOfString(NativeXmlUtility.selectSingleNode(node, docAsObject, "LeftAxisFields"), docAsObject));
        obj.setRightAxisFields(readArrayOfString(NativeXmlUtility.selectSingleNode(node, docAsObject, "RightAxisFields"), docAsObject));
        obj.setLeftAxisLogarithmic(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node,docAsObject,"LeftAxisLogarithmic", null)));
        obj.setRightAxisLogarithmic(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node,docAsObject,"RightAxisLogarithmic", null)));
        obj.setLabelDisplayMode(DashboardEnumDeserialization.readLabelDisplayMode(NativeXmlUtility.evaluateXPath(node,docAsObject,"LabelDisplayMode", null)));
        // IsPercentageDistributed is read as a nullable boolean, so besides true and false it can
        // remain unset.
        obj.setIsPercentageDistributed(NativeXmlUtility.readBoolNullable(NativeXmlUtility.evaluateXPath(node,docAsObject,"IsPercentageDistributed", null)));
        // The four axis limits are nullable doubles. An unset limit is null rather than 0, so a
        // limit of 0 written in the XML stays distinct from no limit at all.
        obj.setLeftAxisMinValue(NativeXmlUtility.readDoubleNullable(NativeXmlUtility.evaluateXPath(node,docAsObject,"LeftAxisMinValue", null)));
        obj.setLeftAxisMaxValue(NativeXmlUtility.readDoubleNullable(NativeXmlUtility.evaluateXPath(node,docAsObject,"LeftAxisMaxValue", null)));
        obj.setRightAxisMinValue(NativeXmlUtility.readDoubleNullable(NativeXmlUtility.evaluateXPath(node,docAsObject,"RightAxisMinValue", null)));
        obj.setRightAxisMaxValue(NativeXmlUtility.readDoubleNullable(NativeXmlUtility.evaluateXPath(node,docAsObject,"RightAxisMaxValue", null)));
        // BrushOffsetIndex and PieStartPosition are nullable integers and stay null when absent.
        obj.setBrushOffsetIndex(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(node,docAsObject,"BrushOffsetIndex", null)));
        obj.setPieStartPosition(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(node,docAsObject,"PieStartPosition", null)));
        obj.setShowTotalsInTooltip(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node,docAsObject,"ShowTotalsInTooltip", null), true));
        // Both composite chart types use the same chart-type enum reader as ChartType above.
        obj.setCompositeChartType1(DashboardEnumDeserialization.readChartType(NativeXmlUtility.evaluateXPath(node,docAsObject,"CompositeChartType1", null)));
        obj.setCompositeChartType2(DashboardEnumDeserialization.readChartType(NativeXmlUtility.evaluateXPath(node,docAsObject,"CompositeChartType2", null)));
        obj.setCompositeChartTypesSwapped(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node,docAsObject,"CompositeChartTypesSwapped", null), false));
        obj.setShowZeroValuesInLegend(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node,docAsObject,"ShowZeroValuesInLegend", null)));
        // The Y-axis label alignment uses the shared text-alignment enum reader that grid styles,
        // column styles and text boxes also use.
        obj.setYAxisLabelAlignment(DashboardEnumDeserialization.readTextAlignment(NativeXmlUtility.evaluateXPath(node,docAsObject,"YAxisLabelAlignment", null)));
        obj.setUseCompactLabels(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node,docAsObject,"UseCompactLabels", null), false));
        return obj;}

     /**
      * Reads a choropleth map data spec: the ad hoc header, row dimensions, the measures under the
      * wrapper named Value, and a single MapColor dimension.
      */
     private static ChoroplethMapVisualizationDataSpec readChoroplethMapVisualizationDataSpecType(Node node, Object docAsObject)
    {
        if(node == null) return null;
        ChoroplethMapVisualizationDataSpec obj = new ChoroplethMapVisualizationDataSpec();

        obj.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(node,docAsObject,"AdHocFields", null)));
        obj.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node,docAsObject,"FormatVersion", null),0));
        NodeList typedElements = NativeXmlUtility.selectNodeList(node, docAsObject, "AdHocExpandedElements","AdHocExpandedElement");
        for(int i = 0; i < typedElements.getLength(); i++)
        {
            Node childNode = typedElements.item(i);
            obj.getAdHocExpandedElements().add(readAdHocExpandedElementType(childNode, docAsObject));
        }
        NodeList typedElements1 = NativeXmlUtility.selectNodeList(node, docAsObject, "Rows","Row");
        for(int i = 0; i < typedElements1.getLength(); i++)
        {
            Node childNode1 = typedElements1.item(i);
            obj.getRows().add(readDimensionColumnSpecType(childNode1, docAsObject));
        }
        // Both the wrapper and its items are named Value here, so selectNodeList receives the same
        // name twice.
        NodeList typedElements2 = NativeXmlUtility.selectNodeList(node, docAsObject, "Value","Value");
        for(int i = 0; i < typedElements2.getLength(); i++)
        {
            Node childNode2 = typedElements2.item(i);
            obj.getValue().add(readMeasureColumnSpecType(childNode2, docAsObject));
        }
        // MapColor is read as a dimension, not as a measure, even though the list just above holds
        // measures.
        obj.setMapColor(readDimensionColumnSpecType(NativeXmlUtility.selectSingleNode(node, docAsObject, "MapColor"), docAsObject));
        return obj;}

     /**
      * Reads choropleth map settings. ShowLegends and IncludeAdjacentShapes default to true,
      * ColorIndex can stay null, and Regions becomes an empty list when absent.
      */
     private static ChoroplethMapVisualizationSettings readChoroplethMapVisualizationSettingsType(Node node, Object docAsObject)
    {
        if(node == null) return null;
        ChoroplethMapVisualizationSettings obj = new ChoroplethMapVisualizationSettings();

        obj.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"VisualizationType", null)));
        obj.setShowLegends(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node,docAsObject,"ShowLegends", null), true));
        obj.setRegion(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"Region", null)));
        obj.setColorIndex(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(node,docAsObject,"ColorIndex", null)));
        obj.setColorizationStyle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"ColorizationStyle", null)));
        obj.setIncludeAdjacentShapes(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node,docAsObject,"IncludeAdjacentShapes", null), true));
        obj.setLabelVisibility(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"LabelVisibility", null)));
        obj.setLabelStyle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"LabelStyle", null)));
        // ColorBasedOn is the only enum in these settings; ColorizationStyle, LabelVisibility,
        // LabelStyle and DataLocale stay as raw strings.
        obj.setColorBasedOn(DashboardEnumDeserialization.readChoroplethMapColorType(NativeXmlUtility.evaluateXPath(node,docAsObject,"ColorBasedOn", null)));
        obj.setDataLocale(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"DataLocale", null)));
        obj.setRegions(readArrayOfString(NativeXmlUtility.selectSingleNode(node, docAsObject, "Regions"), docAsObject));
        return obj;}

     /**
      * Reads a composite chart data spec. Besides the ad hoc header and the rows, its measures are
      * split into two lists, Chart1 and Chart2, each a wrapper of Value items.
      */
     private static CompositeChartVisualizationDataSpec readCompositeChartVisualizationDataSpecType(Node node, Object docAsObject)
    {
        if(node == null) return null;
        CompositeChartVisualizationDataSpec obj = new CompositeChartVisualizationDataSpec();

        obj.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(node,docAsObject,"AdHocFields", null)));
        obj.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node,docAsObject,"FormatVersion", null),0));
        NodeList typedElements = NativeXmlUtility.selectNodeList(node, docAsObject, "AdHocExpandedElements","AdHocExpandedElement");
        for(int i = 0; i < typedElements.getLength(); i++)
        {
            Node childNode = typedElements.item(i);
            obj.getAdHocExpandedElements().add(readAdHocExpandedElementType(childNode, docAsObject));
        }
        NodeList typedElements1 = NativeXmlUtility.selectNodeList(node, docAsObject, "Rows","Row");
        for(int i = 0; i < typedElements1.getLength(); i++)
        {
            Node childNode1 = typedElements1.item(i);
            obj.getRows().add(readDimensionColumnSpecType(childNode1, docAsObject));
        }
        NodeList typedElements2 = NativeXmlUtility.selectNodeList(node, docAsObject, "Chart1","Value");
        for(int i = 0; i < typedElements2.getLength(); i++)
        {
            Node childNode2 = typedElements2.item(i);
            obj.getChart1().add(readMeasureColumnSpecType(childNode2, docAsObject));
        }
        NodeList typedElements3 = NativeXmlUtility.selectNodeList(node, docAsObject, "Chart2","Value");
        for(int i = 0; i < typedElements3.getLength(); i++)
        {
            Node childNode3 = typedElements3.item(i);
            obj.getChart2().add(readMeasureColumnSpecType(childNode3, docAsObject));
        }
        return obj;}

     /**
      * Reads a composite data source item: identity and descriptive strings, two flags, property
      * and parameter bags, and an optional nested ResourceItem.
      */
     private static CompositeDataSourceItem readCompositeDataSourceItemType(Node node, Object docAsObject)
    {
        if(node == null) return null;
        CompositeDataSourceItem obj = new CompositeDataSourceItem();

        obj.setId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"Id", null)));
        obj.setTitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"Title", null)));
        obj.setDescription(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"Description", null)));
        obj.setSubtitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"Subtitle", null)));
        obj.setDataSourceId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"DataSourceId", null)));
        obj.setHasTabularData(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node,docAsObject,"HasTabularData", null)));
        obj.setHasAsset(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node,docAsObject,"HasAsset", null)));
        // Properties and Parameters fill two separate typed dictionaries by the same rule: an
        // entry is stored only when it has both Name text and a Value element.
        NodeList typedItems = NativeXmlUtility.selectNodeList(node, docAsObject, "Properties", "Property");
        for(int i = 0; i < typedItems.getLength(); i++)
        {
            Node typedItem = typedItems.item(i);
            String key = NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(typedItem,docAsObject,"Name", null));
            Node typedValue = NativeXmlUtility.selectSingleNode(typedItem, docAsObject, "Value");
            if(key != null && typedValue != null)
                readObjectInDictionary(obj.getProperties(), key, typedValue, docAsObject);
        }
        NodeList typedItems1 = NativeXmlUtility.selectNodeList(node, docAsObject, "Parameters", "Parameter");
        for(int i = 0; i < typedItems1.getLength(); i++)
        {
            Node typedItem1 = typedItems1.item(i);
            String key1 = NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(typedItem1,docAsObject,"Name", null));
            Node typedValue1 = NativeXmlUtility.selectSingleNode(typedItem1, docAsObject, "Value");
            if(key1 != null && typedValue1 != null)
                readObjectInDictionary(obj.getParameters(), key1, typedValue1, docAsObject);
        }
        // ResourceItem goes back through readBaseDataSourceItemType, so it can be composite or
        // plain and can itself hold a further ResourceItem.
        obj.setResourceItem(readBaseDataSourceItemType(NativeXmlUtility.selectSingleNode(node, docAsObject, "ResourceItem"), docAsObject));
        return obj;}

     /**
      * Reads a composite data source: id, provider and descriptions, a property bag, the join
      * expression text, and the data set items it combines.
      */
     private static CompositeDataSource readCompositeDataSourceType(Node node, Object docAsObject)
    {
        if(node == null) return null;
        CompositeDataSource obj = new CompositeDataSource();

        obj.setId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"Id", null)));
        obj.setProvider(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"Provider", null)));
        obj.setDescription(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"Description", null)));
        obj.setSubtitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"Subtitle", null)));
        NodeList typedItems = NativeXmlUtility.selectNodeList(node, docAsObject, "Properties", "Property");
        for(int i = 0; i < typedItems.getLength(); i++)
        {
            Node typedItem = typedItems.item(i);
            String key = NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(typedItem,docAsObject,"Name", null));
            Node typedValue = NativeXmlUtility.selectSingleNode(typedItem, docAsObject, "Value");
            if(key != null && typedValue != null)
                readObjectInDictionary(obj.getProperties(), key, typedValue, docAsObject);
        }
        obj.setJoinExpression(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"JoinExpression", null)));
        // DataSetItem has no wrapper, so each DataSetItem element under the node adds one item, in
        // order.
        NodeList typedElements = NativeXmlUtility.selectNodeList(node, docAsObject, "DataSetItem", null);
        for(int i = 0; i < typedElements.getLength(); i++)
        {
            Node childNode = typedElements.item(i);
            obj.getDataSetItems().add(readDataSetItemType(childNode, docAsObject));
        }
        return obj;}

     /**
      * Reads one conditional formatting band: the band type, colour and shape enums and an
      * optional numeric threshold.
      */
     private static ConditionalFormattingBand readConditionalFormattingBandType(Node node, Object docAsObject)
    {
        if(node == null) return null;
        ConditionalFormattingBand obj = new ConditionalFormattingBand();

        obj.setType(DashboardEnumDeserialization.readBandType(NativeXmlUtility.evaluateXPath(node,docAsObject,"Type", null)));
        obj.setColor(DashboardEnumDeserialization.readBandColorType(NativeXmlUtility.evaluateXPath(node,docAsObject,"Color", null)));
        obj.setValue(NativeXmlUtility.readDoubleNullable(NativeXmlUtility.evaluateXPath(node,docAsObject,"Value", null)));
        obj.setShape(DashboardEnumDeserialization.readShapeType(NativeXmlUtility.evaluateXPath(node,docAsObject,"Shape", null)));
        return obj;}

     /**
      * Reads a conditional formatting spec: its minimum and maximum bounds and its bands.
      */
     private static ConditionalFormattingSpec readConditionalFormattingSpecType(Node node, Object docAsObject)
    {
        if(node == null) return null;
        ConditionalFormattingSpec obj = new ConditionalFormattingSpec();

        obj.setMinimum(readBoundType(NativeXmlUtility.selectSingleNode(node, docAsObject, "Minimum"), docAsObject));
        obj.setMaximum(readBoundType(NativeXmlUtility.selectSingleNode(node, docAsObject, "Maximum"), docAsObject));
        // Bands are read straight as ConditionalFormattingBand rather than through the xsi:type
        // switch in readBandBaseType, so a band here needs no type attribute.
        NodeList typedElements = NativeXmlUtility.selectNodeList(node, docAsObject, "Bands","ConditionalFormattingBand");
        for(int i = 0; i < typedElements.getLength(); i++)
        {
            Node childNode = typedElements.item(i);
            obj.getBands().add(readConditionalFormattingBandType(childNode, docAsObject));
        }
        return obj;}

     /**
      * Public entry point for a whole dashboard: the scalar header fields first, then the widgets,
      * data sources, global filters and global variables, each list in document order. Ids such as
      * a data source id inside a widget stay plain strings, and nothing here links them.
      */
     public static DashboardModel readDashboardModelType(Node node, Object docAsObject)
    {
        if(node == null) return null;
        DashboardModel obj = new DashboardModel();

        obj.setTitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"Title", null)));
        obj.setDescription(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"Description", null)));
        obj.setThemeName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"ThemeName", null)));
        obj.setCreatedWith(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"CreatedWith", null)));
        obj.setSavedWith(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"SavedWith", null)));
        // FormatVersion uses the one-argument readInt here, whereas the visualization data specs
        // pass 0 explicitly.
        obj.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node,docAsObject,"FormatVersion", null)));
        obj.setUseAutoLayout(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node,docAsObject,"UseAutoLayout", null)));
        // AutoRefreshInterval is nullable, so a dashboard without it keeps null rather than a zero
        // interval.
        obj.setAutoRefreshInterval(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(node,docAsObject,"AutoRefreshInterval", null)));
        // PasswordHash is copied as text; nothing in this reader checks or uses it.
        obj.setPasswordHash(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"PasswordHash", null)));
        // Tags is read as one string, not as a string list.
        obj.setTags(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"Tags", null)));
        NodeList typedElements = NativeXmlUtility.selectNodeList(node, docAsObject, "Widgets","Widget");
        for(int i = 0; i < typedElements.getLength(); i++)
        {
            Node childNode = typedElements.item(i);
            // Each widget is read by readWidgetType, which in turn pulls in its data spec, its
            // settings, its actions and its post-transformations.
            obj.getWidgets().add(readWidgetType(childNode, docAsObject));
        }
        NodeList typedElements1 = NativeXmlUtility.selectNodeList(node, docAsObject, "DataSources","DataSource");
        for(int i = 0; i < typedElements1.getLength(); i++)
        {
            Node childNode1 = typedElements1.item(i);
            // Data sources are polymorphic, so each DataSource item needs an xsi:type of
            // CompositeDataSourceType or DataSourceType, or the read throws.
            obj.getDataSources().add(readBaseDataSourceType(childNode1, docAsObject));
        }
        NodeList typedElements2 = NativeXmlUtility.selectNodeList(node, docAsObject, "GlobalFilters","GlobalFilter");
        for(int i = 0; i < typedElements2.getLength(); i++)
        {
            Node childNode2 = typedElements2.item(i);
            // Global filters are dispatched on their xsi:type names in readGlobalFilterType. The
            // RuntimeException for an unknown name is not caught anywhere in this class, so it
            // ends the whole dashboard read.
            obj.getGlobalFilters().add(readGlobalFilterType(childNode2, docAsObject));
        }
        NodeList typedElements3 = NativeXmlUtility.selectNodeList(node, docAsObject, "GlobalVariables","GlobalVariable");
        for(int i = 0; i < typedElements3.getLength(); i++)
        {
            Node childNode3 = typedElements3.item(i);
            obj.getGlobalVariables().add(readGlobalVariableType(childNode3, docAsObject));
        }
        return obj;}

     /**
      * Reads a rectangle as four doubles, X, Y, Width and Height, each 0 when absent.
      * ScatterMapVisualizationSettings uses it for the zoom rectangle.
      */
     private static DashboardRectangle readDashboardRectangleType(Node node, Object docAsObject)
    {
        if(node == null) return null;
        DashboardRectangle obj = new DashboardRectangle();

        obj.setX(NativeXmlUtility.readDouble(NativeXmlUtility.evaluateXPath(node,docAsObject,"X", null),0));
        obj.setY(NativeXmlUtility.readDouble(NativeXmlUtility.evaluateXPath(node,docAsObject,"Y", null),0));
        obj.setWidth(NativeXmlUtility.readDouble(NativeXmlUtility.evaluateXPath(node,docAsObject,"Width", null),0));
        obj.setHeight(NativeXmlUtility.readDouble(NativeXmlUtility.evaluateXPath(node,docAsObject,"Height", null),0));
        return obj;}

     /**
      * Reads a binding target that points at a field of a data-based global filter, by the
      * filter's id and the field's name.
      */
     private static DataBasedGlobalFilterBindingTarget readDataBasedGlobalFilterBindingTargetType(Node node, Object docAsObject)
    {
        if(node == null) return null;
        DataBasedGlobalFilterBindingTarget obj = new DataBasedGlobalFilterBindingTarget();

        obj.setGlobalFilterId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"GlobalFilterId", null)));
        obj.setGlobalFilterFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"GlobalFilterFieldName", null)));
        return obj;}

     /**
      * Reads an input mapping for a data-processing task: the result column name, the input column
      * name and an optional fixed value kept as text.
      */
     private static DataProcessingInputField readDataProcessingInputFieldType(Node node, Object docAsObject)
    {
        if(node == null) return null;
        DataProcessingInputField obj = new DataProcessingInputField();

        obj.setResultColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"ResultColumnName", null)));
        obj.setInputColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"InputColumnName", null)));
        obj.setFixedValue(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node,docAsObject,"FixedValue", null)));
        return obj;}

    /**
     * Reads an output definition for a data-processing task: the output and result column names,
     * the data type enum, the feature name, a boolean marker and a reference column.
     */
    private static DataProcessingOutputField readDataProcessingOutputFieldType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        DataProcessingOutputField xResult = new DataProcessingOutputField();
        xResult.setOutputColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "OutputColumnName", null)));
        xResult.setResultColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "ResultColumnName", null)));
        xResult.setDataType(DashboardEnumDeserialization.readDataType(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "DataType", null)));
        xResult.setFeatureName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "FeatureName", null)));
        xResult.setIsBoolean(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "IsBoolean", null)));
        xResult.setReferenceColumn(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "ReferenceColumn", null)));
        return xResult;
    }

    /**
     * Chooses among the three ML task kinds by xsi:type. It serves both the task inside ML
     * post-transformations and the task inside service additional tables.
     */
    private static DataProcessingTask readDataProcessingTaskType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        String xTypeName = NativeXmlUtility.getXsiType(xCurrentNode, xNsObject);
        if (xTypeName.equals("AmazonMLDataProcessingTaskType"))
            return readAmazonMLDataProcessingTaskType(xCurrentNode, xNsObject);
        if (xTypeName.equals("AzureMLDataProcessingTaskType"))
            return readAzureMLDataProcessingTaskType(xCurrentNode, xNsObject);
        if (xTypeName.equals("BigQueryMLDataProcessingTaskType"))
            return readBigQueryMLDataProcessingTaskType(xCurrentNode, xNsObject);
        throw new RuntimeException("Invalid element type: " + xTypeName);
    }

    /**
     * Reads a data set item of a composite data source: its alias and a data spec resolved by
     * xsi:type.
     */
    private static DataSetItem readDataSetItemType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        DataSetItem xResult = new DataSetItem();
        xResult.setAlias(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Alias", null)));
        xResult.setDataSpec(readDataSpecType(NativeXmlUtility.selectSingleNode(xCurrentNode, xNsObject, "DataSpec"), xNsObject));
        return xResult;
    }

    /**
     * Resolves a data-source-based global filter among six concrete kinds by xsi:type, and throws
     * for any other name.
     */
    private static DataSourceBasedGlobalFilter readDataSourceBasedGlobalFilterType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        String xTypeName = NativeXmlUtility.getXsiType(xCurrentNode, xNsObject);
        if (xTypeName.equals("AdHocHierarchyGlobalFilterType"))
            return readAdHocHierarchyGlobalFilterType(xCurrentNode, xNsObject);
        if (xTypeName.equals("HierarchicalGlobalFilterType"))
            return readHierarchicalGlobalFilterType(xCurrentNode, xNsObject);
        if (xTypeName.equals("ParameterBasedHierarchyGlobalFilterType"))
            return readParameterBasedHierarchyGlobalFilterType(xCurrentNode, xNsObject);
        if (xTypeName.equals("ParentChildHierarchyGlobalFilterType"))
            return readParentChildHierarchyGlobalFilterType(xCurrentNode, xNsObject);
        if (xTypeName.equals("TabularGlobalFilterType"))
            return readTabularGlobalFilterType(xCurrentNode, xNsObject);
        if (xTypeName.equals("XmlaGlobalFilterType"))
            return readXmlaGlobalFilterType(xCurrentNode, xNsObject);
        throw new RuntimeException("Invalid element type: " + xTypeName);
    }

    /**
     * Reads a plain data source item: identity strings, two flags, property and parameter bags,
     * and an optional nested resource item.
     */
    private static DataSourceItem readDataSourceItemType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        DataSourceItem xResult = new DataSourceItem();
        xResult.setId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Id", null)));
        xResult.setTitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Title", null)));
        xResult.setDescription(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Description", null)));
        xResult.setSubtitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Subtitle", null)));
        xResult.setDataSourceId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "DataSourceId", null)));
        xResult.setHasTabularData(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "HasTabularData", null)));
        xResult.setHasAsset(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "HasAsset", null)));
        NodeList propertyList = NativeXmlUtility.selectNodeList(xCurrentNode, xNsObject, "Properties", "Property");
        // The count is read once, before the loop, so the loop runs exactly getLength times.
        int propertyIndex = 0, propertyCount = propertyList.getLength();
        // xEntry, xName and xValue are declared once and reused by both loops below. Each pass
        // overwrites all three before using them, so no value carries over from one entry to the
        // next.
        Node xEntry;
        String xName;
        Node xValue;
        while (propertyIndex < propertyCount)
        {
            // item(propertyIndex++) fetches the current entry and advances the index in one step,
            // so every property is visited once and in order.
            xEntry = propertyList.item(propertyIndex++);
            xName = NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xEntry, xNsObject, "Name", null));
            xValue = NativeXmlUtility.selectSingleNode(xEntry, xNsObject, "Value");
            // An entry is stored only if both its Name text and its Value element exist;
            // readObjectInDictionary then picks the typed setter from the Value's xsi:type.
            if ((xName != null) && (xValue != null))
                readObjectInDictionary(xResult.getProperties(), xName, xValue, xNsObject);
        }
        // Parameters go into a dictionary separate from Properties, under the same skip rule.
        NodeList parameterList = NativeXmlUtility.selectNodeList(xCurrentNode, xNsObject, "Parameters", "Parameter");
        int parameterIndex = 0, parameterCount = parameterList.getLength();
        while (parameterIndex < parameterCount)
        {
            xEntry = parameterList.item(parameterIndex++);
            xName = NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xEntry, xNsObject, "Name", null));
            xValue = NativeXmlUtility.selectSingleNode(xEntry, xNsObject, "Value");
            if ((xName != null) && (xValue != null))
                readObjectInDictionary(xResult.getParameters(), xName, xValue, xNsObject);
        }
        // ResourceItem recurses through readBaseDataSourceItemType, so this item can wrap another
        // composite or plain item.
        xResult.setResourceItem(readBaseDataSourceItemType(NativeXmlUtility.selectSingleNode(xCurrentNode, xNsObject, "ResourceItem"), xNsObject));
        return xResult;
    }

    /**
     * Reads a plain data source: id, provider, description, subtitle and its property bag. Unlike
     * a data source item, it reads no parameters.
     */
    private static DataSource readDataSourceType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        DataSource xResult = new DataSource();
        xResult.setId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Id", null)));
        xResult.setProvider(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Provider", null)));
        xResult.setDescription(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Description", null)));
        xResult.setSubtitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Subtitle", null)));
        NodeList propertyList = NativeXmlUtility.selectNodeList(xCurrentNode, xNsObject, "Properties", "Property");
        int propertyIndex = 0, propertyCount = propertyList.getLength();
        Node xEntry;
        String xName;
        Node xValue;
        while (propertyIndex < propertyCount)
        {
            xEntry = propertyList.item(propertyIndex++);
            xName = NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xEntry, xNsObject, "Name", null));
            xValue = NativeXmlUtility.selectSingleNode(xEntry, xNsObject, "Value");
            if ((xName != null) && (xValue != null))
                readObjectInDictionary(xResult.getProperties(), xName, xValue, xNsObject);
        }
        return xResult;
    }

    /**
     * Reads a data spec's bindings: an optional URL binding and the list of Binding items.
     */
    private static DataSpecBindings readDataSpecBindingsType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        DataSpecBindings xResult = new DataSpecBindings();
        // The URL binding is read first because the loop below reassigns xCurrentNode to each
        // Binding node, after which the variable no longer refers to the Bindings element.
        xResult.setUrlBinding(readUrlBindingType(NativeXmlUtility.selectSingleNode(xCurrentNode, xNsObject, "UrlBinding"), xNsObject));
        NodeList bindingList = NativeXmlUtility.selectNodeList(xCurrentNode, xNsObject, "Bindings", "Binding");
        int bindingIndex = 0, bindingCount = bindingList.getLength();
        // The count is fixed before the loop starts, so reassigning xCurrentNode inside it does
        // not change how many bindings are read.
        while (bindingIndex < bindingCount)
        {
            xCurrentNode = bindingList.item(bindingIndex++);
            // Each binding needs an xsi:type on both its Source and its Target child, since
            // readBindingType dispatches on each of them.
            xResult.getBindings().add(readBindingType(xCurrentNode, xNsObject));
        }
        return xResult;
    }

    /**
     * Resolves a data spec among the resource, tabular, text box and XMLA kinds by xsi:type.
     */
    private static DataSpec readDataSpecType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        String xTypeName = NativeXmlUtility.getXsiType(xCurrentNode, xNsObject);
        if (xTypeName.equals("ResourceDataSpecType"))
            return readResourceDataSpecType(xCurrentNode, xNsObject);
        if (xTypeName.equals("TabularDataSpecType"))
            return readTabularDataSpecType(xCurrentNode, xNsObject);
        if (xTypeName.equals("TextBoxDataSpecType"))
            return readTextBoxDataSpecType(xCurrentNode, xNsObject);
        if (xTypeName.equals("XmlaDataSpecType"))
            return readXmlaDataSpecType(xCurrentNode, xNsObject);
        throw new RuntimeException("Invalid element type: " + xTypeName);
    }

    /**
     * Reads a date formatting spec, which holds only the date format string.
     */
    private static DateFormattingSpec readDateFormattingSpecType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        DateFormattingSpec xResult = new DateFormattingSpec();
        xResult.setDateFormat(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "DateFormat", null)));
        return xResult;
    }

    /**
     * Reads a binding target that names a field of a date global filter.
     */
    private static DateGlobalFilterBindingTarget readDateGlobalFilterBindingTargetType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        DateGlobalFilterBindingTarget xResult = new DateGlobalFilterBindingTarget();
        xResult.setGlobalFilterFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "GlobalFilterFieldName", null)));
        return xResult;
    }

    /**
     * Reads a date global filter: id, title, the date rule enum, an optional custom date range,
     * and IncludeToday, which defaults to true.
     */
    private static DateGlobalFilter readDateGlobalFilterType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        DateGlobalFilter xResult = new DateGlobalFilter();
        xResult.setId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Id", null)));
        xResult.setTitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Title", null)));
        xResult.setRuleType(DashboardEnumDeserialization.readDateRuleType(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "RuleType", null)));
        // CustomDateRange is null when its element is absent, not an empty range.
        xResult.setCustomDateRange(readDateRangeType(NativeXmlUtility.selectSingleNode(xCurrentNode, xNsObject, "CustomDateRange"), xNsObject));
        xResult.setIncludeToday(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "IncludeToday", null), true));
        return xResult;
    }

    /**
     * Reads a date range. From and To are each nullable, so a range can be open on either end or
     * on both.
     */
    private static DateRange readDateRangeType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        DateRange xResult = new DateRange();
        xResult.setFrom(NativeXmlUtility.readDateTimeNullable(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "From", null)));
        xResult.setTo(NativeXmlUtility.readDateTimeNullable(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "To", null)));
        return xResult;
    }

    /**
     * Reads date-time field settings. DateFiscalYearStartMonth uses the one-argument readInt, so
     * its value when absent depends on that overload.
     */
    private static DateTimeFieldSettings readDateTimeFieldSettingsType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        DateTimeFieldSettings xResult = new DateTimeFieldSettings();
        xResult.setDateFiscalYearStartMonth(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "DateFiscalYearStartMonth", null)));
        xResult.setDisplayInLocalTimeZone(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "DisplayInLocalTimeZone", null)));
        return xResult;
    }

    /**
     * Reads a date-time filter, which combines selected values with the same date rule fields as a
     * date global filter, plus the fiscal-year start month and the local time zone flag.
     */
    private static DateTimeFilter readDateTimeFilterType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        DateTimeFilter xResult = new DateTimeFilter();
        xResult.setFilterType(DashboardEnumDeserialization.readFilterEnumType(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "FilterType", null)));
        // Selected values are FilterValue items under SelectedValues, and each keeps its value's
        // own type through readObject.
        NodeList selectedValueList = NativeXmlUtility.selectNodeList(xCurrentNode, xNsObject, "SelectedValues", "FilterValue");
        int selectedValueIndex = 0, selectedValueCount = selectedValueList.getLength();
        Node xEntry;
        while (selectedValueIndex < selectedValueCount)
        {
            xEntry = selectedValueList.item(selectedValueIndex++);
            xResult.getSelectedValues().add(readFilterValueType(xEntry, xNsObject));
        }
        xResult.setDateFiscalYearStartMonth(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "DateFiscalYearStartMonth", null)));
        xResult.setDisplayInLocalTimeZone(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "DisplayInLocalTimeZone", null)));
        xResult.setRuleType(DashboardEnumDeserialization.readDateRuleType(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "RuleType", null)));
        xResult.setCustomDateRange(readDateRangeType(NativeXmlUtility.selectSingleNode(xCurrentNode, xNsObject, "CustomDateRange"), xNsObject));
        // IncludeToday defaults to true here, as it does in DateGlobalFilter and XmlaDateFilter.
        xResult.setIncludeToday(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "IncludeToday", null), true));
        return xResult;
    }

    /**
     * Reads a dimension column spec. Both the summarization field and the XMLA element are looked
     * up, and either or both can be null depending on which child is present.
     */
    private static DimensionColumnSpec readDimensionColumnSpecType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        DimensionColumnSpec xResult = new DimensionColumnSpec();
        // SummarizationField is dispatched by xsi:type between date and regular fields; that
        // reader rejects a value field type.
        xResult.setSummarizationField(readSummarizationDimensionFieldType(NativeXmlUtility.selectSingleNode(xCurrentNode, xNsObject, "SummarizationField"), xNsObject));
        xResult.setXmlaElement(readXmlaDimensionElementType(NativeXmlUtility.selectSingleNode(xCurrentNode, xNsObject, "XmlaElement"), xNsObject));
        return xResult;
    }

    /**
     * Reads the DIY settings: visualization type, title and URL, all as strings.
     */
    private static DIYVisualizationSettings readDIYVisualizationSettingsType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        DIYVisualizationSettings xResult = new DIYVisualizationSettings();
        xResult.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "VisualizationType", null)));
        xResult.setTitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Title", null)));
        xResult.setUrl(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Url", null)));
        return xResult;
    }

    /**
     * Reads an entities query field as a name plus a path of strings; the path is an empty list
     * when absent.
     */
    private static EntitiesQueryField readEntitiesQueryFieldType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        EntitiesQueryField xResult = new EntitiesQueryField();
        xResult.setName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Name", null)));
        xResult.setPath(readArrayOfString(NativeXmlUtility.selectSingleNode(xCurrentNode, xNsObject, "Path"), xNsObject));
        return xResult;
    }

    /**
     * Reads an entities query from its SelectedField elements, which have no wrapper. It is
     * reached only through readObject and readObjectInDictionary, when a value's xsi:type is
     * EntitiesQueryType.
     */
    private static EntitiesQuery readEntitiesQueryType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        EntitiesQuery xResult = new EntitiesQuery();
        NodeList selectedFieldList = NativeXmlUtility.selectNodeList(xCurrentNode, xNsObject, "SelectedField", null);
        int selectedFieldIndex = 0, selectedFieldCount = selectedFieldList.getLength();
        while (selectedFieldIndex < selectedFieldCount)
        {
            // xCurrentNode is reused for each field node; nothing after the loop needs the
            // original node.
            xCurrentNode = selectedFieldList.item(selectedFieldIndex++);
            xResult.getSelectedFields().add(readEntitiesQueryFieldType(xCurrentNode, xNsObject));
        }
        return xResult;
    }

    /**
     * Reads a range as four integers: a location and a length along X and along Y. It is reached
     * only through readObject and readObjectInDictionary for the matching xsi:type.
     */
    private static ExcelRange readExcelRangeType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        ExcelRange xResult = new ExcelRange();
        // For example, LocationX 2, LengthX 3, LocationY 5 and LengthY 4 are stored exactly as
        // read; nothing here derives an end position or checks that the lengths are positive.
        xResult.setLocationX(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "LocationX", null)));
        xResult.setLengthX(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "LengthX", null)));
        xResult.setLocationY(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "LocationY", null)));
        xResult.setLengthY(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "LengthY", null)));
        return xResult;
    }

    /**
     * Reads a binding source that refers to a field by name.
     */
    private static FieldBindingSource readFieldBindingSourceType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        FieldBindingSource xResult = new FieldBindingSource();
        xResult.setFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "FieldName", null)));
        return xResult;
    }

    /**
     * Only the date-time kind of field settings is recognised; any other xsi:type throws.
     */
    private static FieldSettings readFieldSettingsType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        String xTypeName = NativeXmlUtility.getXsiType(xCurrentNode, xNsObject);
        if (xTypeName.equals("DateTimeFieldSettingsType"))
            return readDateTimeFieldSettingsType(xCurrentNode, xNsObject);
        throw new RuntimeException("Invalid element type: " + xTypeName);
    }

    /**
     * Reads a tabular field: its names and type, flags, expression and sorting, then an optional
     * filter, formatting, conditional formatting and settings, its table alias and a property bag.
     */
    private static Field readFieldType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        Field xResult = new Field();
        xResult.setFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "FieldName", null)));
        xResult.setFieldLabel(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "FieldLabel", null)));
        xResult.setFieldType(DashboardEnumDeserialization.readDataType(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "FieldType", null)));
        xResult.setIsHidden(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "IsHidden", null)));
        xResult.setIsCalculated(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "IsCalculated", null)));
        xResult.setExpression(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Expression", null)));
        xResult.setSorting(DashboardEnumDeserialization.readSortingType(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Sorting", null)));
        // Filter, Formatting and Settings are each polymorphic and dispatched by their own
        // xsi:type, while ConditionalFormatting has a single concrete type.
        xResult.setFilter(readFilterType(NativeXmlUtility.selectSingleNode(xCurrentNode, xNsObject, "Filter"), xNsObject));
        xResult.setFormatting(readFormattingSpecType(NativeXmlUtility.selectSingleNode(xCurrentNode, xNsObject, "Formatting"), xNsObject));
        xResult.setConditionalFormatting(readConditionalFormattingSpecType(NativeXmlUtility.selectSingleNode(xCurrentNode, xNsObject, "ConditionalFormatting"), xNsObject));
        xResult.setSettings(readFieldSettingsType(NativeXmlUtility.selectSingleNode(xCurrentNode, xNsObject, "Settings"), xNsObject));
        xResult.setTableAlias(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "TableAlias", null)));
        // The property bag follows the same rule as the data source bags: an entry is stored only
        // when both its Name and its Value are present.
        NodeList propertyList = NativeXmlUtility.selectNodeList(xCurrentNode, xNsObject, "Properties", "Property");
        int propertyIndex = 0, propertyCount = propertyList.getLength();
        Node xEntry;
        String xName;
        Node xValue;
        while (propertyIndex < propertyCount)
        {
            xEntry = propertyList.item(propertyIndex++);
            xName = NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xEntry, xNsObject, "Name", null));
            xValue = NativeXmlUtility.selectSingleNode(xEntry, xNsObject, "Value");
            if ((xName != null) && (xValue != null))
                readObjectInDictionary(xResult.getProperties(), xName, xValue, xNsObject);
        }
        return xResult;
    }

    /**
     * Resolves a field filter among six kinds by xsi:type, including the two XMLA filter kinds.
     */
    private static Filter readFilterType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        String xTypeName = NativeXmlUtility.getXsiType(xCurrentNode, xNsObject);
        if (xTypeName.equals("DateTimeFilterType"))
            return readDateTimeFilterType(xCurrentNode, xNsObject);
        if (xTypeName.equals("NumberFilterType"))
            return readNumberFilterType(xCurrentNode, xNsObject);
        if (xTypeName.equals("StringFilterType"))
            return readStringFilterType(xCurrentNode, xNsObject);
        if (xTypeName.equals("TimeFilterType"))
            return readTimeFilterType(xCurrentNode, xNsObject);
        if (xTypeName.equals("XmlaDateFilterType"))
            return readXmlaDateFilterType(xCurrentNode, xNsObject);
        if (xTypeName.equals("XmlaRegularFilterType"))
            return readXmlaRegularFilterType(xCurrentNode, xNsObject);
        throw new RuntimeException("Invalid element type: " + xTypeName);
    }

    /**
     * Reads one filter value: a name, and a value whose Java type follows the Value element's
     * xsi:type through readObject.
     */
    private static FilterValue readFilterValueType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        FilterValue xResult = new FilterValue();
        xResult.setName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "Name", null)));
        // With no Value element the value is null; with an untyped Value element it is the
        // element's text.
        xResult.setValue(readObject(NativeXmlUtility.selectSingleNode(xCurrentNode, xNsObject, "Value"), xNsObject));
        return xResult;
    }

    /**
     * Reads the four field names a financial chart uses for open, high, low and close.
     */
    private static FinancialSettings readFinancialSettingsType(Node xCurrentNode, Object xNsObject)
    {
        if (xCurrentNode == null)
            return null;

        FinancialSettings xResult = new FinancialSettings();
        xResult.setFinancialOpenField(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "FinancialOpenField", null)));
        xResult.setFinancialHighField(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "FinancialHighField", null)));
        xResult.setFinancialLowField(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "FinancialLowField", null)));
        xResult.setFinancialCloseField(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xCurrentNode, xNsObject, "FinancialCloseField", null)));
        return xResult;
    }


	/**
	 * Reads a financial data spec: the ad hoc header, row dimensions, and four measure lists under
	 * Open, High, Low and Close, each a wrapper of Value items.
	 */
	private static FinancialVisualizationDataSpec readFinancialVisualizationDataSpecType(Node node, Object model) {
		if (node == null)
			return null;

                FinancialVisualizationDataSpec element = new FinancialVisualizationDataSpec();

		element.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(node, model, "AdHocFields", null)));
		element.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, model, "FormatVersion", null), 0));

		// Each expanded-element node is read and appended in turn, so the list keeps the document
		// order.
		NodeList AdHocExpandedElementsNodeList = NativeXmlUtility.selectNodeList(node, model, "AdHocExpandedElements", "AdHocExpandedElement"); //$NON-NLS-1$
		for (int i = 0, count2 = AdHocExpandedElementsNodeList.getLength(); i < count2; i++) {
			Node AdHocExpandedElementsNode = AdHocExpandedElementsNodeList.item(i);
			AdHocExpandedElement AdHocExpandedElements;
			AdHocExpandedElements = readAdHocExpandedElementType(AdHocExpandedElementsNode, model);
			element.getAdHocExpandedElements().add(AdHocExpandedElements);
		}

		// Rows holds dimensions, read with readDimensionColumnSpecType; the four price lists below
		// hold measures.
		NodeList RowsNodeList = NativeXmlUtility.selectNodeList(node, model, "Rows", "Row"); //$NON-NLS-1$
		for (int i = 0, count2 = RowsNodeList.getLength(); i < count2; i++) {
			Node RowsNode = RowsNodeList.item(i);
			DimensionColumnSpec Rows;
			Rows = readDimensionColumnSpecType(RowsNode, model);
			element.getRows().add(Rows);
		}

		// The four price lists share the item name Value and are separated only by their wrapper
		// names.
		NodeList OpenNodeList = NativeXmlUtility.selectNodeList(node, model, "Open", "Value"); //$NON-NLS-1$
		for (int i = 0, count2 = OpenNodeList.getLength(); i < count2; i++) {
			Node OpenNode = OpenNodeList.item(i);
			MeasureColumnSpec Open;
			Open = readMeasureColumnSpecType(OpenNode, model);
			element.getOpen().add(Open);
		}

		NodeList HighNodeList = NativeXmlUtility.selectNodeList(node, model, "High", "Value"); //$NON-NLS-1$
		for (int i = 0, count2 = HighNodeList.getLength(); i < count2; i++) {
			Node HighNode = HighNodeList.item(i);
			MeasureColumnSpec High;
			High = readMeasureColumnSpecType(HighNode, model);
			element.getHigh().add(High);
		}

		NodeList LowNodeList = NativeXmlUtility.selectNodeList(node, model, "Low", "Value"); //$NON-NLS-1$
		for (int i = 0, count2 = LowNodeList.getLength(); i < count2; i++) {
			Node LowNode = LowNodeList.item(i);
			MeasureColumnSpec Low;
			Low = readMeasureColumnSpecType(LowNode, model);
			element.getLow().add(Low);
		}

		NodeList CloseNodeList = NativeXmlUtility.selectNodeList(node, model, "Close", "Value"); //$NON-NLS-1$
		for (int i = 0, count2 = CloseNodeList.getLength(); i < count2; i++) {
			Node CloseNode = CloseNodeList.item(i);
			MeasureColumnSpec Close;
			Close = readMeasureColumnSpecType(CloseNode, model);
			element.getClose().add(Close);
		}

		return element;
	}

	/**
	 * Reads a forecasting transformation: PeriodsToForecast and SeasonLength, each defaulting to
	 * 12 when absent, plus the period type enum and the bounds flag.
	 */
	private static ForecastingTransformation readForecastingTransformationType(Node node, Object model) {
		if (node == null)
			return null;

                ForecastingTransformation element = new ForecastingTransformation();

		// A document that sets neither number forecasts 12 periods with a season length of 12,
		// whereas readLinearRegressionTransformationType gives its PeriodsToForecast a default of
		// 0.
		element.setPeriodsToForecast(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, model, "PeriodsToForecast", null), 12));
		element.setSeasonLength(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, model, "SeasonLength", null), 12));
		element.setPeriodType(DashboardEnumDeserialization.readDateAggregationType(NativeXmlUtility.evaluateXPath(node, model, "PeriodType", null)));
		element.setIncludeBounds(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, model, "IncludeBounds", null)));

		return element;
	}

	/**
	 * Resolves a formatting spec to the date or the number kind by xsi:type; any other name
	 * throws.
	 */
	private static FormattingSpec readFormattingSpecType(Node node, Object model) {
		if (node == null)
			return null;

                String actualType = NativeXmlUtility.getXsiType(node, model);

		  if(actualType.equals("DateFormattingSpecType")) {
		    return readDateFormattingSpecType(node, model);
		  } else if(actualType.equals("NumberFormattingSpecType")) {
		    return readNumberFormattingSpecType(node, model);
		  } else {
                        throw new RuntimeException("Invalid element type: " + actualType);
                  }
	}

	/**
	 * Reads a gauge band with the same four fields as a conditional formatting band: type, colour,
	 * an optional value and shape.
	 */
	private static GaugeBand readGaugeBandType(Node node, Object model) {
		if (node == null)
			return null;

                GaugeBand element = new GaugeBand();

		element.setType(DashboardEnumDeserialization.readBandType(NativeXmlUtility.evaluateXPath(node, model, "Type", null)));
		element.setColor(DashboardEnumDeserialization.readBandColorType(NativeXmlUtility.evaluateXPath(node, model, "Color", null)));
		element.setValue(NativeXmlUtility.readDoubleNullable(NativeXmlUtility.evaluateXPath(node, model, "Value", null)));
		element.setShape(DashboardEnumDeserialization.readShapeType(NativeXmlUtility.evaluateXPath(node, model, "Shape", null)));

		return element;
	}

	/**
	 * Reads gauge settings: view type, minimum and maximum bounds, the bands, three column names,
	 * and a formatting flag that defaults to true.
	 */
	private static GaugeVisualizationSettings readGaugeVisualizationSettingsType(Node node, Object model) {
		if (node == null)
			return null;

                GaugeVisualizationSettings element = new GaugeVisualizationSettings();

		element.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "VisualizationType", null)));
		element.setViewType(DashboardEnumDeserialization.readGaugeViewType(NativeXmlUtility.evaluateXPath(node, model, "ViewType", null)));

		Node MinimumNode = NativeXmlUtility.selectSingleNode(node, model, "Minimum"); //$NON-NLS-1$
		Bound Minimum;
		Minimum = readBoundType(MinimumNode, model);
		element.setMinimum(Minimum);

		Node MaximumNode = NativeXmlUtility.selectSingleNode(node, model, "Maximum"); //$NON-NLS-1$
		Bound Maximum;
		Maximum = readBoundType(MaximumNode, model);
		element.setMaximum(Maximum);

		// Gauge bands have no wrapper and are read directly as GaugeBand, so they need no
		// xsi:type.
		NodeList GaugeBandNodeList = NativeXmlUtility.selectNodeList(node, model, "GaugeBand", null); //$NON-NLS-1$
		for (int i = 0, count2 = GaugeBandNodeList.getLength(); i < count2; i++) {
			Node GaugeBandNode = GaugeBandNodeList.item(i);
			GaugeBand GaugeBand;
			GaugeBand = readGaugeBandType(GaugeBandNode, model);
			element.getGaugeBands().add(GaugeBand);
		}

		element.setValueColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "ValueColumnName", null)));
		element.setLabelColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "LabelColumnName", null)));
		element.setTargetColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "TargetColumnName", null)));
		// SingleValueFormattingEnabled defaults to true when its element is absent.
		element.setSingleValueFormattingEnabled(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, model, "SingleValueFormattingEnabled", null), true));

		return element;
	}

	/**
	 * Reads base geographic map settings: the type, a legend flag that defaults to true, the
	 * region and an optional colour index.
	 */
	private static GeoMapBaseVisualizationSettings readGeoMapBaseVisualizationSettingsType(Node node, Object model) {
		if (node == null)
			return null;

                GeoMapBaseVisualizationSettings element = new GeoMapBaseVisualizationSettings();

		element.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "VisualizationType", null)));
		element.setShowLegends(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, model, "ShowLegends", null), true));
		element.setRegion(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "Region", null)));
		element.setColorIndex(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(node, model, "ColorIndex", null)));

		return element;
	}

	/**
	 * Reads a selected item of a global filter: a dictionary of field values and an expansion
	 * path.
	 */
	private static GlobalFilterSelectedItem readGlobalFilterSelectedItemType(Node node, Object model) {
		if (node == null)
			return null;

                GlobalFilterSelectedItem element = new GlobalFilterSelectedItem();

		// FieldValue has no wrapper. Each one becomes a dictionary entry keyed by its FieldName
		// child, not by Name as in the property bags.
		NodeList FieldValuesNodeList = NativeXmlUtility.selectNodeList(node, model, "FieldValue", null); //$NON-NLS-1$
		for (int i = 0, count = FieldValuesNodeList.getLength(); i < count; i++) {
			Node FieldValuesNode = FieldValuesNodeList.item(i);
			String key = NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(FieldValuesNode, model, "FieldName", null));
			Node objectNode = NativeXmlUtility.selectSingleNode(FieldValuesNode, model, "Value");
			// A FieldValue lacking FieldName or Value is skipped; a repeated FieldName calls the
			// dictionary setter again with the same key.
			if (key != null && objectNode != null) {
			  readObjectInDictionary(element.getFieldValues(), key, objectNode, model);
			}
		}

		Node ExpansionPathNode = NativeXmlUtility.selectSingleNode(node, model, "ExpansionPath"); //$NON-NLS-1$
		ArrayList<String> ExpansionPath;
		// ExpansionPath is an empty list when its element is absent.
		ExpansionPath = readArrayOfString(ExpansionPathNode, model);
		element.setExpansionPath(ExpansionPath);

		return element;
	}

	/**
	 * Resolves a global filter among eight xsi:type names; any name not listed throws.
	 */
	private static GlobalFilter readGlobalFilterType(Node node, Object model) {
		if (node == null)
			return null;

                String actualType = NativeXmlUtility.getXsiType(node, model);

		  if(actualType.equals("AdHocHierarchyGlobalFilterType")) {
		    return readAdHocHierarchyGlobalFilterType(node, model);
		  } else if(actualType.equals("DataSourceBasedGlobalFilterType")) {
		    return readDataSourceBasedGlobalFilterType(node, model);
		  } else if(actualType.equals("DateGlobalFilterType")) {
		    return readDateGlobalFilterType(node, model);
		  } else if(actualType.equals("HierarchicalGlobalFilterType")) {
		    return readHierarchicalGlobalFilterType(node, model);
		  } else if(actualType.equals("ParameterBasedHierarchyGlobalFilterType")) {
		    return readParameterBasedHierarchyGlobalFilterType(node, model);
		  } else if(actualType.equals("ParentChildHierarchyGlobalFilterType")) {
		    return readParentChildHierarchyGlobalFilterType(node, model);
		  } else if(actualType.equals("TabularGlobalFilterType")) {
		    return readTabularGlobalFilterType(node, model);
		  } else if(actualType.equals("XmlaGlobalFilterType")) {
		    return readXmlaGlobalFilterType(node, model);
		  } else {
                        throw new RuntimeException("Invalid element type: " + actualType);
                  }
	}

	/**
	 * Reads a binding target that names a global variable.
	 */
	private static GlobalVariableBindingTarget readGlobalVariableBindingTargetType(Node node, Object model) {
		if (node == null)
			return null;

                GlobalVariableBindingTarget element = new GlobalVariableBindingTarget();

		element.setGlobalVariableName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "GlobalVariableName", null)));

		return element;
	}

	/**
	 * Reads a global variable: its name, hidden flag, declared type enum and value.
	 */
	private static GlobalVariable readGlobalVariableType(Node node, Object model) {
		if (node == null)
			return null;

                GlobalVariable element = new GlobalVariable();

		element.setName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "Name", null)));
		element.setIsHidden(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, model, "IsHidden", null)));
		element.setType(DashboardEnumDeserialization.readGlobalVariableValueType(NativeXmlUtility.evaluateXPath(node, model, "Type", null)));

		Node valueNode = NativeXmlUtility.selectSingleNode(node, model, "Value");
		Object value;
		// The Java type of the value follows the Value element's xsi:type through readObject, not
		// the Type enum read above; this reader does not compare the two.
		value = readObject(valueNode, model);
		element.setValue(value);

		return element;
	}

	/**
	 * Reads a grid data spec as a list of TabularColumnSpec items under Columns.
	 */
	private static GridVisualizationDataSpec readGridVisualizationDataSpecType(Node node, Object model) {
		if (node == null)
			return null;

                GridVisualizationDataSpec element = new GridVisualizationDataSpec();

		// An empty or missing Columns wrapper leaves the grid with no columns and is not an error.
		NodeList ColumnsNodeList = NativeXmlUtility.selectNodeList(node, model, "Columns", "Column"); //$NON-NLS-1$
		for (int i = 0, count2 = ColumnsNodeList.getLength(); i < count2; i++) {
			Node ColumnsNode = ColumnsNodeList.item(i);
			TabularColumnSpec Columns;
			Columns = readTabularColumnSpecType(ColumnsNode, model);
			element.getColumns().add(Columns);
		}

		return element;
	}

	/**
	 * Reads grid settings: the type, a grand-totals flag, the font size enum, an optional style
	 * and per-column styles.
	 */
	private static GridVisualizationSettings readGridVisualizationSettingsType(Node node, Object model) {
		if (node == null)
			return null;

                GridVisualizationSettings element = new GridVisualizationSettings();

		element.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "VisualizationType", null)));
		element.setHideGrandTotals(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, model, "HideGrandTotals", null)));
		element.setFontSize(DashboardEnumDeserialization.readFontSizeType(NativeXmlUtility.evaluateXPath(node, model, "FontSize", null)));

		Node StyleNode = NativeXmlUtility.selectSingleNode(node, model, "Style"); //$NON-NLS-1$
		GridVisualizationStyle Style;
		Style = readGridVisualizationStyle(StyleNode, model);
		element.setStyle(Style);

		// Column styles are VisualizationColumnStyle items under VisualizationColumns, kept in
		// document order.
		NodeList VisualizationColumnsNodeList = NativeXmlUtility.selectNodeList(node, model, "VisualizationColumns", "VisualizationColumnStyle"); //$NON-NLS-1$
		for (int i = 0, count2 = VisualizationColumnsNodeList.getLength(); i < count2; i++) {
			Node VisualizationColumnsNode = VisualizationColumnsNodeList.item(i);
			VisualizationColumnStyle VisualizationColumns;
			VisualizationColumns = readVisualizationColumnStyleType(VisualizationColumnsNode, model);
			element.getVisualizationColumns().add(VisualizationColumns);
		}

		return element;
	}

	/**
	 * Reads a grid style: the FixedLeftColumns flag and three alignments. The grid, pivot and
	 * sparkline settings readers all share it.
	 */
	private static GridVisualizationStyle readGridVisualizationStyle(Node node, Object model) {
		if (node == null)
			return null;

                GridVisualizationStyle element = new GridVisualizationStyle();

		element.setFixedLeftColumns(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, model, "FixedLeftColumns", null)));
		element.setTextAlignment(DashboardEnumDeserialization.readTextAlignment(NativeXmlUtility.evaluateXPath(node, model, "TextAlignment", null)));
		element.setNumericAlignment(DashboardEnumDeserialization.readTextAlignment(NativeXmlUtility.evaluateXPath(node, model, "NumericAlignment", null)));
		element.setDateAlignment(DashboardEnumDeserialization.readTextAlignment(NativeXmlUtility.evaluateXPath(node, model, "DateAlignment", null)));

		return element;
	}

	/**
	 * Reads heat map layer switches: the pins layer defaults to on and the heat map layer to off
	 * when their elements are absent.
	 */
	private static HeatMapLayersSettings readHeatMapLayersSettingsType(Node node, Object model) {
		if (node == null)
			return null;

                HeatMapLayersSettings element = new HeatMapLayersSettings();

		element.setPinsLayerEnabled(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, model, "PinsLayerEnabled", null), true));
		element.setHeatMapLayerEnabled(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, model, "HeatMapLayerEnabled", null), false));

		return element;
	}

	/**
	 * Reads heat map settings: map type; latitude and longitude column names, separate or
	 * combined; display columns and colour; location type; and the layer switches.
	 */
	private static HeatMapVisualizationSettings readHeatMapVisualizationSettingsType(Node node, Object model) {
		if (node == null)
			return null;

                HeatMapVisualizationSettings element = new HeatMapVisualizationSettings();

		element.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "VisualizationType", null)));
		element.setMapType(DashboardEnumDeserialization.readMapVisualizationType(NativeXmlUtility.evaluateXPath(node, model, "MapType", null)));
		element.setLatitudeColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "LatitudeColumnName", null)));
		element.setLongitudeColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "LongitudeColumnName", null)));
		element.setLatitudeLongitudeColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "LatitudeLongitudeColumnName", null)));
		element.setDisplayColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "DisplayColumnName", null)));
		element.setDisplayValueColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "DisplayValueColumnName", null)));
		element.setDisplayValueColor(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "DisplayValueColor", null)));
		// LocationType uses the heat-map-specific enum reader, whereas MapVisualizationSettings
		// uses readMapLocationType.
		element.setLocationType(DashboardEnumDeserialization.readHeatMapLocationType(NativeXmlUtility.evaluateXPath(node, model, "LocationType", null)));

		// Layers is null when absent, so the layer defaults above take effect only when a Layers
		// element exists.
		Node LayersNode = NativeXmlUtility.selectSingleNode(node, model, "Layers"); //$NON-NLS-1$
		HeatMapLayersSettings Layers;
		Layers = readHeatMapLayersSettingsType(LayersNode, model);
		element.setLayers(Layers);

		return element;
	}

	/**
	 * Reads a hierarchical global filter: the shared filter header, the selected items, a tabular
	 * data spec and the selected field name.
	 */
	private static HierarchicalGlobalFilter readHierarchicalGlobalFilterType(Node node, Object model) {
		if (node == null)
			return null;

                HierarchicalGlobalFilter element = new HierarchicalGlobalFilter();

		element.setId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "Id", null)));
		element.setTitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "Title", null)));
		element.setIsDynamic(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, model, "IsDynamic", null)));
		element.setAllowMultipleSelection(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, model, "AllowMultipleSelection", null)));
		element.setAllowEmptySelection(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, model, "AllowEmptySelection", null)));
		element.setSortByLabel(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, model, "SortByLabel", null), true));

		// SelectedItem elements sit directly under the filter with no wrapper.
		NodeList SelectedItemsNodeList = NativeXmlUtility.selectNodeList(node, model, "SelectedItem", null); //$NON-NLS-1$
		for (int i = 0, count2 = SelectedItemsNodeList.getLength(); i < count2; i++) {
			Node SelectedItemsNode = SelectedItemsNodeList.item(i);
			GlobalFilterSelectedItem SelectedItems;
			SelectedItems = readGlobalFilterSelectedItemType(SelectedItemsNode, model);
			element.getSelectedItems().add(SelectedItems);
		}

		Node DataSpecNode = NativeXmlUtility.selectSingleNode(node, model, "DataSpec"); //$NON-NLS-1$
		TabularDataSpec DataSpec;
		DataSpec = readTabularDataSpecType(DataSpecNode, model);
		element.setDataSpec(DataSpec);

		element.setSelectedFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, model, "SelectedFieldName", null)));

		return element;
	}

	/**
	 * Resolves a hierarchy data spec among seventeen xsi:type names: the fifteen that
	 * readLabelsVisualizationDataSpecType accepts, plus LabelsVisualizationDataSpecType and
	 * PivotVisualizationDataSpecType.
	 */
	private static HierarchyVisualizationDataSpec readHierarchyVisualizationDataSpecType(Node node, Object model) {
		if (node == null)
			return null;

                String actualType = NativeXmlUtility.getXsiType(node, model);

		  if(actualType.equals("BubbleVisualizationDataSpecType")) {
		    return readBubbleVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("CategoryVisualizationDataSpecType")) {
		    return readCategoryVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("ChoroplethMapVisualizationDataSpecType")) {
		    return readChoroplethMapVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("CompositeChartVisualizationDataSpecType")) {
		    return readCompositeChartVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("FinancialVisualizationDataSpecType")) {
		    return readFinancialVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("IndicatorBaseVisualizationDataSpecType")) {
		    return readIndicatorBaseVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("IndicatorTargetVisualizationDataSpecType")) {
		    return readIndicatorTargetVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("IndicatorVisualizationDataSpecType")) {
		    return readIndicatorVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("LabelsVisualizationDataSpecType")) {
		    return readLabelsVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("LinearGaugeVisualizationDataSpecType")) {
		    return readLinearGaugeVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("PivotVisualizationDataSpecType")) {
		    return readPivotVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("ScatterVisualizationDataSpecType")) {
		    return readScatterVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("SingleValueCategoryVisualizationDataSpecType")) {
		    return readSingleValueCategoryVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("SingleValueLabelsVisualizationDataSpecType")) {
		    return readSingleValueLabelsVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("SparklineVisualizationDataSpecType")) {
		    return readSparklineVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("TimeSeriesVisualizationDataSpecType")) {
		    return readTimeSeriesVisualizationDataSpecType(node, model);
		  } else if(actualType.equals("TreeMapVisualizationDataSpecType")) {
		    return readTreeMapVisualizationDataSpecType(node, model);
		  } else {
                        throw new RuntimeException("Invalid element type: " + actualType);
                  }
	}
	/**
	 * Reads an indicator base data spec: the ad hoc header, row dimensions, a single Date
	 * dimension, and measures under a wrapper named Value.
	 */
	private static IndicatorBaseVisualizationDataSpec readIndicatorBaseVisualizationDataSpecType(Node parent, Object namespace)
	{
		if (parent == null)
			return null;

		IndicatorBaseVisualizationDataSpec ret = new IndicatorBaseVisualizationDataSpec();
		ret.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(parent, namespace, "AdHocFields", null)));
		ret.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(parent, namespace, "FormatVersion", null), 0));
		// The ad hoc header is the same pair and list that the chart data specs read, so one XML
		// fragment shape serves them all.
		NodeList nodeList1 = NativeXmlUtility.selectNodeList(parent, namespace, "AdHocExpandedElements", "AdHocExpandedElement");
		int count1 = nodeList1.getLength();
		for (int i1 = 0; i1 < count1; i1++)
		{
			Node child = nodeList1.item(i1);
			ret.getAdHocExpandedElements().add(readAdHocExpandedElementType(child, namespace));
		}
		NodeList nodeList2 = NativeXmlUtility.selectNodeList(parent, namespace, "Rows", "Row");
		int count2 = nodeList2.getLength();
		for (int i2 = 0; i2 < count2; i2++)
		{
			Node child = nodeList2.item(i2);
			ret.getRows().add(readDimensionColumnSpecType(child, namespace));
		}
		// Date is a single optional dimension read after the rows; it is null when absent.
		ret.setDate(readDimensionColumnSpecType(NativeXmlUtility.selectSingleNode(parent, namespace, "Date"), namespace));
		NodeList nodeList3 = NativeXmlUtility.selectNodeList(parent, namespace, "Value", "Value");
		int count3 = nodeList3.getLength();
		for (int i3 = 0; i3 < count3; i3++)
		{
			Node child = nodeList3.item(i3);
			ret.getValue().add(readMeasureColumnSpecType(child, namespace));
		}

		return ret;
	}

	/**
	 * Reads an indicator target data spec: the indicator base fields plus Target measures, a date
	 * filter type enum and an optional custom date range.
	 */
	private static IndicatorTargetVisualizationDataSpec readIndicatorTargetVisualizationDataSpecType(Node parent, Object namespace)
	{
		if (parent == null)
			return null;

		IndicatorTargetVisualizationDataSpec ret = new IndicatorTargetVisualizationDataSpec();
		ret.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(parent, namespace, "AdHocFields", null)));
		ret.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(parent, namespace, "FormatVersion", null), 0));
		NodeList nodeList1 = NativeXmlUtility.selectNodeList(parent, namespace, "AdHocExpandedElements", "AdHocExpandedElement");
		int count1 = nodeList1.getLength();
		for (int i1 = 0; i1 < count1; i1++)
		{
			Node child = nodeList1.item(i1);
			ret.getAdHocExpandedElements().add(readAdHocExpandedElementType(child, namespace));
		}
		NodeList nodeList2 = NativeXmlUtility.selectNodeList(parent, namespace, "Rows", "Row");
		int count2 = nodeList2.getLength();
		for (int i2 = 0; i2 < count2; i2++)
		{
			Node child = nodeList2.item(i2);
			ret.getRows().add(readDimensionColumnSpecType(child, namespace));
		}
		ret.setDate(readDimensionColumnSpecType(NativeXmlUtility.selectSingleNode(parent, namespace, "Date"), namespace));
		NodeList nodeList3 = NativeXmlUtility.selectNodeList(parent, namespace, "Value", "Value");
		int count3 = nodeList3.getLength();
		for (int i3 = 0; i3 < count3; i3++)
		{
			Node child = nodeList3.item(i3);
			ret.getValue().add(readMeasureColumnSpecType(child, namespace));
		}
		// Target and Value both hold Value items and differ only by their wrapper name.
		NodeList nodeList4 = NativeXmlUtility.selectNodeList(parent, namespace, "Target", "Value");
		int count4 = nodeList4.getLength();
		for (int i4 = 0; i4 < count4; i4++)
		{
			Node child = nodeList4.item(i4);
			ret.getTarget().add(readMeasureColumnSpecType(child, namespace));
		}
		ret.setDateFilterType(DashboardEnumDeserialization.readIndicatorTargetDateFilterType(NativeXmlUtility.evaluateXPath(parent, namespace, "DateFilterType", null)));
		ret.setCustomDateRange(readDateRangeType(NativeXmlUtility.selectSingleNode(parent, namespace, "CustomDateRange"), namespace));

		return ret;
	}

	/**
	 * Reads indicator target settings: the difference mode enum, the PositiveIsRed flag, and
	 * IncludeToday, which defaults to true.
	 */
	private static IndicatorTargetVisualizationSettings readIndicatorTargetVisualizationSettingsType(Node parent, Object namespace)
	{
		if (parent == null)
			return null;

		IndicatorTargetVisualizationSettings ret = new IndicatorTargetVisualizationSettings();
		ret.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "VisualizationType", null)));
		ret.setDifferenceMode(DashboardEnumDeserialization.readIndicatorDifferenceMode(NativeXmlUtility.evaluateXPath(parent, namespace, "DifferenceMode", null)));
		ret.setPositiveIsRed(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, namespace, "PositiveIsRed", null)));
		ret.setIncludeToday(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, namespace, "IncludeToday", null), true));

		return ret;
	}

	/**
	 * Reads an indicator data spec: the indicator base fields plus the indicator type enum.
	 */
	private static IndicatorVisualizationDataSpec readIndicatorVisualizationDataSpecType(Node parent, Object namespace)
	{
		if (parent == null)
			return null;

		IndicatorVisualizationDataSpec ret = new IndicatorVisualizationDataSpec();
		ret.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(parent, namespace, "AdHocFields", null)));
		ret.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(parent, namespace, "FormatVersion", null), 0));
		NodeList nodeList1 = NativeXmlUtility.selectNodeList(parent, namespace, "AdHocExpandedElements", "AdHocExpandedElement");
		int count1 = nodeList1.getLength();
		for (int i1 = 0; i1 < count1; i1++)
		{
			Node child = nodeList1.item(i1);
			ret.getAdHocExpandedElements().add(readAdHocExpandedElementType(child, namespace));
		}
		NodeList nodeList2 = NativeXmlUtility.selectNodeList(parent, namespace, "Rows", "Row");
		int count2 = nodeList2.getLength();
		for (int i2 = 0; i2 < count2; i2++)
		{
			Node child = nodeList2.item(i2);
			ret.getRows().add(readDimensionColumnSpecType(child, namespace));
		}
		ret.setDate(readDimensionColumnSpecType(NativeXmlUtility.selectSingleNode(parent, namespace, "Date"), namespace));
		NodeList nodeList3 = NativeXmlUtility.selectNodeList(parent, namespace, "Value", "Value");
		int count3 = nodeList3.getLength();
		for (int i3 = 0; i3 < count3; i3++)
		{
			Node child = nodeList3.item(i3);
			ret.getValue().add(readMeasureColumnSpecType(child, namespace));
		}
		ret.setIndicatorType(DashboardEnumDeserialization.readIndicatorVisualizationType(NativeXmlUtility.evaluateXPath(parent, namespace, "IndicatorType", null)));

		return ret;
	}

	/**
	 * Reads indicator settings with the same four fields as the target variant.
	 */
	private static IndicatorVisualizationSettings readIndicatorVisualizationSettingsType(Node parent, Object namespace)
	{
		if (parent == null)
			return null;

		IndicatorVisualizationSettings ret = new IndicatorVisualizationSettings();
		ret.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "VisualizationType", null)));
		ret.setDifferenceMode(DashboardEnumDeserialization.readIndicatorDifferenceMode(NativeXmlUtility.evaluateXPath(parent, namespace, "DifferenceMode", null)));
		ret.setPositiveIsRed(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, namespace, "PositiveIsRed", null)));
		ret.setIncludeToday(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, namespace, "IncludeToday", null), true));

		return ret;
	}

	/**
	 * Reads one join condition as a pair of field names, left and right.
	 */
	private static JoinCondition readJoinConditionType(Node parent, Object namespace)
	{
		if (parent == null)
			return null;

		JoinCondition ret = new JoinCondition();
		ret.setLeftFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "LeftFieldName", null)));
		ret.setRightFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "RightFieldName", null)));

		return ret;
	}

	/**
	 * Resolves a labels data spec among fifteen xsi:type names, with no pivot or grid kind among
	 * them.
	 */
	private static LabelsVisualizationDataSpec readLabelsVisualizationDataSpecType(Node node, Object namespace)
	{
		if (node == null)
			return null;

		String type = NativeXmlUtility.getXsiType(node, namespace);
		if (type.equals("BubbleVisualizationDataSpecType"))
			return readBubbleVisualizationDataSpecType(node, namespace);
		if (type.equals("CategoryVisualizationDataSpecType"))
			return readCategoryVisualizationDataSpecType(node, namespace);
		if (type.equals("ChoroplethMapVisualizationDataSpecType"))
			return readChoroplethMapVisualizationDataSpecType(node, namespace);
		if (type.equals("CompositeChartVisualizationDataSpecType"))
			return readCompositeChartVisualizationDataSpecType(node, namespace);
		if (type.equals("FinancialVisualizationDataSpecType"))
			return readFinancialVisualizationDataSpecType(node, namespace);
		if (type.equals("IndicatorBaseVisualizationDataSpecType"))
			return readIndicatorBaseVisualizationDataSpecType(node, namespace);
		if (type.equals("IndicatorTargetVisualizationDataSpecType"))
			return readIndicatorTargetVisualizationDataSpecType(node, namespace);
		if (type.equals("IndicatorVisualizationDataSpecType"))
			return readIndicatorVisualizationDataSpecType(node, namespace);
		if (type.equals("LinearGaugeVisualizationDataSpecType"))
			return readLinearGaugeVisualizationDataSpecType(node, namespace);
		if (type.equals("ScatterVisualizationDataSpecType"))
			return readScatterVisualizationDataSpecType(node, namespace);
		if (type.equals("SingleValueCategoryVisualizationDataSpecType"))
			return readSingleValueCategoryVisualizationDataSpecType(node, namespace);
		if (type.equals("SingleValueLabelsVisualizationDataSpecType"))
			return readSingleValueLabelsVisualizationDataSpecType(node, namespace);
		if (type.equals("SparklineVisualizationDataSpecType"))
			return readSparklineVisualizationDataSpecType(node, namespace);
		if (type.equals("TimeSeriesVisualizationDataSpecType"))
			return readTimeSeriesVisualizationDataSpecType(node, namespace);
		if (type.equals("TreeMapVisualizationDataSpecType"))
			return readTreeMapVisualizationDataSpecType(node, namespace);

		throw new RuntimeException("Invalid element type: " + type);
	}

	/**
	 * Reads a linear gauge data spec: the ad hoc header, row dimensions, Value measures and Target
	 * measures, with no date dimension.
	 */
	private static LinearGaugeVisualizationDataSpec readLinearGaugeVisualizationDataSpecType(Node parent, Object namespace)
	{
		if (parent == null)
			return null;

		LinearGaugeVisualizationDataSpec ret = new LinearGaugeVisualizationDataSpec();
		ret.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(parent, namespace, "AdHocFields", null)));
		ret.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(parent, namespace, "FormatVersion", null), 0));
		NodeList nodeList1 = NativeXmlUtility.selectNodeList(parent, namespace, "AdHocExpandedElements", "AdHocExpandedElement");
		int count1 = nodeList1.getLength();
		for (int i1 = 0; i1 < count1; i1++)
		{
			Node child = nodeList1.item(i1);
			ret.getAdHocExpandedElements().add(readAdHocExpandedElementType(child, namespace));
		}
		NodeList nodeList2 = NativeXmlUtility.selectNodeList(parent, namespace, "Rows", "Row");
		int count2 = nodeList2.getLength();
		for (int i2 = 0; i2 < count2; i2++)
		{
			Node child = nodeList2.item(i2);
			ret.getRows().add(readDimensionColumnSpecType(child, namespace));
		}
		NodeList nodeList3 = NativeXmlUtility.selectNodeList(parent, namespace, "Value", "Value");
		int count3 = nodeList3.getLength();
		for (int i3 = 0; i3 < count3; i3++)
		{
			Node child = nodeList3.item(i3);
			ret.getValue().add(readMeasureColumnSpecType(child, namespace));
		}
		NodeList nodeList4 = NativeXmlUtility.selectNodeList(parent, namespace, "Target", "Value");
		int count4 = nodeList4.getLength();
		for (int i4 = 0; i4 < count4; i4++)
		{
			Node child = nodeList4.item(i4);
			ret.getTarget().add(readMeasureColumnSpecType(child, namespace));
		}

		return ret;
	}

	/**
	 * Reads a linear regression transformation: periods to forecast, defaulting to 0, a bounds
	 * flag and a DisplayR2 flag.
	 */
	private static LinearRegressionTransformation readLinearRegressionTransformationType(Node parent, Object namespace)
	{
		if (parent == null)
			return null;

		LinearRegressionTransformation ret = new LinearRegressionTransformation();
		ret.setPeriodsToForecast(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(parent, namespace, "PeriodsToForecast", null), 0));
		ret.setIncludeBounds(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, namespace, "IncludeBounds", null)));
		ret.setDisplayR2(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, namespace, "DisplayR2", null)));

		return ret;
	}

	/**
	 * Resolves map settings to the heat map or the plain map kind by xsi:type.
	 */
	private static MapBaseVisualizationSettings readMapBaseVisualizationSettingsType(Node node, Object namespace)
	{
		if (node == null)
			return null;

		String type = NativeXmlUtility.getXsiType(node, namespace);
		if (type.equals("HeatMapVisualizationSettingsType"))
			return readHeatMapVisualizationSettingsType(node, namespace);
		if (type.equals("MapVisualizationSettingsType"))
			return readMapVisualizationSettingsType(node, namespace);

		throw new RuntimeException("Invalid element type: " + type);
	}

	/**
	 * Reads map settings: the same location and display columns as the heat map settings, a
	 * map-specific location type enum and a geolocation column name.
	 */
	private static MapVisualizationSettings readMapVisualizationSettingsType(Node parent, Object namespace)
	{
		if (parent == null)
			return null;

		MapVisualizationSettings ret = new MapVisualizationSettings();
		ret.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "VisualizationType", null)));
		ret.setMapType(DashboardEnumDeserialization.readMapVisualizationType(NativeXmlUtility.evaluateXPath(parent, namespace, "MapType", null)));
		ret.setLatitudeColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "LatitudeColumnName", null)));
		ret.setLongitudeColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "LongitudeColumnName", null)));
		ret.setLatitudeLongitudeColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "LatitudeLongitudeColumnName", null)));
		ret.setDisplayColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "DisplayColumnName", null)));
		ret.setDisplayValueColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "DisplayValueColumnName", null)));
		ret.setDisplayValueColor(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "DisplayValueColor", null)));
		ret.setLocationType(DashboardEnumDeserialization.readMapLocationType(NativeXmlUtility.evaluateXPath(parent, namespace, "LocationType", null)));
		ret.setGeolocationColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "GeolocationColumnName", null)));

		return ret;
	}

	/**
	 * Reads a measure column spec. Both the summarization value field and the XMLA measure are
	 * looked up, and either can be null.
	 */
	private static MeasureColumnSpec readMeasureColumnSpecType(Node parent, Object namespace)
	{
		if (parent == null)
			return null;

		MeasureColumnSpec ret = new MeasureColumnSpec();
		ret.setSummarizationField(readSummarizationValueFieldType(NativeXmlUtility.selectSingleNode(parent, namespace, "SummarizationField"), namespace));
		ret.setXmlaMeasure(readXmlaMeasureType(NativeXmlUtility.selectSingleNode(parent, namespace, "XmlaMeasure"), namespace));

		return ret;
	}

	/**
	 * Reads an ML post-transformation: its task, dispatched by xsi:type, and AppendResults, which
	 * defaults to false.
	 */
	private static MLPostTransformation readMLPostTransformationType(Node parent, Object namespace)
	{
		if (parent == null)
			return null;

		MLPostTransformation ret = new MLPostTransformation();
		ret.setDataProcessingTask(readDataProcessingTaskType(NativeXmlUtility.selectSingleNode(parent, namespace, "DataProcessingTask"), namespace));
		ret.setAppendResults(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, namespace, "AppendResults", null), false));

		return ret;
	}

	/**
	 * Reads a number filter: the filter type enum, the selected values, the number rule enum and
	 * an optional numeric value.
	 */
	private static NumberFilter readNumberFilterType(Node parent, Object namespace)
	{
		if (parent == null)
			return null;

		NumberFilter ret = new NumberFilter();
		ret.setFilterType(DashboardEnumDeserialization.readFilterEnumType(NativeXmlUtility.evaluateXPath(parent, namespace, "FilterType", null)));
		// Selected values keep their own xsi:type through readFilterValueType, so they need not be
		// numbers even in a number filter.
		NodeList nodeList1 = NativeXmlUtility.selectNodeList(parent, namespace, "SelectedValues", "FilterValue");
		int count1 = nodeList1.getLength();
		for (int i1 = 0; i1 < count1; i1++)
		{
			Node child = nodeList1.item(i1);
			ret.getSelectedValues().add(readFilterValueType(child, namespace));
		}
		ret.setRuleType(DashboardEnumDeserialization.readNumberRuleType(NativeXmlUtility.evaluateXPath(parent, namespace, "RuleType", null)));
		ret.setValue(NativeXmlUtility.readDoubleNullable(NativeXmlUtility.evaluateXPath(parent, namespace, "Value", null)));

		return ret;
	}

	/**
	 * Reads number formatting: format type, decimal digits, a grouping separator flag, a currency
	 * symbol, the negative format enum and the ApplyMkFormat flag.
	 */
	private static NumberFormattingSpec readNumberFormattingSpecType(Node parent, Object namespace)
	{
		if (parent == null)
			return null;

		NumberFormattingSpec ret = new NumberFormattingSpec();
		ret.setFormatType(DashboardEnumDeserialization.readNumberFormattingType(NativeXmlUtility.evaluateXPath(parent, namespace, "FormatType", null)));
		// A spec without DecimalDigits gets 2.
		ret.setDecimalDigits(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(parent, namespace, "DecimalDigits", null), 2));
		ret.setShowGroupingSeparator(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, namespace, "ShowGroupingSeparator", null)));
		ret.setCurrencySymbol(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "CurrencySymbol", null)));
		ret.setNegativeFormat(DashboardEnumDeserialization.readNegativeFormatType(NativeXmlUtility.evaluateXPath(parent, namespace, "NegativeFormat", null)));
		ret.setApplyMkFormat(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, namespace, "ApplyMkFormat", null)));

		return ret;
	}

	/**
	 * Reads an outliers transformation as an empty object; any children of the node are not read.
	 */
	private static OutliersTransformation readOutliersTransformationType(Node parent, Object namespace)
	{
		if (parent == null)
			return null;

		return new OutliersTransformation();
	}

	/**
	 * Reads a parameter-based hierarchy filter: the shared filter header, the selected items, a
	 * tabular data spec, the selected field name and parameter mappings.
	 */
	private static ParameterBasedHierarchyGlobalFilter readParameterBasedHierarchyGlobalFilterType(Node parent, Object namespace)
	{
		if (parent == null)
			return null;

		ParameterBasedHierarchyGlobalFilter ret = new ParameterBasedHierarchyGlobalFilter();
		ret.setId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "Id", null)));
		ret.setTitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "Title", null)));
		ret.setIsDynamic(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, namespace, "IsDynamic", null)));
		ret.setAllowMultipleSelection(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, namespace, "AllowMultipleSelection", null)));
		ret.setAllowEmptySelection(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, namespace, "AllowEmptySelection", null)));
		ret.setSortByLabel(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, namespace, "SortByLabel", null), true));
		// Selected items have no wrapper, as in the other data-based filters.
		NodeList nodeList1 = NativeXmlUtility.selectNodeList(parent, namespace, "SelectedItem", null);
		int count1 = nodeList1.getLength();
		for (int i1 = 0; i1 < count1; i1++)
		{
			Node child = nodeList1.item(i1);
			ret.getSelectedItems().add(readGlobalFilterSelectedItemType(child, namespace));
		}
		ret.setDataSpec(readTabularDataSpecType(NativeXmlUtility.selectSingleNode(parent, namespace, "DataSpec"), namespace));
		ret.setSelectedFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, namespace, "SelectedFieldName", null)));
		// Expansion parameters are ParameterMapping items under ExpansionParameters, kept in
		// order.
		NodeList nodeList2 = NativeXmlUtility.selectNodeList(parent, namespace, "ExpansionParameters", "ParameterMapping");
		int count2 = nodeList2.getLength();
		for (int i2 = 0; i2 < count2; i2++)
		{
			Node child = nodeList2.item(i2);
			ret.getExpansionParameters().add(readParameterMappingType(child, namespace));
		}

		return ret;
	}
	/**
	 * Reads a binding source that names a parameter.
	 */
	private static ParameterBindingSource readParameterBindingSourceType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		ParameterBindingSource result = new ParameterBindingSource();
		result.setParameterName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "ParameterName", null)));
		return result;
	}

	/**
	 * Reads a parameter mapping: the parameter name, the field name and a fixed value whose Java
	 * type follows its xsi:type.
	 */
	private static ParameterMapping readParameterMappingType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		ParameterMapping result = new ParameterMapping();
		result.setParameterName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "ParameterName", null)));
		result.setFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "FieldName", null)));
		// FixedValue is null when absent, and plain text when present without an xsi:type.
		result.setFixedValue(readObject(NativeXmlUtility.selectSingleNode(node, nsMgr, "FixedValue"), nsMgr));
		return result;
	}

	/**
	 * Reads a parent-child hierarchy filter: the shared header, the selected items, a tabular data
	 * spec, the selected field, the parent and child field names and the root parent value.
	 */
	private static ParentChildHierarchyGlobalFilter readParentChildHierarchyGlobalFilterType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		ParentChildHierarchyGlobalFilter result = new ParentChildHierarchyGlobalFilter();
		result.setId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "Id", null)));
		result.setTitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "Title", null)));
		result.setIsDynamic(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, nsMgr, "IsDynamic", null)));
		result.setAllowMultipleSelection(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, nsMgr, "AllowMultipleSelection", null)));
		result.setAllowEmptySelection(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, nsMgr, "AllowEmptySelection", null)));
		result.setSortByLabel(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, nsMgr, "SortByLabel", null), true));
		{
			// The enclosing braces limit nodes and count to this block, so later blocks can reuse
			// the same names.
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "SelectedItem", null); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getSelectedItems().add(readGlobalFilterSelectedItemType(resultNode, nsMgr));
			}
		}

		result.setDataSpec(readTabularDataSpecType(NativeXmlUtility.selectSingleNode(node, nsMgr, "DataSpec"), nsMgr));
		result.setSelectedFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "SelectedFieldName", null)));
		result.setParentFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "ParentFieldName", null)));
		result.setChildFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "ChildFieldName", null)));
		// RootParentValue goes through readObject, so it can be an integer, double, boolean, date
		// or text, depending on its xsi:type.
		result.setRootParentValue(readObject(NativeXmlUtility.selectSingleNode(node, nsMgr, "RootParentValue"), nsMgr));
		return result;
	}

	/**
	 * Reads a pivot data spec: the ad hoc header, row and column dimensions, value measures and a
	 * grand-totals flag.
	 */
	private static PivotVisualizationDataSpec readPivotVisualizationDataSpecType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		PivotVisualizationDataSpec result = new PivotVisualizationDataSpec();
		result.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(node, nsMgr, "AdHocFields", null)));
		result.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, nsMgr, "FormatVersion", null), 0));
		{
			// Each braced block selects one list, reads it in full and then lets its locals go out
			// of scope before the next block starts.
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "AdHocExpandedElements", "AdHocExpandedElement"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getAdHocExpandedElements().add(readAdHocExpandedElementType(resultNode, nsMgr));
			}
		}
		{
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "Rows", "Row"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getRows().add(readDimensionColumnSpecType(resultNode, nsMgr));
			}
		}
		{
			// Columns holds dimensions read with the same reader as Rows, while Values holds
			// measures.
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "Columns", "Column"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getColumns().add(readDimensionColumnSpecType(resultNode, nsMgr));
			}
		}
		{
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "Values", "Value"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getValues().add(readMeasureColumnSpecType(resultNode, nsMgr));
			}
		}
		result.setShowGrandTotals(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, nsMgr, "ShowGrandTotals", null)));
		return result;
	}

	/**
	 * Reads pivot settings with the same fields as grid settings, including the shared style
	 * reader.
	 */
	private static PivotVisualizationSettings readPivotVisualizationSettingsType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		PivotVisualizationSettings result = new PivotVisualizationSettings();
		result.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "VisualizationType", null)));
		result.setHideGrandTotals(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, nsMgr, "HideGrandTotals", null)));
		result.setFontSize(DashboardEnumDeserialization.readFontSizeType(NativeXmlUtility.evaluateXPath(node, nsMgr, "FontSize", null)));
		result.setStyle(readGridVisualizationStyle(NativeXmlUtility.selectSingleNode(node, nsMgr, "Style"), nsMgr));
		{
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "VisualizationColumns", "VisualizationColumnStyle"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getVisualizationColumns().add(readVisualizationColumnStyleType(resultNode, nsMgr));
			}
		}
		return result;
	}

	/**
	 * Resolves a post-transformation among five kinds by xsi:type.
	 */
	private static PostTransformation readPostTransformationType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		String elementType = NativeXmlUtility.getXsiType(node, nsMgr);
		if (elementType.equals("ForecastingTransformationType"))
			return readForecastingTransformationType(node, nsMgr);
		if (elementType.equals("LinearRegressionTransformationType"))
			return readLinearRegressionTransformationType(node, nsMgr);
		if (elementType.equals("MLPostTransformationType"))
			return readMLPostTransformationType(node, nsMgr);
		if (elementType.equals("OutliersTransformationType"))
			return readOutliersTransformationType(node, nsMgr);
		if (elementType.equals("TimeSeriesTransformationType"))
			return readTimeSeriesTransformationType(node, nsMgr);
		throw new RuntimeException("Invalid element type: " + elementType);
	}

	/**
	 * Public entry point for a single published widget together with its data source; the data
	 * source can be composite or plain.
	 */
	public static PublicWidget readPublicWidgetType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		PublicWidget result = new PublicWidget();
		// The data source and the widget are read independently; nothing here checks that the
		// widget's data spec refers to this data source.
		result.setDataSource(readBaseDataSourceType(NativeXmlUtility.selectSingleNode(node, nsMgr, "DataSource"), nsMgr));
		result.setWidget(readWidgetType(NativeXmlUtility.selectSingleNode(node, nsMgr, "Widget"), nsMgr));
		return result;
	}

	/**
	 * Reads a quick filter: its field name and IsDynamic flag.
	 */
	private static QuickFilter readQuickFilterType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		QuickFilter result = new QuickFilter();
		result.setFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "FieldName", null)));
		result.setIsDynamic(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, nsMgr, "IsDynamic", null)));
		return result;
	}

	/**
	 * Reads a resource data spec: a data source item resolved by xsi:type, an expiration and
	 * optional bindings.
	 */
	private static ResourceDataSpec readResourceDataSpecType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		ResourceDataSpec result = new ResourceDataSpec();
		result.setDataSourceItem(readBaseDataSourceItemType(NativeXmlUtility.selectSingleNode(node, nsMgr, "DataSourceItem"), nsMgr));
		// 1440 is the Expiration default in every data spec reader here that reads it: resource,
		// tabular, text box and XMLA.
		result.setExpiration(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, nsMgr, "Expiration", null), 1440));
		result.setBindings(readDataSpecBindingsType(NativeXmlUtility.selectSingleNode(node, nsMgr, "Bindings"), nsMgr));
		return result;
	}

	/**
	 * Reads a scatter map data spec: two flags, four optional dimensions, and the MapColor and
	 * Radius measure lists.
	 */
	private static ScatterMapVisualizationDataSpec readScatterMapVisualizationDataSpecType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		ScatterMapVisualizationDataSpec result = new ScatterMapVisualizationDataSpec();
		// IsSingleLocationField defaults to false and IsColorByValue to true.
		result.setIsSingleLocationField(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, nsMgr, "IsSingleLocationField", null), false));
		result.setIsColorByValue(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, nsMgr, "IsColorByValue", null), true));
		// Location, Longitude, Label and MapColorCategory are each read whatever the flags above
		// say; any that is absent is null.
		result.setLocation(readDimensionColumnSpecType(NativeXmlUtility.selectSingleNode(node, nsMgr, "Location"), nsMgr));
		result.setLongitude(readDimensionColumnSpecType(NativeXmlUtility.selectSingleNode(node, nsMgr, "Longitude"), nsMgr));
		result.setLabel(readDimensionColumnSpecType(NativeXmlUtility.selectSingleNode(node, nsMgr, "Label"), nsMgr));
		result.setMapColorCategory(readDimensionColumnSpecType(NativeXmlUtility.selectSingleNode(node, nsMgr, "MapColorCategory"), nsMgr));
		{
			// MapColor and Radius both hold Value items and are told apart only by their wrappers.
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "MapColor", "Value"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getMapColor().add(readMeasureColumnSpecType(resultNode, nsMgr));
			}
		}
		{
			// Radius measures are read after MapColor; the two lists are independent, and either
			// can be empty.
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "Radius", "Value"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getRadius().add(readMeasureColumnSpecType(resultNode, nsMgr));
			}
		}
		return result;
	}

	/**
	 * Reads scatter map settings: the base map fields, marker and colorization options,
	 * conditional formatting, a tile source flag, a zoom threshold and a zoom rectangle.
	 */
	private static ScatterMapVisualizationSettings readScatterMapVisualizationSettingsType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		ScatterMapVisualizationSettings result = new ScatterMapVisualizationSettings();
		result.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "VisualizationType", null)));
		result.setShowLegends(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, nsMgr, "ShowLegends", null), true));
		result.setRegion(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "Region", null)));
		result.setColorIndex(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(node, nsMgr, "ColorIndex", null)));
		result.setUseDifferentMarkers(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, nsMgr, "UseDifferentMarkers", null), false));
		result.setColorizationMode(DashboardEnumDeserialization.readScatterMapColorizationModeType(NativeXmlUtility.evaluateXPath(node, nsMgr, "ColorizationMode", null)));
		result.setConditionalFormatting(readConditionalFormattingSpecType(NativeXmlUtility.selectSingleNode(node, nsMgr, "ConditionalFormatting"), nsMgr));
		result.setShowTileSource(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, nsMgr, "ShowTileSource", null), true));
		// ZoomThreshold defaults to 3 and ShowTileSource to true when absent; the zoom rectangle
		// is null when absent.
		result.setZoomThreshold(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, nsMgr, "ZoomThreshold", null), 3));
		result.setZoomRectangle(readDashboardRectangleType(NativeXmlUtility.selectSingleNode(node, nsMgr, "ZoomRectangle"), nsMgr));
		return result;
	}

	/**
	 * Reads a scatter data spec: the ad hoc header, row dimensions, a category dimension, and X
	 * and Y axis measures, without the radius list that a bubble spec has.
	 */
	private static ScatterVisualizationDataSpec readScatterVisualizationDataSpecType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		ScatterVisualizationDataSpec result = new ScatterVisualizationDataSpec();
		result.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(node, nsMgr, "AdHocFields", null)));
		result.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, nsMgr, "FormatVersion", null), 0));
		{
			// Expanded elements are read before rows, as in every data spec that has both.
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "AdHocExpandedElements", "AdHocExpandedElement"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getAdHocExpandedElements().add(readAdHocExpandedElementType(resultNode, nsMgr));
			}
		}
		{
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "Rows", "Row"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getRows().add(readDimensionColumnSpecType(resultNode, nsMgr));
			}
		}
		result.setCategory(readDimensionColumnSpecType(NativeXmlUtility.selectSingleNode(node, nsMgr, "Category"), nsMgr));
		{
			// X and Y axis measures use Value items and differ only by wrapper.
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "XAxis", "Value"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getXAxis().add(readMeasureColumnSpecType(resultNode, nsMgr));
			}
		}
		{
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "YAxis", "Value"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getYAxis().add(readMeasureColumnSpecType(resultNode, nsMgr));
			}
		}
		return result;
	}

	/**
	 * Reads script settings: the type, the language name and the script text, all stored as read;
	 * nothing here parses or runs the script.
	 */
	private static ScriptVisualizationSettings readScriptVisualizationSettingsType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		ScriptVisualizationSettings result = new ScriptVisualizationSettings();
		result.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "VisualizationType", null)));
		result.setLanguage(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "Language", null)));
		result.setScript(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "Script", null)));
		return result;
	}

	/**
	 * Reads a service additional table: its alias and an ML task resolved by xsi:type.
	 */
	private static ServiceAdditionalTable readServiceAdditionalTableType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		ServiceAdditionalTable result = new ServiceAdditionalTable();
		result.setAlias(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "Alias", null)));
		result.setDataProcessingTask(readDataProcessingTaskType(NativeXmlUtility.selectSingleNode(node, nsMgr, "DataProcessingTask"), nsMgr));
		return result;
	}

	/**
	 * Reads a single gauge data spec: measures under Value and an optional Label dimension, with
	 * no ad hoc header.
	 */
	private static SingleGaugeVisualizationDataSpec readSingleGaugeVisualizationDataSpecType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		SingleGaugeVisualizationDataSpec result = new SingleGaugeVisualizationDataSpec();
		{
			// The wrapper and the items are both named Value here.
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "Value", "Value"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getValue().add(readMeasureColumnSpecType(resultNode, nsMgr));
			}
		}
		result.setLabel(readDimensionColumnSpecType(NativeXmlUtility.selectSingleNode(node, nsMgr, "Label"), nsMgr));
		return result;
	}

	/**
	 * Reads single-row settings, which hold only the visualization type.
	 */
	private static SingleRowVisualizationSettings readSingleRowVisualizationSettingsType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		SingleRowVisualizationSettings result = new SingleRowVisualizationSettings();
		result.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, nsMgr, "VisualizationType", null)));
		return result;
	}

	/**
	 * Reads a single-value category data spec: the ad hoc header, row dimensions, Value measures
	 * and an optional category dimension, read last.
	 */
	private static SingleValueCategoryVisualizationDataSpec readSingleValueCategoryVisualizationDataSpecType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		SingleValueCategoryVisualizationDataSpec result = new SingleValueCategoryVisualizationDataSpec();
		result.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(node, nsMgr, "AdHocFields", null)));
		result.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, nsMgr, "FormatVersion", null), 0));
		{
			// This expanded-element loop matches the one in the other chart data specs, so the
			// same ad hoc XML fragment serves them all.
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "AdHocExpandedElements", "AdHocExpandedElement"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getAdHocExpandedElements().add(readAdHocExpandedElementType(resultNode, nsMgr));
			}
		}
		{
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "Rows", "Row"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getRows().add(readDimensionColumnSpecType(resultNode, nsMgr));
			}
		}
		{
			// Measures are read before the category here, but each lookup is independent, so the
			// order does not change the result.
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "Value", "Value"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getValue().add(readMeasureColumnSpecType(resultNode, nsMgr));
			}
		}
		result.setCategory(readDimensionColumnSpecType(NativeXmlUtility.selectSingleNode(node, nsMgr, "Category"), nsMgr));
		return result;
	}

	/**
	 * Reads a single-value labels data spec: the ad hoc header, row dimensions and Value measures.
	 */
	private static SingleValueLabelsVisualizationDataSpec readSingleValueLabelsVisualizationDataSpecType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		SingleValueLabelsVisualizationDataSpec result = new SingleValueLabelsVisualizationDataSpec();
		result.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(node, nsMgr, "AdHocFields", null)));
		result.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, nsMgr, "FormatVersion", null), 0));
		{
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "AdHocExpandedElements", "AdHocExpandedElement"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getAdHocExpandedElements().add(readAdHocExpandedElementType(resultNode, nsMgr));
			}
		}
		{
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "Rows", "Row"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getRows().add(readDimensionColumnSpecType(resultNode, nsMgr));
			}
		}
		{
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "Value", "Value"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getValue().add(readMeasureColumnSpecType(resultNode, nsMgr));
			}
		}
		return result;
	}

	/**
	 * Reads a single-value data spec from its Value measures alone.
	 */
	private static SingleValueVisualizationDataSpec readSingleValueVisualizationDataSpecType(Node node, Object nsMgr)
	{
		if (node == null)
			return null;

		SingleValueVisualizationDataSpec result = new SingleValueVisualizationDataSpec();
		{
			NodeList nodes = NativeXmlUtility.selectNodeList(node, nsMgr, "Value", "Value"); int count = nodes.getLength();
			for (int i = 0; i < count; i++)
			{
				Node resultNode = nodes.item(i);
				result.getValue().add(readMeasureColumnSpecType(resultNode, nsMgr));
			}
		}
		return result;
	}

		/**
		 * Reads a sparkline data spec: the ad hoc header, row dimensions, a Date dimension, Value
		 * measures, the indicator type, the number of periods and the ShowIndicator flag, which
		 * defaults to true.
		 */
		private static SparklineVisualizationDataSpec readSparklineVisualizationDataSpecType(Node n, Object ns) {
			if (null == n)
				return null;
				
			SparklineVisualizationDataSpec res = new SparklineVisualizationDataSpec();

			  res.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(n, ns, "AdHocFields", null)));
			  res.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(n, ns, "FormatVersion", null),0));

			  NodeList n_AdHocExpandedElements = NativeXmlUtility.selectNodeList(n, ns, "AdHocExpandedElements", "AdHocExpandedElement");
			  int n_AdHocExpandedElements_len = n_AdHocExpandedElements.getLength();
			  for (int sn_AdHocExpandedElements = 0; sn_AdHocExpandedElements < n_AdHocExpandedElements_len; sn_AdHocExpandedElements++){
			  	Node n_AdHocExpandedElements_sn_AdHocExpandedElements = n_AdHocExpandedElements.item(sn_AdHocExpandedElements);
			  	res.getAdHocExpandedElements().add(readAdHocExpandedElementType(n_AdHocExpandedElements_sn_AdHocExpandedElements, ns) );
			  }

			  NodeList n_Rows = NativeXmlUtility.selectNodeList(n, ns, "Rows", "Row");
			  int n_Rows_len = n_Rows.getLength();
			  for (int sn_Rows = 0; sn_Rows < n_Rows_len; sn_Rows++){
			  	Node n_Rows_sn_Rows = n_Rows.item(sn_Rows);
			  	res.getRows().add(readDimensionColumnSpecType(n_Rows_sn_Rows, ns) );
			  }

			  Node n_Date = NativeXmlUtility.selectSingleNode(n, ns, "Date");
			  res.setDate(readDimensionColumnSpecType(n_Date, ns));


			  // Measures under Value are read after the Date dimension, in document order.
			  NodeList n_Value = NativeXmlUtility.selectNodeList(n, ns, "Value", "Value");
			  int n_Value_len = n_Value.getLength();
			  for (int sn_Value = 0; sn_Value < n_Value_len; sn_Value++){
			  	Node n_Value_sn_Value = n_Value.item(sn_Value);
			  	res.getValue().add(readMeasureColumnSpecType(n_Value_sn_Value, ns) );
			  }

			  res.setIndicatorType(DashboardEnumDeserialization.readIndicatorVisualizationType(NativeXmlUtility.evaluateXPath(n, ns, "IndicatorType",null)));
			  // With no NumberOfPeriods element, the spec stores 12 periods.
			  res.setNumberOfPeriods(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(n, ns, "NumberOfPeriods", null),12));
			  res.setShowIndicator(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(n, ns, "ShowIndicator", null),true));

			return res;
		}
  		/**
  		 * Reads sparkline settings: the grid fields (type, totals flag, font size, style and
  		 * column styles) plus the chart type and three flags.
  		 */
  		private static SparklineVisualizationSettings readSparklineVisualizationSettingsType(Node n, Object ns) {
			if (null == n)
				return null;
				
			SparklineVisualizationSettings res = new SparklineVisualizationSettings();

			  res.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(n, ns, "VisualizationType", null)));

			  res.setHideGrandTotals(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(n, ns, "HideGrandTotals", null)));

			  res.setFontSize(DashboardEnumDeserialization.readFontSizeType(NativeXmlUtility.evaluateXPath(n, ns, "FontSize", null)));

			  Node n_Style = NativeXmlUtility.selectSingleNode(n, ns, "Style");
			  res.setStyle(readGridVisualizationStyle(n_Style, ns));


			  // Column styles reuse readVisualizationColumnStyleType, as the grid and pivot
			  // settings do.
			  NodeList n_VisualizationColumns = NativeXmlUtility.selectNodeList(n, ns, "VisualizationColumns", "VisualizationColumnStyle");
			  int n_VisualizationColumns_len = n_VisualizationColumns.getLength();
			  for (int sn_VisualizationColumns = 0; sn_VisualizationColumns < n_VisualizationColumns_len; sn_VisualizationColumns++){
			  	Node n_VisualizationColumns_sn_VisualizationColumns = n_VisualizationColumns.item(sn_VisualizationColumns);
			  	res.getVisualizationColumns().add(readVisualizationColumnStyleType(n_VisualizationColumns_sn_VisualizationColumns, ns) );
			  }

			  res.setChartType(DashboardEnumDeserialization.readChartType(NativeXmlUtility.evaluateXPath(n, ns, "ChartType",null)));
			  // ShowLastTwoValues and ShowDifference default to true, and PositiveIsRed defaults
			  // to false.
			  res.setShowLastTwoValues(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(n, ns, "ShowLastTwoValues", null),true));
			  res.setShowDifference(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(n, ns, "ShowDifference", null),true));
			  res.setPositiveIsRed(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(n, ns, "PositiveIsRed", null),false));

			return res;
		}
  		/**
  		 * Reads a string filter: the filter type, the selected values, the string rule enum and a
  		 * comparison value kept as text.
  		 */
  		private static StringFilter readStringFilterType(Node n, Object ns) {
			if (null == n)
				return null;
				
			StringFilter res = new StringFilter();

			  res.setFilterType(DashboardEnumDeserialization.readFilterEnumType(NativeXmlUtility.evaluateXPath(n, ns, "FilterType",null)));

			  // Selected values go through readFilterValueType, so each keeps its own xsi:type
			  // even inside a string filter.
			  NodeList n_SelectedValues = NativeXmlUtility.selectNodeList(n, ns, "SelectedValues", "FilterValue");
			  int n_SelectedValues_len = n_SelectedValues.getLength();
			  for (int sn_SelectedValues = 0; sn_SelectedValues < n_SelectedValues_len; sn_SelectedValues++){
			  	Node n_SelectedValues_sn_SelectedValues = n_SelectedValues.item(sn_SelectedValues);
			  	res.getSelectedValues().add(readFilterValueType(n_SelectedValues_sn_SelectedValues, ns) );
			  }

			  res.setRuleType(DashboardEnumDeserialization.readStringRuleType(NativeXmlUtility.evaluateXPath(n, ns, "RuleType",null)));
			  res.setValue(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(n, ns, "Value", null)));

			return res;
		}
  		/**
  		 * Resolves a summarization field among four kinds by xsi:type.
  		 */
  		private static SummarizationBaseField readSummarizationBaseFieldType(Node n, Object ns) {
			if (null == n)
				return null;
				
					String nType = NativeXmlUtility.getXsiType(n, ns);
			
					if (nType.equals("SummarizationDateFieldType")) {
						return readSummarizationDateFieldType(n, ns);
					} else 
				if (nType.equals("SummarizationDimensionFieldType")) {
					return readSummarizationDimensionFieldType(n, ns);
				} else 
				if (nType.equals("SummarizationRegularFieldType")) {
					return readSummarizationRegularFieldType(n, ns);
				} else 
				if (nType.equals("SummarizationValueFieldType")) {
					return readSummarizationValueFieldType(n, ns);
				} else {
					throw  new RuntimeException("Invalid element type: "+nType);
				}
					
			}
  		/**
  		 * Reads a date summarization field: its name, drill-down and expanded lists, a sort field,
  		 * the date aggregation enum and optional date formatting.
  		 */
  		private static SummarizationDateField readSummarizationDateFieldType(Node n, Object ns) {
			if (null == n)
				return null;
				
			SummarizationDateField res = new SummarizationDateField();

			  res.setFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(n, ns, "FieldName", null)));

			  Node n_DrillDownElements = NativeXmlUtility.selectSingleNode(n, ns, "DrillDownElements");
			  // Both lists are empty rather than null when their element is absent.
			  res.setDrillDownElements(readArrayOfString(n_DrillDownElements, ns));


			  Node n_ExpandedItems = NativeXmlUtility.selectSingleNode(n, ns, "ExpandedItems");
			  res.setExpandedItems(readArrayOfString(n_ExpandedItems, ns));


			  res.setSortByField(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(n, ns, "SortByField", null)));

			  res.setDateAggregationType(DashboardEnumDeserialization.readDateAggregationType(NativeXmlUtility.evaluateXPath(n, ns, "DateAggregationType",null)));

			  Node n_DateFormatting = NativeXmlUtility.selectSingleNode(n, ns, "DateFormatting");
			  res.setDateFormatting(readDateFormattingSpecType(n_DateFormatting, ns));


			return res;
		}
  		/**
  		 * Accepts only the date and regular kinds; a value field type throws here, although
  		 * readSummarizationBaseFieldType would accept it.
  		 */
  		private static SummarizationDimensionField readSummarizationDimensionFieldType(Node n, Object ns) {
			if (null == n)
				return null;
				
					String nType = NativeXmlUtility.getXsiType(n, ns);
			
					if (nType.equals("SummarizationDateFieldType")) {
						return readSummarizationDateFieldType(n, ns);
					} else 
				if (nType.equals("SummarizationRegularFieldType")) {
					return readSummarizationRegularFieldType(n, ns);
				} else {
					throw  new RuntimeException("Invalid element type: "+nType);
				}
					
			}
  		/**
  		 * Reads a regular summarization field with the same first four fields as the date kind,
  		 * but with no aggregation or formatting.
  		 */
  		private static SummarizationRegularField readSummarizationRegularFieldType(Node n, Object ns) {
			if (null == n)
				return null;
				
			SummarizationRegularField res = new SummarizationRegularField();

			  res.setFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(n, ns, "FieldName", null)));

			  Node n_DrillDownElements = NativeXmlUtility.selectSingleNode(n, ns, "DrillDownElements");
			  res.setDrillDownElements(readArrayOfString(n_DrillDownElements, ns));


			  Node n_ExpandedItems = NativeXmlUtility.selectSingleNode(n, ns, "ExpandedItems");
			  res.setExpandedItems(readArrayOfString(n_ExpandedItems, ns));


			  res.setSortByField(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(n, ns, "SortByField", null)));

			return res;
		}
  		/**
  		 * Reads a summarization spec: the grand-total flags, ad hoc fields, row and column
  		 * dimension fields, value fields and expanded elements.
  		 */
  		private static SummarizationSpec readSummarizationSpecType(Node n, Object ns) {
			if (null == n)
				return null;
				
			SummarizationSpec res = new SummarizationSpec();

			  res.setHideGrandTotalRow(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(n, ns, "HideGrandTotalRow", null)));

			  res.setHideGrandTotalCol(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(n, ns, "HideGrandTotalCol", null)));

			  res.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(n, ns, "AdHocFields", null)));

			  // Rows and Columns items are named SummarizationField, and each needs an xsi:type
			  // naming either the date or the regular field kind.
			  NodeList n_Rows = NativeXmlUtility.selectNodeList(n, ns, "Rows", "SummarizationField");
			  int n_Rows_len = n_Rows.getLength();
			  for (int sn_Rows = 0; sn_Rows < n_Rows_len; sn_Rows++){
			  	Node n_Rows_sn_Rows = n_Rows.item(sn_Rows);
			  	res.getRows().add(readSummarizationDimensionFieldType(n_Rows_sn_Rows, ns) );
			  }

			  NodeList n_Columns = NativeXmlUtility.selectNodeList(n, ns, "Columns", "SummarizationField");
			  int n_Columns_len = n_Columns.getLength();
			  for (int sn_Columns = 0; sn_Columns < n_Columns_len; sn_Columns++){
			  	Node n_Columns_sn_Columns = n_Columns.item(sn_Columns);
			  	res.getColumns().add(readSummarizationDimensionFieldType(n_Columns_sn_Columns, ns) );
			  }

			  // Values items are named SummarizationValueField and are read directly as value
			  // fields, with no type check.
			  NodeList n_Values = NativeXmlUtility.selectNodeList(n, ns, "Values", "SummarizationValueField");
			  int n_Values_len = n_Values.getLength();
			  for (int sn_Values = 0; sn_Values < n_Values_len; sn_Values++){
			  	Node n_Values_sn_Values = n_Values.item(sn_Values);
			  	res.getValues().add(readSummarizationValueFieldType(n_Values_sn_Values, ns) );
			  }

			  NodeList n_AdHocExpandedElements = NativeXmlUtility.selectNodeList(n, ns, "AdHocExpandedElements", "AdHocExpandedElement");
			  int n_AdHocExpandedElements_len = n_AdHocExpandedElements.getLength();
			  for (int sn_AdHocExpandedElements = 0; sn_AdHocExpandedElements < n_AdHocExpandedElements_len; sn_AdHocExpandedElements++){
			  	Node n_AdHocExpandedElements_sn_AdHocExpandedElements = n_AdHocExpandedElements.item(sn_AdHocExpandedElements);
			  	res.getAdHocExpandedElements().add(readAdHocExpandedElementType(n_AdHocExpandedElements_sn_AdHocExpandedElements, ns) );
			  }


			return res;
		}
  		/**
  		 * Reads a summarization value field: its names and flags, the aggregation and sorting
  		 * enums, an expression, and optional formatting, conditional formatting and filter.
  		 */
  		private static SummarizationValueField readSummarizationValueFieldType(Node n, Object ns) {
			if (null == n)
				return null;
				
			SummarizationValueField res = new SummarizationValueField();

			  res.setFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(n, ns, "FieldName", null)));

			  res.setFieldLabel(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(n, ns, "FieldLabel", null)));

			  res.setIsHidden(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(n, ns, "IsHidden", null)));

			  res.setAggregationType(DashboardEnumDeserialization.readAggregationType(NativeXmlUtility.evaluateXPath(n, ns, "AggregationType",null)));

			  res.setSorting(DashboardEnumDeserialization.readSortingType(NativeXmlUtility.evaluateXPath(n, ns, "Sorting",null)));

			  res.setIsCalculated(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(n, ns, "IsCalculated", null)));

			  res.setExpression(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(n, ns, "Expression", null)));

			  Node n_Formatting = NativeXmlUtility.selectSingleNode(n, ns, "Formatting");
			  // Formatting and Filter are dispatched by xsi:type, while ConditionalFormatting has
			  // a single concrete type.
			  res.setFormatting(readFormattingSpecType(n_Formatting, ns));


			  Node n_ConditionalFormatting = NativeXmlUtility.selectSingleNode(n, ns, "ConditionalFormatting");
			  res.setConditionalFormatting(readConditionalFormattingSpecType(n_ConditionalFormatting, ns));


			  Node n_Filter = NativeXmlUtility.selectSingleNode(n, ns, "Filter");
			  res.setFilter(readFilterType(n_Filter, ns));


			return res;
		}
  		/**
  		 * Reads a tabular column spec as its field name only.
  		 */
  		private static TabularColumnSpec readTabularColumnSpecType(Node n, Object ns) {
			if (null == n)
				return null;
				
			TabularColumnSpec res = new TabularColumnSpec();

			  res.setFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(n, ns, "FieldName", null)));

			return res;
		}
  		/**
  		 * Reads a tabular data spec: a data source item, an expiration with default 1440,
  		 * bindings, a transposed flag, fields, transposed fields, quick filters, a summarization
  		 * spec and the two kinds of additional tables.
  		 */
  		private static TabularDataSpec readTabularDataSpecType(Node n, Object ns) {
			if (null == n)
				return null;
				
			TabularDataSpec res = new TabularDataSpec();

			  Node n_DataSourceItem = NativeXmlUtility.selectSingleNode(n, ns, "DataSourceItem");
			  res.setDataSourceItem(readBaseDataSourceItemType(n_DataSourceItem, ns));


			  res.setExpiration(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(n, ns, "Expiration", null),1440));

			  Node n_Bindings = NativeXmlUtility.selectSingleNode(n, ns, "Bindings");
			  res.setBindings(readDataSpecBindingsType(n_Bindings, ns));


			  res.setIsTransposed(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(n, ns, "IsTransposed", null)));

			  // Fields and TransposedFields both hold Field items and differ only by wrapper, so
			  // both lists are read with readFieldType.
			  NodeList n_Fields = NativeXmlUtility.selectNodeList(n, ns, "Fields", "Field");
			  int n_Fields_len = n_Fields.getLength();
			  for (int sn_Fields = 0; sn_Fields < n_Fields_len; sn_Fields++){
			  	Node n_Fields_sn_Fields = n_Fields.item(sn_Fields);
			  	res.getFields().add(readFieldType(n_Fields_sn_Fields, ns) );
			  }

			  NodeList n_TransposedFields = NativeXmlUtility.selectNodeList(n, ns, "TransposedFields", "Field");
			  int n_TransposedFields_len = n_TransposedFields.getLength();
			  for (int sn_TransposedFields = 0; sn_TransposedFields < n_TransposedFields_len; sn_TransposedFields++){
			  	Node n_TransposedFields_sn_TransposedFields = n_TransposedFields.item(sn_TransposedFields);
			  	res.getTransposedFields().add(readFieldType(n_TransposedFields_sn_TransposedFields, ns) );
			  }

			  // Quick filters are QuickFilter items under QuickFilters.
			  NodeList n_QuickFilters = NativeXmlUtility.selectNodeList(n, ns, "QuickFilters", "QuickFilter");
			  int n_QuickFilters_len = n_QuickFilters.getLength();
			  for (int sn_QuickFilters = 0; sn_QuickFilters < n_QuickFilters_len; sn_QuickFilters++){
			  	Node n_QuickFilters_sn_QuickFilters = n_QuickFilters.item(sn_QuickFilters);
			  	res.getQuickFilters().add(readQuickFilterType(n_QuickFilters_sn_QuickFilters, ns) );
			  }

			  Node n_SummarizationSpec = NativeXmlUtility.selectSingleNode(n, ns, "SummarizationSpec");
			  res.setSummarizationSpec(readSummarizationSpecType(n_SummarizationSpec, ns));


			  // AdditionalTable elements are selected with no wrapper name, and so are the service
			  // tables below.
			  NodeList n_AdditionalTable = NativeXmlUtility.selectNodeList(n, ns, "AdditionalTable", null);
			  int n_AdditionalTable_len = n_AdditionalTable.getLength();
			  for (int sn_AdditionalTable = 0; sn_AdditionalTable < n_AdditionalTable_len; sn_AdditionalTable++){
			  	Node n_AdditionalTable_sn_AdditionalTable = n_AdditionalTable.item(sn_AdditionalTable);
			  	res.getAdditionalTables().add(readAdditionalTableType(n_AdditionalTable_sn_AdditionalTable, ns) );
			  }
			  // this element is NOT singular
			  NodeList n_ServiceAdditionalTable = NativeXmlUtility.selectNodeList(n, ns, "ServiceAdditionalTable", null);
			  int n_ServiceAdditionalTable_len = n_ServiceAdditionalTable.getLength();
			  for (int sn_ServiceAdditionalTable = 0; sn_ServiceAdditionalTable < n_ServiceAdditionalTable_len; sn_ServiceAdditionalTable++){
			  	Node n_ServiceAdditionalTable_sn_ServiceAdditionalTable = n_ServiceAdditionalTable.item(sn_ServiceAdditionalTable);
			  	res.getServiceAdditionalTables().add(readServiceAdditionalTableType(n_ServiceAdditionalTable_sn_ServiceAdditionalTable, ns) );
			  }

			return res;
		}
  		/**
  		 * Reads a tabular global filter: the shared header, the selected items, a tabular data
  		 * spec and the selected field name.
  		 */
  		private static TabularGlobalFilter readTabularGlobalFilterType(Node n, Object ns) {
			if (null == n)
				return null;
				
			TabularGlobalFilter res = new TabularGlobalFilter();

			  res.setId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(n, ns, "Id", null)));

			  res.setTitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(n, ns, "Title", null)));

			  res.setIsDynamic(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(n, ns, "IsDynamic", null)));

			  res.setAllowMultipleSelection(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(n, ns, "AllowMultipleSelection", null)));

			  res.setAllowEmptySelection(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(n, ns, "AllowEmptySelection", null)));

			  res.setSortByLabel(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(n, ns, "SortByLabel", null),true));

			  // Each SelectedItem yields one GlobalFilterSelectedItem holding its field-value
			  // dictionary and expansion path.
			  NodeList n_SelectedItem = NativeXmlUtility.selectNodeList(n, ns, "SelectedItem", null);
			  int n_SelectedItem_len = n_SelectedItem.getLength();
			  for (int sn_SelectedItem = 0; sn_SelectedItem < n_SelectedItem_len; sn_SelectedItem++){
			  	Node n_SelectedItem_sn_SelectedItem = n_SelectedItem.item(sn_SelectedItem);
			  	res.getSelectedItems().add(readGlobalFilterSelectedItemType(n_SelectedItem_sn_SelectedItem, ns) );
			  }

			  Node n_DataSpec = NativeXmlUtility.selectSingleNode(n, ns, "DataSpec");
			  res.setDataSpec(readTabularDataSpecType(n_DataSpec, ns));


			  res.setSelectedFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(n, ns, "SelectedFieldName", null)));

			return res;
		}
  		/**
  		 * Reads a text box data spec: a data source item, an expiration with default 1440,
  		 * bindings, the text, the font size and the alignment.
  		 */
  		private static TextBoxDataSpec readTextBoxDataSpecType(Node n, Object ns) {
			if (null == n)
				return null;
				
			TextBoxDataSpec res = new TextBoxDataSpec();

			  Node n_DataSourceItem = NativeXmlUtility.selectSingleNode(n, ns, "DataSourceItem");
			  res.setDataSourceItem(readBaseDataSourceItemType(n_DataSourceItem, ns));


			  res.setExpiration(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(n, ns, "Expiration", null),1440));

			  Node n_Bindings = NativeXmlUtility.selectSingleNode(n, ns, "Bindings");
			  res.setBindings(readDataSpecBindingsType(n_Bindings, ns));


			  res.setText(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(n, ns, "Text", null)));

			  res.setFontSize(DashboardEnumDeserialization.readFontSizeType(NativeXmlUtility.evaluateXPath(n, ns, "FontSize", null)));

			  res.setAlignment(DashboardEnumDeserialization.readTextAlignment(NativeXmlUtility.evaluateXPath(n, ns, "Alignment", null)));

			return res;
		}
  		/**
  		 * Reads text box settings, which hold only the visualization type.
  		 */
  		private static TextBoxVisualizationSettings readTextBoxVisualizationSettingsType(Node n, Object ns) {
			if (null == n)
				return null;
				
			TextBoxVisualizationSettings res = new TextBoxVisualizationSettings();

			  res.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(n, ns, "VisualizationType", null)));

			return res;
		}
  		/**
  		 * Reads a time filter: the filter type, the selected values, the time rule enum and an
  		 * optional custom range.
  		 */
  		private static TimeFilter readTimeFilterType(Node n, Object ns) {
			if (null == n)
				return null;
				
			TimeFilter res = new TimeFilter();

			  res.setFilterType(DashboardEnumDeserialization.readFilterEnumType(NativeXmlUtility.evaluateXPath(n, ns, "FilterType",null)));

			  // Selected values are FilterValue items, read the same way as in the other field
			  // filters.
			  NodeList n_SelectedValues = NativeXmlUtility.selectNodeList(n, ns, "SelectedValues", "FilterValue");
			  int n_SelectedValues_len = n_SelectedValues.getLength();
			  for (int sn_SelectedValues = 0; sn_SelectedValues < n_SelectedValues_len; sn_SelectedValues++){
			  	Node n_SelectedValues_sn_SelectedValues = n_SelectedValues.item(sn_SelectedValues);
			  	res.getSelectedValues().add(readFilterValueType(n_SelectedValues_sn_SelectedValues, ns) );
			  }

			  res.setRuleType(DashboardEnumDeserialization.readTimeRuleType(NativeXmlUtility.evaluateXPath(n, ns, "RuleType",null)));

			  Node n_CustomTimeRange = NativeXmlUtility.selectSingleNode(n, ns, "CustomTimeRange");
			  // The custom time range is read as a DateRange, the same type the date filters use.
			  res.setCustomTimeRange(readDateRangeType(n_CustomTimeRange, ns));


			return res;
		}
  		/**
  		 * Any non-null node yields a fresh TimeSeriesTransformation, so the node's xsi:type alone
  		 * carries the meaning.
  		 */
  		private static TimeSeriesTransformation readTimeSeriesTransformationType(Node n, Object ns) {
			if (null == n)
				return null;
			    // there are no properties
			return new TimeSeriesTransformation();
		}
  		/**
  		 * Reads a time series data spec: the ad hoc header, row dimensions, a category dimension
  		 * and measures under Values.
  		 */
  		private static TimeSeriesVisualizationDataSpec readTimeSeriesVisualizationDataSpecType(Node n, Object ns) {
			if (null == n)
				return null;
				
			TimeSeriesVisualizationDataSpec res = new TimeSeriesVisualizationDataSpec();

			  res.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(n, ns, "AdHocFields", null)));
			  res.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(n, ns, "FormatVersion", null),0));

			  NodeList n_AdHocExpandedElements = NativeXmlUtility.selectNodeList(n, ns, "AdHocExpandedElements", "AdHocExpandedElement");
			  int n_AdHocExpandedElements_len = n_AdHocExpandedElements.getLength();
			  for (int sn_AdHocExpandedElements = 0; sn_AdHocExpandedElements < n_AdHocExpandedElements_len; sn_AdHocExpandedElements++){
			  	Node n_AdHocExpandedElements_sn_AdHocExpandedElements = n_AdHocExpandedElements.item(sn_AdHocExpandedElements);
			  	res.getAdHocExpandedElements().add(readAdHocExpandedElementType(n_AdHocExpandedElements_sn_AdHocExpandedElements, ns) );
			  }

			  NodeList n_Rows = NativeXmlUtility.selectNodeList(n, ns, "Rows", "Row");
			  int n_Rows_len = n_Rows.getLength();
			  for (int sn_Rows = 0; sn_Rows < n_Rows_len; sn_Rows++){
			  	Node n_Rows_sn_Rows = n_Rows.item(sn_Rows);
			  	res.getRows().add(readDimensionColumnSpecType(n_Rows_sn_Rows, ns) );
			  }

			  Node n_Category = NativeXmlUtility.selectSingleNode(n, ns, "Category");
			  res.setCategory(readDimensionColumnSpecType(n_Category, ns));


			  // Values here is plural, as in the category spec, unlike the Value wrapper of the
			  // indicator and tree map specs.
			  NodeList n_Values = NativeXmlUtility.selectNodeList(n, ns, "Values", "Value");
			  int n_Values_len = n_Values.getLength();
			  for (int sn_Values = 0; sn_Values < n_Values_len; sn_Values++){
			  	Node n_Values_sn_Values = n_Values.item(sn_Values);
			  	res.getValues().add(readMeasureColumnSpecType(n_Values_sn_Values, ns) );
			  }

			return res;
		}
  		/**
  		 * Reads a tree map bound: a colour enum and an optional numeric value.
  		 */
  		private static TreeMapBound readTreeMapBoundType(Node n, Object ns) {
			if (null == n)
				return null;
				
			TreeMapBound res = new TreeMapBound();

			  res.setColor(DashboardEnumDeserialization.readTreeMapBoundColorType(NativeXmlUtility.evaluateXPath(n, ns, "Color", null)));

			  res.setValue(NativeXmlUtility.readDoubleNullable(NativeXmlUtility.evaluateXPath(n, ns, "Value", null)));

			return res;
		}

    /**
     * Reads a tree map data spec: the ad hoc header, row dimensions and Value measures.
     */
    private static TreeMapVisualizationDataSpec readTreeMapVisualizationDataSpecType(Node node, java.lang.Object context) {
        if (node == null) {
            return null;
        }
        
        TreeMapVisualizationDataSpec obj = new TreeMapVisualizationDataSpec();
        
        obj.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(node, context, "AdHocFields", null)));
        obj.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, context, "FormatVersion", null), 0));

        NodeList AdHocExpandedElementsChildren = NativeXmlUtility.selectNodeList(node, context, "AdHocExpandedElements", "AdHocExpandedElement");
        
        int AdHocExpandedElementsLength = AdHocExpandedElementsChildren.getLength();
        
        for (int i = 0; i < AdHocExpandedElementsLength; i++) {
            
            Node child = AdHocExpandedElementsChildren.item(i);
            obj.getAdHocExpandedElements().add(readAdHocExpandedElementType(child, context));      
        }

        NodeList RowsChildren = NativeXmlUtility.selectNodeList(node, context, "Rows", "Row");
        
        int RowsLength = RowsChildren.getLength();
        
        for (int i = 0; i < RowsLength; i++) {
            
            Node child = RowsChildren.item(i);
            obj.getRows().add(readDimensionColumnSpecType(child, context));      
        }

        // Wrapper and items are both named Value here.
        NodeList ValueChildren = NativeXmlUtility.selectNodeList(node, context, "Value", "Value");
        
        int ValueLength = ValueChildren.getLength();
        
        for (int i = 0; i < ValueLength; i++) {
            
            Node child = ValueChildren.item(i);
            obj.getValue().add(readMeasureColumnSpecType(child, context));      
        }

        return obj;
    }

    /**
     * Reads tree map settings: the layout and colour enums, an optional brush offset, ShowValues
     * and ShowLegend (both defaulting to true), the minimum and maximum bounds, and the label and
     * value column names.
     */
    private static TreeMapVisualizationSettings readTreeMapVisualizationSettingsType(Node node, java.lang.Object context) {
        if (node == null) {
            return null;
        }
        
        TreeMapVisualizationSettings obj = new TreeMapVisualizationSettings();
        
        obj.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, context, "VisualizationType", null)));
        obj.setLayout(DashboardEnumDeserialization.readTreeMapLayoutEnumType(NativeXmlUtility.evaluateXPath(node, context, "Layout", null)));
        obj.setBrushOffsetIndex(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(node, context, "BrushOffsetIndex", null)));
        obj.setShowValues(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, context, "ShowValues", null), true));
        obj.setShowLegend(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, context, "ShowLegend", null), true));
        obj.setColorAs(DashboardEnumDeserialization.readTreeMapColorType(NativeXmlUtility.evaluateXPath(node, context, "ColorAs", null)));
        // MinBound and MaxBound use TreeMapBound, not the Bound type that gauges and conditional
        // formatting use.
        obj.setMinBound(readTreeMapBoundType(NativeXmlUtility.selectSingleNode(node, context, "MinBound"), context));
        obj.setMaxBound(readTreeMapBoundType(NativeXmlUtility.selectSingleNode(node, context, "MaxBound"), context));
        obj.setLabelColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, context, "LabelColumnName", null)));
        obj.setValueColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, context, "ValueColumnName", null)));
        return obj;
    }

    /**
     * Reads a URL binding: a global filter id and a URL expression, both kept as text.
     */
    private static UrlBinding readUrlBindingType(Node node, java.lang.Object context) {
        if (node == null) {
            return null;
        }
        
        UrlBinding obj = new UrlBinding();
        
        obj.setGlobalFilterId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, context, "GlobalFilterId", null)));
        obj.setUrlExpression(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, context, "UrlExpression", null)));
        return obj;
    }

    /**
     * Reads a column style: the column name, an optional width and the text alignment.
     */
    private static VisualizationColumnStyle readVisualizationColumnStyleType(Node node, java.lang.Object context) {
        if (node == null) {
            return null;
        }
        
        VisualizationColumnStyle obj = new VisualizationColumnStyle();
        
        obj.setColumnName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, context, "ColumnName", null)));
        // Width is nullable, so an unset width stays null rather than 0.
        obj.setWidth(NativeXmlUtility.readDoubleNullable(NativeXmlUtility.evaluateXPath(node, context, "Width", null)));
        obj.setTextAlignment(DashboardEnumDeserialization.readTextAlignment(NativeXmlUtility.evaluateXPath(node, context, "TextAlignment", null)));
        return obj;
    }

    /**
     * Resolves a visualization data spec among twenty-three xsi:type names; readWidgetType uses it
     * for the VisualizationDataSpec child.
     */
    private static VisualizationDataSpec readVisualizationDataSpecType(Node node, java.lang.Object context) {
        if (node == null) {
            return null;
        }
        
        String type = NativeXmlUtility.getXsiType(node, context);
        
        // The checks run top to bottom and stop at the first match; the names are all distinct, so
        // their order does not change the result.
        if (type.equals("AssetVisualizationDataSpecType")) {
            return readAssetVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("BubbleVisualizationDataSpecType")) {
            return readBubbleVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("CategoryVisualizationDataSpecType")) {
            return readCategoryVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("ChoroplethMapVisualizationDataSpecType")) {
            return readChoroplethMapVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("CompositeChartVisualizationDataSpecType")) {
            return readCompositeChartVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("FinancialVisualizationDataSpecType")) {
            return readFinancialVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("GridVisualizationDataSpecType")) {
            return readGridVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("HierarchyVisualizationDataSpecType")) {
            return readHierarchyVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("IndicatorBaseVisualizationDataSpecType")) {
            return readIndicatorBaseVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("IndicatorTargetVisualizationDataSpecType")) {
            return readIndicatorTargetVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("IndicatorVisualizationDataSpecType")) {
            return readIndicatorVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("LabelsVisualizationDataSpecType")) {
            return readLabelsVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("LinearGaugeVisualizationDataSpecType")) {
            return readLinearGaugeVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("PivotVisualizationDataSpecType")) {
            return readPivotVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("ScatterMapVisualizationDataSpecType")) {
            return readScatterMapVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("ScatterVisualizationDataSpecType")) {
            return readScatterVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("SingleGaugeVisualizationDataSpecType")) {
            return readSingleGaugeVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("SingleValueCategoryVisualizationDataSpecType")) {
            return readSingleValueCategoryVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("SingleValueLabelsVisualizationDataSpecType")) {
            return readSingleValueLabelsVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("SingleValueVisualizationDataSpecType")) {
            return readSingleValueVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("SparklineVisualizationDataSpecType")) {
            return readSparklineVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("TimeSeriesVisualizationDataSpecType")) {
            return readTimeSeriesVisualizationDataSpecType(node, context);
        }
        
        if (type.equals("TreeMapVisualizationDataSpecType")) {
            return readTreeMapVisualizationDataSpecType(node, context);
        }
        
        // Names not listed above, misspelled ones included, end the read with a RuntimeException
        // that carries the name.
        throw new RuntimeException("Invalid element type: " + type);
    }

    /**
     * Resolves visualization settings among nineteen xsi:type names and throws for any other name.
     */
    private static VisualizationSettings readVisualizationSettingsType(Node node, java.lang.Object context) {
        if (node == null) {
            return null;
        }
        
        String type = NativeXmlUtility.getXsiType(node, context);
        
        if (type.equals("AssetVisualizationSettingsType")) {
            return readAssetVisualizationSettingsType(node, context);
        }
        
        if (type.equals("ChartVisualizationSettingsType")) {
            return readChartVisualizationSettingsType(node, context);
        }
        
        if (type.equals("ChoroplethMapVisualizationSettingsType")) {
            return readChoroplethMapVisualizationSettingsType(node, context);
        }
        
        if (type.equals("DIYVisualizationSettingsType")) {
            return readDIYVisualizationSettingsType(node, context);
        }
        
        if (type.equals("GaugeVisualizationSettingsType")) {
            return readGaugeVisualizationSettingsType(node, context);
        }
        
        if (type.equals("GeoMapBaseVisualizationSettingsType")) {
            return readGeoMapBaseVisualizationSettingsType(node, context);
        }
        
        if (type.equals("GridVisualizationSettingsType")) {
            return readGridVisualizationSettingsType(node, context);
        }
        
        if (type.equals("HeatMapVisualizationSettingsType")) {
            return readHeatMapVisualizationSettingsType(node, context);
        }
        
        if (type.equals("IndicatorTargetVisualizationSettingsType")) {
            return readIndicatorTargetVisualizationSettingsType(node, context);
        }
        
        if (type.equals("IndicatorVisualizationSettingsType")) {
            return readIndicatorVisualizationSettingsType(node, context);
        }
        
        if (type.equals("MapBaseVisualizationSettingsType")) {
            return readMapBaseVisualizationSettingsType(node, context);
        }
        
        if (type.equals("MapVisualizationSettingsType")) {
            return readMapVisualizationSettingsType(node, context);
        }
        
        if (type.equals("PivotVisualizationSettingsType")) {
            return readPivotVisualizationSettingsType(node, context);
        }
        
        if (type.equals("ScatterMapVisualizationSettingsType")) {
            return readScatterMapVisualizationSettingsType(node, context);
        }
        
        if (type.equals("ScriptVisualizationSettingsType")) {
            return readScriptVisualizationSettingsType(node, context);
        }
        
        if (type.equals("SingleRowVisualizationSettingsType")) {
            return readSingleRowVisualizationSettingsType(node, context);
        }
        
        if (type.equals("SparklineVisualizationSettingsType")) {
            return readSparklineVisualizationSettingsType(node, context);
        }
        
        if (type.equals("TextBoxVisualizationSettingsType")) {
            return readTextBoxVisualizationSettingsType(node, context);
        }
        
        if (type.equals("TreeMapVisualizationSettingsType")) {
            return readTreeMapVisualizationSettingsType(node, context);
        }
        
        throw new RuntimeException("Invalid element type: " + type);
    }

    /**
     * Reads a widget: its id, spans, title flag and title, then its data spec, visualization
     * settings, visualization data spec, actions and post-transformations.
     */
    private static Widget readWidgetType(Node node, java.lang.Object context) {
        if (node == null) {
            return null;
        }
        
        Widget obj = new Widget();
        
        obj.setId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, context, "Id", null)));
        // RowSpan and ColumnSpan use the one-argument readInt, so their value when absent is
        // whatever that overload returns.
        obj.setRowSpan(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, context, "RowSpan", null)));
        obj.setColumnSpan(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, context, "ColumnSpan", null)));
        obj.setIsTitleVisible(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, context, "IsTitleVisible", null)));
        obj.setTitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, context, "Title", null)));
        // DataSpec, VisualizationSettings and VisualizationDataSpec are each dispatched by
        // xsi:type, and a missing element leaves the matching property null.
        obj.setDataSpec(readDataSpecType(NativeXmlUtility.selectSingleNode(node, context, "DataSpec"), context));
        obj.setVisualizationSettings(readVisualizationSettingsType(NativeXmlUtility.selectSingleNode(node, context, "VisualizationSettings"), context));
        obj.setVisualizationDataSpec(readVisualizationDataSpecType(NativeXmlUtility.selectSingleNode(node, context, "VisualizationDataSpec"), context));
        obj.setActionsModel(readActionsModelType(NativeXmlUtility.selectSingleNode(node, context, "ActionsModel"), context));

        // Post-transformations are PostTransformation items, each dispatched by xsi:type and kept
        // in document order.
        NodeList PostTransformationsChildren = NativeXmlUtility.selectNodeList(node, context, "PostTransformations", "PostTransformation");
        
        int PostTransformationsLength = PostTransformationsChildren.getLength();
        
        for (int i = 0; i < PostTransformationsLength; i++) {
            
            Node child = PostTransformationsChildren.item(i);
            obj.getPostTransformations().add(readPostTransformationType(child, context));      
        }
        return obj;
    }

    /**
     * Reads an XMLA data spec: a data source item, an expiration with default 1440, bindings, a
     * grand-totals flag, rows, columns, measures, filters and data filters.
     */
    private static XmlaDataSpec readXmlaDataSpecType(Node node, java.lang.Object context) {
        if (node == null) {
            return null;
        }
        
        XmlaDataSpec obj = new XmlaDataSpec();
        
        obj.setDataSourceItem(readBaseDataSourceItemType(NativeXmlUtility.selectSingleNode(node, context, "DataSourceItem"), context));
        obj.setExpiration(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, context, "Expiration", null), 1440));
        obj.setBindings(readDataSpecBindingsType(NativeXmlUtility.selectSingleNode(node, context, "Bindings"), context));
        obj.setShowGrandTotals(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, context, "ShowGrandTotals", null)));

        // Rows, Columns, Filters and DataFilters all hold XmlaDimensionElement items, each
        // dispatched by xsi:type to a dimension, hierarchy, level or set.
        NodeList RowsChildren = NativeXmlUtility.selectNodeList(node, context, "Rows", "XmlaDimensionElement");
        
        int RowsLength = RowsChildren.getLength();
        
        for (int i = 0; i < RowsLength; i++) {
            
            Node child = RowsChildren.item(i);
            obj.getRows().add(readXmlaDimensionElementType(child, context));      
        }

        NodeList ColumnsChildren = NativeXmlUtility.selectNodeList(node, context, "Columns", "XmlaDimensionElement");
        
        int ColumnsLength = ColumnsChildren.getLength();
        
        for (int i = 0; i < ColumnsLength; i++) {
            
            Node child = ColumnsChildren.item(i);
            obj.getColumns().add(readXmlaDimensionElementType(child, context));      
        }

        // Measures are read directly as XmlaMeasure, with no type check.
        NodeList MeasuresChildren = NativeXmlUtility.selectNodeList(node, context, "Measures", "XmlaMeasure");
        
        int MeasuresLength = MeasuresChildren.getLength();
        
        for (int i = 0; i < MeasuresLength; i++) {
            
            Node child = MeasuresChildren.item(i);
            obj.getMeasures().add(readXmlaMeasureType(child, context));      
        }

        NodeList FiltersChildren = NativeXmlUtility.selectNodeList(node, context, "Filters", "XmlaDimensionElement");
        
        int FiltersLength = FiltersChildren.getLength();
        
        for (int i = 0; i < FiltersLength; i++) {
            
            Node child = FiltersChildren.item(i);
            obj.getFilters().add(readXmlaDimensionElementType(child, context));      
        }

        NodeList DataFiltersChildren = NativeXmlUtility.selectNodeList(node, context, "DataFilters", "XmlaDimensionElement");
        
        int DataFiltersLength = DataFiltersChildren.getLength();
        
        for (int i = 0; i < DataFiltersLength; i++) {
            
            Node child = DataFiltersChildren.item(i);
            obj.getDataFilters().add(readXmlaDimensionElementType(child, context));      
        }
        return obj;
    }

    /**
     * Reads an XMLA date filter: the filter type, the selected values, the date rule, an optional
     * custom range and IncludeToday, which defaults to true.
     */
    private static XmlaDateFilter readXmlaDateFilterType(Node node, java.lang.Object context) {
        if (node == null) {
            return null;
        }
        
        XmlaDateFilter obj = new XmlaDateFilter();
        
        obj.setFilterType(DashboardEnumDeserialization.readFilterEnumType(NativeXmlUtility.evaluateXPath(node, context, "FilterType", null)));
        // Selected values keep their own xsi:type through readFilterValueType.
        NodeList SelectedValuesChildren = NativeXmlUtility.selectNodeList(node, context, "SelectedValues", "FilterValue");
        
        int SelectedValuesLength = SelectedValuesChildren.getLength();
        
        for (int i = 0; i < SelectedValuesLength; i++) {
            
            Node child = SelectedValuesChildren.item(i);
            obj.getSelectedValues().add(readFilterValueType(child, context));      
        }
        obj.setRuleType(DashboardEnumDeserialization.readDateRuleType(NativeXmlUtility.evaluateXPath(node, context, "RuleType", null)));
        obj.setCustomDateRange(readDateRangeType(NativeXmlUtility.selectSingleNode(node, context, "CustomDateRange"), context));
        obj.setIncludeToday(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, context, "IncludeToday", null), true));
        return obj;
    }

    /**
     * Resolves an XMLA dimension element among four kinds by xsi:type.
     */
    private static XmlaDimensionElement readXmlaDimensionElementType(Node node, java.lang.Object context) {
        if (node == null) {
            return null;
        }
        
        String type = NativeXmlUtility.getXsiType(node, context);
        
        if (type.equals("XmlaDimensionType")) {
            return readXmlaDimensionType(node, context);
        }
        
        if (type.equals("XmlaHierarchyLevelType")) {
            return readXmlaHierarchyLevelType(node, context);
        }
        
        if (type.equals("XmlaHierarchyType")) {
            return readXmlaHierarchyType(node, context);
        }
        
        if (type.equals("XmlaSetType")) {
            return readXmlaSetType(node, context);
        }
        
        throw new RuntimeException("Invalid element type: " + type);
    }

    /**
     * Reads an XMLA dimension: names and captions, dimension type, a drill-down list, sorting, an
     * optional XMLA filter, expanded levels and items, date settings, drill-down members, a
     * property bag and the default hierarchy.
     */
    private static XmlaDimension readXmlaDimensionType(Node node, java.lang.Object context) {
        if (node == null) {
            return null;
        }
        
        XmlaDimension obj = new XmlaDimension();
        
        obj.setUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, context, "UniqueName", null)));
        obj.setCaption(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, context, "Caption", null)));
        obj.setUserCaption(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, context, "UserCaption", null)));
        obj.setDimensionUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, context, "DimensionUniqueName", null)));
        obj.setDimensionType(DashboardEnumDeserialization.readXmlaDimensionEnumType(NativeXmlUtility.evaluateXPath(node, context, "DimensionType", null)));
        obj.setDrillDownElements(readArrayOfString(NativeXmlUtility.selectSingleNode(node, context, "DrillDownElements"), context));
        obj.setSorting(DashboardEnumDeserialization.readSortingType(NativeXmlUtility.evaluateXPath(node, context, "Sorting", null)));
        obj.setFieldSortingByLabel(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, context, "FieldSortingByLabel", null)));
        obj.setXmlaFilter(readXmlaFilterType(NativeXmlUtility.selectSingleNode(node, context, "XmlaFilter"), context));
        // FullyExpandedLevels and DateFiscalYearStartMonth both use the one-argument readInt.
        obj.setFullyExpandedLevels(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, context, "FullyExpandedLevels", null)));
        obj.setExpandedItems(readArrayOfString(NativeXmlUtility.selectSingleNode(node, context, "ExpandedItems"), context));
        obj.setDateAggregationType(DashboardEnumDeserialization.readDateAggregationType(NativeXmlUtility.evaluateXPath(node, context, "DateAggregationType", null)));
        obj.setDateFiscalYearStartMonth(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(node, context, "DateFiscalYearStartMonth", null)));

        // Drill-down members are DrillDownMember items, each reduced to a unique name and a
        // caption.
        NodeList DrillDownMembersChildren = NativeXmlUtility.selectNodeList(node, context, "DrillDownMembers", "DrillDownMember");
        
        int DrillDownMembersLength = DrillDownMembersChildren.getLength();
        
        for (int i = 0; i < DrillDownMembersLength; i++) {
            
            Node child = DrillDownMembersChildren.item(i);
            obj.getDrillDownMembers().add(readXmlaMemberType(child, context));      
        }

        NodeList PropertiesChildren = NativeXmlUtility.selectNodeList(node, context, "Properties", "Property");
        
        int PropertiesLength = PropertiesChildren.getLength();
        
        for (int i = 0; i < PropertiesLength; i++) {
            
            Node child = PropertiesChildren.item(i);
            
            String key = NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(child, context, "Name", null));
            Node valueNode = NativeXmlUtility.selectSingleNode(child, context, "Value");
            
            // A property is stored only when both its Name text and its Value element exist.
            if (key != null && valueNode != null) {
                readObjectInDictionary(obj.getProperties(), key, valueNode, context);
            }
        }
        obj.setDefaultHierarchy(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, context, "DefaultHierarchy", null)));
        return obj;
    }

    /**
     * Resolves an XMLA filter rule to the number or the string kind by xsi:type.
     */
    private static XmlaFilterRule readXmlaFilterRuleType(Node node, java.lang.Object context) {
        if (node == null) {
            return null;
        }
        
        String type = NativeXmlUtility.getXsiType(node, context);
        
        if (type.equals("XmlaNumberFilterRuleType")) {
            return readXmlaNumberFilterRuleType(node, context);
        }
        
        if (type.equals("XmlaStringFilterRuleType")) {
            return readXmlaStringFilterRuleType(node, context);
        }
        
        throw new RuntimeException("Invalid element type: " + type);
    }

    /**
     * Reads an XMLA filter: a nested field filter dispatched by xsi:type, a unique name, a data
     * type, an element type and a dynamic flag.
     */
    private static XmlaFilter readXmlaFilterType(Node node, java.lang.Object context) {
        if (node == null) {
            return null;
        }
        
        XmlaFilter obj = new XmlaFilter();
        
        // The nested Filter can itself be an XMLA regular filter with its own rule, so these
        // readers can recurse through each other as deep as the XML nests.
        obj.setFilter(readFilterType(NativeXmlUtility.selectSingleNode(node, context, "Filter"), context));
        obj.setUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(node, context, "UniqueName", null)));
        obj.setDataType(DashboardEnumDeserialization.readDataType(NativeXmlUtility.evaluateXPath(node, context, "DataType", null)));
        obj.setElementType(DashboardEnumDeserialization.readXmlaElementType(NativeXmlUtility.evaluateXPath(node, context, "ElementType", null)));
        obj.setIsDynamic(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(node, context, "IsDynamic", null)));
        return obj;
    }
	/**
	 * Reads an XMLA global filter: the shared header, the selected items, a data source item and
	 * four unique names, for dimension, hierarchy, level and measure.
	 */
	private static XmlaGlobalFilter readXmlaGlobalFilterType(Node xmlNode, Object nsResolver) {
		if (xmlNode == null)
			return null;

		XmlaGlobalFilter value = new XmlaGlobalFilter();
		value.setId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Id", null)));
		value.setTitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Title", null)));
		value.setIsDynamic(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "IsDynamic", null)));
		value.setAllowMultipleSelection(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "AllowMultipleSelection", null)));
		value.setAllowEmptySelection(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "AllowEmptySelection", null)));
		value.setSortByLabel(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "SortByLabel", null), true));
		// Selected items sit directly under the filter, as in the tabular filters.
		NodeList list = NativeXmlUtility.selectNodeList(xmlNode, nsResolver, "SelectedItem", null);
		int length = list.getLength();
		for (int i = 0; i < length; i++) {
			Node xmlNode2 = list.item(i);
			value.getSelectedItems().add(readGlobalFilterSelectedItemType(xmlNode2, nsResolver));
		}
		// Unlike the tabular filters, the source here is a data source item resolved by xsi:type,
		// not a tabular data spec.
		value.setDataSourceItem(readBaseDataSourceItemType(NativeXmlUtility.selectSingleNode(xmlNode, nsResolver, "DataSourceItem"), nsResolver));
		value.setDimensionUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DimensionUniqueName", null)));
		value.setHierarchyUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "HierarchyUniqueName", null)));
		value.setLevelUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "LevelUniqueName", null)));
		value.setMeasureUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "MeasureUniqueName", null)));
		return value;
	}

	/**
	 * Reads an XMLA hierarchy level: the fields it shares with dimensions, plus the hierarchy
	 * unique name, the level number and the cardinality.
	 */
	private static XmlaHierarchyLevel readXmlaHierarchyLevelType(Node xmlNode, Object nsResolver) {
		if (xmlNode == null)
			return null;

		XmlaHierarchyLevel value = new XmlaHierarchyLevel();
		value.setUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "UniqueName", null)));
		value.setCaption(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Caption", null)));
		value.setUserCaption(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "UserCaption", null)));
		value.setDimensionUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DimensionUniqueName", null)));
		value.setDimensionType(DashboardEnumDeserialization.readXmlaDimensionEnumType(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DimensionType", null)));
		value.setDrillDownElements(readArrayOfString(NativeXmlUtility.selectSingleNode(xmlNode, nsResolver, "DrillDownElements"), nsResolver));
		value.setSorting(DashboardEnumDeserialization.readSortingType(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Sorting", null)));
		value.setFieldSortingByLabel(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "FieldSortingByLabel", null)));
		value.setXmlaFilter(readXmlaFilterType(NativeXmlUtility.selectSingleNode(xmlNode, nsResolver, "XmlaFilter"), nsResolver));
		value.setFullyExpandedLevels(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "FullyExpandedLevels", null)));
		value.setExpandedItems(readArrayOfString(NativeXmlUtility.selectSingleNode(xmlNode, nsResolver, "ExpandedItems"), nsResolver));
		value.setDateAggregationType(DashboardEnumDeserialization.readDateAggregationType(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DateAggregationType", null)));
		value.setDateFiscalYearStartMonth(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DateFiscalYearStartMonth", null)));
		// Drill-down members and the property bag below are read exactly as in
		// readXmlaDimensionType.
		NodeList list = NativeXmlUtility.selectNodeList(xmlNode, nsResolver, "DrillDownMembers", "DrillDownMember");
		int length = list.getLength();
		for (int i = 0; i < length; i++) {
			Node xmlNode2 = list.item(i);
			value.getDrillDownMembers().add(readXmlaMemberType(xmlNode2, nsResolver));
		}
		NodeList list2 = NativeXmlUtility.selectNodeList(xmlNode, nsResolver, "Properties", "Property");
		int length2 = list2.getLength();
		for (int i = 0; i < length2; i++) {
			Node xmlPropertyNode = list2.item(i);
			String key = NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlPropertyNode, nsResolver, "Name", null));
			Node xmlValueNode = NativeXmlUtility.selectSingleNode(xmlPropertyNode, nsResolver, "Value");
			if (key != null && xmlValueNode != null) {
				readObjectInDictionary(value.getProperties(), key, xmlValueNode, nsResolver);
			}
		}
		value.setHierarchyUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "HierarchyUniqueName", null)));
		value.setLevelNumber(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "LevelNumber", null)));
		// Cardinality uses the one-argument readInt here, while readXmlaHierarchyType reads it as
		// a nullable integer.
		value.setCardinality(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Cardinality", null)));
		return value;
	}

	/**
	 * Reads an XMLA hierarchy: the fields it shares with dimensions, plus origin, description,
	 * cardinality, display folder, and the all-member and default-member names.
	 */
	private static XmlaHierarchy readXmlaHierarchyType(Node xmlNode, Object nsResolver) {
		if (xmlNode == null)
			return null;

		XmlaHierarchy value = new XmlaHierarchy();
		value.setUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "UniqueName", null)));
		value.setCaption(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Caption", null)));
		value.setUserCaption(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "UserCaption", null)));
		value.setDimensionUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DimensionUniqueName", null)));
		value.setDimensionType(DashboardEnumDeserialization.readXmlaDimensionEnumType(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DimensionType", null)));
		value.setDrillDownElements(readArrayOfString(NativeXmlUtility.selectSingleNode(xmlNode, nsResolver, "DrillDownElements"), nsResolver));
		value.setSorting(DashboardEnumDeserialization.readSortingType(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Sorting", null)));
		value.setFieldSortingByLabel(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "FieldSortingByLabel", null)));
		value.setXmlaFilter(readXmlaFilterType(NativeXmlUtility.selectSingleNode(xmlNode, nsResolver, "XmlaFilter"), nsResolver));
		value.setFullyExpandedLevels(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "FullyExpandedLevels", null)));
		value.setExpandedItems(readArrayOfString(NativeXmlUtility.selectSingleNode(xmlNode, nsResolver, "ExpandedItems"), nsResolver));
		value.setDateAggregationType(DashboardEnumDeserialization.readDateAggregationType(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DateAggregationType", null)));
		value.setDateFiscalYearStartMonth(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DateFiscalYearStartMonth", null)));
		NodeList list = NativeXmlUtility.selectNodeList(xmlNode, nsResolver, "DrillDownMembers", "DrillDownMember");
		int length = list.getLength();
		for (int i = 0; i < length; i++) {
			Node xmlNode2 = list.item(i);
			value.getDrillDownMembers().add(readXmlaMemberType(xmlNode2, nsResolver));
		}
		NodeList list2 = NativeXmlUtility.selectNodeList(xmlNode, nsResolver, "Properties", "Property");
		int length2 = list2.getLength();
		for (int i = 0; i < length2; i++) {
			Node xmlPropertyNode = list2.item(i);
			String key = NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlPropertyNode, nsResolver, "Name", null));
			Node xmlValueNode = NativeXmlUtility.selectSingleNode(xmlPropertyNode, nsResolver, "Value");
			if (key != null && xmlValueNode != null) {
				readObjectInDictionary(value.getProperties(), key, xmlValueNode, nsResolver);
			}
		}
		// Origin is read with the one-argument readInt, while Cardinality below can stay null.
		value.setOrigin(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Origin", null)));
		value.setDescription(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Description", null)));
		value.setCardinality(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Cardinality", null)));
		value.setDisplayFolder(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DisplayFolder", null)));
		value.setAllMember(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "AllMember", null)));
		value.setDefaultMember(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DefaultMember", null)));
		return value;
	}

	/**
	 * Reads an XMLA measure: a hidden flag, names and captions, a calculation flag and expression,
	 * optional formatting and conditional formatting, a description, sorting and a property bag.
	 */
	private static XmlaMeasure readXmlaMeasureType(Node xmlNode, Object nsResolver) {
		if (xmlNode == null)
			return null;

		XmlaMeasure value = new XmlaMeasure();
		value.setIsHidden(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "IsHidden", null)));
		value.setUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "UniqueName", null)));
		value.setCaption(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Caption", null)));
		value.setDisplayFolder(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DisplayFolder", null)));
		value.setMeasureGroupName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "MeasureGroupName", null)));
		value.setUserCaption(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "UserCaption", null)));
		value.setIsCalculated(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "IsCalculated", null)));
		value.setExpression(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Expression", null)));
		value.setFormatting(readFormattingSpecType(NativeXmlUtility.selectSingleNode(xmlNode, nsResolver, "Formatting"), nsResolver));
		value.setConditionalFormatting(readConditionalFormattingSpecType(NativeXmlUtility.selectSingleNode(xmlNode, nsResolver, "ConditionalFormatting"), nsResolver));
		value.setDescription(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Description", null)));
		value.setSorting(DashboardEnumDeserialization.readSortingType(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Sorting", null)));
		// Measure properties use the same Name/Value skip rule as every other property bag in this
		// class.
		NodeList list = NativeXmlUtility.selectNodeList(xmlNode, nsResolver, "Properties", "Property");
		int length = list.getLength();
		for (int i = 0; i < length; i++) {
			Node xmlPropertyNode = list.item(i);
			String key = NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlPropertyNode, nsResolver, "Name", null));
			Node xmlValueNode = NativeXmlUtility.selectSingleNode(xmlPropertyNode, nsResolver, "Value");
			if (key != null && xmlValueNode != null) {
				readObjectInDictionary(value.getProperties(), key, xmlValueNode, nsResolver);
			}
		}
		return value;
	}

	/**
	 * Reads an XMLA member as its unique name and caption.
	 */
	private static XmlaMember readXmlaMemberType(Node xmlNode, Object nsResolver) {
		if (xmlNode == null)
			return null;

		XmlaMember value = new XmlaMember();
		value.setUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "UniqueName", null)));
		value.setCaption(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Caption", null)));
		return value;
	}

	/**
	 * Reads a number rule for XMLA filters: the rule enum and an optional value.
	 */
	private static XmlaNumberFilterRule readXmlaNumberFilterRuleType(Node xmlNode, Object nsResolver) {
		if (xmlNode == null)
			return null;

		XmlaNumberFilterRule value = new XmlaNumberFilterRule();
		value.setRuleType(DashboardEnumDeserialization.readNumberRuleType(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "RuleType", null)));
		value.setValue(NativeXmlUtility.readDoubleNullable(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Value", null)));
		return value;
	}

	/**
	 * Reads an XMLA regular filter: the filter type, the selected values and an optional rule
	 * resolved to the number or string kind by xsi:type.
	 */
	private static XmlaRegularFilter readXmlaRegularFilterType(Node xmlNode, Object nsResolver) {
		if (xmlNode == null)
			return null;

		XmlaRegularFilter value = new XmlaRegularFilter();
		value.setFilterType(DashboardEnumDeserialization.readFilterEnumType(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "FilterType", null)));
		// Selected values come before the rule, and both are optional.
		NodeList list = NativeXmlUtility.selectNodeList(xmlNode, nsResolver, "SelectedValues", "FilterValue");
		int length = list.getLength();
		for (int i = 0; i < length; i++) {
			Node xmlNode2 = list.item(i);
			value.getSelectedValues().add(readFilterValueType(xmlNode2, nsResolver));
		}
		value.setFilterRule(readXmlaFilterRuleType(NativeXmlUtility.selectSingleNode(xmlNode, nsResolver, "FilterRule"), nsResolver));
		return value;
	}

	/**
	 * Reads an XMLA set: the fields it shares with dimensions, plus the hierarchy unique name and
	 * the display folder.
	 */
	private static XmlaSet readXmlaSetType(Node xmlNode, Object nsResolver) {
		if (xmlNode == null)
			return null;

		XmlaSet value = new XmlaSet();
		value.setUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "UniqueName", null)));
		value.setCaption(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Caption", null)));
		value.setUserCaption(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "UserCaption", null)));
		value.setDimensionUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DimensionUniqueName", null)));
		value.setDimensionType(DashboardEnumDeserialization.readXmlaDimensionEnumType(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DimensionType", null)));
		value.setDrillDownElements(readArrayOfString(NativeXmlUtility.selectSingleNode(xmlNode, nsResolver, "DrillDownElements"), nsResolver));
		value.setSorting(DashboardEnumDeserialization.readSortingType(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Sorting", null)));
		value.setFieldSortingByLabel(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "FieldSortingByLabel", null)));
		value.setXmlaFilter(readXmlaFilterType(NativeXmlUtility.selectSingleNode(xmlNode, nsResolver, "XmlaFilter"), nsResolver));
		value.setFullyExpandedLevels(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "FullyExpandedLevels", null)));
		value.setExpandedItems(readArrayOfString(NativeXmlUtility.selectSingleNode(xmlNode, nsResolver, "ExpandedItems"), nsResolver));
		value.setDateAggregationType(DashboardEnumDeserialization.readDateAggregationType(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DateAggregationType", null)));
		value.setDateFiscalYearStartMonth(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DateFiscalYearStartMonth", null)));
		NodeList list = NativeXmlUtility.selectNodeList(xmlNode, nsResolver, "DrillDownMembers", "DrillDownMember");
		int length = list.getLength();
		for (int i = 0; i < length; i++) {
			Node xmlNode2 = list.item(i);
			value.getDrillDownMembers().add(readXmlaMemberType(xmlNode2, nsResolver));
		}
		NodeList list2 = NativeXmlUtility.selectNodeList(xmlNode, nsResolver, "Properties", "Property");
		int length2 = list2.getLength();
		for (int i = 0; i < length2; i++) {
			Node xmlPropertyNode = list2.item(i);
			String key = NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlPropertyNode, nsResolver, "Name", null));
			Node xmlValueNode = NativeXmlUtility.selectSingleNode(xmlPropertyNode, nsResolver, "Value");
			if (key != null && xmlValueNode != null) {
				readObjectInDictionary(value.getProperties(), key, xmlValueNode, nsResolver);
			}
		}
		value.setHierarchyUniqueName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "HierarchyUniqueName", null)));
		value.setDisplayFolder(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "DisplayFolder", null)));
		return value;
	}

	/**
	 * Reads a string rule for XMLA filters: the rule enum and a value kept as text.
	 */
	private static XmlaStringFilterRule readXmlaStringFilterRuleType(Node xmlNode, Object nsResolver) {
		if (xmlNode == null)
			return null;

		XmlaStringFilterRule value = new XmlaStringFilterRule();
		value.setRuleType(DashboardEnumDeserialization.readStringRuleType(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "RuleType", null)));
		value.setValue(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(xmlNode, nsResolver, "Value", null)));
		return value;
	}

	/**
	 * Turns a loosely typed value element into a Java object chosen by its xsi:type. Integer,
	 * double, boolean and dateTime go through the nullable readers; a string list, an entities
	 * query or a range come from their readers; a missing or unrecognised type gives the element's
	 * text.
	 */
	private static Object readObject(Node xmlNode, Object nsResolver) {
		if (xmlNode == null)
			return null;

		// The type name is tested for null before any equals call, because untyped values are
		// allowed here.
		String xsiType = NativeXmlUtility.getXsiType(xmlNode, nsResolver);
		// The element text is read once, up front. The scalar branches parse that text, while the
		// list, query and range branches read the node again as structured content.
		String elementValue = NativeXmlUtility.getParseElementValue(xmlNode);
		// Without a type the value is the raw text, so an untyped 42 stays the string "42".
		if (xsiType == null)
			return elementValue;
		// For example, xsi:type xsd:int with text 42 goes to readIntNullable("42"); xsd:long is
		// not listed, so it falls through to the final branch and the text is returned unchanged.
		if (xsiType.equals("xsd:int"))
			return NativeXmlUtility.readIntNullable(elementValue);
		else if (xsiType.equals("xsd:double"))
			return NativeXmlUtility.readDoubleNullable(elementValue);
		else if (xsiType.equals("xsd:boolean"))
			return NativeXmlUtility.readBoolNullable(elementValue);
		else if (xsiType.equals("xsd:dateTime"))
			return NativeXmlUtility.readDateTimeNullable(elementValue);
		else if (xsiType.equals("ArrayOfString"))
			return readArrayOfString(xmlNode, nsResolver);
		else if (xsiType.equals("EntitiesQueryType"))
			return readEntitiesQueryType(xmlNode, nsResolver);
		else if (xsiType.equals("ExcelRangeType"))
			return readExcelRangeType(xmlNode, nsResolver);
		else
			return elementValue;
	}

	/**
	 * Collects the text of each string child, in order; for a Path holding the strings a and b it
	 * returns [a, b].
	 */
	private static ArrayList<String> readArrayOfString(Node xmlNode, Object nsResolver) {

		// The list is created before the null check, so a missing node yields an empty list rather
		// than null, and callers can store the result without testing it.
		ArrayList<String> list = new ArrayList<String>();
		if (xmlNode == null)
			return list;

		// Only children selected by the name string are collected; other children of the node are
		// ignored.
		NodeList list2 = NativeXmlUtility.selectNodeList(xmlNode, nsResolver, "string", null);
		int length = list2.getLength();
		for (int i = 0; i < length; i++) {
			Node xmlNode2 = list2.item(i);
			list.add(NativeXmlUtility.getParseElementValue(xmlNode2));
		}
		return list;
	}

	/**
	 * Stores one name/value entry in a typed dictionary, choosing the setter from the value node's
	 * xsi:type. It mirrors readObject but uses the dictionary's int, double and boolean setters
	 * together with the non-nullable readers.
	 */
	private static void readObjectInDictionary(NativeTypedDictionary dict, String key, Node xmlNode, Object nsResolver) {
		if (xmlNode == null)
			return;

		// Untyped values are allowed, so the null test comes before every equals call.
		String xsiType = NativeXmlUtility.getXsiType(xmlNode, nsResolver);
		String elementValue = NativeXmlUtility.getParseElementValue(xmlNode);
		if (xsiType == null)
		{
			// An untyped value is stored as its text through setObjectValue.
			dict.setObjectValue(key, elementValue);
		}
		else if (xsiType.equals("xsd:int"))
		{
			// For example, a Property named Port with xsi:type xsd:int and text 8080 becomes
			// setIntValue("Port", readInt("8080")). readInt is the one-argument form here, so an
			// empty value gets whatever that form yields, not null.
			dict.setIntValue(key, NativeXmlUtility.readInt(elementValue));
		}
		else if (xsiType.equals("xsd:double"))
		{
			dict.setDoubleValue(key, NativeXmlUtility.readDouble(elementValue));
		}
		else if (xsiType.equals("xsd:boolean"))
		{
			dict.setBoolValue(key, NativeXmlUtility.readBool(elementValue));
		}
		else if (xsiType.equals("xsd:dateTime"))
		{
			// Dates stay nullable because they go through setObjectValue, unlike the three scalar
			// types above.
			dict.setObjectValue(key, NativeXmlUtility.readDateTimeNullable(elementValue));
		}
		else if (xsiType.equals("ArrayOfString"))
		{
			dict.setObjectValue(key, readArrayOfString(xmlNode, nsResolver));
		}
		else if (xsiType.equals("EntitiesQueryType"))
		{
			dict.setObjectValue(key, readEntitiesQueryType(xmlNode, nsResolver));
		}
		else if (xsiType.equals("ExcelRangeType"))
		{
			dict.setObjectValue(key, readExcelRangeType(xmlNode, nsResolver));
		}
		else
		{
			// An unrecognised type name stores the text, just as readObject's fallback does.
			dict.setObjectValue(key, elementValue);
		}
	}

}
