/*
 * Contract for an alert row's view: binding, expand listener, expanded state.
 */
package com.evvalor.androideye.gallery.alerts;

public interface AlertItemView {
    void bind();

    void setListener(final AlertExpandListener listener);

    void setExpanded(final boolean expanded);
}
