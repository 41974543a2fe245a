/*
 * Declares the same pair of ByteString methods as ByteStringable, toString and unString.
 */
package com.yy.yylivekit.services.core;

public interface Bytesable {

    void toString(ByteString byteString);

    void unString(ByteString byteString);
}
