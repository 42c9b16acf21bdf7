package Vellavel;

public final class Common {

    /**
     * One counter is shared by every caller, so interleaved calls with different n advance the
     * same count.
     */
    static int sleepCount = 0;

    /**
     * Frame pacing: true once every n calls and false otherwise, so a caller steps its animation
     * on every nth frame.
     */
    public static final boolean SleepTime(int n) {
        if (++sleepCount >= n) {
            sleepCount = 0;
            return true;
        }
        return false;
    }
}
