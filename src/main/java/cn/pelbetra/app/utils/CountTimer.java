package cn.pelbetra.app.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.momock.event.Event;
import com.momock.event.EventArgs;

/**
 * Fires the tick event on the main thread every countDownInterval ms, the first one interval
 * after start(), until millisInFuture has passed or cancel() is called. Unlike
 * android.os.CountDownTimer it takes Long.MAX_VALUE without overflowing the stop time.
 */
public class CountTimer {
	long millisInFuture;
	long countDownInterval;
	long stopTime;
	Handler handler = new Handler(Looper.getMainLooper());
	Event<EventArgs> onTickEvent = new Event<EventArgs>();
	Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (SystemClock.elapsedRealtime() >= stopTime)
				return;
			onTickEvent.fireEvent(CountTimer.this, new EventArgs());
			handler.postDelayed(this, countDownInterval);
		}
	};

	public CountTimer(long millisInFuture, long countDownInterval) {
		this.millisInFuture = millisInFuture;
		this.countDownInterval = countDownInterval;
	}

	public Event<EventArgs> getOnTickEvent() {
		return onTickEvent;
	}

	public void start() {
		long now = SystemClock.elapsedRealtime();
		stopTime = millisInFuture > Long.MAX_VALUE - now ? Long.MAX_VALUE : now + millisInFuture;
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, countDownInterval);
	}

	public void cancel() {
		handler.removeCallbacks(tick);
	}
}
