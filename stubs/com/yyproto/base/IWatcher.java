// Stand-in for the protocol SDK's event observer interface (the real SDK can't be had here).
package com.yyproto.base;

/**
 * Watches one module of the protocol SDK. The SDK calls onEvent for every event of the module
 * the watcher is attached to.
 */
public interface IWatcher {
    void onEvent(ProtoEvent evt);
}
