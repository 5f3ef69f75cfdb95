package com.tordarex.watch.widget.toggle;

/**
 * The physical constants of a Spring: tension pulls toward the end value, friction damps the
 * velocity.
 */
public class SpringConfig {

  public double tension;
  public double friction;

  public SpringConfig(double tension, double friction) {
    this.tension = tension;
    this.friction = friction;
  }
}
