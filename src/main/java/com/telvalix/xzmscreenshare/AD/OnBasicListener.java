/*
 * Callback with a success flag and a message; YYUploadSDK delivers it on the main thread.
 */
package com.telvalix.xzmscreenshare.AD;

/**
 * Callback reporting whether an operation succeeded, with a message.
 */
public interface OnBasicListener {
    void result(boolean success,String msg);
}
