/*
 * Wraps each SkinApi call with the inherited transformer. The skin and outside requests therefore
 * run on the network pool and emit their unwrapped String payload on the main thread, and an errno
 * other than "0" arrives as an ApiException.
 */
package com.library.net;

import rx.Observable;

public class SkinRepository extends RetrofitManager {
    /**
     * Each call returns a new repository, whose skin proxy and Retrofit are built on its first
     * request.
     */
    public static SkinRepository newInstance() {
        return new SkinRepository();
    }

    public Observable<String> addOutside(String param) {
        return getSkinService().addOutside(param).compose(transformer);
    }

    public Observable<String> getOutsideAnalyseDay() {
        return getSkinService().getOutsideAnalyseDay().compose(transformer);
    }

    public Observable<String> analyseOutside(String param) {
        return getSkinService().analyseOutside(param).compose(transformer);
    }

    public Observable<String> getTagList(String version) {
        return getSkinService().getTagList(version).compose(transformer);
    }

    /**
     * Forwards moisture, impedance and the tag id unchanged, in that order.
     */
    public Observable<String> analyseSkin(String moisture, String impedance, String tagId) {
        return getSkinService().analyseSkin(moisture, impedance, tagId).compose(transformer);
    }

    public Observable<String> addSkin(String moisture, String generation, String impedance, String tagIds) {
        return getSkinService().addSkin(moisture, generation, impedance, tagIds).compose(transformer);
    }
}
