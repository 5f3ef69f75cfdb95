package com.tordarex.watch.widget.toggle;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A damped spring that moves its current value toward its end value, telling its SpringListeners
 * as it moves. It is moved by the BaseSpringSystem that created it.
 */
public class Spring {

  private static final double REST_THRESHOLD = 0.005;
  // a long pause between frames is not integrated past this, so the spring can't jump
  private static final double MAX_DELTA = 0.064;
  private static final double STEP = 0.001;

  private final BaseSpringSystem mSpringSystem;
  private final CopyOnWriteArraySet<SpringListener> mListeners = new CopyOnWriteArraySet<SpringListener>();
  private SpringConfig mSpringConfig;
  private double mCurrentValue;
  private double mEndValue;
  private double mVelocity;
  private boolean mWasAtRest = true;

  Spring(BaseSpringSystem springSystem) {
    mSpringSystem = springSystem;
  }

  public Spring setSpringConfig(SpringConfig springConfig) {
    mSpringConfig = springConfig;
    return this;
  }

  public double getCurrentValue() {
    return mCurrentValue;
  }

  /**
   * Puts the spring at rest on this value at once.
   */
  public Spring setCurrentValue(double currentValue) {
    mCurrentValue = currentValue;
    mEndValue = currentValue;
    mVelocity = 0;
    for (SpringListener listener : mListeners) {
      listener.onSpringUpdate(this);
    }
    return this;
  }

  /**
   * Sets where the spring moves to; the spring system then moves it there.
   */
  public Spring setEndValue(double endValue) {
    if (mEndValue == endValue && isAtRest()) {
      return this;
    }
    mEndValue = endValue;
    mSpringSystem.activateSpring(this);
    for (SpringListener listener : mListeners) {
      listener.onSpringEndStateChange(this);
    }
    return this;
  }

  public boolean isAtRest() {
    return Math.abs(mVelocity) <= REST_THRESHOLD && Math.abs(mEndValue - mCurrentValue) <= REST_THRESHOLD;
  }

  void advance(double deltaSeconds) {
    if (mWasAtRest) {
      mWasAtRest = false;
      for (SpringListener listener : mListeners) {
        listener.onSpringActivate(this);
      }
    }
    double time = Math.min(deltaSeconds, MAX_DELTA);
    while (time > 0) {
      double dt = Math.min(STEP, time);
      double acceleration = mSpringConfig.tension * (mEndValue - mCurrentValue) - mSpringConfig.friction * mVelocity;
      mVelocity += acceleration * dt;
      mCurrentValue += mVelocity * dt;
      time -= dt;
    }
    boolean atRest = isAtRest();
    if (atRest) {
      mCurrentValue = mEndValue;
      mVelocity = 0;
    }
    for (SpringListener listener : mListeners) {
      listener.onSpringUpdate(this);
    }
    if (atRest) {
      mWasAtRest = true;
      for (SpringListener listener : mListeners) {
        listener.onSpringAtRest(this);
      }
    }
  }

  public Spring addListener(SpringListener listener) {
    mListeners.add(listener);
    return this;
  }

  public Spring removeListener(SpringListener listener) {
    mListeners.remove(listener);
    return this;
  }
}
