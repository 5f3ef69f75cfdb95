package com.tordarex.watch.widget.toggle;

/**
 * An interface that allows you to register for a callback in the SpringSystem
 * before or after each phase of the integration loop of the physics system.
 */
public interface SpringSystemListener {

  /**
   * This pairs with onAfterIntegrate, and both receive the system being stepped.
   */
  void onBeforeIntegrate(BaseSpringSystem springSystem);

  void onAfterIntegrate(BaseSpringSystem springSystem);
}
