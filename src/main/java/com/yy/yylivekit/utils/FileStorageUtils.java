package com.yy.yylivekit.utils;

import android.content.Context;

import com.yy.yylivekit.log.YLKLog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Keeps strings by key in files of the app's private storage (Context.getFilesDir()), so they are
 * still there at the next start.
 */
public class FileStorageUtils {

    private static final String TAG = "FileStorageUtils";

    /**
     * Put before every key, keeping these files apart from other files in the same directory.
     */
    private static final String FilePrefix = "ylk_cache_";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * The string last stored under key, or null when there is none.
     */
    public static String getCache(Context context, String key) {
        // key becomes part of a file name and must not contain a path separator; Context rejects
        // such names.
        try (FileInputStream in = context.openFileInput(FilePrefix + key)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
            return new String(out.toByteArray(), UTF8);
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            YLKLog.e(TAG, "getCache " + key + " failed: " + e);
            return null;
        }
    }

    /**
     * Stores content under key. mode is the file mode of Context.openFileOutput:
     * Context.MODE_PRIVATE (0) replaces what was stored, Context.MODE_APPEND adds to it.
     */
    public static void setCache(String content, Context context, String key, int mode) {
        try (FileOutputStream out = context.openFileOutput(FilePrefix + key, mode)) {
            out.write(content.getBytes(UTF8));
        } catch (IOException e) {
            YLKLog.e(TAG, "setCache " + key + " failed: " + e);
        }
    }
}
