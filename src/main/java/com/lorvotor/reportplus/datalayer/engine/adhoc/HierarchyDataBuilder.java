package com.lorvotor.reportplus.datalayer.engine.adhoc;

import com.lorvotor.mobile.controls.Caster;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.reportplus.dashboardmodel.AdHocExpandedElement;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.HierarchyCell;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableCell;
import com.lorvotor.reportplus.datalayer.TableColumn;
import com.lorvotor.reportplus.datalayer.TabularDataService;
import com.lorvotor.reportplus.datalayer.TabularDataServiceRequest;
import com.lorvotor.reportplus.datalayer.engine.util.EngineUtility;

import java.util.ArrayList;

public class HierarchyDataBuilder extends HierarchyDataBuilderBase {
	private static ILogger logger = LoggerFactory.getInstance().getLogger("HierarchyDataBuilder");

	// Custom constructor that should only be used for the initial HierarchyDataBuilder creation
	public HierarchyDataBuilder(IDataLayerContext context, TabularDataService baseTabularDataService,
			TabularDataServiceRequest request) {
		super(context, baseTabularDataService, request);

		int adHocFields = NativeDataLayerUtility.unwrapInt(request.getDataSpec().getSummarizationSpec().getAdHocFields());

		initBuilder(context, baseTabularDataService, request, adHocFields, 0, null);
	}

	private HierarchyDataBuilder(HierarchyDataBuilder parentBuilder, TabularDataServiceRequest parentRequest,
			String elementName, boolean isDrilling) {
		super(parentBuilder, parentRequest, elementName, isDrilling);

		initBuilder(parentBuilder.getContext(), parentBuilder.getService(), parentRequest, parentBuilder.getAdHocFields(),
				parentBuilder.getLevel() + 1, elementName);
	}

	private void initBuilder(IDataLayerContext context, TabularDataService baseTabularDataService,
			TabularDataServiceRequest request, int adHocFields, int level, String elementForChildBuilder) {
		setAdHocFields(adHocFields);

		initOriginalRows();

		if (elementForChildBuilder != null) {
			// "_rp_null" stands for a null member, so the filter targets null rather than that
			// literal text.
			String elementName = (elementForChildBuilder.equals("_rp_null") ? null : elementForChildBuilder);
			AdHocUtility.addFilterForExpandedItem(getContext(), getDataSpec(),
				getParentBuilder().getSummarizationDimensionField().getFieldName(), elementName);
		}

		// Setting the Rows property in such a way that only one extra field is taken
		// for processing and thus only 1 level of the hierarchy
		updateDataSpecRows();

		updateGrandTotals();

		// Children are created last because each child's request is built from this builder's data
		// spec. By then that spec already carries the expanded-item filter and the updated rows.
		createChildBuilders();
	}

	// Returns the correspondent child builder for the given cell (if any)
	protected HierarchyDataBuilderBase getChildBuilderForExpandedItem(int row, IDataTable table) {
		if (getChildBuilders() == null) {
			return null;
		}

		IDataTable table1 = getData();
		String cell = table1.getFormattedValue(row, 0);

		// null items support
		if (cell.equals("")) {
			cell = "_rp_null";
		}

		// Resolving the expansion item, depending on the type of the first Y Axis column (first column of the row)
		HierarchyCell hierarchyCell = Caster.dynamicCast(getData().getCell(row, 0), HierarchyCell.class);
		// A hierarchy cell is keyed by its unique name rather than its formatted text.
		if (hierarchyCell != null) {
			cell = hierarchyCell.getUniqueName();
		}

		// Check to see if there is any AdHocExpandedElement that is referring to this to-be-expanded row
		if (!isThereMatchingAdHocExpandedElement(cell)) {
			return null;
		}

		// Find the child
		int index = 0;
		while (index < getChildBuilders().size() &&
				!EngineUtility.objectsAreEqual(getChildBuilders().get(index).getExpandedItem(), cell)) {
			index++;
		}

		// Falls through to null when no child builder was created for this cell's value.
		if (index == getChildBuilders().size()) {
			return null;
		}

		return getChildBuilders().get(index);
	}

	protected boolean isThereMatchingAdHocExpandedElement(String rowUniqueName) {
		// If there are no AdHocElements defined, initially create all children
		ArrayList<AdHocExpandedElement> adHocExpandedElements = getDataSpec().getSummarizationSpec().getAdHocExpandedElements();
		// An empty list means every row counts as expanded, so every child builder is matched.
		if (adHocExpandedElements.size() == 0) {
			return true;
		}

		AdHocExpandedElement adHocExpandedElement = getAdHocExpandedElement();
		// getAdHocExpandedElement returns a fresh element on every call, because the chain always
		// starts with a new instance at the root or below a drilling parent. Appending this row's
		// name therefore builds the full path to the row without changing any stored element.
		adHocExpandedElement.getPath().add(rowUniqueName);

		for (int index = 0; index < adHocExpandedElements.size(); index++) {
			if (areAdHocExpandedElementsEqual(adHocExpandedElements.get(index), adHocExpandedElement)) {
				return true;
			}
		}

		return false;
	}

	protected AdHocExpandedElement getAdHocExpandedElement() {
		AdHocExpandedElement adHocExpandedElement = null;
		// A root builder, or one whose parent is drilling, starts an empty path. Otherwise the
		// parent's path is extended with this builder's expanded item, so the path lists expanded
		// items from the nearest root or drilling boundary downward.
		if (getParentBuilder() == null || getParentBuilder().getIsDrilling()) {
			adHocExpandedElement = new AdHocExpandedElement();
		} else {
			adHocExpandedElement = ((HierarchyDataBuilder)getParentBuilder()).getAdHocExpandedElement();
			adHocExpandedElement.getPath().add(getExpandedItem());
		}

		return adHocExpandedElement;
	}

	protected boolean areAdHocExpandedElementsEqual(AdHocExpandedElement adHocExpandedElement1, AdHocExpandedElement adHocExpandedElement2) {
		if (adHocExpandedElement1 == null || adHocExpandedElement1.getPath() == null ||
				adHocExpandedElement2 == null || adHocExpandedElement2.getPath() == null) {
			return false;
		}

		if (adHocExpandedElement1.getPath().size() != adHocExpandedElement2.getPath().size()) {
			return false;
		}

		// Paths match only if they have the same length and hold equal strings in the same order.
		for (int index = 0; index < adHocExpandedElement1.getPath().size(); index++) {
			if (!adHocExpandedElement1.getPath().get(index).equals(adHocExpandedElement2.getPath().get(index))) {
				return false;
			}
		}

		return true;
	}

	protected void createChildBuilders() {
		setChildBuilders(new ArrayList<HierarchyDataBuilderBase>());

		// During drilling should not add new child items (this will prevent infinite recursion). New items should be added to parent levels.
		if (!getIsDrilling() && getSummarizationDimensionField().getExpandedItems() != null &&
				getSummarizationDimensionField().getExpandedItems().size() > 0)
		{
			// If the new builder that has to be created is out of the defined adHocFields scope, then do not add a child builder.
			if (getLevel() + 1 < getAdHocFields()) {
				for (int i = 0; i < getSummarizationDimensionField().getExpandedItems().size(); i++) {
					// Creating a custom request that has the global filters but the initial Rows spec, before hierarchy processing
					// The child builder will then apply its expansion value as an additional filter, thus collapsing the primary dimension.
					TabularDataServiceRequest customRequest = new TabularDataServiceRequest(getBaseRequest(), getDataSpec());
					getChildBuilders().add(
						new HierarchyDataBuilder(this, customRequest, getSummarizationDimensionField().getExpandedItems().get(i), false)
					);
				}
			} else {
				logger.error("An attempt to expand a row that's the last AdHoc row. Since there is not subsequent row to build the child items for {} this expansion will be omitted.", getSummarizationDimensionField().getFieldName());
			}
		}
	}

	protected DashboardDataType resolveMergedColumnType() {
		// The merged column stays numeric only if the first column of every child builder is numeric too
		DashboardDataType dashboardDataType = getData().getColumns().get(0).getType();
		if (dashboardDataType == DashboardDataType.NUMBER) {
			for (int i = 0; i < getChildBuilders().size(); i++) {
				HierarchyDataBuilderBase childBuilder = getChildBuilders().get(i);
				if (childBuilder.getData().getColumns().get(0).getType() != DashboardDataType.NUMBER) {
					// One non-numeric child is enough to make the merged column STRING1.
					dashboardDataType = DashboardDataType.STRING1;
					break;
				}
			}
		}

		return dashboardDataType;
	}

	// Perform pre condition checks and return error (if any)
	protected ReportPlusError validatePreConditions() {
		// For example, adHocFields 3 with only 2 rows in the summarization fails here.
		if (getAdHocFields() > getOriginalAdHocRows().size()) {
			return new ReportPlusError("AdHocFields count is higher than the fields in Summarization.Rows.");
		}

		return null;
	}

	protected HierarchyDataBuilderBase createNewBuilder(HierarchyDataBuilderBase parentBuilder, TabularDataServiceRequest customRequest, String childElementName, boolean isDrilling) {
		return new HierarchyDataBuilder((HierarchyDataBuilder)parentBuilder, customRequest, childElementName, isDrilling);
	}

	protected String getCellUniqueName(TableCell cell) {
		String uniqueName = null;
		// Doubles are keyed by formatDecimal rather than by the cell's formatted value.
		if (cell.getValue() instanceof Double) {
			uniqueName = NativeDataLayerUtility.formatDecimal((Double)cell.getValue(), 2, 2);
		} else {
			uniqueName = cell.getValue() == null || cell.getFormattedValue().equals("") ? "_rp_null" : cell.getFormattedValue();
		}

		return uniqueName;
	}

	protected String constructAdHocColumnLabel() {
		String label = null;

		if (getChildBuilders() != null && getChildBuilders().size() > 0) {
			// If there are child builders, the first one's label is appended
			label = getData().getColumns().get(0).getLabel() + " - " +
					getChildBuilders().get(0).getData().getColumns().get(0).getLabel();
		} else {
			label = getData().getColumns().get(0).getLabel();
		}

		return label;
	}
}
