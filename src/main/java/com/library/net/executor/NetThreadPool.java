package com.library.net.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The threads the Retrofit requests run on.
 */
public class NetThreadPool {
    public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
}
