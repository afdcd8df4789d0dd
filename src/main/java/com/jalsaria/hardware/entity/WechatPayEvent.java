/*
 * Wraps one WeChat SDK BaseResp so that the payment response can be passed around as a single
 * event object.
 */
package com.jalsaria.hardware.entity;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WechatPayEvent {
    private BaseResp mWechatResp;

    /**
     * Stores the given response as is; null is accepted and is returned unchanged by the getter.
     */
    public WechatPayEvent(BaseResp mWecharResp){
        this.mWechatResp = mWecharResp;
    }

    public BaseResp getmWechatResp() {
        return mWechatResp;
    }

    public void setmWechatResp(BaseResp mWechatResp) {
        this.mWechatResp = mWechatResp;
    }
}
