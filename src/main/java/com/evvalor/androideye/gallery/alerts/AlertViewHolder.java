/*
 * Drives one alert row's view: bind attaches the click handler and styles the row as viewed or
 * new, and collapsed. Later clicks expand, collapse or delete the alert through the content
 * provider. Expanding an alert whose loaded viewedState is 1 restyles it and writes ViewedState 2
 * for that single row.
 */
package com.evvalor.androideye.gallery.alerts;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.analytics.Analytics;

/**
 * Provides a simple wrapper around the alert view. Handles expanding, collapsing, dismissing and
 * marking the corresponding alert as viewed.
 */
public abstract class AlertViewHolder implements View.OnClickListener, AlertItemView {
    private Context context;
    private View view;
    private Alert alert;
    private AlertExpandListener listener;

    public AlertViewHolder(final View rootLayout, final Alert alert) {
        this.context = rootLayout.getContext();
        this.view = rootLayout;
        this.alert = alert;
    }

    public Alert getAlert() {
        return this.alert;
    }

    /**
     * Calls updateExpandedState rather than setExpanded, so binding a row does not notify the
     * expand listener.
     */
    public void bind() {
        getView().setOnClickListener(this);
        updateCaption(alert.viewedState == 2);
        updateExpandedState(false);
    }

    public void setListener(final AlertExpandListener listener) {
        this.listener = listener;
    }

    protected Context getContext() {
        return view.getContext();
    }

    protected View getView() {
        return view;
    }

    /**
     * A null value hides the view; any other string, including an empty one, shows it.
     */
    protected void setTextOrHide(final int viewIdentifier, final String value) {
        final View view = getView().findViewById(viewIdentifier);
        if (value != null) {
            view.setVisibility(View.VISIBLE);
            ((TextView) view).setText(value);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Always shows the view; a null text is replaced by the given fallback string.
     */
    protected void setTextWithFallback(
        final int viewRes,
        final String text,
        final String fallbackRes) {
        final TextView textView = (TextView) getView().findViewById(viewRes);
        textView.setVisibility(View.VISIBLE);
        if (text != null) {
            textView.setText(text);
        } else {
            textView.setText(fallbackRes);
        }
    }

    @Override
    public void setExpanded(final boolean isNowExpanded) {
        updateExpandedState(isNowExpanded);
        if (listener != null) {
            listener.onExpandedChanged(this, isNowExpanded);
        }
    }

    private void updateExpandedState(final boolean isNowExpanded) {
        // The drawer icon's selected state follows the expanded state.
        final View captionIcon = getView().findViewById(ViewIds.alertDrawerStateIcon);
        captionIcon.setSelected(isNowExpanded);
        final View expandedLayout = getView().findViewById(ViewIds.expandedLayout);
        if (isNowExpanded) {
            expandedLayout.setVisibility(View.VISIBLE);
        } else {
            expandedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the alert as viewed in the content provider.
     */
    protected void markViewed() {
        final ContentValues values = new ContentValues();
        values.put("ViewedState", 2);
        // Targets alerts/<id>, e.g. alerts/42, which the provider routes to updateById; the
        // in-memory viewedState field is not changed here.
        getContext().getContentResolver().update(
            Uri.withAppendedPath(AlertContentProvider.getAlertsUri(), alert.alertId.toString()),
            values,
            null,
            null);
    }

    @Override
    public void onClick(final View view) {
        final int clickedId = view.getId();
        // Handles clicks from any view that uses this holder as its listener; bind registers it on
        // the root view.
        if (clickedId == ViewIds.negativeButton) {
            // Deleting alerts/<id> removes the Alerts row, and the provider's notification lets
            // the list reload without it.
            context.getContentResolver().delete(
                Uri.withAppendedPath(AlertContentProvider.getAlertsUri(), alert.alertId.toString()),
                null,
                null);
            Analytics.logEvent(Analytics.dismissedAlert, "Alert Identifier", alert.alertText);
        } else if (clickedId == ViewIds.rootLayout) {
            // The expanded layout's visibility is the toggle state; no separate flag is kept.
            if (getView().findViewById(ViewIds.expandedLayout).getVisibility() != View.VISIBLE) {
                setExpanded(true);
                // Only an alert whose loaded state is 1 is restyled and written back.
                if (alert.viewedState == 1) {
                    updateCaption(true);
                    markViewed();
                }
            } else {
                setExpanded(false);
            }
        }
    }

    /**
     * Style the alert for a given viewed state
     */
    private void updateCaption(final boolean isViewed) {
        // Viewed alerts get normal text and no badge; new ones get bold text and the badge.
        final TextView caption = (TextView) getView().findViewById(ViewIds.captionText);
        final View captionIcon = getView().findViewById(ViewIds.newAlertBadge);
        if (isViewed) {
            caption.setTypeface(null, Typeface.NORMAL);
            captionIcon.setVisibility(View.GONE);
        } else {
            caption.setTypeface(null, Typeface.BOLD);
            captionIcon.setVisibility(View.VISIBLE);
        }
    }
}
