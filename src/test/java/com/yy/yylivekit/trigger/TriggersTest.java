package com.yy.yylivekit.trigger;

import com.yy.yylivekit.Kit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TriggersTest {

    // A pulse the test ticks by hand.
    static class HandPulse implements Pulse {
        Runnable tick;

        /**
         * Keeps the stimulus so the test decides when each tick happens.
         */
        public void start(Runnable r) { tick = r; }

        public void stop() { tick = null; }

        public boolean isAlive() { return tick != null; }
    }

    final List<String> fired = new ArrayList<>();

    /**
     * when[0] is read on every tick. A null success never completes the job, so it stays firing.
     */
    PeriodicJob<String> job(String name, long interval, boolean repeat, boolean[] when, boolean[] success) {
        return new PeriodicJob<>(interval, name, repeat, () -> when[0], (job, done) -> {
            fired.add(name);
            if (success != null) done.onComplete(job, success[0]);
        });
    }

    // PeriodicTrigger fires due jobs on each pulse: a one-shot job once, a failed one again, a repeating one every time;
    // a job not yet due fires once invalidated, one whose condition fails or that is still firing doesn't.
    @Test
    public void periodicTrigger() {
        HandPulse pulse = new HandPulse();
        PeriodicTrigger trigger = new PeriodicTrigger(pulse);
        trigger.start();
        assertTrue(trigger.isAliav());
        boolean[] yes = {true}, no = {false}, ok = {false};
        trigger.addJob(new PeriodicJob<>(0, "once", (job, done) -> {
            fired.add("once");
            done.onComplete(job, true);
        }));
        trigger.addJob(job("retry", 0, false, yes, ok));
        trigger.addJob(job("repeat", 0, true, yes, yes));
        PeriodicJob<String> later = job("later", 60000, false, yes, yes);
        trigger.addJob(later);
        trigger.addJob(job("never", 0, true, no, yes));
        trigger.addJob(job("busy", 0, true, yes, null));
        // later is not due for 60000 ms, never fails its condition, and once completes and is
        // removed.
        pulse.tick.run();
        assertEquals(Arrays.asList("once", "retry", "repeat", "busy"), fired);
        fired.clear();
        ok[0] = true;
        later.invalidate();
        // retry failed last time so it fires again; busy is still firing; later is due only
        // because it was invalidated.
        pulse.tick.run();
        assertEquals(Arrays.asList("retry", "repeat", "later"), fired);
        fired.clear();
        trigger.removeWithCondition(j -> "repeat".equals(j.parmas));
        pulse.tick.run();
        // retry and later succeeded and are gone, busy is still firing, never's condition is still
        // false.
        assertEquals(Arrays.asList(), fired);
        trigger.stop();
        assertFalse(trigger.isAliav());
    }

    // A one-shot job that completes after the tick is the one removed; removeJob takes the job given, even one made in the same ms.
    @Test
    public void removesTheJobItWasGiven() {
        HandPulse pulse = new HandPulse();
        PeriodicTrigger trigger = new PeriodicTrigger(pulse);
        trigger.start();
        boolean[] yes = {true};
        PeriodicJob.Completion[] later = new PeriodicJob.Completion[1];
        PeriodicJob<String> async = new PeriodicJob<>(0, "async", (job, done) -> later[0] = done);
        trigger.addJob(async);
        trigger.addJob(job("repeat", 0, true, yes, yes));
        pulse.tick.run();
        later[0].onComplete(async, true);
        // async completed after the first tick and no longer fires, and repeat is kept.
        pulse.tick.run();
        assertEquals(Arrays.asList("repeat", "repeat"), fired);

        PeriodicJob<String> first = job("first", 0, true, yes, yes), second = job("second", 0, true, yes, yes);
        trigger.addJob(first);
        trigger.addJob(second);
        // first and second can be created in the same ms; only the instance given is removed.
        trigger.removeJob(second);
        fired.clear();
        pulse.tick.run();
        assertEquals(Arrays.asList("repeat", "first"), fired);
    }

    // TimerPulse runs the stimulus at once and then every interval, until stopped.
    @Test
    public void timerPulse() throws Exception {
        AtomicInteger ticks = new AtomicInteger();
        TimerPulse pulse = new TimerPulse("test", 1000);
        assertFalse(pulse.isAlive());
        pulse.start(ticks::incrementAndGet);
        assertTrue(pulse.isAlive());
        // The first tick comes at start, before any interval has passed.
        Kit.waitFor("first tick", () -> ticks.get() == 1);
        Kit.idleFor(1000);
        Kit.waitFor("second tick", () -> ticks.get() == 2);
        pulse.stop();
        assertFalse(pulse.isAlive());
        // Three intervals with no tick show the thread ended at stop.
        Kit.idleFor(3000);
        assertEquals(2, ticks.get());

        // a second start without a stop quits the first thread
        TimerPulse twice = new TimerPulse("twice", 1000);
        twice.start(ticks::incrementAndGet);
        twice.start(ticks::incrementAndGet);
        // The timer thread is named "<name>-Timer".
        Kit.waitFor("one thread", () -> Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("twice-Timer")).count() == 1);
        twice.stop();
    }
}
