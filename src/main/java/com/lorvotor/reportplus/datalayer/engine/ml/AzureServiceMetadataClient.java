/*
 * Builds an AzureServiceMetadata from a Swagger-style JSON description of a machine learning
 * service. The first overload downloads the document with an HTTP GET and passes the parsed JSON
 * to the static parser. The parser checks host, basePath and schemes, and finds the first path
 * whose key starts with "/execute?". It then reads that path's POST body schema for inputs and
 * global parameters, and its 200 response schema for outputs. References are looked up under the
 * document's definitions by resolveDefinition. The first problem found is passed to the error
 * handler as a ReportPlusError and parsing stops with null or false.
 */
package com.lorvotor.reportplus.datalayer.engine.ml;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.HttpRequestBuilder;
import com.lorvotor.controls.RequestBase;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.SessionHTTPMethod;
import com.lorvotor.controls.SessionResponseType;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.datalayer.DataLayerCompareBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.webresource.WebResourceMetadataProvider;

import java.util.ArrayList;

/**
 *
 * This class loads Azure machine learning service metadata from a SWAGGER document.
 */
public class AzureServiceMetadataClient {
    
    /**
     *
     * Downloads the SWAGGER document at the given url and parses it into service metadata.
     * @param {String} url
     * @returns {TaskHandle}
     * @static
     */
	public static TaskHandle getServiceMetadata (final IDataLayerContext rpContext, final String url, final DataLayerObjectSuccessBlock successHandler, final DataLayerErrorBlock errorHandler) 
    {
        // The handle is returned right away; the outcome arrives only through the two callbacks
        // set on the request builder.
        TaskHandle taskHandle = new TaskHandle();

        HttpRequestBuilder requestBuilder = new HttpRequestBuilder();
        requestBuilder.setURL(url);
        requestBuilder.setHttpMethod(SessionHTTPMethod.GET);
        requestBuilder.setAccept("application/json");
        requestBuilder.setResponseType(SessionResponseType.JSON);
        requestBuilder.setRequestSuccessBlock(new RequestSuccessBlock() {
        public void invoke(RequestBase session, Object response) {
            CPJSONObject json = (CPJSONObject) response;
            // A null response ends the callback without invoking either successHandler or
            // errorHandler.
            if(json == null)
                return;

            // The parser already reports its own failures to errorHandler, so a null result here
            // only means that success is not signalled.
            AzureServiceMetadata metadata = AzureServiceMetadataClient.getServiceMetadata(json, errorHandler);
            if (metadata != null)
                successHandler.invoke(metadata);
        }
        });

        requestBuilder.setErrorHandler(new CloudErrorBlock() {
        public void invoke(CloudError x) {
        // Request failures are turned into a ReportPlusError that carries the requested url.
        ReportPlusError rpError = WebResourceMetadataProvider.getRPErrorFromCloudError(x, url, "");
        errorHandler.invoke(rpError);
        }
        });
        requestBuilder.setRetainRequest(true);
        requestBuilder.build().execute();
        return taskHandle;
    }

	/**
	 * Returns the first scheme listed, unless a later entry is "https", which then wins. For
	 * ["http","https"], the first pass stores "http" and the second pass returns "https". For
	 * ["https","http"], the first entry is kept. A null or empty list gives null, which the caller
	 * rejects.
	 */
	private static String getPreferredScheme (ArrayList schemes) 
    {
        int schemeCount = schemes == null ? 0 : schemes.size();
        String result = null;
        
        for (int k = 0; k < schemeCount; k++) 
        {
            String value = (String)schemes.get(k);
            
            if (result == null)
            {
                result = value;
            }
            else
            {
            if (value.equals("https")) return "https";
            }
        }
        
        return result;
    }

	public static AzureServiceMetadata getServiceMetadata (CPJSONObject docRoot, DataLayerErrorBlock errorHandler) 
    {
        CPJSONObject doc = docRoot;
        String host = doc.resolveStringForKey("host");
        String basePath = doc.resolveStringForKey("basePath");
        String scheme = AzureServiceMetadataClient.getPreferredScheme(doc.resolveListForKey("schemes"));
        
        // All three values are required because the execute URL is built from them at the end. An
        // empty schemes list also fails here, because getPreferredScheme returns null for it.
        if (StringHelper.isNullOrEmpty(host) || StringHelper.isNullOrEmpty(basePath) || StringHelper.isNullOrEmpty(scheme))
        {
            ReportPlusError err = new ReportPlusError("Invalid SWAGGER document: host, basePath and schemes are required");
            errorHandler.invoke(err);
            return null;
        }
        
        CPJSONObject paths = doc.resolveJSONForKey("paths");
        
        if (paths == null)
        {
            errorHandler.invoke(new ReportPlusError("Invalid SWAGGER document, no paths property found"));
            return null;
        }
        
        ArrayList pathKeys = paths.getKeys();
        
        // Search for the key of the execute path, which starts with "/execute?"
        String executeKey = null;
        
        
        {
            int size = pathKeys.size();
            
            // Keys are checked in the order getKeys returns them and the first match wins. If
            // several execute paths exist, the chosen one therefore depends on that order.
            for (int i=0; i < size; i++) 
            {
                String key = (String)pathKeys.get(i);
                
                if (key.startsWith("/execute?"))
                {
                    executeKey = key;
                    break;
                }
            }
            
        }
        
        
        if (executeKey == null)
        {
            errorHandler.invoke(new ReportPlusError("No execute path found"));
            return null;
        }
        
        // This path object is shared by both loaders below: the request side reads its POST
        // parameters, and the result side reads its POST responses.
        CPJSONObject path = paths.resolveJSONForKey(executeKey);
        CPJSONObject definitions = doc.resolveJSONForKey("definitions");
        
        if (definitions == null)
        {
            errorHandler.invoke(new ReportPlusError("Invalid SWAGGER document, no definitions property found"));
            return null;
        }
        
        // The two loaders fill this object in place. If either one fails, the partly filled object
        // is dropped and null is returned.
        AzureServiceMetadata metadata = new AzureServiceMetadata();
        
        // Load the input fields    
        if (!AzureServiceMetadataClient.loadExecutionRequest(metadata, path, definitions, errorHandler))
        {
            return null;
        }
        
        // Load the output fields    
        if (!AzureServiceMetadataClient.loadExecutionResults(metadata, path, definitions, errorHandler))
        {
            return null;
        }
        
        metadata.setExecuteUrl(scheme + "://" + host + basePath + executeKey);
        
        return metadata;
    }

	/**
	 * Walks from post to the parameter named "body", then to its schema's reference, then to the
	 * referenced definition's properties. An Inputs property is required there and
	 * GlobalParameters is optional. Inputs goes to loadMetadataFields with isValue true, which
	 * stores the input property name and fields. Returns false after reporting the first missing
	 * piece.
	 */
	private static boolean loadExecutionRequest (AzureServiceMetadata metadata, CPJSONObject path, CPJSONObject definitions, DataLayerErrorBlock errorHandler) 
    {
        CPJSONObject postDef = path.resolveJSONForKey("post");
        
        if (postDef == null)
        {
            errorHandler.invoke(new ReportPlusError("No POST method found for executing the request"));
            return false;
        }
        
        CPJSONObject bodyParameter = AzureServiceMetadataClient.getObjectInList(postDef.resolveListForKey("parameters"), "name", "body");
        
        if (bodyParameter == null)
        {
            errorHandler.invoke(new ReportPlusError("No body definition found for executing the request"));
            return false;
        }
        
        CPJSONObject schema = bodyParameter.resolveJSONForKey("schema");
        
        if (schema == null)
        {
            errorHandler.invoke(new ReportPlusError("No schema found in body definition"));
            return false;
        }
        
        CPJSONObject definition = AzureServiceMetadataClient.resolveDefinition(schema, definitions, "body definition", errorHandler);
        
        if (definition == null)
        {
            return false;
        }
        
        CPJSONObject schemaProperties = definition.resolveJSONForKey("properties");
        
        if (schemaProperties == null)
        {
            errorHandler.invoke(new ReportPlusError("Properties not found in definition referenced by body"));
            return false;
        }
        
        // GlobalParameters is read before the Inputs check but is optional. When it is absent, the
        // metadata's global parameter list stays null.
        CPJSONObject inputs = schemaProperties.resolveJSONForKey("Inputs");
        CPJSONObject globals = schemaProperties.resolveJSONForKey("GlobalParameters");
        
        if (inputs == null)
        {
            errorHandler.invoke(new ReportPlusError("No Inputs property specified for input body"));
            return false;
        }
        
        // The Inputs property holds only a reference. It is replaced by the definition it names
        // before that definition's single array property is examined.
        inputs = AzureServiceMetadataClient.resolveDefinition(inputs, definitions, "Inputs", errorHandler);
        
        if (inputs == null)
        {
            return false;
        }
        
        if (!AzureServiceMetadataClient.loadMetadataFields(metadata, inputs, definitions, true, errorHandler))
        {
            return false;
        }
        
        if (globals != null)
        {
            globals = AzureServiceMetadataClient.resolveDefinition(globals, definitions, "GlobalParameters", errorHandler);
            
            if (globals == null)
            {
                return false;
            }
            
            // Unlike inputs, global parameters have no array wrapper: the properties of the
            // resolved definition are the parameters themselves. The "parameters" argument only
            // labels error messages.
            ArrayList globalFields = AzureServiceMetadataClient.loadFields(globals, "parameters", errorHandler);
            
            if (globalFields == null)
            {
                return false;
            }
            
            metadata.setGlobalParameters(globalFields);
        }
        
        return true;
    }

	/**
	 * Mirrors loadExecutionRequest for the response: post, then responses, then "200", then
	 * schema, then the referenced definition and its Results property. The resolved Results
	 * definition goes to loadMetadataFields with isValue false, which sets the output property
	 * name and fields.
	 */
	private static boolean loadExecutionResults (AzureServiceMetadata metadata, CPJSONObject path, CPJSONObject definitions, DataLayerErrorBlock errorHandler) 
    {
        CPJSONObject postDef = path.resolveJSONForKey("post");
        
        if (postDef == null)
        {
            errorHandler.invoke(new ReportPlusError("No POST method found for executing the request"));
            return false;
        }
        
        CPJSONObject responses = postDef.resolveJSONForKey("responses");
        
        if (responses == null)
        {
            errorHandler.invoke(new ReportPlusError("No responses found in request definition"));
            return false;
        }
        
        // Only the "200" entry is read; responses for other status codes are ignored.
        CPJSONObject response = responses.resolveJSONForKey("200");
        
        if (response == null)
        {
            errorHandler.invoke(new ReportPlusError("No 200 response found in request definition"));
            return false;
        }
        
        CPJSONObject schema = response.resolveJSONForKey("schema");
        
        if (schema == null)
        {
            errorHandler.invoke(new ReportPlusError("No schema found in response definition"));
            return false;
        }
        
        CPJSONObject definition = AzureServiceMetadataClient.resolveDefinition(schema, definitions, "response definition", errorHandler);
        
        if (definition == null)
        {
            return false;
        }
        
        CPJSONObject schemaProperties = definition.resolveJSONForKey("properties");
        
        if (schemaProperties == null)
        {
            errorHandler.invoke(new ReportPlusError("Properties not found in definition referenced by response"));
            return false;
        }
        
        CPJSONObject results = schemaProperties.resolveJSONForKey("Results");
        
        if (results == null)
        {
            errorHandler.invoke(new ReportPlusError("No Results property specified for response"));
            return false;
        }
        results = AzureServiceMetadataClient.resolveDefinition(results, definitions, "Results", errorHandler);
        
        if (results == null)
        {
            return false;
        }
        
        if (!AzureServiceMetadataClient.loadMetadataFields(metadata, results, definitions, false, errorHandler))
        {
            return false;
        }
        
        return true;
    }

	/**
	 * Expects the resolved Inputs or Results definition to hold exactly one property, of type
	 * "array", whose items reference a definition that lists the columns. For example, properties
	 * {"input1": {"type":"array","items":{"$ref":"#/definitions/Row"}}} gives propName "input1"
	 * and the fields of Row. isValue decides whether the name and fields are stored as input or as
	 * output.
	 */
	private static boolean loadMetadataFields (AzureServiceMetadata metadata, CPJSONObject definition, CPJSONObject definitions, boolean isValue, DataLayerErrorBlock errorHandler) 
    { 
        
        CPJSONObject properties = definition.resolveJSONForKey("properties");
        
        if (properties == null)
        {
            errorHandler.invoke(new ReportPlusError("No properties found for " + (isValue ? "Inputs" : "Results") + " definition"));
            return false;
        }
        
        ArrayList keys = properties.getKeys();
        
        // Both zero and several properties are rejected, because the metadata keeps only one
        // property name per side.
        if (keys.size() != 1)
        {
            errorHandler.invoke(new ReportPlusError("Invalid number of input properties: " + keys.size()));
            return false;
        }
        
        String propName = (String)keys.get(0);
        CPJSONObject property = properties.resolveJSONForKey(propName);
        String type = property.resolveStringForKey("type");
        
        if (type == null || !type.equals("array"))
        {
            errorHandler.invoke(new ReportPlusError("Invalid property type: " + type));
            return false;
        }
        
        CPJSONObject items = property.resolveJSONForKey("items");
        
        if (items == null)
        {
            errorHandler.invoke(new ReportPlusError("items element expected for array type"));
            return false;
        }
        
        // The items object holds only a reference, so the column list comes from the definition it
        // names.
        items = AzureServiceMetadataClient.resolveDefinition(items, definitions, (isValue ? "input" : "output") + " attribute", errorHandler);
        
        if (items == null)
        {
            return false;
        }
        
        ArrayList fields = AzureServiceMetadataClient.loadFields(items, (isValue ? "input" : "output") + " attribute", errorHandler);
        
        if (fields == null)
        {
            return false;
        }
        
        if (isValue)
        {
            metadata.setInputPropertyName(propName);
            metadata.setInputFields(fields);
        }
        else
        {
            metadata.setOutputPropertyName(propName);
            metadata.setOutputFields(fields);
        }
        
        return true;
    }

	/**
	 * Turns every property of a definition into an AzureServiceMetadataField that carries the
	 * property's name and its "type" and "format" strings. The type argument is used only in the
	 * error message.
	 */
	private static ArrayList loadFields (CPJSONObject definition, String type, DataLayerErrorBlock errorHandler) 
    {
        CPJSONObject properties = definition.resolveJSONForKey("properties");
        
        if (properties == null)
        {
            errorHandler.invoke(new ReportPlusError("No properties found for " + type + " definition"));
            return null;
        }
        
        ArrayList fieldNames = properties.getKeys();
        
        // The key list is sorted with compareLiteralCaseInsensitive before fields are built. The
        // resulting field order follows this comparison, not the order in the document.
        NativeDataLayerUtility.sortList(fieldNames, new DataLayerCompareBlock() {
            public int invoke(Object s1, Object s2)
            {
                String name1 = (String) s1;
                String name2 = (String) s2;
                return NativeDataLayerUtility.compareLiteralCaseInsensitive(name1, name2);  
            }
        });
        
        int size = fieldNames.size();
        ArrayList results =new ArrayList();
        
        {
            
            
            {
                
                for (int i=0; i < size; i++) 
                {
                    String name = (String)fieldNames.get(i);
                    CPJSONObject prop = properties.resolveJSONForKey(name);
                    String dataType = prop.resolveStringForKey("type");
                    String format = prop.resolveStringForKey("format");
                    
                    AzureServiceMetadataField field = new AzureServiceMetadataField();
                    field.setName(name);
                    field.setType(dataType);
                    field.setFormat(format);
                    results.add(field);
                    
                    
                }
                
            }
            
            
            
            
            
        }
        
        return results;
    }

	/**
	 * Reads the reference from "_ref", falling back to "$ref", and accepts only local references
	 * that start with "#/definitions/". That prefix is 14 characters long, so "#/definitions/Row"
	 * looks up "Row" in definitions. The type argument only names the schema in error messages.
	 */
	private static CPJSONObject resolveDefinition (CPJSONObject schema, CPJSONObject definitions, String type, DataLayerErrorBlock errorHandler) 
    {
        String ref = schema.resolveStringForKey("_ref");
        
        if (ref == null)
        {
            ref = schema.resolveStringForKey("$ref");
        }
        
        if (ref == null)
        {
            errorHandler.invoke(new ReportPlusError("No $ref found in " + type));
            return null;
        }
        
        if (!ref.startsWith("#/definitions/"))
        {
            errorHandler.invoke(new ReportPlusError("Invalid $ref found in " + type));
            return null;
        }
        
        String refKey = CPStringUtility.substring(ref, 14);
        CPJSONObject definition = definitions.resolveJSONForKey(refKey);
        
        // A missing definition is reported here and the null is returned to the caller, which then
        // stops without a second message.
        if (definition == null)
        {
            errorHandler.invoke(new ReportPlusError("Definition not found: " + refKey));
        }
        
        return definition;
    }

	/**
	 * Returns the first JSON object in the list whose string property propName equals value.
	 * Returns null when nothing matches or the list is null. The request loader uses it to pick
	 * the parameter named "body".
	 */
	private static CPJSONObject getObjectInList (ArrayList list, String propName, String value) 
    {
        int size = list == null ? 0 : list.size();
        
        
        {
            int i=0;
            
            for (; i < size; i++) 
            {
                CPJSONObject item = JsonUtility.getCPJSONObject(list.get(i));
                String itemProp = item.resolveStringForKey(propName);
                
                if (itemProp != null && itemProp.equals(value))
                {
                    return item;
                }
            }
            
        }
        
        
        return null;
    }

    
}
