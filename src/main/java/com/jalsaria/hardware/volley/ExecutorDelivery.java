/*
 * Turns each result or error into a runnable posted to one Handler, so request callbacks run on
 * that Handler's thread in the order they were posted. Errors are wrapped with Response.error, so
 * the same runnable handles both cases.
 */
package com.jalsaria.hardware.volley;

import android.os.Handler;

/**
 * Delivers responses and errors on the thread of the given Handler.
 */
public class ExecutorDelivery implements ResponseDelivery {
    private final Handler mHandler;

    public ExecutorDelivery(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response) {
        postResponse(request, response, null);
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable) {
        mHandler.post(new DeliveryRunnable(request, response, runnable));
    }

    @Override
    public void postError(Request<?> request, VolleyError error) {
        Response<?> response = Response.error(error);
        mHandler.post(new DeliveryRunnable(request, response, null));
    }

    private static class DeliveryRunnable implements Runnable {
        private final Request mRequest;
        private final Response mResponse;
        private final Runnable mRunnable;

        DeliveryRunnable(Request<?> request, Response<?> response, Runnable runnable) {
            mRequest = request;
            mResponse = response;
            mRunnable = runnable;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            // A request canceled while its answer was on the way gets no callback.
            if (mRequest.isCanceled()) {
                mRequest.finish();
                return;
            }
            // A success goes to deliverResponse with its intermediate flag; anything else goes to
            // deliverError.
            if (mResponse.isSuccess()) {
                mRequest.deliverResponse(mResponse.result, mResponse.intermediate);
            } else {
                mRequest.deliverError(mResponse.error);
            }
            // An intermediate response leaves the request in its queue's current set so a later
            // final response can still arrive; only a final one removes it.
            if (!mResponse.intermediate) {
                mRequest.finish();
            }
            // The extra runnable runs after the callback and after finish, and is skipped for
            // canceled requests.
            if (mRunnable != null) {
                mRunnable.run();
            }
        }
    }
}
