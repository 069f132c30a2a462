/*
 * Keeps group titles and their children in two lists of equal length, indexed by group position.
 * Each child is stored as a marker object, and getChildView uses its class to pick the row: a
 * given View, a Drawable, a LoginField, a PreferenceSwitch, or anything else as text. Edits in a
 * row are written straight to the default SharedPreferences by that row's listener, so there is no
 * save step. Each add method ends in notifyDataSetChanged.
 */
package com.evvalor.androideye.gallery.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvalor.utilities.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Groups of the diagnostics settings list. A group shows a spinner, lines of information (text or
 * a picture), a login (user name and password fields) or a set of on/off switches. Logins and
 * switches are kept in the default shared preferences under the keys given.
 */
public class ExpandableSettingsAdapter extends BaseExpandableListAdapter {

    /**
     * Entry i of titles is the title of group i in groups; addGroup is the only writer, which
     * keeps both lists the same length.
     */
    private final List<String> titles = new ArrayList<String>();
    private final List<List<Object>> groups = new ArrayList<List<Object>>();

    /**
     * A text field holding the preference at key; a password field hides what is typed.
     */
    private static final class LoginField {
        final String key;
        final boolean password;

        LoginField(String key, boolean password) {
            this.key = key;
            this.password = password;
        }
    }

    /**
     * A switch holding the boolean preference at key.
     */
    private static final class PreferenceSwitch {
        final String key;

        PreferenceSwitch(String key) {
            this.key = key;
        }
    }

    private void addGroup(String title, List<Object> children) {
        titles.add(title);
        groups.add(children);
        // Called after both lists grow, so the list never sees them differ in length.
        notifyDataSetChanged();
    }

    public void addSpinnerGroup(String title, View spinner) {
        addGroup(title, new ArrayList<Object>(Arrays.asList((Object) spinner)));
    }

    /**
     * Each line is a String, shown as text, or a Drawable, shown as a picture.
     */
    public void addInfoGroup(String title, Object... lines) {
        // The varargs array is copied into a new list; for example ("About", "line one", picture)
        // gives a text row and then an image row.
        addGroup(title, new ArrayList<Object>(Arrays.asList(lines)));
    }

    public void addLoginGroup(String title, String userKey, String passwordKey) {
        List<Object> children = new ArrayList<Object>();
        // The user field is always child 0 and the password field child 1.
        children.add(new LoginField(userKey, false));
        children.add(new LoginField(passwordKey, true));
        addGroup(title, children);
    }

    public void addPreferenceGroup(String title, String[] keys) {
        List<Object> children = new ArrayList<Object>();
        // There is one switch per key, in the order given; an empty array makes a group with no
        // rows.
        for (String key : keys) {
            children.add(new PreferenceSwitch(key));
        }
        addGroup(title, children);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return titles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Groups are only appended, so a group's position, and with it its id, never changes;
        // child ids are positions within their group.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows take no list selection; fields and switches act through their own listeners.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Every group view is a TextView, so a recycled one is reused and only its padding, style
        // and text are set again.
        TextView title = (convertView instanceof TextView) ? (TextView) convertView
                : new TextView(parent.getContext());
        // The left padding leaves room for the group indicator.
        int padding = DisplayUtils.dpToPx(parent.getContext(), 12);
        // With 12 dp this gives 36 dp on the left and 12 dp on the other sides.
        title.setPadding(padding * 3, padding, padding, padding);
        title.setTypeface(null, Typeface.BOLD);
        title.setText(titles.get(groupPosition));
        return title;
    }

    /**
     * Rows are built afresh on every call, except a spinner group's spinner, which is the view
     * that was given.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        Context context = parent.getContext();
        Object child = getChild(groupPosition, childPosition);
        View row;
        if (child instanceof View) {
            row = (View) child;
            // The spinner is one view shown again on each call, and a view can have only one
            // parent, so it leaves any old parent before the list adds it here.
            if (row.getParent() instanceof ViewGroup && row.getParent() != parent) {
                ((ViewGroup) row.getParent()).removeView(row);
            }
        } else if (child instanceof Drawable) {
            ImageView image = new ImageView(context);
            image.setImageDrawable((Drawable) child);
            image.setAdjustViewBounds(true);
            row = image;
        } else if (child instanceof LoginField) {
            row = createLoginField(context, (LoginField) child);
        } else if (child instanceof PreferenceSwitch) {
            row = createSwitch(context, (PreferenceSwitch) child);
        } else {
            TextView text = new TextView(context);
            // Any other child, a String in practice, is shown through String.valueOf, so a null
            // line reads "null".
            text.setText(String.valueOf(child));
            row = text;
        }
        int padding = DisplayUtils.dpToPx(context, 8);
        // With 8 dp this gives 32 dp on the left and 8 dp on the other sides; it also replaces any
        // padding the given spinner had.
        row.setPadding(padding * 4, padding, padding, padding);
        return row;
    }

    private static EditText createLoginField(Context context, final LoginField field) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        EditText edit = new EditText(context);
        edit.setSingleLine();
        // The hint is the preference key, so an empty field still names the setting it holds.
        edit.setHint(field.key);
        // The password variation only hides text when combined with TYPE_CLASS_TEXT; 0 leaves the
        // user field plain.
        edit.setInputType(InputType.TYPE_CLASS_TEXT
                | (field.password ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0));
        edit.setText(preferences.getString(field.key, ""));
        // Every change writes the whole text with apply, so each keystroke is saved and a row
        // built later reads the latest value.
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                preferences.edit().putString(field.key, s.toString()).apply();
            }
        });
        return edit;
    }

    private static CheckBox createSwitch(Context context, final PreferenceSwitch field) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        CheckBox box = new CheckBox(context);
        box.setText(field.key);
        // The stored value is set before the listener is attached, so loading it does not write it
        // back; an unset key shows unchecked.
        box.setChecked(preferences.getBoolean(field.key, false));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                preferences.edit().putBoolean(field.key, isChecked).apply();
            }
        });
        return box;
    }
}
