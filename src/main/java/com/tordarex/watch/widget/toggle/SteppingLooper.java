package com.tordarex.watch.widget.toggle;

/**
 * SpringLooper that steps the spring system forward by a fixed amount when requested.
 * This steps the physics solver by timestep that is provided as input.
 */
public class SteppingLooper extends SpringLooper {

  private boolean mStarted;
  private long mLastTime;

  /**
   * Put any setup code here that must be executed before the
   * first time that <code>step()</code> is called.
   */
  @Override
  public void start() {
    mStarted = true;
    // The clock is virtual and restarts at 0 on each start, not at wall-clock time.
    mLastTime = 0;
  }

  /**
   * Step the spring in time based on a known timedelta that is passed in.
   * Returns whether the spring system is idle.
   */
  public boolean step(long timestep) {
    boolean shouldIdle = false;
    // This returns false before start or with no system attached, so false does not mean the
    // system is busy.
    if (mSpringSystem == null || !mStarted) {
      return shouldIdle;
    }
    // The loop gets the accumulated virtual time. Steps of 16 and 16 pass 16, then 32.
    long currentTime = mLastTime + timestep;
    mSpringSystem.loop(currentTime);
    mLastTime = currentTime;
    shouldIdle = mSpringSystem.getIsIdle();
    return shouldIdle;
  }

  /**
   * Any cleanup that must happen if the looper is stopped should go here.
   */
  @Override
  public void stop() {
    // mLastTime is kept here and reset only by start.
    mStarted = false;
  }
}
