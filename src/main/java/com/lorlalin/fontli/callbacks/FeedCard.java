/*
 * Lets a feed item report its CardType to whoever displays it.
 */
package com.lorlalin.fontli.callbacks;

import com.lorlalin.fontli.models.CardType;

public interface FeedCard {

    public CardType getCardType();
}
