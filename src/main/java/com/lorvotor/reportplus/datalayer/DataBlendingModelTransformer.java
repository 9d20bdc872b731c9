package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.ArrayUtility;
import com.lorvotor.controls.ExecutionBlock;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.AdditionalTable;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.CloneUtils;
import com.lorvotor.reportplus.dashboardmodel.CompositeDataSource;
import com.lorvotor.reportplus.dashboardmodel.CompositeDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSetItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.JoinCondition;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExpressionParser;
import com.lorvotor.reportplus.datalayer.providers.composite.CompositeMetadataProvider;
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
import java.util.HashMap;

/**
 * Transforms data blending model to a model where each DataSetItem for the composite data source contains a single tabular query.
 */
public class DataBlendingModelTransformer
{
    private static ILogger _logger = LoggerFactory.getInstance().getLogger("DataBlendingModelTransformer");

    /**
     * Modifies the widget and the composite data sources to turn the blend data source into a type that is directly digested by the existing code.
     * The composite data sources array is also updated if each table within the blend is from a different data source.
     * Returns true if the transformation has been applied and false if not.
     * Use transformDataBlendForWidget instead of calling this.
     */
    public static boolean mutateToDigestibleWidget(Widget widgetClone, ArrayList<BaseDataSource> newCompositeDataSources, DataLayerErrorBlock errorBlock)
    {
        logModel(widgetClone, newCompositeDataSources, "before");

        final TabularDataSpec widgetDataSpec = (TabularDataSpec)widgetClone.getDataSpec();
        // The constructor parses calculated-field expressions before tryCatch runs. A parse
        // exception from there is reported through errorBlock.
        final DataBlendingModelTransformer transformer;
        try {
            transformer = new DataBlendingModelTransformer(widgetClone.getId(), widgetDataSpec, newCompositeDataSources);
        } catch (RuntimeException e) {
            errorBlock.invoke(ReportPlusError.createError(e));
            return false;
        }

        return NativeDataLayerUtility.tryCatch(new ExecutionBlock() {
            public void invoke()
            {
                transformer.setMainTable();
                transformer.addAllTables();

                // The widget now reads from the last composite built, and that composite's
                // accumulated fields become the widget's fields. Additional tables are cleared
                // because the composites carry the blend.
                widgetDataSpec.setDataSourceItem(compositeDataSourceItem(widgetClone.getDataSpec().getDataSourceItem(), transformer._currentComposite.getId()));
                widgetDataSpec.setFields(transformer._currentCompositeProjectionFields);
                widgetDataSpec.setAdditionalTables(null);

                logModel(widgetClone, newCompositeDataSources, "after");
            }
        }, new DataLayerErrorBlock() {
            public void invoke(ReportPlusError err)
            {
                // A message set by checkField is more specific than the caught exception, so it
                // takes precedence.
                if (transformer._errorMessage != null)
                    errorBlock.invoke(new ReportPlusError(transformer._errorMessage));
                else
                    errorBlock.invoke(err);
            }
        });
    }

    /**
     * When debugging is enabled, logs the model before and after the transformation;
     * otherwise, the method doesn't do anything.
     */
    private static void logModel(Widget widgetClone, ArrayList<BaseDataSource> newCompositeDataSources, String beforeOrAfter)
    {
        // Serialization happens only when debug is enabled, so the work costs nothing otherwise.
        if (_logger.getIsDebugEnabled()) {
            _logger.debug("Model {} transform: {}", beforeOrAfter, NativeDataLayerUtility.serializeToJson(widgetClone.toJson(), null));

            for (int i = 0; i < newCompositeDataSources.size(); i++) {
                _logger.debug("{}", NativeDataLayerUtility.serializeToJson(newCompositeDataSources.get(i).toJson(), null));
            }
        }
    }

    /**
     * Use transformDataBlendForWidget instead of calling this.
     */
    private DataBlendingModelTransformer(String widgetId, TabularDataSpec widgetDataSpec, ArrayList<BaseDataSource> allCompositeDataSources)
    {
        _widgetId = widgetId;
        _widgetDataSpec = widgetDataSpec;
        _allCompositeDataSources = allCompositeDataSources;
        _mainTableAlias = generateMainTableAlias(widgetDataSpec.getAdditionalTables());

        _currentCompositeProjection = CqlProjectionNode.create();
        _currentCompositeFrom = CqlJoinSourceNode.create();
        _currentCompositeProjectionFields = new ArrayList<Field>();

        _calculatedFieldTableAliases = calculatedFieldTableAliases(widgetDataSpec, _mainTableAlias);
        _knownTableAliases = new ArrayList();
    }

    private void setMainTable()
    {
        // Open a new CompositeDataSource
        _currentComposite = compositeDataSource();

        // The spec is cloned so the removals below do not touch the widget's own field list. The
        // main table keeps only its own plain fields. Summarization and additional tables belong
        // to the blended result.
        TabularDataSpec mainTableSpec = (TabularDataSpec)CloneUtils.cloneObject(_widgetDataSpec);

        removeBlendedFields(mainTableSpec.getFields());
        removeCalculatedFields(mainTableSpec.getFields());

        mainTableSpec.setSummarizationSpec(null);
        mainTableSpec.setAdditionalTables(null);

        _knownTableAliases.add(_mainTableAlias);
        addDataSetItem(_mainTableAlias, mainTableSpec, null);
    }

    private void addAllTables()
    {
        ArrayList<AdditionalTable> additionalTables = _widgetDataSpec.getAdditionalTables();

        for (int i = 0; i < additionalTables.size(); i++) {
            AdditionalTable additionalTable = additionalTables.get(i);

            _knownTableAliases.add(additionalTable.getAlias());

            TabularDataSpec dataSpec = (TabularDataSpec)additionalTable.getDataSpec();

            // Nesting is needed when a join field belongs to another table and is not yet a
            // projected field of the current composite. Closing the composite and wrapping it as
            // one data set item makes all of its accumulated fields, including resolved calculated
            // fields, available to this join.
            if (joinNeedsCompositeNesting(additionalTable.getJoinConditions(), additionalTable.getAlias()))
            {
                // Close the current composite by generating the join expression
                // and then open a new one which refers to that one.
                _knownTableAliases.remove(additionalTable.getAlias());
                finishCurrentComposite();
                _knownTableAliases.add(additionalTable.getAlias());

                nestTheComposite();
            }

            addDataSetItem(additionalTable.getAlias(), dataSpec, additionalTable.getJoinConditions());
        }

        finishCurrentComposite();
    }

    private void addDataSetItem(String alias, TabularDataSpec dataSpec, ArrayList<JoinCondition> joinConditions)
    {
        DataSetItem dataSetItem = new DataSetItem();

        dataSetItem.setAlias(alias);
        dataSetItem.setDataSpec(dataSpec);

        _currentComposite.getDataSetItems().add(dataSetItem);

        // Pick and add the fields of the data set item to the projection in the order
        // in which they appear in the data spec fields in _widgetDataSpec.
        ArrayList<Field> fields = pickFieldsForTable(alias);

        for (int i = 0; i < fields.size(); i++)
        {
            Field field = fields.get(i);
            CqlTableAttributeAliasNode column;

            boolean isCalculatedWithExpression = DashboardModelUtils.isCalculatedWithExpression(field);

            // Only the main table receives calculated fields, because pickFieldsForTable returns
            // them for no other alias. The expression goes into the table's own data spec so the
            // inner query computes it. The projected copy below is made non-calculated so it is
            // not computed again.
            if (isCalculatedWithExpression)
            {
                // The calculated field is selected by its own name from the current table alias
                column = CqlTableAttributeAliasNode.create(field.getFieldName(), alias, field.getFieldName());

                // generate each calculated field individually in the inner composite
                dataSpec.getFields().add((Field)field.clone());
            }
            else
            {
                // Unblended fields belong to the main table. The attribute is the field name
                // without its table alias prefix.
                String tableAlias = DashboardModelUtils.isBlendedField(field) ? field.getTableAlias() : _mainTableAlias;
                String attribute = DashboardModelUtils.fieldNameWithoutTableAlias(field);

                column = CqlTableAttributeAliasNode.create(field.getFieldName(), tableAlias, attribute);
            }

            addProjectionColumnInOrder(column);

            Field newField = (Field)field.clone();

            if (isCalculatedWithExpression)
            {
                newField.setIsCalculated(false);
                newField.setExpression(null);
            }

            addFieldInOrder(newField);
        }

        // NOTE: All fields of the data set item's data spec are made visible
        makeFieldsVisible(dataSpec.getFields());

        // The first data set item becomes the FROM source. Every later table is LEFT JOINed, so
        // rows of the earlier tables are kept when nothing matches.
        if (joinConditions == null)
        {
            _currentCompositeFrom.setSource(CqlTableAliasNode.create(alias));
        }
        else
        {
            CqlJoinNode join = CqlJoinNode.create(alias, CqlJoinType.LEFT_JOIN);

            _currentCompositeFrom.getJoins().add(join);

            for (int i = 0; i < joinConditions.size(); i++)
            {
                JoinCondition joinCondition = joinConditions.get(i);
                CqlEqConditionNode eqCondition = new CqlEqConditionNode();

                // This runs after the fields of this table are projected, so the left field may
                // come from any table already in the composite. The stored message is what
                // errorBlock reports instead of the generic error.
                checkField(joinCondition.getLeftFieldName()); // validate that the left field is known

                eqCondition.setAttribute1(tableAttributeNode(joinCondition.getLeftFieldName()));
                eqCondition.setAttribute2(tableAttributeNode(joinCondition.getRightFieldName()));

                join.getJoinCondition().getEqConditions().add(eqCondition);
            }
        }
    }

    private void checkField(String joinFieldName)
    {
        String fieldName = DataBlendingModelUtils.removeBrackets(joinFieldName);

        if (DashboardModelUtils.getField(_currentCompositeProjectionFields, fieldName) == null)
        {
            _errorMessage = "Unknown field in join condition: " + joinFieldName;

            throw new RuntimeException(_errorMessage);
        }
    }

    /**
     * Adds a field to the current composite data sources where the field list follows the order of the fields in the blend data source.
     */
    private void addFieldInOrder(Field newField)
    {
        ArrayList<Field> fields = _widgetDataSpec.getFields();
        // The index counts the widget fields that come before newField and are already present.
        // Example: widget fields [A, T1.B, C] with [A] present. Adding C gives index 1, so the
        // list becomes [A, C]. Adding T1.B later gives index 1 again, so the list becomes [A,
        // T1.B, C]. A name not among the widget fields is appended.
        int index = 0;

        for (int i = 0; i < fields.size(); i++)
        {
            Field currentField = fields.get(i);

            if (currentField.getFieldName().equals(newField.getFieldName()))
                break;

            if (DashboardModelUtils.getField(_currentCompositeProjectionFields, currentField.getFieldName()) != null)
            {
                index++;
            }
        }

        _currentCompositeProjectionFields.add(index, newField);
    }

    /**
     * Adds a projection column to the current composite query where the columns follows the order of the fields in the blend data source.
     */
    private void addProjectionColumnInOrder(CqlTableAttributeAliasNode newColumn)
    {
        ArrayList<Field> fields = _widgetDataSpec.getFields();
        // This uses the same ordering rule as addFieldInOrder, so the projection columns and the
        // projection fields stay aligned by position.
        int index = 0;

        for (int i = 0; i < fields.size(); i++)
        {
            Field currentField = fields.get(i);

            if (currentField.getFieldName().equals(newColumn.getAttributeAlias()))
                break;

            if (_currentCompositeProjection.containsProjectionWithAlias(currentField.getFieldName()))
            {
                index++;
            }
        }

        _currentCompositeProjection.getColumns().add(index, newColumn);
    }

    /**
     * Returns CqlTableAttributeNode for tableAlias1.attribute1 or table1.attribute1.
     */
    private CqlTableAttributeNode tableAttributeNode(String joinConditionField)
    {
        if (fieldIsInNestedComposite(joinConditionField))
        {
            // Inside the nested composite every column is projected under its full field name, so
            // "[T1].[Country]" is read as attribute "T1.Country" of the data set item at index 0.
            return CqlTableAttributeNode.create(_currentComposite.getDataSetItems().get(0).getAlias(), DataBlendingModelUtils.removeBrackets(joinConditionField));
        }
        else
        {
            String tableAlias = DataBlendingModelUtils.tableAliasFromJoinConditionField(joinConditionField, _mainTableAlias);
            String attribute = DataBlendingModelUtils.attributeFromJoinConditionField(joinConditionField);

            return CqlTableAttributeNode.create(tableAlias, attribute);
        }
    }

    /**
     * Returns TRUE if joinConditionField is NOT from the current composite but instead from the nested composite.
     */
    private boolean fieldIsInNestedComposite(String joinConditionField)
    {
        // Index 0 holds the wrapped previous composite only after nestTheComposite. Without it,
        // nothing is nested.
        if (!(_currentComposite.getDataSetItems().get(0).getDataSpec().getDataSourceItem() instanceof CompositeDataSourceItem))
            return false;

        if (DataBlendingModelUtils.hasJoinConditionFieldImplicitMainTable(joinConditionField))
            return true;

        //  Examples: [MainTable].[Quarter]
        // MainTable.Quarter
        // T1.Country or [T1].[Country]

        String tableAlias = NativeStringUtility.substring(joinConditionField, 0, NativeStringUtility.indexOf(joinConditionField, "."));

        // Starts at 1 to skip the nested item. A table joined directly into the current composite
        // keeps its own alias.
        for (int i = 1; i < _currentComposite.getDataSetItems().size(); i++)
        {
            String alias = _currentComposite.getDataSetItems().get(i).getAlias();

            if (tableAlias.equals(alias))
                return false;
        }

        return true;
    }

    /**
     * Closes the current composite data source and opens a new one which refers to the old one
     * wrapped into a CompositeDataSourceItem with a fields list based on the fields
     * which have already been added to it.
     */
    private void nestTheComposite()
    {
        CompositeDataSource nestedComposite = compositeDataSource();

        CompositeDataSourceItem nestedCompositeDataSourceItem = new CompositeDataSourceItem();

        nestedCompositeDataSourceItem.setDataSourceId(_currentComposite.getId());
        nestedCompositeDataSourceItem.setHasTabularData(true);

        TabularDataSpec nestedDataSpec = (TabularDataSpec)_widgetDataSpec.clone();

        nestedDataSpec.setSummarizationSpec(null);
        nestedDataSpec.setAdditionalTables(null);
        nestedDataSpec.setFields(new ArrayList());
        nestedDataSpec.setDataSourceItem(nestedCompositeDataSourceItem);

        DataSetItem nestedDataSetItem = new DataSetItem();

        // We use the old composite's data set item aliases concatenated as an alias for the DataSetItem
        nestedDataSetItem.setAlias(createAliasForCurrentComposite());
        nestedDataSetItem.setDataSpec(nestedDataSpec);

        nestedComposite.getDataSetItems().add(nestedDataSetItem);

        // The fields list is kept and the projection is rebuilt. The outer composite exposes the
        // same fields, each now read by its full name from the nested alias.
        _currentCompositeProjection.getColumns().clear();

        for (int i = 0; i < _currentCompositeProjectionFields.size(); i++) {
            Field field = _currentCompositeProjectionFields.get(i);

            // The nested spec keeps each field's expression, so calculated fields are computed
            // inside the wrapped composite. The outer copy in _currentCompositeProjectionFields
            // then loses its expression, so it is read as a plain column.
            nestedDataSpec.getFields().add((Field)field.clone());

            addProjectionColumnInOrder(CqlTableAttributeAliasNode.create(field.getFieldName(), nestedDataSetItem.getAlias(), field.getFieldName()));

            if (DashboardModelUtils.isCalculatedWithExpression(field))
            {
                field.setIsCalculated(false);
                field.setExpression(null);
            }
        }

        makeFieldsVisible(nestedDataSpec.getFields());

        _currentCompositeFrom = CqlJoinSourceNode.create();
        _currentCompositeFrom.setSource(CqlTableAliasNode.create(nestedDataSetItem.getAlias()));

        _currentComposite = nestedComposite;
    }

    /**
     * Builds an alias by joining the aliases of the current composite's data set items with "00".
     */
    private String createAliasForCurrentComposite()
    {
        ArrayList<DataSetItem> dataSetItems = _currentComposite.getDataSetItems();
        ArrayList aliases = new ArrayList();

        for (int i = 0; i < dataSetItems.size(); i++)
        {
            aliases.add(dataSetItems.get(i).getAlias());
        }

        // Example: items "MainTable" and "T1" give "MainTable00T1".
        return ArrayUtility.join(aliases, "00");
    }

    /**
     * Generates the join expression in the current data source.
     */
    private void finishCurrentComposite()
    {
        CqlQueryGenerator generator = new CqlQueryGenerator();
        CqlSelectStatementNode selectStatement = CqlSelectStatementNode.create();
        CqlSelectCoreNode selectCore = new CqlSelectCoreNode();

        selectStatement.getUnions().add(selectCore);

        selectCore.setProjection(_currentCompositeProjection);
        selectCore.setSource(_currentCompositeFrom);

        _currentComposite.setJoinExpression(generator.buildQuery(selectStatement));

        // add all calculated fields referring to tables which are now included in the _currentCompositeProjectionFields
        ArrayList<Field> calculatedFields = DashboardModelUtils.getCalculatedFields(_widgetDataSpec.getFields());

        for (int i = 0; i < calculatedFields.size(); i++)
        {
            Field calculatedField = calculatedFields.get(i);

            // Calculated fields not yet present are added once every table they reference is
            // known. Fields already added are skipped, so each one appears once across nested
            // composites.
            if (DashboardModelUtils.getField(_currentCompositeProjectionFields, calculatedField.getFieldName()) == null)
            {
                if (allDepsResolved(calculatedField.getFieldName()))
                {
                    addFieldInOrder(calculatedField);
                }
            }
        }
    }

    private boolean allDepsResolved(String fieldName)
    {
        // The map holds every calculated field of the widget spec. An empty alias list means the
        // field depends on no table and is always resolved.
        ArrayList aliases = (ArrayList)_calculatedFieldTableAliases.get(fieldName);

        for (int i = 0; i < aliases.size(); i++)
        {
            String alias = (String)aliases.get(i);

            if (!_knownTableAliases.contains(alias))
                return false;
        }

        return true;
    }

    /**
     * Picks the fields of _widgetDataSpec.getFields() for the given tableAlias
     */
    private ArrayList<Field> pickFieldsForTable(String tableAlias)
    {
        ArrayList<Field> fields = _widgetDataSpec.getFields();
        ArrayList<Field> pickedFields = new ArrayList<Field>();

        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);

            if (DashboardModelUtils.isCalculatedWithExpression(field)) {
                // the expression may use more than one table, in which case the higher level composite is responsible for generating the calculated field
                // also if a field refers to fields from a joined table, then it is to be handled by the table not the main table
                if (tableAlias.equals(_mainTableAlias))
                {
                    ArrayList aliases = (ArrayList)_calculatedFieldTableAliases.get(field.getFieldName());

                    // The list is empty only when the expression references no columns, because
                    // aliasFromFieldName always yields an alias. Fields that reference another
                    // table wait for a composite that contains every table they use.
                    if (aliases.size() == 0 || (aliases.size() == 1 && ((String)aliases.get(0)).equals(_mainTableAlias)))
                    {
                        pickedFields.add(field);
                    }
                }
            }
            // format of blended field names: aliasOfAnotherTable.fieldName
            else if ((tableAlias.equals(_mainTableAlias) && !DashboardModelUtils.isBlendedField(field)) || (!tableAlias.equals(_mainTableAlias) && tableAlias.equals(field.getTableAlias())))
            {
                pickedFields.add(field);
            }
        }

        return pickedFields;
    }

    /**
     * Creates a new CompositeDataSource instance which is ready to add all the data set items and the join expression.
     */
    private CompositeDataSource compositeDataSource()
    {
        CompositeDataSource result = new CompositeDataSource();

        result.setProvider(CompositeMetadataProvider.compositeProviderId);
        _allCompositeDataSources.add(result);

        // The id is numbered after the add. Example: widget "w1" with 2 sources already in the
        // list gives "w1_3".
        result.setId(_widgetId + "_" + _allCompositeDataSources.size());

        return result;
    }

    /**
     * Returns true if the join condition depends on accumulated fields,
     * and false otherwise.
     */
    private boolean joinNeedsCompositeNesting(ArrayList<JoinCondition> joinConditions, String currentTableAlias)
    {
        for (int i = 0; i < joinConditions.size(); i++)
        {
            JoinCondition joinCondition = joinConditions.get(i);

            if (joinConditionFieldNeedsCompositeNesting(joinCondition.getLeftFieldName(), currentTableAlias) || joinConditionFieldNeedsCompositeNesting(joinCondition.getRightFieldName(), currentTableAlias))
                return true;
        }

        return false;
    }

    /**
     * Returns true if the join condition field belongs to a table other than the current one
     * and is not yet among the fields of the current composite projection.
     */
    private boolean joinConditionFieldNeedsCompositeNesting(String fieldFullName, String currentTableAlias)
    {
        String tableAlias = DataBlendingModelUtils.tableAliasFromJoinConditionField(fieldFullName, _mainTableAlias);

        if (!tableAlias.equals(currentTableAlias))
        {
            String attribute = DataBlendingModelUtils.removeBrackets(fieldFullName);

            if (DashboardModelUtils.getField(_currentCompositeProjectionFields, attribute) == null)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The composite data source currently being built. Its id is the widget id concatenated with
     * the number of composite data sources created so far.
     */
    private CompositeDataSource _currentComposite;

    private String _errorMessage;

    /**
     * The id of the current widget.
     */
    private String _widgetId;

    /**
     * The data spec of the widget being transformed.
     */
    private TabularDataSpec _widgetDataSpec;

    /**
     * Data sources (including the composite ones created so far while transforming the current widget). This array is updated with any composites created for the current widget.
     */
    private ArrayList<BaseDataSource> _allCompositeDataSources;

    /**
     * The alias for the main table in a data blend.
     */
    private String _mainTableAlias;

    /**
     * The projection and the FROM expression for the current composite.
     */
    private CqlProjectionNode _currentCompositeProjection;
    private CqlJoinSourceNode _currentCompositeFrom;
    /**
     * The fields of the composite (ordered).
     */
    private ArrayList<Field> _currentCompositeProjectionFields;

    /**
     * Maps each calculated field name to the list of table aliases it references.
     */
    private HashMap _calculatedFieldTableAliases;

    private ArrayList _knownTableAliases;

    // STATIC METHODS

    /**
     * Generates a table alias for the main table in a data blend which is not already used as an alias for another table in the same blend.
     */
    private static String generateMainTableAlias(ArrayList<AdditionalTable> additionalTables)
    {
        HashMap allAliases = new HashMap();

        for (int i = 0; i < additionalTables.size(); i++)
        {
            AdditionalTable additionalTable = additionalTables.get(i);

            allAliases.put(additionalTable.getAlias(), true);
        }

        String mainTableAlias = "MainTable";
        int index = 0;

        // Each retry appends the counter to the previous candidate. If "MainTable" and
        // "MainTable1" are both taken, the result is "MainTable12".
        while (allAliases.containsKey(mainTableAlias))
        {
            index++;
            mainTableAlias += index;
        }

        return mainTableAlias;
    }

    private static CompositeDataSourceItem compositeDataSourceItem(BaseDataSourceItem databaseDataSourceItem, String compositeDataSourceId)
    {
        CompositeDataSourceItem result = new CompositeDataSourceItem();

        result.setDataSourceId(compositeDataSourceId);
        // The id and the data source id are both the composite's id. Title and description carry
        // over from the original item.
        result.setId(compositeDataSourceId);
        result.setHasAsset(false);
        result.setHasTabularData(true);
        result.setTitle(databaseDataSourceItem.getTitle());
        result.setDescription(databaseDataSourceItem.getDescription());

        return result;
    }

    /**
     * Analyse referenced columns of calculated fields to detect referenced table aliases.
     * The function ensures uniqueness in the result set based on field names.
     * 
     * @return HashMap of calculated field name keys, and referenced table alias values.
     */
    private static HashMap calculatedFieldTableAliases(TabularDataSpec dataSpec, String mainTableAlias)
    {
        ArrayList allAliases = collectAllTableAliases(dataSpec.getAdditionalTables());
        HashMap aliasesByField = new HashMap();
        ArrayList<Field> calculatedFields = DashboardModelUtils.getCalculatedFields(dataSpec.getFields());

        for ( int i = 0 ; i < calculatedFields.size() ; ++i ) {
            Field field = calculatedFields.get(i);
            ArrayList<String> columnNames = ExpressionParser.getReferencedColumns(field.getExpression(), new DataLayerErrorBlock() {
                public void invoke(ReportPlusError err) {
                    throw new RuntimeException(err.getErrorMessage() + " - " + err.getErrorDetail());
                }
            });
            ArrayList aliases = new ArrayList();

            aliasesByField.put(field.getFieldName(), aliases);

            for ( String column: columnNames ) {
                String alias = aliasFromFieldName(column, allAliases, mainTableAlias);

                // Each alias is stored once per field even when several columns come from the same
                // table.
                if (!aliases.contains(alias))
                    aliases.add(alias);
            }
        }

        return aliasesByField;
    }

    private static String aliasFromFieldName(String fieldName, ArrayList allTableAliases, String mainTableAlias)
    {
        String alias = null;

        for ( int i = 0; i < allTableAliases.size(); ++i ) {
            String currAlias = (String)allTableAliases.get(i);

            // The check uses the alias plus ".", so with aliases T1 and T10, "T10.Sales" matches
            // only T10. Unqualified columns go to the main table.
            if ( fieldName.startsWith( currAlias + "." ) ) {
                alias = currAlias;
                break;
            }
        }

        return alias != null ? alias : mainTableAlias;
    }

    private static ArrayList collectAllTableAliases(ArrayList<AdditionalTable> additionalTables)
    {
        ArrayList aliases = new ArrayList();

        for ( int i = 0 ; i < additionalTables.size() ; ++i ) {
            aliases.add(additionalTables.get(i).getAlias());
        }

        return aliases;
    }

    private static void makeFieldsVisible(ArrayList<Field> fields)
    {
        for (int i = 0; i < fields.size(); i++)
        {
            fields.get(i).setIsHidden(false);
        }
    }

    /**
     * Removes the blend fields from a data spec's field list.
     */
    private static void removeBlendedFields(ArrayList<Field> fields)
    {
        // Iterating backwards keeps the indices that are not yet visited valid after each remove.
        for (int i = fields.size() - 1; i >= 0; i--)
        {
            if (DashboardModelUtils.isBlendedField(fields.get(i)))
            {
                fields.remove(i);
            }
        }
    }

    /**
     * Removes the calculated fields with an expression from the given field list.
     */
    private static void removeCalculatedFields(ArrayList<Field> fields)
    {
        for (int i = fields.size() - 1; i >= 0; i--)
        {
            if (DashboardModelUtils.isCalculatedWithExpression(fields.get(i)))
            {
                fields.remove(i);
            }
        }
    }
}
