/*
 * Encodes and decodes, in the protobuf nano wire format, three request/response message pairs and
 * the three nested records they carry (StreamAttr, TransferInfo, StopInfo). Callers fill the
 * public fields, and getSerializedSize runs computeSerializedSize, which also caches the size of
 * every nested message. writeTo then emits the fields and reuses those cached sizes as length
 * prefixes, so a message changed after sizing should be sized again before writing. Incoming bytes
 * go through mergeFrom, which loops over tags, dispatches on field number plus wire type, appends
 * repeated entries to existing arrays and skips unknown fields. The only shared state is the
 * lazily built zero-length arrays, created under the library-wide InternalNano lock.
 */
package com.yy.livekit.anchor.protocol.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;
import com.yy.livekit.protocol.nano.StreamCommon;

import java.io.IOException;

/**
 * Acts only as a namespace: it declares no methods of its own, and every message is a static final
 * nested class that extends MessageNano.
 */
public interface StreamAnchor {

    /**
     * 流推送协议
     */
    public static final class StartStreamReq extends MessageNano {
        /**
         * volatile so that the double-checked locking in emptyArray publishes a fully built array;
         * a thread that reads a non-null value returns it without taking the lock.
         */
        private static volatile StartStreamReq[] _emptyArray;
        /**
         * A zero-length array has no slots that can be changed, so one instance can be handed to
         * every caller instead of allocating a new array per message.
         */
        public static StartStreamReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    // Second check inside the lock: another thread may have built the array while
                    // this one waited, and building it again would give callers different
                    // instances.
                    if (_emptyArray == null) {
                        _emptyArray = new StartStreamReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        /**
         * The six request and response classes all declare max as 9700 and none as 0, while min
         * runs from 53 to 58 in declaration order.
         */
        public static final int none = 0;
        public static final int max = 9700;
        public static final int min = 53;

        // 序列号
        public long seq;
        // 直播业务Id
        public int appid;
        // 用户的bid
        public int bid;
        // 用户所在的频道的cid
        public int cid;
        // 用户所在的频道的sid
        public int sid;
        // 开始流推送的用户的uid
        public int uid;
        // 流的版本号
        public long ver;
        // 流的token
        public String token;
        // 客户端类型
        public int clientType;
        // 用户自定义业务字段
        public String busInfo;
        // 一个用户的流属性数组
        public StreamAttr[] streamAttrs;
        // 中转流信息
        public TransferInfo[] tranInfos;
        // 客户版本号
        public String clientVer;

        /**
         * Runs clear() so that strings start as "" and arrays start as shared empty arrays rather
         * than null; string fields must stay non-null because writeTo and computeSerializedSize
         * call equals on them.
         */
        public StartStreamReq() {
          clear();
        }

        /**
         * Puts every field back to its protobuf default and returns this for chaining. Call it
         * before reusing an instance for a fresh parse, because mergeFrom overwrites scalars but
         * appends to streamAttrs and tranInfos instead of replacing them.
         */
        public StartStreamReq clear() {
            seq = 0L;
            appid = 0;
            bid = 0;
            cid = 0;
            sid = 0;
            uid = 0;
            ver = 0L;
            token = "";
            clientType = 0;
            busInfo = "";
            streamAttrs = StreamAttr.emptyArray();
            tranInfos = TransferInfo.emptyArray();
            clientVer = "";
            // -1 marks the size as unknown, so the next getSerializedSize recomputes it instead of
            // returning a size measured before the reset.
            cachedSize = -1;
            return this;
        }


        /**
         * Writes the fields in ascending field-number order and skips any that hold its default
         * (0, 0L or ""), so a receiver cannot tell a zero value from an absent field. Every branch
         * must match its branch in computeSerializedSize, because the output buffer is sized from
         * that method and any mismatch leaves the buffer too short or with unwritten bytes.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.seq != 0L) {
                // uint64 varint: seq takes 1 byte for values under 128 and up to 10 bytes; a
                // negative long goes out as its unsigned two's-complement bit pattern.
                output.writeUInt64(1, this.seq);
            }
            if (this.appid != 0) {
                // appid, bid, cid, sid and uid are sent as uint32, so a Java int with its top bit
                // set is sent as an unsigned value above 2^31 in five bytes, not as a negative
                // number.
                output.writeUInt32(2, this.appid);
            }
            if (this.bid != 0) {
                output.writeUInt32(3, this.bid);
            }
            if (this.cid != 0) {
                output.writeUInt32(4, this.cid);
            }
            if (this.sid != 0) {
                output.writeUInt32(5, this.sid);
            }
            if (this.uid != 0) {
                output.writeUInt32(6, this.uid);
            }
            if (this.ver != 0L) {
                // ver, like seq, is a 64-bit varint, and 0L is treated as unset and not written.
                output.writeUInt64(7, this.ver);
            }
            if (!this.token.equals("")) {
                // writeString emits the tag, a varint byte length and the UTF-8 bytes; the length
                // is in bytes, so non-ASCII characters count for more than one each.
                output.writeString(8, this.token);
            }
            if (this.clientType != 0) {
                // clientType uses int32 rather than uint32: a negative value would be
                // sign-extended to a 10-byte varint.
                output.writeInt32(9, this.clientType);
            }
            if (!this.busInfo.equals("")) {
                output.writeString(10, this.busInfo);
            }
            // Repeated messages are written as one tag-and-length record per element, not packed.
            // Null slots are skipped, so an array {a, null, b} sends two entries and a receiver
            // parses an array of length 2.
            if (this.streamAttrs != null && this.streamAttrs.length > 0) {
                for (int i = 0; i < this.streamAttrs.length; i++) {
                    StreamAttr element = this.streamAttrs[i];
                    if (element != null) {
                        // writeMessage takes the length prefix from the element's cached size, so
                        // changing an element after this message was sized but before it is
                        // written leaves a prefix that no longer matches the element's bytes.
                        output.writeMessage(11, element);
                    }
                }
            }
            if (this.tranInfos != null && this.tranInfos.length > 0) {
                for (int i = 0; i < this.tranInfos.length; i++) {
                    TransferInfo element = this.tranInfos[i];
                    if (element != null) {
                        output.writeMessage(12, element);
                    }
                }
            }
            if (!this.clientVer.equals("")) {
                output.writeString(13, this.clientVer);
            }
            // The base-class contribution is written after all known fields; computeSerializedSize
            // adds the base size as well, so the two totals stay equal.
            super.writeTo(output);
        }

        /**
         * Returns the exact byte count that writeTo will produce, using the same conditions branch
         * for branch; getSerializedSize stores the result in cachedSize. Example: with only seq =
         * 300 and token "ab" set, seq costs 1 tag byte plus 2 varint bytes, and token costs 1 tag
         * byte, 1 length byte and 2 data bytes, for 7 in total.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.seq != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(1, this.seq);
            }
            if (this.appid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(2, this.appid);
            }
            if (this.bid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(3, this.bid);
            }
            if (this.cid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(4, this.cid);
            }
            if (this.sid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(5, this.sid);
            }
            if (this.uid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(6, this.uid);
            }
            if (this.ver != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(7, this.ver);
            }
            if (!this.token.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(8, this.token);
            }
            if (this.clientType != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(9, this.clientType);
            }
            if (!this.busInfo.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(10, this.busInfo);
            }
            if (this.streamAttrs != null && this.streamAttrs.length > 0) {
                for (int i = 0; i < this.streamAttrs.length; i++) {
                    StreamAttr element = this.streamAttrs[i];
                    if (element != null) {
                        // computeMessageSize counts the tag, the length varint and the nested
                        // message's own size; measuring that size also refreshes the element's
                        // cachedSize, which writeMessage later reads.
                        size += CodedOutputByteBufferNano
                                .computeMessageSize(11, element);
                    }
                }
            }
            if (this.tranInfos != null && this.tranInfos.length > 0) {
                for (int i = 0; i < this.tranInfos.length; i++) {
                    TransferInfo element = this.tranInfos[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano
                                .computeMessageSize(12, element);
                    }
                }
            }
            if (!this.clientVer.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(13, this.clientVer);
            }
            return size;
        }

        /**
         * Reads tags until the end of input and merges into this object: scalars and strings are
         * overwritten and repeated fields are appended. Each tag is fieldNumber << 3 | wireType,
         * so 8 is field 1 as a varint, 66 = 8 << 3 | 2 is the length-delimited token, and 72 = 9
         * << 3 | 0 is the varint clientType.
         */
        @Override
        public StartStreamReq mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of the buffer, or at the end of the enclosing
                    // length limit when this message is parsed as a nested record; that is the
                    // normal way out of the loop.
                    case 0:
                        return this;
                    case 8: {
                        // Fields may arrive in any order and more than once; a scalar that appears
                        // twice keeps the last value read.
                        this.seq = input.readUInt64();
                        continue;
                    }
                    case 16: {
                        // readUInt32 yields a Java int, so a sender's value above 2^31 - 1 is
                        // stored here as a negative number.
                        this.appid = input.readUInt32();
                        continue;
                    }
                    case 24: {
                        this.bid = input.readUInt32();
                        continue;
                    }
                    case 32: {
                        this.cid = input.readUInt32();
                        continue;
                    }
                    case 40: {
                        this.sid = input.readUInt32();
                        continue;
                    }
                    case 48: {
                        this.uid = input.readUInt32();
                        continue;
                    }
                    case 56: {
                        this.ver = input.readUInt64();
                        continue;
                    }
                    case 66: {
                        this.token = input.readString();
                        continue;
                    }
                    // clientType is kept only if it equals one of the StreamCommon client-type
                    // constants listed below. Any other number is read and dropped, leaving the
                    // field at its previous value, which is 0 after clear().
                    case 72: {
                        int value = input.readInt32();
                        switch (value) {
                            case StreamCommon.CT_MIN:
                            case StreamCommon.CT_PC:
                            case StreamCommon.CT_WEB:
                            case StreamCommon.CT_ANDROID:
                            case StreamCommon.CT_IOS:
                            case StreamCommon.CT_MOB:
                            case StreamCommon.CT_WP:
                            case StreamCommon.CT_WEB_HLS:
                            case StreamCommon.CT_WEB_FLV:
                            case StreamCommon.CT_WEBSOCKET_H5:
                            case StreamCommon.CT_WEBRTC:
                            case StreamCommon.CT_RTMP:
                            case StreamCommon.CT_UNKNOWN:
                            case StreamCommon.CT_MAX:
                                this.clientType = value;
                                break;
                        }
                        continue;
                    }
                    case 82: {
                        this.busInfo = input.readString();
                        continue;
                    }
                    // The StreamAttr list arrives as consecutive tag-90 entries (field 11, wire
                    // type 2). getRepeatedFieldArrayLength counts how many entries with this tag
                    // follow in a row, starting with the one whose tag was just read, then rewinds
                    // so that they can be parsed.
                    case 90: {
                        int arrayLength = WireFormatNano
                                .getRepeatedFieldArrayLength(input,
                                        90);
                        // Existing entries are kept in front. With 2 StreamAttr already present
                        // and a run of 3, newArray has length 5, slots 0 and 1 are copied, and
                        // slots 2 to 4 are parsed.
                        int i = this.streamAttrs == null ? 0
                                : this.streamAttrs.length;
                        StreamAttr[] newArray
                                = new StreamAttr[i
                                + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.streamAttrs,
                                    0, newArray, 0, i);
                        }
                        // After each element except the last, readTag consumes the repeated tag in
                        // front of the next entry; the counted run ensures that tag is 90.
                        for (; i < newArray.length - 1;
                             i++) {
                            newArray[i]
                                    = new StreamAttr();
                            // readMessage reads the length prefix, limits input to that many bytes
                            // and runs the element's own mergeFrom inside that limit.
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i]
                                = new StreamAttr();
                        // Leaving the tag after the final element unread lets the outer loop's
                        // readTag see it and dispatch it normally.
                        input.readMessage(newArray[i]);
                        // The field gets a new array rather than growing in place, so a caller
                        // still holding the old array does not see the appended entries.
                        this.streamAttrs = newArray;
                        continue;
                    }
                    // Same counted-run append as for streamAttrs, here for tag 98 = 12 << 3 | 2
                    // and TransferInfo records.
                    case 98: {
                        int arrayLength = WireFormatNano
                                .getRepeatedFieldArrayLength(input,
                                        98);
                        int i = this.tranInfos == null ? 0
                                : this.tranInfos.length;
                        TransferInfo[] newArray
                                = new TransferInfo[i
                                + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.tranInfos,
                                    0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1;
                             i++) {
                            newArray[i]
                                    = new TransferInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i]
                                = new TransferInfo();
                        input.readMessage(newArray[i]);
                        this.tranInfos = newArray;
                        continue;
                    }
                    case 106: {
                        this.clientVer = input.readString();
                        continue;
                    }
                    // Unknown tags are skipped by parseUnknownField, and so are known field
                    // numbers that arrive with an unexpected wire type, because the switch matches
                    // whole tags. It returns false only for an end-group tag, which ends this
                    // message.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input,
                                tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }
        }


        /**
         * Uses the base MessageNano text and falls back to the bare class name when that text is
         * null or empty.
         */
        @Override
        public String toString() {
            String r = super.toString();
            if (r == null || r.isEmpty()) {
                r = "StartStreamReq";
            }
            return r;
        }
    }

    /**
     * A two-field reply: seq as a uint64 varint in field 1 and ret as an int32 varint in field 2.
     */
    public static final class StartStreamResp extends MessageNano {
        private static volatile StartStreamResp[] _emptyArray;
        public static StartStreamResp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StartStreamResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public static final int none = 0;
        public static final int max = 9700;
        public static final int min = 54;
        // 序列号
        public long seq;
        // 返回码
        public int ret;

        public StartStreamResp() {
            clear();
        }
        /**
         * Resets both fields to 0 and invalidates the cached size; mergeFrom only overwrites, so
         * clearing first matters when a parsed response is reused.
         */
        public StartStreamResp clear() {
            seq = 0L;
            ret = 0;
            cachedSize = -1;
            return this;
        }


        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.seq != 0L) {
                output.writeUInt64(1, this.seq);
            }
            // ret is written as int32 for any non-zero value, but the decoder keeps only the
            // listed StreamCommon codes, so a code outside that list does not survive a round
            // trip.
            if (this.ret != 0) {
                output.writeInt32(2, this.ret);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.seq != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(1, this.seq);
            }
            if (this.ret != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(2, this.ret);
            }
            return size;
        }

        @Override
        public StartStreamResp mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8: {
                        this.seq = input.readUInt64();
                        continue;
                    }
                    // An unlisted result code is consumed and ignored, leaving ret at its prior
                    // value, which is 0 after clear().
                    case 16: {
                        int value = input.readInt32();
                        switch (value) {
                            case StreamCommon.RET_SUCCESS:
                            case StreamCommon.ERR_CLIENT:
                            case StreamCommon.ERR_PARAM_APPID:
                            case StreamCommon.ERR_PARAM_CID:
                            case StreamCommon.ERR_PARAM_SID:
                            case StreamCommon.ERR_PARAM_XID_ZERO_ERR:
                            case StreamCommon.ERR_SERVER_INTERNAL:
                            case StreamCommon.ERR_SERVER_BUSY:
                            case StreamCommon.ERR_AUTH_TIMEOUT:
                                this.ret = value;
                                break;
                        }
                        continue;
                    }
                    // Unknown or mistyped fields are skipped here as well, so a sender that adds
                    // fields does not break this parser.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input,
                                tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }
        }


        @Override
        public String toString() {
            String r = super.toString();
            if (r == null || r.isEmpty()) {
                r = "StartStreamResp";
            }
            return r;
        }
    }

    /**
     * 一个流属性
     */
    public static final class StreamAttr extends
            MessageNano {
        /**
         * Nested record, written inside StartStreamReq and StreamHeartBeatReq as repeated field
         * 11.
         */
        private static volatile StreamAttr[] _emptyArray;
        /**
         * Called from clear() in StartStreamReq and StreamHeartBeatReq, so both default their
         * streamAttrs to this one shared instance.
         */
        public static StreamAttr[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StreamAttr[0];
                    }
                }
            }
            return _emptyArray;
        }
        // 用户自定义流id
        public String name;
        // 流的类型
        public int type;
        // 流所述group名称
        public String groupName;
        // 流的编码方式
        public int encodeType;
        // 流帧率
        public int fps;
        // 码率
        public int rate;
        // 宽
        public int width;
        // 高
        public int height;
        /**
         * source, orig and compat are fields 9, 10 and 11, all length-delimited strings that are
         * left out when empty.
         */
        public String source;
        public String orig;
        public String compat;

        public StreamAttr() {
            clear();
        }
        /**
         * Restores all eleven fields to "" or 0 and marks the size unknown, so a parent that
         * measures this record again gets a fresh size.
         */
        public StreamAttr clear() {
            name = "";
            type = 0;
            groupName = "";
            encodeType = 0;
            fps = 0;
            rate = 0;
            width = 0;
            height = 0;
            source = "";
            orig = "";
            compat = "";
            cachedSize = -1;
            return this;
        }


        /**
         * Writes only the record body; the enclosing message supplies the tag and length prefix
         * through writeMessage.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (!this.name.equals("")) {
                output.writeString(1, this.name);
            }
            if (this.type != 0) {
                // type is written as int32, while the numeric fields after it use uint32.
                output.writeInt32(2, this.type);
            }
            if (!this.groupName.equals("")) {
                output.writeString(3, this.groupName);
            }
            if (this.encodeType != 0) {
                // encodeType, fps, rate, width and height each take 1 to 5 varint bytes; a width
                // of 1920, for instance, needs two.
                output.writeUInt32(4, this.encodeType);
            }
            if (this.fps != 0) {
                output.writeUInt32(5, this.fps);
            }
            if (this.rate != 0) {
                output.writeUInt32(6, this.rate);
            }
            if (this.width != 0) {
                output.writeUInt32(7, this.width);
            }
            if (this.height != 0) {
                output.writeUInt32(8, this.height);
            }
            if (!this.source.equals("")) {
                output.writeString(9, this.source);
            }
            if (!this.orig.equals("")) {
                output.writeString(10, this.orig);
            }
            if (!this.compat.equals("")) {
                output.writeString(11, this.compat);
            }
            super.writeTo(output);
        }

        /**
         * Example: with only name "cam" and width 1920 set, name costs 1 tag + 1 length + 3 bytes
         * and width costs 1 tag + 2 varint bytes, so the size is 8, and the parent then adds its
         * own tag and length prefix.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.name);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(2, this.type);
            }
            if (!this.groupName.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(3, this.groupName);
            }
            if (this.encodeType != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(4, this.encodeType);
            }
            if (this.fps != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(5, this.fps);
            }
            if (this.rate != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(6, this.rate);
            }
            if (this.width != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(7, this.width);
            }
            if (this.height != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(8, this.height);
            }
            if (!this.source.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(9, this.source);
            }
            if (!this.orig.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(10, this.orig);
            }
            if (!this.compat.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(11, this.compat);
            }
            return size;
        }

        /**
         * Parses one record within the length limit set by the parent's readMessage; reaching that
         * limit makes readTag return 0 and ends the loop.
         */
        @Override
        public StreamAttr mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 is field 1 with wire type 2, the length-delimited name.
                    case 10: {
                        this.name = input.readString();
                        continue;
                    }
                    // type is kept only if it equals one of the six StreamCommon stream-type
                    // constants listed below; other values are read and dropped.
                    case 16: {
                        int value = input.readInt32();
                        switch (value) {
                            case StreamCommon.ST_INIT:
                            case StreamCommon.ST_AUDIO:
                            case StreamCommon.ST_VIDEO:
                            case StreamCommon.ST_GROUP:
                            case StreamCommon.ST_BC_AUDIO:
                            case StreamCommon.ST_BC_GROUP:
                                this.type = value;
                                break;
                        }
                        continue;
                    }
                    case 26: {
                        this.groupName = input.readString();
                        continue;
                    }
                    case 32: {
                        this.encodeType = input.readUInt32();
                        continue;
                    }
                    case 40: {
                        this.fps = input.readUInt32();
                        continue;
                    }
                    case 48: {
                        this.rate = input.readUInt32();
                        continue;
                    }
                    case 56: {
                        this.width = input.readUInt32();
                        continue;
                    }
                    case 64: {
                        this.height = input.readUInt32();
                        continue;
                    }
                    case 74: {
                        this.source = input.readString();
                        continue;
                    }
                    case 82: {
                        this.orig = input.readString();
                        continue;
                    }
                    // Tag 90 here is compat (field 11), a plain string; tags are scoped per
                    // message, so the same number is the StreamAttr list in the request classes.
                    case 90: {
                        this.compat = input.readString();
                        continue;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input,
                                tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }
        }

        @Override
        public String toString() {
            String r = super.toString();
            if (r == null || r.isEmpty()) {
                r = "StreamAttr";
            }
            return r;
        }
    }

    /**
     * 中转流信息
     */
    public static final class TransferInfo extends
            MessageNano {
        /**
         * Same lazily built shared empty array as the other classes, here for TransferInfo.
         */
        private static volatile TransferInfo[] _emptyArray;
        /**
         * Called from clear() in StartStreamReq and StreamHeartBeatReq to default their tranInfos
         * arrays.
         */
        public static TransferInfo[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TransferInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        // 传输的channel
        public int toCid;
        // 传输的sub channel
        public int toSid;
        // 流在channel中的序号
        public int micNo;
        // 期望接收的业务流名称
        public String[] filterNames;
        // 自定义信息
        public String metaData;

        public TransferInfo() {
            clear();
        }
        /**
         * filterNames starts as the library's shared empty String array, so the repeated-field
         * merge finds length 0 and copies nothing.
         */
        public TransferInfo clear() {
            toCid = 0;
            toSid = 0;
            micNo = 0;
            filterNames = WireFormatNano.EMPTY_STRING_ARRAY;
            metaData = "";
            cachedSize = -1;
            return this;
        }


        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.toCid != 0) {
                // toCid, toSid and micNo are uint32 varints in fields 1 to 3, omitted when 0.
                output.writeUInt32(1, this.toCid);
            }
            if (this.toSid != 0) {
                output.writeUInt32(2, this.toSid);
            }
            if (this.micNo != 0) {
                output.writeUInt32(3, this.micNo);
            }
            // Each non-null filter name is written as its own tag-4 string; null entries are
            // dropped, so {"a", null} arrives as a single name.
            if (this.filterNames != null
                    && this.filterNames.length > 0) {
                for (int i = 0; i < this.filterNames.length; i++) {
                    String element = this.filterNames[i];
                    if (element != null) {
                        output.writeString(4, element);
                    }
                }
            }
            if (!this.metaData.equals("")) {
                output.writeString(5, this.metaData);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.toCid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(1, this.toCid);
            }
            if (this.toSid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(2, this.toSid);
            }
            if (this.micNo != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(3, this.micNo);
            }
            // Sizes the repeated strings in one pass: computeStringSizeNoTag covers each string's
            // length prefix and UTF-8 bytes, and the tags are added together afterwards.
            if (this.filterNames != null
                    && this.filterNames.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < this.filterNames.length; i++) {
                    String element = this.filterNames[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano
                                .computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                // Tag 34 = 4 << 3 | 2 fits in one byte, so each non-null string adds exactly one
                // tag byte. Example {"ab", "c"}: (1 + 2) + (1 + 1) data bytes plus 2 tag bytes
                // gives 7; nulls are not counted, which matches the elements writeTo skips.
                size += 1 * dataCount;
            }
            if (!this.metaData.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(5, this.metaData);
            }
            return size;
        }

        @Override
        public TransferInfo mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8: {
                        this.toCid = input.readUInt32();
                        continue;
                    }
                    case 16: {
                        this.toSid = input.readUInt32();
                        continue;
                    }
                    case 24: {
                        this.micNo = input.readUInt32();
                        continue;
                    }
                    // Strings use the same counted-run append as the message arrays, with
                    // readString in place of readMessage; names already present stay in front, and
                    // an existing length of 1 with a run of 2 gives an array of 3.
                    case 34: {
                        int arrayLength = WireFormatNano
                                .getRepeatedFieldArrayLength(input,
                                        34);
                        int i = this.filterNames == null ? 0
                                : this.filterNames.length;
                        String[] newArray = new String[i
                                + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.filterNames,
                                    0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1;
                             i++) {
                            newArray[i] = input.readString();
                            // Consumes the tag-34 prefix of the next name; the final name in the
                            // run is read without it so that the outer loop sees the following
                            // tag.
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = input.readString();
                        // Replaces the array reference, so arrays handed out earlier keep their
                        // old contents.
                        this.filterNames = newArray;
                        continue;
                    }
                    case 42: {
                        // Tag 42 is field 5, metaData; a second occurrence replaces the first.
                        this.metaData = input.readString();
                        continue;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input,
                                tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }
        }

        @Override
        public String toString() {
            String r = super.toString();
            if (r == null || r.isEmpty()) {
                r = "TransferInfo";
            }
            return r;
        }
    }

    /**
     * 停止流
     */
    public static final class StopStreamReq extends MessageNano {
        /**
         * Shared empty-array holder for StopStreamReq, built the same way as in the other classes.
         */
        private static volatile StopStreamReq[] _emptyArray;
        public static StopStreamReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StopStreamReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public static final int none = 0;
        public static final int max = 9700;
        public static final int min = 55;
        // 序列号
        public long seq;
        // 直播业务Id
        public int appid;
        // 用户的bid
        public int bid;
        // 用户所在的频道的cid
        public int cid;
        // 用户所在的频道的sid
        public int sid;
        // 这个用户请求停止流的uid
        public int uid;
        // 停止的流的版本
        public long ver;
        // 流的token
        public String token;
        // 客户端类型
        public int clientType;
        // 一个用户的停止流的数组
        public StopInfo[] stopInfos;
        // 客户版本号
        public String clientVer;

        public StopStreamReq() {
            clear();
        }
        /**
         * Same defaults as StartStreamReq for fields 1 to 9; stopInfos starts as StopInfo's shared
         * empty array and clientVer as "".
         */
        public StopStreamReq clear() {
            seq = 0L;
            appid = 0;
            bid = 0;
            cid = 0;
            sid = 0;
            uid = 0;
            ver = 0L;
            token = "";
            clientType = 0;
            stopInfos = StopInfo.emptyArray();
            clientVer = "";
            cachedSize = -1;
            return this;
        }


        /**
         * Fields 1 to 9 use the same numbers and encodings as StartStreamReq, but from 10 on the
         * layouts differ: tag 82 carries a StopInfo here but busInfo there, so a buffer must be
         * decoded with the class it was built from.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.seq != 0L) {
                output.writeUInt64(1, this.seq);
            }
            if (this.appid != 0) {
                output.writeUInt32(2, this.appid);
            }
            if (this.bid != 0) {
                output.writeUInt32(3, this.bid);
            }
            if (this.cid != 0) {
                output.writeUInt32(4, this.cid);
            }
            if (this.sid != 0) {
                output.writeUInt32(5, this.sid);
            }
            if (this.uid != 0) {
                output.writeUInt32(6, this.uid);
            }
            if (this.ver != 0L) {
                output.writeUInt64(7, this.ver);
            }
            if (!this.token.equals("")) {
                output.writeString(8, this.token);
            }
            if (this.clientType != 0) {
                output.writeInt32(9, this.clientType);
            }
            // Each non-null StopInfo becomes its own field-10 record; null slots are dropped and
            // leave no gap on the wire.
            if (this.stopInfos != null && this.stopInfos.length > 0) {
                for (int i = 0; i < this.stopInfos.length; i++) {
                    StopInfo element = this.stopInfos[i];
                    if (element != null) {
                        output.writeMessage(10, element);
                    }
                }
            }
            if (!this.clientVer.equals("")) {
                output.writeString(11, this.clientVer);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Adds the base size first, then each field under the same conditions as writeTo, so
            // the total equals the number of bytes written.
            int size = super.computeSerializedSize();
            if (this.seq != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(1, this.seq);
            }
            if (this.appid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(2, this.appid);
            }
            if (this.bid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(3, this.bid);
            }
            if (this.cid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(4, this.cid);
            }
            if (this.sid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(5, this.sid);
            }
            if (this.uid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(6, this.uid);
            }
            if (this.ver != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(7, this.ver);
            }
            if (!this.token.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(8, this.token);
            }
            if (this.clientType != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(9, this.clientType);
            }
            // computeMessageSize measures every StopInfo and caches its size, which writeMessage
            // then uses as the length prefix.
            if (this.stopInfos != null && this.stopInfos.length > 0) {
                for (int i = 0; i < this.stopInfos.length; i++) {
                    StopInfo element = this.stopInfos[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano
                                .computeMessageSize(10, element);
                    }
                }
            }
            if (!this.clientVer.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(11, this.clientVer);
            }
            return size;
        }

        @Override
        public StopStreamReq mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            // Loops until readTag returns 0; scalar fields are overwritten and stopInfos is
            // appended to.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8: {
                        this.seq = input.readUInt64();
                        continue;
                    }
                    case 16: {
                        this.appid = input.readUInt32();
                        continue;
                    }
                    case 24: {
                        this.bid = input.readUInt32();
                        continue;
                    }
                    case 32: {
                        this.cid = input.readUInt32();
                        continue;
                    }
                    case 40: {
                        this.sid = input.readUInt32();
                        continue;
                    }
                    case 48: {
                        this.uid = input.readUInt32();
                        continue;
                    }
                    case 56: {
                        this.ver = input.readUInt64();
                        continue;
                    }
                    case 66: {
                        this.token = input.readString();
                        continue;
                    }
                    // Same client-type filter as in StartStreamReq: unlisted values are consumed
                    // and discarded.
                    case 72: {
                        int value = input.readInt32();
                        switch (value) {
                            case StreamCommon.CT_MIN:
                            case StreamCommon.CT_PC:
                            case StreamCommon.CT_WEB:
                            case StreamCommon.CT_ANDROID:
                            case StreamCommon.CT_IOS:
                            case StreamCommon.CT_MOB:
                            case StreamCommon.CT_WP:
                            case StreamCommon.CT_WEB_HLS:
                            case StreamCommon.CT_WEB_FLV:
                            case StreamCommon.CT_WEBSOCKET_H5:
                            case StreamCommon.CT_WEBRTC:
                            case StreamCommon.CT_RTMP:
                            case StreamCommon.CT_UNKNOWN:
                            case StreamCommon.CT_MAX:
                                this.clientType = value;
                                break;
                        }
                        continue;
                    }
                    // Tag 82 = 10 << 3 | 2 starts a run of StopInfo records, counted first and
                    // then appended after any entries already held.
                    case 82: {
                        int arrayLength = WireFormatNano
                                .getRepeatedFieldArrayLength(input,
                                        82);
                        int i = this.stopInfos == null ? 0
                                : this.stopInfos.length;
                        StopInfo[] newArray
                                = new StopInfo[i
                                + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.stopInfos, 0,
                                    newArray, 0, i);
                        }
                        // Each readTag inside the loop consumes the tag-82 prefix of the next
                        // StopInfo in the counted run.
                        for (; i < newArray.length - 1;
                             i++) {
                            newArray[i] = new StopInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new StopInfo();
                        // The last record is parsed without reading the tag that follows it, so
                        // the outer loop dispatches that tag.
                        input.readMessage(newArray[i]);
                        this.stopInfos = newArray;
                        continue;
                    }
                    // Tag 90 is clientVer here, while in StartStreamReq the same tag is the
                    // StreamAttr list.
                    case 90: {
                        this.clientVer = input.readString();
                        continue;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input,
                                tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }
        }

        @Override
        public String toString() {
            String r = super.toString();
            if (r == null || r.isEmpty()) {
                r = "StopStreamReq";
            }
            return r;
        }
    }

    /**
     * Same shape and decoding rules as StartStreamResp: seq as uint64 field 1 and ret as int32
     * field 2, filtered against the StreamCommon result codes.
     */
    public static final class StopStreamResp extends MessageNano {
        private static volatile StopStreamResp[] _emptyArray;
        public static StopStreamResp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StopStreamResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public static final int none = 0;
        public static final int max = 9700;
        public static final int min = 56;

        // 序列号
        public long seq;
        /**
         * Result code, kept on parse only when it equals one of the listed StreamCommon codes.
         */
        public int ret;

        public StopStreamResp() {
            clear();
        }
        /**
         * Zeroes both fields and invalidates the cached size so that a reused instance starts from
         * defaults.
         */
        public StopStreamResp clear() {
            seq = 0L;
            ret = 0;
            cachedSize = -1;
            return this;
        }


        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.seq != 0L) {
                output.writeUInt64(1, this.seq);
            }
            // A ret of 0 is not written, so a receiver sees field 2 as absent and keeps its own
            // default.
            if (this.ret != 0) {
                output.writeInt32(2, this.ret);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.seq != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(1, this.seq);
            }
            if (this.ret != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(2, this.ret);
            }
            return size;
        }

        @Override
        public StopStreamResp mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8: {
                        this.seq = input.readUInt64();
                        continue;
                    }
                    // Unlisted codes are read and dropped, so ret keeps its earlier value.
                    case 16: {
                        int value = input.readInt32();
                        switch (value) {
                            case StreamCommon.RET_SUCCESS:
                            case StreamCommon.ERR_CLIENT:
                            case StreamCommon.ERR_PARAM_APPID:
                            case StreamCommon.ERR_PARAM_CID:
                            case StreamCommon.ERR_PARAM_SID:
                            case StreamCommon.ERR_PARAM_XID_ZERO_ERR:
                            case StreamCommon.ERR_SERVER_INTERNAL:
                            case StreamCommon.ERR_SERVER_BUSY:
                            case StreamCommon.ERR_AUTH_TIMEOUT:
                                this.ret = value;
                                break;
                        }
                        continue;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input,
                                tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }
        }

        @Override
        public String toString() {
            String r = super.toString();
            if (r == null || r.isEmpty()) {
                r = "StopStreamResp";
            }
            return r;
        }
    }

    /**
     * 要停止的流
     */
    public static final class StopInfo extends
            MessageNano {
        private static volatile StopInfo[] _emptyArray;
        /**
         * Called from StopStreamReq.clear() to give stopInfos a shared empty default.
         */
        public static StopInfo[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StopInfo[0];
                    }
                }
            }
            return _emptyArray;
        }
        // 用户自定义流id
        public String name;
        // 流的类型
        public int type;
        // 传输的channel
        public int toCid;
        // 传输的sub channel
        public int toSid;

        public StopInfo() {
            clear();
        }
        /**
         * Resets name to "" and the three numbers to 0, and marks the size unknown for the
         * parent's next measurement.
         */
        public StopInfo clear() {
            name = "";
            type = 0;
            toCid = 0;
            toSid = 0;
            cachedSize = -1;
            return this;
        }


        /**
         * Writes four fields, with tags 10, 18, 24 and 32 once wire types are included: name as a
         * string, type as int32, and toCid and toSid as uint32.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (!this.name.equals("")) {
                output.writeString(1, this.name);
            }
            if (this.type != 0) {
                output.writeInt32(2, this.type);
            }
            if (this.toCid != 0) {
                output.writeUInt32(3, this.toCid);
            }
            if (this.toSid != 0) {
                output.writeUInt32(4, this.toSid);
            }
            super.writeTo(output);
        }

        /**
         * Example: with name "v" and toCid 5, name costs 1 + 1 + 1 and toCid 1 + 1, giving 5
         * before the parent's prefix.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.name);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(2, this.type);
            }
            if (this.toCid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(3, this.toCid);
            }
            if (this.toSid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(4, this.toSid);
            }
            return size;
        }

        @Override
        public StopInfo mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        this.name = input.readString();
                        continue;
                    }
                    // type accepts only the six StreamCommon stream-type constants, as in
                    // StreamAttr; other values are consumed and ignored.
                    case 16: {
                        int value = input.readInt32();
                        switch (value) {
                            case StreamCommon.ST_INIT:
                            case StreamCommon.ST_AUDIO:
                            case StreamCommon.ST_VIDEO:
                            case StreamCommon.ST_GROUP:
                            case StreamCommon.ST_BC_AUDIO:
                            case StreamCommon.ST_BC_GROUP:
                                this.type = value;
                                break;
                        }
                        continue;
                    }
                    // Tags 24 and 32 are fields 3 and 4 as varints, read as uint32 into Java ints.
                    case 24: {
                        this.toCid = input.readUInt32();
                        continue;
                    }
                    case 32: {
                        this.toSid = input.readUInt32();
                        continue;
                    }
                    // Any other tag, including a known field number sent with the wrong wire type,
                    // is skipped.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input,
                                tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }
        }


        @Override
        public String toString() {
            String r = super.toString();
            if (r == null || r.isEmpty()) {
                r = "StopInfo";
            }
            return r;
        }
    }

    /**
     * 流心跳请求
     */
    public static final class StreamHeartBeatReq extends
            MessageNano {
        /**
         * Lazily built shared empty array for StreamHeartBeatReq, following the same pattern as
         * the other classes.
         */
        private static volatile StreamHeartBeatReq[] _emptyArray;
        public static StreamHeartBeatReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StreamHeartBeatReq[0];
                    }
                }
            }
            return _emptyArray;
        }
        public static final int none = 0;
        public static final int max = 9700;
        public static final int min = 57;
        // 序列号
        public long seq;
        // 直播业务Id
        public int appid;
        // 用户的bid
        public int bid;
        // 用户所在的频道的cid
        public int cid;
        // 用户所在的频道的sid
        public int sid;
        // 需要推流用户的uid
        public int uid;
        // 流的字段version
        public long ver;
        // 流的token
        public String token;
        // 客户端类型
        public int clientType;
        // 用户自定义字段
        public String busInfo;
        // 一个用户的流属性数组
        public StreamAttr[] streamAttrs;
        // 中转流信息
        public TransferInfo[] tranInfos;
        // 客户版本号
        public String clientVer;

        public StreamHeartBeatReq() {
            clear();
        }
        /**
         * Same thirteen defaults as StartStreamReq, including the shared StreamAttr and
         * TransferInfo empty arrays.
         */
        public StreamHeartBeatReq clear() {
            seq = 0L;
            appid = 0;
            bid = 0;
            cid = 0;
            sid = 0;
            uid = 0;
            ver = 0L;
            token = "";
            clientType = 0;
            busInfo = "";
            streamAttrs = StreamAttr.emptyArray();
            tranInfos = TransferInfo.emptyArray();
            clientVer = "";
            cachedSize = -1;
            return this;
        }


        /**
         * Field numbers and wire types match StartStreamReq one for one, so the same bytes decode
         * into either class; only the Java type tells the two apart.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.seq != 0L) {
                output.writeUInt64(1, this.seq);
            }
            if (this.appid != 0) {
                output.writeUInt32(2, this.appid);
            }
            if (this.bid != 0) {
                output.writeUInt32(3, this.bid);
            }
            if (this.cid != 0) {
                output.writeUInt32(4, this.cid);
            }
            if (this.sid != 0) {
                output.writeUInt32(5, this.sid);
            }
            if (this.uid != 0) {
                output.writeUInt32(6, this.uid);
            }
            if (this.ver != 0L) {
                output.writeUInt64(7, this.ver);
            }
            if (!this.token.equals("")) {
                output.writeString(8, this.token);
            }
            if (this.clientType != 0) {
                output.writeInt32(9, this.clientType);
            }
            if (!this.busInfo.equals("")) {
                output.writeString(10, this.busInfo);
            }
            // Non-null StreamAttr entries are written one record each under field 11, and nulls
            // are skipped.
            if (this.streamAttrs != null && this.streamAttrs.length > 0) {
                for (int i = 0; i < this.streamAttrs.length; i++) {
                    StreamAttr element = this.streamAttrs[i];
                    if (element != null) {
                        output.writeMessage(11, element);
                    }
                }
            }
            // TransferInfo entries follow under field 12, after all StreamAttr entries, because
            // the loops run in field order.
            if (this.tranInfos != null && this.tranInfos.length > 0) {
                for (int i = 0; i < this.tranInfos.length; i++) {
                    TransferInfo element = this.tranInfos[i];
                    if (element != null) {
                        output.writeMessage(12, element);
                    }
                }
            }
            if (!this.clientVer.equals("")) {
                output.writeString(13, this.clientVer);
            }
            super.writeTo(output);
        }

        /**
         * Must stay in step with writeTo: a branch added to one and not the other makes the byte
         * count disagree with the bytes written.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.seq != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(1, this.seq);
            }
            if (this.appid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(2, this.appid);
            }
            if (this.bid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(3, this.bid);
            }
            if (this.cid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(4, this.cid);
            }
            if (this.sid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(5, this.sid);
            }
            if (this.uid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(6, this.uid);
            }
            if (this.ver != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(7, this.ver);
            }
            if (!this.token.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(8, this.token);
            }
            if (this.clientType != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(9, this.clientType);
            }
            if (!this.busInfo.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(10, this.busInfo);
            }
            if (this.streamAttrs != null && this.streamAttrs.length > 0) {
                for (int i = 0; i < this.streamAttrs.length; i++) {
                    StreamAttr element = this.streamAttrs[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano
                                .computeMessageSize(11, element);
                    }
                }
            }
            if (this.tranInfos != null && this.tranInfos.length > 0) {
                for (int i = 0; i < this.tranInfos.length; i++) {
                    TransferInfo element = this.tranInfos[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano
                                .computeMessageSize(12, element);
                    }
                }
            }
            if (!this.clientVer.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(13, this.clientVer);
            }
            return size;
        }

        /**
         * Same tag dispatch as StartStreamReq: repeated fields append and scalar fields take the
         * last value read.
         */
        @Override
        public StreamHeartBeatReq mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8: {
                        this.seq = input.readUInt64();
                        continue;
                    }
                    case 16: {
                        this.appid = input.readUInt32();
                        continue;
                    }
                    case 24: {
                        this.bid = input.readUInt32();
                        continue;
                    }
                    case 32: {
                        this.cid = input.readUInt32();
                        continue;
                    }
                    case 40: {
                        this.sid = input.readUInt32();
                        continue;
                    }
                    case 48: {
                        this.uid = input.readUInt32();
                        continue;
                    }
                    case 56: {
                        this.ver = input.readUInt64();
                        continue;
                    }
                    case 66: {
                        this.token = input.readString();
                        continue;
                    }
                    // The client type is filtered against the same StreamCommon list as in the
                    // start and stop requests.
                    case 72: {
                        int value = input.readInt32();
                        switch (value) {
                            case StreamCommon.CT_MIN:
                            case StreamCommon.CT_PC:
                            case StreamCommon.CT_WEB:
                            case StreamCommon.CT_ANDROID:
                            case StreamCommon.CT_IOS:
                            case StreamCommon.CT_MOB:
                            case StreamCommon.CT_WP:
                            case StreamCommon.CT_WEB_HLS:
                            case StreamCommon.CT_WEB_FLV:
                            case StreamCommon.CT_WEBSOCKET_H5:
                            case StreamCommon.CT_WEBRTC:
                            case StreamCommon.CT_RTMP:
                            case StreamCommon.CT_UNKNOWN:
                            case StreamCommon.CT_MAX:
                                this.clientType = value;
                                break;
                        }
                        continue;
                    }
                    case 82: {
                        this.busInfo = input.readString();
                        continue;
                    }
                    // Counts the consecutive tag-90 StreamAttr entries, grows the array by that
                    // count, and keeps any entries already present in front.
                    case 90: {
                        int arrayLength = WireFormatNano
                                .getRepeatedFieldArrayLength(input,
                                        90);
                        int i = this.streamAttrs == null ? 0
                                : this.streamAttrs.length;
                        StreamAttr[] newArray
                                = new StreamAttr[i
                                + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.streamAttrs,
                                    0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1;
                             i++) {
                            newArray[i]
                                    = new StreamAttr();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i]
                                = new StreamAttr();
                        input.readMessage(newArray[i]);
                        this.streamAttrs = newArray;
                        continue;
                    }
                    // Same procedure for the tag-98 TransferInfo run.
                    case 98: {
                        int arrayLength = WireFormatNano
                                .getRepeatedFieldArrayLength(input,
                                        98);
                        int i = this.tranInfos == null ? 0
                                : this.tranInfos.length;
                        TransferInfo[] newArray
                                = new TransferInfo[i
                                + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.tranInfos,
                                    0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1;
                             i++) {
                            newArray[i]
                                    = new TransferInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i]
                                = new TransferInfo();
                        input.readMessage(newArray[i]);
                        this.tranInfos = newArray;
                        continue;
                    }
                    case 106: {
                        this.clientVer = input.readString();
                        continue;
                    }
                    // parseUnknownField skips fields this class does not know and returns false
                    // only for an end-group tag, which stops parsing.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input,
                                tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }
        }

        @Override
        public String toString() {
            String r = super.toString();
            if (r == null || r.isEmpty()) {
                r = "StreamHeartBeatReq";
            }
            return r;
        }
    }

    /**
     * Reply to the heartbeat request, with the same two fields and the same result-code filtering
     * as the other response classes.
     */
    public static final class StreamHeartBeatResp extends
            MessageNano {
        private static volatile StreamHeartBeatResp[] _emptyArray;
        public static StreamHeartBeatResp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StreamHeartBeatResp[0];
                    }
                }
            }
            return _emptyArray;
        }
        public static final int none = 0;
        public static final int max = 9700;
        public static final int min = 58;

        /**
         * Sequence number, written as a uint64 varint in field 1 when non-zero.
         */
        public long seq;
        /**
         * Result code, written as int32 in field 2 and kept on parse only when it matches a listed
         * StreamCommon code.
         */
        public int ret;

        public StreamHeartBeatResp() {
            clear();
        }
        /**
         * Zeroes seq and ret and invalidates the cached size.
         */
        public StreamHeartBeatResp clear() {
            seq = 0L;
            ret = 0;
            cachedSize = -1;
            return this;
        }


        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.seq != 0L) {
                output.writeUInt64(1, this.seq);
            }
            if (this.ret != 0) {
                output.writeInt32(2, this.ret);
            }
            super.writeTo(output);
        }

        /**
         * With seq = 1 and ret = 0, the size is 2: one tag byte and one varint byte, because ret
         * is omitted.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.seq != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(1, this.seq);
            }
            if (this.ret != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(2, this.ret);
            }
            return size;
        }

        @Override
        public StreamHeartBeatResp mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8: {
                        this.seq = input.readUInt64();
                        continue;
                    }
                    // An unlisted result code is consumed and ignored, so ret keeps its earlier
                    // value.
                    case 16: {
                        int value = input.readInt32();
                        switch (value) {
                            case StreamCommon.RET_SUCCESS:
                            case StreamCommon.ERR_CLIENT:
                            case StreamCommon.ERR_PARAM_APPID:
                            case StreamCommon.ERR_PARAM_CID:
                            case StreamCommon.ERR_PARAM_SID:
                            case StreamCommon.ERR_PARAM_XID_ZERO_ERR:
                            case StreamCommon.ERR_SERVER_INTERNAL:
                            case StreamCommon.ERR_SERVER_BUSY:
                            case StreamCommon.ERR_AUTH_TIMEOUT:
                                this.ret = value;
                                break;
                        }
                        continue;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input,
                                tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }
        }

        /**
         * Falls back to the class name when the base text is null or empty.
         */
        @Override
        public String toString() {
            String r = super.toString();
            if (r == null || r.isEmpty()) {
                r = "StreamHeartBeatResp";
            }
            return r;
        }
    }
}
