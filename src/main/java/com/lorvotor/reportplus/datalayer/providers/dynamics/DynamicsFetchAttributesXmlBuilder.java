/*
 * Builds the body of a fetch query as an XML string for one entity. The string holds attribute
 * elements for the selected and filter fields, a filter element of conditions, order elements, and
 * nested outer link-entity elements for linked entities. getXmlForFetchRequest is the public entry
 * point: it appends the attribute XML, then the condition XML, then recurses through a fresh
 * builder for each linked entity. Conditions are chosen by the filter type, then by the filter
 * class paired with the field's data type, and every per-rule builder emits through
 * getConditionWithAttribute. Names and values pass through escapeXml, and dates and times go
 * through one shared NativeSqlBaseDateTimeFormatter.
 */
package com.lorvotor.reportplus.datalayer.providers.dynamics;

import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardSortingType;
import com.lorvotor.reportplus.dashboardmodel.DashboardTimeRuleType;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFieldSettings;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.NumberFilter;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.dashboardmodel.TimeFilter;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.FilterUtility;
import com.lorvotor.reportplus.datalayer.engine.NativeDateFilterUtility;
import com.lorvotor.reportplus.datalayer.engine.NativeSqlBaseDateTimeFormatter;

import java.util.ArrayList;
import java.util.Calendar;

public class DynamicsFetchAttributesXmlBuilder
{

    /**
     * Passed to FilterUtility when date rule bounds are computed, and handed on to each nested
     * link-entity builder.
     */
    IDataLayerContext _context;
    /**
     * Fields whose filters become conditions and sort orders, and whose names are also emitted as
     * attributes; both constructors leave it non-null, so the loops over it need no null check.
     */
    ArrayList<Field> _filters;
    /**
     * Can be null when the four-argument constructor receives null; getAttributesXmlString checks
     * for that before reading it.
     */
    ArrayList<Field> _selectedFields;
    /**
     * Entity whose linked entities are walked by getXmlForFetchRequest; the two-argument
     * constructor reads it at once, so it must be non-null there.
     */
    DynamicsEntityMetadata _entityMetadata;

    /**
     * One formatter per builder, used by both serializeDateTimeValue overloads.
     */
    NativeSqlBaseDateTimeFormatter _dateTimeFormatter;

    /**
     * Null filters are replaced by an empty list, while selectedFields is stored exactly as
     * passed, null included.
     */
    public DynamicsFetchAttributesXmlBuilder( IDataLayerContext context, ArrayList<Field> filters, ArrayList<Field> selectedFields, DynamicsEntityMetadata entityMetadata )
    {
        _context = context;
        _filters = filters == null ? new ArrayList<Field>() : filters;
        _selectedFields = selectedFields;
        _entityMetadata = entityMetadata;
        _dateTimeFormatter = new NativeSqlBaseDateTimeFormatter();
    }

    /**
     * Used for linked entities: it has no filters, so the nested XML has no conditions or orders,
     * and its selected fields are derived from the entity's own attributes.
     */
    public DynamicsFetchAttributesXmlBuilder( IDataLayerContext context, DynamicsEntityMetadata entityMetadata )
    {
        _context = context;
        _filters = new ArrayList<Field>();
        _selectedFields = new ArrayList<Field>();
        _entityMetadata = entityMetadata;
        // Need to add attributes to _selectedFields when building the xml for the join fetch.
        this.addAttributesToSelectedFields();
        _dateTimeFormatter = new NativeSqlBaseDateTimeFormatter();
    }

    /**
     * Appends one Field per attribute of _entityMetadata, named by that attribute's logical name;
     * a null attribute list adds nothing, and any element that is not a DynamicsAttributeMetadata
     * fails the cast.
     */
    private void addAttributesToSelectedFields()
    {
        if ( _selectedFields == null )
            _selectedFields = new ArrayList<Field>();
        // numberToSkip is simply the attribute count, or 0 when the attribute list is null.
        int numberToSkip = _entityMetadata.getAttributes() == null ? 0 : _entityMetadata.getAttributes().size();
        for ( int i = 0; i < numberToSkip; i++ )
        {
            Field field = new Field();
            DynamicsAttributeMetadata attributeMetadata = (DynamicsAttributeMetadata) _entityMetadata.getAttributes().get( i );
            field.setFieldName( attributeMetadata.getLogicalName() );
            _selectedFields.add( field );
        }
    }

    /**
     * Concatenates the attributes XML and the conditions XML, then adds one link-entity element
     * per linked alias. Each link-entity's content comes from a new builder's
     * getXmlForFetchRequest, so links nest to any depth, and isAggregate is passed down unchanged.
     */
    public String getXmlForFetchRequest( boolean isAggregate )
    {
        String xml = getAttributesXmlString( isAggregate ) + getConditionsXmlString( isAggregate );
        if ( _entityMetadata != null )
        {
            // The order of the link-entity elements follows the order of this key list.
            ArrayList linkedKeys = NativeDataLayerUtility.getKeysList( _entityMetadata.getLinkedEntitiesByAlias() );
            int linkedKeysSize = linkedKeys.size();

            for ( int i = 0;
            (i < linkedKeysSize);
            i++ )
            {
                String alias = (String) linkedKeys.get( i );
                DynamicsEntityMetadata prevMeta = (DynamicsEntityMetadata) _entityMetadata.getLinkedEntitiesByAlias().get( alias );

                // A linked entity with a null or empty attribute list adds nothing at all, not
                // even an empty link-entity element.
                if ( prevMeta.getAttributes() == null || prevMeta.getAttributes().size() == 0 )
                    continue;

                // Outer link type, with name set to the linked entity's logical name and to set to
                // its path component.
                xml += "<link-entity name='" + prevMeta.getLogicalName() + "' to='" + prevMeta.getPathComponent() + "' link-type='outer'>";

                // The two-argument constructor turns prevMeta's attributes into selected fields,
                // so the nested call emits those attributes when the request is not aggregate.
                DynamicsFetchAttributesXmlBuilder aBuilder = new DynamicsFetchAttributesXmlBuilder( _context, prevMeta );
                xml += aBuilder.getXmlForFetchRequest( isAggregate );

                xml += "</link-entity>";
            }

        }
        return xml;
    }

    /**
     * Returns "" for aggregate requests or when there are no selected fields. Otherwise it emits
     * one attribute element per selected field, then one per filter field, skipping hidden,
     * calculated and dotted names. A name that appears in both lists is emitted twice.
     */
    private String getAttributesXmlString( boolean isAggregate )
    {
        // Because of this early return, filter fields add no attributes when _selectedFields is
        // empty.
        if ( isAggregate || _selectedFields == null || _selectedFields.size() == 0 )
            return "";

        String attributesXml = "";

        for ( int i = 0; i < _selectedFields.size(); i++ )
        {
            Field field = _selectedFields.get( i );
            String fieldName = field.getFieldName();
            if ( field.getIsHidden() || field.getIsCalculated() )
                continue;

            if ( NativeStringUtility.contains( fieldName, "." ) )
                continue;

            // The @name and @value markers are removed outright: "ownerid@name" and
            // "ownerid@value" both become "ownerid".
            attributesXml += "<attribute name=\"" + escapeXml( fieldName.replace( "@name", "" ).replace( "@value", "" ) ) + "\"></attribute>";
        }

        for ( int i = 0;
        (i < _filters.size());
        i++ )
        {
            Field field = _filters.get( i );

            if ( field.getIsHidden() || field.getIsCalculated() )
                continue;

            String fieldName = field.getFieldName();
            if ( NativeStringUtility.contains( fieldName, "." ) )
                continue;

            
            // Filter fields use the same marker removal, so the filtered column is also fetched.
            attributesXml += "<attribute name=\"" + escapeXml( fieldName.replace( "@name", "" ).replace( "@value", "" ) ) + "\"></attribute>";
        }

        return attributesXml;
    }

    /**
     * Returns "" when there are no filter fields. Otherwise it returns a filter element of type
     * and, possibly empty, followed by the order elements. Fields whose names contain a dot get
     * neither a condition nor an order.
     */
    private String getConditionsXmlString( boolean isAggregate )
    {
        if ( _filters == null || _filters.size() == 0 )
            return "";

        String conditionsXml = "";
        String sortXml = "";
        for ( int i = 0; i < _filters.size(); i++ )
        {
            Field field = _filters.get( i );
            String fieldName = field.getFieldName();
            if ( NativeStringUtility.contains( fieldName, "." ) )
            {
                continue;
            }

            // Unlike the attribute names, @name here becomes "name" instead of being dropped:
            // "ownerid@name" gives "owneridname", while "statuscode@value" gives "statuscode".
            String fieldNameReplaced = fieldName.replace( "@name", "name" ).replace( "@value", "" );
            // Sorting applies only to non-aggregate requests; DESC gives descending="true" and any
            // other non-NONE sorting gives "false".
            if ( !isAggregate && field.getSorting() != DashboardSortingType.NONE )
            {
                // Orders are gathered apart from the conditions and appended after the filter
                // element closes.
                sortXml += "<order attribute=\"" + escapeXml( fieldNameReplaced ) + "\" descending=\"" + (field.getSorting() == DashboardSortingType.DESC ? "true" : "false") + "\"/>";
            }

            // ALL_VALUES adds no condition, but the sort order collected above still applies.
            if ( field.getFilter().getFilterType() == DashboardFilterEnumType.ALL_VALUES )
            {
            }
            else
            {
                if ( field.getFilter().getFilterType() == DashboardFilterEnumType.FILTER_EMPTY_VALUES )
                {
                    // Paired with the ne condition below, both rows with no value and rows holding
                    // an empty string are excluded; the empty value is written as value="".
                    conditionsXml += "<condition attribute=\"" + escapeXml( fieldNameReplaced ) + "\" operator=\"not-null\"/>";
                    // Also exclude empty strings
                    conditionsXml += getConditionWithAttribute( fieldNameReplaced, "ne", "" );
                }
                else if ( field.getFilter().getFilterType() == DashboardFilterEnumType.SELECTED_VALUES )
                {
                    // A single value becomes an eq condition only for string or number filters.
                    // For other filter classes a single value matches neither branch, and zero
                    // selected values add nothing.
                    if ( field.getFilter().getSelectedValues().size() == 1 && ((field.getFilter() instanceof StringFilter || (field.getFilter() instanceof NumberFilter))) )
                    {
                        conditionsXml += processSingleSelectedValue( field, field.getFilter(), fieldNameReplaced, field.getFieldType() );
                    }
                    else if ( field.getFilter().getSelectedValues().size() > 1 )
                    {
                        conditionsXml += processSelectedValues( field, field.getFilter(), fieldNameReplaced, field.getFieldType() );
                    }
                }
                else if ( field.getFilter().getFilterType() == DashboardFilterEnumType.FILTER_BY_RULE )
                {
                    // Rule filters are dispatched by processFilterRule, which returns "" for
                    // unmatched class and type pairs.
                    conditionsXml += processFilterRule( field, field.getFilter(), fieldNameReplaced, field.getFieldType() );
                }
            }
        }
        // All conditions are ANDed; the order elements follow the closing filter tag.
        String conditions = "<filter type=\"and\">" + conditionsXml + "</filter>";
        conditions += sortXml;
        return conditions;
    }

    /**
     * Emits an in condition with one value element per selected value. The text inside each value
     * depends on the filter class paired with the data type, and a pairing that matches no branch
     * leaves an empty value element.
     */
    private String processSelectedValues( Field field,
                                          Filter filter,
                                          String fieldNameReplaced,
                                          DashboardDataType dataType )
    {

        String conditionXml;
        conditionXml = "<condition attribute=\"" + escapeXml( fieldNameReplaced ) + "\" operator=\"in\">";

        for ( int i = 0;
        (i < filter.getSelectedValues().size());
        i++ )
        {
            FilterValue selectedValue = filter.getSelectedValues().get( i );

            conditionXml += "<value>";
            if ( ((filter instanceof NumberFilter) && (dataType == DashboardDataType.NUMBER)) )
            {
                if ( selectedValue.getValue() instanceof String )
                {
                    conditionXml += NativeDataLayerUtility.intToString( NativeDataLayerUtility.toInt( selectedValue.getValue(), 0 ) );
                }
                else
                {
                    conditionXml += NativeDataLayerUtility.formatDecimal( NativeDataLayerUtility.toDouble( selectedValue.getValue() ), 0, 2 );
                }
            }
            else if ( ((filter instanceof StringFilter) && (dataType == DashboardDataType.STRING1)) )
            {
                // Element text is escaped by hand here because it is not routed through escapeXml.
                // Quotes are left alone, as they need no escaping in element content.
                conditionXml += ((String) (selectedValue.getValue())).replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" );
            }
            else if ( (filter instanceof DateTimeFilter) &&
                      ((dataType == DashboardDataType.DATE) || (dataType == DashboardDataType.DATE_TIME) ) )
            {
                // The time zone flag is taken from DateTimeFieldSettings when the field has them,
                // and defaults to false otherwise.
                boolean adjustForTimeZone = false;
                if ( field != null && field.getSettings() instanceof DateTimeFieldSettings )
                {
                    DateTimeFieldSettings settings = (DateTimeFieldSettings) field.getSettings();
                    adjustForTimeZone = settings.getDisplayInLocalTimeZone();
                }

                conditionXml += serializeDateTimeValue( NativeNullableUtility.unwrapDateTime( (Calendar) selectedValue.getValue() ), adjustForTimeZone );
            }
            else if ( (filter instanceof TimeFilter) &&
                      (dataType == DashboardDataType.TIME) )
            {
                // Time values use the one-argument overload, with no time zone flag.
                conditionXml += serializeDateTimeValue( NativeNullableUtility.unwrapDateTime( (Calendar) selectedValue.getValue() ) );
            }

            conditionXml += "</value>";

        }
        conditionXml += "</condition>";
        return conditionXml;
    }

    /**
     * Returns one eq condition built by getConditionWithAttribute, which escapes the value, or ""
     * when the filter class and data type pair matches no branch.
     */
    private String processSingleSelectedValue( Field field,
                                               Filter filter,
                                               String fieldNameReplaced,
                                               DashboardDataType dataType )
    {
        if ( ((filter instanceof NumberFilter) && (dataType == DashboardDataType.NUMBER)) )
        {
            return getConditionWithAttribute( fieldNameReplaced, "eq", NativeDataLayerUtility.formatDecimal( NativeDataLayerUtility.toDouble( (((NumberFilter) filter).getSelectedValues().get( 0 )).getValue() ), 0, 2 ) );
        }
        else if ( ((filter instanceof StringFilter) && (dataType == DashboardDataType.STRING1)) )
        {
            return getConditionWithAttribute( fieldNameReplaced, "eq", (String) (((StringFilter) filter).getSelectedValues().get( 0 )).getValue() );
        }
        else if ( (filter instanceof DateTimeFilter) &&
                  ((dataType == DashboardDataType.DATE) || (dataType == DashboardDataType.DATE_TIME) ) )
        {
            boolean adjustForTimeZone = false;
            if ( field != null && field.getSettings() instanceof DateTimeFieldSettings )
            {
                DateTimeFieldSettings settings = (DateTimeFieldSettings) field.getSettings();
                adjustForTimeZone = settings.getDisplayInLocalTimeZone();
            }


            return getConditionWithAttribute( fieldNameReplaced, "eq",
                    serializeDateTimeValue( NativeNullableUtility.unwrapDateTime( (Calendar) (((NumberFilter) filter).getSelectedValues().get( 0 )).getValue() ), adjustForTimeZone ) );
        }
        else if ( (filter instanceof TimeFilter) &&
                  (dataType == DashboardDataType.TIME) )
        {
            return getConditionWithAttribute( fieldNameReplaced, "eq",
                    serializeDateTimeValue( NativeNullableUtility.unwrapDateTime( (Calendar) (((NumberFilter) filter).getSelectedValues().get( 0 )).getValue() ) ) );
        }
        return "";
    }

    /**
     * A filter class must match the field's data type to produce anything; for example, a
     * NumberFilter on a STRING1 field returns "".
     */
    private String processFilterRule( Field field,
                                      Filter filter,
                                      String fieldNameReplaced,
                                      DashboardDataType dataType )
    {
        if ( ((filter instanceof NumberFilter) && (dataType == DashboardDataType.NUMBER)) )
        {
            return processNumericFilter( (NumberFilter) filter, fieldNameReplaced );
        }
        else if ( ((filter instanceof StringFilter) && (dataType == DashboardDataType.STRING1)) )
        {
            return processStringFilter( (StringFilter) filter, fieldNameReplaced );
        }
        else if ( (filter instanceof DateTimeFilter) &&
                  ((dataType == DashboardDataType.DATE) || (dataType == DashboardDataType.DATE_TIME) ) )
        {
            return processDateFilter( field, (DateTimeFilter) filter, fieldNameReplaced );
        }
        else if ( (filter instanceof TimeFilter) &&
                  (dataType == DashboardDataType.TIME) )
        {
            return processTimeFilter( (TimeFilter) filter, fieldNameReplaced );
        }

        return "";
    }

    /**
     * Returns "" when isNullDouble reports the value as null. Otherwise it emits one comparison:
     * ABOVE_VALUE maps to gt, ABOVE_EQUALS_VALUE to ge, BELOW_VALUE to lt and BELOW_EQUALS_VALUE
     * to le. Any other rule type returns "".
     */
    private String processNumericFilter( NumberFilter filter, String fieldNameReplaced )
    {
        if ( NativeDataLayerUtility.isNullDouble( filter.getValue() ) )
            return "";
        double filterValue = NativeDataLayerUtility.toDouble( filter.getValue() );

        String conditionXml = "";
        switch ( filter.getRuleType() )
        {
            case ABOVE_VALUE:
                {
                    conditionXml += getConditionWithAttribute( fieldNameReplaced, "gt", NativeDataLayerUtility.formatDecimal( filterValue, 0, 2 ) );
                    break;
                }

            case ABOVE_EQUALS_VALUE:
                {
                    conditionXml += getConditionWithAttribute( fieldNameReplaced, "ge", NativeDataLayerUtility.formatDecimal( filterValue, 0, 2 ) );
                    break;
                }

            case BELOW_VALUE:
                {
                    conditionXml += getConditionWithAttribute( fieldNameReplaced, "lt", NativeDataLayerUtility.formatDecimal( filterValue, 0, 2 ) );
                    break;
                }

            case BELOW_EQUALS_VALUE:
                {
                    conditionXml += getConditionWithAttribute( fieldNameReplaced, "le", NativeDataLayerUtility.formatDecimal( filterValue, 0, 2 ) );
                    break;
                }
        }

        return conditionXml;
    }

    /**
     * A null value returns "". Pattern rules wrap the value in % wildcards: with the value "ab",
     * STARTS_WITH gives like "ab%", ENDS_WITH gives "%ab", and CONTAINS gives "%ab%". Rule types
     * with no case return "".
     */
    private String processStringFilter( StringFilter filter, String fieldNameReplaced )
    {
        if ( filter.getValue() == null )
            return "";

        String conditionXml = "";
        switch ( filter.getRuleType() )
        {
            case EQUALS:
                {
                    conditionXml += getConditionWithAttribute( fieldNameReplaced, "eq", filter.getValue() );
                    break;
                }

            case STARTS_WITH:
                {
                    conditionXml += getConditionWithAttribute( fieldNameReplaced, "like", filter.getValue() + "%" );
                    break;
                }

            case ENDS_WITH:
                {
                    conditionXml += getConditionWithAttribute( fieldNameReplaced, "like", "%" + filter.getValue() );
                    break;
                }

            case CONTAINS:
                {
                    conditionXml += getConditionWithAttribute( fieldNameReplaced, "like", "%" + filter.getValue() + "%" );
                    break;
                }

            case NOT_CONTAINS:
                {
                    conditionXml += getConditionWithAttribute( fieldNameReplaced, "not-like", "%" + filter.getValue() + "%" );
                    break;
                }

            case NOT_EQUALS:
                {
                    conditionXml += getConditionWithAttribute( fieldNameReplaced, "neq", filter.getValue() );
                    break;
                }
        }

        return conditionXml;
    }

    /**
     * Adds nothing for NONE, ALL_TIME, or a CUSTOM_RANGE with no custom range set. Otherwise
     * FilterUtility computes both bounds: with both present it emits on-or-after and on-or-before,
     * with one present it emits one condition, and with neither it returns "".
     */
    private String processDateFilter( Field field, DateTimeFilter filter, String fieldNameReplaced )
    {
        boolean isCustomRange = filter.getRuleType() == DashboardDateRuleType.CUSTOM_RANGE;
        if ( (filter.getRuleType() != DashboardDateRuleType.NONE) && (filter.getRuleType() != DashboardDateRuleType.ALL_TIME) && ((isCustomRange == false) || (filter.getCustomDateRange() != null)) )
        {
            String conditionXml = "";
            Calendar dtFrom = FilterUtility.computeDateTimeFilterFromDate( field, filter, _context );
            Calendar dtTo = FilterUtility.computeDateTimeFilterToDate( field, filter, _context );

            boolean adjustForTimeZone = FilterUtility.computeDisplayInLocalTimeZone( field );

            if ( !NativeNullableUtility.isNullDateTime( dtFrom ) && !NativeNullableUtility.isNullDateTime( dtTo ) )
            {
                // The upper bound is shifted by -1 in addToDate's third position only when both
                // bounds exist. A lone upper bound, as in the branch below, is used unshifted.
                dtTo = NativeDateUtility.addToDate( dtTo, 0, 0, -1, 0, 0 );
                conditionXml += getConditionWithAttribute( fieldNameReplaced, "on-or-after", serializeDateTimeValue( NativeNullableUtility.unwrapDateTime( dtFrom ), adjustForTimeZone ) );
                conditionXml += getConditionWithAttribute( fieldNameReplaced, "on-or-before", serializeDateTimeValue( NativeNullableUtility.unwrapDateTime( dtTo ), adjustForTimeZone ) );
            }
            else if ( !NativeNullableUtility.isNullDateTime( dtFrom ) )
            {
                conditionXml += getConditionWithAttribute( fieldNameReplaced, "on-or-after", serializeDateTimeValue( NativeNullableUtility.unwrapDateTime( dtFrom ), adjustForTimeZone ) );
            }
            else if ( !NativeNullableUtility.isNullDateTime( dtTo ) )
            {
                conditionXml += getConditionWithAttribute( fieldNameReplaced, "on-or-before", serializeDateTimeValue( NativeNullableUtility.unwrapDateTime( dtTo ), adjustForTimeZone ) );
            }

            return conditionXml;
        }

        return "";
    }

    /**
     * Only a CUSTOM_RANGE with a non-null custom range yields conditions; every other rule returns
     * "". Each bound present adds one inclusive condition.
     */
    private String processTimeFilter( TimeFilter filter, String fieldNameReplaced )
    {
        if ( (filter.getRuleType() == DashboardTimeRuleType.CUSTOM_RANGE) && (filter.getCustomTimeRange() != null) )
        {
            String conditionXml = "";
            Calendar dtFrom = filter.getCustomTimeRange().getFrom();
            Calendar dtTo = filter.getCustomTimeRange().getTo();

            // The end is adjusted before the null checks, so the adjusted value decides whether an
            // upper bound is emitted.
            dtTo = NativeDateFilterUtility.adjustTimeRangeEnd( dtTo );

            String from = "";
            if ( !NativeNullableUtility.isNullDateTime( dtFrom ) )
            {
                from = serializeDateTimeValue( NativeNullableUtility.unwrapDateTime( dtFrom ) );
            }

            String to = "";
            if ( !NativeNullableUtility.isNullDateTime( dtTo ) )
            {
                to = serializeDateTimeValue( NativeNullableUtility.unwrapDateTime( dtTo ) );
            }

            if ( !NativeNullableUtility.isNullDateTime( dtFrom ) && !NativeNullableUtility.isNullDateTime( dtTo ) )
            {
                conditionXml += getConditionWithAttribute( fieldNameReplaced, "on-or-after", serializeDateTimeValue( NativeNullableUtility.unwrapDateTime( dtFrom ) ) );
                conditionXml += getConditionWithAttribute( fieldNameReplaced, "on-or-before", serializeDateTimeValue( NativeNullableUtility.unwrapDateTime( dtTo ) ) );
            }
            else if ( !NativeNullableUtility.isNullDateTime( dtFrom ) )
            {
                conditionXml += getConditionWithAttribute( fieldNameReplaced, "on-or-after", serializeDateTimeValue( NativeNullableUtility.unwrapDateTime( dtFrom ) ) );
            }
            else if ( !NativeNullableUtility.isNullDateTime( dtTo ) )
            {
                conditionXml += getConditionWithAttribute( fieldNameReplaced, "on-or-before", serializeDateTimeValue( NativeNullableUtility.unwrapDateTime( dtTo ) ) );
            }

            return conditionXml;
        }

        return "";
    }

    /**
     * Names containing a dot return "" here as well as in the caller. The attribute and value are
     * escaped, but the operator is inserted as given. A null value comes back null from escapeXml
     * and is written as the text null by string concatenation.
     */
    private String getConditionWithAttribute( String attribute, String condition, String value )
    {
        if ( NativeStringUtility.contains( attribute, "." ) )
        {
            return "";
        }

        return "<condition attribute=\"" + escapeXml( attribute ) + "\" operator=\"" + condition + "\" value=\"" + escapeXml( value ) + "\"/>";
    }

    /**
     * "&" is replaced first so the entities added afterwards are not escaped again. For example,
     * a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. Null in gives null out.
     */
    private static String escapeXml( String text )
    {
        if ( text == null )
            return null;
        return text.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" ).replace( "\"", "&quot;" ).replace( "'", "&apos;" );
    }

    private String serializeDateTimeValue( Calendar dateTime )
    {
        return _dateTimeFormatter.formatDate( dateTime );
    }

    private String serializeDateTimeValue( Calendar dateTime, boolean adjustForTimeZone )
    {
        // The time zone flag is currently ignored.
        return _dateTimeFormatter.formatDate( dateTime );
    }

}
