/*
 * Pairs a SQL dialect with the loader that runs its queries.
 */
package com.lorvotor.reveal.core.sql;

public interface ISqlQueryConnector {
    SqlDialect getSqlDialect();
    ISqlQueryLoader getSqlQueryLoader();
}
