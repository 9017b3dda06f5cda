package com.tornetra.common.base;

/**
 * A network's real-time price query (bidding).
 */
public abstract class BaseQueryPrice {
}
