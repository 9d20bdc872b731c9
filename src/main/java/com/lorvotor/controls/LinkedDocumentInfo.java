/*
 * JSON-backed record naming a linked document by type and id, with an extra "type" value read and
 * written through its own accessors.
 */
package com.lorvotor.controls;

class LinkedDocumentInfo extends BackingStoreObjectBase
{

    public LinkedDocumentInfo (CPJSONObject obj )
    {
        super( obj);
    }
    
    /**
     * Null arguments leave their keys absent instead of storing null.
     */
    public LinkedDocumentInfo ( String documentType, String id )
    {
    	super(  );
        if(documentType != null)
        {
            setValueForKey( LinkedDocument.documentTypeKey, documentType );
        }    	
        
        if(id != null)
        {
            setValueForKey( LinkedDocument.iDKey, id );
        }
    }
    
    public String setType( String value )
    {
        setValueForKey( "type", value );
        return value;
    }
    
    public String getType( )
    {
        return resolveStringForKey( "type" );
    }

}
