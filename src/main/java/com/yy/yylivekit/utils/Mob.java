/*
 * Packs and unpacks binary frames for the Mob service. encodeRequest writes two uint16 type codes,
 * then a uint16-keyed string map of client context (app data, sub-channel id, platform, device id,
 * app version, app id), then the payload. decodeResponse reads the same layout back and passes the
 * parts to a ResponseHandler. decodeResponseUri reads a 10-byte header and passes the rest as
 * payload. Decoding errors are caught, logged and reported through onDecodeFailed instead of being
 * thrown.
 */
package com.yy.yylivekit.utils;

import com.yy.yylivekit.Env;
import com.yy.yylivekit.log.YLKLog;
import com.yy.yylivekit.services.core.MarshalContainer;
import com.yy.yylivekit.services.core.Pack;
import com.yy.yylivekit.services.core.Uint16;
import com.yy.yylivekit.services.core.UnmarshalContainer;
import com.yy.yylivekit.services.core.Unpack;

import java.util.HashMap;
import java.util.Map;

/**
 * Mob encoder/decoder
 */
public class Mob {

    /**
     * Field order must match what the peer unpacks: major type, minor type, context map, payload.
     * subCID and the app id are sent as decimal strings, and device id and version are read from
     * Env's context on every call.
     */
    public static byte[] encodeRequest(
        final int majorType,
        final int minorType,
        final long subCID,
        final String appData,
        final byte[] payload
    ) {
        Pack p = new Pack();
        p.push(new Uint16(majorType))
            .push(new Uint16(minorType));

        MarshalContainer.marshalMapUint16String(p, new HashMap<Uint16, String>() {
            {
                put(AppDataKey, appData);
                put(SubChannelIdKey, String.valueOf(subCID));
                put(PlatformKey, PlatformAndroid);
                put(DeviceIDKey, getDeviceId());
                put(VersionKey, getVersion());
                put(AppIDKey, String.valueOf(Env.instance().appIDs().ent));
            }
        });
        p.push(payload);

        return p.toBytes();
    }

    /**
     * A missing or empty app data entry both reach the handler as null. Any exception while
     * unpacking ends in onDecodeFailed, and so does an exception thrown from inside
     * onDecodeSuccess, since that call is in the same try.
     */
    public static void decodeResponse(byte[] bytes, ResponseHandler handler) {
        try {
            Unpack up = new Unpack(bytes);
            int majorType = up.popUint16().intValue();
            int minorType = up.popUint16().intValue();

            Map<Uint16, String> fields = new HashMap<>();
            UnmarshalContainer.unmarshalMapUint16String(up, fields);
            String appData = fields.get(AppDataKey);
            if (appData != null && appData.isEmpty()) {
                appData = null;
            }

            byte[] payload = up.popBytes();
            handler.onDecodeSuccess(majorType, minorType, appData, payload);
        } catch (Exception e) {
            YLKLog.e(TAG, "[decodeResponse] throwable " + e);
            handler.onDecodeFailed();
        }
    }

    /**
     * The header is uint32 length, uint32 uri and uint16 result code, 4+4+2 = 10 bytes, so a
     * 26-byte frame yields a 16-byte payload from offset 10. A frame of 10 bytes or fewer ends in
     * onDecodeFailed. The length and result code are only logged, and the log line runs after the
     * success callback.
     */
    public static void decodeResponseUri(byte[] bytes, ResponseUriHandler handler) {

        try {
            Unpack up = new Unpack(bytes);
            int len = up.popUint32().intValue();
            int uri = up.popUint32().intValue();
            int resCode = up.popUint16().intValue();
            if (bytes.length > 10) {
                byte[] payload = new byte[bytes.length - 10];
                System.arraycopy(bytes, 10, payload, 0, payload.length);
                handler.onDecodeSuccess(uri, payload);
                YLKLog.i(TAG, String.format("decodeResponseUri len=%d, uri=%d, resCode=%d, payload.length=%d",
                        len,
                        uri,
                        resCode,
                        payload.length));
            } else {
                handler.onDecodeFailed();
            }

        } catch (Throwable e) {
            YLKLog.e(TAG, "[decodeResponseUri] throwable " + e);
            handler.onDecodeFailed();
        }
    }

    /**
     * Sends an empty string rather than null when no unique id is available.
     */
    private static String getDeviceId() {
        String id = RuntimeKit.uniqueID(Env.instance().context());
        return (id == null ? "" : id);
    }

    private static String getVersion() {
        return RuntimeKit.appVersion(Env.instance().context());
    }

    /**
     * Keys of the request's context map; decodeResponse reads app data back under the same key.
     */
    private static final Uint16 SubChannelIdKey = new Uint16(1);
    private static final Uint16 PlatformKey = new Uint16(2);
    private static final Uint16 DeviceIDKey = new Uint16(3);
    private static final Uint16 AppDataKey = new Uint16(5);
    private static final Uint16 VersionKey = new Uint16(6);
    private static final Uint16 AppIDKey = new Uint16(0xFDF4);

    private static final String PlatformAndroid = "1";

    private static final String TAG = "Mob";

    public interface ResponseHandler {
        void onDecodeSuccess(int majorType, int minorType, String appData, byte[] payload);
        void onDecodeFailed();
    }

    public interface ResponseUriHandler {
        void onDecodeSuccess(int uri, byte[] payload);
        void onDecodeFailed();
    }
}
