/*
 * Guava predicate that accepts a Recording only when its tags include every required tag; an empty
 * required list accepts everything, and a non-Recording input throws ClassCastException.
 */
package com.evvalor.androideye.data;

import com.google.common.base.Predicate;

import java.util.List;

public class TagFilterPredicate implements Predicate<Object> {
  private List<String> requiredTags;

  @Override
  public boolean apply(Object o) {
    return hasAllTags((Recording) o);
  }

  public TagFilterPredicate(List<String> requiredTags) {
    this.requiredTags = requiredTags;
  }

  public boolean hasAllTags(Recording recording) {
    return recording.getTags().containsAll(requiredTags);
  }
}
