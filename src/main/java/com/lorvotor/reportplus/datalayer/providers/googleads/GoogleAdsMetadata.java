/*
 * Holds Google Ads fields for lookup, keeping metrics and segments in separate maps keyed by each
 * field's getName. Adding a field whose name is already present replaces the earlier entry, and
 * looking up a name that was never added returns null.
 */
package com.lorvotor.reportplus.datalayer.providers.googleads;

import java.util.ArrayList;
import java.util.HashMap;

public class GoogleAdsMetadata
{
  private ArrayList _fields;
  private HashMap _allMetrics = new HashMap();

  private HashMap _allSegments = new HashMap();

  private ArrayList setFields(ArrayList value)
  {
    return this._fields = value; }

  public ArrayList getFields() {
    return this._fields; }

  public void addMetric(GoogleAdsField value) {
    this._allMetrics.put(value.getName(), value);
  }

  public GoogleAdsField getMetric(String metric) {
    return (GoogleAdsField)this._allMetrics.get(metric);
  }

  public void addSegment(GoogleAdsField segment) {
    this._allSegments.put(segment.getName(), segment);
  }

  public GoogleAdsField getSegment(String segment)
  {
    return (GoogleAdsField)this._allSegments.get(segment);
  }
}
