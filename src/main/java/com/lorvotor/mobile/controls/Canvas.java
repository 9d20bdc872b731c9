package com.lorvotor.mobile.controls;

/**
 * A panel for displaying a canvas.
 */
class Canvas extends Panel
{

}
