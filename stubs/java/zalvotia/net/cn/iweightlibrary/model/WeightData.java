/*
 * Stand-in for the AiCare scale library's WeightData (the library is not served; this replaces
 * it). A live weight reading from the scale. Accessor names are the ones the app calls.
 */
package zalvotia.net.cn.iweightlibrary.model;

public class WeightData {
    private final boolean stable;
    private final double weight;

    public WeightData(boolean stable, double weight) {
        this.stable = stable;
        this.weight = weight;
    }

    /** Whether the reading has settled. */
    public boolean isStable() {
        return stable;
    }

    /** Weight in kg. */
    public double getWeight() {
        return weight;
    }

    @Override
    public String toString() {
        return "WeightData{stable=" + stable + ", weight=" + weight + "}";
    }
}
