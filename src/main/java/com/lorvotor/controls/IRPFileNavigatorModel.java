/*
 * Folder listing returns a cancellable IRequest with separate success and error callbacks.
 */
package com.lorvotor.controls;

public interface IRPFileNavigatorModel {

    void fileClicked(CloudFile file, ObjectBlock handler);

    IRequest getFilesInFolder(CloudFilesBlock completionHandler, CloudErrorBlock errorHandler);

    String errorMessage(CloudError error);
}
