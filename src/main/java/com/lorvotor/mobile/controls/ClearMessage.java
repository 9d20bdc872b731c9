package com.lorvotor.mobile.controls;

// signal that some objects are not needed any more and should be destroyed
class ClearMessage extends RenderingMessage
{
}
