package com.lorvotor.controls;

/**
 * The CPWindow represents the application window.
 */
public class CPWindow extends CPWindowBase {

}
