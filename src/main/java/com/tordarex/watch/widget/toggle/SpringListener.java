package com.tordarex.watch.widget.toggle;

/**
 * Implement this if you would like to know when the Spring reports events
 * like becoming active, reaching a resting state, or updating.
 */
public interface SpringListener {

  /**
   * Called each time the spring is updated.
   */
  void onSpringUpdate(Spring spring);

  /**
   * Called when the spring becomes active.
   */
  void onSpringActivate(Spring spring);

  /**
   * Called whenever there is a change to the spring's end state.
   */
  void onSpringEndStateChange(Spring spring);

  /**
   * Called whenever the spring becomes at rest.
   */
  void onSpringAtRest(Spring spring);
}
