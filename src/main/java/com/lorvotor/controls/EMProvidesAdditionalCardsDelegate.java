/*
 * Defines a callback interface that reports an updated image card and the extra cards created for
 * a given current card.
 */
package com.lorvotor.controls;

/** @hide */
 interface EMProvidesAdditionalCardsDelegate
{
    public void imageCardUpdated(EMDataCard imageCard);
    public void additionalCardsCreated(EMDataCard currentCard, java.util.ArrayList additionalCards);
	}
