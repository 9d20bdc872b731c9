/*
 * Holds one link between two tables: a table name and a column for each side, plus a cardinality.
 * Every field is a plain property whose setter returns the value it stored.
 */
package com.lorvotor.reveal.core.sql;

public class TableRelationship {
  public String setTable1(String value) {
    this._table1 = value;
    return value;
  }
  /**
   * The string fields stay null until they are set.
   */
  private String _table1;
  public String getTable1() {
    return this._table1;
  }
  public String setTable2(String value) {
    this._table2 = value;
    return value;
  }
  private String _table2;
  public String getTable2() {
    return this._table2;
  }
  public String setColumn1(String value) {
    this._column1 = value;
    return value;
  }
  private String _column1;
  public String getColumn1() {
    return this._column1;
  }
  public String setColumn2(String value) {
    this._column2 = value;
    return value;
  }
  private String _column2;
  public String getColumn2() {
    return this._column2;
  }
  public RelationshipCardinality setCardinality(RelationshipCardinality value) {
    this._cardinality = value;
    return value;
  }
  /**
   * Starts at __DEFAULT until a cardinality is set.
   */
  private RelationshipCardinality _cardinality = RelationshipCardinality.__DEFAULT;
  public RelationshipCardinality getCardinality() {
    return this._cardinality;
  }
}
