package com.evvalor.androideye.store;

/**
 * Told when a store item's detail dialog is destroyed.
 */
public interface ItemDetailListener {
    void onDialogDestroyed();
}
