/*
 * Callback through which cloud file notifications deliver a file to a registered listener.
 */
package com.lorvotor.controls;

interface EMCloudFileDelegate {

    public void cloudFileReceived(CloudFile file);

}
