/*
 * Holds a query, its parameter list and its SQL element type. They are set once in the constructor
 * through private setters and are read only through getters. The parameter list is kept as the
 * same object the caller passed in.
 */
package com.lorvotor.reportplus.datalayer.providers.sql;

import java.util.ArrayList;

public class PreparedStatementInfo {
    // region Private Fields

    private ArrayList _parameters;
    private String _query = null;
    private SqlElementType _elementType = null;

    // endregion

    // region Constructors

    public PreparedStatementInfo(String query, ArrayList parameters, SqlElementType elementType)
    {
        // This default is overwritten at once by setElementType, so passing null for elementType
        // leaves the field null.
        this._elementType = SqlElementType.__DEFAULT;

        this.setQuery(query);
        this.setParameters(parameters);
        this.setElementType(elementType);
    }

    // endregion

    // region Properties

    private ArrayList setParameters(ArrayList parameters) {
            this._parameters = parameters;
            return this._parameters;
    }

    public ArrayList getParameters() {
            return this._parameters;
    }

    private SqlElementType setElementType(SqlElementType elementType)
    {
        this._elementType = elementType;
        return this._elementType;
    }

    public SqlElementType getElementType() {
        return this._elementType;
    }

    private String setQuery(String query)
    {
        this._query = query;
        return this._query;
    }

    public String getQuery()
    {
        return this._query;
    }

    // endregion
}
