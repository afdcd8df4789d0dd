package zalvotia.net.cn.iweightlibrary.wby;

import zalvotia.net.cn.iweightlibrary.bleprofile.BleProfileCallback;
import zalvotia.net.cn.iweightlibrary.util.UnitHelper;
import zalvotia.net.cn.iweightlibrary.model.BodyFatData;
import zalvotia.net.cn.iweightlibrary.model.WeightData;

/**
 * Callback for BleService
 * @see zalvotia.net.cn.iweightlibrary.wby.WBYManager
 * @see zalvotia.net.cn.iweightlibrary.wby.WBYService
 *
 */

public interface WBYCallback extends BleProfileCallback {
    /**
     * weight & body measured data
     */
    void onWeightData(WeightData weightData);

    /**
     * device changed unit
     */
    void onUnitChanged(UnitHelper.Unit unit);

    /**
     * device is error working
     */
    void onError(int errorCode, String error);

    /**
     * sync user information
     */
    void onUserDataResult(boolean success, BodyFatData bodyEntity);
}
