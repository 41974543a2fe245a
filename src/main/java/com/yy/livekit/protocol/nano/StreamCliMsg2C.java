/*
 * Encodes and decodes the messages of a channel stream protocol as protobuf-nano classes nested in
 * one interface, which also holds the shared integer constants. Each class keeps public mutable
 * fields and follows one cycle: clear() sets defaults, writeTo() emits only fields that differ
 * from their default, computeSerializedSize() adds up the bytes of exactly those fields, and
 * mergeFrom() reads tag after tag until the input ends. The query request nests ClientAttribute,
 * AvpParameter and GetAvAttrRequest, and the update request nests ClientAttribute. Responses and
 * long notifications carry ChannelStreamInfo, a versioned list of StreamInfo. ClientCapacity holds
 * StreamVisibilityRule entries built from FieldRegion, IntegerRegion, StringRegion and
 * ObjectRegion, which refer to one another recursively.
 */
package com.yy.livekit.protocol.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MapFactories;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.util.Arrays;
import java.util.Map;

public interface StreamCliMsg2C {

    /**
     * Describes one stream as fields 1 through 17: a name, numeric identifiers, grouping values
     * and optional strings. The ints travel as unsigned 32-bit varints, so a wire value above
     * 2147483647 comes back negative in Java, e.g. 3000000000 reads as -1294967296. ver is the
     * only 64-bit field. Any field still at its default (0 or "") is left off the wire, so a
     * reader cannot tell it from a field that was never set.
     */
    public static final class StreamInfo extends
            MessageNano {

        /**
         * Holds the single zero-length StreamInfo array handed out by emptyArray(). It is
         * volatile, so a thread that reads it as non-null also sees the finished array.
         */
        private static volatile StreamInfo[] _emptyArray;

        /**
         * Returns the same zero-length array to every caller. The outer null check skips the lock
         * once the array exists. The inner check stops two threads that both saw null from each
         * storing an array of their own. The lock is InternalNano.LAZY_INIT_LOCK, which every
         * emptyArray() in this interface shares. Because the array has no elements, one instance
         * can be handed to all messages.
         */
        public static StreamInfo[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                // Only the first thread to take the lock finds the field still null. A second
                // thread that waited here sees the stored array in the inner check and returns it
                // unchanged.
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StreamInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * 流 ID
         */
        public java.lang.String streamName;

        /**
         * 服务号 ID
         */
        public int appid;

        /**
         * 业务ID  (复用)
         */
        public int bid;

        /**
         * 主播UID
         */
        public int uid;

        /**
         * 频道号
         */
        public int cid;

        /**
         * 频道子号，类型uint32
         */
        public int sid;

        /**
         * Field 7, written as an unsigned varint and only when non-zero.
         */
        public int micNo;

        /**
         * Field 8, a plain string with no format check in this class. It is sent only when
         * non-empty.
         */
        public java.lang.String json;

		/**
		 * 频道下的流分配组
		 */
		public int audioVideoGroup;

		/**
		 * 用户自定义数据
		 */
		public java.lang.String metadata;   //optional

		/**
		 * 与上面的avgroup是覆盖方式，此值是拷贝方式
		 */
		public java.lang.String streamGroup;

		/**
		 * 流是否mix，可选，0:not mix  1:mix
		 */
		public int mix;           // optional

		/**
		 * 流的业务扩展附加属性
		 */
		public java.lang.String extend;    //optional

		/**
		 * 流的分类信息
		 */
		public int type;				//optional

		/**
		 * @brief StreamInfo相应的版本号
		 */
		public long ver; 				//optional

		/**
		 * 流的级别信息
		 */
		public int gear;				//optional

		/**
		 * @brief 流所在的混流组
		 */
		public int mixGroupNo;          //optional

        /**
         * Calls clear() at once, so a new instance starts with "" in every string, 0 in every
         * number and cachedSize at -1, never with null strings.
         */
        public StreamInfo() {
            clear();
        }

        /**
         * 指定值设置默认值
         *
         * @return this
         */
        public StreamInfo clear() {
            // Strings are reset to "" rather than null because writeTo and computeSerializedSize
            // call equals on each of them. A caller that assigns null to any of these string
            // fields must replace it before serializing.
            streamName = "";
            appid = 0;
            bid = 0;
            uid = 0;
            cid = 0;
            sid = 0;
            micNo = 0;
            json = "";
            audioVideoGroup = 0;
			metadata = "";
			streamGroup = "";
			mix = 0;
			extend = "";
			type = 0;
			ver = 0L;
			gear = 0;
			mixGroupNo = 0;

            // Sets cachedSize to -1 to mark the stored serialized size as stale. The next size
            // request then recomputes it from the reset fields instead of reusing a length that
            // described the old content.
            cachedSize = -1;
            // Returns this so that calls can be chained, e.g. info.clear().mergeFrom(input) to
            // reuse one instance for a fresh parse.
            return this;
        }

        /**
         * Writes the fields in ascending field number, each only when it differs from its default.
         * super.writeTo runs after them, matching computeSerializedSize, which starts from the
         * base size before adding the same fields.
         */
        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Field 1 uses tag byte 10, which is 1<<3 for the field number plus wire type 2
            // (length-delimited). It is written as a length prefix followed by the UTF-8 bytes.
            if (!this.streamName
                    .equals("")) {
                output.writeString(1, this.streamName);
            }
            // The uint32 writer sends a negative int as five varint bytes, because the value is
            // treated as an unsigned number of 2^31 or more.
            if (this.appid != 0) {
                output.writeUInt32(2, this.appid);
            }
            if (this.bid != 0) {
                output.writeUInt32(3, this.bid);
            }
            if (this.uid != 0) {
                output.writeUInt32(4, this.uid);
            }
            if (this.cid != 0) {
                output.writeUInt32(5, this.cid);
            }
            if (this.sid != 0) {
                output.writeUInt32(6, this.sid);
            }
            if (this.micNo != 0) {
                output.writeUInt32(7, this.micNo);
            }
            if (!this.json.equals("")) {
                output.writeString(8, this.json);
            }
            if (this.audioVideoGroup != 0) {
                output.writeUInt32(9, this.audioVideoGroup);
            }
            if (!this.metadata.equals("")) {
                output.writeString(10, this.metadata);
            }
            if (!this.streamGroup.equals("")) {
                output.writeString(11, this.streamGroup);
            }
            if (this.mix != 0) {
                output.writeUInt32(12, this.mix);
            }
            if (!this.extend.equals("")) {
                output.writeString(13, this.extend);
            }
            if (this.type != 0) {
                output.writeUInt32(14, this.type);
            }
            // ver goes through the 64-bit writer. A long with the top bit set is still sent
            // unsigned and comes back negative after readUInt64.
            if (this.ver != 0L) {
                output.writeUInt64(15, this.ver);
            }
            // From field 16 on, tags take two bytes: 16<<3 = 128 is above 127 and cannot fit in a
            // single varint byte. Fields 16 and 17 therefore cost one byte more than fields 1 to
            // 15.
            if (this.gear != 0) {
                output.writeUInt32(16, this.gear);
            }
            if (this.mixGroupNo != 0) {
                output.writeUInt32(17, this.mixGroupNo);
            }

            // The base call comes last, after this class's own fields, in the same order
            // computeSerializedSize uses for its total.
            super.writeTo(output);
        }

        /**
         * Adds up the tag and value bytes of each field, under the same non-default conditions
         * writeTo uses. The total is what MessageNano caches and what an enclosing message puts in
         * front of this one as its length. A field added to writeTo without the identical
         * condition here makes that length disagree with the bytes actually written.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.streamName
                    .equals("")) {
                // computeStringSize counts the tag, the length varint and the UTF-8 bytes. For
                // example, "abc" in field 1 costs 1 + 1 + 3 = 5 bytes.
                size += CodedOutputByteBufferNano
                        .computeStringSize(1,
                                this.streamName);
            }
            // An appid of 300 costs 1 tag byte plus 2 varint bytes, 3 in all. A negative appid
            // costs 1 + 5, since the uint32 size treats it as a large unsigned number.
            if (this.appid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(2, this.appid);
            }
            if (this.bid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(3, this.bid);
            }
            if (this.uid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(4, this.uid);
            }
            if (this.cid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(5, this.cid);
            }
            if (this.sid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(6, this.sid);
            }
            if (this.micNo != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(7, this.micNo);
            }
            if (!this.json.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(8, this.json);
            }
            if (this.audioVideoGroup != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(9, this.audioVideoGroup);
            }
            if (!this.metadata.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(10, this.metadata);
            }
            if (!this.streamGroup.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(11, this.streamGroup);
            }
            if (this.mix != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(12, this.mix);
            }
            if (!this.extend.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(13, this.extend);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(14, this.type);
            }
            // A uint64 value takes from 1 to 10 varint bytes; 0 is never counted because it is
            // never written.
            if (this.ver != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(15, this.ver);
            }
            // Fields 16 and 17 are counted with two-byte tags here, matching the tags writeTo
            // emits for them.
            if (this.gear != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(16, this.gear);
            }
            if (this.mixGroupNo != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(17, this.mixGroupNo);
            }

            return size;
        }

        /**
         * Stores each known field as it arrives and overwrites the value already held. Fields
         * absent from the input keep their current values, so parsing into a reused instance needs
         * clear() first. A repeated field number keeps the last value read.
         */
        @Override
        public StreamInfo mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                // readTag returns 0 once the input is exhausted, and case 0 then ends the loop
                // with the fields read so far.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Unknown field numbers, and known numbers arriving with a different wire
                    // type, land here. parseUnknownField skips their bytes and the data is
                    // dropped. When it returns false, which it does on an end-group tag, parsing
                    // stops and the message is returned as it stands.
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Every case value is field number << 3 plus wire type, with 0 for varints and
                    // 2 for strings. So 10 is field 1 as a string, 16 = 2<<3 is appid, and 66 =
                    // 8<<3 | 2 is json.
                    case 10: {
                        this.streamName = input.readString();
                        break;
                    }
                    case 16: {
                        this.appid = input.readUInt32();
                        break;
                    }
                    case 24: {
                        this.bid = input.readUInt32();
                        break;
                    }
                    case 32: {
                        this.uid = input.readUInt32();
                        break;
                    }
                    case 40: {
                        this.cid = input.readUInt32();
                        break;
                    }
                    case 48: {
                        this.sid = input.readUInt32();
                        break;
                    }
                    case 56: {
                        this.micNo = input.readUInt32();
                        break;
                    }
                    case 66: {
                        this.json = input.readString();
                        break;
                    }
                    case 72: {
                        this.audioVideoGroup = input.readUInt32();
                        break;
                    }
                    case 82: {
                        this.metadata = input.readString();
                        break;
                    }
                    case 90: {
                        this.streamGroup = input.readString();
                        break;
                    }
                    case 96: {
                        this.mix = input.readUInt32();
                        break;
                    }
                    case 106: {
                        this.extend = input.readString();
                        break;
                    }
                    // Tags 112, 120, 128 and 136 are fields 14 to 17 as varints. The last two are
                    // two-byte tags on the wire, but readTag returns each as one int.
                    case 112: {
                      this.type = input.readUInt32();
                      break;
                    }
                    // readUInt64 fills all 64 bits of ver, mirroring the 64-bit write in writeTo.
                    case 120: {
                      this.ver = input.readUInt64();
                      break;
                    }
                    case 128: {
                      this.gear = input.readUInt32();
                      break;
                    }
                    case 136: {
                      this.mixGroupNo = input.readUInt32();
                      break;
                    }
                }
            }
        }


        /**
         * Uses the base class's text when it is non-empty. Otherwise it falls back to the bare
         * class name, so the result is never null or empty.
         */
        @Override
        public java.lang.String toString() {
            java.lang.String cname = super.toString();
            return cname == null || cname.isEmpty() ? "StreamInfo" : cname;
        }
    }

    /**
     * Envelope for a pushed notification: a 64-bit sequence in field 1, a type code in field 2,
     * and a short or a long body in fields 800 and 801. Those field numbers equal the interface
     * constants STREAM_NOTFIY_SHORT_MESSAGE and STREAM_NOTFIY_LONG_MESSAGE. Nothing here ties
     * messageType to the body that is set, and both bodies may be present at once.
     */
    public static final class StreamManagerNotifyMessage extends
            MessageNano {

        /**
         * 未定义消息
         */
        public static final int none = 0;
        /**
         * 最大消息
         */
        public static final int max = 9701;
        /**
         * enum 开始标识
         */
        public static final int min = 1;
        /**
         * Shared zero-length array for emptyArray(), published through the volatile field once it
         * has been created.
         */
        private static volatile StreamManagerNotifyMessage[] _emptyArray;

        /**
         * Double-checked creation under the shared LAZY_INIT_LOCK. The lock is taken only while
         * the array is still missing.
         */
        public static StreamManagerNotifyMessage[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StreamManagerNotifyMessage[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * 消息自增序号
         */
        public long sequence;

        /**
         * 消息类型（通知 notify）
         */
        public int messageType;

        /**
         * 短通知消息定义
         */
        public StreamNotifyShortMessage streamNotifyShortMessage;

        /**
         * 长通知消息定义
         */
        public StreamNotifyLongMessage streamNotifyLongMessage;

        /**
         * Starts from clear(), so both body references begin as null and no body is written until
         * a caller sets one.
         */
        public StreamManagerNotifyMessage() {
            clear();
        }

        /**
         * 指定值设置默认值
         *
         * @return this
         */
        public StreamManagerNotifyMessage clear() {
            // Both bodies drop to null, which makes writeTo leave fields 800 and 801 out entirely.
            sequence = 0L;
            messageType = 0;
            streamNotifyShortMessage = null;
            streamNotifyLongMessage = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // The sequence is sent as a uint64 and left out when 0, so a first sequence number of
            // 0 is not visible on the wire.
            if (this.sequence != 0L) {
                output.writeUInt64(1, this.sequence);
            }
            // messageType is written as a signed int32, unlike most of this file's unsigned ints.
            // A negative value would take ten varint bytes, while 800 or 801 take two.
            if (this.messageType != 0) {
                output.writeInt32(2, this.messageType);
            }
            // Field 800 has a two-byte tag: (800<<3) | 2 = 6402, which is above 127 but below
            // 16384. The body follows behind its length prefix.
            if (this.streamNotifyShortMessage != null) {
                output.writeMessage(
                        800,
                        this.streamNotifyShortMessage);
            }
            if (this.streamNotifyLongMessage != null) {
                output.writeMessage(
                        801,
                        this.streamNotifyLongMessage);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.sequence != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(1, this.sequence);
            }
            if (this.messageType != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(2, this.messageType);
            }
            // computeMessageSize adds the tag, the length varint and the body size, matching the
            // writeMessage calls in writeTo.
            if (this.streamNotifyShortMessage != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(800,
                                this.streamNotifyShortMessage);
            }
            if (this.streamNotifyLongMessage != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(801,
                                this.streamNotifyLongMessage);
            }
            return size;
        }

        /**
         * Parses like the other messages here, but checks the type code against a fixed set and
         * merges each body into the instance already held, if there is one.
         */
        @Override
        public StreamManagerNotifyMessage mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        this.sequence = input.readUInt64();
                        break;
                    }
                    case 16: {
                        // messageType changes only when the read number is 0, 800 or 801. Any
                        // other code is read and discarded, so reading 5 after an earlier 800
                        // leaves 800 in place.
                        int value = input.readInt32();
                        switch (value) {
                            // none is this class's own constant 0, which has the same value as the
                            // interface's STREAM_NOTFIY_NONE.
                            case none:
                            case StreamCliMsg2C.STREAM_NOTFIY_SHORT_MESSAGE:
                            case StreamCliMsg2C.STREAM_NOTFIY_LONG_MESSAGE:
                                this.messageType = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    // Tag 6402 is field 800 as a length-delimited message. An existing body object
                    // is reused, so a second occurrence merges into the first instead of replacing
                    // it.
                    case 6402: {
                        if (this.streamNotifyShortMessage == null) {
                            this.streamNotifyShortMessage =
                                    new StreamNotifyShortMessage();
                        }
                        input.readMessage(this.streamNotifyShortMessage);
                        break;
                    }
                    // Tag 6410 is (801<<3) | 2, the long body. It is merged the same way as the
                    // short one.
                    case 6410: {
                        if (this.streamNotifyLongMessage == null) {
                            this.streamNotifyLongMessage =
                                    new StreamNotifyLongMessage();
                        }
                        input.readMessage(this.streamNotifyLongMessage);
                        break;
                    }
                }
            }
        }


        /**
         * Falls back to the class name when the base text is null or empty.
         */
        @Override
        public java.lang.String toString() {
            java.lang.String cname = super.toString();
            return cname == null || cname.isEmpty() ? "StreamManagerNotifyMessage" : cname;
        }
    }

    /**
     * 消息定义
     */
    public static final class StreamNotifyShortMessage extends
            MessageNano {

        /**
         * A short notification carries only cid, sid, appid and a 64-bit version, with no stream
         * data. StreamNotifyLongMessage carries a whole ChannelStreamInfo in its field 3 instead.
         * The shared empty array below follows the same lazy pattern as every class here.
         */
        private static volatile StreamNotifyShortMessage[] _emptyArray;

        /**
         * Returns the one zero-length StreamNotifyShortMessage array, creating it on the first
         * call under the shared lock.
         */
        public static StreamNotifyShortMessage[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StreamNotifyShortMessage[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * 频道号
         */
        public int cid;

        /**
         * 子频道号
         */
        public int sid;

        /**
         * 幂等自增版本号
         */
        public long version;

        /**
         * 服务号
         */
        public int appid;

        /**
         * Constructor that resets all four fields through clear().
         */
        public StreamNotifyShortMessage() {
            clear();
        }

        /**
         * 指定值设置默认值
         *
         * @return this
         */
        public StreamNotifyShortMessage clear() {
            // All four fields go back to 0, so a freshly cleared instance serializes to zero
            // bytes.
            cid = 0;
            sid = 0;
            version = 0L;
            appid = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Fields 1 to 4 all fit one-byte tags. Each is sent only when non-zero, so a channel
            // number of 0 never appears on the wire.
            if (this.cid != 0) {
                output.writeUInt32(1, this.cid);
            }
            if (this.sid != 0) {
                output.writeUInt32(2, this.sid);
            }
            // version is the only 64-bit value here and uses the uint64 writer. A version of 0 is
            // omitted.
            if (this.version != 0L) {
                output.writeUInt64(3, this.version);
            }
            if (this.appid != 0) {
                output.writeUInt32(4, this.appid);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // The sum starts from the base size and adds one entry for each non-zero field,
            // following the order and conditions of writeTo.
            int size = super.computeSerializedSize();
            if (this.cid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(1, this.cid);
            }
            if (this.sid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(2, this.sid);
            }
            if (this.version != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(3, this.version);
            }
            if (this.appid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(4, this.appid);
            }
            return size;
        }

        /**
         * Tags 8, 16, 24 and 32 are fields 1 to 4 as varints. Anything else is skipped by the
         * default branch.
         */
        @Override
        public StreamNotifyShortMessage mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        this.cid = input.readUInt32();
                        break;
                    }
                    case 16: {
                        this.sid = input.readUInt32();
                        break;
                    }
                    case 24: {
                        // readUInt64 matches the 64-bit write, so versions above 2^31 survive the
                        // round trip.
                        this.version = input.readUInt64();
                        break;
                    }
                    case 32: {
                        this.appid = input.readUInt32();
                        break;
                    }
                }
            }
        }


        /**
         * Returns the base text, or the class name when that text is null or empty.
         */
        @Override
        public java.lang.String toString() {
            java.lang.String cname = super.toString();
            return cname == null || cname.isEmpty() ? "StreamNotifyShortMessage" : cname;
        }
    }

    /**
     * 消息定义
     */
    public static final class StreamNotifyLongMessage extends
            MessageNano {

        /**
         * The long notification repeats the short form's identifiers but puts a full
         * ChannelStreamInfo in field 3 where the short form has a bare version. appid is field 4
         * in both forms.
         */
        private static volatile StreamNotifyLongMessage[] _emptyArray;

        /**
         * Zero-length array shared through the same double-checked pattern as the other classes.
         */
        public static StreamNotifyLongMessage[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StreamNotifyLongMessage[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * 频道号
         */
        public int cid;

        /**
         * 子频道号
         */
        public int sid;

        /**
         * 流数据信息
         */
        public ChannelStreamInfo channelStreamInfo;

        /**
         * 服务号
         */
        public int appid;

        /**
         * Constructor that delegates to clear(), leaving channelStreamInfo null.
         */
        public StreamNotifyLongMessage() {
            clear();
        }

        /**
         * 指定值设置默认值
         *
         * @return this
         */
        public StreamNotifyLongMessage clear() {
            cid = 0;
            sid = 0;
            // The nested stream info is dropped rather than cleared in place, so a caller holding
            // the old object keeps it unchanged.
            channelStreamInfo = null;
            appid = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (this.cid != 0) {
                output.writeUInt32(1, this.cid);
            }
            if (this.sid != 0) {
                output.writeUInt32(2, this.sid);
            }
            // A present but empty ChannelStreamInfo still costs 2 bytes: tag 26 plus a zero
            // length. Only null leaves field 3 out.
            if (this.channelStreamInfo != null) {
                output.writeMessage(3, this.channelStreamInfo);
            }
            if (this.appid != 0) {
                output.writeUInt32(4, this.appid);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.cid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(1, this.cid);
            }
            if (this.sid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(2, this.sid);
            }
            if (this.channelStreamInfo != null) {
                // The nested size counts tag, length varint and body, so a large stream list makes
                // field 3 the bulk of the total.
                size += CodedOutputByteBufferNano
                        .computeMessageSize(3,
                                this.channelStreamInfo);
            }
            if (this.appid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(4, this.appid);
            }
            return size;
        }

        @Override
        public StreamNotifyLongMessage mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        this.cid = input.readUInt32();
                        break;
                    }
                    case 16: {
                        this.sid = input.readUInt32();
                        break;
                    }
                    // Tag 26 is 3<<3 | 2. The existing ChannelStreamInfo is merged into, so its
                    // stream list grows if the field appears twice.
                    case 26: {
                        if (this.channelStreamInfo == null) {
                            this.channelStreamInfo = new ChannelStreamInfo();
                        }
                        input.readMessage(this.channelStreamInfo);
                        break;
                    }
                    case 32: {
                        this.appid = input.readUInt32();
                        break;
                    }
                }
            }
        }


        /**
         * Uses the class name when the base text is null or empty.
         */
        @Override
        public java.lang.String toString() {
            java.lang.String cname = super.toString();
            return cname == null || cname.isEmpty() ? "StreamNotifyLongMessage" : cname;
        }
    }

    /**
     * A versioned list of streams: field 1 holds a 64-bit version, and field 2 repeats once per
     * stream, each occurrence an embedded StreamInfo. Query responses, update responses and long
     * notifications all embed it.
     */
    public static final class ChannelStreamInfo extends
            MessageNano {

        /**
         * Lazily filled array instance, volatile so the double-checked read in emptyArray() sees a
         * complete value.
         */
        private static volatile ChannelStreamInfo[] _emptyArray;

        /**
         * Returns the shared zero-length ChannelStreamInfo array, creating it under LAZY_INIT_LOCK
         * on first use.
         */
        public static ChannelStreamInfo[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ChannelStreamInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1, sent as uint64 and omitted when 0.
         */
        public long version;

        /**
         * Never null after clear(). writeTo and computeSerializedSize still treat a null array as
         * empty and skip null slots inside it.
         */
        public StreamInfo[] streams;

        public ChannelStreamInfo() {
            clear();
        }

        /**
         * 指定值设置默认值
         *
         * @return this
         */
        public ChannelStreamInfo clear() {
            version = 0L;
            // Points at StreamInfo's shared zero-length array instead of allocating one per
            // message. mergeFrom always builds a new array rather than writing into the current
            // one, so the shared instance is never modified.
            streams = StreamInfo.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (this.version != 0L) {
                output.writeUInt64(1, this.version);
            }
            // Each non-null element becomes its own field-2 entry, in array order. A null slot is
            // skipped, so an array of three slots with one null sends two entries.
            if (this.streams != null && this.streams.length > 0) {
                for (int i = 0; i < this.streams.length; i++) {
                    StreamInfo element =
                            this.streams[i];
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.version != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(1, this.version);
            }
            // Sizes are summed with the same null skipping as writeTo, so the length prefix of an
            // enclosing message matches what gets written.
            if (this.streams != null && this.streams.length > 0) {
                for (int i = 0; i < this.streams.length; i++) {
                    StreamInfo element =
                            this.streams[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano
                                .computeMessageSize(2, element);
                    }
                }
            }
            return size;
        }

        /**
         * The version overwrites the held value, while streams from the input are appended to the
         * streams already present.
         */
        @Override
        public ChannelStreamInfo mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        this.version = input.readUInt64();
                        break;
                    }
                    case 18: {
                        // getRepeatedFieldArrayLength counts the back-to-back tag-18 entries
                        // starting with the current one, then returns the input to where it was.
                        // One array of exactly the right size can then be built.
                        int arrayLength = WireFormatNano
                                .getRepeatedFieldArrayLength(input, 18);
                        // Streams parsed earlier are kept and the new run is appended. With 2 held
                        // and a run of 3, newArray gets 5 slots and slots 2 to 4 are filled.
                        // Entries split by other tags form separate runs, each handled by a later
                        // pass through this case.
                        int i = this.streams == null ? 0 : this.streams.length;
                        StreamInfo[] newArray =
                                new StreamInfo[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.streams, 0, newArray, 0, i);
                        }
                        // Every entry except the last is followed by reading the next tag, which
                        // the count guaranteed is 18. The final entry leaves the following tag for
                        // the outer readTag.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] =
                                    new StreamInfo();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] =
                                new StreamInfo();
                        input.readMessage(newArray[i]);
                        // Swaps in the new array only after all entries of the run have parsed, so
                        // the old array is left untouched in this step.
                        this.streams = newArray;
                        break;
                    }
                }
            }
        }


        /**
         * Falls back to the class name when the base text is null or empty.
         */
        @Override
        public java.lang.String toString() {
            java.lang.String cname = super.toString();
            return cname == null || cname.isEmpty() ? "ChannelStreamInfo" : cname;
        }
    }

    /**
     * 支持AVP协议时,Client端请求时携带的参数
     */
    public static final class AvpParameter extends
            MessageNano {

        /**
         * Client request parameters as 14 scalar fields, numbered 1 through 14. All are unsigned
         * 32-bit varints except imsi, a uint64, and lineSeq, a signed int32. The shared empty
         * array below is created lazily like the others.
         */
        private static volatile AvpParameter[] _emptyArray;

        /**
         * Returns the one zero-length AvpParameter array, taking the shared lock only while it is
         * still missing.
         */
        public static AvpParameter[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AvpParameter[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * 参数版本号
         */
        public int version;

        /**
         * 用户UID
         */
        public int uid;

        /**
         * 房间ID
         */
        public int roomId;

        /**
         * 客户端类型
         */
        public int clientType;

        /**
         * 业务服务号
         */
        public int serviceType;

        /**
         * Field 6, the only long in this message, written as uint64 and omitted when 0.
         */
        public long imsi;

        /**
         * 请求发送时间
         */
        public int sendTime;

        /**
         * 客户端标识
         */
        public int clientAppid;

        /**
         * 客户端SDK版本
         */
        public int sdkVersion;

        /**
         * 客户端协议版本
         */
        public int transVersion;

        /**
         * 线路标识
         */
        public int lineSeq;

        /**
         * 用户选择音质档
         */
        public int gear;

        /**
         * IP地址
         */
        public int ip;

        /**
         * 是否SSL安全传播【0：明文，1：SSL】
         */
        public int ssl;

        /**
         * Constructor resetting all 14 fields through clear().
         */
        public AvpParameter() {
            clear();
        }

        /**
         * 指定值设置默认值
         *
         * @return this
         */
        public AvpParameter clear() {
            // Every field returns to 0, so a freshly cleared instance serializes to zero bytes.
            version = 0;
            uid = 0;
            roomId = 0;
            clientType = 0;
            serviceType = 0;
            imsi = 0L;
            sendTime = 0;
            clientAppid = 0;
            sdkVersion = 0;
            transVersion = 0;
            lineSeq = 0;
            gear = 0;
            ip = 0;
            ssl = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Each uint32 field is skipped at 0. A receiver therefore reads an unset value and an
            // explicit 0 the same way.
            if (this.version != 0) {
                output.writeUInt32(1, this.version);
            }
            if (this.uid != 0) {
                output.writeUInt32(2, this.uid);
            }
            if (this.roomId != 0) {
                output.writeUInt32(3, this.roomId);
            }
            if (this.clientType != 0) {
                output.writeUInt32(4, this.clientType);
            }
            if (this.serviceType != 0) {
                output.writeUInt32(5, this.serviceType);
            }
            // imsi uses the 64-bit writer, so all 64 bits are sent. A value with the top bit set
            // reads back negative.
            if (this.imsi != 0L) {
                output.writeUInt64(6, this.imsi);
            }
            if (this.sendTime != 0) {
                output.writeUInt32(7, this.sendTime);
            }
            if (this.clientAppid != 0) {
                output.writeUInt32(8, this.clientAppid);
            }
            if (this.sdkVersion != 0) {
                output.writeUInt32(9, this.sdkVersion);
            }
            if (this.transVersion != 0) {
                output.writeUInt32(10, this.transVersion);
            }
            if (this.lineSeq != 0) {
                // lineSeq alone is written signed. A value of -1 becomes a ten-byte varint, where
                // the uint32 writer would have used five.
                output.writeInt32(11, this.lineSeq);
            }
            if (this.gear != 0) {
                output.writeUInt32(12, this.gear);
            }
            // ip is a plain int. A value with the top bit set is negative in Java yet still
            // encodes as uint32 in five varint bytes.
            if (this.ip != 0) {
                output.writeUInt32(13, this.ip);
            }
            if (this.ssl != 0) {
                output.writeUInt32(14, this.ssl);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Mirrors writeTo: uint32 sizes for most fields, uint64 for imsi and int32 for
            // lineSeq. These size rules must stay paired with the writers above.
            int size = super.computeSerializedSize();
            if (this.version != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(1, this.version);
            }
            if (this.uid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(2, this.uid);
            }
            if (this.roomId != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(3, this.roomId);
            }
            if (this.clientType != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(4, this.clientType);
            }
            if (this.serviceType != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(5, this.serviceType);
            }
            if (this.imsi != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(6, this.imsi);
            }
            if (this.sendTime != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(7, this.sendTime);
            }
            if (this.clientAppid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(8, this.clientAppid);
            }
            if (this.sdkVersion != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(9, this.sdkVersion);
            }
            if (this.transVersion != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(10, this.transVersion);
            }
            if (this.lineSeq != 0) {
                // computeInt32Size gives the ten-byte cost for negative values, matching
                // writeInt32 in writeTo.
                size += CodedOutputByteBufferNano
                        .computeInt32Size(11, this.lineSeq);
            }
            if (this.gear != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(12, this.gear);
            }
            if (this.ip != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(13, this.ip);
            }
            if (this.ssl != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(14, this.ssl);
            }
            return size;
        }

        /**
         * Tags 8 through 112 step by 8, one per field from 1 to 14, all varints. Each read
         * overwrites the field.
         */
        @Override
        public AvpParameter mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        this.version = input.readUInt32();
                        break;
                    }
                    case 16: {
                        this.uid = input.readUInt32();
                        break;
                    }
                    case 24: {
                        this.roomId = input.readUInt32();
                        break;
                    }
                    case 32: {
                        this.clientType = input.readUInt32();
                        break;
                    }
                    case 40: {
                        this.serviceType = input.readUInt32();
                        break;
                    }
                    case 48: {
                        this.imsi = input.readUInt64();
                        break;
                    }
                    case 56: {
                        this.sendTime = input.readUInt32();
                        break;
                    }
                    case 64: {
                        this.clientAppid = input.readUInt32();
                        break;
                    }
                    case 72: {
                        this.sdkVersion = input.readUInt32();
                        break;
                    }
                    case 80: {
                        this.transVersion = input.readUInt32();
                        break;
                    }
                    case 88: {
                        // Tag 88 = 11<<3. It is read with readInt32 to match the signed write, so
                        // -1 comes back as -1.
                        this.lineSeq = input.readInt32();
                        break;
                    }
                    case 96: {
                        this.gear = input.readUInt32();
                        break;
                    }
                    case 104: {
                        this.ip = input.readUInt32();
                        break;
                    }
                    case 112: {
                        // Tag 112 = 14<<3 is ssl, the last field here. Any tag after it goes to
                        // the default branch.
                        this.ssl = input.readUInt32();
                        break;
                    }
                }
            }
        }


        /**
         * Returns the class name when the base text is null or empty.
         */
        @Override
        public java.lang.String toString() {
            java.lang.String cname = super.toString();
            return cname == null || cname.isEmpty() ? "AvpParameter" : cname;
        }
    }

    /**
     * 支持AVP协议时，server端返回的payload数据体
     */
    public static final class AvpPayload extends
            MessageNano {

        /**
         * Server payload with raw bytes in field 1, stream names repeated in field 2 and a signed
         * int32 version in field 3. Its shared zero-length array is created lazily like the
         * others.
         */
        private static volatile AvpPayload[] _emptyArray;

        /**
         * Returns the shared zero-length AvpPayload array, created under LAZY_INIT_LOCK on the
         * first call.
         */
        public static AvpPayload[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AvpPayload[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * 负载数据
         */
        public byte[] data;

        /**
         * 流名称列表
         */
        public java.lang.String[] streamNames;

        /**
         * Field 3, written with writeInt32 and omitted when 0.
         */
        public int version;

        /**
         * Constructor that fills the fields with the library's empty constants via clear().
         */
        public AvpPayload() {
            clear();
        }

        /**
         * 指定值设置默认值
         *
         * @return this
         */
        public AvpPayload clear() {
            // Both arrays point at the library's shared empty constants. mergeFrom replaces these
            // fields instead of writing into them, so the constants stay empty.
            data = WireFormatNano.EMPTY_BYTES;
            streamNames = WireFormatNano.EMPTY_STRING_ARRAY;
            version = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Arrays.equals compares content, so any zero-length data array is left out, not just
            // the EMPTY_BYTES instance.
            if (!Arrays.equals(this.data,
                    WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(1, this.data);
            }
            // Each non-null name is written as its own field-2 entry. Unlike a scalar string, an
            // empty name "" is still sent, as tag plus zero length.
            if (this.streamNames != null && this.streamNames.length > 0) {
                for (int i = 0; i < this.streamNames.length; i++) {
                    java.lang.String element =
                            this.streamNames[i];
                    if (element != null) {
                        output.writeString(2, element);
                    }
                }
            }
            if (this.version != 0) {
                output.writeInt32(3, this.version);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!Arrays.equals(this.data,
                    WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano
                        .computeBytesSize(1, this.data);
            }
            // Sums each non-null name's length-prefixed bytes without a tag, then adds one tag
            // byte per counted name. Tag 18 fits in one byte. The names "a" and "bc" give (1+1) +
            // (1+2) + 2 = 7.
            if (this.streamNames != null && this.streamNames.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < this.streamNames.length; i++) {
                    java.lang.String element =
                            this.streamNames[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano
                                .computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                // The count excludes null slots, the same ones writeTo skips, so both methods
                // agree on the number of entries.
                size += 1 * dataCount;
            }
            if (this.version != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(3, this.version);
            }
            return size;
        }

        /**
         * data and version overwrite the held values, while stream names from the input are
         * appended to those already held.
         */
        @Override
        public AvpPayload mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // readBytes returns the field's bytes as a byte array that replaces the
                        // previous data.
                        this.data = input.readBytes();
                        break;
                    }
                    case 18: {
                        // Counts the run of consecutive tag-18 names and rewinds, so the new array
                        // can hold the old names plus the whole run.
                        int arrayLength = WireFormatNano
                                .getRepeatedFieldArrayLength(input, 18);
                        int i = this.streamNames == null ?
                                0 : this.streamNames.length;
                        java.lang.String[] newArray =
                                new java.lang.String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.streamNames, 0, newArray, 0,
                                    i);
                        }
                        // Reads each name and then the next tag, which the count showed is 18. The
                        // final name is read after the loop without a tag.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = input.readString();
                        this.streamNames = newArray;
                        break;
                    }
                    case 24: {
                        // Tag 24 = 3<<3, read signed to match the writeInt32 call.
                        this.version = input.readInt32();
                        break;
                    }
                }
            }
        }


        /**
         * Falls back to the class name when the base text is null or empty.
         */
        @Override
        public java.lang.String toString() {
            java.lang.String cname = super.toString();
            return cname == null || cname.isEmpty() ? "AvpPayload" : cname;
        }
    }

    /**
     * 客户端属性
     */
    public static final class ClientAttribute extends
            MessageNano {

        /**
         * Describes the client device and application in 18 fields: 16 strings, plus clientType
         * and h265 as unsigned ints in fields 14 and 15. Screen width, height and scale travel as
         * text, not numbers. The lazily created empty array follows the same pattern as elsewhere.
         */
        private static volatile ClientAttribute[] _emptyArray;

        /**
         * Returns the one zero-length ClientAttribute array, built under the shared lock when
         * first asked for.
         */
        public static ClientAttribute[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ClientAttribute[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1, a string omitted when empty.
         */
        public java.lang.String client;

        /**
         * Field 2, a string omitted when empty.
         */
        public java.lang.String model;

        /**
         * CPU
         */
        public java.lang.String cpu;

        /**
         * GPU
         */
        public java.lang.String graphicsCard;

        /**
         * 操作系统
         */
        public java.lang.String os;

        /**
         * 系统版本号；
         */
        public java.lang.String osversion;

        /**
         * sdk版本
         */
        public java.lang.String vsdkVersion;

        /**
         * 应用的标识
         */
        public java.lang.String appIdentify;

        /**
         * 应用版本
         */
        public java.lang.String appVersion;

        /**
         * 业务线标识
         */
        public java.lang.String business;

        /**
         * 设备屏幕信息,宽
         */
        public java.lang.String width;

        /**
         * 设备屏幕信息,高
         */
        public java.lang.String height;

        /**
         * 设备屏幕信息,缩放
         */
        public java.lang.String scale;

        /**
         * Field 14, an unsigned varint. mergeFrom stores any value without checking it against a
         * list.
         */
        public int clientType;

        /**
         * 支持H.265
         */
        public int h265;

        /**
         * CPU频率
         */
        public java.lang.String cpuFrequency;

        /**
         * 设备内存
         */
        public java.lang.String deviceMemory;

        /**
         * abtest信息
         */
        public java.lang.String abtest;

        /**
         * Constructor that sets all 18 fields to "" or 0 through clear().
         */
        public ClientAttribute() {
            clear();
        }

        /**
         * 指定值设置默认值
         *
         * @return this
         */
        public ClientAttribute clear() {
            // Every string is reset to "" because writeTo calls equals on each one. A null
            // assigned by a caller has to be replaced before serializing.
            client = "";
            model = "";
            cpu = "";
            graphicsCard = "";
            os = "";
            osversion = "";
            vsdkVersion = "";
            appIdentify = "";
            appVersion = "";
            business = "";
            width = "";
            height = "";
            scale = "";
            clientType = 0;
            h265 = 0;
            cpuFrequency = "";
            deviceMemory = "";
            abtest = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Strings are written in field order and only when non-empty. A device with no known
            // model, for instance, contributes nothing for field 2.
            if (!this.client.equals("")) {
                output.writeString(1, this.client);
            }
            if (!this.model.equals("")) {
                output.writeString(2, this.model);
            }
            if (!this.cpu.equals("")) {
                output.writeString(3, this.cpu);
            }
            if (!this.graphicsCard.equals("")) {
                output.writeString(4, this.graphicsCard);
            }
            if (!this.os.equals("")) {
                output.writeString(5, this.os);
            }
            if (!this.osversion.equals("")) {
                output.writeString(6, this.osversion);
            }
            if (!this.vsdkVersion.equals("")) {
                output.writeString(7, this.vsdkVersion);
            }
            if (!this.appIdentify.equals("")) {
                output.writeString(8, this.appIdentify);
            }
            if (!this.appVersion.equals("")) {
                output.writeString(9, this.appVersion);
            }
            if (!this.business.equals("")) {
                output.writeString(10, this.business);
            }
            if (!this.width.equals("")) {
                output.writeString(11, this.width);
            }
            if (!this.height.equals("")) {
                output.writeString(12, this.height);
            }
            if (!this.scale.equals("")) {
                output.writeString(13, this.scale);
            }
            // Fields 14 and 15 are the only numeric fields here, written as unsigned varints when
            // non-zero.
            if (this.clientType != 0) {
                output.writeUInt32(14, this.clientType);
            }
            if (this.h265 != 0) {
                output.writeUInt32(15, this.h265);
            }
            // cpuFrequency, deviceMemory and abtest are fields 16 to 18, so each carries a
            // two-byte tag, e.g. 16<<3 | 2 = 130.
            if (!this.cpuFrequency.equals("")) {
                output.writeString(16, this.cpuFrequency);
            }
            if (!this.deviceMemory.equals("")) {
                output.writeString(17, this.deviceMemory);
            }
            if (!this.abtest.equals("")) {
                output.writeString(18, this.abtest);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Totals the strings with computeStringSize and the two ints with computeUInt32Size,
            // under the same non-empty and non-zero tests as writeTo.
            int size = super.computeSerializedSize();
            if (!this.client.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.client);
            }
            if (!this.model.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.model);
            }
            if (!this.cpu.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(3, this.cpu);
            }
            if (!this.graphicsCard.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(4, this.graphicsCard);
            }
            if (!this.os.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(5, this.os);
            }
            if (!this.osversion.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(6, this.osversion);
            }
            if (!this.vsdkVersion.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(7, this.vsdkVersion);
            }
            if (!this.appIdentify.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(8, this.appIdentify);
            }
            if (!this.appVersion.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(9, this.appVersion);
            }
            if (!this.business.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(10, this.business);
            }
            if (!this.width.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(11, this.width);
            }
            if (!this.height.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(12, this.height);
            }
            if (!this.scale.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(13, this.scale);
            }
            if (this.clientType != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(14, this.clientType);
            }
            if (this.h265 != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(15, this.h265);
            }
            // The size routine counts the two-byte tags of fields 16 to 18 automatically, from
            // their field numbers.
            if (!this.cpuFrequency.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(16, this.cpuFrequency);
            }
            if (!this.deviceMemory.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(17, this.deviceMemory);
            }
            if (!this.abtest.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(18, this.abtest);
            }
            return size;
        }

        /**
         * Each known tag overwrites one field. Fields missing from the input keep their current
         * values.
         */
        @Override
        public ClientAttribute mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // Tag 10 through tag 106 step by 8 for fields 1 to 13, all wire type 2.
                        this.client = input.readString();
                        break;
                    }
                    case 18: {
                        this.model = input.readString();
                        break;
                    }
                    case 26: {
                        this.cpu = input.readString();
                        break;
                    }
                    case 34: {
                        this.graphicsCard = input.readString();
                        break;
                    }
                    case 42: {
                        this.os = input.readString();
                        break;
                    }
                    case 50: {
                        this.osversion = input.readString();
                        break;
                    }
                    case 58: {
                        this.vsdkVersion = input.readString();
                        break;
                    }
                    case 66: {
                        this.appIdentify = input.readString();
                        break;
                    }
                    case 74: {
                        this.appVersion = input.readString();
                        break;
                    }
                    case 82: {
                        this.business = input.readString();
                        break;
                    }
                    case 90: {
                        this.width = input.readString();
                        break;
                    }
                    case 98: {
                        this.height = input.readString();
                        break;
                    }
                    case 106: {
                        this.scale = input.readString();
                        break;
                    }
                    case 112: {
                        // Tags 112 and 120 are fields 14 and 15 as varints, the only non-string
                        // reads in this message.
                        this.clientType = input.readUInt32();
                        break;
                    }
                    case 120: {
                        this.h265 = input.readUInt32();
                        break;
                    }
                    case 130: {
                        // Tag 130 = 16<<3 | 2. Although it spans two bytes on the wire, readTag
                        // returns it as one int like any other tag.
                        this.cpuFrequency = input.readString();
                        break;
                    }
                    case 138: {
                        this.deviceMemory = input.readString();
                        break;
                    }
                    case 146: {
                        this.abtest = input.readString();
                        break;
                    }
                }
            }
        }


        /**
         * Returns the class name when the base text is null or empty.
         */
        @Override
        public java.lang.String toString() {
            java.lang.String cname = super.toString();
            return cname == null || cname.isEmpty() ? "ClientAttribute" : cname;
        }
    }

    /**
     * Holds two unsigned ints, minValue in field 1 and maxValue in field 2. Nothing here checks
     * that minValue is at most maxValue. Because a bound of 0 is not written, it cannot be told
     * apart from an unset one.
     */
    public static final class Range extends
            MessageNano {

        /**
         * Shared zero-length Range array, set once under the lock and read without it afterwards.
         */
        private static volatile Range[] _emptyArray;

        /**
         * Double-checked creation of the zero-length array under LAZY_INIT_LOCK.
         */
        public static Range[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Range[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1, unsigned, default 0.
         */
        public int minValue;

        /**
         * Field 2, unsigned, default 0.
         */
        public int maxValue;

        public Range() {
            clear();
        }

        /**
         * 指定值设置默认值
         *
         * @return this
         */
        public Range clear() {
            // Both bounds return to 0, so a cleared Range writes no bytes at all.
            minValue = 0;
            maxValue = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // A bound of 0 is skipped. A Range of 0 to 10 is therefore sent as maxValue alone.
            if (this.minValue != 0) {
                output.writeUInt32(1, this.minValue);
            }
            if (this.maxValue != 0) {
                output.writeUInt32(2, this.maxValue);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Counts the same two optional fields as writeTo.
            if (this.minValue != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(1, this.minValue);
            }
            if (this.maxValue != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(2, this.maxValue);
            }
            return size;
        }

        /**
         * Tags 8 and 16 are fields 1 and 2 as varints. Reads overwrite the held values.
         */
        @Override
        public Range mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        this.minValue = input.readUInt32();
                        break;
                    }
                    case 16: {
                        this.maxValue = input.readUInt32();
                        break;
                    }
                }
            }
        }


        /**
         * Falls back to the class name when the base text is null or empty.
         */
        @Override
        public java.lang.String toString() {
            java.lang.String cname = super.toString();
            return cname == null || cname.isEmpty() ? "Range" : cname;
        }
    }

    /**
     * A list of unsigned ints in repeated field 1. writeTo sends one tagged varint per value, the
     * unpacked form. mergeFrom accepts both that form and the packed form, and appends to any
     * values already held.
     */
    public static final class Discrete extends
            MessageNano {

        /**
         * Holds the lazily created zero-length Discrete array returned by emptyArray().
         */
        private static volatile Discrete[] _emptyArray;

        /**
         * Returns the shared zero-length array, creating it on first use under the shared lock.
         */
        public static Discrete[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Discrete[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Points at the library's empty int array after clear(), so writeTo sees length 0 and
         * sends nothing.
         */
        public int[] values;

        public Discrete() {
            clear();
        }

        /**
         * 指定值设置默认值
         *
         * @return this
         */
        public Discrete clear() {
            // EMPTY_INT_ARRAY is shared, and mergeFrom always allocates a new array, so the
            // constant is never written into.
            values = WireFormatNano.EMPTY_INT_ARRAY;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Every value is written, zeros included, because repeated elements are not filtered
            // the way scalar fields are. {0, 5} produces two entries.
            if (this.values != null && this.values.length > 0) {
                for (int i = 0; i < this.values.length; i++) {
                    output.writeUInt32(1, this.values[i]);
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Uses the unpacked size: each value's varint plus one tag byte. For example, {1, 300}
            // costs (1 + 2) + 2 = 5 bytes.
            if (this.values != null && this.values.length > 0) {
                int dataSize = 0;
                for (int i = 0; i < this.values.length; i++) {
                    int element = this.values[i];
                    dataSize += CodedOutputByteBufferNano
                            .computeUInt32SizeNoTag(element);
                }
                size += dataSize;
                size += 1 * this.values.length;
            }
            return size;
        }

        /**
         * Field 1 can arrive as tag 8 (one varint per tag) or tag 10 (a packed block). Both paths
         * append to the existing values.
         */
        @Override
        public Discrete mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        // Counts the consecutive tag-8 entries and rewinds, so one array holds the
                        // old values plus the whole run.
                        int arrayLength = WireFormatNano
                                .getRepeatedFieldArrayLength(input, 8);
                        int i = this.values == null ? 0 : this.values.length;
                        int[] newArray = new int[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.values, 0, newArray, 0, i);
                        }
                        // Reads a value and then the next tag, which is known to be 8. The last
                        // value is read after the loop so that the outer readTag sees the tag that
                        // follows.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readUInt32();
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = input.readUInt32();
                        this.values = newArray;
                        break;
                    }
                    case 10: {
                        // Packed encoding: count the elements first, then read them
                        int length = input.readRawVarint32();
                        int limit = input.pushLimit(length);
                        int arrayLength = 0;
                        int startPos = input.getPosition();
                        while (input.getBytesUntilLimit() > 0) {
                            input.readUInt32();
                            arrayLength++;
                        }
                        // Going back to startPos lets the second pass store the same varints that
                        // the first pass only counted.
                        input.rewindToPosition(startPos);
                        int i = this.values == null ? 0 : this.values.length;
                        int[] newArray = new int[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.values, 0, newArray, 0, i);
                        }
                        // A packed block has no tags between values, so this loop reads values
                        // only, up to the array's end.
                        for (; i < newArray.length; i++) {
                            newArray[i] = input.readUInt32();
                        }
                        this.values = newArray;
                        // Restoring the outer limit is needed, or the rest of the enclosing input
                        // would stay cut off at the end of this block.
                        input.popLimit(limit);
                        break;
                    }
                }
            }
        }


        /**
         * Uses the class name when the base text is null or empty.
         */
        @Override
        public java.lang.String toString() {
            java.lang.String cname = super.toString();
            return cname == null || cname.isEmpty() ? "Discrete" : cname;
        }
    }

    /**
     * Holds an optional Discrete list in field 1 and an optional Range in field 2. Either, both or
     * neither may be set, and nothing here chooses between them.
     */
    public static final class IntegerRegion extends
            MessageNano {

        /**
         * Shared zero-length array instance, created once and read through the volatile field.
         */
        private static volatile IntegerRegion[] _emptyArray;

        /**
         * Returns the single zero-length IntegerRegion array, taking the lock only before it
         * exists.
         */
        public static IntegerRegion[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new IntegerRegion[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1, omitted while null.
         */
        public Discrete discrete;

        /**
         * Field 2, omitted while null.
         */
        public Range range;

        public IntegerRegion() {
            clear();
        }

        /**
         * 指定值设置默认值
         *
         * @return this
         */
        public IntegerRegion clear() {
            // Both sub-messages drop to null, so a cleared region writes nothing.
            discrete = null;
            range = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // A present but empty Discrete still writes 2 bytes, tag 10 and length 0. Only null
            // leaves it out.
            if (this.discrete != null) {
                output.writeMessage(1, this.discrete);
            }
            if (this.range != null) {
                output.writeMessage(2, this.range);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Each set sub-message adds its tag, length varint and body size.
            int size = super.computeSerializedSize();
            if (this.discrete != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(1, this.discrete);
            }
            if (this.range != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(2, this.range);
            }
            return size;
        }

        @Override
        public IntegerRegion mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // An existing Discrete is merged into, so values from a second occurrence are
                    // appended to the first occurrence's list.
                    case 10: {
                        if (this.discrete == null) {
                            this.discrete = new Discrete();
                        }
                        input.readMessage(this.discrete);
                        break;
                    }
                    // A second Range occurrence merges field by field, so only the bounds it
                    // carries replace the earlier ones.
                    case 18: {
                        if (this.range == null) {
                            this.range = new Range();
                        }
                        input.readMessage(this.range);
                        break;
                    }
                }
            }
        }


        /**
         * Falls back to the class name when the base text is null or empty.
         */
        @Override
        public java.lang.String toString() {
            java.lang.String cname = super.toString();
            return cname == null || cname.isEmpty() ? "IntegerRegion" : cname;
        }
    }

    /**
     * A list of strings in repeated field 1, encoded the same way as AvpPayload.streamNames but
     * under field 1. Null elements are skipped, while empty strings are kept.
     */
    public static final class StringRegion extends
            MessageNano {

        /**
         * Lazily created zero-length array, volatile for the double-checked read.
         */
        private static volatile StringRegion[] _emptyArray;

        /**
         * Returns the shared zero-length StringRegion array, creating it under LAZY_INIT_LOCK on
         * first use.
         */
        public static StringRegion[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StringRegion[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Never null after clear(), but writeTo and computeSerializedSize also accept null as an
         * empty list.
         */
        public java.lang.String[] values;

        public StringRegion() {
            clear();
        }

        /**
         * 指定值设置默认值
         *
         * @return this
         */
        public StringRegion clear() {
            // Uses the library's shared empty string array. Parsing replaces this array rather
            // than filling it.
            values = WireFormatNano.EMPTY_STRING_ARRAY;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // An empty string element is still written, as tag 10 and length 0. Only null slots
            // are left out.
            if (this.values != null && this.values.length > 0) {
                for (int i = 0; i < this.values.length; i++) {
                    java.lang.String element = this.values[i];
                    if (element != null) {
                        output.writeString(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Unpacked size: the length-prefixed bytes of each non-null string plus one tag byte
            // each, e.g. {"x"} costs 1 + 1 + 1 = 3.
            if (this.values != null && this.values.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < this.values.length; i++) {
                    java.lang.String element = this.values[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano
                                .computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                size += 1 * dataCount;
            }
            return size;
        }

        @Override
        public StringRegion mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // Counts the run of consecutive tag-10 strings and rewinds before
                        // allocating room for the old and new values together.
                        int arrayLength = WireFormatNano
                                .getRepeatedFieldArrayLength(input, 10);
                        int i = this.values == null ? 0 : this.values.length;
                        java.lang.String[] newArray =
                                new java.lang.String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.values, 0, newArray, 0, i);
                        }
                        // Reads each string and then the next tag, which is known to be 10. The
                        // last string is read outside the loop.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = input.readString();
                        this.values = newArray;
                        break;
                    }
                }
            }
        }


        /**
         * Returns the class name when the base text is null or empty.
         */
        @Override
        public java.lang.String toString() {
            java.lang.String cname = super.toString();
            return cname == null || cname.isEmpty() ? "StringRegion" : cname;
        }
    }

    /**
     * Maps string keys to FieldRegion values in protobuf map field 1. Each entry goes on the wire
     * as a nested message with the key as its field 1 and the value as its field 2. The map starts
     * as null, not empty.
     */
    public static final class ObjectRegion extends
            MessageNano {

        /**
         * Zero-length ObjectRegion array shared through emptyArray().
         */
        private static volatile ObjectRegion[] _emptyArray;

        /**
         * Double-checked creation of the shared zero-length array under the common lock.
         */
        public static ObjectRegion[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ObjectRegion[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * null after clear(). mergeFrom creates the map when the first entry arrives, and writeTo
         * skips the field while it is null.
         */
        public Map<java.lang.String, FieldRegion> fields;

        public ObjectRegion() {
            clear();
        }

        /**
         * 指定值设置默认值
         *
         * @return this
         */
        public ObjectRegion clear() {
            // Drops the map reference instead of emptying it, so a map held elsewhere keeps its
            // entries.
            fields = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (this.fields != null) {
                // serializeMapField writes each map entry as its own field-1 message, using the
                // key and value types passed in.
                InternalNano.serializeMapField(output, this.fields, 1,
                        InternalNano.TYPE_STRING, InternalNano.TYPE_MESSAGE);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.fields != null) {
                // The size helper takes the same type arguments as serializeMapField, so both walk
                // the entries the same way.
                size += InternalNano
                        .computeMapFieldSize(this.fields, 1,
                                InternalNano.TYPE_STRING, InternalNano.TYPE_MESSAGE);
            }
            return size;
        }

        @Override
        public ObjectRegion mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            // Fetched once per parse and passed to mergeMapEntry, which uses it to create the map
            // when fields is still null.
            MapFactories.MapFactory mapFactory = MapFactories.getMapFactory();
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // Each tag-10 entry is parsed into a key and a FieldRegion value; 10 and
                        // 18 are the key and value tags inside the entry. The new FieldRegion
                        // passed in is the object the value is read into. mergeMapEntry returns
                        // the map, possibly a new one, so its result must be stored back into
                        // fields.
                        this.fields = InternalNano.mergeMapEntry(input, this.fields,
                                mapFactory, InternalNano.TYPE_STRING, InternalNano.TYPE_MESSAGE,
                                new FieldRegion(), 10, 18);
                        break;
                    }
                }
            }
        }


        /**
         * Uses the class name when the base text is null or empty.
         */
        @Override
        public java.lang.String toString() {
            java.lang.String cname = super.toString();
            return cname == null || cname.isEmpty() ? "ObjectRegion" : cname;
        }
    }

    /**
     * 字段取值区域
     */
    public static final class FieldRegion extends
            MessageNano {

        /**
         * Codes for vtype: 0 for integer, 1 for string, 2 for object. mergeFrom accepts only these
         * three. Nothing here requires the matching sub-message to be set.
         */
        public static final int kValueTypeInteger = 0;
        public static final int kValueTypeString = 1;
        public static final int kValueTypeObject = 2;
        /**
         * Lazily created zero-length FieldRegion array shared through emptyArray().
         */
        private static volatile FieldRegion[] _emptyArray;

        /**
         * Returns the shared zero-length array, taking LAZY_INIT_LOCK only while it is missing.
         */
        public static FieldRegion[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new FieldRegion[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Written as a signed int32 and omitted at 0. kValueTypeInteger therefore never appears on
         * the wire and reads the same as unset.
         */
        public int vtype;

        /**
         * Field 2, omitted while null.
         */
        public IntegerRegion integer;

        /**
         * Field 3, omitted while null.
         */
        public StringRegion str;

        /**
         * Field 4, an ObjectRegion whose values are FieldRegion again, so a value can hold named
         * sub-regions that themselves hold regions.
         */
        public ObjectRegion attr;

        /**
         * Constructor delegating to clear(), leaving all three sub-regions null.
         */
        public FieldRegion() {
            clear();
        }

        /**
         * 指定值设置默认值
         *
         * @return this
         */
        public FieldRegion clear() {
            // vtype returns to 0 and all three sub-regions to null, so a cleared region writes
            // nothing.
            vtype = 0;
            integer = null;
            str = null;
            attr = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // vtype comes first, then whichever of integer, str and attr are non-null, each in its
            // own field.
            if (this.vtype != 0) {
                output.writeInt32(1, this.vtype);
            }
            if (this.integer != null) {
                output.writeMessage(2, this.integer);
            }
            if (this.str != null) {
                output.writeMessage(3, this.str);
            }
            if (this.attr != null) {
                output.writeMessage(4, this.attr);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Each non-null sub-region adds its tag, length and body, which for attr includes all
            // of its nested map entries.
            int size = super.computeSerializedSize();
            if (this.vtype != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(1, this.vtype);
            }
            if (this.integer != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(2, this.integer);
            }
            if (this.str != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(3, this.str);
            }
            if (this.attr != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(4, this.attr);
            }
            return size;
        }

        @Override
        public FieldRegion mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // A vtype outside 0 to 2 is read and ignored. Reading 7, for example, leaves
                    // the previous vtype in place.
                    case 8: {
                        int value = input.readInt32();
                        switch (value) {
                            case kValueTypeInteger:
                            case kValueTypeString:
                            case kValueTypeObject:
                                this.vtype = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    // Tag 18 is field 2 as a message. An existing IntegerRegion is merged into,
                    // not replaced.
                    case 18: {
                        if (this.integer == null) {
                            this.integer = new IntegerRegion();
                        }
                        input.readMessage(this.integer);
                        break;
                    }
                    // Tag 26 is field 3. A second occurrence appends its strings to the existing
                    // StringRegion.
                    case 26: {
                        if (this.str == null) {
                            this.str = new StringRegion();
                        }
                        input.readMessage(this.str);
                        break;
                    }
                    // Tag 34 is field 4. Map entries from a second occurrence are added to the
                    // existing ObjectRegion.
                    case 34: {
                        if (this.attr == null) {
                            this.attr = new ObjectRegion();
                        }
                        input.readMessage(this.attr);
                        break;
                    }
                }
            }
        }


        /**
         * Returns the class name when the base text is null or empty.
         */
        @Override
        public java.lang.String toString() {
            java.lang.String cname = super.toString();
            return cname == null || cname.isEmpty() ? "FieldRegion" : cname;
        }
    }

    /**
     * 主播可观看列表中的元素
     */
    public static final class StreamVisibilityRule extends
            MessageNano {

        /**
         * One rule made of five optional constraints in fields 1 to 5: type, mix, gear and appid
         * as FieldRegion, and json as ObjectRegion. The names match StreamInfo fields of the same
         * name, but nothing in this interface applies a rule to a StreamInfo. The shared empty
         * array follows the usual lazy pattern.
         */
        private static volatile StreamVisibilityRule[] _emptyArray;

        /**
         * Returns the shared zero-length StreamVisibilityRule array, created under LAZY_INIT_LOCK
         * on first use.
         */
        public static StreamVisibilityRule[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StreamVisibilityRule[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1, omitted while null.
         */
        public FieldRegion type;

        /**
         * Field 2, omitted while null.
         */
        public FieldRegion mix;

        /**
         * Field 3, omitted while null.
         */
        public FieldRegion gear;

        /**
         * Field 4, omitted while null.
         */
        public FieldRegion appid;

        /**
         * Field 5. Unlike the four fields above, it is an ObjectRegion rather than a single
         * FieldRegion.
         */
        public ObjectRegion json;

        public StreamVisibilityRule() {
            clear();
        }

        /**
         * 指定值设置默认值
         *
         * @return this
         */
        public StreamVisibilityRule clear() {
            // All five constraints drop to null, so a cleared rule serializes to zero bytes.
            type = null;
            mix = null;
            gear = null;
            appid = null;
            json = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Only the set constraints are written, each as a length-prefixed message under its
            // own field number.
            if (this.type != null) {
                output.writeMessage(1, this.type);
            }
            if (this.mix != null) {
                output.writeMessage(2, this.mix);
            }
            if (this.gear != null) {
                output.writeMessage(3, this.gear);
            }
            if (this.appid != null) {
                output.writeMessage(4, this.appid);
            }
            if (this.json != null) {
                output.writeMessage(5, this.json);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Adds tag, length and nested size for each set constraint, with the same null tests
            // as writeTo.
            if (this.type != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(1, this.type);
            }
            if (this.mix != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(2, this.mix);
            }
            if (this.gear != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(3, this.gear);
            }
            if (this.appid != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(4, this.appid);
            }
            if (this.json != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(5, this.json);
            }
            return size;
        }

        @Override
        public StreamVisibilityRule mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            // Tags 10, 18, 26, 34 and 42 are fields 1 to 5 as messages. Each merges into the
            // existing sub-message when there is one.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // A rule sent twice with field 1 merges both FieldRegion bodies into one
                        // object rather than keeping the second alone.
                        if (this.type == null) {
                            this.type = new FieldRegion();
                        }
                        input.readMessage(this.type);
                        break;
                    }
                    case 18: {
                        if (this.mix == null) {
                            this.mix = new FieldRegion();
                        }
                        input.readMessage(this.mix);
                        break;
                    }
                    case 26: {
                        if (this.gear == null) {
                            this.gear = new FieldRegion();
                        }
                        input.readMessage(this.gear);
                        break;
                    }
                    case 34: {
                        if (this.appid == null) {
                            this.appid = new FieldRegion();
                        }
                        input.readMessage(this.appid);
                        break;
                    }
                    case 42: {
                        // Tag 42 = 5<<3 | 2. Map entries from repeated occurrences accumulate in
                        // the one ObjectRegion.
                        if (this.json == null) {
                            this.json = new ObjectRegion();
                        }
                        input.readMessage(this.json);
                        break;
                    }
                }
            }
        }


        /**
         * Falls back to the class name when the base text is null or empty.
         */
        @Override
        public java.lang.String toString() {
            java.lang.String cname = super.toString();
            return cname == null || cname.isEmpty() ? "StreamVisibilityRule" : cname;
        }
    }

    /**
     * Holds a list of StreamVisibilityRule in repeated field 1. ChannelStreamsQueryResponse
     * carries it in its field 9.
     */
    public static final class ClientCapacity extends
            MessageNano {

        /**
         * Shared zero-length ClientCapacity array, stored once through the volatile field.
         */
        private static volatile ClientCapacity[] _emptyArray;

        /**
         * Returns the shared zero-length array, taking the lock only before it exists.
         */
        public static ClientCapacity[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ClientCapacity[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Starts as StreamVisibilityRule's shared empty array. null is also accepted as empty by
         * writeTo and the size calculation.
         */
        public StreamVisibilityRule[] streamVisibilityRules;

        public ClientCapacity() {
            clear();
        }

        /**
         * 指定值设置默认值
         *
         * @return this
         */
        public ClientCapacity clear() {
            // Shares the rule type's zero-length array. mergeFrom allocates a new array, so the
            // shared one is never written into.
            streamVisibilityRules = StreamVisibilityRule.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Each non-null rule is written as its own field-1 message in array order. Null slots
            // are skipped.
            if (this.streamVisibilityRules != null &&
                    this.streamVisibilityRules.length > 0) {
                for (int i = 0; i < this.streamVisibilityRules.length; i++) {
                    StreamVisibilityRule element =
                            this.streamVisibilityRules[i];
                    if (element != null) {
                        output.writeMessage(1, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Same null skipping as writeTo, so the enclosing message's length prefix matches the
            // bytes written.
            if (this.streamVisibilityRules != null &&
                    this.streamVisibilityRules.length > 0) {
                for (int i = 0; i < this.streamVisibilityRules.length; i++) {
                    StreamVisibilityRule element =
                            this.streamVisibilityRules[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano
                                .computeMessageSize(1, element);
                    }
                }
            }
            return size;
        }

        @Override
        public ClientCapacity mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // Counts the consecutive tag-10 rules and rewinds. With 1 rule held and a
                        // run of 2, the new array has 3 slots and the old rule stays in slot 0.
                        int arrayLength = WireFormatNano
                                .getRepeatedFieldArrayLength(input, 10);
                        int i = this.streamVisibilityRules == null ?
                                0 : this.streamVisibilityRules.length;
                        StreamVisibilityRule[] newArray =
                                new StreamVisibilityRule[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.streamVisibilityRules, 0,
                                    newArray, 0, i);
                        }
                        // Each rule but the last is followed by reading the next tag, known to be
                        // 10. The last rule leaves the following tag to the outer loop.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] =
                                    new StreamVisibilityRule();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] =
                                new StreamVisibilityRule();
                        input.readMessage(newArray[i]);
                        this.streamVisibilityRules = newArray;
                        break;
                    }
                }
            }
        }


        /**
         * Returns the class name when the base text is null or empty.
         */
        @Override
        public java.lang.String toString() {
            java.lang.String cname = super.toString();
            return cname == null || cname.isEmpty() ? "ClientCapacity" : cname;
        }
    }

    /**
     * 查询请求
     */
    public static final class ChannelStreamsQueryRequest extends
            MessageNano {

        /**
         * 未定义消息
         */
        public static final int none = 0;
        /**
         * 最大消息
         */
        public static final int max = 9701;
        /**
         * enum 开始标识
         */
        public static final int min = 3;
        /**
         * A query for a channel's streams: appid, uid, cid, sid, businessid and a 64-bit sequence
         * in fields 1 to 6, then three optional sub-messages in fields 7 to 9 (ClientAttribute,
         * AvpParameter, GetAvAttrRequest). Each sub-message is left out while null. Its empty
         * array is shared like all others here.
         */
        private static volatile ChannelStreamsQueryRequest[] _emptyArray;

        /**
         * Returns the shared zero-length ChannelStreamsQueryRequest array, created on first use
         * under LAZY_INIT_LOCK.
         */
        public static ChannelStreamsQueryRequest[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ChannelStreamsQueryRequest[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * 服务号
         */
        public int appid;

        /**
         * 主播UID
         */
        public int uid;

        /**
         * 频道号
         */
        public int cid;

        /**
         * 子频道号
         */
        public int sid;

        /**
         * 业务类型ID
         */
        public int businessid;

        /**
         * 消息自增序号
         */
        public long sequence;

        /**
         * 客户端属性(可选)
         */
        public ClientAttribute clientAttribute;

        /**
         * AVP参数(可选)
         */
        public AvpParameter avpParameter;

        //可选
        public GetAvAttrRequest avattrRequest;

        /**
         * Constructor that sets numbers to 0 and sub-messages to null through clear().
         */
        public ChannelStreamsQueryRequest() {
            clear();
        }

        /**
         * 指定值设置默认值
         *
         * @return this
         */
        public ChannelStreamsQueryRequest clear() {
            // Numbers go to 0 and the three optional sub-messages to null, so a cleared request
            // writes nothing.
            appid = 0;
            uid = 0;
            cid = 0;
            sid = 0;
            businessid = 0;
            sequence = 0L;
            clientAttribute = null;
            avpParameter = null;
            avattrRequest = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Fields 1 to 5 are unsigned 32-bit and omitted at 0, so an appid of 0 is not sent.
            if (this.appid != 0) {
                output.writeUInt32(1, this.appid);
            }
            if (this.uid != 0) {
                output.writeUInt32(2, this.uid);
            }
            if (this.cid != 0) {
                output.writeUInt32(3, this.cid);
            }
            if (this.sid != 0) {
                output.writeUInt32(4, this.sid);
            }
            if (this.businessid != 0) {
                output.writeUInt32(5, this.businessid);
            }
            // sequence is the only 64-bit field of the request.
            if (this.sequence != 0L) {
                output.writeUInt64(6, this.sequence);
            }
            // Sub-messages are written only when set, each as tag, length and body.
            if (this.clientAttribute != null) {
                output.writeMessage(7, this.clientAttribute);
            }
            if (this.avpParameter != null) {
                output.writeMessage(8, this.avpParameter);
            }
            if (this.avattrRequest != null) {
                output.writeMessage(9, this.avattrRequest);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Starts from the base size and adds each set field the same way writeTo does. The
            // three optional sub-messages often make up most of the total.
            int size = super.computeSerializedSize();
            if (this.appid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(1, this.appid);
            }
            if (this.uid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(2, this.uid);
            }
            if (this.cid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(3, this.cid);
            }
            if (this.sid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(4, this.sid);
            }
            if (this.businessid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(5, this.businessid);
            }
            if (this.sequence != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(6, this.sequence);
            }
            if (this.clientAttribute != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(7, this.clientAttribute);
            }
            if (this.avpParameter != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(8, this.avpParameter);
            }
            if (this.avattrRequest != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(9, this.avattrRequest);
            }
            return size;
        }

        /**
         * Scalar fields are overwritten, and sub-messages merge into objects already held.
         */
        @Override
        public ChannelStreamsQueryRequest mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        this.appid = input.readUInt32();
                        break;
                    }
                    case 16: {
                        this.uid = input.readUInt32();
                        break;
                    }
                    case 24: {
                        this.cid = input.readUInt32();
                        break;
                    }
                    case 32: {
                        this.sid = input.readUInt32();
                        break;
                    }
                    case 40: {
                        this.businessid = input.readUInt32();
                        break;
                    }
                    case 48: {
                        this.sequence = input.readUInt64();
                        break;
                    }
                    // Tag 58 = 7<<3 | 2. A second occurrence merges into the same ClientAttribute,
                    // so only the strings it carries are replaced.
                    case 58: {
                        if (this.clientAttribute == null) {
                            this.clientAttribute = new ClientAttribute();
                        }
                        input.readMessage(this.clientAttribute);
                        break;
                    }
                    // Tag 66 = 8<<3 | 2 is the AvpParameter message.
                    case 66: {
                        if (this.avpParameter == null) {
                            this.avpParameter = new AvpParameter();
                        }
                        input.readMessage(this.avpParameter);
                        break;
                    }
                    // Tag 74 = 9<<3 | 2 is the GetAvAttrRequest message.
                    case 74: {
                        if (this.avattrRequest == null) {
                            this.avattrRequest = new GetAvAttrRequest();
                        }
                        input.readMessage(this.avattrRequest);
                        break;
                    }
                }
            }
        }


        /**
         * Falls back to the class name when the base text is null or empty.
         */
        @Override
        public java.lang.String toString() {
            java.lang.String cname = super.toString();
            return cname == null || cname.isEmpty() ? "ChannelStreamsQueryRequest" : cname;
        }
    }

    /**
     * 查询返回
     */
    public static final class ChannelStreamsQueryResponse extends
            MessageNano {

        /**
         * 未定义消息
         */
        public static final int none = 0;
        /**
         * 最大消息
         */
        public static final int max = 9701;
        /**
         * enum 开始标识
         */
        public static final int min = 4;
        /**
         * Answer to a query. It has a result code in field 1, then the same identifiers as the
         * request in fields 2 to 7, so each number sits one higher than in the request (appid is 2
         * here, 1 there). Fields 8 to 12 hold an optional ChannelStreamInfo, ClientCapacity,
         * AvpPayload, result text and GetAvAttrResponse.
         */
        private static volatile ChannelStreamsQueryResponse[] _emptyArray;

        /**
         * Returns the shared zero-length ChannelStreamsQueryResponse array, created under the
         * shared lock on the first call.
         */
        public static ChannelStreamsQueryResponse[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ChannelStreamsQueryResponse[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * 结果码
         */
        public int result;

        /**
         * 服务号
         */
        public int appid;

        /**
         * 主播UID
         */
        public int uid;

        /**
         * 频道号
         */
        public int cid;

        /**
         * 子频道号
         */
        public int sid;

        /**
         * 业务类型ID
         */
        public int businessid;

        /**
         * 消息自增序号
         */
        public long sequence;

        /**
         * 流数据信息(可选)
         */
        public ChannelStreamInfo channelStreamInfo;

        /**
         * Client端能力集(可选)
         */
        public ClientCapacity clientCapacity;

        /**
         * AVP参数(可选)
         */
        public AvpPayload avpPayload;

        /**
         * 响应提示消息 (可选)
         */
        public java.lang.String resultMsg;

        //可选
        public GetAvAttrResponse avattrResp;

        /**
         * Constructor resetting every field through clear().
         */
        public ChannelStreamsQueryResponse() {
            clear();
        }

        /**
         * 指定值设置默认值
         *
         * @return this
         */
        public ChannelStreamsQueryResponse clear() {
            // result goes back to 0, the kSuccess value, and the five optional parts to null or
            // "".
            result = 0;
            appid = 0;
            uid = 0;
            cid = 0;
            sid = 0;
            businessid = 0;
            sequence = 0L;
            channelStreamInfo = null;
            clientCapacity = null;
            avpPayload = null;
            resultMsg = "";
            avattrResp = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // A result of 0 (kSuccess) is never written, so a reader sees success as the default.
            // Error codes 1 to 6 are written as one-byte varints after the tag.
            if (this.result != 0) {
                output.writeUInt32(1, this.result);
            }
            if (this.appid != 0) {
                output.writeUInt32(2, this.appid);
            }
            if (this.uid != 0) {
                output.writeUInt32(3, this.uid);
            }
            if (this.cid != 0) {
                output.writeUInt32(4, this.cid);
            }
            if (this.sid != 0) {
                output.writeUInt32(5, this.sid);
            }
            if (this.businessid != 0) {
                output.writeUInt32(6, this.businessid);
            }
            if (this.sequence != 0L) {
                output.writeUInt64(7, this.sequence);
            }
            // Fields 8, 9, 10 and 12 are messages written only when non-null. Field 11, the text,
            // is written only when non-empty.
            if (this.channelStreamInfo != null) {
                output.writeMessage(8, this.channelStreamInfo);
            }
            if (this.clientCapacity != null) {
                output.writeMessage(9, this.clientCapacity);
            }
            if (this.avpPayload != null) {
                output.writeMessage(10, this.avpPayload);
            }
            // resultMsg must be non-null here because equals is called on it. clear() sets it to
            // "".
            if (!this.resultMsg.equals("")) {
                output.writeString(11, this.resultMsg);
            }
            if (this.avattrResp != null) {
                output.writeMessage(12, this.avattrResp);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Each set field adds its tag and value bytes under the same tests as writeTo.
            int size = super.computeSerializedSize();
            if (this.result != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(1, this.result);
            }
            if (this.appid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(2, this.appid);
            }
            if (this.uid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(3, this.uid);
            }
            if (this.cid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(4, this.cid);
            }
            if (this.sid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(5, this.sid);
            }
            if (this.businessid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(6, this.businessid);
            }
            if (this.sequence != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(7, this.sequence);
            }
            if (this.channelStreamInfo != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(8, this.channelStreamInfo);
            }
            if (this.clientCapacity != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(9, this.clientCapacity);
            }
            if (this.avpPayload != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(10, this.avpPayload);
            }
            if (!this.resultMsg.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(11, this.resultMsg);
            }
            if (this.avattrResp != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(12, this.avattrResp);
            }
            return size;
        }

        /**
         * Scalars are overwritten, and the four optional messages merge into any objects already
         * held.
         */
        @Override
        public ChannelStreamsQueryResponse mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        this.result = input.readUInt32();
                        break;
                    }
                    case 16: {
                        this.appid = input.readUInt32();
                        break;
                    }
                    case 24: {
                        this.uid = input.readUInt32();
                        break;
                    }
                    case 32: {
                        this.cid = input.readUInt32();
                        break;
                    }
                    case 40: {
                        this.sid = input.readUInt32();
                        break;
                    }
                    case 48: {
                        this.businessid = input.readUInt32();
                        break;
                    }
                    case 56: {
                        this.sequence = input.readUInt64();
                        break;
                    }
                    // Tag 66 = 8<<3 | 2. A second ChannelStreamInfo occurrence appends its streams
                    // to the held list.
                    case 66: {
                        if (this.channelStreamInfo == null) {
                            this.channelStreamInfo = new ChannelStreamInfo();
                        }
                        input.readMessage(this.channelStreamInfo);
                        break;
                    }
                    // Tag 74 is the ClientCapacity, whose rule list grows on repeated occurrences.
                    case 74: {
                        if (this.clientCapacity == null) {
                            this.clientCapacity = new ClientCapacity();
                        }
                        input.readMessage(this.clientCapacity);
                        break;
                    }
                    // Tag 82 is the AvpPayload. Its bytes are replaced and its stream names
                    // appended on repeated occurrences.
                    case 82: {
                        if (this.avpPayload == null) {
                            this.avpPayload = new AvpPayload();
                        }
                        input.readMessage(this.avpPayload);
                        break;
                    }
                    // Tag 90 = 11<<3 | 2 is the result text, which replaces any earlier value.
                    case 90: {
                        this.resultMsg = input.readString();
                        break;
                    }
                    // Tag 98 = 12<<3 | 2 is the GetAvAttrResponse.
                    case 98: {
                        if (this.avattrResp == null) {
                            this.avattrResp = new GetAvAttrResponse();
                        }
                        input.readMessage(this.avattrResp);
                        break;
                    }
                }
            }
        }


        /**
         * Returns the class name when the base text is null or empty.
         */
        @Override
        public java.lang.String toString() {
            java.lang.String cname = super.toString();
            return cname == null || cname.isEmpty() ? "ChannelStreamsQueryResponse" : cname;
        }
    }

    /**
     * 更新通知
     */
    public static final class ChannelStreamsUpdateRequest extends
            MessageNano {

        /**
         * 未定义消息
         */
        public static final int none = 0;
        /**
         * 最大消息
         */
        public static final int max = 9701;
        /**
         * enum 开始标识
         */
        public static final int min = 5;
        /**
         * An update request with fields 1 to 6 numbered as in the query request. currentVersion
         * and requestVersion follow as uint64 fields 7 and 8, and a ClientAttribute sits in field
         * 9. It has no AVP or attribute-request parts. Its shared empty array is created lazily
         * like the others.
         */
        private static volatile ChannelStreamsUpdateRequest[] _emptyArray;

        /**
         * Returns the shared zero-length ChannelStreamsUpdateRequest array, taking LAZY_INIT_LOCK
         * only while it is missing.
         */
        public static ChannelStreamsUpdateRequest[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ChannelStreamsUpdateRequest[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * 服务号
         */
        public int appid;

        /**
         * 主播UID
         */
        public int uid;

        /**
         * 频道号
         */
        public int cid;

        /**
         * 子频道号
         */
        public int sid;

        /**
         * 业务类型ID
         */
        public int businessid;

        /**
         * 消息自增序号
         */
        public long sequence;

        /**
         * 当前版本号
         */
        public long currentVersion;

        /**
         * 请求版本号
         */
        public long requestVersion;

        /**
         * 客户端属性
         */
        public ClientAttribute clientAttribute;

        /**
         * Constructor that resets all nine fields through clear().
         */
        public ChannelStreamsUpdateRequest() {
            clear();
        }

        /**
         * 指定值设置默认值
         *
         * @return this
         */
        public ChannelStreamsUpdateRequest clear() {
            // Both versions return to 0 and clientAttribute to null, so a cleared request
            // serializes to zero bytes.
            appid = 0;
            uid = 0;
            cid = 0;
            sid = 0;
            businessid = 0;
            sequence = 0L;
            currentVersion = 0L;
            requestVersion = 0L;
            clientAttribute = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Identifiers are written only when non-zero, in the same field order as the query
            // request.
            if (this.appid != 0) {
                output.writeUInt32(1, this.appid);
            }
            if (this.uid != 0) {
                output.writeUInt32(2, this.uid);
            }
            if (this.cid != 0) {
                output.writeUInt32(3, this.cid);
            }
            if (this.sid != 0) {
                output.writeUInt32(4, this.sid);
            }
            if (this.businessid != 0) {
                output.writeUInt32(5, this.businessid);
            }
            if (this.sequence != 0L) {
                output.writeUInt64(6, this.sequence);
            }
            // A version of 0 is not written, so a reader cannot tell version 0 from no version at
            // all.
            if (this.currentVersion != 0L) {
                output.writeUInt64(7, this.currentVersion);
            }
            // requestVersion uses field 8, the same number the query request gives to
            // AvpParameter. The two messages must not be decoded as each other.
            if (this.requestVersion != 0L) {
                output.writeUInt64(8, this.requestVersion);
            }
            if (this.clientAttribute != null) {
                output.writeMessage(9, this.clientAttribute);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Counts the same fields as writeTo, using uint64 sizes for sequence and both
            // versions.
            int size = super.computeSerializedSize();
            if (this.appid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(1, this.appid);
            }
            if (this.uid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(2, this.uid);
            }
            if (this.cid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(3, this.cid);
            }
            if (this.sid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(4, this.sid);
            }
            if (this.businessid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(5, this.businessid);
            }
            if (this.sequence != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(6, this.sequence);
            }
            if (this.currentVersion != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(7, this.currentVersion);
            }
            if (this.requestVersion != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(8, this.requestVersion);
            }
            if (this.clientAttribute != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(9, this.clientAttribute);
            }
            return size;
        }

        @Override
        public ChannelStreamsUpdateRequest mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            // Each scalar tag overwrites its field, and tag 74 merges into any held
            // ClientAttribute.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        this.appid = input.readUInt32();
                        break;
                    }
                    case 16: {
                        this.uid = input.readUInt32();
                        break;
                    }
                    case 24: {
                        this.cid = input.readUInt32();
                        break;
                    }
                    case 32: {
                        this.sid = input.readUInt32();
                        break;
                    }
                    case 40: {
                        this.businessid = input.readUInt32();
                        break;
                    }
                    case 48: {
                        this.sequence = input.readUInt64();
                        break;
                    }
                    // Tags 56 and 64 are fields 7 and 8 as varints, both read as 64-bit values.
                    case 56: {
                        this.currentVersion = input.readUInt64();
                        break;
                    }
                    case 64: {
                        this.requestVersion = input.readUInt64();
                        break;
                    }
                    case 74: {
                        // Tag 74 = 9<<3 | 2. An existing ClientAttribute is reused and merged
                        // into.
                        if (this.clientAttribute == null) {
                            this.clientAttribute = new ClientAttribute();
                        }
                        input.readMessage(this.clientAttribute);
                        break;
                    }
                }
            }
        }


        /**
         * Falls back to the class name when the base text is null or empty.
         */
        @Override
        public java.lang.String toString() {
            java.lang.String cname = super.toString();
            return cname == null || cname.isEmpty() ? "ChannelStreamsUpdateRequest" : cname;
        }
    }

    /**
     * Answer to an update. Result, identifiers and sequence sit in fields 1 to 7 as in the query
     * response, ChannelStreamInfo in field 8 and the result text in field 9. In the query
     * response, field 9 is a ClientCapacity message instead.
     */
    public static final class ChannelStreamsUpdateResponse extends
            MessageNano {

        /**
         * 未定义消息
         */
        public static final int none = 0;
        /**
         * 最大消息
         */
        public static final int max = 9701;
        /**
         * enum 开始标识
         */
        public static final int min = 6;
        /**
         * Shared zero-length ChannelStreamsUpdateResponse array, published through the volatile
         * field.
         */
        private static volatile ChannelStreamsUpdateResponse[] _emptyArray;

        /**
         * Double-checked creation of the zero-length array under the common lock.
         */
        public static ChannelStreamsUpdateResponse[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ChannelStreamsUpdateResponse[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * 结果码
         */
        public int result;

        /**
         * 服务号
         */
        public int appid;

        /**
         * 主播UID
         */
        public int uid;

        /**
         * 频道号
         */
        public int cid;

        /**
         * 子频道号
         */
        public int sid;

        /**
         * 业务类型ID
         */
        public int businessid;

        /**
         * 消息自增序号
         */
        public long sequence;

        /**
         * 流数据信息
         */
        public ChannelStreamInfo channelStreamInfo;

        /**
         * 响应提示消息 (可选)
         */
        public java.lang.String resultMsg;

        /**
         * Constructor that delegates to clear().
         */
        public ChannelStreamsUpdateResponse() {
            clear();
        }

        /**
         * 指定值设置默认值
         *
         * @return this
         */
        public ChannelStreamsUpdateResponse clear() {
            // result returns to 0, channelStreamInfo to null and resultMsg to "", so nothing is
            // written after a clear.
            result = 0;
            appid = 0;
            uid = 0;
            cid = 0;
            sid = 0;
            businessid = 0;
            sequence = 0L;
            channelStreamInfo = null;
            resultMsg = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // A result of 0 is left out, as in the query response, so success arrives as the
            // default value.
            if (this.result != 0) {
                output.writeUInt32(1, this.result);
            }
            if (this.appid != 0) {
                output.writeUInt32(2, this.appid);
            }
            if (this.uid != 0) {
                output.writeUInt32(3, this.uid);
            }
            if (this.cid != 0) {
                output.writeUInt32(4, this.cid);
            }
            if (this.sid != 0) {
                output.writeUInt32(5, this.sid);
            }
            if (this.businessid != 0) {
                output.writeUInt32(6, this.businessid);
            }
            if (this.sequence != 0L) {
                output.writeUInt64(7, this.sequence);
            }
            // The stream info goes out as tag 66, then its length, then its body, and only when it
            // is set.
            if (this.channelStreamInfo != null) {
                output.writeMessage(8, this.channelStreamInfo);
            }
            // The text is field 9 here but field 11 in the query response, so the two responses do
            // not share a layout past field 7.
            if (!this.resultMsg.equals("")) {
                output.writeString(9, this.resultMsg);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Sums the same nine fields, with message and string sizes including their length
            // prefixes.
            int size = super.computeSerializedSize();
            if (this.result != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(1, this.result);
            }
            if (this.appid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(2, this.appid);
            }
            if (this.uid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(3, this.uid);
            }
            if (this.cid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(4, this.cid);
            }
            if (this.sid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(5, this.sid);
            }
            if (this.businessid != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(6, this.businessid);
            }
            if (this.sequence != 0L) {
                size += CodedOutputByteBufferNano
                        .computeUInt64Size(7, this.sequence);
            }
            if (this.channelStreamInfo != null) {
                size += CodedOutputByteBufferNano
                        .computeMessageSize(8, this.channelStreamInfo);
            }
            if (!this.resultMsg.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(9, this.resultMsg);
            }
            return size;
        }

        /**
         * Scalars and the text are overwritten, and the stream info merges into any held object.
         */
        @Override
        public ChannelStreamsUpdateResponse mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        this.result = input.readUInt32();
                        break;
                    }
                    case 16: {
                        this.appid = input.readUInt32();
                        break;
                    }
                    case 24: {
                        this.uid = input.readUInt32();
                        break;
                    }
                    case 32: {
                        this.cid = input.readUInt32();
                        break;
                    }
                    case 40: {
                        this.sid = input.readUInt32();
                        break;
                    }
                    case 48: {
                        this.businessid = input.readUInt32();
                        break;
                    }
                    case 56: {
                        this.sequence = input.readUInt64();
                        break;
                    }
                    // Tag 66 merges into the held ChannelStreamInfo, appending streams from a
                    // repeated occurrence.
                    case 66: {
                        if (this.channelStreamInfo == null) {
                            this.channelStreamInfo = new ChannelStreamInfo();
                        }
                        input.readMessage(this.channelStreamInfo);
                        break;
                    }
                    // Tag 74 is read as a string here, whereas in the query response tag 74 is the
                    // ClientCapacity message.
                    case 74: {
                        this.resultMsg = input.readString();
                        break;
                    }
                }
            }
        }


        /**
         * Returns the class name when the base text is null or empty.
         */
        @Override
        public java.lang.String toString() {
            java.lang.String cname = super.toString();
            return cname == null || cname.isEmpty() ? "ChannelStreamsUpdateResponse" : cname;
        }
    }

    /**
     * 音视频属性请求
     */
    public static final class GetAvAttrRequest extends
            MessageNano {

        /**
         * Holds reqFlag as a uint32 in field 1 and lvalue as a string in field 2. It travels as
         * field 9 of a query request. Its empty array is lazily shared like the others.
         */
        private static volatile GetAvAttrRequest[] _emptyArray;

        /**
         * Returns the shared zero-length GetAvAttrRequest array, creating it under LAZY_INIT_LOCK
         * on first use.
         */
        public static GetAvAttrRequest[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetAvAttrRequest[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * 请求标识
         */
        public int reqFlag;

        /**
         * Field 2, a string omitted when empty.
         */
        public java.lang.String lvalue;

        /**
         * Constructor resetting both fields through clear().
         */
        public GetAvAttrRequest() {
            clear();
        }

        /**
         * 指定值设置默认值
         *
         * @return this
         */
        public GetAvAttrRequest clear() {
            // reqFlag goes to 0 and lvalue to "", so a cleared request writes nothing.
            reqFlag = 0;
            lvalue = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // A reqFlag of 0 is not sent, and a reader gets 0 from the default.
            if (this.reqFlag != 0) {
                output.writeUInt32(1, this.reqFlag);
            }
            if (!this.lvalue.equals("")) {
                output.writeString(2, this.lvalue);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Adds the uint32 size of reqFlag and the length-prefixed size of lvalue when each is
            // set.
            int size = super.computeSerializedSize();
            if (this.reqFlag != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(1, this.reqFlag);
            }
            if (!this.lvalue.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.lvalue);
            }
            return size;
        }

        @Override
        public GetAvAttrRequest mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            // Tag 8 is reqFlag as a varint, and tag 18 is lvalue as a string. Both overwrite the
            // held values.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        this.reqFlag = input.readUInt32();
                        break;
                    }
                    case 18: {
                        this.lvalue = input.readString();
                        break;
                    }
                }
            }
        }


        /**
         * Falls back to the class name when the base text is null or empty.
         */
        @Override
        public java.lang.String toString() {
            java.lang.String cname = super.toString();
            return cname == null || cname.isEmpty() ? "GetAvAttrRequest" : cname;
        }
    }

    /**
     * 音视频属性应答
     */
    public static final class GetAvAttrResponse extends
            MessageNano {

        /**
         * Return codes for ret. Inside this class, kSuccess names this constant rather than the
         * interface's, though both are 0.
         */
        public static final int kSuccess = 0;
        /**
         * kInternalError is 1 and is written as a one-byte varint after the tag. kSuccess, being
         * 0, is never written.
         */
        public static final int kInternalError = 1;
        /**
         * Lazily created zero-length GetAvAttrResponse array, volatile for the double-checked
         * read.
         */
        private static volatile GetAvAttrResponse[] _emptyArray;

        /**
         * Returns the shared zero-length array, taking the lock only before it exists.
         */
        public static GetAvAttrResponse[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetAvAttrResponse[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * 返回码
         */
        public int ret;

        /**
         * Field 2, a string omitted when empty.
         */
        public java.lang.String avattr;

        /**
         * Constructor that sets ret to 0 and avattr to "" through clear().
         */
        public GetAvAttrResponse() {
            clear();
        }

        /**
         * 指定值设置默认值
         *
         * @return this
         */
        public GetAvAttrResponse clear() {
            // Resetting ret to 0 makes a cleared response read as kSuccess.
            ret = 0;
            avattr = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // ret is written as an unsigned varint only when non-zero, so kSuccess never reaches
            // the wire.
            if (this.ret != 0) {
                output.writeUInt32(1, this.ret);
            }
            if (!this.avattr.equals("")) {
                output.writeString(2, this.avattr);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Adds the sizes of ret and avattr under the same tests as writeTo.
            int size = super.computeSerializedSize();
            if (this.ret != 0) {
                size += CodedOutputByteBufferNano
                        .computeUInt32Size(1, this.ret);
            }
            if (!this.avattr.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.avattr);
            }
            return size;
        }

        @Override
        public GetAvAttrResponse mergeFrom(
                CodedInputByteBufferNano input)
                throws java.io.IOException {
            // Tag 8 is ret, and tag 18 is avattr. Unknown tags are skipped by the default branch.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        this.ret = input.readUInt32();
                        break;
                    }
                    case 18: {
                        this.avattr = input.readString();
                        break;
                    }
                }
            }
        }


        /**
         * Returns the class name when the base text is null or empty.
         */
        @Override
        public java.lang.String toString() {
            java.lang.String cname = super.toString();
            return cname == null || cname.isEmpty() ? "GetAvAttrResponse" : cname;
        }
    }

    /**
     * 通知消息：未定义
     */
    public static final int STREAM_NOTFIY_NONE = 0;
    /**
     * 通知消息 短消息，通知增量数据（版本号）
     */
    public static final int STREAM_NOTFIY_SHORT_MESSAGE = 800;
    /**
     * 通知消息 长消息，通知全部数据
     */
    public static final int STREAM_NOTFIY_LONG_MESSAGE = 801;

    /**
     * 查询返回结果：成功
     */
    public static final int kSuccess = 0;
    /**
     * 查询返回结果：服务器繁忙
     */
    public static final int kErrorServerBusy = 1;
    /**
     * 查询返回结果：内部错误
     */
    public static final int kErrorInternal = 2;
    /**
     * 查询返回结果：请求参数错误
     */
    public static final int kErrorRequestParam = 3;
    /**
     * 查询返回结果：业务权限拒绝
     */
    public static final int kErrorPermissionDenied = 4;
    /**
     * 查询返回结果：业务错误
     */
    public static final int kErrorBusiness = 5;
    /**
     * 查询返回结果：版本写入失败
     */
    public static final int kErrorWriteList = 6;

    /**
     * Client-type codes run from 0 to 10, with 404 set apart. They are plain ints with no enum
     * type, and the clientType fields in ClientAttribute and AvpParameter store any value without
     * checking it against them.
     */
    public static final int PC_YY = 0;
    public static final int WEB_YY = 1;
    public static final int ANDROID_YY = 2;
    public static final int IOS_YY = 3;
    public static final int MOB_YY = 4;
    public static final int WP_YY = 5;
    //web端hls
    public static final int WEB_HLS = 6;
    public static final int WEB_FLV = 7;
    public static final int WEBSOCKET_YY_H5 = 8;
    public static final int WEBRTC_YY = 9;
    public static final int RTMP_YY = 10;
    /**
     * 404 lies outside the 0 to 10 run, so a range check over 0..10 would not accept it.
     */
    public static final int UNKNOWN = 404;

    /**
     * 能力集定义
     */

    public static final int DEFAULT_NONE = 0x000;

    /**
     * Capability flags occupy separate bits (0x001, 0x010, 0x020, 0x200), so they combine with OR
     * and test with AND. For example, 0x001 | 0x020 = 0x021, and 0x021 & 0x010 = 0 shows the 0x010
     * flag absent.
     */
    public static final int VIP_CLIENT = 0x001;                // VIP 客户端

    /**
     * 0x010 and 0x020 are bits 4 and 5, and 0x200 is bit 9. None of these constants uses the bits
     * in between.
     */
    public static final int CTCC_CLIENT = 0x010;                // CTCC 能力
    public static final int CUCC_CLIENT = 0x020;                // CUCC 能力
    public static final int CMCC_CLIENT = 0x200;                // CMCC 能力

}
