package com.yy.yylivekit.utils;

import com.yy.yylivekit.Kit;
import com.yy.yylivekit.model.VideoQuality;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Deflater;

import static com.yy.yylivekit.model.VideoQuality.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    // PrefStorage keeps a string per key; an absent key loads the guard; load returns what decode says.
    @Test
    public void prefStorage() {
        List<String> got = new ArrayList<>();
        PrefStorage.Load load = new PrefStorage.Load() {
            public String key() { return "k"; }
            public String guard() { return "none"; }
            public boolean decode(String content) { got.add(content); return !content.equals("none"); }
        };
        // The absent key hands the guard "none" to decode, which rejects it.
        assertFalse(new PrefStorage(Kit.ctx(), "root").load(load));
        new PrefStorage(Kit.ctx(), "root").store(new PrefStorage.Store() {
            public String key() { return "k"; }
            public String encoded() { return "v1"; }
        });
        assertTrue(new PrefStorage(Kit.ctx(), "root").load(load));
        // Another root is separate storage, so the key is absent there.
        assertFalse(new PrefStorage(Kit.ctx(), "other").load(load));
        assertEquals(Arrays.asList("none", "v1", "none"), got);
    }

    // ZipUtils.unzip inflates to the given size: a larger size pads with zeros, a smaller one cuts.
    @Test
    public void zipUtils() {
        byte[] data = "hello hello hello zip".getBytes(StandardCharsets.UTF_8);
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        // 100 bytes is enough for 21 input bytes to deflate in one call.
        byte[] zipped = new byte[100];
        int n = deflater.deflate(zipped);
        zipped = Arrays.copyOf(zipped, n);
        assertArrayEquals(data, ZipUtils.unzip(zipped, data.length));
        assertArrayEquals(Arrays.copyOf(data, data.length + 3), ZipUtils.unzip(zipped, data.length + 3));
        assertArrayEquals(Arrays.copyOf(data, 5), ZipUtils.unzip(zipped, 5));
    }

    // Sequence numbers start above 100000000 and grow by one.
    @Test
    public void sequence() {
        long first = Sequence.next();
        // Holds only if Sequence starts above 100000000 in a fresh process.
        assertTrue(first > 100000000L);
        assertEquals(first + 1, Sequence.next());
    }

    // VideoQualityCalc: a rate maps to the first threshold at or above it (H.264 800/1800/3999, H.265 700/1500/3000);
    // findBestMatch gives the highest candidate not above the wanted one, else the lowest.
    @Test
    public void videoQualityCalc() {
        int[] rates = {800, 801, 1800, 1801, 3999, 4000};
        VideoQuality[] h264 = {Standard, HD, HD, Super, Super, BlueRay};
        // Thresholds are inclusive: 800 is Standard, 801 is HD.
        for (int i = 0; i < rates.length; i++) assertEquals("h264 " + rates[i], h264[i], VideoQualityCalc.eval(rates[i], 200));
        int[] rates265 = {700, 701, 1500, 1501, 3000, 3001};
        for (int i = 0; i < rates265.length; i++) assertEquals("h265 " + rates265[i], h264[i], VideoQualityCalc.eval(rates265[i], 220));
        // 221 also gets the H.265 thresholds: 701 is HD, where H.264 would give Standard.
        assertEquals(HD, VideoQualityCalc.eval(701, 221));
        assertEquals(HD, VideoQualityCalc.findBestMatch(new ArrayList<>(Arrays.asList(BlueRay, HD)), Super));
        // Nothing is at or below Standard, so the lowest candidate, HD, is returned.
        assertEquals(HD, VideoQualityCalc.findBestMatch(new ArrayList<>(Arrays.asList(BlueRay, HD)), Standard));
        // Candidate order does not matter: an exact match wins.
        assertEquals(BlueRay, VideoQualityCalc.findBestMatch(new ArrayList<>(Arrays.asList(HD, BlueRay)), BlueRay));
    }
}
