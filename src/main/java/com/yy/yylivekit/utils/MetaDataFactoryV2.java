/*
 * Turns the metadata JSON carried by a channel's streams into a per-user map from short keys to
 * long values. make keeps only streams whose mix is 1 or 2 and whose type is 2, parses their
 * metadata text with JSONObject, and stores each parsed map under the stream's uid read through
 * Uint32.toUInt. toBoolean lets true/false values become 1 and 0 before numeric parsing is tried.
 */
package com.yy.yylivekit.utils;

import com.yy.livekit.protocol.nano.StreamCliMsg2C;
import com.yy.yylivekit.log.YLKLog;
import com.yy.yylivekit.services.core.Uint32;
import com.yyproto.utils.FP;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MetaDataFactoryV2 {

	/**
	 * Any parse failure (malformed JSON, a key that is not a short, a value that is not
	 * boolean-like or a whole number) is logged, and that stream gets no entry, because the put
	 * under the uid comes after the key loop. Empty or {} metadata adds nothing, and a later
	 * stream with the same uid replaces an earlier one.
	 */
	public static Map<Long, Map<Short, Long>> make(StreamCliMsg2C.ChannelStreamInfo channelStreamInfo) {
		Map<Long, Map<Short, Long>> metaDataMap = new HashMap<>();
		StreamCliMsg2C.StreamInfo[] streams = !FP.empty(channelStreamInfo.streams) ? channelStreamInfo.streams : StreamCliMsg2C.StreamInfo.emptyArray();
		for (StreamCliMsg2C.StreamInfo stream: streams) {
			if (stream.mix == 1 || stream.mix == 2) {
				if (stream.type != 2) {
					continue;
				}
				String metaDataString = stream.metadata;
				Map<Short, Long> metaData = new HashMap<>();
				try {
					if (!FP.empty(metaDataString)) {
						JSONObject metaJson = new JSONObject(metaDataString);
						if (metaJson.length() != 0) {
							Iterator<String> keyIt = metaJson.keys();
							while (keyIt.hasNext()) {
								String key = keyIt.next();
								Object value = metaJson.opt(key);

								// Example: {"1":true,"2":"FALSE","3":500} becomes {1=1, 2=0,
								// 3=500}; a value like 1.5 throws in Long.valueOf and drops the
								// whole stream.
								Boolean booleanValue = toBoolean(value);
                                long realValue = 0;
								if (booleanValue != null) {
                                    realValue = booleanValue ? 1 : 0;
                                } else {
                                    realValue = Long.valueOf(String.valueOf(value));
                                }
								metaData.put(Short.valueOf(key), realValue);
							}
							metaDataMap.put(Uint32.toUInt(stream.uid).longValue(), metaData);
						}
					}
				} catch (Throwable e) {
					YLKLog.e("MetaDataFactory", "make parse metadata failed:" + e);
				}
			}
		}
		return metaDataMap;
	}

    /**
     * Accepts a Boolean or a case-insensitive "true"/"false" string; anything else, null included,
     * gives null so the caller parses it as a number.
     */
    static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean)value;
        } else if (value instanceof String) {
            String stringValue = (String)value;
            if ("true".equalsIgnoreCase(stringValue))
                return true;
            else if ("false".equalsIgnoreCase(stringValue))
                return false;
        }
        return null;
    }

	private MetaDataFactoryV2() {
	}
}
