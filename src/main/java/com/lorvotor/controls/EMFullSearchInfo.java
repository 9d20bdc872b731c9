/*
 * Pairs a search category with one of its type filters; both are set once in the constructor
 * through private setters and can only be read afterwards through the public getters.
 */
package com.lorvotor.controls;

class EMFullSearchInfo
{
    private EMFullSearchCategory _category;

    private EMFullSearchCategory setCategory( EMFullSearchCategory value )
    {
        _category = value;
        return value;
    }

    public EMFullSearchCategory getCategory()
    {
        return _category;
    }

    private EMFullSearchTypeFilter _typeFilter;

    private EMFullSearchTypeFilter setTypeFilter( EMFullSearchTypeFilter value )
    {
        _typeFilter = value;
        return value;
    }

    public EMFullSearchTypeFilter getTypeFilter()
    {
        return _typeFilter;
    }

    public EMFullSearchInfo( EMFullSearchCategory category, EMFullSearchTypeFilter typeFilter )
    {
        setCategory( category );
        setTypeFilter( typeFilter );
    }
}
