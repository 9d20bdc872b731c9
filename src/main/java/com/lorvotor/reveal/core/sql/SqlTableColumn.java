package com.lorvotor.reveal.core.sql;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;

/**
 * A column that a table in a SQL abstraction provides
 */
public class SqlTableColumn
{
    private String _name;
    private String _displayName;
    private DashboardDataType _dataType;
    private String _description;

    public SqlTableColumn()
    {
        // Only the data type gets a default; name, display name and description stay null until
        // set.
        this._dataType = DashboardDataType.__DEFAULT;
    }

    /**
     * Gets or sets the column name.
     */
    public String setName(String value )
    {
        // Setters return the value just assigned rather than this, so they can't be chained
        // builder-style.
        return this._name = value;
    }

    public String getName( )
    {
        return this._name;
    }

    /**
     * Gets or sets the column display name.
     */
    public String setDisplayName( String value )
    {
        return this._displayName = value;
    }

    public String getDisplayName( )
    {
        return this._displayName;
    }

    /**
     * Gets or sets the column data type.
     */
    public DashboardDataType setDataType( DashboardDataType value )
    {
        return this._dataType = value;
    }

    public DashboardDataType getDataType( )
    {
        return this._dataType;
    }

    /**
     * Gets or sets the column description for informational purposes.
     */
    public String setDescription( String value )
    {
        return this._description = value;
    }

    public String getDescription( )
    {
        return this._description;
    }



}
