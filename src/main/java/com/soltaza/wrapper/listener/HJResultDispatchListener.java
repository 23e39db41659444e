package com.soltaza.wrapper.listener;

/**
 * Receives every result the SDK reports to the game.
 */
public interface HJResultDispatchListener {
    void dispatchResult(int code, String msg, String result);
}
