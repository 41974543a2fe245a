/*
 * Sends request operations over the proto layer's service channel and routes their answers and
 * pushed broadcasts back to handlers. A launch takes a fresh opId and runs on the executor, where
 * it waits for the channel to become Ready through a semaphore that the watcher releases. It then
 * stores the operation, retry strategy and completion in operations, sends the packed request, and
 * arms a main-looper timer that either relaunches or reports a timeout. The single watcher
 * installed by the constructor tracks channel state and decodes data events. Uri-style answers are
 * matched through opIdToUri, other answers through a "YLK"+opId appData tag, and untagged payloads
 * go to broadcast handlers keyed by type|number|job. Whichever of the answer or the timer pops an
 * entry first handles that attempt; the other finds nothing.
 */
package com.yy.yylivekit.services;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.yy.yylivekit.Env;
import com.yy.yylivekit.log.YLKLog;
import com.yy.yylivekit.model.Channel;
import com.yy.yylivekit.services.core.Pack;
import com.yy.yylivekit.services.core.Unpack;
import com.yy.yylivekit.services.core.UnpackException;
import com.yy.yylivekit.services.retrystrategies.RetryFixedCounts;
import com.yy.yylivekit.services.retrystrategies.RetryNone;
import com.yy.yylivekit.services.retrystrategies.RetryStrategy;
import com.yy.yylivekit.threading.Dispatcher;
import com.yy.yylivekit.threading.RunInMain;
import com.yy.yylivekit.utils.Cleanup;
import com.yy.yylivekit.utils.Mob;
import com.yy.yylivekit.utils.Triple;
import com.yyproto.base.IWatcher;
import com.yyproto.base.ProtoEvent;
import com.yyproto.outlet.IProtoMgr;
import com.yyproto.outlet.SvcEvent;
import com.yyproto.outlet.SvcRequest;
import com.yyproto.utils.FP;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import junit.framework.Assert;

public class Service {

    private static final String TAG = "Service";

    /**
     * Treats the whole payload as one string: popString reads every remaining byte and decodes it
     * as UTF-8. handleJobResponse uses this class for operations whose type is Jsonp.
     */
    public static class JsonUnpack extends Unpack {
        public JsonUnpack(byte[] data) {
            super(data, 0, data.length);
        }

        @Override
        public String popString() {
            try {
                byte[] strData = new byte[buffer.remaining()];
                buffer.get(strData);
                return new String(strData, "utf-8");
            } catch (UnsupportedEncodingException uee) {
                throw new UnpackException();
            }
        }
    }

    /**
     * The three numbers identify a job. The service type picks the service, while the service
     * number and job number go into the encoded request as major and minor types; broadcasts are
     * keyed by all three.
     */
    interface Job {
        int serviceType();

        int serviceNumber();
        int jobNumber();
    }

    /**
     * SvcUnReady is reported when the launch task gives up waiting for the channel to become
     * Ready.
     */
    public static enum LaunchFailure {
        RequestTimeout, // 请求超时
        ResponseError,  // 回应错误
        SvcUnReady
    }

    /**
     * Both callbacks default to no-ops, so a caller overrides only what it needs; success fires
     * only after processResponse returns normally.
     */
    public static abstract class LaunchCompletion {
        public void onLaunchSuccess() {}
        public void onLaunchFailed(LaunchFailure failure, String error) {}
    }

    /**
     * 您赋予的executor执行的线程数量越多，对当前请求的并发量就越大。
     *
     * @param extraExecutor
     */
    public void setExtraExecutor(ExecutorService extraExecutor) {
        YLKLog.i(TAG, "setExtraExecutor() called with: extraExecutor = [" + extraExecutor + "]");
        // Only tasks submitted after this call use the new executor; passing null makes
        // getExecutor build the default pool again on the next launch.
        this.executor = extraExecutor;
    }

    ExecutorService getExecutor() {
        if (executor == null) {
            // The pool is lazy: 3 threads and an unbounded queue, so no queued launch is dropped.
            executor = new ThreadPoolExecutor(THREADS_SIZE, THREADS_SIZE, 0L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new YlkDefaultThreadFactory("Ylk"),
                    new ThreadPoolExecutor.DiscardOldestPolicy());
        }
        return executor;
    }

    /**
     * The holder idiom creates the single instance on first use, and its constructor also installs
     * the watcher.
     */
    public static Service instance() {
        return Holder.instance;
    }

    private static class Holder {
        private static final Service instance = new Service();
    }

    public interface Broadcast extends Job {
        void process(Unpack un);
    }

    /**
     * packRequest fills the request body just before sending. channel supplies the top and sub
     * channel ids, which become 0 when it returns null.
     */
    public interface Operation extends Job {
        Channel channel();

        public static enum PackType { Normal, Jsonp }
        PackType type();

        void packRequest(Pack pk);

        // minorType = -1 standard for process uri response
        void processResponse(int minorType, Unpack un);
    }

    /**
     * uriOpId is stored against each opId so that a decoded uri answer can be matched back to its
     * pending launch.
     */
    public interface UriOperation extends Operation {
        int uriOpId();
    }

    public Service setDispatcher(Dispatcher dpch) {
        // The dispatcher decides which thread runs processResponse and the completion for ordinary
        // answers; the default posts through RunInMain.
        Assert.assertNotNull("dispatcher而参数不能为空", dpch);
        this.dispatcher = dpch;
        return this;
    }

    public Service setTimeoutInterval(int timeout) {
        // The value is in milliseconds and is read whenever a default retry strategy is built, so
        // only later launches see a new value.
        Assert.assertTrue("请求超时小于1秒几乎是无意义的", timeout >= 1000);
        this.timeoutInterval = timeout;
        return this;
    }

    public void launch(Operation operation) {
        launch(operation, null);
    }

    public void launch(Operation operation, LaunchCompletion completion) {
        //默认重试3次，间隔为超时间隔
        final RetryStrategy retryByTwice = new RetryFixedCounts(3, timeoutInterval);
        launch(operation, completion, retryByTwice);
    }

    //warning:同一个Opration只能Launch一次，每Launch一个都会产生一个新的operationID
    public void launch(Operation operation, LaunchCompletion completion, RetryStrategy retry) {
        // The task runs on the executor rather than on the caller's thread, so launch returns
        // before anything is sent.
        int opId = nextOpId();
        getExecutor().submit(generateOperationTask(opId, operation, completion, retry));
    }

    public void launch(UriOperation uriOperation) {
        // No completion is passed, so failures of this launch end in the no-op entryCompletion.
        final RetryStrategy retryByTwice = new RetryFixedCounts(3, timeoutInterval);
        launch(uriOperation, null, retryByTwice);
    }

    public void launch(UriOperation uriOperation, LaunchCompletion completion, RetryStrategy retryStrategy) {
        int opId = nextOpId();
        // The mapping is stored before the task is submitted, so it already exists when the
        // request goes out.
        synchronized (opIdToUri) {
            opIdToUri.put(opId, uriOperation.uriOpId());
        }
        getExecutor().submit(generateOperationTask(opId, uriOperation, completion, retryStrategy));
    }

    private Runnable generateOperationTask(final int opId, final Operation operation,
                                           final LaunchCompletion completion, final RetryStrategy retry) {
        return new Runnable() {
            @Override
            public void run() {
                // A null completion falls back to entryCompletion, and a null retry falls back to
                // RetryNone built with the current timeout, so the timer is still armed.
                final LaunchCompletion com = completion == null ? entryCompletion : completion;
                final RetryStrategy strategy = retry == null ? new RetryNone(timeoutInterval) : retry;
                try {
                    YLKLog.i(TAG, "Service launch op: type=" + operation.type()  + ",max=" + operation.serviceNumber() + ",min=" + operation.jobNumber());
                    if (!isReady()) {
                        // Readiness is checked before the request is registered, so a cancelled
                        // launch never leaves an entry in operations. popOperation below then only
                        // drops a uri mapping.
                        AtomicInteger atomicInteger = new AtomicInteger(0);
                        boolean permission = false;
                        // The loop makes up to three tryAcquire attempts of 2000 ms each, about 6
                        // s in all, and stops early once a permit is taken. Each Ready event
                        // releases only one permit, so with several waiters only one wakes early;
                        // the others use up their tries and then pass the isReady recheck.
                        while (atomicInteger.getAndIncrement() < 3 && !permission) {
                            permission = serviceState.tryAcquire(2000, TimeUnit.MILLISECONDS);
                        }
                        if (!permission && !isReady()) {
                            throw new Exception("Launch service State permission false!! type=" + operation.type()  + ",max=" + operation.serviceNumber() + ",min=" + operation.jobNumber());
                        }
                    }
                } catch (Throwable throwable) {
                    // Any Throwable here, including an interrupt during tryAcquire, ends in
                    // SvcUnReady, and nothing is sent.
                    YLKLog.e("YLK", "Launch Throwable:" + throwable);
                    popOperation(opId);
                    com.onLaunchFailed(LaunchFailure.SvcUnReady, "SvcUnReady Exception, Request be cancel");
                    return;
                }
                // The entry is stored before the request is sent, so even a very quick answer
                // finds it. The timer is armed only after sending.
                pushOperation(opId, operation, strategy, com);
                handleRetry(opId, operation, com, strategy);
            }
        };
    }

    /**
     * Handlers with the same three numbers share one list. Registering the same object twice adds
     * it twice, and it then runs twice per broadcast.
     */
    public void register(Broadcast bc) {
        synchronized (broadcasts) {
            String broadcastID = broadcastID(bc);
            YLKLog.i("YLK", "register broadcastID:" + broadcastID + "," + broadcasts.get(broadcastID));
            List<Broadcast> bcs = broadcasts.get(broadcastID);
            if (bcs == null) {
                bcs = new ArrayList<>();
                broadcasts.put(broadcastID, bcs);
            }
            bcs.add(bc);
        }
    }

    public void unregister(Broadcast bc) {
        synchronized (broadcasts) {
            String broadcastID = broadcastID(bc);
            // The assertion fails for a handler that was never registered. An emptied list is
            // removed, so the map keeps no empty keys.
            List<Broadcast> bcs = broadcasts.get(broadcastID(bc));
            Assert.assertTrue("没有对应的NotificationHandle", bcs != null);
            bcs.remove(bc);
            if (FP.empty(bcs)) {
                broadcasts.remove(broadcastID);
            }
        }
    }

    private Service() {
        setupWatcher();
        //无法保证Service对象会被主动关闭，所以这边用Finalizer钩子来销毁Watcher
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Flushing closures runs the revoke step that setupWatcher pushed, so the proto layer
        // stops calling this watcher.
        teardown();
    }

    private void teardown() {
        closures.flush(null);
    }

    /**
     * The same strategy object travels through every relaunch, so its countdown spans all attempts
     * of one logical request.
     */
    private void handleRetry(final int opId, final Operation operation, final LaunchCompletion completion, final RetryStrategy retry) {
        Runnable triggerRetry = new Runnable() {
            @Override
            public void run() {
                // The entry is popped before deciding on a retry. If a response arrives after
                // this, handleJobResponse finds nothing and drops it. If a response arrived first,
                // triple is null and this timer does nothing.
                OperationTriple triple = popOperation(opId);
                if (triple != null) {
                    RetryStrategy storedRetry = triple.b;
                    if (storedRetry.consumeOnce()) {
                        YLKLog.i("YLK", "Service Timeout! Operation will retry: " + operation.getClass().getSimpleName());
                        // A retry is a brand-new launch with a new opId, and the same
                        // RetryStrategy object is reused, so consumeOnce keeps counting down
                        // across attempts. A UriOperation goes through its own overload, so the
                        // new opId gets a uri mapping.
                        if (operation instanceof UriOperation) {
                            launch((UriOperation) operation, completion, retry);
                        } else {
                            launch(operation, completion, retry); //返回到queue中去
                        }
                    } else {
                        // Once the strategy refuses another attempt, the request ends with
                        // RequestTimeout on the stored completion.
                        YLKLog.e("YLK", "Service Timeout! Operation discard: " + operation.getClass().getSimpleName());
                        completion.onLaunchFailed(LaunchFailure.RequestTimeout, "Service Timeout: " + operation.getClass().getSimpleName());
                    }
                }
            }
        };
        //默认所有的定时都是在主线程中进行判断
        mainHandler.postDelayed(triggerRetry, retry.intervalMillis());
    }

    private String broadcastID(Broadcast bc) {
        // The string must match the format of the int overload so that registrations and incoming
        // events compare equal; for example, type 1, number 2 and job 3 give "1|2|3".
        return String.format(
                Locale.getDefault(),
                "%s|%s|%s",
                bc.serviceType(),
                bc.serviceNumber(),
                bc.jobNumber());
    }

    private String broadcastID(int svcAppID, int majorType, int minorType) {
        return String.format(
                Locale.getDefault(),
                "%s|%s|%s",
                svcAppID,
                majorType,
                minorType);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 1.<<真正的>>入口从这里开始
    private void setupWatcher() {
        // Every event from svc.watch passes through onEvent. The state check runs first, and only
        // data events then go on to decoding.
        final IWatcher watcher = new IWatcher() {
            @Override
            public void onEvent(ProtoEvent ev) {
                Assert.assertEquals("通过svc.watch观察的请求，返回只能是SVC响应", 4, ev.modType());
                processSvcState(ev);
                if (isServiceDataResponse(ev)) {
                    processSvcData((SvcEvent.ETSvcData)ev);
                }
            }

            // 2.检测频道状态，第一次事件需要检查SVC是否准备就绪
            private void processSvcState(ProtoEvent ev) {
                // Only channel-state events (module 4, event 4) update channelState; every other
                // event returns here unchanged.
                if (ev.modType() != 4
                        || ev.eventType() != 4) {
                    return;
                }
                SvcEvent.ETSvcChannelState evt = (SvcEvent.ETSvcChannelState)ev;
                // The old state is kept only for the log line; the new state becomes visible at
                // once to isReady on executor threads.
                int oldState = channelState;
                channelState = evt.state;
                String[] channelStates = new String[6];
                channelStates[0] = "Init";
                channelStates[1] = "Connecting";
                channelStates[2] = "Ready";
                channelStates[3] = "Reconnecting";
                channelStates[4] = "Error";
                channelStates[5] = "Connected";
                YLKLog.i("YLK", "Service processSvcState changed: " + channelStates[oldState] + " -> " + channelStates[channelState]);
                // State 2 is the same value that isReady tests, so a waiter woken by this permit
                // also passes the recheck.
                if (channelState == 2) {
                    //SvcState变为Ready时，放行等待中的请求
                    serviceState.release();
                    YLKLog.i("YLK", "Service processSvcState STATE_READY");
                } else {
                    // A permit left by an earlier Ready, when no launch was waiting, must not let
                    // a launch through while the channel is not Ready.
                    serviceState.drainPermits();
                }
            }

            // 3.分发Notice和Response
            private void processSvcData(final SvcEvent.ETSvcData svcData) {
                // Answers from the stream-record service carry a uri in place of an appData tag,
                // so they are matched through opIdToUri.
                if (svcData.mSvcType == Env.STREAM_RECORD_APPID) {
                    Mob.decodeResponseUri(svcData.mData, new Mob.ResponseUriHandler() {
                        @Override
                        public void onDecodeSuccess(int uri, byte[] data) {
                            int opId = opIdFromUri(uri);
                            // opIdFromUri returns -1 when no pending launch has this uri, for
                            // example after a timeout popped the mapping, and the answer is then
                            // dropped.
                            if (opId > 0) {
                                handleJobResponse(opId, -1, data);
                            } else {
                                YLKLog.i(TAG, "[decodeResponseUri] onDecodeSuccess() opId invalid");
                            }
                        }

                        @Override
                        public void onDecodeFailed() {
                            YLKLog.i(TAG, "[decodeResponseUri] onDecodeFailed() called");
                        }
                    });
                } else {
                    Mob.decodeResponse(svcData.mData, new Mob.ResponseHandler() {
                        @Override
                        public void onDecodeSuccess(int majorType, int minorType, String appData, byte[] data) {
                            YLKLog.i(TAG, "launch onDecodeSuccess() max:" + majorType + ",min:" + minorType);
                            // A non-null appData marks an answer to a request, and null marks a
                            // pushed broadcast. Answers whose tag lacks the "YLK" prefix are
                            // ignored.
                            if (appData != null) {
                                if (canHandleResponse(appData)) {
                                    handleJobResponse(opIdFromAppData(appData), minorType, data);
                                }
                            } else {
                                handleBroadcast(svcData.mSvcType, majorType, minorType, data);
                            }
                        }

                        @Override
                        public void onDecodeFailed() {
                            YLKLog.i(TAG, "onDecodeFailed() called");
                        }
                    });
                }
            }

            // C.运行时检测
            //协议中SVC返回的类型
            private boolean isServiceDataResponse(ProtoEvent ev) {
                return ev.modType() == 4
                        && ev.eventType() == 1;
            }

            // C.运行时检测，1.内部标识
            private boolean canHandleResponse(String eigenvalue) {
                return eigenvalue.startsWith("YLK");
            }
        };
        YLKLog.i(TAG, "Service setupWatcher");
        //注册观察者，没有使用弱引用机制
        IProtoMgr.instance().getSvc().watch(watcher);
        // The revoke step is kept in closures so that teardown can undo the watch registration.
        closures.push("revoke watcher", new Runnable() {
            @Override
            public void run() {
                IProtoMgr.instance().getSvc().revoke(watcher);
            }
        });
    }

    private void handleBroadcast(int svcAppID, int majorType, int minorType, byte[] data) {
        // Copies the handlers under the broadcasts lock, like register/unregister, and runs them
        // outside it.
        final List<Broadcast> bcs;
        synchronized (broadcasts) {
            final List<Broadcast> registered = broadcasts.get(broadcastID(svcAppID, majorType, minorType));
            bcs = registered == null ? null : new ArrayList<>(registered);
        }
        if (bcs == null) {
            return;
        }
        for (Broadcast bc: bcs) {
            // Each handler gets its own Unpack, so reads by one handler do not move the position
            // seen by the next.
            bc.process(new Unpack(data));
        }
    }

    private void handleJobResponse(int opID, final int minorType, byte[] data) {
        // Popping first claims the attempt: a timer firing later finds no entry and neither
        // retries nor fails.
        final OperationTriple triple = popOperation(opID);
        if (triple == null) {
            YLKLog.e("Service", "handleJobResponse() triple is nil: minorType=" + minorType);
            return;
        }

        final Operation operation = triple.a;
        final LaunchCompletion completion = triple.c;
        final Unpack up = Operation.PackType.Jsonp.equals(operation.type()) ? new JsonUnpack(data)
                : new Unpack(data);
        final Runnable process = new Runnable() {
            @Override
            public void run() {
                try {
                    operation.processResponse(minorType, up);
                    completion.onLaunchSuccess();
                } catch (Throwable th) {
                    YLKLog.e("Service", "Service processResponse exception: " + th);
                    completion.onLaunchFailed(LaunchFailure.ResponseError, "处理Service请求时发生了异常");
                }
            }
        };

        // Stream query answers run at once on the watcher's callback thread; all others go through
        // the dispatcher.
        if (shouldRunInWork(operation)) {
            YLKLog.i(TAG, "Service shouldRunInWork max:" + operation.serviceNumber() + ",min:" + operation.jobNumber());
            process.run();
        } else {
            dispatcher.dispatch(process);
        }
    }

    private static boolean shouldRunInWork(Operation operation) {
        // True only when both numbers equal the stream query constants, and never for a null
        // operation.
        return (operation != null) && operation.serviceNumber() == Constants.StreamQueryMax && operation.jobNumber() == Constants.StreamQueryMin;
    }

    private void pushOperation(int opID, Operation operation, RetryStrategy retry, LaunchCompletion completion) {
        synchronized (operations) {
            operations.put(opID, new OperationTriple(operation, retry, completion));
        }
        Channel ch = operation.channel();
        // A null channel sends 0 for both the top and sub ids.
        long topCID = ch == null ? 0 : ch.top;
        long subCID = ch == null ? 0 : ch.sub;

        Pack pk = new Pack();
        operation.packRequest(pk);
        byte[] data;
        // Stream-record requests send the raw body with no appData, which is why they depend on
        // the uri mapping. All others are wrapped with the major and minor types, the sub id and
        // the tag.
        if (operation.serviceType() == Env.STREAM_RECORD_APPID) {
            data = pk.toBytes();
        } else {
            //把opId包装成appData，以便原样返回时定位
            String appData = appDataFromOpId(opID);
            data = Mob.encodeRequest(operation.serviceNumber(), operation.jobNumber(), subCID,
                    appData, pk.toBytes());
        }
        SvcRequest.SvcDataReq dataReq = new SvcRequest.SvcDataReq(operation.serviceType(), topCID, subCID, data);
        IProtoMgr.instance().getSvc().sendRequest(dataReq);
    }

    private OperationTriple popOperation(int opID) {
        // The uri mapping goes with the operation, so a later answer can't match this opId.
        synchronized (opIdToUri) {
            opIdToUri.remove(opID);
        }
        synchronized (operations) {
            // An absent opId yields null, which is how callers tell that the answer or the timer
            // already handled this attempt.
            if (operations.get(opID) == null) return null;
            final OperationTriple triple = operations.get(opID);
            operations.remove(opID);
            return triple;
        }
    }
    // 1.内部标识，由识别字符+opId组成，识别字符的作用：1.作为内部唯一标示 2.其它人处理别人的请求的时候，不应该处理该请求
    private String appDataFromOpId(int opId) {
        // For example, opId 1234 becomes "YLK1234", and opIdFromAppData turns it back by parsing
        // what follows the three-character prefix.
        return "YLK" + opId;
    }

    // A.运行时检测，由识别字符+opId组成  注意没有检测是否为负数
    private int opIdFromAppData(String appData) {
        return Integer.parseInt(appData.substring("YLK".length()));
    }


    //uri请求用opid来区别，yyp服务用appdata来区别
    private int opIdFromUri(int uri) {
        // The scan follows SparseArray index order, which is ascending by key. If two pending
        // launches share a uri, the lower opId gets the answer, and its mapping is removed so the
        // next answer goes to the other.
        synchronized (opIdToUri) {
            int opId = -1;
            int size = opIdToUri.size();
            for (int i = 0; i < size; i++) {
                if (uri == opIdToUri.valueAt(i)) {
                    opId = opIdToUri.keyAt(i);
                    break;
                }
            }
            if (opId > 0) {
                opIdToUri.remove(opId);
            }
            return opId;
        }
    }

    /* 以下是运行变量 */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * closures collects teardown steps, which are currently only the watcher revoke, and runs them
     * on flush.
     */
    private final Cleanup closures = new Cleanup(getClass().getSimpleName());

    /**
     * a is the operation, b its retry strategy and c its completion, as read back by handleRetry
     * and handleJobResponse.
     */
    static private class OperationTriple extends Triple<Operation, RetryStrategy, LaunchCompletion> {
        OperationTriple(Operation op, RetryStrategy retry, LaunchCompletion completion) {
            super(op, retry, completion);
        }
    }

    static private class OperationTriples extends SparseArray<OperationTriple> {}

    /**
     * Keyed by opId and guarded by synchronizing on the array itself in both pushOperation and
     * popOperation.
     */
    private final OperationTriples operations = new OperationTriples();
    private final Map<String, List<Broadcast>> broadcasts = new HashMap<>();

    private Dispatcher dispatcher = new Dispatcher() {
        @Override
        public void dispatch(Runnable runnable) {
            RunInMain.dispatch(runnable);
        }
    };

    private int timeoutInterval = 5 * 1000; //默认5秒钟为超时间隔

    //用在外部不设置Complete的情况下进行兜底
    private static final LaunchCompletion entryCompletion = new LaunchCompletion() {
    };

    /**
     * The counter starts at the low 16 bits of the current time, so between 0 and 65535, and grows
     * by one per launch, including each retry.
     */
    private static AtomicInteger nextOpId = new AtomicInteger((int)(System.currentTimeMillis() & 0x0000FFFF));

    private static int nextOpId() {
        return nextOpId.getAndAdd(1);
    }

    /**
     * The semaphore starts with no permits; Ready releases one, and any other state drains
     * whatever is left.
     */
    private static Semaphore serviceState = new Semaphore(0);
    /**
     * channelState is volatile because the watcher thread writes it while executor threads read it
     * through isReady.
     */
    private static volatile int channelState = 0;
    public static boolean isReady() { return channelState == 2; }

    private final SparseArray<Integer> opIdToUri = new SparseArray<>();

    private final int THREADS_SIZE = 3;
    private ExecutorService executor;


    static class YlkDefaultThreadFactory implements ThreadFactory {
        final AtomicInteger threadNumber = new AtomicInteger(1);
        final String namePrefix;

        YlkDefaultThreadFactory(String name) {
            namePrefix = name;
        }

        public Thread newThread(Runnable r) {
            // Threads are named Ylk-thread-1, Ylk-thread-2 and so on, and are forced to non-daemon
            // with normal priority whatever the creating thread's settings.
            Thread t = new Thread(r, namePrefix + "-thread-" + threadNumber.getAndIncrement());
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }
}
