/*
 * Robolectric tests of tearing down and rebuilding the media SDK under a started kit. Media
 * messages are recorded by their what codes and onDeInit calls are counted. The first test calls
 * deInitMediaTrans directly; the second has the SDK uninstall itself and then checks which configs
 * reInitMediaTrans restores.
 */
package com.yy.yylivekit;

import com.yy.IMediaVideo;
import com.yy.IMediaVideoSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MediaLifecycleTest {

    private final IMediaVideo media = IMediaVideoSDK.instance().getMedia();
    /**
     * Copy-on-write because media messages may be added from another thread while waitFor reads
     * the list.
     */
    private final List<Integer> messages = new CopyOnWriteArrayList<>();
    private final AtomicInteger deInits = new AtomicInteger();

    /**
     * Starts the kit and registers both watchers; each test calls it first.
     */
    private void watch() throws Exception {
        Kit.start();
        YLKEngine.getLive().registerMediaEventHandler(msg -> messages.add(msg.what));
        YLKEngine.setDeInitEventHandler(deInits::incrementAndGet);
    }

    // deInitMediaTrans leaves and uninstalls the media SDK without telling onDeInit; reInitMediaTrans sets it up again.
    @Test
    public void deInitAndReInitMediaTrans() throws Exception {
        watch();
        YLKEngine.getLive().join(10001, 1500, 2500);
        assertTrue(media.isJoined());
        // A deliberate teardown leaves the channel, unloads the SDK and resets state to Idle, yet
        // after the looper runs neither onDeInit nor message 135 has been seen.
        YLKEngine.deInitMediaTrans();
        assertFalse(media.isJoined());
        assertFalse(media.isLoaded());
        assertEquals(YLKLive.State.Idle, YLKEngine.getLive().getState());
        Kit.idle();
        assertEquals(0, deInits.get());
        assertFalse(messages.contains(135));

        YLKEngine.reInitMediaTrans();
        assertTrue(media.isLoaded());
        assertEquals(1, media.getConfig(305));
        // A message delivered after reinit reaching the handler shows media events are hooked up
        // again.
        media.deliver(108, null);
        Kit.waitFor("message after reinit", () -> messages.contains(108));
    }

    // The SDK uninstalling on its own (135) fires onDeInit, and reInitMediaTrans applies the configs 135 carried over the base ones.
    @Test
    public void uninstallMessageFiresOnDeInitAndItsConfigsComeBack() throws Exception {
        watch();
        // Configs 101 and 777 are set before the uninstall so the test can see which ones come
        // back.
        YLKEngine.getLive().setConfigs(0, Map.of(101, 2000, 777, 9));
        // The SDK uninstalls on its own, which sends 135 and leads to onDeInit; config 777 reads 0
        // afterwards.
        media.deInit();
        Kit.waitFor("onDeInit", () -> deInits.get() == 1);
        assertTrue(messages.contains(135));
        assertEquals(0, media.getConfig(777));

        // After reinit, 777 and 101 have their values again and the init-time 305 = 1 is still
        // applied.
        YLKEngine.reInitMediaTrans();
        assertEquals(9, media.getConfig(777));
        assertEquals(2000, media.getConfig(101));
        assertEquals(1, media.getConfig(305));
        media.deliver(126, null);
        Kit.waitFor("any message", () -> messages.contains(126));
    }
}
