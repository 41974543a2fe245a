/*
 * Pairs an interval in milliseconds with consumeOnce, which tells whether chances remain.
 */
package com.yy.yylivekit.services.retrystrategies;

public interface RetryStrategy {

    long intervalMillis();

    boolean consumeOnce();

}
