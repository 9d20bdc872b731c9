/*
 * Exposes an ISqlDataStore from whatever object implements it.
 */
package com.lorvotor.reveal.core;

import com.lorvotor.reveal.core.sql.ISqlDataStore;

public interface IProvideSqlDataStore {
  com.lorvotor.reveal.core.sql.ISqlDataStore getSqlDataStore();
}
