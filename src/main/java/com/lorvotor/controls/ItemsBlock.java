/*
 * Callback type whose invoke method receives a list of objects.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class ItemsBlock  
    {
        public abstract void invoke(ArrayList objectList);
    }
