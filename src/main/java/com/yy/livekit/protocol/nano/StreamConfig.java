/*
 * Defines a request and a response message for fetching stream configuration, each a MessageNano
 * that writes, sizes and parses itself in protocol buffer wire format. Callers fill the public
 * fields and serialize; computeSerializedSize must count exactly the bytes writeTo emits, and
 * mergeFrom reads tags until the input ends or an end-group tag appears. Fields at their default
 * value (zero, empty string, empty bytes, null map) are skipped on write, so a freshly cleared
 * message encodes to zero bytes. The response's ret is only taken from the wire when the value
 * matches one of the return codes declared in StreamCommon.
 */
package com.yy.livekit.protocol.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MapFactories;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

public interface StreamConfig {

    static final class GetStreamConfigReq extends
            MessageNano {
        /**
         * One shared zero-length array per class, created at most once; volatile makes the
         * reference written inside the lock visible to threads that read it outside the lock.
         */
        private static volatile GetStreamConfigReq[] _emptyArray;
        public static final int min = 51;
        public static final int max = 9700;
        public static final int none = 0;

        /**
         * Returns the same zero-length instance on every call, so callers can use it as an empty
         * result without allocating.
         */
        public static GetStreamConfigReq[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    // Checked again under the lock because another thread may have created the
                    // array between the outer check and acquiring the lock.
                    if (_emptyArray == null) {
                        _emptyArray = new GetStreamConfigReq[0];
                    }
                }
            }
            return _emptyArray;
        }

        // uint64 seq = 1;
        public long seq;

        // uint32 appid = 2;
        public int appid;

        // uint32 bid = 3;
        public int bid;

        // uint32 cid = 4;
        public int cid;

        // uint32 sid = 5;
        public int sid;

        //uint32 uid =6
        public int uid;

        //repeated string appkeys = 7
        public String [] appkeys;

        //bytes params = 8
        public byte[] params;

        //string client_ver = 9
        public String clientVer;

        /**
         * Calling clear here gives every field its wire default, and makes appkeys, params and
         * clientVer non-null, which writeTo and computeSerializedSize rely on.
         */
        public GetStreamConfigReq() {
            clear();
        }

        /**
         * Resets all fields to their defaults; cachedSize -1 marks the size as not yet computed so
         * the next size query recomputes it. Returns this so calls can be chained.
         */
        public GetStreamConfigReq clear() {
            seq = 0L;
            appid = 0;
            bid = 0;
            cid = 0;
            sid = 0;
            uid = 0;
            appkeys = WireFormatNano.EMPTY_STRING_ARRAY;
            params = WireFormatNano.EMPTY_BYTES;
            clientVer = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Zero is the wire default, so it is omitted; a message with seq 0 writes no field 1
            // and parses back as 0.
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
            // Each non-null element is written as its own field 7 record in array order; null
            // elements are skipped, so a parsed array can be shorter than the one written.
            if (this.appkeys != null && this.appkeys.length > 0) {
                for (int i = 0; i < this.appkeys.length; i++) {
                    String element = this.appkeys[i];
                    if (element != null) {
                        output.writeString(7, element);
                    }
                }
            }
            // params is compared by content with the empty byte array, so an empty array writes
            // nothing and params must not be null.
            if (!Arrays.equals(this.params, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(8, this.params);
            }
            // clientVer must not be null, since equals is called on it; clear sets it to the empty
            // string, which is omitted.
            if (!this.clientVer.equals("")) {
                output.writeString(9, this.clientVer);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Starts from the base class size so the total matches everything writeTo emits,
            // including the base class output.
            int size = super.computeSerializedSize();
            if (this.seq != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, this.seq);
            }
            if (this.appid != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(2, this.appid);
            }
            if (this.bid != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(3, this.bid);
            }
            if (this.cid != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(4, this.cid);
            }
            if (this.sid != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(5, this.sid);
            }
            if (this.uid != 0) {
                size += CodedOutputByteBufferNano.computeUInt32Size(6, this.uid);
            }
            // Must mirror writeTo: only non-null elements are counted.
            if (this.appkeys != null && this.appkeys.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < this.appkeys.length; i++) {
                    String element = this.appkeys[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                // One tag byte per element, because field 7 with wire type 2 encodes as the single
                // byte 58. Example: keys "ab" and "c" give dataSize (1+2)+(1+1)=5, plus 2 tag
                // bytes, 7 in all.
                size += 1 * dataCount;
            }
            if (!Arrays.equals(this.params, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(8, this.params);
            }
            if (!this.clientVer.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.clientVer);
            }
            return size;
        }

        @Override
        public GetStreamConfigReq mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // readTag returns 0 at the end of input; each tag is field number times 8 plus
                // wire type, so 8 is field 1 as a varint and 58 is field 7 length-delimited.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.seq = input.readUInt64();
                        break;
                    case 16:
                        this.appid = input.readUInt32();
                        break;
                    case 24:
                        this.bid = input.readUInt32();
                        break;
                    case 32:
                        this.cid = input.readUInt32();
                        break;
                    case 40:
                        this.sid = input.readUInt32();
                        break;
                    case 48:
                        this.uid = input.readUInt32();
                        break;
                    case 58: {
                        // Counts how many consecutive tag-58 records follow, including the current
                        // one, without consuming them; the new strings are appended to any
                        // existing appkeys, so repeated merges accumulate.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 58);
                        int i = this.appkeys == null ? 0 : this.appkeys.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.appkeys, 0, newArray, 0, i);
                        }
                        // Each string but the last is followed by readTag to consume the next tag,
                        // already known to be 58 from the count. Example: 1 existing key and 2 new
                        // records give a 3-slot array; the loop fills slot 1, then slot 2 is read
                        // below without a tag read, leaving the following field's tag for the
                        // outer loop.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = input.readString();
                        this.appkeys = newArray;
                        break;
                    }
                    case 66:
                        // A later field 8 record replaces params rather than appending to it.
                        this.params = input.readBytes();
                        break;
                    case 74:
                        this.clientVer = input.readString();
                        break;
                    default: {
                        // Skips a field with an unrecognised tag; a false result, returned for an
                        // end-group tag, ends parsing.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        @Override
        public String toString() {
            String name = super.toString();
            // Falls back to the fixed class name when the base class gives a null or empty string.
            if (name == null || name.isEmpty()) {
                return "GetStreamConfigReq";
            }
            return name;
        }
    }

    static final class GetStreamConfigResp extends
            MessageNano {
        /**
         * Same lazily created shared empty array as in the request class.
         */
        private static volatile GetStreamConfigResp[] _emptyArray;
        public static final int min = 52;
        public static final int max = 9700;
        public static final int none = 0;

        public static GetStreamConfigResp[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new GetStreamConfigResp[0];
                    }
                }
            }
            return _emptyArray;
        }

        // uint64 seq = 1;
        public long seq;

        // int32 ret = 2;
        public int ret;

        // map<string, string> config = 3;
        public Map<String, String> config;

        public GetStreamConfigResp() {
            clear();
        }

        public GetStreamConfigResp clear() {
            seq = 0L;
            ret = 0;
            // config starts as null rather than an empty map; null writes no field 3 records and
            // mergeFrom creates the map on the first entry.
            config = null;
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
                // ret is signed int32, unlike the request's uint32 fields; a negative value
                // encodes as a 10-byte varint.
                output.writeInt32(2, this.ret);
            }
            if (this.config != null) {
                // Each map entry becomes its own field 3 record holding a string key and a string
                // value.
                InternalNano.serializeMapField(
                        output, this.config,
                        3, InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.seq != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(1, this.seq);
            }
            if (this.ret != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, this.ret);
            }
            if (this.config != null) {
                size += InternalNano.computeMapFieldSize(
                        this.config, 3, InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
            }
            return size;
        }

        @Override
        public GetStreamConfigResp mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            // Obtained once per parse and used to create the config map when the first entry
            // arrives.
            MapFactories.MapFactory mapFactory = MapFactories.getMapFactory();
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.seq = input.readUInt64();
                        break;
                    case 16: {
                        int value = input.readInt32();
                        // Only the listed return codes are stored; any other value is read and
                        // dropped, so ret keeps its earlier value. Example: after clear, a wire
                        // value of 418 leaves ret at 0, which equals RET_SUCCESS.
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
                            default:
                                break;
                        }
                        break;
                    }
                    case 26: {
                        // Reads one entry record, where 10 and 18 are the inner tags of key (field
                        // 1) and value (field 2), both length-delimited strings; returns the map,
                        // created by the factory if config was null, and a repeated key overwrites
                        // the earlier value.
                        this.config = InternalNano.mergeMapEntry(
                                input, this.config, mapFactory,
                                InternalNano.TYPE_STRING, InternalNano.TYPE_STRING,
                                null,
                                10, 18);
                        break;
                    }
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        @Override
        public String toString() {
            String name = super.toString();
            if (name == null || name.isEmpty()) {
                return "GetStreamConfigResp";
            }
            return name;
        }
    }
}
