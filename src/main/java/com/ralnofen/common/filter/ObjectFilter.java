/*
 * Declares one boolean test over any object, so callers can swap in different filter behaviour.
 */
package com.ralnofen.common.filter;

public interface ObjectFilter {
  boolean accepts(Object object);
}
