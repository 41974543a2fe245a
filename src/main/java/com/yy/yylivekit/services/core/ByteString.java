package com.yy.yylivekit.services.core;

/**
 * The buffer ByteStringable and Bytesable objects write themselves into and read themselves back
 * from. Nothing in the library implements those interfaces, so it has no members yet.
 */
public class ByteString {
}
