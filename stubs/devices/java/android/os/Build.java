/*
 * Host stand-in (stubs/devices, test classes only): RxJava 1 probes the Android version with
 * Class.forName("android.os.Build$VERSION", true, <system class loader>). Outside Robolectric's
 * sandbox the android-all Build can't initialise (its static block needs native system
 * properties), so the system class loader finds this one, which comes first on the test class
 * path. Inside the sandbox the app and Robolectric use android-all's Build as before.
 */
package android.os;

public class Build {
    public static class VERSION {
        public static final int SDK_INT = 35;
    }
}
