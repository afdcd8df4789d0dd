/*
 * Supplies the shared RxJava pipeline for API calls. A transformer moves subscription onto the
 * network executor and switches delivery to the Android main thread. It then flattens each
 * NetResponse envelope into either its payload or an error. Subclasses compose their Retrofit
 * observables with this transformer, and callers can hand the resulting subscription to an
 * activity for tracking.
 */
package com.library.net;

import android.content.Context;

import com.library.net.executor.NetThreadPool;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.entity.ApiException;
import com.jalsaria.hardware.entity.NetResponse;
import com.jalsaria.hardware.util.LogUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BaseRetrofit {

    // Runs the request on the network pool, delivers on the main thread and unwraps the response data.
    public final Observable.Transformer transformer = new Observable.Transformer() {
        @Override
        public Object call(Object o) {
            // flatMap is placed after observeOn, so the errno check and the onNext or onError it
            // triggers run on the main thread, not on the pool.
            return ((Observable)o).subscribeOn(Schedulers.from(NetThreadPool.EXECUTOR)).
                    observeOn(AndroidSchedulers.mainThread()).
                    flatMap(new Func1<NetResponse, Observable>() {
                @Override
                public Observable call(NetResponse httpBean) {
                    return toObservable(httpBean);
                }
            });
        }
    };
    
    public final <T> Observable<T> toObservable(final NetResponse<T> httpBean) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    // Only the exact string "0" means success; a null errno or any other code,
                    // such as "1", becomes an ApiException carrying errno and errmsg.
                    if("0".equals(httpBean.getErrno())) {
                        subscriber.onNext(httpBean.getData());
                        subscriber.onCompleted();
                    } else {
                        LogUtils.d("BaseRetrofit", "--- Retrofit request error ..........");
                        subscriber.onError(new ApiException(httpBean.getErrno(), httpBean.getErrmsg()));
                    }
                } else {
                    LogUtils.d("BaseRetrofit", "--- retrofit unsubscribed ....");
                }
            }
        });
    }

    /**
     * Adds the subscription to the activity's tracking only when the context is a
     * BaseFragmentActivity; a null or any other context leaves it unregistered.
     */
    public static void bindSubscription(Context context, Subscription subscription) {
        if(null != context) {
            if(context instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity)context).addSubscription(subscription);
            } else if (context instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity)context).addSubscription(subscription);
            }
        }
    }
}
