/*
 * Holds the fields shared by dimension and metric filters: an operator, a filter value, a negation
 * flag, a case-sensitivity flag, and a list of alternative filters. The constructor sets each of
 * them, so the or-filter list starts empty rather than null.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * @hidden()
 */
public class GoogleAnalyticsFilterObjectBase
{
      /**
      * @prop
      * The operator to filter against
      */
      private String _operator;
      public String setOperator(String value)
      {
          _operator = value;
          return value;
      }

      public String getOperator()
      {
          return _operator;
      }

      /**
      * @prop
      * Value to filter with the operator against
      */
      private String _filterValue;
    public String setFilterValue(String value)
      {
          _filterValue = value;
          return value;
      }
      public String getFilterValue()
      {
          return _filterValue;
      }

      private boolean _not;
	/**
	 * When true, the filter is serialized with "not" set to true.
	 */
	public boolean setNot(boolean value)
      {
          _not = value;
          return value;
      }

      public boolean getNot()
      {
          return _not;
      }

      private boolean _caseSensitive;
    /**
     * The JSON built for metric filters omits this flag, so it only affects dimension filters.
     */
    public boolean setCaseSensitive(boolean value)
      {
          _caseSensitive = value;
          return value;
      }

      public boolean getCaseSensitive()
      {
          return _caseSensitive;
      }

      /**
      * Array of GA*FilterObject
      */
      private ArrayList _orFilters;
    /**
     * parseFilters places every element in the same clause as the filter that holds the list. Each
     * element is cast to that filter's own type, so mixing dimension and metric filters here
     * throws.
     */
    public ArrayList setOrFilters(ArrayList value)
      {
          _orFilters = value;
          return value;
      }

      public ArrayList getOrFilters()
      {
          return _orFilters;
      }

      public GoogleAnalyticsFilterObjectBase(	boolean not,
                                              String operator,
                                              String filterValue,
                                              boolean caseSensitive)
      {
          super();

          this.setOperator(operator);
          this.setFilterValue(filterValue);
          this.setNot(not);
          this.setCaseSensitive(caseSensitive);
          // A fresh list per instance, so or-filters added to one filter never appear on another.
          this.setOrFilters(new ArrayList());
      }
}
