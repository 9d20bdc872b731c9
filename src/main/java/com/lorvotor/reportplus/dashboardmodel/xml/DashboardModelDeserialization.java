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

/**
 * Static readers that turn dashboard XML elements into model objects. Each reader returns null
 * when given a null node, so an absent optional child leaves the matching property null instead of
 * failing. List children are appended in document order.
 */
public class DashboardModelDeserialization {

	private static ActionParameter readActionParameterType(Node parent, Object nsmgr)
	{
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

	private static ActionsModel readActionsModelType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		ActionsModel item = new ActionsModel();
		item.setTrigger(DashboardEnumDeserialization.readActionTriggerType(NativeXmlUtility.evaluateXPath(parent, nsmgr, "Trigger", null)));
		
		// Action elements are read from inside an Actions wrapper. Action elements placed directly
		// under the model are not collected.
		NodeList nodeList = NativeXmlUtility.selectNodeList(parent, nsmgr, "Actions", "Action");
		int length = nodeList.getLength();
		for (int i = 0; i < length; i++) {
			Node node = nodeList.item(i);
			item.getActions().add(readActionType(node, nsmgr));
		}

		return item;
	}

	private static Action readActionType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		Action item = new Action();
		item.setType(DashboardEnumDeserialization.readActionTargetType(NativeXmlUtility.evaluateXPath(parent, nsmgr, "Type", null)));
		item.setTitle(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, nsmgr, "Title", null)));
		item.setUrl(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, nsmgr, "Url", null)));
		
		// Parameters are taken from the Parameters wrapper in document order. Their Type is an
		// enum, while their Value is kept as a string.
		NodeList nodeList = NativeXmlUtility.selectNodeList(parent, nsmgr, "Parameters", "Parameter");
		int length = nodeList.getLength();
		for (int i = 0; i < length; i++) {
			Node node = nodeList.item(i);
			item.getParameters().add(readActionParameterType(node, nsmgr));
		}

		return item;
	}

	private static AdditionalTable readAdditionalTableType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		AdditionalTable item = new AdditionalTable();
		item.setAlias(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, nsmgr, "Alias", null)));
		// The data spec reader receives null when DataSpec is absent, leaving the table without a
		// spec.
		item.setDataSpec(readDataSpecType(NativeXmlUtility.selectSingleNode(parent, nsmgr, "DataSpec"), nsmgr));
		// JoinCondition elements sit directly under the table element with no wrapper, so each
		// occurrence adds one join condition.
		NodeList nodeList = NativeXmlUtility.selectNodeList(parent, nsmgr, "JoinCondition", null);
		int length = nodeList.getLength();
		for (int i = 0; i < length; i++) {
			Node node = nodeList.item(i);
			item.getJoinConditions().add(readJoinConditionType(node, nsmgr));
		}

		return item;
	}

	private static AdHocExpandedElement readAdHocExpandedElementType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		AdHocExpandedElement item = new AdHocExpandedElement();
		// Path is read as an array of strings from the Path element. An absent Path passes null to
		// readArrayOfString.
		item.setPath(readArrayOfString(NativeXmlUtility.selectSingleNode(parent, nsmgr, "Path"), nsmgr));

		return item;
	}

	private static AdHocHierarchyGlobalFilterField readAdHocHierarchyGlobalFilterFieldType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		AdHocHierarchyGlobalFilterField item = new AdHocHierarchyGlobalFilterField();
		item.setSelectedFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, nsmgr, "SelectedFieldName", null)));
		// AdditionalFields is read as an array of strings and is independent of SelectedFieldName.
		item.setAdditionalFields(readArrayOfString(NativeXmlUtility.selectSingleNode(parent, nsmgr, "AdditionalFields"), nsmgr));

		return item;
	}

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
		// Unlike the other flags in this reader, this one passes true as the fallback. An element
		// that omits SortByLabel therefore sorts by label, while omitted IsDynamic and the two
		// Allow flags take the one-argument readBool result.
		item.setSortByLabel(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, nsmgr, "SortByLabel", null), true));
		
		// SelectedItem elements are read with no wrapper name, as repeated direct children. The
		// wrapped lists in this class use a container plus item name instead.
		NodeList nodeList = NativeXmlUtility.selectNodeList(parent, nsmgr, "SelectedItem", null);
		int length = nodeList.getLength();
		for (int i = 0; i < length; i++) {
			Node node = nodeList.item(i);
			item.getSelectedItems().add(readGlobalFilterSelectedItemType(node, nsmgr));
		}
		// The filter's data spec is always read as a tabular spec, without xsi:type dispatch.
		item.setDataSpec(readTabularDataSpecType(NativeXmlUtility.selectSingleNode(parent, nsmgr, "DataSpec"), nsmgr));
		item.setSelectedFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, nsmgr, "SelectedFieldName", null)));
		// HierarchyFields is a wrapped list, unlike SelectedItem above. Each HierarchyField
		// carries its own SelectedFieldName, separate from the filter-level one read just before.
		NodeList nodeList2 = NativeXmlUtility.selectNodeList(parent, nsmgr, "HierarchyFields", "HierarchyField");
		int length2 = nodeList2.getLength();
		for (int i = 0; i < length2; i++) {
			Node node = nodeList2.item(i);
			item.getHierarchyFields().add(readAdHocHierarchyGlobalFilterFieldType(node, nsmgr));
		}

		return item;
	}

	private static AmazonMLDataProcessingTask readAmazonMLDataProcessingTaskType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		AmazonMLDataProcessingTask item = new AmazonMLDataProcessingTask();
		// Input and output lists both use child elements named Field. Only the wrapper name,
		// InputFields or OutputFields, decides which list an entry lands in.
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
		// Entries missing either a Name or a Value child are skipped. Values go through
		// readObjectInDictionary, so the stored object depends on the Value element's content, not
		// on a fixed type.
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
		// Url and Key are read by name, so their position relative to the lists in the XML does
		// not matter.
		item.setUrl(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, nsmgr, "Url", null)));
		item.setKey(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, nsmgr, "Key", null)));

		return item;
	}

	private static AssetVisualizationDataSpec readAssetVisualizationDataSpecType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		AssetVisualizationDataSpec item = new AssetVisualizationDataSpec();
		// UrlColumn is parsed as a tabular column spec here, not as a string.
		item.setUrlColumn(readTabularColumnSpecType(NativeXmlUtility.selectSingleNode(parent, nsmgr, "UrlColumn"), nsmgr));

		return item;
	}

	private static AssetVisualizationSettings readAssetVisualizationSettingsType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		AssetVisualizationSettings item = new AssetVisualizationSettings();
		item.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, nsmgr, "VisualizationType", null)));
		item.setContentMode(DashboardEnumDeserialization.readContentModeType(NativeXmlUtility.evaluateXPath(parent, nsmgr, "ContentMode", null)));
		item.setZoomEnabled(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(parent, nsmgr, "ZoomEnabled", null)));
		// Here UrlColumn is read as plain text. AssetVisualizationDataSpec reads an element with
		// the same name as a full tabular column spec, so the two must not be swapped.
		item.setUrlColumn(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, nsmgr, "UrlColumn", null)));

		return item;
	}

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
		// Same parameter handling as the other ML tasks: a parameter is kept only when both Name
		// and Value are present.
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

	private static BandBase readBandBaseType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		// Abstract band types are resolved by xsi:type name. Unknown names throw below, so every
		// serialized subtype must be listed.
		String type = NativeXmlUtility.getXsiType(parent, nsmgr);
		if (type.equals("ConditionalFormattingBandType")) {
			return readConditionalFormattingBandType(parent, nsmgr);
		}
		if (type.equals("GaugeBandType")) {
			return readGaugeBandType(parent, nsmgr);
		}
		// Unrecognised band types abort deserialization instead of being dropped.
		throw new RuntimeException("Invalid element type: " + type);
	}

	/**
	 * Column specs found through this method are dispatched on xsi:type. Readers that call the
	 * dimension or measure reader directly, such as Rows and Values, do no dispatch and ignore the
	 * element's xsi:type.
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
	 * Entry point for a data source element. The concrete reader is chosen from the element's
	 * xsi:type, and only the composite and plain data source types are accepted.
	 */
	public static BaseDataSource readBaseDataSourceType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		String type = NativeXmlUtility.getXsiType(parent, nsmgr);
		if (type.equals("CompositeDataSourceType")) {
			return readCompositeDataSourceType(parent, nsmgr);
		}
		if (type.equals("DataSourceType")) {
			return readDataSourceType(parent, nsmgr);
		}
		// Any other xsi:type value stops the whole read with an exception rather than skipping the
		// element. A new subtype needs its own branch here.
		throw new RuntimeException("Invalid element type: " + type);
	}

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
		// Same parameter handling as the other ML tasks: a parameter is kept only when both Name
		// and Value are present.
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
		// ModelId is read after the shared field and parameter lists. The order of these reads
		// does not depend on element order in the XML, since each is a separate lookup.
		item.setModelId(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(parent, nsmgr, "ModelId", null)));

		return item;
	}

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

	private static Binding readBindingType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		Binding item = new Binding();
		// Source and target are both polymorphic and dispatch on their own xsi:type. The operator
		// between them is an enum read from text.
		item.setSource(readBindingSourceType(NativeXmlUtility.selectSingleNode(parent, nsmgr, "Source"), nsmgr));
		item.setOperator(DashboardEnumDeserialization.readGlobalFilterBindingOperatorType(NativeXmlUtility.evaluateXPath(parent, nsmgr, "Operator", null)));
		item.setTarget(readBindingTargetType(NativeXmlUtility.selectSingleNode(parent, nsmgr, "Target"), nsmgr));

		return item;
	}

	private static Bound readBoundType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		Bound item = new Bound();
		item.setValueType(DashboardEnumDeserialization.readBoundValueType(NativeXmlUtility.evaluateXPath(parent, nsmgr, "ValueType", null)));
		// Value is nullable, so a bound with no Value element stays null instead of becoming 0.
		item.setValue(NativeXmlUtility.readDoubleNullable(NativeXmlUtility.evaluateXPath(parent, nsmgr, "Value", null)));

		return item;
	}

	private static BubbleVisualizationDataSpec readBubbleVisualizationDataSpecType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		BubbleVisualizationDataSpec item = new BubbleVisualizationDataSpec();
		// AdHocFields stays null when absent, whereas FormatVersion falls back to 0. A missing
		// FormatVersion is indistinguishable from an explicit 0.
		item.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(parent, nsmgr, "AdHocFields", null)));
		item.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(parent, nsmgr, "FormatVersion", null), 0));
		NodeList nodeList = NativeXmlUtility.selectNodeList(parent, nsmgr, "AdHocExpandedElements", "AdHocExpandedElement");
		int length = nodeList.getLength();
		for (int i = 0; i < length; i++) {
			Node node = nodeList.item(i);
			item.getAdHocExpandedElements().add(readAdHocExpandedElementType(node, nsmgr));
		}
		// Rows are read straight as dimension specs, so an xsi:type on a Row element has no
		// effect.
		NodeList nodeList2 = NativeXmlUtility.selectNodeList(parent, nsmgr, "Rows", "Row");
		int length2 = nodeList2.getLength();
		for (int i = 0; i < length2; i++) {
			Node node = nodeList2.item(i);
			item.getRows().add(readDimensionColumnSpecType(node, nsmgr));
		}
		item.setCategory(readDimensionColumnSpecType(NativeXmlUtility.selectSingleNode(parent, nsmgr, "Category"), nsmgr));
		// XAxis, YAxis and Radius all hold child elements named Value, each read as a measure. The
		// wrapper name decides the axis. For example, two Value children under YAxis give a YAxis
		// list of size two.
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

	private static CategoryVisualizationDataSpec readCategoryVisualizationDataSpecType(Node parent, Object nsmgr)
	{
		if (parent == null) {
			return null;
		}
		CategoryVisualizationDataSpec item = new CategoryVisualizationDataSpec();
		// AdHocFields stays null when absent, whereas FormatVersion falls back to 0. A missing
		// FormatVersion is indistinguishable from an explicit 0.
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
		// Values entries are always read as measure specs.
		NodeList nodeList4 = NativeXmlUtility.selectNodeList(parent, nsmgr, "Values", "Value");
		int length4 = nodeList4.getLength();
		for (int i = 0; i < length4; i++) {
			Node node = nodeList4.item(i);
			item.getValues().add(readMeasureColumnSpecType(node, nsmgr));
		}

		return item;
	}

}
