package com.tordarex.watch.widget.toggle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the springs that are moving and advances them each time its SpringLooper calls loop.
 */
public class BaseSpringSystem {

  private final SpringLooper mSpringLooper;
  private final List<Spring> mActiveSprings = new ArrayList<Spring>();
  private boolean mIdle = true;
  private long mLastLoopTime;

  public BaseSpringSystem(SpringLooper springLooper) {
    mSpringLooper = springLooper;
    mSpringLooper.setSpringSystem(this);
  }

  public Spring createSpring() {
    return new Spring(this);
  }

  /**
   * True while no spring is moving.
   */
  public boolean getIsIdle() {
    return mIdle;
  }

  /**
   * Advances the moving springs to time, in milliseconds since the looper started. Springs that
   * come to rest drop out; when none is left the looper is stopped.
   */
  public void loop(long time) {
    double deltaSeconds = (time - mLastLoopTime) / 1000.0;
    mLastLoopTime = time;
    for (Spring spring : new ArrayList<Spring>(mActiveSprings)) {
      spring.advance(deltaSeconds);
      if (spring.isAtRest()) {
        mActiveSprings.remove(spring);
      }
    }
    if (mActiveSprings.isEmpty()) {
      mIdle = true;
      mSpringLooper.stop();
    }
  }

  void activateSpring(Spring spring) {
    if (!mActiveSprings.contains(spring)) {
      mActiveSprings.add(spring);
    }
    if (mIdle) {
      mIdle = false;
      mLastLoopTime = 0;
      mSpringLooper.start();
    }
  }
}
