package com.lorvotor.controls;

/***
 * A block that takes in a CloudError, the error handler
 * for CloudFileManagers.
 */
public abstract class CloudErrorBlock
{

/***
 * A method which is called when a CloudFileManager cannot return
 * their desired value correctly and results in an error.
 * @param error the error that resulted in the call to this method.
 */
public abstract void invoke(CloudError error);

}
