/*
 * Stand-in for the AiCare scale library's UserData (the library is not served; this replaces it).
 * The person the scale computes body fat for. Accessor names are the ones the app calls.
 */
package zalvotia.net.cn.iweightlibrary.model;

public class UserData {
    private final int id;
    private final int sex;
    private final int age;
    private final int height;
    private int weight;
    private int adc;

    /** sex: 1 male, 2 female; height in cm; weight in kg; adc = impedance. */
    public UserData(int id, int sex, int age, int height, int weight, int adc) {
        this.id = id;
        this.sex = sex;
        this.age = age;
        this.height = height;
        this.weight = weight;
        this.adc = adc;
    }

    /** Sets the weight in kg. */
    public void setWeight(int weight) {
        this.weight = weight;
    }

    /** Sets the impedance. */
    public void setAdc(int adc) {
        this.adc = adc;
    }

    /** The impedance. */
    public int getAdc() {
        return adc;
    }

    int getSex() {
        return sex;
    }

    int getAge() {
        return age;
    }

    int getHeight() {
        return height;
    }

    int getWeight() {
        return weight;
    }

    @Override
    public String toString() {
        return "UserData{id=" + id + ", sex=" + sex + ", age=" + age + ", height=" + height
                + ", weight=" + weight + ", adc=" + adc + "}";
    }
}
