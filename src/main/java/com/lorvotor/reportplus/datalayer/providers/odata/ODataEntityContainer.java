/*
 * Groups a container's entity sets and function imports under a qualified name. It looks up
 * function imports by a qualified-name string, using the service metadata to parse that string.
 * The default-container flag is fixed at construction.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

import java.util.ArrayList;

public class ODataEntityContainer extends ODataQualifiedElement
{
    private boolean _isDefautEntityContainer;

	private boolean setIsDefautEntityContainer(boolean value)
	{
		_isDefautEntityContainer = value;
		return value;
	}

    public boolean getIsDefautEntityContainer()
    {
        return _isDefautEntityContainer;
    }

    private ODataServiceMetadata _metadata;
        
    public ODataEntityContainer(String namespace, String name, boolean isDefautEntityContainer, ODataServiceMetadata metadata)
    {
        super(namespace, name);
        this.setIsDefautEntityContainer(isDefautEntityContainer);
        _entitySets = new ArrayList();
        _functionImports = new ArrayList();
        _metadata = metadata;
    }

    private ArrayList _entitySets;
    private ArrayList _functionImports;
    

    public void addEntitySet(ODataEntitySet entitySet)
    {
        _entitySets.add(entitySet);
    }

    public void addFunctionImport(ODataFunctionImport functionImport)
    {
        _functionImports.add(functionImport);
    }
    
    /**
     * Returns the first import that matches the parsed name, or null when none does; among
     * duplicates, the one added first wins.
     */
    public ODataFunctionImport getFunctionImport(String functionImportQname)
    {
        ODataQualifiedName qname = _metadata.buildQualifiedNameFromString(functionImportQname);
        for (int i=0; i<_functionImports.size(); i++)
        {
            ODataFunctionImport fi = (ODataFunctionImport)(_functionImports.get(i));
            if (qname.matchesQualifiedElement(fi))
            {
                return fi;
            }
        }
        return null;
    }
    
    /**
     * Returns the live internal list, so changes made by callers alter the container's contents;
     * the same holds for getAllFunctionImports.
     */
    public ArrayList getAllEntitySets()
    {
        return _entitySets;
    }
    
    public ArrayList getAllFunctionImports()
    {
        return _functionImports;
    }

}
