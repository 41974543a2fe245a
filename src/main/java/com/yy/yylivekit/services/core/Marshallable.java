/*
 * Declares marshall, taking a Pack, and unmarshall, taking an Unpack.
 */
package com.yy.yylivekit.services.core;

public interface Marshallable {

    void marshall(Pack pack);

    void unmarshall(Unpack unpack);
}
