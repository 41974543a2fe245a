/*
 * Checks, under Robolectric and after Kit.start(), how RadioPlayer adds and removes audio groups
 * in the media SDK. After each play, stop or release it reads the result back from the media
 * object's set of subscribed group names.
 */
package com.yy.yylivekit.audience;

import com.yy.IMediaVideo;
import com.yy.IMediaVideoSDK;
import com.yy.yylivekit.Kit;
import com.yy.yylivekit.model.GroupInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RadioPlayerTest {

    /**
     * The SDK media object whose getSubscribedGroups() every assertion reads. It is fetched once
     * for each test instance.
     */
    private final IMediaVideo media = IMediaVideoSDK.instance().getMedia();

    // Job 10: play subscribes the groups (also under a given appid), removeGroupInfo then stop drops them, release empties the player.
    @Test
    public void playsAndStopsGroupAudio() throws Exception {
        Kit.start();
        RadioPlayer player = new RadioPlayer();
        GroupInfo one = new GroupInfo(10, "radio1", 5), two = new GroupInfo(10, "radio2", 3);
        player.addGroupInfo(Collections.singleton(one));
        player.addGroupInfo(Collections.singleton(two), 20);
        player.play();
        assertTrue(media.getSubscribedGroups().containsAll(Arrays.asList("radio1", "radio2")));

        // Both groups are removed without an appid, yet the test expects only radio1 to go at the
        // next stop. radio2 was added under appid 20 and stays subscribed.
        player.removeGroupInfo(new HashSet<>(Arrays.asList(one, two)));
        player.stop();
        assertFalse(media.getSubscribedGroups().contains("radio1"));
        assertTrue(media.getSubscribedGroups().contains("radio2"));

        // Removing with appid 20 matches how radio2 was added, so the next stop drops it.
        player.removeGroupInfo(Collections.singleton(two), 20);
        // Removing a group that was never added must not throw, or the test fails.
        player.removeGroupInfo(Collections.singleton(new GroupInfo(10, "never", 5)));
        player.stop();
        assertFalse(media.getSubscribedGroups().contains("radio2"));

        player.addGroupInfo(Collections.singleton(new GroupInfo(10, "radio3", 5)));
        // release comes before play, and the test expects radio3, added earlier, not to be
        // subscribed afterwards.
        player.release();
        player.play();
        assertFalse(media.getSubscribedGroups().contains("radio3"));
    }
}
