package com.bravoza.lib.mvp.thread;

/**
 * The same helper as com.bravoza.lib.mvp.util.ThreadHelper (its static methods are reached through this name).
 */
public class ThreadHelper extends com.bravoza.lib.mvp.util.ThreadHelper {
}
