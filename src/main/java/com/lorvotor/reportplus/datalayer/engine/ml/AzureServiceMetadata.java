/*
 * Holds the description of a machine learning web service and converts it to and from a HashMap
 * JSON form. The description is made of an execute URL, the names of the input and output
 * properties, and lists of AzureServiceMetadataField for global parameters, inputs and outputs.
 * The HashMap constructor reads the keys ExecuteUrl, GlobalParameters, InputPropertyName,
 * InputFields, OutputPropertyName and OutputFields. toJson writes the same keys back, so a saved
 * object can be reloaded with the same shape. A list whose key is absent stays null, and toJson
 * then leaves that key out.
 */
package com.lorvotor.reportplus.datalayer.engine.ml;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * The class describes an Azure machine learning service.
 */
public class AzureServiceMetadata {
    
    private String _executeUrl;
	/**
	 * Each setter returns the value it stored, so the call can also be used as an expression.
	 */
	public String setExecuteUrl(String value)
    {
        _executeUrl = value;
        return value;
    }
    public String getExecuteUrl()
    {
        return _executeUrl;
    }

	/**
	 * This is a raw list. Items added by this class's constructor or by the client are
	 * AzureServiceMetadataField objects. toJson casts every item to that type, so items of another
	 * type throw ClassCastException there.
	 */
	private ArrayList _globalParameters;
	public ArrayList setGlobalParameters(ArrayList value)
    {
        _globalParameters = value;
        return value;
    }
    public ArrayList getGlobalParameters()
    {
        return _globalParameters;
    }

	private String _inputPropertyName;
	public String setInputPropertyName(String value)
    {
        _inputPropertyName = value;
        return value;
    }
    public String getInputPropertyName()
    {
        return _inputPropertyName;
    }

	private ArrayList _inputFields;
	public ArrayList setInputFields(ArrayList value)
    {
        _inputFields = value;
        return value;
    }
    public ArrayList getInputFields()
    {
        return _inputFields;
    }

	private String _outputPropertyName;
	public String setOutputPropertyName(String value)
    {
        _outputPropertyName = value;
        return value;
    }
    public String getOutputPropertyName()
    {
        return _outputPropertyName;
    }

	private ArrayList _outputFields;
	public ArrayList setOutputFields(ArrayList value)
    {
        _outputFields = value;
        return value;
    }
    public ArrayList getOutputFields()
    {
        return _outputFields;
    }

	/**
	 * Creates a new AzureServiceMetadata instance.
	 * @constructor
	 */
	public AzureServiceMetadata () 
    {
	}

	/**
	 * Creates a new AzureServiceMetadata instance from a JSON object.
	 * @param {Object} json
	 * @constructor
	 */
	public AzureServiceMetadata (HashMap json) 
    {
        setExecuteUrl(JsonUtility.<String>loadString(json, "ExecuteUrl"));
        
        // The list is created only when the key is present, so a missing key leaves the field
        // null. A present key whose list has no items gives an empty list.
        if (JsonUtility.containsKey(json, "GlobalParameters"))
        {
            setGlobalParameters(new ArrayList());
            ArrayList items = NativeDataLayerUtility.getJsonList(json, "GlobalParameters");
            
            
            {
                int size = items.size();
                
                for (int i=0; i < size; i++) 
                {
                    // Each list item is turned into a map first, because the field constructor
                    // reads its Name, Type and Format keys from a HashMap.
                    AzureServiceMetadataField gp = new AzureServiceMetadataField(NativeDataLayerUtility.getJsonObject(items.get(i)));
                    getGlobalParameters().add(gp);
                    
                    
                }
                
            }
            
            
            
        }
        
        
        setInputPropertyName(JsonUtility.<String>loadString(json, "InputPropertyName"));
        
        // Input fields are loaded the same way as global parameters: the key must be present, and
        // each item becomes one field.
        if (JsonUtility.containsKey(json, "InputFields"))
        {
            setInputFields(new ArrayList());
            ArrayList items = NativeDataLayerUtility.getJsonList(json, "InputFields");
            
            
            {
                int size = items.size();
                
                for (int i=0; i < size; i++) 
                {
                    AzureServiceMetadataField ip= new AzureServiceMetadataField(NativeDataLayerUtility.getJsonObject(items.get(i)));
                    getInputFields().add(ip);
                    
                    
                }
                
            }
            
            
            
        }
        
        
        setOutputPropertyName(JsonUtility.<String>loadString(json, "OutputPropertyName"));
        
        // Output fields follow the same rule: no key means the list stays null rather than empty.
        if (JsonUtility.containsKey(json, "OutputFields"))
        {
            setOutputFields(new ArrayList());
            ArrayList items = NativeDataLayerUtility.getJsonList(json, "OutputFields");
            
            
            {
                int size = items.size();
                
                for (int i=0; i < size; i++) 
                {
                    AzureServiceMetadataField op= new AzureServiceMetadataField(NativeDataLayerUtility.getJsonObject(items.get(i)));
                    getOutputFields().add(op);
                    
                    
                }
                
            }
            
            
            
        }
        
        
         
    }

	/**
	 * Returns the AzureServiceMetadata instance as a JSON object.
	 * @returns {Object}
	 */
	public HashMap toJson () 
    {
        HashMap json =new HashMap();
        JsonUtility.saveObject(json, "ExecuteUrl", getExecuteUrl());
        JsonUtility.saveObject(json, "InputPropertyName", getInputPropertyName());
        JsonUtility.saveObject(json, "OutputPropertyName", getOutputPropertyName());
        // A null list is skipped, so it is still null after a reload. An empty list is written as
        // an empty array and reloads as an empty list, which keeps the two cases apart.
        if (getGlobalParameters() != null)
        {
            ArrayList globalParameters = new ArrayList();
            
            
            {
                int size = getGlobalParameters().size();
                
                for (int i=0; i < size; i++) 
                {
                    // Each field serialises itself to its own Name/Type/Format map, and the
                    // resulting maps are collected in order.
                    HashMap gp = ((AzureServiceMetadataField)getGlobalParameters().get(i)).toJson();
                    globalParameters.add(gp);
                    
                    
                }
                
            }
            
            
            JsonUtility.saveObject(json, "GlobalParameters", globalParameters);
        }
        
        if (getInputFields() != null)
        {
            ArrayList inputFields = new ArrayList();
            
            
            {
                int size = getInputFields().size();
                
                for (int i=0; i < size; i++) 
                {
                    HashMap ip = ((AzureServiceMetadataField)getInputFields().get(i)).toJson();
                    inputFields.add(ip);
                    
                    
                }
                
            }
            
            
            JsonUtility.saveObject(json, "InputFields", inputFields);
        }
        
        if (getOutputFields() != null)
        {
            ArrayList outputFields = new ArrayList();
            
            
            {
                int size = getOutputFields().size();
                
                for (int i=0; i < size; i++) 
                {
                    
                    HashMap op = ((AzureServiceMetadataField)getOutputFields().get(i)).toJson();
                    outputFields.add(op);
                    
                    
                }
                
            }
            
            
            JsonUtility.saveObject(json, "OutputFields", outputFields);
        }
        
        
        return json;
    }

    
}
