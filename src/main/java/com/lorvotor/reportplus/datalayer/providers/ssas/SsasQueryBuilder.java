/*
 * Builds MDX query text against an XMLA cube from a data spec of rows, columns, filters and
 * measures, plus dashboard bindings to global filters, global variables and a date global filter.
 * The constructor copies the spec, copies each filter onto the matching row or column element and
 * splits out the non-calculated measures; getMdxQuery and getMdxQueryForFieldValues then read this
 * shared state. Axis sets come from axisMDX and memberExpression, grand-total members from
 * addGrandTotal in a WITH block, slicer tuples from single-value filters and bindings, and nested
 * subselects in the FROM clause from getFromClause. getDimensionBinding resolves binding values
 * into DimensionBinding objects, which applyBinding turns into member sets or FILTER expressions.
 */
package com.lorvotor.reportplus.datalayer.providers.ssas;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.BindingTarget;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardGlobalFilterBindingOperatorType;
import com.lorvotor.reportplus.dashboardmodel.DashboardNumberRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardSortingType;
import com.lorvotor.reportplus.dashboardmodel.DashboardStringRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardXmlaDimensionEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardXmlaElementType;
import com.lorvotor.reportplus.dashboardmodel.DataBasedGlobalFilterBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilterBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.FieldBindingSource;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilterSelectedItem;
import com.lorvotor.reportplus.dashboardmodel.GlobalVariableBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDateFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimension;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.dashboardmodel.XmlaMember;
import com.lorvotor.reportplus.dashboardmodel.XmlaNumberFilterRule;
import com.lorvotor.reportplus.dashboardmodel.XmlaRegularFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaSet;
import com.lorvotor.reportplus.dashboardmodel.XmlaStringFilterRule;
import com.lorvotor.reportplus.datalayer.DashboardContext;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.engine.NativeDateFilterUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.NativeExprUtility;
import com.lorvotor.reportplus.datalayer.engine.xmla.XmlaMetadata;
import com.lorvotor.reportplus.datalayer.engine.xmla.XmlaUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class SsasQueryBuilder {
	
	/**
	 * Used only to report unsupported number rule types and date dimensions without a key
	 * hierarchy.
	 */
	private static ILogger logger = LoggerFactory.getInstance().getLogger("SsasQueryBuilder");
	
	private IDataLayerContext m_context;
	/**
	 * Cube metadata used to resolve hierarchies, levels, dimension types and key hierarchies by
	 * unique name.
	 */
	private XmlaMetadata metadata;
	/**
	 * The fixed copy from fixDataSpec, not the caller's spec; every query method reads axes,
	 * filters and measures from here.
	 */
	private XmlaDataSpec spec;
	/**
	 * Written between square brackets as the innermost source of the FROM clause.
	 */
	private String cubeName;
	/**
	 * Holds the dashboard context and the bindings from the caller's spec; binding values are
	 * resolved lazily on each lookup.
	 */
	private BindingContext bindingModel;
	/**
	 * Measures used for the column measure set, NON EMPTY tests, sort keys and slicers;
	 * getMdxQuery can append the dummy measure to this list.
	 */
	private ArrayList<XmlaMeasure> nonCalculatedMeasures;
	/**
	 * The unique name is built once from the caption when the class loads, so reassigning the
	 * caption later does not change the unique name.
	 */
	public static String dummyMeasureCaption = "_reveal_DummyMeasure";
	public static String dummyMeasureUniqueName = "[Measures].[" + dummyMeasureCaption + "]";
	
	/**
	 * Bindings are read from the caller's pspec while this.spec holds the fixed copy; calculated
	 * measures are kept out of nonCalculatedMeasures, which makes a spec with only calculated
	 * measures count as having none.
	 */
	public SsasQueryBuilder(IDataLayerContext context, DashboardContext cntxt, XmlaMetadata metadata, XmlaDataSpec pspec, String cubeName)
	{
		m_context = context;
		this.metadata = metadata;
		this.spec = fixDataSpec(pspec);
		this.cubeName = cubeName;
		this.bindingModel = new BindingContext();
		this.bindingModel.setContext(cntxt);
		this.bindingModel.setBindings(pspec.getBindings());
		this.nonCalculatedMeasures = new ArrayList<XmlaMeasure>();
		
		for (XmlaMeasure m : this.spec.getMeasures())
		{
			if (!m.getIsCalculated())
			{
				this.nonCalculatedMeasures.add(m);
			}
		}
	}
	
	/**
	 * For each row or column element whose unique name also appears among the filters, copies that
	 * filter's XmlaFilter onto the axis element, so memberExpression applies it on the axis;
	 * getMdxQuery and getFilterExpressionsForGrandTotals then skip such filters through
	 * isFieldInDataAxes.
	 */
	private static XmlaDataSpec fixDataSpec(XmlaDataSpec pspec)
	{
		XmlaDataSpec spec = new XmlaDataSpec(pspec);
		
		for (XmlaDimensionElement rowElem : spec.getRows())
		{
			XmlaDimensionElement filterElem = XmlaUtils.getElement(spec.getFilters(), rowElem.getUniqueName());
			if (filterElem != null)
			{
				rowElem.setXmlaFilter(filterElem.getXmlaFilter());
			}
		}
		
		for (XmlaDimensionElement colElem : spec.getColumns())
		{
			XmlaDimensionElement filterElem = XmlaUtils.getElement(spec.getFilters(), colElem.getUniqueName());
			if (filterElem != null)
			{
				colElem.setXmlaFilter(filterElem.getXmlaFilter());
			}
		}
		
		return spec;
	}

	/**
	 * The member is only named here; its value, the constant 1, comes from the WITH MEMBER text
	 * written in getMdxQuery.
	 */
	private static XmlaMeasure createDummyMeasure()
	{
		XmlaMeasure m = new XmlaMeasure();
		m.setUniqueName(dummyMeasureUniqueName);
		m.setCaption(dummyMeasureCaption);
		return m;
	}
	
	/**
	 * Returns null when there is no non-calculated measure and either columns exist or rows are
	 * also empty. Otherwise writes an optional WITH block (dummy measure, grand totals), the
	 * column and row axes, a FROM clause of nested subselects and an optional WHERE slicer tuple,
	 * in that order.
	 */
	public String getMdxQuery()
	{
		
		if ((this.nonCalculatedMeasures.size() == 0) && (this.spec.getColumns().size() > 0))
		{
			
			// if there is no measure in the spec but there are columns in the spec, we simply return empty query
			// otherwise we would get cube records instead of columns (even when the rows are empty)
			
			return null;
		}
		
		// Because of the check above, a true value here also means the column axis is empty.
		boolean justMeasures = this.nonCalculatedMeasures.size() == 0;
		String nonEmptyOnColumnsMeasure = null;
		
		ArrayList<String> leftMembers = new ArrayList<String>();
		ArrayList<String> rightMembers = new ArrayList<String>();
		
		StringBuilder sb = new StringBuilder();
		
		if (justMeasures)
		{
			if (this.spec.getRows().size() == 0)
			{
				// if there is no measure in the spec but there are no columns too in the spec, we simply return empty query
				// otherwise we would get cube records instead of rows (even when the rows are empty)
				
				return null;
			}
			
			// The dummy is added to the field itself and stays there, so a later getMdxQuery or
			// getMdxQueryForFieldValues on the same builder sees one non-calculated measure and
			// takes the non-dummy branches.
			this.nonCalculatedMeasures.add(createDummyMeasure());
			
			// Opens the WITH block; grand-total members below append to it, which is why they add
			// no second WITH in this case.
			sb.append("WITH MEMBER ");
			sb.append(dummyMeasureUniqueName);
			sb.append(" AS 1\n");
		}
		
		// This first measure (or the dummy) is the sort key for measure sorting, the value for
		// number rules, the grand-total NON EMPTY measure and the slicer when measures are not on
		// columns.
		nonEmptyOnColumnsMeasure = this.nonCalculatedMeasures.get(0).getUniqueName();
		
		if (this.spec.getShowGrandTotals())
		{
			// In the justMeasures case WITH was already written with the dummy member, so it is
			// only written here for the other case.
			if (!justMeasures && ((this.spec.getColumns().size() > 0) || (this.spec.getRows().size() > 0)))
			{
				sb.append("WITH ");
			}
			
			// Only the first element of each axis gets the _LBL suffix; the returned member names
			// are handed to axisMDX, which unions them onto that axis set.
			int cc = this.spec.getColumns().size();
			for (int i = 0; i < cc; i++)
			{
				XmlaDimensionElement elem = this.spec.getColumns().get(i);
				leftMembers.add(addGrandTotal(m_context, false, elem, this.bindingModel, nonEmptyOnColumnsMeasure, null, sb, i == 0));
			}
			
			int rc = this.spec.getRows().size();
			for (int i = 0; i < rc; i++)
			{
				XmlaDimensionElement elem = this.spec.getRows().get(i);
				rightMembers.add(addGrandTotal(m_context, true, elem, this.bindingModel, nonEmptyOnColumnsMeasure, null, sb, i == 0));
			}
		}
		
		sb.append("SELECT ");
		
		String colAxis = "";
		
		if (this.spec.getColumns().size() > 0)
		{
			sb.append(" NON EMPTY ");
			colAxis = axisMDX(this.m_context, this.spec.getColumns(), this.bindingModel, nonEmptyOnColumnsMeasure, leftMembers);
		}
		
		boolean hasColMeasures = false;
		
		// Measures go on columns when there is no column axis or the spec has more than one
		// measure, calculated ones counted; with exactly one measure and a column axis, that
		// measure goes to the WHERE slicer instead. Example: one column field and measure [M]
		// gives SELECT NON EMPTY <axis> ON COLUMNS ... WHERE ([M]).
		if ((colAxis.length() == 0) || (this.spec.getMeasures().size() > 1))
		{
			String measureExpression = expressionForMeasureSet(this.nonCalculatedMeasures);
			
			if (colAxis.length() == 0)
			{
				sb.append(measureExpression);
			}
			else
			{
				sb.append(" CROSSJOIN(");
				sb.append(colAxis);
				sb.append(",");
				sb.append(measureExpression);
				sb.append(")");
			}
			
			hasColMeasures = true;
		}
		else
		{
			sb.append(colAxis);
		}
		
		sb.append(" ON COLUMNS ");
		
		if (this.spec.getRows().size() > 0)
		{
			sb.append(", NON EMPTY ");
			sb.append(axisMDX(this.m_context, this.spec.getRows(), this.bindingModel, nonEmptyOnColumnsMeasure, rightMembers));
			sb.append(" ON ROWS ");
		}
		
		// Each filter or binding that needs a subselect wraps the cube in one more level here.
		String from = getFromClause(this.bindingModel, false, nonEmptyOnColumnsMeasure);
		
		sb.append(" FROM ");
		sb.append(from);
		
		// Without measures on columns a WHERE is always written, because the single measure must
		// go into the slicer.
		if ((hasColMeasures) && (this.spec.getFilters().size() == 0) && !this.bindingModel.hasBindings())
		{
			// there is no filter and no dbc bindings, there is no need for WHERE clause
			return NativeDataLayerUtility.getStringFromBuilder(sb);
		}
		
		// open stays true until " WHERE (" is written; the first slicer expression writes it and
		// each later one is preceded by a comma, so all become one tuple closed at the end.
		boolean open = true;
		
		if (!hasColMeasures)
		{
			sb.append(" WHERE (");
			sb.append(this.nonCalculatedMeasures.get(0).getUniqueName());
			open = false;
		}
		
		// XmlaFields from the filter spec
		
		for (XmlaDimensionElement filterField : this.spec.getFilters())
		{
			// Filters on fields already on rows or columns were copied onto the axis by
			// fixDataSpec and are applied there.
			if (XmlaUtils.isFieldInDataAxes(this.spec, filterField.getUniqueName()))
			{
				continue;
			}			
			
			DimensionBinding dbcBinding = getDimensionBinding(this.m_context, this.bindingModel, filterField);			
						
			// Sets carry no per-member filter here and are skipped.
			if (filterField instanceof XmlaSet)
			{
				continue;
			}
			
			XmlaFilter filter = filterField.getXmlaFilter();			
			
			if (filter != null) 
			{
				// Only a filter with exactly one selected value or an EQUALS binding with exactly
				// one value goes into the slicer; other filters are handled by the FROM
				// subselects.
				if (filterMustBeAddedInWhere(filter) || bindingMustBeAddedInWhere(dbcBinding))
				{
					String expr; 
					
					// A binding with values takes precedence over the field's own filter, matching
					// the order used in memberExpression and getFromClause.
					if ((dbcBinding != null) && (dbcBinding.getValues().size() > 0))
					{
						expr = applyBinding(dbcBinding, XmlaUtils.getHierarchyForDimensionElement(filterField) + ".members", filterField);
					}
					else
					{
						expr = getFilteredSetForFilter(filter, filterField);
					}
					
					if (expr.length() > 0)
					{
						if (open)
						{
							sb.append(" WHERE (");
							open = false;
						}
						else
						{
							sb.append(", ");
						}
						
						sb.append(expr);
					}
				}
			}
		}
		
		// DBC bindings where the field is not used in any axes
		
		ArrayList<Binding> fieldBindings = this.bindingModel.getOnlyFieldBindings();
		
		if (fieldBindings.size() > 0)
		{
			for (Binding binding : fieldBindings)
			{
				// getOnlyFieldBindings returns field bindings, so the source cast holds; a field
				// not present anywhere in the spec is looked up in the metadata as a dimension or
				// hierarchy.
				String fieldStr = ((FieldBindingSource)binding.getSource()).getFieldName();
				
				if (
						!XmlaUtils.isDimensionInAxes(this.spec, fieldStr) && 
						!XmlaUtils.isDimensionInFilters(this.spec, fieldStr) &&
						!XmlaUtils.isHierarchyInAxes(this.spec, fieldStr) &&
						!XmlaUtils.isHierarchyInFilters(this.spec, fieldStr)
					)
				{
					XmlaDimension dimension = this.metadata.getDimension(fieldStr);
					XmlaHierarchy hierarchy = this.metadata.getHierarchy(fieldStr);
					
					if ((dimension != null) || (hierarchy != null))
					{
						String dimIdentifer = dimension != null ? dimension.getDimensionUniqueName() : hierarchy.getDimensionUniqueName();							
						String hierIdentifier = hierarchy == null ? null : hierarchy.getUniqueName();
						
						// The dimension identifier here comes from getDimensionUniqueName, while
						// getFromClause uses getUniqueName for the same lookup.
						DimensionBinding dbcBinding = getDimensionBinding(this.m_context, this.bindingModel, dimIdentifer, hierIdentifier);
						
						// bindingRequiresSubquery returns true, so each such binding is skipped
						// here and is applied as a subselect in getFromClause instead.
						if (bindingRequiresSubquery(dbcBinding))
						{
							continue;
						}
						else
						{
							if (hierarchy == null)
							{
								hierIdentifier = dimension.getDefaultHierarchy();
							}
							
							String expr = applyBinding(dbcBinding, hierIdentifier + ".members", hierIdentifier + ".members");
							
							if (expr.length() > 0)
							{
								if (open)
								{
									sb.append(" WHERE (");
									open = false;
								}
								else
								{
									sb.append(", ");
								}
								
								sb.append(expr);
							}
						}
					}
				}
			}
		}
		
		// Only closes the tuple when something opened it.
		if (!open)
		{
			sb.append(")");
		}
		
		return NativeDataLayerUtility.getStringFromBuilder(sb);
	}
	
	/**
	 * Builds a query listing members of the hierarchy at path, with filter as the base set
	 * expression, search narrowing by caption substring, m_descendants widening the searched set
	 * and limit > 0 capping the count. Each row returns level unique name, level name and an
	 * ascendants string from calculated members; returns null when path is not a hierarchy in the
	 * metadata.
	 */
	public String getMdxQueryForFieldValues(String path, String filter, String search, boolean m_descendants, int limit)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("WITH MEMBER [Measures].[M_CAPTION] AS ");
		sb.append(path);
		sb.append(".CURRENTMEMBER.MEMBER_CAPTION");
		sb.append(NativeDataLayerUtility.platformIndependentNewLine());
		sb.append("MEMBER [Measures].[M_LEVEL_UNIQUE_NAME] AS ");
		sb.append(path);
		sb.append(".CURRENTMEMBER.LEVEL_UNIQUE_NAME");
		sb.append(NativeDataLayerUtility.platformIndependentNewLine());
		sb.append("MEMBER [Measures].[M_LEVEL_NAME] AS ");
		sb.append(path);
		sb.append(".CURRENTMEMBER.Level.Name");
		sb.append(NativeDataLayerUtility.platformIndependentNewLine());
		// Ascendants returns the member and its ancestors; for each, caption, unique name, member
		// type and level name are joined with _rp_, and Generate joins the entries with _rp_ too,
		// so the whole path comes back as one string to split.
		sb.append("MEMBER [Measures].[M_ASCENDANTS] AS Generate(Ascendants(");
		sb.append(path);
		sb.append(".CURRENTMEMBER), ");
		sb.append(path);
		sb.append(".CURRENTMEMBER.MEMBER_CAPTION + \"_rp_\" + ");
		sb.append(path);
		sb.append(".CURRENTMEMBER.MEMBER_UNIQUE_NAME + \"_rp_\" + ");
		sb.append("CStr(");
		sb.append(path);
		sb.append(".CURRENTMEMBER.MEMBER_TYPE) + \"_rp_\" + ");
		sb.append(path);
		sb.append(".CURRENTMEMBER.Level.Name");
		sb.append(", \"_rp_\")");
		sb.append(NativeDataLayerUtility.platformIndependentNewLine());
		
		// Search compares against the caption member, keeping members whose caption contains the
		// escaped text. Example: filter X, search ab, m_descendants true gives
		// FILTER(Descendants(X), InStr([Measures].[M_CAPTION], "ab") > 0).
		if ((search != null) && (search.length() > 0))
		{			
			if (m_descendants)
			{
				filter = "Descendants(" + filter + ")";
			}
			
			filter = "FILTER(" + filter + ", InStr([Measures].[M_CAPTION], \"" + escapeMdxString(search) + "\") > 0)";
		}
		
		XmlaHierarchy hier = this.metadata.getHierarchy(path);
		
		// The hierarchy is looked up after the search wrapping, and a miss returns null whatever
		// was built.
		if (hier == null)
		{
			return null;
		}
		
		boolean isdt = (hier.getDimensionType() == DashboardXmlaDimensionEnumType.DATE);
		
		// Date hierarchies keep their natural member order; others are ordered by caption with
		// BASC, which ignores the hierarchy's parent-child order.
		if (!isdt)
		{
			filter = "ORDER(" + filter + ",[Measures].[M_CAPTION],BASC)";
		}
		
		// HEAD wraps the ordered set, so the limit takes the first members in caption order, e.g.
		// limit 50 gives HEAD(ORDER(...),50).
		if (limit > 0)
		{
			filter = "HEAD(" + filter + "," + limit + ")";
		}
		
		// NONEMPTY wraps the HEAD, so empty members are removed after the limit is taken and fewer
		// than limit rows can come back.
		if (this.nonCalculatedMeasures.size() > 0)
		{
			filter = "NONEMPTY(" + filter + ", " + expressionForMeasureSet(this.nonCalculatedMeasures) + ")";
		}
		
		sb.append("SET FilterValues AS ");
		sb.append(filter);		
		sb.append(NativeDataLayerUtility.platformIndependentNewLine());
		sb.append("SELECT FilterValues ON ROWS,");
		sb.append(NativeDataLayerUtility.platformIndependentNewLine());
		sb.append("{[Measures].[M_LEVEL_UNIQUE_NAME], [Measures].[M_LEVEL_NAME], [Measures].[M_ASCENDANTS]} ON COLUMNS");
		sb.append(NativeDataLayerUtility.platformIndependentNewLine());
		sb.append("FROM ");
		// When there is no non-calculated measure, the caption member stands in as the value
		// expression for filter rules in the subselects.
		sb.append(getFromClause(this.bindingModel, true, this.nonCalculatedMeasures.size() == 0 ? "[Measures].[M_CAPTION]" : this.nonCalculatedMeasures.get(0).getUniqueName()));
		
		return NativeDataLayerUtility.getStringFromBuilder(sb);
	}
	
	/**
	 * Gathers, for filters on fields not on any axis and not sets, either the binding expression
	 * or the filter expression built for grand totals. The guard needs bindingRequiresSubquery to
	 * be false, and since that method returns true the list comes back empty.
	 */
	private ArrayList<String> getFilterExpressionsForGrandTotals(XmlaDataSpec spec, BindingContext bindingModel, String measureName)
	{
		ArrayList<String> expressions = new ArrayList<String>();
		
		for (XmlaDimensionElement filterItem : spec.getFilters())
		{
			if (XmlaUtils.isFieldInDataAxes(spec, filterItem.getUniqueName()))
			{
				continue;
			}
			
			DimensionBinding dbcBinding = getDimensionBinding(this.m_context, bindingModel, filterItem);
			
			if (filterItem instanceof XmlaSet)
			{
				continue;
			}
			
			XmlaFilter filter = filterItem.getXmlaFilter();
			
			String expr;
			
			if ((filter != null) && filterRequiresSubquery(filter) && !bindingRequiresSubquery(dbcBinding))
			{
				if ((dbcBinding != null) && (dbcBinding.getValues().size() > 0))
				{
					expr = applyBinding(dbcBinding, XmlaUtils.getHierarchyForDimensionElement(filterItem) + ".members", filterItem);
				}
				else
				{
					expr = getExprForFilter(filter, filterItem, measureName, true);
				}
				
				if (expr.length() > 0)
				{
					expressions.add(expr);
				}
			}
		}
		
		return expressions;
	}
	
	/**
	 * Appends one WITH member that aggregates the current measure over the existing members of the
	 * element's grand-total set, and returns its name. Example: hierarchy [D].[H], row, first
	 * element gives MEMBER  [D].[H].[_ROWTOTAL_LBL] AS AGGREGATE(EXISTING(<set>),
	 * [Measures].currentmember); the returned name keeps its leading space.
	 */
	private String addGrandTotal(IDataLayerContext context, boolean isRow, XmlaDimensionElement elem, BindingContext bindingModel, String measureName, ArrayList<String> filterExprs, StringBuilder sb, boolean includeTotalLabel)
	{
		DimensionBinding dbcBinding = getDimensionBinding(context, bindingModel, elem);
		
		// With forGrandtotal true the set gets the element's filter and binding but no expansion,
		// sorting or HIERARCHIZE.
		String expr = memberExpression(elem, dbcBinding, measureName, filterExprs, true);		
		String hierName = XmlaUtils.getHierarchyForDimensionElement(elem);
		String totalName = " " + hierName + ".[_" + (isRow ? "ROW" : "COL") + "TOTAL" + (includeTotalLabel ? "_LBL" : "") + "]";
		
		sb.append("MEMBER " + totalName + " AS AGGREGATE(EXISTING(" + expr + "), [Measures].currentmember)");
		sb.append(NativeDataLayerUtility.platformIndependentNewLine());
		
		return totalName;
	}
	
	/**
	 * Returns null at once when the model has no bindings, else resolves by the element's
	 * hierarchy and dimension unique names.
	 */
	private static DimensionBinding getDimensionBinding(IDataLayerContext m_context, BindingContext bindingModel, XmlaDimensionElement dimensionElem)
	{
		if ((bindingModel.getBindings() == null) || (bindingModel.getBindings().getBindings() == null) || (bindingModel.getBindings().getBindings().size() == 0))
		{
			return null;
		}
		
		String hierarchyIdentifer = XmlaUtils.getHierarchyForDimensionElement(dimensionElem);
		String dimensionIdentifier = dimensionElem.getDimensionUniqueName();		
		return getDimensionBinding(m_context, bindingModel, dimensionIdentifier, hierarchyIdentifer);		
	}
	
	/**
	 * Used for both ends of custom ranges; the end date is additionally passed through
	 * adjustCustomRangeTo by the callers that need it.
	 */
	private static Calendar adjustTimeInDate(Calendar d)
	{
		return NativeDateFilterUtility.adjustCustomRangeFrom(d);
	}
	
	/**
	 * Scans field bindings in order and stops at the first whose field name equals
	 * hierarchyIdentifier, taking its operator even if it yields no values. Bindings seen before
	 * that stop that match the dimension exactly, or by prefix for a date global filter target,
	 * are remembered (the last one wins) and used only when no values were collected. Returns null
	 * when no values were collected, so null always means no usable binding.
	 */
	private static DimensionBinding getDimensionBinding(IDataLayerContext context, BindingContext bindingModel, String dimensionIdentifier, String hierarchyIdentifier)
	{
		ArrayList dateValues = new ArrayList();
		
		DashboardGlobalFilterBindingOperatorType bindingOperator = DashboardGlobalFilterBindingOperatorType.EQUALS;
		Binding dateBinding = null;
		boolean isBoundToUniqueName = false;
		
		for (Binding binding : bindingModel.getOnlyFieldBindings())
		{
			String fieldName = ((FieldBindingSource)binding.getSource()).getFieldName();
			
			if ((hierarchyIdentifier != null) && fieldName.equals(hierarchyIdentifier)) 
			{
				bindingOperator = binding.getOperator();
				
				ArrayList targetValuesForBinding = getTargetValuesForBinding(context, binding, bindingModel);
				
				if (targetValuesForBinding.size() > 0)
				{					
					addObjectsFromList(dateValues, targetValuesForBinding);
				}
				
				if (binding.getTarget() instanceof DataBasedGlobalFilterBindingTarget)
				{
					String fieldStr = ((DataBasedGlobalFilterBindingTarget)binding.getTarget()).getGlobalFilterFieldName();
					// MEMBER_UNIQUE_NAME as the global filter field means the values are member
					// unique names, which applyBinding places into a set as they are.
					if ((fieldStr != null) && fieldStr.equals("MEMBER_UNIQUE_NAME"))
					{
						isBoundToUniqueName = true;
					}
					
				}
				
				break;
			}
			
			if ((fieldName.equals(dimensionIdentifier)) || 
				(((binding.getTarget() instanceof DateGlobalFilterBindingTarget) && fieldName.startsWith(dimensionIdentifier))))
			{
				dateBinding = binding;
			}
		}
		
		if ((dateValues.size() == 0) && (dateBinding != null))
		{
			bindingOperator = dateBinding.getOperator();
			
			ArrayList targetValuesForBinding = getTargetValuesForBinding(context, dateBinding, bindingModel);
			
			if (targetValuesForBinding.size() > 0)
			{
				addObjectsFromList(dateValues, targetValuesForBinding);
			}
			
			if (dateBinding.getTarget() instanceof DataBasedGlobalFilterBindingTarget)
			{				
				String fieldStr = ((DataBasedGlobalFilterBindingTarget)dateBinding.getTarget()).getGlobalFilterFieldName();
				isBoundToUniqueName = (fieldStr != null) && fieldStr.equals("MEMBER_UNIQUE_NAME");
			}
		}
		
		if (dateValues.size() == 0)
		{
			return null;
		}
		
		return new DimensionBinding(dimensionIdentifier, dateValues, bindingOperator, isBoundToUniqueName);		
	}
	
	/**
	 * Returns a possibly empty list: one value per selected item for a data-based global filter,
	 * or at most one value for a global variable or date global filter; any other target type
	 * yields an empty list.
	 */
	private static ArrayList getTargetValuesForBinding(IDataLayerContext context, Binding binding, BindingContext bindingModel)
	{
		Object objValue = null;
		
		BindingTarget bindingTarget = binding.getTarget();
		
		if (bindingTarget instanceof DataBasedGlobalFilterBindingTarget)
		{
			DataBasedGlobalFilterBindingTarget target = (DataBasedGlobalFilterBindingTarget)bindingTarget;
			
			ArrayList selectedItems;
			
			// Selected items are looked up in the dashboard context by global filter id; a missing
			// id or an empty selection yields no values.
			if ((bindingModel.getContext().getGlobalFiltersContext() != null) && bindingModel.getContext().getGlobalFiltersContext().containsKey(target.getGlobalFilterId()))
			{
				selectedItems = (ArrayList)bindingModel.getContext().getGlobalFiltersContext().get(target.getGlobalFilterId());
			}
			else
			{
				selectedItems = null;
			}
			
			if ((selectedItems != null) && (selectedItems.size() > 0))
			{												
				return getValuesForGlobalFilter(selectedItems, target.getGlobalFilterFieldName());
			}
		}
		else if (bindingTarget instanceof GlobalVariableBindingTarget)
		{
			GlobalVariableBindingTarget target = (GlobalVariableBindingTarget)bindingTarget;
			
			if ((bindingModel.getContext().getGlobalVariablesContext() != null) && bindingModel.getContext().getGlobalVariablesContext().containsKey(target.getGlobalVariableName()))
			{
				objValue = bindingModel.getContext().getGlobalVariablesContext().get(target.getGlobalVariableName());
			}
		}
		else if (bindingTarget instanceof DateGlobalFilterBindingTarget)
		{
			DateGlobalFilterBindingTarget target = (DateGlobalFilterBindingTarget)bindingTarget;
			
			DateGlobalFilter dateFilter = bindingModel.getContext().getDateGlobalFilter();
			// A date filter set to ALL_TIME adds no value, so no date binding results from it.
			if ((dateFilter != null) && (dateFilter.getRuleType() != DashboardDateRuleType.ALL_TIME))
			{
				objValue = getValueForDateGlobalFilter(context, dateFilter, target.getGlobalFilterFieldName());
			}
		}
		
		ArrayList list = new ArrayList();
		
		if (objValue != null)
		{
			list.add(objValue);
		}
		
		return list;	
	}
	
	/**
	 * Field "from" or "to" yields a single Calendar bound; any other non-null field name yields a
	 * HashMap with "from" and "to" keys, which applyBinding reads for BETWEEN, leaving out a key
	 * whose date is null. Non-custom rule types compute their bounds through
	 * NativeDateFilterUtility with the context and includeToday.
	 */
	private static Object getValueForDateGlobalFilter(IDataLayerContext context, DateGlobalFilter filter, String fieldName)
	{
		if (fieldName.equals("from"))
		{
			if (filter.getRuleType() == DashboardDateRuleType.CUSTOM_RANGE)
			{
				return adjustTimeInDate(filter.getCustomDateRange().getFrom());
			}
			
			Calendar fromDate = NativeDateFilterUtility.getFromDateForDateRangeType(context, filter.getRuleType(), 1, filter.getIncludeToday());
			return fromDate;
		} 
		else if (fieldName.equals("to"))
		{
			if (filter.getRuleType() == DashboardDateRuleType.CUSTOM_RANGE)
			{
				return adjustTimeInDate(filter.getCustomDateRange().getTo());
			}
			
			Calendar toDate = NativeDateFilterUtility.getToDateForDateRangeType(context, filter.getRuleType(), 1, filter.getIncludeToday());
			return toDate;
		} 
		else if (fieldName != null)
		{
			Calendar fromDate;
			Calendar toDate;
			
			if (filter.getRuleType() == DashboardDateRuleType.CUSTOM_RANGE)
			{
				fromDate = adjustTimeInDate(filter.getCustomDateRange().getFrom());
				toDate = adjustTimeInDate(filter.getCustomDateRange().getTo());
				// In the map case the custom end is also passed through adjustCustomRangeTo,
				// unlike the single "to" value above.
				toDate = NativeDateFilterUtility.adjustCustomRangeTo(toDate);								
			}				
			else
			{
				fromDate = NativeDateFilterUtility.getFromDateForDateRangeType(context, filter.getRuleType(), 1, filter.getIncludeToday());
				toDate = NativeDateFilterUtility.getToDateForDateRangeType(context, filter.getRuleType(), 1, filter.getIncludeToday());
			}
			
			HashMap map = new HashMap();
			
			if (!NativeNullableUtility.isNullDateTime(fromDate))
			{
				map.put("from", fromDate);
			}
			
			if (!NativeNullableUtility.isNullDateTime(toDate))
			{
				map.put("to", toDate);
			}				
							
			return map;
		}
		
		return null;
	}
	
	/**
	 * Items without field values, or whose field values lack the named field, are skipped, so the
	 * result can be shorter than the selection or empty.
	 */
	private static ArrayList getValuesForGlobalFilter(ArrayList selectedItems, String globalFilterFieldName)
	{
		ArrayList values = new ArrayList();	
		
		ArrayList<GlobalFilterSelectedItem> selectedItems2 = (ArrayList<GlobalFilterSelectedItem>)selectedItems;
		
		int len = selectedItems2.size();
		
		for (GlobalFilterSelectedItem selectedItem : selectedItems2)
		{			
			NativeTypedDictionary fieldValues = selectedItem.getFieldValues();
			
			Object value = fieldValues == null ? null : fieldValues.getObjectValue(globalFilterFieldName);
			
			if (value != null)
			{
				values.add(value);
			}
		}		
		
		return values;
	}

	/**
	 * Appends in source order and keeps duplicates.
	 */
	private static void addObjectsFromList(ArrayList target, ArrayList source)
	{
		int len = source.size();
		
		for (int i = 0; i < len; i++)
		{
			target.add(source.get(i));
		}
	}
	
	/**
	 * Builds one axis set from its elements, left to right. If any element has a rule filter or
	 * sorting, elements are nested with GENERATE and each later member expression is cross joined
	 * with the current members of the earlier ones, so it is evaluated per earlier member;
	 * otherwise the sets are joined with *. Non-empty outGrandTotals are unioned onto the result.
	 */
	private String axisMDX(IDataLayerContext context, ArrayList<XmlaDimensionElement> elements, BindingContext bindingModel, String measureName, ArrayList<String> outGrandTotals)
	{
		ArrayList<String> dimExprs = new ArrayList<String>();
		ArrayList<String> currentMembers = new ArrayList<String>();
		
		boolean useGenerate = false;
		
		for (XmlaDimensionElement item : elements)
		{
			if (((item.getXmlaFilter() != null) && (item.getXmlaFilter().getFilter() != null) && (item.getXmlaFilter().getFilter().getFilterType() == DashboardFilterEnumType.FILTER_BY_RULE)) ||
					(item.getSorting() != DashboardSortingType.NONE))
			{
				useGenerate = true;
				break;
			}
		}
		
		for (XmlaDimensionElement item : elements)
		{
			DimensionBinding dbcBinding = getDimensionBinding(context, bindingModel, item);
			
			// the current members of the preceding elements are cross joined into this one
			String mem = memberExpression(item, dbcBinding, measureName, currentMembers);
			
			String currentMem = currentMemberExpression(item);
			
			dimExprs.add(mem);
			
			if (useGenerate)
			{
				currentMembers.add(currentMem);
			}
		}
		
		if (dimExprs.size() == 1)
		{
			String expr = dimExprs.get(0);
			
			// Single element example: set A with total T gives UNION(A, {T}).
			if (outGrandTotals.size() > 0)
			{
				expr = "UNION(" + expr + ", {" + outGrandTotals.get(0) + "})";
			}
			
			return expr;
		}
		
		int len = dimExprs.size();
		int last = len - 1;
		
		String result = "";		
		
		// Built from the last element back: elements A, B, C give A*B*C, or
		// GENERATE(A,GENERATE(B,C)) when useGenerate is set.
		for (int i = last; i >= 0; i--)
		{
			String dimExpr = dimExprs.get(i);
			
			if (i == last)
			{
				result = dimExpr;
			}
			else if (useGenerate)
			{
				result = "GENERATE(" + dimExpr + "," + result + ")";
			}
			else
			{
				result = dimExpr + "*" + result;
			}
		}
		
		if (outGrandTotals.size() > 0)
		{
			// All grand-total members form one tuple appended by UNION. Example: totals T1, T2, T3
			// give UNION(result, CROSSJOIN(T1, CROSSJOIN(T2, T3))), with len - 1 closing brackets
			// for the CROSSJOINs and one for the UNION.
			StringBuilder sb = new StringBuilder();		
			sb.append("UNION(");
			sb.append(result);
			sb.append(", ");
					
			// GrandTotal = cross join of all hierarchy grand-total members
			
			len = outGrandTotals.size();
			last = len - 1;
			
			for (int i = 0; i < len; i++)
			{
				String gt = outGrandTotals.get(i);
				
				if (i == last)
				{
					sb.append(gt);
				}
				else
				{
					sb.append("CROSSJOIN(");
					sb.append(gt);
					sb.append(", ");
				}
			}
			
			for (int i = 0; i < len - 1; i++)
			{
				sb.append(")");
			}
			
			sb.append(")");
			
			return NativeDataLayerUtility.getStringFromBuilder(sb);
		}
		
		return result;
	}

	private String memberExpression(XmlaDimensionElement elem, DimensionBinding dbcBinding, String measureName, ArrayList<String> filterExprs)
	{
		return memberExpression(elem, dbcBinding, measureName, filterExprs, false);
	}
	
	/**
	 * Builds the member set for one element: a base set from its filter or children, then
	 * expansion, then a binding or regular rule filter, then sorting or HIERARCHIZE, and finally a
	 * cross join with filterExprs. With forGrandtotal true, expansion, sorting and HIERARCHIZE are
	 * left out.
	 */
	private String memberExpression(XmlaDimensionElement elem, DimensionBinding dbcBinding, String measureName, ArrayList<String> filterExprs, boolean forGrandtotal)
	{
		boolean expanded = false;
		
		XmlaFilter filter = elem.getXmlaFilter();
		
		String filteredHier = XmlaUtils.getHierarchyForDimensionElement(elem);
		ArrayList<XmlaHierarchyLevel> distinctLevels = this.metadata.getHierarchyLevels(filteredHier);
		
		String filteredSet;
		
		// filterRequiresSubquery returns true, so outside grand totals the element's own filter is
		// left to getFromClause and the base set comes from childrenExpression.
		if ((filter == null) || (filterRequiresSubquery(filter) && !forGrandtotal))
		{
			filteredSet = "";
		}
		else
		{
			filteredSet = getFilteredSetForFilter(filter, elem);
		}
		
		if (filteredSet.length() == 0)
		{
			filteredSet = childrenExpression(elem, forGrandtotal);
		}
		
		// && binds tighter than ||, so expanded items alone also enter this block. With fully
		// expanded levels n, DESCENDANTS(set, n, SELF_AND_BEFORE) keeps the set plus the n levels
		// below it, e.g. n = 2 adds children and grandchildren; each expanded item adds its
		// children and HIERARCHIZE places them under their parents.
		if (!forGrandtotal && ((elem.getFullyExpandedLevels() > 0) && (distinctLevels.size() > 1) || (elem.getExpandedItems().size() > 0)))
		{
			if (elem.getFullyExpandedLevels() > 0)
			{
				filteredSet = "DESCENDANTS(" + filteredSet + ", " + elem.getFullyExpandedLevels() + ", SELF_AND_BEFORE)";
			}
			
			if (elem.getExpandedItems() != null)
			{
				StringBuilder eis = new StringBuilder();
				
				for (String expandedItem : elem.getExpandedItems())
				{
					if (!NativeDataLayerUtility.isStringBuilderEmpty(eis))
					{
						eis.append(", ");
					}
					
					eis.append(expandedItem);
					eis.append(".children");
				}				
				
				filteredSet = "HIERARCHIZE(UNION(" + filteredSet + ", {" + NativeDataLayerUtility.getStringFromBuilder(eis) + "}))";
				
				expanded = true;
			}
		}
						
		// A binding with values replaces the set, but since bindingRequiresSubquery returns true
		// this happens only for grand totals; a regular filter on the element is considered only
		// when there is no binding with values.
		if (dbcBinding != null && (dbcBinding.getValues().size() > 0))
		{
			if (!bindingRequiresSubquery(dbcBinding) || forGrandtotal)
			{
				filteredSet = applyBinding(dbcBinding, XmlaUtils.getHierarchyForDimensionElement(elem) + ".members", elem);
			}
		}
		else if ((filter != null) && (filter.getFilter() != null) && (filter.getFilter().getFilterType() != DashboardFilterEnumType.ALL_VALUES) && (filter.getFilter() instanceof XmlaRegularFilter))
		{
			XmlaRegularFilter regFilter = (XmlaRegularFilter)filter.getFilter();
			
			String filterStr = getRegularFilterExpression(elem, regFilter, filteredSet, filterExprs, measureName);
			
			// Number rules return at once: the TOPCOUNT-style result already contains the cross
			// join with filterExprs, and it skips sorting and HIERARCHIZE.
			if (regFilter.getFilterRule() instanceof XmlaNumberFilterRule)
			{
				return filterStr;
			}
			
			if (filterStr != null)
			{
				filteredSet = filterStr;
			}
		}
		
		// Label sorting orders by caption, other sorting by measureName; the B prefix gives BASC
		// or BDESC, which sort across the hierarchy. Unsorted sets are HIERARCHIZEd unless
		// expansion already did it.
		if (!forGrandtotal)
		{
			if (elem.getSorting() != DashboardSortingType.NONE)
			{
				if (elem.getFieldSortingByLabel())
				{
					filteredSet = "ORDER(" + filteredSet + ", " + currentMemberExpression(elem) + ".MEMBER_CAPTION, B" + mdxSorting(elem.getSorting()) + ")";
				}
				else
				{
					filteredSet = "ORDER(" + filteredSet + ", " + measureName + ", B" + mdxSorting(elem.getSorting()) + ")";
				}
			}
			else if (!expanded)
			{
				filteredSet = "HIERARCHIZE(" + filteredSet + ")";
			}
		}
		
		// Cross joins the current members of earlier axis elements in front, e.g.
		// [A].currentmember*(set).
		if ((filterExprs != null) && (filterExprs.size() > 0))
		{
			return crossJoinExpression(filterExprs, filteredSet);
		}
		
		return filteredSet;
	}

	/**
	 * Returns null unless the filter is FILTER_BY_RULE with a number or string rule. Number rules
	 * rank fexpr by measureName with the value truncated through toInt, 0 when it cannot convert;
	 * e.g. TOP_ITEMS 10 on set S and measure [M] gives TOPCOUNT(S, 10, [M]). Only number rules use
	 * filterExprs.
	 */
	private String getRegularFilterExpression(XmlaDimensionElement elem, XmlaRegularFilter regFilter, String filteredSet, ArrayList<String> filterExprs, String measureName)
	{
		if (regFilter.getFilterType() == DashboardFilterEnumType.FILTER_BY_RULE)
		{
			if (regFilter.getFilterRule() instanceof XmlaNumberFilterRule)
			{
				XmlaNumberFilterRule numberRule = (XmlaNumberFilterRule)regFilter.getFilterRule();
				
				DashboardNumberRuleType numberRuleType = numberRule.getRuleType();
				Number ruleValue = numberRule.getValue();
				
				String fexpr = (filterExprs != null) && (filterExprs.size() > 0) ? crossJoinExpression(filterExprs, filteredSet) : filteredSet;					
				
				switch (numberRuleType)
				{
					case TOP_PERCENT:
						return "TOPPERCENT(" + fexpr + ", " + NativeDataLayerUtility.toInt(ruleValue, 0)  + ", " + measureName + ")";
					case TOP_ITEMS:
						return "TOPCOUNT(" + fexpr + ", " + NativeDataLayerUtility.toInt(ruleValue, 0) + ", " + measureName + ")";
					case BOTTOM_PERCENT:
						return "BOTTOMPERCENT(" + fexpr + ", " + NativeDataLayerUtility.toInt(ruleValue, 0) + ", " + measureName + ")";
					case BOTTOM_ITEMS:
						return "BOTTOMCOUNT(" + fexpr + ", " + NativeDataLayerUtility.toInt(ruleValue, 0) + ", " + measureName + ")";
					default:							
						break;
					}
					
					// An unsupported number rule logs and returns the unranked set, without the
					// filterExprs cross join.
					logger.error("Rule type not supported in XMLA: {}", numberRuleType);
					
					return filteredSet;
			}
			
			if (regFilter.getFilterRule() instanceof XmlaStringFilterRule)
			{
				XmlaStringFilterRule stringRule = (XmlaStringFilterRule)regFilter.getFilterRule();
				
				String currentMember = currentMemberExpression(elem);
				DashboardStringRuleType stringRuleType = stringRule.getRuleType();
				String stringValue = stringRule.getValue();
				
				// Rules compare MEMBER_CAPTION with the escaped value; STARTS_WITH and ENDS_WITH
				// take the raw value's length, e.g. ab gives Left(<member>.MEMBER_CAPTION, 2) =
				// "ab". A rule type without a case leaves the set unchanged.
				switch (stringRuleType)
				{
					case EQUALS:
						filteredSet = "FILTER(" + filteredSet + ", " + currentMember + ".MEMBER_CAPTION = \"" + escapeMdxString(stringValue) + "\")";
						break;
					case CONTAINS:
						filteredSet = "FILTER(" + filteredSet + ", InStr(" + currentMember + ".MEMBER_CAPTION, \"" + escapeMdxString(stringValue) + "\") > 0)";
						break;
					case STARTS_WITH:
						filteredSet = "FILTER(" + filteredSet + ", Left(" + currentMember + ".MEMBER_CAPTION, " + stringValue.length() + ") = \"" + escapeMdxString(stringValue) + "\")";
						break;
					case ENDS_WITH:
						filteredSet = "FILTER(" + filteredSet + ", Right(" + currentMember + ".MEMBER_CAPTION, " + stringValue.length() + ") = \"" + escapeMdxString(stringValue) + "\")";
						break;
				}
				
				return filteredSet;
			}
			
			return null;
		}
		
		return null;		
	}
	
	// doubles embedded quotes so the value can be placed inside an MDX string literal
	private static String escapeMdxString(String value)
	{
		return value == null ? null : value.replace("\"", "\"\"");
	}
	
	/**
	 * Any value other than DESC maps to ASC; callers add the B prefix.
	 */
	private static String mdxSorting(DashboardSortingType sortType)
	{
		return sortType == DashboardSortingType.DESC ? "DESC" : "ASC";
	}
	
	
	/**
	 * Nests each expression in front of main with its own bracket: [A, B] and main M give
	 * A*(B*(M)); an empty list returns main unchanged.
	 */
	private static String crossJoinExpression(ArrayList<String> expressions, String main)
	{
		StringBuilder sb = new StringBuilder();
		
		for (String expr : expressions)
		{
			sb.append(expr);
			sb.append("*(");
		}
		
		sb.append(main);
		
		int len = expressions.size();
		
		for (int i = 0; i < len; i++)
		{
			sb.append(")");
		}
		
		return NativeDataLayerUtility.getStringFromBuilder(sb);
	}
	
	/**
	 * An element without a hierarchy, such as a set, is referred to by its own unique name instead
	 * of a current member.
	 */
	private static String currentMemberExpression(XmlaDimensionElement elem)
	{
		String str = XmlaUtils.getHierarchyForDimensionElement(elem);
		
		if (str == null)
		{
			return elem.getUniqueName();
		}
		
		return str + ".currentmember";
	}	
	
	/**
	 * Any value that is not a Calendar, null included, becomes null, which the BETWEEN branch then
	 * skips.
	 */
	private static Calendar toDateTimeOptional(Object obj)
	{
		if (obj instanceof Calendar)
		{
			return (Calendar)obj;
		}
		
		return null;
	}

	/**
	 * Compares against the element's current member while filtering the given set.
	 */
	private String applyBinding(DimensionBinding binding, String path, XmlaDimensionElement dimElem)
	{
		String expr = currentMemberExpression(dimElem);
		return applyBinding(binding, path, expr);
	}
	
	/**
	 * EQUALS bindings to unique names return the values as a member set; otherwise returns
	 * FILTER(set, cond1 OR cond2 ...) comparing expr's caption, where BETWEEN contributes a date
	 * range instead of a condition.
	 */
	private String applyBinding(DimensionBinding binding, String set, String expr)
	{		
		int len = binding.getValues().size();
		
		// Values are cast to String and placed unquoted, e.g. two unique names give {u1, u2}.
		if ((binding.getBindingType() == DashboardGlobalFilterBindingOperatorType.EQUALS) && binding.getIsBoundToUniqueName() && (len > 0))
		{
			StringBuilder sb = new StringBuilder();
			
			sb.append("{");
			
			for (int i = 0; i < len; i++)
			{
				Object val = binding.getValues().get(i);
				
				if (i > 0)
				{
					sb.append(", ");
				}
				
				sb.append((String)val);
			}
			
			sb.append("}");
			
			return NativeDataLayerUtility.getStringFromBuilder(sb);
		}
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("FILTER(");
		sb.append(set);
		sb.append(", ");
		
		String rangeExpr = null;		
		int index = 0;
		
		for (int i = 0; i < len; i++)
		{
			Object val = binding.getValues().get(i);
			
			if (index > 0)
			{
				sb.append(" OR ");
			}
			
			switch (binding.getBindingType())
			{
				case EQUALS:
					
					sb.append(expr);
					sb.append(".MEMBER_CAPTION = \"");
					
					// A null value is compared as an empty caption.
					String strVal = val == null ? "" : val.toString();
					
					sb.append(escapeMdxString(strVal));
					sb.append("\"");
					break;
					
				case CONTAINS:
					
					sb.append("InStr(");
					sb.append(expr);
					sb.append(".MEMBER_CAPTION, \"");
					
					String str1 = val == null ? "" : val.toString();
					
					sb.append(escapeMdxString(str1));
					sb.append("\") > 0");
					break;
					
				// BETWEEN writes nothing into the FILTER text; it only records a range from a map
				// with both dates, and a later map overwrites an earlier one.
				case BETWEEN:
					
					if (val instanceof HashMap)
					{
						HashMap map = (HashMap)val;
						Object fromVal = map.containsKey("from") ? map.get("from") : null;
						Object toVal = map.containsKey("to") ? map.get("to") : null;						
						
						Calendar dtFrom = toDateTimeOptional(fromVal);
						Calendar dtTo = toDateTimeOptional(toVal);
						
						if (!NativeNullableUtility.isNullDateTime(dtFrom) && !NativeNullableUtility.isNullDateTime(dtTo))
						{
							// Passing a null element makes expressionForDateRange use the key
							// hierarchy of the bound dimension.
							rangeExpr = expressionForDateRange(dtFrom, dtTo, null, binding.dimensionUniqueName);
						}
					}
					
					break;
			}
			
			index++;
		}
		
		sb.append(")");
		
		// With one BETWEEN value the built FILTER text is discarded and the range expression alone
		// is returned.
		if (rangeExpr != null)
		{
			if (index == 1)
			{
				sb = new StringBuilder();
				sb.append(rangeExpr);
			}
			else
			{
				sb.append(" AND ");
				sb.append(rangeExpr);
			}
		}
		
		return NativeDataLayerUtility.getStringFromBuilder(sb);
	}
	
	/**
	 * A single EQUALS value can be written as a slicer member in getMdxQuery.
	 */
	private static boolean bindingMustBeAddedInWhere(DimensionBinding dbcBinding)
	{
		return (dbcBinding != null) && (dbcBinding.getBindingType() == DashboardGlobalFilterBindingOperatorType.EQUALS) && (dbcBinding.getValues() != null) && (dbcBinding.getValues().size() == 1);
	}
	
	/**
	 * Only a SELECTED_VALUES filter with exactly one value qualifies; the set brackets from
	 * getFilteredSetForFilter make it one set inside the tuple.
	 */
	private static boolean filterMustBeAddedInWhere(XmlaFilter filter)
	{
		return 
			(filter.getFilter() != null) && 
			(filter.getFilter().getFilterType() == DashboardFilterEnumType.SELECTED_VALUES) &&
			(filter.getFilter().getSelectedValues() != null) &&
			(filter.getFilter().getSelectedValues().size() == 1);
	}
	
	/**
	 * Collects subselect expressions from bound or filtered fields in rows, columns and filters,
	 * then from bindings on fields absent from the spec, and nests them around the cube.
	 * m_valueExpr is the measure used by filter rules in those expressions.
	 */
	private String getFromClause(BindingContext bindingModel, boolean isSpecificFieldValues, String m_valueExpr)
	{
		ArrayList<XmlaDimensionElement> allFields = new ArrayList<XmlaDimensionElement>();
		
		XmlaUtils.addAllFields(allFields, this.spec.getRows());
		XmlaUtils.addAllFields(allFields, this.spec.getColumns());
		XmlaUtils.addAllFields(allFields, this.spec.getFilters());
		
		ArrayList<String> subqueries = new ArrayList<String>();
		
		for (XmlaDimensionElement field : allFields)
		{
			if (field instanceof XmlaSet)
			{
				continue;
			}
			
			DimensionBinding dbcBinding = getDimensionBinding(this.m_context, bindingModel, field);
			
			// A field qualifies when it has a binding with values or any filter;
			// filterRequiresSubquery returns true, so isSpecificFieldValues does not change the
			// outcome.
			if (((dbcBinding != null) && (dbcBinding.getValues().size() > 0)) ||
				((field.getXmlaFilter() != null) && (isSpecificFieldValues || filterRequiresSubquery(field.getXmlaFilter()))))
			{
				String filterExpr;
				
				if ((dbcBinding != null) && (dbcBinding.getValues().size() > 0))
				{							
					// A binding with values always ends here as a subselect because
					// bindingRequiresSubquery returns true, and the field's own filter is then not
					// used.
					if (bindingRequiresSubquery(dbcBinding))
					{
						filterExpr = applyBinding(dbcBinding, XmlaUtils.getHierarchyForDimensionElement(field) + ".members", field);
						
						if (filterExpr.length() > 0)
						{
							subqueries.add(filterExpr);
						}
					}
				}
				else
				{
					// Filters get their non-grand-total expression, which starts from the
					// element's children when the filter itself yields no set.
					filterExpr = getExprForFilter(field.getXmlaFilter(), field, m_valueExpr, false);
					
					if ((filterExpr != null) && (filterExpr.length() > 0))
					{
						subqueries.add(filterExpr);
					}
				}
			}
		}
		
		// DBC bindings where the field is not used in any axes
		
		ArrayList<Binding> fieldBindings = bindingModel.getOnlyFieldBindings();
		
		if (fieldBindings.size() > 0)
		{
			for (Binding binding : fieldBindings)
			{
				String fieldStr = ((FieldBindingSource)binding.getSource()).getFieldName();
				
				if (
						!XmlaUtils.isDimensionInAxes(this.spec, fieldStr) && 
						!XmlaUtils.isDimensionInFilters(this.spec, fieldStr) &&
						!XmlaUtils.isHierarchyInAxes(this.spec, fieldStr) &&
						!XmlaUtils.isHierarchyInFilters(this.spec, fieldStr)
					)
				{
					XmlaDimension dimension = this.metadata.getDimension(fieldStr);
					XmlaHierarchy hierarchy = this.metadata.getHierarchy(fieldStr);
					
					if ((dimension != null) || (hierarchy != null))
					{
						String dimIdentifer = dimension != null ? dimension.getUniqueName() : hierarchy.getDimensionUniqueName();							
						String hierIdentifier = hierarchy == null ? null : hierarchy.getUniqueName();
						
						DimensionBinding dbcBinding = getDimensionBinding(this.m_context, bindingModel, dimIdentifer, hierIdentifier);
						
						if ((dbcBinding != null) && bindingRequiresSubquery(dbcBinding))
						{
							if (dbcBinding.getValues().size() > 0)
							{
								if (hierarchy == null)
								{
									hierIdentifier = dimension.getDefaultHierarchy();
								}
								
								// The binding compares the hierarchy's current member while
								// filtering its members; a dimension without a named hierarchy
								// uses its default hierarchy.
								String expr = applyBinding(dbcBinding, hierIdentifier + ".members", hierIdentifier + ".currentmember");
								
								if ((expr != null) && (expr.length() > 0))
								{
									subqueries.add(expr);
								}
							}
						}
					}
				}
			}
		}
		
		StringBuilder sb = new StringBuilder();
		
		int subCount = subqueries.size();
		
		// Example: subqueries S1, S2 and cube C give (SELECT S1 ON COLUMNS FROM (SELECT S2 ON
		// COLUMNS FROM [C])); with none, just [C].
		for (String subquery : subqueries)
		{
			sb.append("(SELECT ");
			sb.append(subquery);
			sb.append(" ON COLUMNS FROM ");
		}
		
		sb.append("[");
		sb.append(cubeName);
		sb.append("]");
		
		for (int i = 0; i < subCount; i++)
		{
			sb.append(")");
		}		
		
		String from = NativeDataLayerUtility.getStringFromBuilder(sb);
		
		return from;
	}

	/**
	 * False when the name is not a dimension in the metadata.
	 */
	private boolean isDateDimension(String m_filter)
	{
		XmlaDimension dimension = this.metadata.getDimension(m_filter);
		return (dimension != null) && (dimension.getDimensionType() == DashboardXmlaDimensionEnumType.DATE);
	}
	
	/**
	 * Returns an empty string when there is nothing to filter on. Date rule filters on
	 * date-dimension elements become a date range FILTER; SELECTED_VALUES filters become a set of
	 * the selected values; any other filter yields an empty string, which callers replace with the
	 * element's children.
	 */
	private String getFilteredSetForFilter(XmlaFilter filter, XmlaDimensionElement elem)
	{
		if ((filter == null) || (filter.getFilter() == null))
		{
			return "";
		}
		
		String filterStr = "";				
		
		if ((elem.getDimensionType() == DashboardXmlaDimensionEnumType.DATE) && (filter.getFilter().getFilterType() == DashboardFilterEnumType.FILTER_BY_RULE) && (filter.getFilter() instanceof XmlaDateFilter))
		{
			XmlaDateFilter dateFilter = (XmlaDateFilter)filter.getFilter();
			
			DashboardDateRuleType ruleType = dateFilter.getRuleType();
			boolean includeToday = dateFilter.getIncludeToday();
			
			if (ruleType == DashboardDateRuleType.CUSTOM_RANGE)
			{
				if (dateFilter.getCustomDateRange() != null)
				{
					Calendar to = dateFilter.getCustomDateRange().getTo();
					
					// The custom end goes through adjustCustomRangeTo before adjustTimeInDate, and
					// the range uses a strict less-than on it.
					to = NativeDateFilterUtility.adjustCustomRangeTo(to);
					
					filterStr = expressionForDateRange(adjustTimeInDate(dateFilter.getCustomDateRange().getFrom()), adjustTimeInDate(to), elem);
				}
			}
			else if ((ruleType == DashboardDateRuleType.ALL_TIME) || (ruleType == DashboardDateRuleType.NONE))
			{
				// ALL_TIME and NONE mean no restriction, so callers fall back to the element's
				// children.
				return "";
			}
			else
			{
				Calendar fromDate = NativeDateFilterUtility.getFromDateForDateRangeType(m_context, ruleType, 1, includeToday);
				Calendar toDate = NativeDateFilterUtility.getToDateForDateRangeType(m_context, ruleType, 1, includeToday);
				
				filterStr = expressionForDateRange(fromDate, toDate, elem);
			}
		}
		else
		{
			// Values are written as they are, unquoted, as member names; a null value leaves an
			// empty entry between commas.
			if ((filter.getFilter().getFilterType() == DashboardFilterEnumType.SELECTED_VALUES) && 							
					(filter.getFilter().getSelectedValues() != null) &&
					(filter.getFilter().getSelectedValues().size() != 0))
			{
				StringBuilder sb = new StringBuilder();
				
				for (FilterValue filterValue : filter.getFilter().getSelectedValues())
				{
					if (NativeDataLayerUtility.isStringBuilderEmpty(sb))
					{
						sb.append("{");
					}
					else
					{
						sb.append(", ");
					}
					
					String valueStr = filterValue.getValue() == null ? "" : filterValue.getValue().toString();
					
					sb.append(valueStr);
				}
				
				sb.append("}");
				
				filterStr = NativeDataLayerUtility.getStringFromBuilder(sb);
			}
		}
		
		return filterStr;
	}
	
	/**
	 * For rule filters on a regular filter, starts from the element's children when no set was
	 * built. Number rules return that base set unranked, since ranking needs a measure and is done
	 * on the axis; string rules wrap it in a FILTER on captions.
	 */
	private String getExprForFilter(XmlaFilter filter, XmlaDimensionElement dimensionElement, String m_valueExpr, boolean isGrandTotalExpr)
	{
		String filterStr = getFilteredSetForFilter(filter, dimensionElement);
		
		if ((filter.getFilter() != null) && (filter.getFilter().getFilterType() == DashboardFilterEnumType.FILTER_BY_RULE) && (filter.getFilter() instanceof XmlaRegularFilter))
		{
			XmlaRegularFilter regFilter = (XmlaRegularFilter)filter.getFilter();
			
			if (filterStr.length() == 0)
			{
				filterStr = childrenExpression(dimensionElement, isGrandTotalExpr);
			}
			
			if (regFilter.getFilterRule() instanceof XmlaNumberFilterRule)
			{
				return filterStr;
			}
			
			filterStr = getRegularFilterExpression(dimensionElement, regFilter, filterStr, new ArrayList<String>(), m_valueExpr);	
		}
		
		return filterStr;
	}
	
	/**
	 * Anything not matched by a known element class is treated as a hierarchy.
	 */
	private static DashboardXmlaElementType getElementType(XmlaDimensionElement elem)
	{
		if (elem instanceof XmlaDimension)
		{
			return DashboardXmlaElementType.DIMENSION;
		}
		
		if (elem instanceof XmlaHierarchy)
		{
			return DashboardXmlaElementType.HIERARCHY;
		}
		
		if (elem instanceof XmlaHierarchyLevel)
		{
			return DashboardXmlaElementType.LEVEL;
		}
		
		if (elem instanceof XmlaSet)
		{
			return DashboardXmlaElementType.SET;
		}
		
		return DashboardXmlaElementType.HIERARCHY;
	}
	
	/**
	 * Uses a day offset of 1.
	 */
	private String expressionForLastPeriods(int count, DashboardDateAggregationType type, XmlaDimensionElement elem)
	{
		return expressionForLastPeriods(count, type, 1, elem);
	}
	
	/**
	 * Builds a FILTER keeping members whose MEMBERVALUE lies from count units before the end date
	 * up to, but excluding, the end date. Example: count 3, MONTH gives lower bound
	 * vba!dateadd("m", -3, <end>).
	 */
	private String expressionForLastPeriods(int count, DashboardDateAggregationType type, int cubeTimeZoneOffset, XmlaDimensionElement elem)
	{
		// The end is today shifted by cubeTimeZoneOffset days; with the default 1 it is tomorrow,
		// so the strict upper bound still includes today.
		String toDate = "vba!dateadd(\"d\", " + cubeTimeZoneOffset + ", vba![Date]())"; 
		
		String vbaUnit;
		
		switch (type)
		{
		case MONTH:
			vbaUnit = "\"m\"";
			break;
		case YEAR:
			vbaUnit = "\"yyyy\"";
			break;
		default:
			vbaUnit = "\"d\"";
		}
		
		// A level outside a date dimension is filtered on its own members using its hierarchy's
		// current member value; otherwise the key hierarchy's Levels(1) members are used.
		if ((getElementType(elem) == DashboardXmlaElementType.LEVEL) && !isDateDimension(elem.getDimensionUniqueName()))
		{
			String hier = elem.getUniqueName();
			String hierName = ((XmlaHierarchyLevel)elem).getHierarchyUniqueName();
			
			String fromDate = "vba!dateadd(" + vbaUnit + ", " + (-count) + ", " + toDate + ")";
			
			return "FILTER(" + hier + ".Members, " + hierName + ".CURRENTMEMBER.MEMBERVALUE >= " + fromDate + " AND " + hierName + ".CURRENTMEMBER.MEMBERVALUE < " + toDate + ")";
		}
		
		String keyHier = this.metadata.getKeyHierarchy(elem.getDimensionUniqueName());
		
		// Returns null rather than an empty string when the key hierarchy is missing.
		if (keyHier == null)
		{
			logger.error("(LastPeriods) No key hierarchy found for date dimension {}", elem.getDimensionUniqueName());
			return null;
		}
		
		String fromDate = "vba!dateadd(" + vbaUnit + ", " + (-count) + ", " + toDate + ")";		
		
		return "FILTER(" + keyHier + ".Levels(1).Members, " + keyHier + ".CURRENTMEMBER.MEMBERVALUE >= " + fromDate + " AND " + keyHier + ".CURRENTMEMBER.MEMBERVALUE < " + toDate + ")";
	}
	
	private String expressionForDateRange(Calendar fromDate, Calendar toDate, XmlaDimensionElement elem)
	{		
		return expressionForDateRange(fromDate, toDate, elem, elem.getDimensionUniqueName());
	}
	
	/**
	 * Returns an empty string when both dates are null and null when a key hierarchy is needed but
	 * missing. A null bound is left out, so one-sided ranges work; the lower bound uses >= and the
	 * upper <, each as vba!dateserial(year, month, day) from the Calendar's parts.
	 */
	private String expressionForDateRange(Calendar fromDate, Calendar toDate, XmlaDimensionElement elem, String dimensionUniqueName)
	{
		if (NativeNullableUtility.isNullDateTime(fromDate) && NativeNullableUtility.isNullDateTime(toDate))
		{
			return "";
		}
		
		String lowestLevelSet;
		String keyHier;
		
		// A null element, a non-level element or a level in a date dimension filters on the key
		// hierarchy of dimensionUniqueName; a level elsewhere filters its own members.
		if ((elem == null) || (getElementType(elem) != DashboardXmlaElementType.LEVEL) || isDateDimension(elem.getDimensionUniqueName()))
		{
			keyHier = this.metadata.getKeyHierarchy(dimensionUniqueName);
			
			if (keyHier == null)
			{
				logger.error("(DateRange) No key hierarchy found for date dimension {}", dimensionUniqueName);
				return null;
			}
			
			lowestLevelSet = keyHier + ".Levels(1).Members";
		}
		else
		{
			lowestLevelSet = elem.getUniqueName() + ".Members";
			keyHier = ((XmlaHierarchyLevel)elem).getHierarchyUniqueName();
		}
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("FILTER(");
		sb.append(lowestLevelSet);
		sb.append(", ");
		
		boolean filterAdded = false;
		
		if (!NativeNullableUtility.isNullDateTime(fromDate))
		{
			filterAdded = true;
			
			int year = NativeExprUtility.getYear(NativeNullableUtility.unwrapDateTime(fromDate));
			int month = NativeExprUtility.getMonth(NativeNullableUtility.unwrapDateTime(fromDate));
			int day = NativeExprUtility.getDay(NativeNullableUtility.unwrapDateTime(fromDate));
			
			sb.append(keyHier);
			sb.append(".CURRENTMEMBER.MEMBERVALUE >= vba!dateserial(");
			sb.append(NativeDataLayerUtility.intToString(year));
			sb.append(", ");
			sb.append(NativeDataLayerUtility.intToString(month));
			sb.append(", ");
			sb.append(NativeDataLayerUtility.intToString(day));
			sb.append(")");
		}
		
		if (!NativeNullableUtility.isNullDateTime(toDate))
		{
			if (filterAdded)
			{
				sb.append(" AND ");
			}
			
			int year = NativeExprUtility.getYear(NativeNullableUtility.unwrapDateTime(toDate));
			int month = NativeExprUtility.getMonth(NativeNullableUtility.unwrapDateTime(toDate));
			int day = NativeExprUtility.getDay(NativeNullableUtility.unwrapDateTime(toDate));
			
			sb.append(keyHier);
			sb.append(".CURRENTMEMBER.MEMBERVALUE < vba!dateserial(");
			sb.append(NativeDataLayerUtility.intToString(year));
			sb.append(", ");
			sb.append(NativeDataLayerUtility.intToString(month));
			sb.append(", ");
			sb.append(NativeDataLayerUtility.intToString(day));
			sb.append(")");
		}
		
		sb.append(")");
		
		return NativeDataLayerUtility.getStringFromBuilder(sb);
	}
	
	/**
	 * Example: measures [A] and [B] give {[A], [B]}; an empty list gives {}.
	 */
	private String expressionForMeasureSet(ArrayList<XmlaMeasure> measures)
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append("{");
		
		int len = measures.size();
		
		for (int i = 0; i < len; i++)
		{
			XmlaMeasure measure = measures.get(i);
			
			if (i > 0)
			{
				sb.append(", ");
			}
			
			sb.append(measure.getUniqueName());
		}
		
		sb.append("}");
		
		return NativeDataLayerUtility.getStringFromBuilder(sb);
	}
	
	/**
	 * Returns the default set for an element: children of the last drill-down member (or that
	 * member for grand totals), children of a dimension's default hierarchy, hierarchy children,
	 * all members of a level, or a set's unique name as it is.
	 */
	private String childrenExpression(XmlaDimensionElement elem, boolean forGrandTotal)
	{
		// a drill down path is present
		if (elem.getDrillDownMembers() != null && elem.getDrillDownMembers().size() > 0)
		{
			// get the unique name of the last drill down member
			String lastMemberName = elem.getDrillDownMembers().get(elem.getDrillDownMembers().size() - 1).getUniqueName();
			
			// for grand totals, return the name of the member itself
			if (forGrandTotal)
			{
				return lastMemberName;
			}
			
			// for other cases return all immediately related children
			return lastMemberName + ".children";
		}
		
		if (elem instanceof XmlaDimension)
		{
			String hierarchy = ((XmlaDimension)elem).getDefaultHierarchy();
			
			// For grand totals a dimension is resolved to its default hierarchy's object so its
			// all or default member can be used; when not found, the plain children expression is
			// used.
			if (forGrandTotal)
			{
				XmlaHierarchy hier = this.metadata.getHierarchy(hierarchy);
				
				if (hier != null)
				{
					return getHierarchyChildrenExpression(hier, forGrandTotal);
				}
			}
			
			return hierarchy + ".children";
		}
		
		if (elem instanceof XmlaHierarchy)
		{
			return getHierarchyChildrenExpression((XmlaHierarchy)elem, forGrandTotal);
		}
		
		if (elem instanceof XmlaHierarchyLevel)
		{
			return elem.getUniqueName() + ".members";
		}
		
		return elem.getUniqueName();
	}	

	/**
	 * For grand totals prefers the all member, then the default member, then the hierarchy itself,
	 * and always appends .children; e.g. all member [D].[H].[All] gives [D].[H].[All].children.
	 */
	private static String getHierarchyChildrenExpression(XmlaHierarchy hier, boolean forGrandTotal)
	{
		String childHier = hier.getUniqueName();
		
		if (forGrandTotal)
		{						
			if ((hier.getAllMember() != null) && (hier.getAllMember().length() > 0))
			{
				childHier = hier.getAllMember();
			}
			else if ((hier.getDefaultMember() != null) && (hier.getDefaultMember().length() > 0))
			{
				childHier = hier.getDefaultMember();
			}
		}
		
		return childHier + ".children";
	}
	
	/**
	 * Every binding is treated as needing a subselect, which decides the branches taken in
	 * getMdxQuery, memberExpression, getFilterExpressionsForGrandTotals and getFromClause.
	 */
	private static boolean bindingRequiresSubquery(DimensionBinding binding)
	{
		return true;
	}
	
	/**
	 * Every filter is treated as needing a subselect, so axis sets start from children and filters
	 * are applied in the FROM clause, except for grand totals.
	 */
	private static boolean filterRequiresSubquery(XmlaFilter filter)
	{
		return true;
	}
}
