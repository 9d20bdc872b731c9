/*
 * Mutable description of a table or view: id, name, display name, untyped lists of columns and
 * relationships, and a view flag. Each setter returns the value it stored, so a value can be
 * assigned inside an expression.
 */
package com.lorvotor.reveal.core.sql;

import java.util.ArrayList;

public class Table {
  public String setId(String value) {
    this._id = value;
    return value;
  }
  private String _id;
  public String getId() {
    return this._id;
  }
  public String setName(String value) {
    this._name = value;
    return value;
  }
  private String _name;
  public String getName() {
    return this._name;
  }
  public String setDisplayName(String value) {
    this._displayName = value;
    return value;
  }
  private String _displayName;
  public String getDisplayName() {
    return this._displayName;
  }
  /**
   * A raw ArrayList: element types are not checked, and the caller's list instance is stored as it
   * is.
   */
  public ArrayList setColumns(ArrayList value) {
    this._columns = value;
    return value;
  }
  private ArrayList _columns;
  public ArrayList getColumns() {
    return this._columns;
  }
  public ArrayList setRelationships(ArrayList value) {
    this._relationships = value;
    return value;
  }
  private ArrayList _relationships;
  public ArrayList getRelationships() {
    return this._relationships;
  }
  public boolean setIsView(boolean value) {
    this._isView = value;
    return value;
  }
  /**
   * False until setIsView is called, following Java's default for boolean fields.
   */
  private boolean _isView;
  public boolean getIsView() {
    return this._isView;
  }
}
