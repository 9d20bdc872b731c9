/*
 * Collects every layer info that shares one grouping value, plus summaries of its own, and
 * flattens them into a single dictionary-backed data object. flatten first writes the group's key
 * and value. It then writes each of the group's own summaries under its name, with the rows of all
 * full layers as drill items. Last, it writes each summary of every other layer under a name
 * prefixed by that layer's extra values, with that layer's own rows as drill items. The summary
 * lists are parallel, filled together by pushSummary, and read by index.
 */
package com.lorvotor.mobile.controls;

class AggregatedDataProviderTopLayer
{
    private String _key = "";
    private Object _value = "";
    private List__1<AggregatedDataProviderLayerInfo> _layers = new List__1(new TypeInfo(AggregatedDataProviderLayerInfo.class));

    private List__1<String> _summaryKeys = new List__1(new TypeInfo(String.class));
    private List__1<String> _summaryAlias = new List__1(new TypeInfo(String.class));
    private List__1<Object> _summaryValues = new List__1(new TypeInfo(Object.class));
    private List__1<DataSourceSummaryOperand> _summaryOperands = new List__1(new TypeInfo(DataSourceSummaryOperand.class));

    public AggregatedDataProviderTopLayer()
    {

    }

    public Object createDynamicItem()
    {
        return new Dictionary__2<String, Object>(new TypeInfo(String.class), new TypeInfo(Object.class));
    }

    public void setDynamicItemProperty(Object dataObject, String key, Object value)
    {
        ((Dictionary__2<String, Object>)dataObject).setItem(key, value);
    }

    /* 
     * The purpose of this method is to iterate the layers within a top layer and each of their summary values
     * in order to construct a suitable data object with those values set as properties.
     * 
     * keys - a parameter that we will fill with property names of the object being constructed
     * */

    public Object flatten(List__1<String> keys)
    {
        // The item is a string-to-object dictionary in which the group key maps to the group
        // value. Every later property goes into the same dictionary, so a repeated name overwrites
        // the earlier value.
        Object dataObject = this.createDynamicItem();

        this.setDynamicItemProperty(dataObject, this.getKey(), this.getValue());

        AggregatedDataProviderLayerInfo lInfo;
        String summaryName;
        Object summaryValue;

        // Computed once and shared, so every own summary's drill property refers to the same
        // array.
        Object[] drillItems = this.getDrillItems();

        for (int i = 0; i < this.getSummaryKeys().getCount(); i++)
        {
            // The names of own summaries are not added to keys; only layer summary names are
            // collected below.
            this.setDynamicItemProperty(dataObject, this.getKeyName(i), this.getSummaryValues().inner[i]);
            this.setDynamicItemProperty(dataObject, this.getDrillKeyName(i), drillItems);
        }

        for (int i = 0; i < this.getLayers().getCount(); i++)
        {
            lInfo = this.getLayers().inner[i];

            // Full layers supply only rows, which drillItems already gathered above, so only the
            // other layers produce named properties.
            if (!lInfo.getFullLayer())
            {
                // drill Items
                Object[] layerDrillItems = this.getLayerDrillItems(lInfo);

                if (lInfo.getSummaryKeys() != null && lInfo.getSummaryKeys().getCount() > 0)
                {
                    for (int j = 0; j < lInfo.getSummaryKeys().getCount(); j++)
                    {
                        summaryName = lInfo.getSummaryKeys().inner[j];

                        DataSourceSummaryOperand operand = lInfo.getSummaryOperands().inner[j];

                        summaryValue = lInfo.getSummaryValues().inner[j];

                        String name = this.getLayerKeyName(lInfo, summaryName, operand, j);
                        this.setDynamicItemProperty(dataObject, name, summaryValue);
                        this.setDynamicItemProperty(dataObject, this.getLayerDrillKeyName(lInfo, summaryName, operand, j), layerDrillItems);

                        // keys gathers each distinct layer property name, without duplicates and
                        // in first-seen order, across all top layers flattened with the same list.
                        if (!keys.contains(name))
                        {
                            keys.add(name);
                        }
                    }
                }
            }
        }

        return dataObject;
    }

    private String getLayerDrillKeyName(AggregatedDataProviderLayerInfo lInfo, String summaryKey, DataSourceSummaryOperand operand, int index)
    {
        return StringHelper.add(this.getLayerKeyName(lInfo, summaryKey, operand, index), "_Drill");
    }

    private String getLayerKeyName(AggregatedDataProviderLayerInfo lInfo, String summaryKey, DataSourceSummaryOperand operand, int index)
    {
        String prefix = "";

        // Starts at 1 because value 0 is the grouping value shared by the whole top layer, and
        // null values are skipped. For layer values East, Q1, null, West the prefix is Q1West.
        for (int j = 1; j < lInfo.getLayerValues().getCount(); j++)
        {
            Object val = lInfo.getLayerValues().inner[j];
            if (val != null)
            {
                prefix += val.toString();
            }
        }

        // An alias replaces both the summary key and the operator name.
        if (lInfo.getSummaryAlias().inner[index] != null)
            return StringHelper.add(prefix, lInfo.getSummaryAlias().inner[index]);

        String opName = getOpName(operand);

        return StringHelper.add(StringHelper.add(prefix, summaryKey), opName);
    }

    private String getDrillKeyName(int index)
    {
        return StringHelper.add(this.getKeyName(index), "_Drill");
    }

    private String getOpName(DataSourceSummaryOperand operand)
    {
        // Switching on a null operand throws NullPointerException, and operands outside the listed
        // ones give an empty name.
        switch (operand)
        {
            case SUM:
                return "Sum";
            case AVERAGE:
                return "Average";
            case COUNT:
                return "Count";
            case MAX:
                return "Max";
            case MIN:
                return "Min";
            case CUSTOM:
                return "Custom";
        }
        return "";
    }

    private String getKeyName(int index)
    {
        String name;

        // Follows the same naming rule as layer summaries but with no prefix: the alias if
        // present, otherwise the summary key joined with the operator name.
        if (this.getSummaryAlias().inner[index] != null)
        {
            name = this.getSummaryAlias().inner[index];
        }
        else
        {
            String opName = getOpName(this.getSummaryOperands().inner[index]);

            name = StringHelper.add(this.getSummaryKeys().inner[index], opName);
        }

        return name;
    }

    /**
     * Appends a count summary named by the group key, whose value is the number of rows in all
     * full layers.
     */
    private void generateCountSummary()
    {
        Object[] items = this.getDrillItems();
        int count = items.length;

        this.getSummaryKeys().add(this.getKey());
        this.getSummaryOperands().add(DataSourceSummaryOperand.COUNT);
        this.getSummaryValues().addObject(count);
    }

    /**
     * Concatenates the rows of every full layer, in layer order, into one new array.
     */
    private Object[] getDrillItems()
    {
        List__1<Object> items = new List__1(new TypeInfo(Object.class));

        AggregatedDataProviderLayerInfo lInfo;
        for (int i = 0; i < this.getLayers().getCount(); i++)
        {
            lInfo = this.getLayers().inner[i];

            if (lInfo.getFullLayer())
            {
                for (int j = 0; j < lInfo.getRows().getCount(); j++)
                {
                    items.addObject(lInfo.getRows().inner[j]);
                }
            }
        }

        return items.toArray();
    }

    /**
     * Copies the layer's rows into a new array, so each layer's drill property gets its own array.
     */
    private Object[] getLayerDrillItems(AggregatedDataProviderLayerInfo lInfo)
    {
        List__1<Object> items = new List__1(new TypeInfo(Object.class));

        for (int j = 0; j < lInfo.getRows().getCount(); j++)
        {
            items.addObject(lInfo.getRows().inner[j]);
        }

        return items.toArray();
    }

    public String setKey(String value)
    {
        this._key = value;
        return value;
    }
    public String getKey()
    {
        return this._key;
    }

    public Object setValue(Object value)
    {
        this._value = value;
        return value;
    }
    public Object getValue()
    {
        return this._value;
    }

    public List__1<AggregatedDataProviderLayerInfo> getLayers()
    {
        return this._layers;
    }

    public void pushSummary(String key, String alias, DataSourceSummaryOperand operand, Object value)
    {
        // Unlike the per-layer pushSummary, this one passes the key through unwrapKey when it
        // starts with a bracket, before storing it.
        key = unwrapKey(key);

        this.getSummaryKeys().add(key);
        this.getSummaryAlias().add(alias);
        this.getSummaryOperands().add(operand);
        this.getSummaryValues().addObject(value);
    }

    private String unwrapKey(String key)
    {
        if (key == null)
            return null;

        if (key.startsWith("["))
        {
            return StringHelper.substring(key, 1, key.length() - 2);
        }
        return key;
    }

    public List__1<String> getSummaryKeys()
    {
        return _summaryKeys;
    }

    public List__1<String> getSummaryAlias()
    {
        return _summaryAlias;
    }

    public List__1<Object> getSummaryValues()
    {
        return _summaryValues;
    }

    public List__1<DataSourceSummaryOperand> getSummaryOperands()
    {
        return _summaryOperands;
    }
}
