/*
 * Adds a blocking sleep and a helper that runs a block while holding the monitor of a given
 * object.
 */
package com.lorvotor.controls;

public class NativeThreadUtility extends NativeThreadUtilityBase {


    public  static void  sleep(int millis)
    {
        try {
            Thread.sleep(millis);
        }
        catch(InterruptedException e) {

        }
    }

    public static void lock(Object locker, ExecutionBlock locked) {
        synchronized(locker){
            locked.invoke();
        }
    }
}
