/*
 * Stand-in for the AiCare scale library's UnitHelper (the library is not served; this replaces it).
 */
package zalvotia.net.cn.iweightlibrary.util;

public class UnitHelper {
    /** The unit the scale shows. */
    public enum Unit {
        KG, LB
    }
}
