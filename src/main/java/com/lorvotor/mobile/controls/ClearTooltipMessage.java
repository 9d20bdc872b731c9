package com.lorvotor.mobile.controls;

/**
 * Signal the View that the tooltip should be hidden
 */
class ClearTooltipMessage extends RenderingMessage
{
}
