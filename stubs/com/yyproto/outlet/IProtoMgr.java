// Stand-in for the protocol SDK's manager and its modules (the real SDK can't be had here).
package com.yyproto.outlet;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yyproto.base.IWatcher;
import com.yyproto.base.ProtoEvent;
import com.yyproto.server.StreamServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The process-wide protocol SDK. init opens the svc channel to the service stand-in
 * (StreamServer); the modules keep their watchers and deliver events to them by posting to the
 * main looper, never from inside the call that caused them.
 */
public class IProtoMgr {
    private static final IProtoMgr instance = new IProtoMgr();

    private final Watchable login = new Watchable();
    private final Watchable sess = new Watchable();
    private final SvcModule svc = new SvcModule();
    private final Watchable report = new Watchable();

    public static IProtoMgr instance() {
        return instance;
    }

    /**
     * Opens the svc channel: the svc watchers then get ETSvcChannelState 1 (Connecting), and
     * 2 (Ready) once the service is reachable.
     */
    public int init(Context ctx, SDKParam.AppInfo appInfo) {
        StreamServer.instance().connect();
        return 0;
    }

    public Watchable getLogin() {
        return login;
    }

    public Watchable getSess() {
        return sess;
    }

    public SvcModule getSvc() {
        return svc;
    }

    public Watchable getReport() {
        return report;
    }

    /**
     * A module that keeps watchers (watching the same watcher twice attaches it once).
     */
    public static class Watchable {
        final Set<IWatcher> watchers = new CopyOnWriteArraySet<IWatcher>();

        public void watch(IWatcher w) {
            watchers.add(w);
        }

        /**
         * Stand-in only: delivers an event to this module's watchers, posted to the main looper.
         */
        public void sendEvent(final ProtoEvent evt) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (IWatcher w : watchers) {
                        w.onEvent(evt);
                    }
                }
            });
        }
    }

    /**
     * The svc module: records service app id and broadcast group subscriptions, and hands data
     * requests to the service stand-in, whose answers come back as ETSvcData events.
     */
    public static class SvcModule extends Watchable {
        private final Set<Integer> appIds = new HashSet<Integer>();
        // One entry per subscribe request item; an unsubscribe removes one equal entry.
        private final List<SvcRequest.UserGroupIdAndAppid> groups = new ArrayList<SvcRequest.UserGroupIdAndAppid>();

        public void revoke(IWatcher w) {
            watchers.remove(w);
        }

        public int sendRequest(SvcRequest.SvcBaseReq req) {
            if (req instanceof SvcRequest.SvcDataReq) {
                StreamServer.instance().handle((SvcRequest.SvcDataReq) req);
                return 0;
            }
            synchronized (this) {
                if (req instanceof SvcRequest.SvcSubscribeReq) {
                    for (int id : ((SvcRequest.SvcSubscribeReq) req).mAppIds) {
                        appIds.add(id);
                    }
                } else if (req instanceof SvcRequest.SvcCancelSubscribeReq) {
                    for (int id : ((SvcRequest.SvcCancelSubscribeReq) req).mAppIds) {
                        appIds.remove(id);
                    }
                } else if (req instanceof SvcRequest.SvcSubScribeGroupAndAppidReq) {
                    groups.addAll(Arrays.asList(((SvcRequest.SvcSubScribeGroupAndAppidReq) req).mItems));
                } else if (req instanceof SvcRequest.SvcUnsubScribeGroupAndAppidReq) {
                    for (SvcRequest.UserGroupIdAndAppid item : ((SvcRequest.SvcUnsubScribeGroupAndAppidReq) req).mItems) {
                        removeGroup(item);
                    }
                }
            }
            return 0;
        }

        /**
         * The subscribed service app ids.
         */
        public synchronized Set<Integer> getSubscribedAppIds() {
            return new HashSet<Integer>(appIds);
        }

        /**
         * The subscribed broadcast groups, one entry per subscribed item.
         */
        public synchronized List<SvcRequest.UserGroupIdAndAppid> getSubscribedGroups() {
            return new ArrayList<SvcRequest.UserGroupIdAndAppid>(groups);
        }

        private void removeGroup(SvcRequest.UserGroupIdAndAppid item) {
            Iterator<SvcRequest.UserGroupIdAndAppid> it = groups.iterator();
            while (it.hasNext()) {
                SvcRequest.UserGroupIdAndAppid g = it.next();
                if (g.mGroupType == item.mGroupType && g.mGroupId == item.mGroupId
                        && Arrays.equals(g.mAppIds, item.mAppIds)) {
                    it.remove();
                    return;
                }
            }
        }
    }
}
