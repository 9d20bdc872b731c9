/*
 * Receives a list of client-side sorts through a single setter.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public interface IGridClientSorts
{
    void setClientSorts(ArrayList value);

}

//END INTERFACE
