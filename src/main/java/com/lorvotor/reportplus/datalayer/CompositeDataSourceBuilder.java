/*
 * Builds a one-widget DashboardModel over a composite data source that joins several data source
 * items. Each join adds a data set under an alias and appends its fields to a shared projection;
 * after the first join, it also adds a LEFT_JOIN node with an equality condition. addMoreFields
 * extends the data set of an existing alias. build renders the projection and join source into a
 * query string, stores it as the source's join expression, and returns the model. At least one
 * join must come before build, and the first join sets the base table.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.mobile.controls.Caster;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.CompositeDataSource;
import com.lorvotor.reportplus.dashboardmodel.CompositeDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardModel;
import com.lorvotor.reportplus.dashboardmodel.DataSetItem;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.CqlEqConditionNode;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.CqlJoinNode;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.CqlJoinSourceNode;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.CqlJoinType;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.CqlProjectionNode;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.CqlQueryGenerator;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.CqlSelectCoreNode;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.CqlSelectStatementNode;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.CqlTableAliasNode;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.CqlTableAttributeAliasNode;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.CqlTableAttributeNode;

import java.util.ArrayList;

public class CompositeDataSourceBuilder {
	
	/**
	 * The projection and the join source grow with each call and are turned into a query only in
	 * build.
	 */
	private CqlProjectionNode _currentCompositeProjection;
	private CqlJoinSourceNode _currentCompositeFrom;
	/**
	 * ds is the composite source, whose data set items grow with each join; mainDataSpec collects
	 * every projected field for the widget.
	 */
	private CompositeDataSource ds;
	private TabularDataSpec mainDataSpec;

	public CompositeDataSourceBuilder()	{
		_currentCompositeProjection = CqlProjectionNode.create();
		_currentCompositeFrom = CqlJoinSourceNode.create();
		ds = new CompositeDataSource();
		ds.setId(NativeStringUtility.generateUID());
		ds.setProvider(ProviderKeys.compositeProviderKey);
		CompositeDataSourceItem dsi = new CompositeDataSourceItem();
		// The main spec's item points at the new source by id, so the widget that build creates
		// reads from this composite source.
		dsi.setDataSourceId(ds.getId());
		mainDataSpec = new TabularDataSpec();
		mainDataSpec.setDataSourceItem(dsi);
	}

	/**
	 * For the first join, leftTable, leftField and rightField are unused and the alias simply
	 * becomes the FROM source. For later joins they form leftTable.leftField = alias.rightField.
	 * For example, join(a,"A",f,null,null,null) followed by join(b,"B",g,"A","id","aid") yields a
	 * LEFT_JOIN node for B with the condition A.id = B.aid.
	 */
	public CompositeDataSourceBuilder join(DataSourceItem dsi, String alias, ArrayList<Field> fields, String leftTable, String leftField, String rightField)
	{
	    DataSetItem dataSetItem = new DataSetItem();
	    dataSetItem.setAlias(alias);
	    
	    // This local ds shadows the field, so below the composite source is reached as this.ds.
	    TabularDataSpec ds = new TabularDataSpec();
	    ds.setDataSourceItem(dsi);
	    // The data set's own spec gets unfiltered, visible versions of the fields. The projection
	    // and the main spec below still receive the original fields, with their filters and hidden
	    // flags.
	    ds.setFields(removeFilters(fields));
	    dataSetItem.setDataSpec(ds);
	    
	    this.ds.getDataSetItems().add(dataSetItem);

	    addFieldsToProjection(alias, fields);

	    // The size check runs after the add, so a size of 1 means this is the first data set.
	    if (this.ds.getDataSetItems().size() == 1)
	    {
	        // We have the first table in the projection, we need to set it up as such:
	        _currentCompositeFrom.setSource(CqlTableAliasNode.create(alias));
	    }
	    else
	    {
	        CqlJoinNode join = CqlJoinNode.create(alias, CqlJoinType.LEFT_JOIN);
	        _currentCompositeFrom.getJoins().add(join);

	        CqlEqConditionNode equals = new CqlEqConditionNode();
	        equals.setAttribute1(CqlTableAttributeNode.create(leftTable, leftField));
	        equals.setAttribute2(CqlTableAttributeNode.create(alias, rightField));
	        
	        join.getJoinCondition().getEqConditions().add(equals);
	    }

	    return this;
	}

	/**
	 * Fields that are neither hidden nor filtered are reused as they are. The others are replaced
	 * by new Field copies with the filter cleared and hidden set to false, so the caller's Field
	 * objects are left unchanged.
	 */
	private ArrayList<Field> removeFilters(ArrayList<Field> fields) {
		ArrayList<Field> targetFields = new ArrayList<Field>();
		for(Field field : fields){
			if(!field.getIsHidden() && field.getFilter() == null) {
				targetFields.add(field);
			}
			else {
			    field = new Field(field);
			    field.setIsHidden(false);
			    field.setFilter(null);
			    targetFields.add(field);
			}
		}
		return targetFields;
	}

	/**
	 * Each field is projected as alias.fieldName and aliased to the bare field name, so two
	 * aliases that share a field name produce the same column name.
	 */
	private void addFieldsToProjection(String alias, ArrayList<Field> fields)
	{
	    for (Field field : fields)
	    {
	        // Vital: Column names are based on the field names!
	        _currentCompositeProjection.getColumns().add(CqlTableAttributeAliasNode.create(field.getFieldName(), alias, field.getFieldName()));
	    }

	    // The main spec receives the same Field objects the caller passed in.
	    mainDataSpec.getFields().addAll(fields);
	}

	/**
	 * The alias must name a data set added by an earlier join. Here the fields are added to that
	 * set's spec unchanged, without the filter and hidden stripping that join applies.
	 */
	public CompositeDataSourceBuilder addMoreFields(String alias, ArrayList<Field> fields)
	{
	    DataSetItem dataSetItem = ds.dataSetItemForAlias(alias);
	    Caster.<TabularDataSpec>dynamicCast( dataSetItem.getDataSpec(), TabularDataSpec.class).getFields().addAll(fields);

	    addFieldsToProjection(alias, fields);

	    return this;
	}

	/**
	 * Wraps the accumulated projection and join source in a single select core and renders it with
	 * CqlQueryGenerator. The builder keeps its nodes, so calling build again re-renders them and
	 * places the same ds object in a new model with a new widget id.
	 */
	public DashboardModel build()
	{
	    CqlQueryGenerator gen = new CqlQueryGenerator();
	    CqlSelectStatementNode statement = CqlSelectStatementNode.create();

	    CqlSelectCoreNode core = new CqlSelectCoreNode();
	    statement.getUnions().add(core);
	    core.setProjection(_currentCompositeProjection);
	    core.setSource(_currentCompositeFrom);

	    String joinExpression = gen.buildQuery(statement);
	    this.ds.setJoinExpression( joinExpression);

	    Widget widget = new Widget();
	    widget.setId(NativeDataLayerUtility.newUuid());
	    widget.setDataSpec(mainDataSpec);

	    DashboardModel model = new DashboardModel();
	    model.getWidgets().add(widget);
	    model.getDataSources().add(ds);

	    return model;
	}
}
