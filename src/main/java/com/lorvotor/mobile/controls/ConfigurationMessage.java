/*
 * Declares a Message subtype with no members, told apart only by type.
 */
package com.lorvotor.mobile.controls;

class ConfigurationMessage extends Message {
}
