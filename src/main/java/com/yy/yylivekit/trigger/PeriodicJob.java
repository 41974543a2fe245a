/*
 * Describes one job for PeriodicTrigger: its interval, parameters, gating Condition, Action and
 * whether it repeats. It also holds the state and timestamps that the trigger reads and writes on
 * each tick. Equality and hashing use only the id, so the trigger's list can find and remove a job
 * by that id.
 */
package com.yy.yylivekit.trigger;

import java.util.concurrent.atomic.AtomicLong;

public class PeriodicJob<T> {

    private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

    /**
     * Starts from the clock and counts up, so no two jobs share an id, even in one millisecond.
     */
    public final long id = nextId.getAndIncrement();

    /**
     * Carried for the action to read; the trigger itself never inspects it.
     */
    public final T parmas;

    /**
     * When false, the trigger removes the job after its first successful completion.
     */
    public final boolean autoRepeat;

    public final Condition condition;

    public final Action action;

    /**
     * Minimum wait in milliseconds, counted from lastInvalidate, before the job is due.
     */
    public long intervalMillis;

    public State state;

    /**
     * Set by PeriodicTrigger. A job is due only while lastFire is not later than lastInvalidate.
     */
    long lastFire;
    long lastInvalidate;
    /**
     * Lets the job fire on the next tick without waiting for intervalMillis. It is cleared only
     * after a successful completion.
     */
    boolean immediately = false;

    /**
     * Builds a one-shot job whose condition always allows triggering.
     */
    public PeriodicJob(long intervalMillis, final T parmas, final Action action) {
        this(intervalMillis, parmas, false, new Condition() {

            @Override
            public Boolean shouldTrigger() {
                return true;
            }
        }, action);
    }

    public PeriodicJob(long intervalMillis, T parmas, boolean autoRepeat, Condition condition,
            Action action) {
        this.intervalMillis = intervalMillis;
        this.condition = condition;
        this.action = action;
        this.parmas = parmas;
        this.autoRepeat = autoRepeat;
    }

    public void invalidate() {
        immediately = true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PeriodicJob that = (PeriodicJob) o;

        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by xoring its two halves.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return "PeriodicJob{" + "id=" + id + ", autoRepeat=" + autoRepeat + ", state=" + state + '}';
    }

    public interface Condition {

        Boolean shouldTrigger();
    }

    public interface Action<T> {

        /**
         * The action must call the completion, whether it succeeds or fails. Until it does, the
         * job stays Firing and every tick skips it.
         */
        void onTrigger(PeriodicJob job, Completion completion);
    }

    public interface Completion {

        void onComplete(PeriodicJob job, Boolean success);
    }

    public enum State {
        /**
         * Firing from the moment the action is called until its completion runs, whatever the
         * result.
         */
        Idle, Firing,
    }
}
