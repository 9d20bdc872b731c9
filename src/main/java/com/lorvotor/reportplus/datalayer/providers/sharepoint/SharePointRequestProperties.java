/*
 * Collects the fields to request from SharePoint and, alongside them, the JSON paths that map
 * response values to named properties. Each add method applies the optional selected-field filter
 * and skips names that are already mapped. It then records a select path and a JSONProperty in one
 * JSONPropertiesMapping; expanded properties also record their expansion once. getSelectValue and
 * getExpandValue join those lists with commas.
 */
package com.lorvotor.reportplus.datalayer.providers.sharepoint;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.engine.util.EngineUtility;
import com.lorvotor.reportplus.datalayer.providers.json.JSONPathElement;
import com.lorvotor.reportplus.datalayer.providers.json.JSONPropertiesMapping;
import com.lorvotor.reportplus.datalayer.providers.json.JSONProperty;

import java.util.ArrayList;

public class SharePointRequestProperties
{
    /**
     * A null or empty fields list means no filter: every property name is accepted.
     */
    public SharePointRequestProperties(ArrayList<String> fields)
    {
        selectedFields = fields;
        setMapping(new JSONPropertiesMapping());
        selectPaths = new ArrayList<String>();
        expansions = new ArrayList<String>();
    }

    
    private ArrayList<String> selectedFields;
    /**
     * selectPaths gains one entry per accepted property, and expansions one entry per distinct
     * expand path.
     */
    private ArrayList<String> selectPaths;
    private ArrayList<String> expansions;
    
    private JSONPropertiesMapping _mapping;
    private JSONPropertiesMapping setMapping(JSONPropertiesMapping value)
    {
        _mapping = value;
        return value;
    }
    public JSONPropertiesMapping getMapping()
    {
        return _mapping;
    }
    
    /**
     * The name serves both as the SharePoint field name and as the mapped property name.
     */
    public JSONProperty addRegularProperty(String propertyName, DashboardDataType dataType)
    {
        if (selectedFields != null && selectedFields.size() > 0 && !EngineUtility.stringListContains(selectedFields, propertyName))
        {
            return null;
        }
        return addRegularProperty(propertyName, propertyName, dataType);
    }

    /**
     * Adds regular property.
     */
    public JSONProperty addRegularProperty(String spName, String propertyName, DashboardDataType dataType)
    {
        if (shouldSkipProperty(propertyName))
        {
            return null;
        }

        selectPaths.add(spName);
        return getMapping().addProperty(propertyName, spName, dataType);
    }

    /**
     * Adds expanded property.
     */
    public JSONProperty addExpandedProperty(String expandPath, String spName, String propertyName, DashboardDataType dataType)
    {
        if (shouldSkipProperty(propertyName))
        {
            return null;
        }

        selectPaths.add(expandPath + "/" + spName);

        if (!EngineUtility.stringListContains(expansions, expandPath))
        {
            expansions.add(expandPath);
        }

        ArrayList path = new ArrayList();
        path.add(new JSONPathElement(expandPath));
        path.add(new JSONPathElement(spName));

        return getMapping().addPathProperty(path, propertyName, false, dataType);

    }

    /**
     * Adds people regular property.
     */
    public JSONProperty addPeopleRegularProperty(boolean searchPeople, String fieldName, DashboardDataType dataType)
    {
        return addPeopleExpandedProperty(searchPeople, fieldName, fieldName, dataType);
    }

    /**
     * Adds people expanded property. 
     */
    public JSONProperty addPeopleExpandedProperty(boolean searchPeople, String fieldName, String propertyName, DashboardDataType dataType)
    {
        if (shouldSkipProperty(propertyName))
        {
            return null;
        }

        selectPaths.add(fieldName);

        ArrayList path = new ArrayList();

        // Conditional paths will extract only the correct values in the result
        if (searchPeople)
        {
            path.add(new JSONPathElement("Cells"));
            path.add(new JSONPathElement("results", "Key", fieldName));
        }
        else
        {
            path.add(new JSONPathElement("Cells", "Key", fieldName));
        }
        path.add(new JSONPathElement("Value"));

        return getMapping().addPathProperty(path, propertyName, false, dataType);

    }

    /**
     * Example: after adding ID and the Author/Title expansion, this returns ID,Author/Title.
     */
    public String getSelectValue()
    {
        return EngineUtility.stringListToString(selectPaths, ",", null, null);
    }

    public String getExpandValue()
    {
        return EngineUtility.stringListToString(expansions, ",", null, null);
    }
    
    /**
     * Skipping an already-mapped name keeps the first registration and avoids a second select path
     * for the same property.
     */
    private boolean shouldSkipProperty(String propertyName)
    {
        if (selectedFields != null && selectedFields.size() > 0 && !EngineUtility.stringListContains(selectedFields, propertyName))
        {
            return true;
        }
        return getMapping().containsProperty(propertyName);
    }
    
    private ArrayList _pagingFields;

    public ArrayList setPagingFields(ArrayList value)
    {
        _pagingFields = value;
        return value;
    }

    public ArrayList getPagingFields()
    {
        return _pagingFields;
    }
    
}
