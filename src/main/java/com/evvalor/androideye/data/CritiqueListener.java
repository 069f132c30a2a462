package com.evvalor.androideye.data;

/**
 * After a critique has been asynchronously created, the result will be
 * reported to listeners via this interface.
 */
public interface CritiqueListener {
  void onCritiqueCreated(Critique critique);

  /**
   * Receives the critique that was in progress when cancelled.
   */
  void onCritiqueCancelled(Critique critique);

  void onCritiqueFailed(Critique critique);
}
