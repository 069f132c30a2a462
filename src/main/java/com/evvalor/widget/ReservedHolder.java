/*
 * Declares an empty final class with no fields, methods or written constructors.
 */
package com.evvalor.widget;

public final class ReservedHolder {}
