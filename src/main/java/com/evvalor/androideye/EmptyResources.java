package com.evvalor.androideye;

/**
 * Resource class without any ids.
 */
public final class EmptyResources {
}
