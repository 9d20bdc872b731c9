/*
 * A data processing task that adds a URL and a key to the base task, which supplies input fields,
 * output fields and parameters. The copy and HashMap constructors call the base class first and
 * then set the two extra strings. toJson writes the base fields itself along with a _type tag, so
 * a field added to the base class must also be added here to be saved.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class AmazonMLDataProcessingTask
    extends DataProcessingTask
    implements IDashboardModelObject
{
    private String _url;
    public String setUrl(String value) { _url = value; return _url; }
    public String getUrl() { return _url; }
    
    private String _key;
    public String setKey(String value) { _key = value; return _key; }
    public String getKey() { return _key; }
    
    /**
     * The implicit base constructor runs; the URL and key stay null.
     */
    public AmazonMLDataProcessingTask()
    {
    }
    
    public AmazonMLDataProcessingTask(AmazonMLDataProcessingTask source)
    {
        // The base class copies the inherited fields before the URL and key are set.
        super(source);
        setUrl(source.getUrl());
        setKey(source.getKey());
    }
    
    public AmazonMLDataProcessingTask(HashMap obj)
    {
        // The base class reads its own keys before Url and Key are read here.
        super(obj);
        setUrl(JsonUtility.<String>loadString(obj, "Url"));
        setKey(JsonUtility.<String>loadString(obj, "Key"));
    }
    
    public Object clone()
    {
        return new AmazonMLDataProcessingTask(this);
    }
    
    public HashMap toJson()
    {
        HashMap obj = new HashMap();
        
        // Stores the class type name from JsonUtility.getClassTypeName under _type, ahead of the
        // data fields.
        JsonUtility.<String>saveObject(obj, "_type", JsonUtility.getClassTypeName(this));
        JsonUtility.<ArrayList<DataProcessingInputField>>saveContainer(obj, "InputFields", getInputFields());
        JsonUtility.<ArrayList<DataProcessingOutputField>>saveContainer(obj, "OutputFields", getOutputFields());
        // The parameters are a HashMap, saved as a container under Parameters.
        JsonUtility.<HashMap>saveContainer(obj, "Parameters", getParameters());
        JsonUtility.<String>saveObject(obj, "Url", getUrl());
        JsonUtility.<String>saveObject(obj, "Key", getKey());
        
        return obj;
    }
}
