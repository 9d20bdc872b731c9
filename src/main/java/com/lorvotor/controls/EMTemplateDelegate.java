/*
 * Declares one callback that hands a received template to its implementer.
 */
package com.lorvotor.controls;

interface EMTemplateDelegate
{
    void templateReceived(EMTemplate template);
}
