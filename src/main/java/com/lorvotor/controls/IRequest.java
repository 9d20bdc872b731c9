/*
 * A runnable unit of work: execute starts it, and cancel marks it canceled.
 */
package com.lorvotor.controls;

public interface IRequest {
    void cancel() ;

    boolean getIsCanceled() ;

    void execute() ;
}
