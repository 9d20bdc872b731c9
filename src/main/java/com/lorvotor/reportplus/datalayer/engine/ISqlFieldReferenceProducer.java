package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;

/// <summary>
/// Implement reference to field in database.
/// </summary>
public interface ISqlFieldReferenceProducer
{
    /// <returns>The SQL to access the field</returns>
    String fieldReferenceSql(String fieldName, DataLayerErrorBlock errorBlock);
}
