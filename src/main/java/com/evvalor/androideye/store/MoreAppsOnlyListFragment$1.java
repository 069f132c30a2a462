/*
 * Declares an empty class with no fields or methods.
 */
package com.evvalor.androideye.store;

class MoreAppsOnlyListFragment$1 {
}
