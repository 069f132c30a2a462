/*
 * Which parent point and own point Angle.draw has snapped, if any.
 */
package com.evvalor.widget.drawingobject;

enum LockedVertex {
    Unlocked,
    Lock_P0_P2,
    Lock_P0_P3,
    Lock_P1_P2,
    Lock_P1_P3
}
