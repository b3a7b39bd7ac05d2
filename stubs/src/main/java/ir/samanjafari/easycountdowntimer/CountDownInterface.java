package ir.samanjafari.easycountdowntimer;

/**
 * Stand-in for the easycountdowntimer library's callback (the library is not served).
 */
public interface CountDownInterface {
    void onTick(long time);

    void onFinish();
}
