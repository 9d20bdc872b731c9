/*
 * Contract for an image source. Callers request a thumbnail or full image with a callback and get
 * back an id for unregistering it. They can also read images held by the source, release the full
 * image, and read naming and serialized info.
 */
package com.lorvotor.controls;

interface EMImageProviderDelegate {

    String requestThumbnail(EMImageCallbackDelegate thumbnailCallback);

    String requestFullImage(EMImageCallbackDelegate fullImageCallback);

    void unregisterThumbnailRequest(String callbackId);

    void unregisterFullImageRequest(String callbackId);

    CPImage getFullImage();

    CPImage getThumbnailImage();

    void releaseFullImage();

    String getImageProviderId();

    String getImageName();

    String getImageExtension();

    String getImageProviderType();

    CPJSONObject serializeInfo();

}
