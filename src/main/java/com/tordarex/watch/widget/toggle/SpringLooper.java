package com.tordarex.watch.widget.toggle;

/**
 * Moves a BaseSpringSystem forward in time: start is called when a spring of the system becomes
 * active, stop once every spring is at rest. Between the two it calls
 * BaseSpringSystem.loop with the milliseconds passed since start.
 */
public abstract class SpringLooper {

  protected BaseSpringSystem mSpringSystem;

  public void setSpringSystem(BaseSpringSystem springSystem) {
    mSpringSystem = springSystem;
  }

  public abstract void start();

  public abstract void stop();
}
