/*
 * Pairs a type filter with a LinkedDocumentFilterQueryBuilder. The constructor sets both values
 * through private setters, and afterwards they can only be read.
 */
package com.lorvotor.controls;

class EMFullSearchQueryBuilderInfo
{
    public EMFullSearchQueryBuilderInfo(EMFullSearchTypeFilter filter, LinkedDocumentFilterQueryBuilder queryBuilder)
    {
        setTypeFilter(filter);
        setQueryBuilder(queryBuilder);
    }

    // region Fields
    private EMFullSearchTypeFilter _TypeFilter;
    public EMFullSearchTypeFilter getTypeFilter() { return _TypeFilter; }
    /**
     * Private setters return the assigned value and are used only by the constructor.
     */
    private EMFullSearchTypeFilter setTypeFilter(EMFullSearchTypeFilter value) { return _TypeFilter = value; }

    private LinkedDocumentFilterQueryBuilder _QueryBuilder;
    public LinkedDocumentFilterQueryBuilder getQueryBuilder() { return _QueryBuilder; }
    private LinkedDocumentFilterQueryBuilder setQueryBuilder(LinkedDocumentFilterQueryBuilder value) { return _QueryBuilder = value; }
    // endregion
}
