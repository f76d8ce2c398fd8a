// Stand-in for the IM SDK's connection listener (com.hyphenate), written from the app's callers.
// The stand-in service never drops its connection, so nothing calls it.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
