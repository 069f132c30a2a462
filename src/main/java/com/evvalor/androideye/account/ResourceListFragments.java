/*
 * An empty class with no members; the list fragments subclass ResourceListFragment.
 */
package com.evvalor.androideye.account;

public class ResourceListFragments {
}
