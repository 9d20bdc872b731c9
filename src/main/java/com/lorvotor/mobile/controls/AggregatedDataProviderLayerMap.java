/*
 * Groups layer infos into top layers by their first layer value and remembers the order in which
 * each group first appeared. pushInfo creates or finds the group and appends the info, and getInfo
 * looks a group up. flatten turns each group into one data object, in first-seen order.
 */
package com.lorvotor.mobile.controls;

class AggregatedDataProviderLayerMap
{
    /**
     * Sentinel standing in for a null grouping value, so all infos whose first value is null share
     * one group. getInfo applies the same mapping.
     */
    private static Object _nullObj = new Object();


    private Dictionary__2<Object, AggregatedDataProviderTopLayer> _topLevel = new Dictionary__2(new TypeInfo(Object.class), new TypeInfo(AggregatedDataProviderTopLayer.class));

    private List__1<AggregatedDataProviderTopLayer> _topLevelInOrder = new List__1(new TypeInfo(AggregatedDataProviderTopLayer.class));

    public AggregatedDataProviderLayerMap()
    {

    }

    public Object[] flatten(List__1<String> keys)
    {
        List__1<Object> items = new List__1(new TypeInfo(Object.class));

        for (int i = 0; i < this._topLevelInOrder.getCount(); i++)
        {
            AggregatedDataProviderTopLayer tl = this._topLevelInOrder.inner[i];
            items.addObject(tl.flatten(keys));
        }

        return items.toArray();
    }

    public AggregatedDataProviderTopLayer getInfo(Object topLevelName)
    {
        if (topLevelName == null) topLevelName = _nullObj;

        if (this._topLevel.containsKey(topLevelName))
        {
            return this._topLevel.getItem(topLevelName);
        }
        else
        {
            return null;
        }
    }

    public void pushInfo(AggregatedDataProviderLayerInfo item)
    {
        Object key;

        // Requires at least one layer value and one layer key; the first of each names the group.
        if (item.getLayerValues().inner[0] == null) key = _nullObj;
        else
            key = item.getLayerValues().inner[0];

        AggregatedDataProviderTopLayer tl;
        if (!this._topLevel.containsKey(key))
        {
            tl = new AggregatedDataProviderTopLayer();
            this._topLevelInOrder.add(tl);

            tl.setKey(unwrapKey(item.getLayerKeys().inner[0]));
            tl.setValue(item.getLayerValues().inner[0]);
            // The top layer keeps the raw first value, while the dictionary key uses the sentinel
            // in place of null.
            this._topLevel.add(key, tl);
        }
        else
        {
            tl = this._topLevel.getItem(key);
        }

        tl.getLayers().add(item);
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
}
