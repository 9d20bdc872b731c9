/*
 * Callback told when an image, given by identifier and image id, is updated.
 */
package com.lorvotor.controls;

interface EMImageThumbnailDelegate {

    void imageUpdated(String identifier, String imageId);

}
