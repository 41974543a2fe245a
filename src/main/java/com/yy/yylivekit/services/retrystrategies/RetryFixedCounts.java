/*
 * A retry strategy with a fixed number of chances and one fixed interval between them.
 */
package com.yy.yylivekit.services.retrystrategies;

public class RetryFixedCounts implements RetryStrategy {

    private final long intervalMillis;

    private int remainChances;

    public RetryFixedCounts(int retryTimes, long intervalMillis) {
        // A count of zero or less still gives one chance.
        this.remainChances = retryTimes <= 0 ? 1 : retryTimes;
        this.intervalMillis = intervalMillis;
    }

    @Override
    public long intervalMillis() {
        return intervalMillis;
    }

    @Override
    public boolean consumeOnce() {
        // Decrements before the test, so retryTimes 3 returns true, true, then false.
        --remainChances;
        return remainChances > 0;
    }
}
