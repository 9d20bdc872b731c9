/*
 * Describes a tabular data request: the fields to read, a separate transposed field list, quick
 * filters, an optional summarization spec, and extra tables joined in by alias. The copy
 * constructor and clone produce copies, while toJson and the HashMap constructor round-trip the
 * same keys. The helper methods change the field list and the summarization spec together, so that
 * any column they name also exists as a Field. They read the summarization spec without creating
 * it, so it must be set beforehand.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprEvaluator;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExpressionParser;

import java.util.ArrayList;
import java.util.HashMap;

public class TabularDataSpec extends DataSpec implements IDashboardModelObject
{
	
	/**
	 * Field list of the spec. Both the default and the JSON constructor start it as an empty list.
	 * addAdditionalFields, replaceValueFieldWithExpression and addPivotRegularRow append to it.
	 */
	private ArrayList<Field> _fields;
	public ArrayList<Field> setFields(ArrayList<Field> value)
	{
			this._fields = value;
		return value;
	}
	public ArrayList<Field> getFields()
	{
		return this._fields;
	}
	
	/**
	 * Kept apart from _fields. It is copied, saved and loaded under its own key, and nothing in
	 * this class links it to _isTransposed.
	 */
	private ArrayList<Field> _transposedFields;
	public ArrayList<Field> setTransposedFields(ArrayList<Field> value)
	{
			this._transposedFields = value;
		return value;
	}
	public ArrayList<Field> getTransposedFields()
	{
		return this._transposedFields;
	}
	
	private ArrayList<QuickFilter> _quickFilters;
	public ArrayList<QuickFilter> setQuickFilters(ArrayList<QuickFilter> value)
	{
			this._quickFilters = value;
		return value;
	}
	public ArrayList<QuickFilter> getQuickFilters()
	{
		return this._quickFilters;
	}
	
	/**
	 * No constructor creates this spec, so it stays null unless it is set or the JSON holds a
	 * "SummarizationSpec" key. replaceValueFieldWithExpression and addPivotRegularRow call methods
	 * on it directly.
	 */
	private SummarizationSpec _summarizationSpec;
	public SummarizationSpec setSummarizationSpec(SummarizationSpec value)
	{
			this._summarizationSpec = value;
		return value;
	}
	public SummarizationSpec getSummarizationSpec()
	{
		return this._summarizationSpec;
	}
	
	private boolean _isTransposed;
	public boolean setIsTransposed(boolean value)
	{
			this._isTransposed = value;
		return value;
	}
	public boolean getIsTransposed()
	{
		return this._isTransposed;
	}
	
	/**
	 * Joined tables. addAdditionalFields adds one entry per call, each carrying its alias and its
	 * join conditions.
	 */
	private ArrayList<AdditionalTable> _additionalTables;
	public ArrayList<AdditionalTable> setAdditionalTables(ArrayList<AdditionalTable> value)
	{
			this._additionalTables = value;
		return value;
	}
	public ArrayList<AdditionalTable> getAdditionalTables()
	{
		return this._additionalTables;
	}
	
	private ArrayList<ServiceAdditionalTable> _serviceAdditionalTables;
	public ArrayList<ServiceAdditionalTable> setServiceAdditionalTables(ArrayList<ServiceAdditionalTable> value)
	{
			this._serviceAdditionalTables = value;
		return value;
	}
	public ArrayList<ServiceAdditionalTable> getServiceAdditionalTables()
	{
		return this._serviceAdditionalTables;
	}
			
	/**
	 * Starts every list property empty so that callers can add items without null checks. The
	 * summarization spec stays null and IsTransposed stays false.
	 */
	public TabularDataSpec()
	{
		this.setFields(new ArrayList<Field>());
		this.setTransposedFields(new ArrayList<Field>());
		this.setQuickFilters(new ArrayList<QuickFilter>());
		this.setAdditionalTables(new ArrayList<AdditionalTable>());
		this.setServiceAdditionalTables(new ArrayList<ServiceAdditionalTable>());
	}

		
	/**
	 * Copies the base DataSpec state first. Each list is then rebuilt into a new ArrayList through
	 * CloneListUtils, and the summarization spec goes through CloneUtils.
	 */
	public TabularDataSpec(TabularDataSpec instance)
	{
		super(instance);
		this.setIsTransposed(instance.getIsTransposed());
		this.setFields(CloneListUtils.cloneList(instance.getFields(), new ArrayList<Field>()));
		this.setTransposedFields(CloneListUtils.cloneList(instance.getTransposedFields(), new ArrayList<Field>()));
		this.setQuickFilters(CloneListUtils.cloneList(instance.getQuickFilters(), new ArrayList<QuickFilter>()));
		this.setSummarizationSpec((SummarizationSpec)((CloneUtils.cloneObject(instance.getSummarizationSpec()))));
		this.setAdditionalTables(CloneListUtils.cloneList(instance.getAdditionalTables(), new ArrayList<AdditionalTable>()));
		this.setServiceAdditionalTables(CloneListUtils.cloneList(instance.getServiceAdditionalTables(), new ArrayList<ServiceAdditionalTable>()));
	}

	/**
	 * Delegates to the copy constructor. The result is typed Object, so callers cast it back.
	 */
	public Object clone()
	{
		return new TabularDataSpec(this);
	}

	/**
	 * Writes the base DataSpec properties and then its own. The key names must match those read by
	 * the HashMap constructor and by super(json), or the data will not load back.
	 */
	public HashMap toJson()
	{
		HashMap json = new HashMap();
		JsonUtility.saveObject(json, "_type", JsonUtility.getClassTypeName(this));
		JsonUtility.saveJsonObject(json, "DataSourceItem", getDataSourceItem());
		JsonUtility.saveInt(json, "Expiration", getExpiration());
		JsonUtility.saveJsonObject(json, "Bindings", getBindings());
		JsonUtility.saveBool(json, "IsTransposed", this.getIsTransposed());
		JsonUtility.saveContainer(json, "Fields", this.getFields());
		JsonUtility.saveContainer(json, "TransposedFields", this.getTransposedFields());
		JsonUtility.saveContainer(json, "QuickFilters", this.getQuickFilters());
		JsonUtility.saveJsonObject(json, "SummarizationSpec", this.getSummarizationSpec());
		JsonUtility.saveContainer(json, "AdditionalTables", this.getAdditionalTables());
		JsonUtility.saveContainer(json, "ServiceAdditionalTables", this.getServiceAdditionalTables());
		return json;
	}

	/**
	 * Each list is reset to empty before its key is read, so a missing key gives an empty list
	 * rather than null. Each element map goes to that element type's own JSON constructor. This
	 * constructor does not call this(), so the default constructor's setup does not run here.
	 */
	public TabularDataSpec(HashMap json)
	{
		super(json);
		this.setIsTransposed(JsonUtility.loadBool(json, "IsTransposed"));
		
		//Fields
		setFields(new ArrayList<Field>());
		if (JsonUtility.containsKey(json, "Fields"))
		{
			ArrayList list2 = NativeDataLayerUtility.getJsonList(json, "Fields");
			for (int i3 = 0, l3 = list2.size(); i3 < l3; i3++)
			{
				Field tmp2 = new Field(NativeDataLayerUtility.getJsonObject(list2.get(i3)));
				this.getFields().add(tmp2);
			}
		}	
		
		//TransposedFields
		setTransposedFields(new ArrayList<Field>());
		if (JsonUtility.containsKey(json, "TransposedFields"))
		{
			ArrayList list2 = NativeDataLayerUtility.getJsonList(json, "TransposedFields");
			for (int i3 = 0, l3 = list2.size(); i3 < l3; i3++)
			{
				Field tmp2 = new Field(NativeDataLayerUtility.getJsonObject(list2.get(i3)));
				this.getTransposedFields().add(tmp2);
			}
		}	
		
		//QuickFilters
		setQuickFilters(new ArrayList<QuickFilter>());
		if (JsonUtility.containsKey(json, "QuickFilters"))
		{
			ArrayList list2 = NativeDataLayerUtility.getJsonList(json, "QuickFilters");
			for (int i3 = 0, l3 = list2.size(); i3 < l3; i3++)
			{
				QuickFilter tmp2 = new QuickFilter(NativeDataLayerUtility.getJsonObject(list2.get(i3)));
				this.getQuickFilters().add(tmp2);
			}
		}	
		
		//SummarizationSpec
		if (JsonUtility.containsKey(json, "SummarizationSpec"))
		{
			// Set only when the key is present; otherwise the spec stays null.
			this.setSummarizationSpec(new SummarizationSpec(NativeDataLayerUtility.getJsonObject(json.get("SummarizationSpec"))));
		}
		
		//AdditionalTables
		setAdditionalTables(new ArrayList<AdditionalTable>());
		if (JsonUtility.containsKey(json, "AdditionalTables"))
		{
			ArrayList list2 = NativeDataLayerUtility.getJsonList(json, "AdditionalTables");
			for (int i3 = 0, l3 = list2.size(); i3 < l3; i3++)
			{
				AdditionalTable tmp2 = new AdditionalTable(NativeDataLayerUtility.getJsonObject(list2.get(i3)));
				this.getAdditionalTables().add(tmp2);
			}
		}	
		
		//ServiceAdditionalTables
		setServiceAdditionalTables(new ArrayList<ServiceAdditionalTable>());
		if (JsonUtility.containsKey(json, "ServiceAdditionalTables"))
		{
			ArrayList list2 = NativeDataLayerUtility.getJsonList(json, "ServiceAdditionalTables");
			for (int i3 = 0, l3 = list2.size(); i3 < l3; i3++)
			{
				ServiceAdditionalTable tmp2 = new ServiceAdditionalTable(NativeDataLayerUtility.getJsonObject(list2.get(i3)));
				this.getServiceAdditionalTables().add(tmp2);
			}
		}	
		
	}
	
	/**
	 * A tabular spec reports itself as tabular and able to do date aggregation, numeric
	 * aggregation and data filters, but not as XMLA.
	 */
	public boolean getIsTabular()
	{
		return true;
	}

	public boolean getIsXmla()
	{
		return false;
	}

	public boolean getSupportsDateAggregation()
	{
		return true;
	}

	public boolean getSupportsDataFilters()
	{
		return true;
	}

	public boolean getSupportsNumericAggregation()
	{
		return true;
	}

	/**
	 * Scans the list in order and returns the first quick filter whose field name matches exactly,
	 * using case-sensitive String.equals. It returns null when the list or the name is null, or
	 * when nothing matches.
	 */
	public QuickFilter getQuickFilter(String fieldName)
	{
		if (this.getQuickFilters() != null && fieldName != null)
		{
			for (QuickFilter qf : this.getQuickFilters())
			{
				if (qf.getFieldName().equals(fieldName))
				{
					return qf;
				}
			}
		}
		return null;
	}

	/**
	 * Registers other as an additional table with a single join condition, then copies each of its
	 * fields into this spec. For example, alias "T2", left "Id" and right "CustId" give a left
	 * name of "[Id]" and a right name of "T2.[CustId]".
	 */
	public void addAdditionalFields(TabularDataSpec other, String rightTableAlias, String leftTableFieldName, String rightTableFieldName, boolean useOriginalFieldName)
	{
		AdditionalTable table = new AdditionalTable();
		table.setAlias(rightTableAlias);
		table.setDataSpec(other);
		JoinCondition jc = new JoinCondition();
		jc.setLeftFieldName("[" + leftTableFieldName + "]");
		jc.setRightFieldName(rightTableAlias + ".[" + rightTableFieldName + "]");
		table.getJoinConditions().add(jc);
		this.getAdditionalTables().add(table);
		// Each field is added as a copy made by Field's copy constructor. With
		// useOriginalFieldName false, "Name" becomes "T2.Name". The table alias is set whether or
		// not the name gets the prefix.
		for (Field f : other.getFields())
		{
			Field nf = new Field(f);
			if (useOriginalFieldName == false)
			{
				nf.setFieldName(rightTableAlias + "." + nf.getFieldName());
			}
			nf.setTableAlias(rightTableAlias);
			this.getFields().add(nf);
		}
	}

	/**
	 * Turns the value field named originalFieldName into a calculated field with a new unique
	 * name, for example "Sales" into "Sales__" followed by a generated UID. It then makes sure
	 * every column the expression references has a Field and a summarization value. It returns the
	 * new name, or null when any expression fails to parse, with details left in error. valueField
	 * must find originalFieldName, because its result is used without a check.
	 */
	public String replaceValueFieldWithExpression(String originalFieldName, String expression, DataLayerErrorBlock error)
	{
		SummarizationValueField originalSummarizationField = this.getSummarizationSpec().valueField(originalFieldName);
		originalSummarizationField.setFieldName(originalFieldName + "__" + NativeStringUtility.generateUID());
		originalSummarizationField.setExpression(expression);
		originalSummarizationField.setIsCalculated(true);

		// A null result means the expression could not be parsed.
		ArrayList<String> referencedFields = ExpressionParser.getReferencedColumns(expression, error);
		if (referencedFields == null)
		{
			return null;
		}
		for (String referencedField : referencedFields)
		{
			// Referenced columns that have no Field are added with type NUMBER.
			Field f = DashboardModelUtils.getField(this.getFields(), referencedField);
			if (f == null)
			{
				this.getFields().add(new Field(referencedField, DashboardDataType.NUMBER));
			}
			SummarizationValueField referencedSummarizationField = this.getSummarizationSpec().valueField(referencedField);
			// Columns that lack a value entry get a new one marked hidden. Columns that already
			// have an entry are left as they are.
			if (referencedSummarizationField == null)
			{
				SummarizationValueField newSummarizationValueField = new SummarizationValueField();
				newSummarizationValueField.setFieldName(referencedField);
				newSummarizationValueField.setIsHidden(true);
				this.getSummarizationSpec().getValues().add(newSummarizationValueField);
			}
		}
		// Each calculated field is parsed only to check it. References to originalFieldName in
		// the other calculated fields are then repointed to the renamed field.
		for (SummarizationValueField svf : this.getSummarizationSpec().getCalculatedValueFields())
		{
			referencedFields = ExpressionParser.getReferencedColumns(svf.getExpression(), error);
			if (referencedFields == null)
			{
				return null;
			}
			// The renamed field itself is skipped, since it already holds the caller's expression.
			// In every other calculated field, a reference to "Sales" is switched to
			// "Sales__<uid>".
			if (svf != originalSummarizationField)
			{
				svf.setExpression(ExprEvaluator.replaceReference(svf.getExpression(), originalFieldName, originalSummarizationField.getFieldName()));
			}
		}
		return originalSummarizationField.getFieldName();
	}

	/**
	 * Adds the field with type STRING1 if no field by that name exists, then registers it as a
	 * regular row in the summarization spec. The spec must be set before this is called.
	 */
	public void addPivotRegularRow(String fieldName)
	{
		Field f = DashboardModelUtils.getField(this.getFields(), fieldName);
		if (f == null)
		{
			this.getFields().add(new Field(fieldName, DashboardDataType.STRING1));
		}
		this.getSummarizationSpec().addRegularRow(fieldName);
	}
}
