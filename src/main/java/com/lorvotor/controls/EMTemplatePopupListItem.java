package com.lorvotor.controls;

/** A EMPopupListItem base class for templates */
class EMTemplatePopupListItem extends EMLinkedDocumentPopupListItem
{
    /** Creates a new instance of EMTemplatePopupListItem
     * @param contextId the context identifier
     * @param sheetName the name to show
     * @param templateDocType the doc type of the template instance
     * @param templateId the template identifier
     * @param data the associated data
     * @param resultBlock the result block
     */
    public EMTemplatePopupListItem( String contextId, String sheetName, String templateDocType, String templateId, Object data,
												CancellableObjectBlock resultBlock )
    {
        super( contextId, sheetName, templateId, data, resultBlock );
        _templateDocType = templateDocType;
    }

    /* fields */
    boolean _isOOBTemplate;
    /**
     * The last-modified fields stay null for built-in templates or when there is no modifier.
     */
    CPDateTime _lastModifiedOn;
    String _lastModifiedName;
    String _lastModifiedById;
    String _templateDocType;

    /** Gets whether the template is a built in template or not */
    public boolean getIsOOBTemplate()
    {
        return _isOOBTemplate;
    }

    public CPDateTime getLastModifiedOn()
    {
        return _lastModifiedOn;
    }

    /** The name of the last modifying user, if this isn't an OOB template */
    public String getLastModifiedName()
    {
        return _lastModifiedName;
    }

    /** The ID of the last modifying user, if this isn't an OOB template */
    public String getLastModifiedId()
    {
        return _lastModifiedById;
    }

    /** The doc type of the template instance */
    public String getTemplateDocType()
    {
        return _templateDocType;
    }

    @Override
    /** Creates a new cell for the popup list */
    public CPPopupListViewCellBase createNewCell( String identifier )
    {
        return new EMTemplatePopupListCell( getContextId(), identifier );
    }

    @Override
    /** Called when the linked document was received from the activty monitor
     * @param doc the linked document
     */
    protected void receivedLinkedDocument( LinkedDocument doc )
    {
        // Assumes the received linked document is an EMTemplate.
        EMTemplate template = (EMTemplate)doc;
        if ( template != null )
        {
            // is this an OOB template?
            String oobType = template.getPrimaryTypeOOB();
            // A template counts as built-in when its primary OOB type is non-empty.
            _isOOBTemplate = !CPStringUtility.isNullOrEmpty( oobType );

            // grab last modified information if this is not an OOB template
            if ( !_isOOBTemplate && template.getLastModifiedBy() != null )
            {
                _lastModifiedOn = template.getLastModifiedOn();
                _lastModifiedName = template.getLastModifiedBy().getName();
                _lastModifiedById = template.getLastModifiedBy().getIdentifier();
            }

            template.getMetadata();
        }
    }
}
