package com.lorvotor.reportplus.dashboardmodel.xml;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.SparklineVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SparklineVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.dashboardmodel.SummarizationBaseField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDateField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationDimensionField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationRegularField;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.SummarizationValueField;
import com.lorvotor.reportplus.dashboardmodel.TabularColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.TextBoxDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TextBoxVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.TimeFilter;
import com.lorvotor.reportplus.dashboardmodel.TimeSeriesTransformation;
import com.lorvotor.reportplus.dashboardmodel.TimeSeriesVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TreeMapBound;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static readers that map one XML element each onto a dashboard model object. Every reader returns
 * null for a null node, so an absent optional child leaves the matching property null. List
 * properties are filled by appending, so an absent list adds nothing to whatever the model object
 * starts with.
 */
public class DashboardModelDeserialization {

		/**
		 * Reads a sparkline data spec. Its shape closely follows
		 * readTimeSeriesVisualizationDataSpecType, but it has a single "Date" dimension instead of
		 * "Category", and its measure list sits under "Value" rather than "Values".
		 */
		private static SparklineVisualizationDataSpec readSparklineVisualizationDataSpecType(Node n, Object ns) {
			if (null == n)
				return null;
				
			SparklineVisualizationDataSpec res = new SparklineVisualizationDataSpec();

			  // AdHocFields goes through the nullable reader, while FormatVersion falls back to 0
			  // when the element is missing.
			  res.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(n, ns, "AdHocFields", null)));
			  res.setFormatVersion(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(n, ns, "FormatVersion", null),0));

			  // The node list is used without a null check, so selectNodeList must return a list,
			  // possibly empty, even when the "AdHocExpandedElements" container is absent. Entries
			  // are appended in document order.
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

			  // A missing "Date" element gives a null date, not an empty column spec.
			  Node n_Date = NativeXmlUtility.selectSingleNode(n, ns, "Date");
			  res.setDate(readDimensionColumnSpecType(n_Date, ns));


			  // Both the container and the item are named "Value" here. Do not align this with the
			  // time series reader's "Values" container, or existing sparkline documents would
			  // read with no measures.
			  NodeList n_Value = NativeXmlUtility.selectNodeList(n, ns, "Value", "Value");
			  int n_Value_len = n_Value.getLength();
			  for (int sn_Value = 0; sn_Value < n_Value_len; sn_Value++){
			  	Node n_Value_sn_Value = n_Value.item(sn_Value);
			  	res.getValue().add(readMeasureColumnSpecType(n_Value_sn_Value, ns) );
			  }

			  res.setIndicatorType(DashboardEnumDeserialization.readIndicatorVisualizationType(NativeXmlUtility.evaluateXPath(n, ns, "IndicatorType",null)));
			  // NumberOfPeriods defaults to 12 when the element is missing.
			  res.setNumberOfPeriods(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(n, ns, "NumberOfPeriods", null),12));
			  // ShowIndicator defaults to true, so only an explicit false turns it off.
			  res.setShowIndicator(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(n, ns, "ShowIndicator", null),true));

			return res;
		}
  		/**
  		 * Reads sparkline grid settings. Style is optional and stays null when "Style" is absent.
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


			  NodeList n_VisualizationColumns = NativeXmlUtility.selectNodeList(n, ns, "VisualizationColumns", "VisualizationColumnStyle");
			  int n_VisualizationColumns_len = n_VisualizationColumns.getLength();
			  for (int sn_VisualizationColumns = 0; sn_VisualizationColumns < n_VisualizationColumns_len; sn_VisualizationColumns++){
			  	Node n_VisualizationColumns_sn_VisualizationColumns = n_VisualizationColumns.item(sn_VisualizationColumns);
			  	res.getVisualizationColumns().add(readVisualizationColumnStyleType(n_VisualizationColumns_sn_VisualizationColumns, ns) );
			  }

			  // The flags below have explicit defaults for a missing element: ShowLastTwoValues
			  // and ShowDifference default to true, PositiveIsRed to false.
			  res.setChartType(DashboardEnumDeserialization.readChartType(NativeXmlUtility.evaluateXPath(n, ns, "ChartType",null)));
			  res.setShowLastTwoValues(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(n, ns, "ShowLastTwoValues", null),true));
			  res.setShowDifference(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(n, ns, "ShowDifference", null),true));
			  res.setPositiveIsRed(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(n, ns, "PositiveIsRed", null),false));

			return res;
		}
  		/**
  		 * Reads a string filter. The "SelectedValues" list and the single "Value" string are read
  		 * independently, so a document may carry both.
  		 */
  		private static StringFilter readStringFilterType(Node n, Object ns) {
			if (null == n)
				return null;
				
			StringFilter res = new StringFilter();

			  res.setFilterType(DashboardEnumDeserialization.readFilterEnumType(NativeXmlUtility.evaluateXPath(n, ns, "FilterType",null)));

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
  		 * Picks the concrete field reader from the element's xsi:type. The match is an exact
  		 * string comparison against the type names, so a type name that differs only in case, or
  		 * lacks the "Type" suffix, falls through to the exception.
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
					// An unrecognised type is not skipped. The exception is not caught here, so a
					// single unknown field aborts reading the whole enclosing object.
					throw  new RuntimeException("Invalid element type: "+nType);
				}
					
			}
  		/**
  		 * Reads the same base properties as readSummarizationRegularFieldType (FieldName,
  		 * DrillDownElements, ExpandedItems, SortByField), then adds the date aggregation and date
  		 * formatting. Keep the shared part of both readers in step.
  		 */
  		private static SummarizationDateField readSummarizationDateFieldType(Node n, Object ns) {
			if (null == n)
				return null;
				
			SummarizationDateField res = new SummarizationDateField();

			  res.setFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(n, ns, "FieldName", null)));

			  Node n_DrillDownElements = NativeXmlUtility.selectSingleNode(n, ns, "DrillDownElements");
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
  		 * Narrower dispatch than readSummarizationBaseFieldType: only date and regular fields are
  		 * dimensions. An element typed "SummarizationValueFieldType" throws here.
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
  		 * Reads a plain dimension field with no date-specific properties.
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
  		 * Reads a pivot-style summarization. Rows and columns go through the dimension dispatcher,
  		 * so a value field placed among rows or columns throws instead of being read.
  		 */
  		private static SummarizationSpec readSummarizationSpecType(Node n, Object ns) {
			if (null == n)
				return null;
				
			SummarizationSpec res = new SummarizationSpec();

			  res.setHideGrandTotalRow(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(n, ns, "HideGrandTotalRow", null)));

			  res.setHideGrandTotalCol(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(n, ns, "HideGrandTotalCol", null)));

			  res.setAdHocFields(NativeXmlUtility.readIntNullable(NativeXmlUtility.evaluateXPath(n, ns, "AdHocFields", null)));

			  // Rows and Columns share the item name "SummarizationField"; only the container name
			  // separates them.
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

			  // Value fields are read directly, without checking xsi:type, so any
			  // "SummarizationValueField" element is taken as a value field.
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
  		 * Reads a measure field. Formatting, ConditionalFormatting and Filter stay null when their
  		 * elements are missing.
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
			  res.setFormatting(readFormattingSpecType(n_Formatting, ns));


			  Node n_ConditionalFormatting = NativeXmlUtility.selectSingleNode(n, ns, "ConditionalFormatting");
			  res.setConditionalFormatting(readConditionalFormattingSpecType(n_ConditionalFormatting, ns));


			  Node n_Filter = NativeXmlUtility.selectSingleNode(n, ns, "Filter");
			  res.setFilter(readFilterType(n_Filter, ns));


			return res;
		}
  		private static TabularColumnSpec readTabularColumnSpecType(Node n, Object ns) {
			if (null == n)
				return null;
				
			TabularColumnSpec res = new TabularColumnSpec();

			  res.setFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(n, ns, "FieldName", null)));

			return res;
		}
  		/**
  		 * Reads a tabular data spec.
  		 */
  		private static TabularDataSpec readTabularDataSpecType(Node n, Object ns) {
			if (null == n)
				return null;
				
			TabularDataSpec res = new TabularDataSpec();

			  Node n_DataSourceItem = NativeXmlUtility.selectSingleNode(n, ns, "DataSourceItem");
			  res.setDataSourceItem(readBaseDataSourceItemType(n_DataSourceItem, ns));


			  // Expiration defaults to 1440 when the element is missing, the same default that
			  // readTextBoxDataSpecType uses.
			  res.setExpiration(NativeXmlUtility.readInt(NativeXmlUtility.evaluateXPath(n, ns, "Expiration", null),1440));

			  Node n_Bindings = NativeXmlUtility.selectSingleNode(n, ns, "Bindings");
			  res.setBindings(readDataSpecBindingsType(n_Bindings, ns));


			  res.setIsTransposed(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(n, ns, "IsTransposed", null)));

			  NodeList n_Fields = NativeXmlUtility.selectNodeList(n, ns, "Fields", "Field");
			  int n_Fields_len = n_Fields.getLength();
			  for (int sn_Fields = 0; sn_Fields < n_Fields_len; sn_Fields++){
			  	Node n_Fields_sn_Fields = n_Fields.item(sn_Fields);
			  	res.getFields().add(readFieldType(n_Fields_sn_Fields, ns) );
			  }

			  // TransposedFields uses the same item name "Field" as Fields but fills a separate
			  // list. Both lists are read whatever the value of IsTransposed.
			  NodeList n_TransposedFields = NativeXmlUtility.selectNodeList(n, ns, "TransposedFields", "Field");
			  int n_TransposedFields_len = n_TransposedFields.getLength();
			  for (int sn_TransposedFields = 0; sn_TransposedFields < n_TransposedFields_len; sn_TransposedFields++){
			  	Node n_TransposedFields_sn_TransposedFields = n_TransposedFields.item(sn_TransposedFields);
			  	res.getTransposedFields().add(readFieldType(n_TransposedFields_sn_TransposedFields, ns) );
			  }

			  NodeList n_QuickFilters = NativeXmlUtility.selectNodeList(n, ns, "QuickFilters", "QuickFilter");
			  int n_QuickFilters_len = n_QuickFilters.getLength();
			  for (int sn_QuickFilters = 0; sn_QuickFilters < n_QuickFilters_len; sn_QuickFilters++){
			  	Node n_QuickFilters_sn_QuickFilters = n_QuickFilters.item(sn_QuickFilters);
			  	res.getQuickFilters().add(readQuickFilterType(n_QuickFilters_sn_QuickFilters, ns) );
			  }

			  // SummarizationSpec is optional and stays null when absent.
			  Node n_SummarizationSpec = NativeXmlUtility.selectSingleNode(n, ns, "SummarizationSpec");
			  res.setSummarizationSpec(readSummarizationSpecType(n_SummarizationSpec, ns));


			  // The item name is null here, as it is for "SelectedItem", so the entries are
			  // selected by the "AdditionalTable" name alone instead of through a container/item
			  // pair.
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
  		 * Reads a global filter together with its own nested tabular data spec.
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

			  // SortByLabel defaults to true, while the other flags of this filter use the reader
			  // without an explicit default.
			  res.setSortByLabel(NativeXmlUtility.readBool(NativeXmlUtility.evaluateXPath(n, ns, "SortByLabel", null),true));

			  NodeList n_SelectedItem = NativeXmlUtility.selectNodeList(n, ns, "SelectedItem", null);
			  int n_SelectedItem_len = n_SelectedItem.getLength();
			  for (int sn_SelectedItem = 0; sn_SelectedItem < n_SelectedItem_len; sn_SelectedItem++){
			  	Node n_SelectedItem_sn_SelectedItem = n_SelectedItem.item(sn_SelectedItem);
			  	res.getSelectedItems().add(readGlobalFilterSelectedItemType(n_SelectedItem_sn_SelectedItem, ns) );
			  }

			  Node n_DataSpec = NativeXmlUtility.selectSingleNode(n, ns, "DataSpec");
			  // The nested data spec is a full TabularDataSpec, read with the same rules as a
			  // top-level one.
			  res.setDataSpec(readTabularDataSpecType(n_DataSpec, ns));


			  res.setSelectedFieldName(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(n, ns, "SelectedFieldName", null)));

			return res;
		}
  		/**
  		 * Reads a text box data spec. DataSourceItem, Expiration and Bindings are read exactly as
  		 * in readTabularDataSpecType.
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
  		private static TextBoxVisualizationSettings readTextBoxVisualizationSettingsType(Node n, Object ns) {
			if (null == n)
				return null;
				
			TextBoxVisualizationSettings res = new TextBoxVisualizationSettings();

			  res.setVisualizationType(NativeXmlUtility.readString(NativeXmlUtility.evaluateXPath(n, ns, "VisualizationType", null)));

			return res;
		}
  		/**
  		 * Reads a time filter. CustomTimeRange stays null when its element is missing, whatever
  		 * the RuleType says.
  		 */
  		private static TimeFilter readTimeFilterType(Node n, Object ns) {
			if (null == n)
				return null;
				
			TimeFilter res = new TimeFilter();

			  res.setFilterType(DashboardEnumDeserialization.readFilterEnumType(NativeXmlUtility.evaluateXPath(n, ns, "FilterType",null)));

			  NodeList n_SelectedValues = NativeXmlUtility.selectNodeList(n, ns, "SelectedValues", "FilterValue");
			  int n_SelectedValues_len = n_SelectedValues.getLength();
			  for (int sn_SelectedValues = 0; sn_SelectedValues < n_SelectedValues_len; sn_SelectedValues++){
			  	Node n_SelectedValues_sn_SelectedValues = n_SelectedValues.item(sn_SelectedValues);
			  	res.getSelectedValues().add(readFilterValueType(n_SelectedValues_sn_SelectedValues, ns) );
			  }

			  res.setRuleType(DashboardEnumDeserialization.readTimeRuleType(NativeXmlUtility.evaluateXPath(n, ns, "RuleType",null)));

			  Node n_CustomTimeRange = NativeXmlUtility.selectSingleNode(n, ns, "CustomTimeRange");
			  res.setCustomTimeRange(readDateRangeType(n_CustomTimeRange, ns));


			return res;
		}
  		/**
  		 * A present element always yields an empty instance, and an absent one yields null, so
  		 * callers can still tell the two cases apart.
  		 */
  		private static TimeSeriesTransformation readTimeSeriesTransformationType(Node n, Object ns) {
			if (null == n)
				return null;
			    // there are no properties
				TimeSeriesTransformation res = new TimeSeriesTransformation();

			return res;
		}
  		/**
  		 * Reads a time series data spec. Keep it in step with
  		 * readSparklineVisualizationDataSpecType, keeping in mind that the names "Category" and
  		 * "Values" differ from the sparkline's.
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


			  NodeList n_Values = NativeXmlUtility.selectNodeList(n, ns, "Values", "Value");
			  int n_Values_len = n_Values.getLength();
			  for (int sn_Values = 0; sn_Values < n_Values_len; sn_Values++){
			  	Node n_Values_sn_Values = n_Values.item(sn_Values);
			  	res.getValues().add(readMeasureColumnSpecType(n_Values_sn_Values, ns) );
			  }

			return res;
		}
  		/**
  		 * Reads a tree map bound. Value uses the nullable double reader, so a missing value
  		 * remains distinguishable from zero.
  		 */
  		private static TreeMapBound readTreeMapBoundType(Node n, Object ns) {
			if (null == n)
				return null;
				
			TreeMapBound res = new TreeMapBound();

			  res.setColor(DashboardEnumDeserialization.readTreeMapBoundColorType(NativeXmlUtility.evaluateXPath(n, ns, "Color", null)));

			  res.setValue(NativeXmlUtility.readDoubleNullable(NativeXmlUtility.evaluateXPath(n, ns, "Value", null)));

			return res;
		}
}
