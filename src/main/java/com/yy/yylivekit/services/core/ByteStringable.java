/*
 * Declares two methods, toString and unString, each taking a ByteString.
 */
package com.yy.yylivekit.services.core;

public interface ByteStringable {

    void toString(ByteString byteString);

    void unString(ByteString byteString);
}
