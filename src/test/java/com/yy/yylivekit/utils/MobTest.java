/*
 * Tests Mob's two frame decoders against frames built by Mob.encodeRequest and by Pack. Each
 * decode reports to the Got recorder, either once with the decoded fields or once with "failed".
 * The assertions read back the values passed.
 */
package com.yy.yylivekit.utils;

import com.yy.yylivekit.Kit;
import com.yy.yylivekit.services.core.Pack;
import com.yy.yylivekit.services.core.Uint16;
import com.yy.yylivekit.services.core.Uint32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MobTest {

    /**
     * Appends every callback argument in order, so a single list shows both which decode path ran
     * and what it passed.
     */
    private static final class Got implements Mob.ResponseHandler, Mob.ResponseUriHandler {
        final List<Object> calls = new ArrayList<>();

        public void onDecodeSuccess(int major, int minor, String appData, byte[] payload) {
            calls.addAll(Arrays.asList(major, minor, appData, payload));
        }

        public void onDecodeSuccess(int uri, byte[] payload) {
            calls.addAll(Arrays.asList(uri, payload));
        }

        public void onDecodeFailed() {
            calls.add("failed");
        }
    }

    // A request frame decodes back to its types, app data and payload (past Pack's first buffer); "" app data reads null; cut bytes fail.
    @Test
    public void requestFrameRoundTrip() throws Exception {
        Kit.start();
        byte[] payload = new byte[300];
        for (int i = 0; i < payload.length; i++) {
            payload[i] = (byte) i;
        }
        Got got = new Got();
        // Major 60000 and a 300-byte payload run through encode and decode. Types, app data and
        // payload must come back unchanged.
        byte[] frame = Mob.encodeRequest(60000, 3, 2000, "YLK_7", payload);
        Mob.decodeResponse(frame, got);
        assertEquals(Arrays.asList(60000, 3, "YLK_7"), got.calls.subList(0, 3));
        assertArrayEquals(payload, (byte[]) got.calls.get(3));

        Got empty = new Got();
        Mob.decodeResponse(Mob.encodeRequest(9701, 1, 2000, "", new byte[]{1}), empty);
        assertEquals(null, empty.calls.get(2));

        Got cut = new Got();
        // Dropping only the final byte is enough for the decode to fail, with no partial success
        // reported.
        Mob.decodeResponse(Arrays.copyOf(frame, frame.length - 1), cut);
        assertEquals(Arrays.asList("failed"), cut.calls);
    }

    // A uri frame: 10-byte header (len, uri, resCode), then the payload; a bare or short header fails.
    @Test
    public void uriFrameHasATenByteHeader() {
        // The length 13 is 4 + 4 + 2 header bytes plus 3 payload bytes. The uri has its top bit
        // set, so reading it back tests that it returns as the matching negative int.
        byte[] frame = new Pack().push(Uint32.toUInt(13)).push(Uint32.toUInt(0x8000_0001)).push(new Uint16(200))
                .pushNoTag(new byte[]{7, 8, 9}).toBytes();
        Got got = new Got();
        Mob.decodeResponseUri(frame, got);
        assertEquals(0x8000_0001, got.calls.get(0));
        assertArrayEquals(new byte[]{7, 8, 9}, (byte[]) got.calls.get(1));

        Got bare = new Got();
        // Both copies keep a length field of 13. The first holds only the 10 header bytes, and the
        // second cuts the header after 6.
        Mob.decodeResponseUri(Arrays.copyOf(frame, 10), bare);
        Mob.decodeResponseUri(Arrays.copyOf(frame, 6), bare);
        assertEquals(Arrays.asList("failed", "failed"), bare.calls);
    }
}
