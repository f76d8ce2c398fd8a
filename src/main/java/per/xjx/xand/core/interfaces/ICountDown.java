/*
 * Declares countdowns identified by string keys: start one with a total and an interval, ask
 * whether it is alive, and add or remove listeners that get the time left on each tick and a
 * finish signal.
 */
package per.xjx.xand.core.interfaces;

public interface ICountDown {
    void addCountDownListener(String key, CountDownListener countDownListener);

    boolean isCountDownAlive(String key);

    void startNewCountDown(String key, int total, int interval);

    void removeCountDownListener(String key, CountDownListener countDownListener);

    interface CountDownListener {

        void onTick(long leftTime);

        void onFinish();
    }
}
