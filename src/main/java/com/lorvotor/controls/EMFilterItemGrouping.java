package com.lorvotor.controls;

// Field purely for grouping of other fields, it has no data of its own and no value to show
class EMFilterItemGrouping extends EMFilterItemBase
{
    //
    // Initialization
    //
    public EMFilterItemGrouping(String docType, java.util.ArrayList groupItems, String groupingOperator)
    {
        // Items and operator are stored as given. The list is kept by reference, not copied.
        super(docType);
        this.setItems(groupItems);
        this.setGroupingOperator(groupingOperator);
    }

    public EMFilterItemGrouping(String contextId, String docType, java.util.ArrayList groupItems, String groupingOperator)
    {
        this(docType, groupItems, groupingOperator);
    }

    protected String resolveType()
    {
        // A grouping has no typed data of its own, so its type is empty.
        return "";
    }

    public boolean getHasValue()
    {
        // Always false, since a grouping has no value of its own.
        return false;
    }

    // 
    // Builder for the filter field, combining the builders of the nested items
    //
    public LinkedDocumentFilterQueryBuilder createBuilder(java.util.ArrayList<String> fieldSchemaNames)
    {
        LinkedDocumentFilterQueryBuilder builder = createTypedBuilder();
        java.util.ArrayList argsArray = new java.util.ArrayList();

        // A null item list produces an empty argument list rather than skipping the combine step.
        if (this.getItems() != null)
        {
            for (int i = 0; i < this.getItems().size(); i++)
            {
                EMFilterItemBase base = (EMFilterItemBase)this.getItems().get(i);
                // Each nested item builds its own query recursively, so groups may contain groups.
                LinkedDocumentFilterQueryBuilder argsBuilder = base.createBuilder(fieldSchemaNames);
                argsArray.add(argsBuilder.getJSONObject());
            }
        }

        // The grouping operator must be non-null. Any value other than AND combines the items with
        // OR.
        if (this.getGroupingOperator().equals(EMFilter.logicalOperator_AND))
        {
            builder.setAnd(argsArray);
        }
        else
        {
            builder.setOr(argsArray);
        }

        return builder;
    }

    // no editor for grouping
    public String showEditor(CPViewBase parentView, 
                             CPView fromRect, 
                             String operatorDisplayString, 
                             ExecutionBlock updateBlock)
    {
        return null;
    }

    //
    // Grouping operators
    //
    private String _groupingOperator;

    public String setGroupingOperator(String groupingOperator)
    {
        _groupingOperator = groupingOperator;
        return groupingOperator;
    }


    public String getGroupingOperator()
    {
        return _groupingOperator;
    }


    //
    // Nested items to group
    //
    private java.util.ArrayList _items;

    public java.util.ArrayList setItems(java.util.ArrayList items)
    {
        _items = items;
        return items;
    }


    public java.util.ArrayList getItems()
    {
        return _items;
    }

    //
    // Update view when value changes.  Do nothing for grouping field
    //
    public void updateDisplayCell(EMFilterDropDownCell fieldName)
    { }

    //
    // Placeholder value
    //
    public String getEmptyValueDisplayText()
    {
        return "";
    }

    // Description views of the nested items, joined by the grouping operator
    public void addToDescription(int level, 
                                 CPButtonLayoutGuide labelGuide, 
                                 java.util.ArrayList views)
    {
        // group nested items
        this.addOpenGroupingDescriptionView(level, labelGuide, views);

        // Unlike createBuilder, this expects a non-null item list.
        int itemCount = this.getItems().size();

        for (int i = 0; i < itemCount; i++)
        {
            EMFilterItemBase item = (EMFilterItemBase)this.getItems().get(i);
            // Nested items are drawn one level deeper than this group.
            item.addToDescription(level + 1, labelGuide, views);

            // if there were more items after this one, connect them with the current grouping operator
            if (i < itemCount - 1)
            {
                // Connectors go only between items, so three items get two connectors.
                String andString = getLogicalOperatorDisplayString(this.getGroupingOperator());
                views.add(this.createBoldLightLabelForGuide(labelGuide, " " + andString.toLowerCase() + " "));
            }
        }

        // close grouping views
        this.addCloseGroupingDescriptionView(level, labelGuide, views);
    }


    // Nothing cached
    public void resetCachedContent()
    {
    }
}
