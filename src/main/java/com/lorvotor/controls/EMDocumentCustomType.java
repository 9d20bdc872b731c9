/*
 * Base for custom-type documents held in the linked-document store. The description and the
 * removed flag are read and written under short keys in the document data. Its parent links decide
 * whether it sits in a library, which schema and library it belongs to, and whether editing needs
 * admin or edit rights. Subclasses supply the icon and say which child document types they
 * support.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class EMDocumentCustomType extends EMLinkedDocument
{
    protected EMDocumentCustomType (String contextId, CPJSONObject dataObject)
    {
        super (contextId, dataObject);
    }

    abstract public PathIcon resolveIcon ();

    public String setDescription (String description)
    {
        // Passing null clears the stored description; the same value is returned to the caller.
        setStringPropertyWithNullSupport (descriptionProperty, description, null);
        return description;
    }

    public String getDescription ()
    {
        return resolveStringForKey (descriptionProperty);
    }

    /**
     * True as soon as any parent link has a group-base type; a null or empty parent list gives
     * false.
     */
    public boolean resolveIsInLibrary ()
    {
        ArrayList parents = getParentLinks ();
        if (parents != null)
        {
            for (int ii = 0; ii < parents.size (); ii++)
            {
                DocumentLink nextParent = (DocumentLink)parents.get (ii);
                if (DocumentLink.isGroupBase (nextParent.getDocumentType ()))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the identifier of the first parent link whose type is the schema type, or null when
     * none matches.
     */
    public String resolveParentSchemaId ()
    {
        String parentSchemaId = null;
        ArrayList parents = getParentLinks ();
        if (parents != null)
        {
            for (int ii = 0; ii < parents.size (); ii++)
            {
                DocumentLink nextParent = (DocumentLink)parents.get (ii);
                if (CPStringUtility.areStringsEqual (nextParent.getDocumentType (), DocumentLink.documentTypeSchema))
                {
                    parentSchemaId = nextParent.getIdentifier ();
                    break;
                }
            }
        }

        return parentSchemaId;
    }

    /**
     * Uses the same scan as resolveIsInLibrary but returns the first group-base parent's
     * identifier, or null.
     */
    public String resolveLibraryId ()
    {
        String parentSchemaId = null;
        ArrayList parents = getParentLinks ();
        if (parents != null)
        {
            for (int ii = 0; ii < parents.size (); ii++)
            {
                DocumentLink nextParent = (DocumentLink)parents.get (ii);
                if (DocumentLink.isGroupBase (nextParent.getDocumentType ()))
                {
                    parentSchemaId = nextParent.getIdentifier ();
                    break;
                }
            }
        }

        return parentSchemaId;
    }

    public boolean getCanEditThisDocument ()
    {
        // Documents in a library need admin rights to edit; all others need only edit rights.
        if (resolveIsInLibrary ())
        {
            return EMUserFileManager.canAdmin (this);
        }
        else
        {
            return EMUserFileManager.canEdit (this);
        }
    }

    public abstract boolean isSupportedDocType (String docType);

    public PathIcon resolveDisplayIcon ()
    {
        return resolveIcon ();
    }

    /**
     * Keys under which these values are stored in the document's data object.
     */
    public static String descriptionProperty = "desc";
    public static String isRemovedProperty = "irem";

    public boolean getIsRemoved ()
    {
        return resolveBoolForKey (isRemovedProperty);
    }
}
