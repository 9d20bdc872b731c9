package com.lorvotor.controls;

/// <summary>
/// Scopes a bar key by its row key so that the resulting key is unique across all rows.
/// </summary>
class GanttBarKey
{
    public GanttBarKey(String rowKey, String barKey)
    {
        setRowKey(rowKey);
        setBarKey(barKey);

        // fullBarKey is computed once here. Row and bar keys have private setters, so it stays
        // consistent with them.
        fullBarKey = getBarModelKey(rowKey, barKey);
    }

    /// <summary>
    /// Gets the string that represents the full model key for a given bar on a given row. This differentiates keys for bars
    /// that appear on multiple rows.
    /// </summary>
    public static String getBarModelKey(String rowKey, String barKey)
    {
        // Row "R1" and bar "B2" give "R1!B2".
        return rowKey + "!" + barKey;
    }

    public String fullBarKey;

    /// <summary>
    /// Constructs a new instance based on a resolved bar key.
    /// </summary>
    /// <param name="resolvedBarKey">The resolved bar key for a bar. This usually corresponds to the <see cref="GanttBarKey.fullBarKey"/>.</param>
    public static GanttBarKey fromResolvedBarKey(String resolvedBarKey)
    {
        // The split happens at the first "!", so a round trip holds only when the row key has no
        // "!". A bar key may contain one.
        int delimiterIndex = GanttStringUtilities.indexOf(resolvedBarKey, "!");

        // Get the row key prefix from the full bar key
        String rowKey = GanttStringUtilities.substring(resolvedBarKey, 0, delimiterIndex);

        delimiterIndex++;

        // The third argument is a length, not an end index. For "R1!B2", the delimiter is at 2,
        // the bar starts at 3, and the length is 5 - 3 = 2, giving "B2".
        String barKey = GanttStringUtilities.substring(resolvedBarKey, delimiterIndex, resolvedBarKey.length() - delimiterIndex);

        return new GanttBarKey(rowKey, barKey);
    }

    public boolean hasSameValues(String rowKey, String barKey)
    {
        return
                GanttStringUtilities.areSame(rowKey, this.getRowKey()) &&
                        GanttStringUtilities.areSame(barKey, this.getBarKey());
    }

    private String _rowKey;
    private String setRowKey(String value)
    {
        _rowKey = value;

        return _rowKey;
    }
    public String getRowKey()
    {
        return _rowKey;
    }

    private String _barKey;
    private String setBarKey(String value)
    {
        _barKey = value;

        return _barKey;
    }
    public String getBarKey()
    {
        return _barKey;
    }
}
