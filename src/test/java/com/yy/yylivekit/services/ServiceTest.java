/*
 * These tests drive the Service singleton through the svc channel of IProtoMgr. StreamServer
 * answers requests from the config set in each test. Extra answers and pushes are injected as
 * ETSvcData events. Results come back through the Done, Meta and Bc recorders, and the tests poll
 * them with Kit.waitFor, or step time with Kit.idleFor when checking retry timing. Service and
 * StreamServer are process-wide, so tearDown puts back reachability, the executor and the
 * dispatcher after every test.
 */
package com.yy.yylivekit.services;

import com.yy.mediaframework.base.VideoEncoderType;
import com.yy.yylivekit.Kit;
import com.yy.yylivekit.model.Channel;
import com.yy.yylivekit.model.LiveMeta;
import com.yy.yylivekit.model.VideoParams;
import com.yy.yylivekit.services.core.Pack;
import com.yy.yylivekit.services.core.Uint16;
import com.yy.yylivekit.services.core.Uint32;
import com.yy.yylivekit.services.core.Unpack;
import com.yy.yylivekit.services.retrystrategies.RetryFixedCounts;
import com.yy.yylivekit.services.retrystrategies.RetryNone;
import com.yy.yylivekit.services.retrystrategies.RetryUntilFinish;
import com.yy.yylivekit.threading.RunInMain;
import com.yy.yylivekit.utils.Mob;
import com.yyproto.outlet.IProtoMgr;
import com.yyproto.outlet.SvcEvent;
import com.yyproto.server.StreamServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    /**
     * Stream config keyed by level. In the tests, level 2 reads its video, audio and group from
     * "2". Level 3, whose entry holds only a video stream, comes back with V0 from "default".
     */
    private static final String STREAMS = "{\"stream\":{"
            + "\"default\":[{\"stream_group\":\"g0\",\"stream_name\":\"A0\",\"type\":1},{\"stream_name\":\"V0\",\"type\":2}],"
            + "\"2\":[{\"stream_group\":\"g2\",\"stream_name\":\"A2\",\"type\":1},{\"stream_name\":\"V2\",\"type\":2}],"
            + "\"3\":[{\"stream_name\":\"V3\",\"type\":2}]}}";

    /**
     * Shared by every link-mic operation built in these tests.
     */
    private static final VideoParams PARAMS = new VideoParams(720, 1280, 1200, 24, VideoEncoderType.HARD_ENCODER_H264, "");

    /**
     * A singleton, so reachability or config set by one test stays unless tearDown resets it.
     */
    private final StreamServer server = StreamServer.instance();
    /**
     * JUnit makes a new test object per test, so the run count starts at 0 in each one.
     */
    private final Inline inline = new Inline();

    /**
     * Service is a singleton. Without this reset, an unreachable server, the counting executor or
     * a recording dispatcher would leak into the next test.
     */
    @After
    public void tearDown() {
        server.setReachable(true);
        Service.instance().setExtraExecutor(null);
        Service.instance().setDispatcher(RunInMain::dispatch);
    }

    // Job 11: FlowGetLiveMeta runs OpGetMediaMeta through Service for the LiveMeta of the asked level.
    @Test
    public void getsLiveMetaFromTheServiceConfig() throws Exception {
        Kit.start();
        // The server answers media-meta requests for this key with STREAMS.
        server.setConfig("mob_anchor_stream", STREAMS);
        LiveMeta.EncodeMeta encode = encodeMeta(2);
        Meta meta = new Meta();
        // Completes on another thread, so the result is polled for rather than read at once.
        FlowGetLiveMeta.run(new Channel(Kit.TOP, Kit.SUB), encode, meta);
        Kit.waitFor("live meta", () -> meta.meta != null);
        assertEquals(2, meta.meta.level);
        assertEquals("V2", meta.meta.video.name);
        // The EncodeMeta passed in is the same object in the result, not a copy.
        assertSame(encode, meta.meta.video.encode);
        assertEquals("A2", meta.meta.audio.name);
        assertEquals("g2", meta.meta.group);
    }

    // Answers reach, via the dispatcher, the operation of their app data; one it can't process is a ResponseError.
    @Test
    public void matchesAnswersByAppData() throws Exception {
        Kit.start();
        List<Runnable> dispatched = new ArrayList<>();
        // Records each answer before running it at once, so the list size counts the runnables
        // that went through the dispatcher.
        Service.instance().setDispatcher(r -> { dispatched.add(r); r.run(); });
        server.setConfig("mob_anchor_stream", STREAMS);
        server.setConfig("mob_linkmic_config", "linkmic");
        Done linkDone = new Done();
        String[] linkMic = new String[1];
        Service.instance().launch(new OpGetMediaMeta(new Channel(0),
                new OpGetMediaMeta.ForLinkMicEncodeMeta(PARAMS, true, c -> linkMic[0] = c), null), linkDone);
        Meta meta = new Meta();
        FlowGetLiveMeta.run(new Channel(0), encodeMeta(3), meta);
        // Two answers with the same svc type, major and minor, told apart only by app data. After
        // them, both callbacks have fired and exactly two runnables have been dispatched.
        push(10588, 9700, 52, "YLK" + Integer.MAX_VALUE, new byte[0]);
        push(10588, 9700, 52, "OTHER1", new byte[0]);
        Kit.waitFor("answers", () -> linkMic[0] != null && meta.meta != null);
        assertEquals("linkmic", linkMic[0]);
        assertEquals("V0", meta.meta.video.name);
        // The level stays the asked 3, though the stream names come from "default".
        assertEquals(3, meta.meta.level);
        assertEquals(1, linkDone.ok);
        assertEquals(2, dispatched.size());

        Done broken = new Done();
        // Swapped in before the launch, so the answer carries no stream entries to read.
        server.setConfig("mob_anchor_stream", "{}");
        Service.instance().launch(new OpGetMediaMeta(new Channel(0),
                new OpGetMediaMeta.ForLiveMeta(encodeMeta(2), m -> { }), () -> { }), broken);
        Kit.waitFor("failure", () -> broken.failure != null);
        assertEquals(Service.LaunchFailure.ResponseError, broken.failure);
    }

    // Without answers (on the given executor): 3 tries at the set interval, RetryNone 1, RetryUntilFinish until answered.
    @Test
    public void retriesUntilTheStrategyGivesUp() throws Exception {
        Kit.start();
        // Each attempt runs in the calling thread and is counted, so runs equals the number of
        // sends.
        Service.instance().setExtraExecutor(inline);
        Service.instance().setTimeoutInterval(1000);
        // No request is answered from here on, so only the retry strategy ends each launch.
        server.setReachable(false);
        Done fixed = new Done();
        Service.instance().launch(linkMicOp(), fixed);
        // Trace with a 1000 ms interval: attempt 1 at launch, attempt 2 at 1000 ms, nothing more
        // up to 2999 ms. At 3000 ms, attempt 3 runs and the launch fails with RequestTimeout.
        Kit.idleFor(999);
        assertEquals(1, inline.runs.get());
        Kit.idleFor(1);
        assertEquals(2, inline.runs.get());
        Kit.idleFor(1999);
        assertNull(fixed.failure);
        Kit.idleFor(1);
        assertEquals(3, inline.runs.get());
        assertEquals(Service.LaunchFailure.RequestTimeout, fixed.failure);

        Done once = new Done();
        // One attempt (runs 3 to 4), then failure once its 500 ms pass.
        Service.instance().launch(linkMicOp(), once, new RetryNone(500));
        Kit.idleFor(500);
        assertEquals(4, inline.runs.get());
        assertEquals(Service.LaunchFailure.RequestTimeout, once.failure);

        Done untilDone = new Done();
        Service.instance().launch(linkMicOp(), untilDone, new RetryUntilFinish(700));
        // 2100 ms is 3 intervals of 700, so runs go from 5 at launch to 8.
        Kit.idleFor(2100);
        assertEquals(8, inline.runs.get());
        // The attempt due at 2800 ms is answered (run 9). Idling 2100 ms more adds no run, which
        // shows an answered launch stops retrying.
        server.setReachable(true);
        Kit.idleFor(700);
        Kit.waitFor("answer", () -> untilDone.ok == 1);
        assertNull(untilDone.failure);
        Kit.idleFor(2100);
        assertEquals(9, inline.runs.get());
    }

    // A launch while the svc channel is not Ready waits, and is sent once it is Ready.
    @Test
    public void waitsForTheChannelToBeReady() throws Exception {
        Kit.start();
        Thread[] worker = new Thread[1];
        // The factory keeps the worker thread, so the test can see it blocked in a timed wait.
        ExecutorService one = Executors.newSingleThreadExecutor(r -> worker[0] = new Thread(r));
        Service.instance().setExtraExecutor(one);
        IProtoMgr.instance().getSvc().sendEvent(new SvcEvent.ETSvcChannelState(3));
        Kit.waitFor("reconnecting", () -> !Service.isReady());
        Done done = new Done();
        // RetryNone(Integer.MAX_VALUE) keeps a timeout from ending the wait.
        Service.instance().launch(linkMicOp(), done, new RetryNone(Integer.MAX_VALUE));
        // Either condition ends the poll, so an early send fails the next assert instead of
        // hanging the test.
        Kit.waitFor("a wait or an answer", () -> done.ok > 0 || worker[0].getState() == Thread.State.TIMED_WAITING);
        assertEquals(0, done.ok);
        IProtoMgr.instance().getSvc().sendEvent(new SvcEvent.ETSvcChannelState(2));
        Kit.waitFor("answer", () -> done.ok == 1);
        // Lets the single worker thread end.
        one.shutdown();
    }

    // Pushes go to every Broadcast registered for their svc type, major and minor, until unregistered.
    @Test
    public void routesPushesToRegisteredBroadcasts() throws Exception {
        Kit.start();
        // first and second share minor 1. other has minor 2 and so must get nothing.
        Bc first = new Bc(1), second = new Bc(1), other = new Bc(2);
        Service.instance().register(first);
        Service.instance().register(second);
        Service.instance().register(other);
        // Empty app data makes this a push. Svc type 4242 and major 77 match every Bc.
        push(4242, 77, 1, "", new byte[]{1, 2});
        Kit.waitFor("push", () -> first.got.size() == 1 && second.got.size() == 1);
        assertArrayEquals(new byte[]{1, 2}, second.got.get(0));
        // From here on, only second is still registered for minor 1.
        Service.instance().unregister(first);
        push(4242, 77, 1, "", new byte[]{3});
        Kit.waitFor("push", () -> second.got.size() == 2);
        assertEquals(1, first.got.size());
        assertEquals(Collections.emptyList(), other.got);
        Service.instance().unregister(second);
        Service.instance().unregister(other);
    }

    // A uri answer that comes after a timeout goes to the retry, not to the timed-out attempt.
    @Test
    public void matchesUriAnswersToTheRetry() throws Exception {
        Kit.start();
        Service.instance().setExtraExecutor(inline);
        Done done = new Done();
        // Two tries 1000 ms apart. After 1000 ms both have run, so the answer below can only
        // belong to the retry.
        Service.instance().launch(new UriOp(), done, new RetryFixedCounts(2, 1000));
        Kit.idleFor(1000);
        assertEquals(2, inline.runs.get());
        // Uri frame laid out as in MobTest: a length of 11 (4 + 4 + 2 header bytes plus 1 payload
        // byte), uri 77 matching UriOp.uriOpId, then 200 and the payload.
        byte[] answer = new Pack().push(Uint32.toUInt(11)).push(Uint32.toUInt(77)).push(new Uint16(200)).pushNoTag(new byte[]{1}).toBytes();
        // Sent under svc type 10557, matching UriOp.serviceType.
        IProtoMgr.instance().getSvc().sendEvent(new SvcEvent.ETSvcData(10557, answer));
        Kit.waitFor("answer", () -> done.ok == 1);
    }

    // Launches made while the channel is not Ready all wait for it; none is dropped from the queue.
    @Test
    public void keepsEveryWaitingLaunch() throws Exception {
        Kit.start();
        IProtoMgr.instance().getSvc().sendEvent(new SvcEvent.ETSvcChannelState(3));
        Kit.waitFor("reconnecting", () -> !Service.isReady());
        Done done = new Done();
        // Seven launches queue while the channel is not Ready. RetryNone(Integer.MAX_VALUE) keeps
        // any of them from timing out.
        for (int i = 0; i < 7; i++) {
            Service.instance().launch(linkMicOp(), done, new RetryNone(Integer.MAX_VALUE));
        }
        // Ready is reported three times, and every queued launch must still be sent and answered.
        for (int i = 0; i < 3; i++) {
            IProtoMgr.instance().getSvc().sendEvent(new SvcEvent.ETSvcChannelState(2));
        }
        Kit.waitFor("answers", () -> done.ok == 7);
    }

    // A Broadcast registered from another thread while a push is handled leaves that push to the handlers already there.
    @Test
    public void registeringDuringAPushKeepsItsHandlers() throws Exception {
        Kit.start();
        Bc late = new Bc(3), after = new Bc(3);
        Thread registering = new Thread(() -> Service.instance().register(late));
        // The racing handler starts the registration from another thread in the middle of the
        // push, and waits up to 200 ms for it to finish.
        Bc racing = new Bc(3) {
            public void process(Unpack un) {
                super.process(un);
                registering.start();
                try { registering.join(200); } catch (InterruptedException e) { }
            }
        };
        Service.instance().register(racing);
        // Registered after racing, so it checks that the push still reaches handlers later in the
        // list.
        Service.instance().register(after);
        push(4242, 77, 3, "", new byte[]{5});
        Kit.waitFor("push", () -> racing.got.size() == 1 && after.got.size() == 1);
        // Ensures the registration has finished before checking that late got nothing.
        registering.join();
        assertEquals(Collections.emptyList(), late.got);
        Service.instance().unregister(racing);
        Service.instance().unregister(after);
        Service.instance().unregister(late);
    }

    /**
     * A link-mic operation with no-op callbacks, used where only sends and completions matter.
     */
    private static OpGetMediaMeta linkMicOp() {
        return new OpGetMediaMeta(new Channel(0), new OpGetMediaMeta.ForLinkMicEncodeMeta(PARAMS, false, c -> { }), () -> { });
    }

    /**
     * key is the level that FlowGetLiveMeta asks for. The other arguments are the same for every
     * test.
     */
    private static LiveMeta.EncodeMeta encodeMeta(int key) {
        return new LiveMeta.EncodeMeta(1, key, 544, 960, 1200, -1, -1, -1, 24, 200, "", -1, -1, -1, new ArrayList<>());
    }

    /** Data from a service (an answer, or a push when appData is empty) as the svc channel delivers it. */
    private static void push(int svcType, int major, int minor, String appData, byte[] payload) {
        // Wraps the payload in a request frame with a 0 in the third argument, and delivers it on
        // the svc channel as data of svcType.
        IProtoMgr.instance().getSvc().sendEvent(new SvcEvent.ETSvcData(svcType, Mob.encodeRequest(major, minor, 0, appData, payload)));
    }

    /**
     * Counts successes and keeps the last failure. The fields are volatile because callbacks can
     * run on other threads while the test polls.
     */
    static class Done extends Service.LaunchCompletion {
        volatile int ok;
        volatile Service.LaunchFailure failure;

        public void onLaunchSuccess() { ok++; }
        public void onLaunchFailed(Service.LaunchFailure f, String error) { failure = f; }
    }

    /**
     * Keeps the last meta and error code, volatile for the same polling reason as Done.
     */
    static class Meta implements FlowGetLiveMeta.Completion {
        volatile LiveMeta meta;
        volatile int error;

        public void didGetLiveMeta(LiveMeta m) { meta = m; }
        public void didFailGettingLiveMeta(int code, String msg) { error = code; }
    }

    /**
     * Svc type and major are fixed. jobNumber is the minor, so the minor of a push chooses which
     * Bc instances receive it.
     */
    static class Bc implements Service.Broadcast {
        final int minor;
        final List<byte[]> got = new ArrayList<>();

        Bc(int minor) { this.minor = minor; }
        public int serviceType() { return 4242; }
        public int serviceNumber() { return 77; }
        public int jobNumber() { return minor; }
        public void process(Unpack un) { got.add(un.toArray()); }
    }

    /**
     * Request and response bodies are empty. Only the uri id and svc type take part in matching.
     */
    static class UriOp implements Service.UriOperation {
        public int uriOpId() { return 77; }
        public int serviceType() { return 10557; }
        public int serviceNumber() { return 0; }
        public int jobNumber() { return 0; }
        public Channel channel() { return null; }
        public PackType type() { return PackType.Normal; }
        public void packRequest(Pack pk) { }
        public void processResponse(int minorType, Unpack un) { }
    }

    /** Runs each launch in the caller's thread, counting them. */
    static class Inline extends AbstractExecutorService {
        final AtomicInteger runs = new AtomicInteger();

        /**
         * Counts before running, so a launch started from inside a run is counted too.
         */
        public void execute(Runnable r) { runs.incrementAndGet(); r.run(); }
        /**
         * Lifecycle calls do nothing, so this executor never reports a shutdown.
         */
        public void shutdown() { }
        public List<Runnable> shutdownNow() { return Collections.emptyList(); }
        public boolean isShutdown() { return false; }
        public boolean isTerminated() { return false; }
        public boolean awaitTermination(long t, TimeUnit u) { return true; }
    }
}
