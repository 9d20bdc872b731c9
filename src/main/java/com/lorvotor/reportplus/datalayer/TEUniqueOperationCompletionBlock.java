package com.lorvotor.reportplus.datalayer;

/** 
 * Defines a TE unique operation completion handler
 */

public interface TEUniqueOperationCompletionBlock
{
    /**
     * Reports whether the operation succeeded, together with its result object.
     */
    void invoke(boolean succeeded, Object result);
}
