/*
 * An Azure Synapse data source that adds nothing to the SQL Server data source it extends.
 */
package com.lorvotor.controls;

public class RVAzureSynapseDataSource extends RVSqlServerDataSource {
}
