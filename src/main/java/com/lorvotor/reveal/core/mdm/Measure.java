/*
 * A cube attribute that adds no members beyond Attribute.
 */
package com.lorvotor.reveal.core.mdm;

public class Measure extends Attribute
{
}
