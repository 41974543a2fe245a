/*
 * A strategy that never allows another attempt, because consumeOnce always returns false. The
 * stored value is only reported back as the interval.
 */
package com.yy.yylivekit.services.retrystrategies;

public class RetryNone implements RetryStrategy {

    private final long timeoutIntervalMillis;

    public RetryNone(long timeoutIntervalMillis) {
        this.timeoutIntervalMillis = timeoutIntervalMillis;
    }

    @Override
    public long intervalMillis() {
        return timeoutIntervalMillis;
    }

    @Override
    public boolean consumeOnce() {
        return false;
    }
}
