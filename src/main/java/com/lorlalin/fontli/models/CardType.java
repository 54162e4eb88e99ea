package com.lorlalin.fontli.models;

/**
 * Kinds of card a feed list can show; FeedModel reports MY_FEED_CARD.
 */
public enum CardType {
  LOADING_CARD,
  MY_FEED_CARD
}
