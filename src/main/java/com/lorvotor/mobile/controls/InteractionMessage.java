package com.lorvotor.mobile.controls;

/* ********************************************************************************** */
/* Event message */

class InteractionMessage extends Message
{
}
