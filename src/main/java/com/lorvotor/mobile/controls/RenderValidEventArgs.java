/*
 * Event argument type for RenderValidEventHandler; it adds no members to EventArgs.
 */
package com.lorvotor.mobile.controls;

class RenderValidEventArgs extends EventArgs
{
}
