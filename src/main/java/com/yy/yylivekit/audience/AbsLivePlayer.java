/*
 * Base for live players. It owns four listener lists, a map from message codes to IHandleMsg
 * handlers, and a dedicated HandlerThread whose handler receives media messages. Subclasses
 * register handlers in setupMessageHandle. Each incoming message is looked up by its what code on
 * the message thread, then handed to the main thread, where the handler runs only if the player is
 * still in its start state. Code 503 instead goes through a static serial executor, and each
 * listener list is guarded by its own lock.
 */
package com.yy.yylivekit.audience;

import android.os.HandlerThread;
import android.os.Message;

import com.medialib.video.MediaVideoMsg;
import com.yy.IMediaVideo;
import com.yy.IMediaVideoSDK;
import com.yy.mobile.YYHandler;
import com.yy.yylivekit.ILivePlayer;
import com.yy.yylivekit.audience.handle.IHandleMsg;
import com.yy.yylivekit.log.YLKLog;
import com.yy.yylivekit.threading.RunInMain;
import com.yy.yylivekit.utils.CollectionUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import junit.framework.Assert;

public abstract class AbsLivePlayer implements ILivePlayer {

    private static final String TAG = "AbsLivePlayer";
    protected IMediaVideo mediaSDK;

    /**
     * Each list is locked on itself for add, remove and iteration. Add does not check for
     * duplicates, so a handler added twice is called twice, and remove drops only one occurrence.
     */
    protected final List<PlayerEventHandler> playerEventHandlers =new ArrayList<>();
    protected final List<QosEventHandler> qosEventHandlers =new ArrayList<>();
    protected final List<ViewerEventHandler> viewerEventHandlers =new ArrayList<>();
    protected final List<StreamEventHandler> streamEventHandlers =new ArrayList<>();
    /**
     * Filled by registerHandler and read on the message thread; a code with no entry is dropped
     * silently.
     */
    protected Map<Integer, IHandleMsg> handleCache = new HashMap<>();

    protected abstract  void setupMessageHandle();

    /**
     * This class's field initialisers (handleCache, the message thread and its handler) run before
     * this body, so setupMessageHandle can already register handlers. Fields declared in the
     * subclass are not yet initialised when it runs.
     */
    public AbsLivePlayer() {
        this.mediaSDK = IMediaVideoSDK.instance().getMedia();
        setupMessageHandle();
    }
    public int addViewerEventHandler(ViewerEventHandler eventHandler) {
        // junit's Assert throws AssertionFailedError on null, so a null handler fails at once
        // instead of entering the list; the return value is always 0.
        Assert.assertNotNull(eventHandler);
        synchronized (viewerEventHandlers) {
            this.viewerEventHandlers.add(eventHandler);
        }
        return 0;
    }

    public int removeViewerEventHandler(ViewerEventHandler eventHandler) {
        Assert.assertNotNull(eventHandler);
        synchronized (viewerEventHandlers) {
            this.viewerEventHandlers.remove(eventHandler);
        }
        return 0;
    }

    public int addPlayerEventHandler(PlayerEventHandler eventHandler) {
        Assert.assertNotNull(eventHandler);
        synchronized (playerEventHandlers) {
            this.playerEventHandlers.add(eventHandler);
        }
        return 0;
    }

    public int removePlayerEventHandler(PlayerEventHandler eventHandler) {
        Assert.assertNotNull(eventHandler);
        synchronized (playerEventHandlers) {
            this.playerEventHandlers.remove(eventHandler);
        }
        return 0;
    }

    public void addQosEventHandler(QosEventHandler eventHandler) {
        Assert.assertNotNull(eventHandler);
        synchronized (qosEventHandlers) {
            this.qosEventHandlers.add(eventHandler);
        }
    }

    public void removeQosEventHandler(QosEventHandler eventHandler) {
        Assert.assertNotNull(eventHandler);
        synchronized (qosEventHandlers) {
            this.qosEventHandlers.remove(eventHandler);
        }
    }


    public void addStreamEventHandler(StreamEventHandler eventHandler) {
        Assert.assertNotNull(eventHandler);
        synchronized (streamEventHandlers) {
            this.streamEventHandlers.add(eventHandler);
        }
    }

    public void removeStreamEventHandler(StreamEventHandler eventHandler) {
        Assert.assertNotNull(eventHandler);
        synchronized (streamEventHandlers) {
            this.streamEventHandlers.remove(eventHandler);
        }
    }

    public abstract boolean isStartState();

    protected void registerHandler(Integer id,IHandleMsg handleMsg) {
        handleCache.put(id, handleMsg);
    }

    /**
     * Messages not yet looked up find no handler once the map is cleared, and quitting the thread
     * stops its looper, so later messages are not processed. The thread is not restarted, so
     * message handling cannot resume after this.
     */
    protected void unRegisterHandler(){
        handleCache.clear();
        msgHandlerThread.quit();
    }

    private static class MsgHandlerThread extends HandlerThread {
        MsgHandlerThread(String name) {
            super(name);
            start();
        }
    }

    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();
        Runnable mActive;

        /**
         * Each task is wrapped so that scheduleNext runs in finally, even if the task throws, and
         * it is posted at once only when nothing is active. Example: if A and B arrive together, A
         * is posted and B waits in mTasks; A's finally posts B; after B ends, poll returns null
         * and mActive becomes null, so the next execute starts straight away.
         */
        public synchronized void execute(final Runnable r) {
            mTasks.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            if (mActive == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            if ((mActive = mTasks.poll()) != null) {
                // Posting at the front puts the task ahead of messages already waiting on the main
                // queue.
                RunInMain.dispatchAtFrontOfQueue(mActive);
            }
        }
    }

    /**
     * Static, so tasks from every player instance share one queue and never overlap.
     */
    private final static Executor SERIAL_EXECUTOR = new SerialExecutor();

    /**
     * Must be declared before msgHandler, whose initialiser needs this thread's looper; the name
     * carries hashCode() to tell instances apart.
     */
    private MsgHandlerThread msgHandlerThread = new MsgHandlerThread("ylk_msg_thread_"+hashCode());
    protected YYHandler msgHandler = new YYHandler(msgHandlerThread.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            processMessage(msg.what, msg.obj);
        }
    };

    private void processMessage(int what, Object obj) {
        final IHandleMsg handleMsg = handleCache.get(what);
        // These checks run on the message thread and are repeated inside each runnable, because
        // the start state can change before the main thread reaches it.
        if (handleMsg == null || !isStartState() || obj == null) {
            return;
        }

        // messages of this type are handled one after another, each at the front of the main queue
        if(what == 503) {
            YLKLog.i(TAG, "processMessage what="+what+",obj:"+obj+"handleMsg:"+handleMsg);
            SERIAL_EXECUTOR.execute(new Runnable(){
                @Override
                public void run() {
                    if (handleMsg != null && isStartState() && obj != null) {
                        handleMsg.handle(obj);
                        YLKLog.i(TAG, "execute what="+what+",obj:"+obj+"handleMsg:"+handleMsg);
                    }
                }
            });
        } else {
            RunInMain.dispatch(new Runnable() {
                @Override
                public void run() {
                    if (handleMsg != null && isStartState() && obj != null) {
                        handleMsg.handle(obj);
                    }
                }
            });
        }
 }

    /**
     * The lock is held while the visitor runs, so a slow visitor blocks add and remove on the same
     * list from other threads.
     */
    protected void iterateViewerEventHandlers(CollectionUtils.Visitor<ViewerEventHandler> visitor) {
        synchronized (viewerEventHandlers) {
            CollectionUtils.iterate(viewerEventHandlers, visitor);
        }
    }
    protected void iterateQosEventHandlers(CollectionUtils.Visitor<QosEventHandler> visitor) {
        synchronized (qosEventHandlers) {
            CollectionUtils.iterate(qosEventHandlers, visitor);
        }
    }
    protected void iteratePlayerEventHandlers(CollectionUtils.Visitor<PlayerEventHandler> visitor) {
        synchronized (playerEventHandlers) {
            CollectionUtils.iterate(playerEventHandlers, visitor);
        }
    }

    protected void iterateStreamEventHandlers(CollectionUtils.Visitor<StreamEventHandler> visitor) {
        synchronized (streamEventHandlers) {
            CollectionUtils.iterate(streamEventHandlers, visitor);
        }
    }

    /**
     * These three methods map status codes to short labels for logs; an unknown code comes back as
     * its decimal text, so 7 gives "7".
     */
    protected static String subscribeStatus(int code) {
        if (code == MediaVideoMsg.LiveSubcribeStatus.LIVE_SUBCRIBE_SUCCESS) {
            return "Success";
        } else if (code == MediaVideoMsg.LiveSubcribeStatus.LIVE_SUBCRIBE_PARAM_ERROR) {
            return "Error";
        } else if (code == MediaVideoMsg.LiveSubcribeStatus.LIVE_SUBCRIBE_FAILED) {
            return "Failed";
        } else if (code == MediaVideoMsg.LiveSubcribeStatus.LIVE_SUBCRIBE_CANCEL) {
            return "Cancel";
        }
        return code + "";
    }
    protected static String videoStreamStatus(int code) {
        if (code == MediaVideoMsg.LiveVideoStreamStatus.LIVE_VIDEOSTREAM_STATUS_ARRIVE) {
            return "Arrive";
        } else if (code == MediaVideoMsg.LiveVideoStreamStatus.LIVE_VIDEOSTREAM_STATUS_START) {
            return "Start";
        } else if (code == MediaVideoMsg.LiveVideoStreamStatus.LIVE_VIDEOSTREAM_STATUS_STOP) {
            return "Stop";
        }
        return code + "";
    }
    protected static String audioStreamStatus(int code) {
        if (code == MediaVideoMsg.LiveAudioStreamStatus.LIVE_AUDIOSTREAM_STATUS_UID_CHANGE) {
            return "UID_CHANGE";
        } else if (code == MediaVideoMsg.LiveAudioStreamStatus.LIVE_AUDIOSTREAM_STATUS_START) {
            return "START";
        } else if (code == MediaVideoMsg.LiveAudioStreamStatus.LIVE_AUDIOSTREAM_STATUS_STOP) {
            return "STOP";
        }
        return code + "";
    }

}
