/*
 * Declares an InteractionMessage subtype with no members, told apart only by type.
 */
package com.lorvotor.mobile.controls;

class ContainerSizeChangedMessage extends InteractionMessage {
}
