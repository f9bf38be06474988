/*
 * WechatToolSdk calls start first, then progress as the percentage changes, then exactly one of
 * end or Error, all on the main thread.
 */
package com.bravoza.lib.wechat.helper;

/**
 * Progress of a long WechatToolSdk job (the PC backup import).
 */
public interface WechatProgressCallback {
    void start();

    /** p runs from 0 to 100. */
    void progress(int p);

    void end();

    void Error(Exception e);
}
