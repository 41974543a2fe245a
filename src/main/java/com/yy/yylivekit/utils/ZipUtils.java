package com.yy.yylivekit.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * 用于解压zip数据
 */
public class ZipUtils {

    /**
     * @param zipdata_src 需要解压的数据
     * @param realDataSize 解压后的实际数据大小
     * @return 解压后的数据, or null when the data can't be inflated
     */
    public static byte[] unzip(final byte[] zipdata_src, int realDataSize){
        // The output is sized to the expected length. Shorter inflated data leaves trailing zeros,
        // and longer data is cut off.
        byte[] realDst = new byte[realDataSize];
        // buffer大小置为数据大小的2倍
        Inflater inflater = new Inflater();
        InflaterInputStream iis = new InflaterInputStream(new ByteArrayInputStream(zipdata_src), inflater, realDataSize * 2);
        try {
            int result = 0;
            int off = 0;
            int restSize = realDataSize;
            // Loops because read may return fewer bytes than asked. It stops at restSize 0 or at
            // end of stream.
            while (restSize > 0 && ((result = iis.read(realDst, off, restSize)) != -1)) {
                off += result;
                restSize -= result;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }finally {
            try {
                iis.close();
            } catch (Throwable except) {
                except.printStackTrace();
            }
            inflater.end();
        }
        return realDst;
    }

}
