package com.tordarex.watch.widget.toggle;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A spring system driven by the main thread, one step about every frame (16 ms).
 */
public class SpringSystem extends BaseSpringSystem {

  private SpringSystem(SpringLooper springLooper) {
    super(springLooper);
  }

  public static SpringSystem create() {
    return new SpringSystem(new FrameLooper());
  }

  private static class FrameLooper extends SpringLooper implements Runnable {

    private static final long FRAME_TIME = 16;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mStarted;
    private long mStartTime;

    @Override
    public void start() {
      mStarted = true;
      mStartTime = SystemClock.uptimeMillis();
      mHandler.postDelayed(this, FRAME_TIME);
    }

    @Override
    public void stop() {
      mStarted = false;
      mHandler.removeCallbacks(this);
    }

    @Override
    public void run() {
      mSpringSystem.loop(SystemClock.uptimeMillis() - mStartTime);
      // loop stops this looper once every spring is at rest
      if (mStarted) {
        mHandler.postDelayed(this, FRAME_TIME);
      }
    }
  }
}
