/*
 * Keyed cache that stores image data as a string per document id, wrapped in a JSON object under
 * the "Image" key. A lookup for an id with no stored entry returns null instead of failing, and
 * each write builds a new wrapper object.
 */
package com.lorvotor.controls;

class EMKeyedImageCache extends BackingStoreObjectBase
{

    public EMKeyedImageCache()
    {
        super();
    }

    public EMKeyedImageCache(CPJSONObject jsonObject)
    {
        super(jsonObject);
    }

    static String longTermStorageImageKey = "Image";

    public String resolveImageForDocumentId(String documentId)
    {
        String imageData = null;
        CPJSONObject jsonDoc = resolveJSONForKey(documentId);
        if (jsonDoc != null)
        {
            imageData = jsonDoc.resolveStringForKey(longTermStorageImageKey);
        }
        return imageData;
    }

    public void setImageForDocumentId(String documentId, String imageData)
    {
        CPJSONObject jsonDoc = new CPJSONObject();
        jsonDoc.setValueForKey(longTermStorageImageKey, imageData);
        setJSONForKey(documentId, jsonDoc);
    }


}
