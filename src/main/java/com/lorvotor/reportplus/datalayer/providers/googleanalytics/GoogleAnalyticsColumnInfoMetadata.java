/*
 * Holds one column's metadata record, filled either field by field through the setters or in one
 * pass from a parsed map. The map constructor reads "id" and "kind" from the top level and the
 * rest from a nested "attributes" map of strings. Each attribute is copied only when its key is
 * present, so absent keys leave the field at its default: null for strings, false for the boolean.
 * Each setter stores its argument and also returns it, so a caller can assign and use the value in
 * one expression.
 */
package com.lorvotor.reportplus.datalayer.providers.googleanalytics;

import java.util.HashMap;

//{
//Google analytics dimensions metadata
//   - ID: <String>
//The identifier of the metric (f.e. ga:sourceMedium)
//
//   - kind: <String>
//The kind of the metadata (f.e. ANALYTICS#COLUMN).
//
//   - attributes->addedInApiVersion: <String>
//Api version when the column was added (f.e. 2).
//
//   - attributes->allowedInSegments: <Boolean>
//If true, the metric is able to be used in segments.
//
//   - attributes->appUiName: <String>
//The application name.
//
//   - attributes->calculation: <String>
//Column calculation formula.
//
//   - attributes->type: <String>
//Column type (f.e. DIMENSION or METRIC).
//
//   - attributes->dataType: <String>
//Column data type (f.e. STRING).
//
//   - attributes->description: <String>
//Column description.
//
//   - attributes->group: <String>
//Column group.
//
//   - attributes->uiName: <String>
//Column name.
//
//   - attributes->minTemplateIndex: <String>
//Minimum template index.
//
//   - attributes->maxTemplateIndex: <String>
//Maximum template index.
//
//   - attributes->premiumMinTemplateIndex: <String>
//Minimum premium template index.
//
//   - attributes->premiumMaxTemplateIndex: <String>
//Maximum premium template index.
//
//   - attributes->replacedBy: <String>
//The metric that replaces the current one.
//
//   - attributes->status: <String>
//Deprecated status.
//}
public class GoogleAnalyticsColumnInfoMetadata {

    /**
     * Taken from the top-level "id" entry, not from the nested attributes map.
     */
    private String _id;
    public String setId(String id){ _id=id;return id;}
    public String getId(){ return _id; }

    /**
     * Taken from the top-level "kind" entry, alongside the id.
     */
    private  String _kind;
    public String setKind(String kind){ _kind=kind;return kind;}
    public String getKind(){ return _kind; }

    private String _addedInApiVersion;
    public String setAddedInApiVersion(String addedInApiVersion){ _addedInApiVersion=addedInApiVersion;return addedInApiVersion;}
    public String getAddedInApiVersion(){ return _addedInApiVersion; }

    /**
     * The only non-string field; it stays false whenever the "allowedInSegments" attribute is
     * absent.
     */
    private boolean _allowedInSegments;
    public boolean setAllowedInSegments(boolean allowedInSegments){ _allowedInSegments=allowedInSegments;return allowedInSegments;}
    public boolean getAllowedInSegments(){ return _allowedInSegments; }

    /**
     * Filled from the "appUiName" attribute, while _label below is filled from "uiName", so the
     * two names come from different source keys.
     */
    private String _appLabel;
    public String setAppLabel(String appLabel){ _appLabel=appLabel;return appLabel;}
    public String getAppLabel(){ return _appLabel; }

    private String _calculation;
    public String setCalculation(String calculation){ _calculation=calculation;return calculation;}
    public String getCalculation(){ return _calculation; }

    /**
     * Filled from the attribute key "type"; the field name differs from that key.
     */
    private String _columnType;
    public String setColumnType(String columnType){ _columnType=columnType;return columnType;}
    public String getColumnType(){ return _columnType; }

    private String _dataType;
    public String setDataType(String dataType){ _dataType=dataType;return dataType;}
    public String getDataType(){ return _dataType; }

    /**
     * Filled from the attribute key "description".
     */
    private String _columnDescription;
    public String setColumnDescription(String columnDescription){ _columnDescription=columnDescription;return columnDescription;}
    public String getColumnDescription(){ return _columnDescription; }

    private String _group;
    public String setGroup(String group){ _group=group;return group;}
    public String getGroup(){ return _group; }

    /**
     * Filled from the "uiName" attribute.
     */
    private String _label;
    public String setLabel(String label){ _label=label;return label;}
    public String getLabel(){ return _label; }

    /**
     * The four template indices are kept as the strings received and are never parsed into numbers
     * here.
     */
    private String _minTemplateIndex;
    public String setMinTemplateIndex(String minTemplateIndex){ _minTemplateIndex=minTemplateIndex;return minTemplateIndex;}
    public String getMinTemplateIndex(){ return _minTemplateIndex; }

    private String _maxTemplateIndex;
    public String setMaxTemplateIndex(String maxTemplateIndex){ _maxTemplateIndex=maxTemplateIndex;return maxTemplateIndex;}
    public String getMaxTemplateIndex(){ return _maxTemplateIndex; }

    private String _premiumMinTemplateIndex;
    public String setPremiumMinTemplateIndex(String premiumMinTemplateIndex){ _premiumMinTemplateIndex=premiumMinTemplateIndex;return premiumMinTemplateIndex;}
    public String getPremiumMinTemplateIndex(){ return _premiumMinTemplateIndex; }

    private String _premiumMaxTemplateIndex;
    public String setPremiumMaxTemplateIndex(String premiumMaxTemplateIndex){ _premiumMaxTemplateIndex=premiumMaxTemplateIndex;return premiumMaxTemplateIndex;}
    public String getPremiumMaxTemplateIndex(){ return _premiumMaxTemplateIndex; }

    /**
     * Filled from the "replacedBy" attribute.
     */
    private String _replacedBy;
    public String setReplacedBy(String replacedBy){ _replacedBy=replacedBy;return replacedBy;}
    public String getReplacedBy(){ return _replacedBy; }

    /**
     * Filled from the "status" attribute.
     */
    private String _status;
    public String setStatus(String status){ _status=status;return status;}
    public String getStatus(){ return _status; }


    /**
     * Leaves every field at its default, for callers that fill the object through the setters.
     */
    public GoogleAnalyticsColumnInfoMetadata()
    {

    }

    /**
     * The parameter is typed Object; only a HashMap is read, and any other value yields an object
     * equal to one built by the no-argument constructor.
     */
    public GoogleAnalyticsColumnInfoMetadata(Object metaResult)
    {
        if(metaResult instanceof HashMap ) {
            // The cast is unchecked: the code expects strings under "id" and "kind" and a map of
            // strings under "attributes", and reads them under that assumption.
            HashMap<String, Object> item = (HashMap<String, Object>) metaResult;
            if(item==null)
                return;

            this.setId((String) item.get("id"));
            this.setKind((String) item.get("kind"));
            //attributes
            HashMap<String, String> attrs = (HashMap<String, String>) item.get("attributes");
            // Each containsKey test means a missing attribute leaves its field untouched rather
            // than overwriting it with the map's null lookup result.
            if(attrs.containsKey("addedInApiVersion"))
                this.setAddedInApiVersion(attrs.get("addedInApiVersion"));
            // The string is compared case-sensitively with "true": for example, "true" gives true,
            // while "True" or "1" gives false.
            if(attrs.containsKey("allowedInSegments"))
                this.setAllowedInSegments(attrs.get("allowedInSegments").equals("true"));
            if(attrs.containsKey("appUiName"))
                this.setAppLabel(attrs.get("appUiName"));
            if(attrs.containsKey("calculation"))
                this.setCalculation(attrs.get("calculation"));
            if(attrs.containsKey("type"))
                this.setColumnType(attrs.get("type"));
            if(attrs.containsKey("dataType"))
                this.setDataType(attrs.get("dataType"));
            if(attrs.containsKey("description"))
                this.setColumnDescription(attrs.get("description"));
            if(attrs.containsKey("group"))
                this.setGroup(attrs.get("group"));
            // "uiName" goes to _label, distinct from "appUiName", which went to _appLabel above.
            if(attrs.containsKey("uiName"))
                this.setLabel(attrs.get("uiName"));
            if(attrs.containsKey("minTemplateIndex"))
                this.setMinTemplateIndex(attrs.get("minTemplateIndex"));
            if(attrs.containsKey("maxTemplateIndex"))
                this.setMaxTemplateIndex(attrs.get("maxTemplateIndex"));
            if(attrs.containsKey("premiumMinTemplateIndex"))
                this.setPremiumMinTemplateIndex(attrs.get("premiumMinTemplateIndex"));
            if(attrs.containsKey("premiumMaxTemplateIndex"))
                this.setPremiumMaxTemplateIndex(attrs.get("premiumMaxTemplateIndex"));
            if(attrs.containsKey("replacedBy"))
                this.setReplacedBy(attrs.get("replacedBy"));
            // Filled from the "status" attribute, the last one copied from the map.
            if(attrs.containsKey("status"))
                this.setStatus(attrs.get("status"));
        }
    }
}
