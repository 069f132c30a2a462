/*
 * An empty class with no members; each tutorial screen extends TutorialFragment.
 */
package com.evvalor.androideye.account;

public class TutorialFragments {
}
