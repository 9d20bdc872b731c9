package com.lorvotor.mobile.controls;

/** 
 Represents a message used by views that feature frames to notify that the rendering of the series has completed.
*/
class FrameRenderCompleteMessage extends RenderingMessage
{
}
