/*
 * Contract for views exposing a parent container id and their focus elements.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public interface CPFocusViewDelegate {

    String setParentContainerId(String value);

    String getParentContainerId();

    ArrayList getFocusElements();
}
