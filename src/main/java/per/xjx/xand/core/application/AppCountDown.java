/*
 * Runs named countdown timers, each stored under a string tag with its listeners, and passes every
 * tick and the finish on to those listeners. Add and remove calls only queue listeners on the
 * wrapper. fixListener applies both queues at the start of each onTick and onFinish, so the active
 * list changes only inside timer callbacks. On finishing, a timer's listeners are cleared and its
 * tag is dropped, so isCountDownAlive turns false.
 */
package per.xjx.xand.core.application;

import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import per.xjx.xand.core.interfaces.ICountDown;

public class AppCountDown implements ICountDown {

	/**
	 * Pairs one timer with its active listeners and its pending add and remove queues.
	 */
	class CountDownWrapper {

		private ArrayList<CountDownListener> listeners = new ArrayList<CountDownListener>();

		private ArrayList<CountDownListener> waitToAdd = new ArrayList<CountDownListener>();

		private ArrayList<CountDownListener> waitToRemove = new ArrayList<CountDownListener>();

		private CountDownTimer timer;

		public CountDownWrapper(CountDownTimer timer) {
			this.timer = timer;
		}

		public CountDownTimer getTimer() {
			return timer;
		}

		public ArrayList<CountDownListener> getListeners() {
			return listeners;
		}

		public ArrayList<CountDownListener> getWaitToAdd() {
			return waitToAdd;
		}

		public ArrayList<CountDownListener> getWaitToRemove() {
			return waitToRemove;
		}
	}

	/**
	 * Maps each tag to its running timer; a tag stays present from startNewCountDown until
	 * onFinish.
	 */
	private Map<String, CountDownWrapper> countDowns = new HashMap<String, CountDownWrapper>();

	@Override
	public void startNewCountDown(final String tag, int millis,
			int countDownInterval) {

		// Restarting a tag cancels the old timer and discards its listeners, queued ones included,
		// so listeners must be added again after a restart.
		CountDownWrapper timer = countDowns.get(tag);
		if (timer != null) {
			timer.getTimer().cancel();
			countDowns.remove(tag);
		}

		final CountDownWrapper newTimer = new CountDownWrapper(
				new CountDownTimer(millis, countDownInterval) {

					@Override
					public void onTick(long millisUntilFinished) {

						CountDownWrapper finalTimer = countDowns.get(tag);

						fixListener(finalTimer);

						Iterator<CountDownListener> iterator = finalTimer
								.getListeners().iterator();

						while (iterator.hasNext()) {
							CountDownListener listener = iterator.next();
							listener.onTick(millisUntilFinished);
						}

					}

					@Override
					public void onFinish() {

						CountDownWrapper finalTimer = countDowns.get(tag);

						fixListener(finalTimer);

						Iterator<CountDownListener> iterator = finalTimer
								.getListeners().iterator();

						while (iterator.hasNext()) {
							CountDownListener listener = iterator.next();
							listener.onFinish();
							// Each listener is dropped once it has been told about the finish.
							iterator.remove();
						}

						countDowns.remove(tag);
					}
				});

		countDowns.put(tag, newTimer);
		newTimer.getTimer().start();
	}

	/**
	 * Adds are applied first, skipping duplicates, then removals, and both queues are emptied.
	 * Example: if A is queued to add and to remove in the same interval, A is added and then
	 * removed, so it ends up absent.
	 */
	private void fixListener(CountDownWrapper finalTimer) {

		if (finalTimer.getWaitToAdd().size() > 0) {

			Iterator<CountDownListener> iterator = finalTimer.getWaitToAdd()
					.iterator();

			while (iterator.hasNext()) {

				CountDownListener listener = iterator.next();

				if (!finalTimer.getListeners().contains(listener)) {
					finalTimer.getListeners().add(listener);
				}

				iterator.remove();
			}

		}

		if (finalTimer.getWaitToRemove().size() > 0) {

			Iterator<CountDownListener> iterator = finalTimer
					.getWaitToRemove().iterator();

			while (iterator.hasNext()) {

				CountDownListener toRemove = iterator.next();
				finalTimer.getListeners().remove(toRemove);

				iterator.remove();
			}

		}

	}

	@Override
	public void removeCountDownListener(String tag, CountDownListener listener) {

		CountDownWrapper timer = countDowns.get(tag);

		if (timer != null) {
			// An unknown or finished tag is ignored; otherwise the removal takes effect at the
			// next tick or finish.
			timer.getWaitToRemove().add(listener);
		}

	}

	@Override
	public void addCountDownListener(String tag, CountDownListener listener) {

		CountDownWrapper timer = countDowns.get(tag);

		if (timer != null) {
			// An unknown tag is ignored, so listeners must be added after startNewCountDown for
			// that tag.
			timer.getWaitToAdd().add(listener);
		}

	}

	@Override
	public boolean isCountDownAlive(String tag) {
		return countDowns.get(tag) != null;
	}

}
