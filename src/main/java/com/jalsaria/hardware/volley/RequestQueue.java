/*
 * Keeps the set of live requests and runs each one on a fixed thread pool. The worker performs the
 * network call, parses the result, and hands the result or any error to the delivery. Requests
 * added before start, or after stop, wait in a list until the next start sends them out. A request
 * stays in the current set from add until finish. cancelAll marks matching entries so that the
 * worker and the delivery skip them.
 */
package com.jalsaria.hardware.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A request dispatch queue: requests run on a pool of network threads, and their answers are
 * posted through the {@link ResponseDelivery} (the main thread by default).
 */
public class RequestQueue {
    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

    /**
     * Locked on its own monitor as well as the queue's, because finish reaches it from worker and
     * delivery threads without holding the queue's lock.
     */
    private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();
    private final List<Request<?>> mWaitingRequests = new ArrayList<Request<?>>();
    private final Network mNetwork;
    private final ResponseDelivery mDelivery;
    private final int mThreadPoolSize;
    private ExecutorService mExecutor;

    public RequestQueue(Network network, int threadPoolSize, ResponseDelivery delivery) {
        mNetwork = network;
        mThreadPoolSize = threadPoolSize;
        mDelivery = delivery;
    }

    /**
     * The short form uses four threads and delivers on the main thread's Looper.
     */
    public RequestQueue(Network network) {
        this(network, DEFAULT_NETWORK_THREAD_POOL_SIZE,
                new ExecutorDelivery(new Handler(Looper.getMainLooper())));
    }

    /** Starts the network threads; requests added while stopped go out now. */
    public synchronized void start() {
        // Shutting down any old pool first means a second start leaves a single pool; tasks
        // already queued on the old pool still run, since shutdown does not interrupt them.
        stop();
        mExecutor = Executors.newFixedThreadPool(mThreadPoolSize);
        for (Request<?> request : mWaitingRequests) {
            dispatch(request);
        }
        mWaitingRequests.clear();
    }

    public synchronized void stop() {
        if (mExecutor != null) {
            mExecutor.shutdown();
            mExecutor = null;
        }
    }

    /** Adds a request to the dispatch queue. */
    public synchronized <T> Request<T> add(Request<T> request) {
        request.setRequestQueue(this);
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        if (mExecutor == null) {
            mWaitingRequests.add(request);
        } else {
            dispatch(request);
        }
        return request;
    }

    /** Cancels all requests in this queue with the given tag. */
    public void cancelAll(Object tag) {
        if (tag == null) {
            throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        }
        synchronized (mCurrentRequests) {
            for (Request<?> request : mCurrentRequests) {
                // Tags match by identity, not equals, so callers must pass the same object they
                // set.
                if (request.getTag() == tag) {
                    request.cancel();
                }
            }
        }
    }

    void finish(Request<?> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }

    private void dispatch(final Request<?> request) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Checked on the worker before the network call, so a request canceled while
                // waiting in the pool does no network work.
                if (request.isCanceled()) {
                    request.finish();
                    return;
                }
                try {
                    NetworkResponse networkResponse = mNetwork.performRequest(request);
                    Response<?> response = request.parseNetworkResponse(networkResponse);
                    // A null parse result becomes an error instead of a delivery.
                    if (response == null) {
                        throw new VolleyError("Unparsable response from " + request.getUrl());
                    }
                    mDelivery.postResponse(request, response);
                } catch (VolleyError error) {
                    mDelivery.postError(request, error);
                } catch (Exception e) {
                    // Any other exception, including runtime ones from parsing, is wrapped, so the
                    // request still gets one error callback.
                    mDelivery.postError(request, new VolleyError(e));
                }
            }
        });
    }
}
