package com.lorvotor.mobile.controls;

import java.util.ArrayList;

/**
 * Lets a proxy object be handed to code that needs a java.util.ArrayList.
 */
interface IArrayList {

    // Casts the proxy to a java.util.ArrayList object.
    ArrayList asArrayList();
}
