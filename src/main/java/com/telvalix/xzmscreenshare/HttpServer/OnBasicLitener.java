package com.telvalix.xzmscreenshare.HttpServer;

/**
 * Callback reporting whether an operation succeeded, with a message.
 */
public interface OnBasicLitener {
    void result(boolean success,String msg);
}
