package com.lorvotor.controls;

/**
 * Runs work that needs a runtime permission; the main activity asks for the permission first.
 */
public interface IPermissionsHandler
{
    /**
     * Runs the block once reading external storage is allowed.
     */
    void ExecuteWithExternalStorage(ExecutionBlock block);
}
