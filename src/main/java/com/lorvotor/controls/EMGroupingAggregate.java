/*
 * Accumulates one numeric aggregate per group value over a series of documents and emits the
 * results as JSON rows. The constructor walks a nested reference object: its first key becomes the
 * output key, the first key beneath that becomes the aggregate type, and the first property other
 * than the document-type key below that supplies numeric filter operators. addItem folds each
 * document into _valueByGroupBy, keyed by the group-by field's value or, when no group-by key is
 * set, by the string value of the aggregated property. addToJSONList turns each stored entry into
 * a row, so setGroupByKey should be called before items are added.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMGroupingAggregate
{
    ArrayList _filterOps;
    
    String _agType;
    
    String _contextId;
    
    String _groupByKey;
    
    String _key;
    
    String _prop;
    
    /**
     * Map from group value to running aggregate; documents with no group value are collected under
     * the empty string.
     */
    CPJSONObject _valueByGroupBy = new CPJSONObject();

    public EMGroupingAggregate(String contextId, CPJSONObject aggRef)
    {
        _contextId = contextId;
        ArrayList aggForGroupKeys = aggRef.getKeys();
        
        // Only the first key is read; an empty reference object makes get(0) throw.
        String key = (String)aggForGroupKeys.get(0);
        _key = key;
        
        CPJSONObject aggForGroupRef = aggRef.resolveJSONForKey(key);
        ArrayList aggForGroupForAggregatesKeys = aggForGroupRef.getKeys();

        String agType = (String)aggForGroupForAggregatesKeys.get(0);
        _agType = agType;
        CPJSONObject aggregateOpsRef = aggForGroupRef.resolveJSONForKey(agType);
        ArrayList aggregateOpsKeys = aggregateOpsRef.getKeys();
        if (aggregateOpsKeys.size() > 0)
        {
            for (int index = 0; index < aggregateOpsKeys.size(); index++)
            {
                String prop = (String)aggregateOpsKeys.get(index);
                // The document-type entry is skipped and the first other property becomes the
                // aggregated field; the break below means any later properties are ignored.
                if (!CPStringUtility.areStringsEqual(prop, DocumentLink.documentTypeKey))
                {
                    _prop = prop;
                    CPJSONObject propRef = aggregateOpsRef.resolveJSONForKey(prop);
                    ArrayList propKeys = propRef.getKeys();
                    // _filterOps stays null when no property qualifies, and addItem then applies
                    // no filters.
                    _filterOps = new ArrayList();
                    for (int j = 0; j < propKeys.size(); j++)
                    {
                        String realOpKey = (String)propKeys.get(j);
                        // Each key under the property is an operator name paired with its numeric
                        // operand.
                        _filterOps.add(new EMNumericFilterOperatorItem(getContextId(), realOpKey, propRef.resolveDoubleForKey(realOpKey)));
                    }
                    break;
                }
            }
        }
    }

    public void setGroupByKey(String value)
    {
        _groupByKey = value;
    }

    public String getContextId()
    {
        return _contextId;
    }

    public String getKey()
    {
        return _key;
    }

    public String getAgType()
    {
        return _agType;
    }

    /**
     * One row per group: with a group-by key the row holds the group value under that key plus the
     * aggregate under getKey(); without one it holds only the aggregate.
     */
    public void addToJSONList(ArrayList list)
    {
        ArrayList keys = _valueByGroupBy.getKeys();
        for (int i = 0; i < keys.size(); i++)
        {
            String key = (String)keys.get(i);
            double value = _valueByGroupBy.resolveDoubleForKey(key);
            CPJSONObject obj = new CPJSONObject();
            String groupByKey = _groupByKey;
            if (groupByKey != null)
            {
                obj.setValueForKey(groupByKey, key);
            }
            obj.setValueForKey(getKey(), value);
            list.add(obj.getJSONObject());
        }
    }

    public void addItem(EMLinkedDocument item)
    {
        String key = null;
        String groupByKey = _groupByKey;
        if (groupByKey != null)
        {
            // A document lacking the group-by field leaves key null and so lands in the
            // empty-string group.
            if (item.containsKey(groupByKey))
            {
                key = item.resolveStringForKey(_groupByKey);
            }
        }
        else
        {
            EMDocumentSchema schema = item.getSchema();
            if (schema != null)
            {
                EMDocumentField field = schema.getFieldThatSupportsFieldKey(_prop);
                if (field != null)
                {
                    key = field.getStringValueForDocument(item);
                }
            }
        }

        if (key == null)
        {
            key = "";
        }
        double currentValue = _valueByGroupBy.resolveDoubleForKey(key);
        // Count adds one per document without reading the property, so the filters are not applied
        // to it.
        if (CPStringUtility.areStringsEqual(_agType, EMSearchGroupingInfo.AGGREGATE_COUNT))
        {
            currentValue++;
        }
        else
        {
            EMDocumentSchema docSchema = item.getSchema();
            if (docSchema != null)
            {
                EMDocumentField field = docSchema.getFieldThatSupportsFieldKey(_prop);
                if (field != null)
                {
                    Number value = field.getDoubleValueForDocument(_prop, item);
                    if (!NativeNullableUtility.isNullDouble(value))
                    {
                        double valueWithDefault = NativeNullableUtility.unwrapDouble(value);
                        if (_filterOps != null)
                        {
                            for (int i = 0; i < _filterOps.size(); i++)
                            {
                                EMNumericFilterOperatorItem fitem = (EMNumericFilterOperatorItem)_filterOps.get(i);
                                if (!fitem.isValid(valueWithDefault))
                                {
                                    // A value failing any filter leaves the group untouched; the
                                    // group is not even created.
                                    return;
                                }
                            }
                        }
                        // The first accepted value seeds a group, then max or min folds later ones
                        // in, e.g. values 4, 9, 2 give 4, 9, 9 under max and 4, 4, 2 under min.
                        if (!_valueByGroupBy.containsKey(key))
                        {
                            currentValue = valueWithDefault;
                        }
                        else if (CPStringUtility.areStringsEqual(_agType, EMSearchGroupingInfo.AGGREGATE_MAX))
                        {
                            currentValue = Math.max(currentValue, valueWithDefault);
                        }
                        else if (CPStringUtility.areStringsEqual(_agType, EMSearchGroupingInfo.AGGREGATE_MIN))
                        {
                            currentValue = Math.min(currentValue, valueWithDefault);
                        }
                    }
                }
            }
        }
        // Also reached when the schema, field or value is missing, so such a document still writes
        // its group key with the value read before the branch.
        _valueByGroupBy.setValueForKey(key, currentValue);
    }
}
