/*
 * Runs a list of PeriodicJob entries from a Pulse. Each tick calls TriggerRunner, which fires
 * every job that is Idle, allowed by its condition, and either past its interval or invalidated.
 * The list is a synchronized list, and adding, removing, scanning and completing all hold its
 * lock. Jobs must go through addJob so their timestamps and state are set before the first tick.
 * stop drops all jobs and stops the pulse.
 */
package com.yy.yylivekit.trigger;

import com.yy.yylivekit.log.YLKLog;
import com.yyproto.utils.FP;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PeriodicTrigger {

    private static final String TAG = "PeriodicTrigger";
    private final List<PeriodicJob> jobs;
    private Pulse ticker;
    private TriggerRunner triggerRunner;

    public PeriodicTrigger(Pulse pulse) {
        YLKLog.i(TAG, "PeriodicTrigger() called with: ticker = [" + pulse + "]");
        // Single calls on the wrapped list are synchronized, but iteration still needs an explicit
        // lock on jobs.
        jobs = Collections.synchronizedList(new ArrayList());
        ticker = pulse;
        triggerRunner = new TriggerRunner(jobs);
    }

    public void start() {
        YLKLog.i(TAG, "PeriodicTrigger start called");
        ticker.start(triggerRunner);
    }

    public void stop() {
        YLKLog.i(TAG, "PeriodicTrigger stop called");
        if (!FP.empty(jobs)) {
            jobs.clear();
        }

        // Jobs are cleared before the pulse stops, so after a later start they must be added
        // again.
        ticker.stop();
    }

    /**
     * Reports whether the pulse's thread is alive, not whether any job is registered.
     */
    public boolean isAliav() {
        return ticker.isAlive();
    }

    public void addJob(PeriodicJob job) {
        // Both stamps equal the current time, so the first firing waits a full interval unless
        // invalidate is called.
        job.lastInvalidate = job.lastFire = System.currentTimeMillis();
        job.state = PeriodicJob.State.Idle;
        synchronized (jobs) {
            boolean ret = jobs.add(job);
            YLKLog.i(TAG,
                     "addJob called with:" + Thread.currentThread().getId() + " job = [" + job + "], ret =" +
                     " [" + ret + "] jobSize=" + FP.size(jobs));
        }
    }

    public void removeJob(PeriodicJob job) {
        YLKLog.i(TAG, "removeJob called with: job = [" + job + "]");
        synchronized (jobs) {
            // Matches through PeriodicJob.equals, meaning by id.
            boolean isSuccess = jobs.remove(job);
            YLKLog.i(TAG, "removeJob result:" + isSuccess + ", jobList=" + jobs);
        }
    }

    public void removeWithCondition(Condition condition) {
        YLKLog.i(TAG, "removeWithCondition() called with: condition = [" + condition + "]");
        synchronized (jobs) {
            // Removes through the iterator while holding the lock, which avoids a
            // ConcurrentModificationException.
            Iterator<PeriodicJob> it = jobs.iterator();
            while (it.hasNext()) {
                PeriodicJob object = it.next();
                if (condition.satisfy(object)) {
                    YLKLog.i(TAG, "removeWithCondition() called with: Object = [" + object + "]");
                    it.remove();
                }
            }
        }
    }

    /**
     * The Runnable handed to the pulse. It shares the outer jobs list and locks on it.
     */
    class TriggerRunner implements Runnable {

        List<PeriodicJob> jobs;

        public TriggerRunner(List<PeriodicJob> jobs) {
            this.jobs = jobs;
        }

        @Override
        public void run() {
            synchronized (jobs) {
                // Walks a copy, so a completion may remove its job from jobs during the walk.
                Iterator<PeriodicJob> iterator = new ArrayList<>(jobs).iterator();
                while (iterator.hasNext()) {
                    final PeriodicJob job = iterator.next();
                    // The condition is evaluated for every job, including jobs that are already
                    // Firing.
                    Boolean shouldTrigger = job.condition.shouldTrigger();
                    if (job.state == PeriodicJob.State.Firing || !shouldTrigger) {
                        continue;
                    }

                    long now = System.currentTimeMillis();
                    Boolean hasNotFired = job.lastFire <= job.lastInvalidate;
                    Boolean reachIntervalTime = now - job.lastInvalidate >= job.intervalMillis;

                    // Example with interval 5000 and a job added at t=0: the tick at t=3000 skips
                    // it and the tick at t=5000 fires it. A repeating success then sets both
                    // stamps to 5000, so the next firing is at 10000. A failure leaves both stamps
                    // unchanged, so the job fires again on the next tick.
                    if (!hasNotFired || (!reachIntervalTime && !job.immediately)) {
                        continue;
                    }

                    // Set before the action is called, so a completion that runs synchronously
                    // inside onTrigger still ends with Idle.
                    job.state = PeriodicJob.State.Firing;
                    // On success, a non-repeating job is removed from jobs. Completion takes the
                    // jobs lock, so it may also run later, from another thread.
                    job.action.onTrigger(job, new PeriodicJob.Completion() {
                        @Override
                        public void onComplete(PeriodicJob job, Boolean success) {
                            // The lock is reentrant for a synchronous completion. An asynchronous
                            // completion waits for any tick in progress.
                            synchronized (jobs) {
                                if (success) {
                                    job.immediately = false;
                                    // now is the tick time captured before the action ran, so the
                                    // next interval counts from the tick, not from the completion.
                                    job.lastFire = now;
                                    if (job.autoRepeat) {
                                        job.lastInvalidate = now;
                                    } else {
                                        jobs.remove(job);
                                    }
                                }
                                job.state = PeriodicJob.State.Idle;
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Predicate for removeWithCondition. It is called once per job while the list lock is held.
     */
    public interface Condition<T extends PeriodicJob> {

        boolean satisfy(T job);
    }

}
