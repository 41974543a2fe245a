/*
 * Defines how subscriptions reach the media SDK: a Subscriber gets per-appId stream lists and
 * group lists and passes them to liveSetSubscribeInfo. The two implementations differ in which
 * pair of that call's four map arguments holds the data, with empty maps in the other pair, and in
 * the flag open passes to liveSwitchAnchorSys, false for CDN and true for rapid. Neither supplies
 * a publisher, since getPublisher returns null, and close does nothing in both. SubscribHandler
 * opens one, closes the previous one and sends through the current one.
 */
package com.yy.yylivekit.audience;

import com.yy.IMediaVideo;
import com.yy.IMediaVideoSDK;
import com.yy.yylivekit.log.YLKLog;
import com.yy.yylivekit.model.Aliases;

/**
 * 传输层
 */
public interface Transfers {

    interface Publisher {
    }

    interface Subscriber {
        /**
         * Called with the full wanted set each time; an empty map asks for nothing on that path.
         */
        public void subscribe(Aliases.StreamInfoMap streams, Aliases.GroupInfoMap groups);
    }

    Publisher getPublisher();

    Subscriber getSubscriber();

    void open();

    void close();

    public final static class CDNTransfers implements Transfers {

        private final IMediaVideo media;
        private final Subscriber subscriber;

        public CDNTransfers() {
            // The media object is fetched once per instance and reused for every subscribe and
            // open.
            media = IMediaVideoSDK.instance().getMedia();
            subscriber = new Subscriber() {

                @Override
                public void subscribe(Aliases.StreamInfoMap streams, Aliases.GroupInfoMap groups) {
                    // 让cdn订阅，rapid取消所有
                    YLKLog.i("YLK", "Transfers cdn, streams:" + streams);
                    // Streams and groups go in the third and fourth positions, with fresh empty
                    // maps in the first two.
                    media.liveSetSubscribeInfo(new Aliases.StreamInfoMap(), new Aliases.GroupInfoMap(), streams, groups);
                }
            };
        }

        @Override
        public Publisher getPublisher() {
            // Always null here, so callers get no Publisher from this class.
            return null;
        }

        @Override
        public Subscriber getSubscriber() {
            return subscriber;
        }

        @Override
        public void open() {
            media.liveSwitchAnchorSys(false);
        }

        @Override
        public void close() {
        }
    }

    public final static class RapidTransfers implements Transfers {

        private final IMediaVideo media;
        private final Subscriber subscriber;

        public RapidTransfers() {
            media = IMediaVideoSDK.instance().getMedia();
            subscriber = new Subscriber() {

                @Override
                public void subscribe(Aliases.StreamInfoMap streams, Aliases.GroupInfoMap groups) {
                    // 让rapid触发订阅，cdn取消所有
                    YLKLog.i("YLK", "Transfers rapid, streams:" + streams);
                    // The mirror of the CDN call: streams and groups go in the first two positions
                    // and empty maps in the last two.
                    media.liveSetSubscribeInfo(streams, groups, new Aliases.StreamInfoMap(), new Aliases.GroupInfoMap());
                }
            };
        }

        @Override
        public Publisher getPublisher() {
            return null;
        }

        @Override
        public Subscriber getSubscriber() {
            return subscriber;
        }

        @Override
        public void open() {
            // Passes true where CDNTransfers passes false; SubscribHandler calls open right after
            // closing the previous transfers.
            media.liveSwitchAnchorSys(true);
        }

        @Override
        public void close() {
        }
    }
}
