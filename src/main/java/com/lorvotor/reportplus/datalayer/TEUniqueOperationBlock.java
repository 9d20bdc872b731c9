package com.lorvotor.reportplus.datalayer;

/** 
 * Defines a TE unique operation handler
 */
public interface TEUniqueOperationBlock
{
    /**
     * The operation receives the completion block and must invoke it to report its outcome.
     */
    void invoke(TEUniqueOperationCompletionBlock completion);
}
