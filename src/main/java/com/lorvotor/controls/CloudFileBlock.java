package com.lorvotor.controls;

/***
 * A block that takes in a CloudFile object upon invocation.
 * The result is usually the file found from calling the enclosing CloudFileManager's method.
 */
public interface CloudFileBlock
{

/***
 * A method which is called when the desired CloudFileManager's file
 * is returned successfuly and is ready for use.
 * @param file the returned file.
 */
void invoke(CloudFile file);

}
