/*
 * A strategy whose consumeOnce always returns true, so its chances never run out. intervalMillis
 * returns the interval given at construction.
 */
package com.yy.yylivekit.services.retrystrategies;

public class RetryUntilFinish implements RetryStrategy {

    private final long interval;

    public RetryUntilFinish(long retryInterval) {
        this.interval = retryInterval;
    }

    @Override
    public long intervalMillis() {
        return interval;
    }

    @Override
    public boolean consumeOnce() {
        return true;
    }
}
