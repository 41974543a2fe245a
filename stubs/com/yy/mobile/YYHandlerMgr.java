// Stand-in for the handler framework's event dispatcher (the real framework can't be had here).
package com.yy.mobile;

import com.yyproto.base.IWatcher;
import com.yyproto.base.ProtoEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches protocol SDK modules and passes each event to the @YYHandler.MessageHandler methods of
 * the added handlers whose message number matches the event's, posted to that handler's looper.
 */
public class YYHandlerMgr implements IWatcher {
    private static final YYHandlerMgr instance = new YYHandlerMgr();

    // The svc channel state event (modType 4, eventType 4), the only one the library listens for.
    private static final int MSG_SVC_CHANNEL_STATE = 3;

    private final List<YYHandler> handlers = new CopyOnWriteArrayList<YYHandler>();

    public static YYHandlerMgr instance() {
        return instance;
    }

    public void add(YYHandler h) {
        handlers.add(h);
    }

    @Override
    public void onEvent(final ProtoEvent evt) {
        int message = messageOf(evt);
        if (message < 0) {
            return;
        }
        for (final YYHandler h : handlers) {
            for (final Method m : h.getClass().getMethods()) {
                YYHandler.MessageHandler mh = m.getAnnotation(YYHandler.MessageHandler.class);
                if (mh == null || mh.message() != message) {
                    continue;
                }
                Class<?>[] params = m.getParameterTypes();
                if (params.length != 1 || !params[0].isInstance(evt)) {
                    continue;
                }
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        invoke(h, m, evt);
                    }
                });
            }
        }
    }

    private static int messageOf(ProtoEvent evt) {
        if (evt.modType() == 4 && evt.eventType() == 4) {
            return MSG_SVC_CHANNEL_STATE;
        }
        return -1;
    }

    private static void invoke(YYHandler h, Method m, ProtoEvent evt) {
        try {
            // Handlers are often anonymous classes, whose methods aren't accessible from here.
            m.setAccessible(true);
            m.invoke(h, evt);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }
}
