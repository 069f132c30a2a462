/*
 * Lets the user edit the tags of one or more recordings, whose ids arrive in the intent and are
 * returned with the chosen tags as the result. With one recording, each add or remove is written
 * to that recording at once, and the bubbles are reloaded from it when the database reports a tag
 * change. With several recordings, the bubbles are only a pending list, which saveResult adds to
 * every recording when the user leaves by back, home or Done. refreshTags keeps the bubbles and
 * the suggestion list (all known tags minus the current ones) in step; it runs on resume and on
 * each MODIFY_TAGS event while the activity is started.
 */
package com.evvalor.androideye.tag;

import android.animation.LayoutTransition;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evvalor.androideye.AnimResources;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.MiscRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.analytics.TagEvents;
import com.evvalor.androideye.cloud.assets.CloudAssetManager;
import com.evvalor.androideye.data.InvalidTagException;
import com.evvalor.androideye.data.Recording;
import com.evvalor.androideye.data.RecordingList;
import com.evvalor.androideye.data.RecordingManager;
import com.evvalor.androideye.data.RecordingManager.OnRecordingDatabaseEventListener;
import com.evvalor.androideye.data.RecordingManager.OnRecordingDatabaseEventListener.EventType;
import com.evvalor.androideye.data.RecordingTagStore;
import com.evvalor.androideye.onboarding.OnboardingPrefs;
import com.evvalor.androideye.views.OnTagClickListener;
import com.evvalor.androideye.views.TagBubbles;
import com.evvalor.utilities.Preconditions;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.DeviceUtils;
import com.evvalor.utilities.StreamUtil;
import com.evvalor.widget.BoundedScrollView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.codehaus.jackson.map.ObjectMapper;

public class TagActivity extends Activity implements LayoutTransition.TransitionListener, TextWatcher, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, TextView.OnEditorActionListener, OnRecordingDatabaseEventListener, OnTagActionListener, OnTagClickListener
{

    /**
     * The lower list of known tags not yet applied; rows are added by tap and deleted through a
     * long-press action mode.
     */
    ListView                  listView;
    Button                    addTagButton;
    TagBubbles                tagBubbles;
    /**
     * Free-text entry whose dropdown uses assetAdapter, while its typed text also filters
     * suggestionAdapter.
     */
    AutoCompleteTextView      tagEditText;
    /**
     * Holds every database tag minus the current bubbles; only refreshTags refills it.
     */
    ArrayAdapter<String>      suggestionAdapter;
    private RecordingList     recordings;
    /**
     * Dropdown data for the entry field, loaded once in onCreate from loadSuggestedTags.
     */
    ArrayAdapter<TagAsset>    assetAdapter;
    /**
     * Tags of the single recording as first loaded; used by haveTagsChanged. It stays null with
     * multiple recordings.
     */
    Set<String>               originalTags;

    /**
     * Labels read from the tag asset by readTagAssets; used only to report to analytics whether an
     * added or removed tag was a suggestion.
     */
    private Set<String>       cloudTagNames = new LinkedHashSet<String>();

    MenuItem.OnMenuItemClickListener doneClickListener = new TagDoneClickListener(this);

    AdapterView.OnItemClickListener suggestionClickListener = new TagSuggestionClickListener(this);

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
    {
        if (view instanceof TextView)
        {
            addTag(((TextView) view).getText().toString());
        }
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id)
    {
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setItemChecked(position, true);
        return true;
    }

    /**
     * Assumes the list is non-empty; with one recording, this is the recording being edited.
     */
    private Recording getFirstRecording()
    {
        return recordings.get(0);
    }

    private boolean hasMultipleRecordings()
    {
        return recordings.size() > 1;
    }

    /** Checks for the presence of any tags from the list of tags in one or more recordings. */
    public boolean containsUsedTag(final List<String> tags)
    {
        boolean containsUsedTag = false;

        for (final String tag : tags)
        {
            // One recording carrying the tag is enough, so the loop stops at the first match; an
            // empty list gives false.
            if (RecordingManager.getInstance().countRecordingsWithTag(tag) > 0)
            {
                containsUsedTag = true;
                break;
            }
        }

        return containsUsedTag;
    }

    /**
     * Each tag is deleted on its own, so a tag that throws shows a dialog and the loop goes on
     * with the rest; several bad tags can show several dialogs.
     */
    public void removeTags(final ArrayList<String> tags)
    {
        for (final String tag : tags)
        {
            try
            {
                // deleteTag returns a count, which is logged as whether the tag had been on any
                // videos.
                final int tagCount = RecordingManager.getInstance().deleteTag(tag);
                Analytics.logEvent(TagEvents.tagManuallyDeleted, "Name", tag, "Removed From Videos", Analytics.yesNo(tagCount > 0));
                tagBubbles.removeTag(tag);
                // Refreshing after each deletion re-reads the bubbles and the suggestion list
                // before the next tag is handled.
                refreshTags();
            }
            catch (final InvalidTagException e)
            {
                InvalidTagDialog.newInstance(tag, getString(ResourceIds.tag_action_delete)).show(getFragmentManager(), "invalidTag");
                e.printStackTrace();
            }
        }
    }

    /**
     * Only recording ids travel in the intent; onCreate rebuilds the RecordingList from them, and
     * saveResult copies the same array into the result.
     */
    private static Intent createIntent(final Context context, Recording... recordings)
    {
        final Intent intent = new Intent(context, TagActivity.class);
        intent.putExtra("com.evvalor.androideye.intents.recordingIds", RecordingList.getIds(recordings));
        return intent;
    }

    /**
     * requestCode comes back to the caller's onActivityResult together with the intent built by
     * saveResult.
     */
    public static void startForResult(final Activity activity, final int requestCode, final Recording... recordings)
    {
        DebugLog.debug(TagActivity.class, "starting TagActivityForResult: %d [%s]", requestCode, activity.toString());
        activity.startActivityForResult(createIntent(activity, recordings), requestCode);
    }

    public static void startForResult(final Activity activity, final int requestCode, final Collection<Recording> recordings)
    {
        // Copies the collection to an array and delegates to the varargs overload.
        startForResult(activity, requestCode, recordings.toArray(new Recording[recordings.size()]));
    }

    /** Synchronizes the tag bubbles and the suggestion list with the database. */
    private void refreshTags()
    {
        final List<String> recordingTags = new ArrayList<String>();
        // With several recordings, the bubbles are the only record of the pending tags, so they
        // are read as they stand and not rebuilt.
        if (hasMultipleRecordings())
        {
            recordingTags.addAll(tagBubbles.getTags());
        }
        else
        {
            // With one recording, the bubbles are rebuilt from the recording itself, so changes
            // made by addTag and removeTag appear here.
            recordingTags.addAll(getFirstRecording().getTags());
            // Only the first refresh records the starting tags, so haveTagsChanged compares
            // against what the screen opened with, not against later states.
            if (originalTags == null)
            {
                originalTags = new LinkedHashSet<String>();
                originalTags.addAll(recordingTags);
            }
            tagBubbles.setTags(recordingTags);
        }

        List<String> availableTags = new ArrayList<String>(RecordingManager.getInstance().getAllTags());
        // Suggestions are all tags minus the applied ones; for example, database tags {a, b, c}
        // with bubble {b} leave a and c.
        availableTags.removeAll(recordingTags);

        suggestionAdapter.clear();
        suggestionAdapter.addAll(availableTags);
        suggestionAdapter.sort(String.CASE_INSENSITIVE_ORDER);
        // The current text is applied again as a filter, so a refresh in the middle of typing
        // keeps the list narrowed.
        suggestionAdapter.getFilter().filter(tagEditText.getText().toString());
        updateHelpTextVisibility();
    }

    /**
     * Adds a single Done action, always in the action bar, which saves the result and finishes
     * like back and home do.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        // create a new option item
        final MenuItem done = menu.add(ResourceIds.action_done);
        done.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        done.setOnMenuItemClickListener(doneClickListener);
        return true;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The listener is registered only between onStart and onStop, so events while stopped are
        // missed; the refresh in onResume catches up.
        RecordingManager.getInstance().addListener(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Unregistering here pairs with onStart, so the manager does not keep calling into a
        // stopped activity.
        RecordingManager.getInstance().removeListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        refreshTags();
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        // On the first visit, the onboarding overlay is shown and its dismissal focuses the entry
        // field; after that, the field is focused directly.
        if (!OnboardingPrefs.isTaggingEnterViewed())
        {
            showOnboarding();
        }
        else
        {
            // Focus the tag entry field
            this.tagEditText.requestFocus();
        }
    }

    public List<TagAsset> loadSuggestedTags()
    {
        final List<TagAsset> tags = new ArrayList<TagAsset>();

        // Fetches the asset when it is missing or stale; this read gets the copy cached so far.
        CloudAssetManager.getInstance(this).refreshAsset("AndroidEye", "All Tags");
        InputStream cloudInputStream = CloudAssetManager.getInstance(this).openAsset("All Tags");

        try
        {
            // A null stream means there is no cached cloud copy, so the gzip-compressed asset
            // bundled with the app is read instead.
            if (null != cloudInputStream)
            {
                // Attempt to load cloud delivered asset file.
                readTagAssets(tags, cloudInputStream);
            }
            else
            {
                // Cloud asset missing.
                // Load built in version instead.
                DebugLog.debug(this, "Missing cloud tags asset file. Defaulting to built in version.");
                cloudInputStream = new GZIPInputStream(getAssets().open("tags.json.gzi"));
                readTagAssets(tags, cloudInputStream);
            }
        }
        catch (IOException ioexception)
        {
            DebugLog.info(this, "Failed to open gzip stream for local asset file (%s)", ioexception.getClass());
        }
        finally
        {
            // The bundled stream reuses this variable only when the cloud stream was null, so a
            // single close covers either path.
            StreamUtil.closeQuietly(cloudInputStream);
        }

        DebugLog.debug(this, "Found %d suggested tags", tags.size());

        // Add existing tags
        for (final String tag : RecordingManager.getInstance().getAllTags())
        {
            // Set to max integer value because existing tags should always show at top of list
            final TagAsset tagAsset = new TagAsset(tag, Integer.MAX_VALUE);
            // TagAsset equality compares labels only, so an existing tag already in the asset
            // keeps the asset's count; only labels missing from the asset get MAX_VALUE.
            if(!tags.contains(tagAsset))
            {
                tags.add(tagAsset);
            }
        }

        // sort by descending video count
        Collections.sort(tags, TagAsset.NUM_VIDEOS_DESC);
        return tags;
    }


    /**
     * Read tag assets from a stream, adding to the provided list. Note, has the side effect of
     * clearing {@link #cloudTagNames} before updating it with names from the assets.
     *
     * @param tags the list to be updated
     * @param stream the input stream
     * @throws IOException processing error
     */

    private void readTagAssets(final List<TagAsset> tags, final InputStream stream) throws IOException
    {
        // Because the names are cleared before parsing, a parse failure leaves cloudTagNames
        // empty.
        TagAsset$TagAssetList tagList;
        cloudTagNames.clear();
        // Jackson maps the JSON array onto the concrete list type; TagAsset's annotation makes it
        // skip unknown fields.
        tagList = new ObjectMapper().readValue(stream, TagAsset$TagAssetList.class);

        for (TagAsset tag : tagList)
        {
            tags.add(tag);
            // toString gives the DisplayLabel, so the stored name matches the text shown and
            // added.
            cloudTagNames.add(tag.toString());
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.tag_activity);

        listView = (ListView) findViewById(ViewIds.tagList);
        addTagButton = (Button) findViewById(ViewIds.addTagButton);
        tagEditText = (AutoCompleteTextView) findViewById(ViewIds.tagEditText);
        tagBubbles = (TagBubbles) findViewById(ViewIds.tagBubbles);

        // The suggestion assets are read synchronously here, before the recordings are known.
        assetAdapter = new ArrayAdapter<TagAsset>(this, android.R.layout.simple_dropdown_item_1line, loadSuggestedTags());
        tagEditText.setAdapter(assetAdapter);
        tagEditText.setOnItemClickListener(suggestionClickListener);

        // Extract recordings id list from intent extras
        // These identify the recordings that will be tagged by this activity
        if (getIntent().hasExtra("com.evvalor.androideye.intents.recordingIds"))
        {
            final long[] ids = getIntent().getExtras().getLongArray("com.evvalor.androideye.intents.recordingIds");
            // The id array from the intent is the only input; saveResult later reads the same
            // extra again.
            recordings = new RecordingList(ids);
        }
        else
        {
            // A missing id extra is treated as a caller error, and finish() ends the activity.
            Preconditions.checkArgument(false, "Invalid Extras for TagActivity");
            finish();
        }

        int recordingCount = recordings.size();

        // Configure action bar
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

        // One recording shows its display name as the subtitle; several show a plural count.
        if (recordingCount == 1)
        {
            getActionBar().setTitle(ResourceIds.select_tags_actionbar_label);
            getActionBar().setSubtitle(getFirstRecording().getDisplayName());
        }
        else
        {
            getActionBar().setTitle(ResourceIds.multiselect_add_tags_actionbar_label);
            // recordingCount is passed twice: once to choose the plural form and once as the
            // format argument.
            getActionBar().setSubtitle(getResources().getQuantityString(MiscRes.numberOfItemsSelected, recordingCount, recordingCount));
        }

        tagBubbles.setComparator(new TagComparator());
        tagEditText.addTextChangedListener(this); // monitor typing
        tagEditText.setOnEditorActionListener(this);
        tagBubbles.setListener(this);
        // Listens to the bubbles' layout animation so endTransition can scroll after bubbles are
        // added or removed.
        tagBubbles.getLayoutTransition().addTransitionListener(this);
        // The predicate returns false for system tags, so those bubbles are shown but not enabled.
        tagBubbles.setTagEnabledFilter(new NonSystemTagPredicate());
        // The adapter starts empty; the refreshTags in onResume fills it, and it must exist before
        // that first call.
        suggestionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, new ArrayList<String>());
        listView.setAdapter(suggestionAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setMultiChoiceModeListener(new TagActionModeListener(listView, this));

        final BoundedScrollView bubbleScroller = (BoundedScrollView) findViewById(ViewIds.bubbleScroller);
        final int lineHeight = tagBubbles.getLineHeight();
        DebugLog.info(this, "Line Height: %d", lineHeight);
        // A line height of zero or less leaves the scroller bound unset.
        if (lineHeight > 0)
        {
            if (DeviceUtils.isLandscape(this))
            {
                // Multiplying before dividing keeps the half line under integer math: a line
                // height of 41 gives 41 * 3 / 2 = 61 in landscape and 41 * 5 / 2 = 102 in
                // portrait.
                bubbleScroller.getViewBounder().setBound(lineHeight * 3 / 2);
            }
            else
            {
                bubbleScroller.getViewBounder().setBound(lineHeight * 5 / 2);
            }
        }
    }

    private void updateHelpTextVisibility()
    {
        // The help text shows only while there are no bubbles; refreshTags calls this after every
        // sync.
        findViewById(ViewIds.tagHelpText).setVisibility(tagBubbles.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The result is set before finish so the caller receives it; the fade animation replaces the
     * default transition.
     */
    final void finishWithResult()
    {
        saveResult();
        finish();
        overridePendingTransition(AnimResources.fadein, AnimResources.fadeout);
    }

    private boolean haveTagsChanged()
    {
        // Starting from true means that, with one recording, a null originalTags (no refresh has
        // run yet) counts as changed.
        boolean tagsChanged = true;
        if (hasMultipleRecordings())
        {
            // with multiple recordings, a non-empty tag list counts as a change
            tagsChanged = tagBubbles.getTags().size() > 0;
        }
        else
        {
            final Set<String> currentTags = new LinkedHashSet<String>();
            currentTags.addAll(tagBubbles.getTags());
            // Set comparison ignores order, so original [a, b] and current [b, a] count as
            // unchanged.
            if (currentTags.equals(originalTags))
            {
                tagsChanged = false;
            }
        }
        return tagsChanged;
    }

    private void saveResult()
    {
        // The result carries the bubble tags, the original recording ids and the changed flag.
        final ArrayList<String> tags = new ArrayList<String>(tagBubbles.getTags());
        final Intent intent = new Intent();
        intent.putExtra("tags", tags);
        intent.putExtra("com.evvalor.androideye.intents.recordingIds",
                getIntent().getExtras().getLongArray("com.evvalor.androideye.intents.recordingIds"));
        intent.putExtra("com.evvalor.androideye.intents.tagsChanged", haveTagsChanged());
        setResult(Activity.RESULT_OK, intent);
        // With multiple recordings, tags reach the recordings only here, on leaving; this path
        // only adds tags and never removes any.
        if (hasMultipleRecordings())
        {
            Analytics.logEvent(TagEvents.tagEditedCollection, "Tag Count", Integer.toString(tags.size()), "Video Count",
                    Integer.toString(recordings.size()));
            final List<String> failedTags = new ArrayList<String>();
            for (final String tag : tags)
            {
                try
                {
                    for (final Recording recording : recordings)
                    {
                        // Each tag is added only to recordings that lack it, so recordings that
                        // already have it are not touched.
                        if (!recording.hasTag(tag))
                        {
                            recording.addTag(tag);
                        }
                    }
                }
                catch (final InvalidTagException e)
                {
                    // A failing tag stops at the recording that threw, while earlier recordings
                    // keep it; the failure is only logged.
                    failedTags.add(tag);
                    e.printStackTrace();
                }
            }

            if (!failedTags.isEmpty())
            {
                DebugLog.info(this, "Failed to add tags: %s", failedTags.toString());
            }
        }
        else
        {
            // A single recording was already updated tag by tag, so only analytics runs here, with
            // system tags left out of the count.
            final List<String> fixedList = new ArrayList<String>(tags);
            fixedList.removeAll(RecordingTagStore.getSystemTags());
            Analytics.logEvent(TagEvents.tagEdited, "Tag Count", Integer.toString(fixedList.size()));
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back saves and returns a result just as Done does.
        finishWithResult();
    }

    @Override
    public boolean onMenuItemSelected(final int featureId, final MenuItem item)
    {
        // The up/home arrow also saves the result; all other items fall through as unhandled.
        if (item.getItemId() == android.R.id.home)
        {
            finishWithResult();
            return true;
        }
        return false;
    }

    private boolean isSuggestedTag(final String tag)
    {
        return cloudTagNames.contains(tag);
    }

    /**
     * With several recordings, system tags are rejected up front and other tags only become
     * pending bubbles. With one recording, the tag is written at once, and the bubbles update
     * through the database event.
     */
    public void addTag(final String tag)
    {
        try
        {
            if (hasMultipleRecordings())
            {
                if (RecordingTagStore.isSystemTag(tag))
                {
                    throw new InvalidTagException("System Tag: " + tag);
                }
                tagBubbles.addTag(tag);
                refreshTags();
            }
            else
            {

                // The event is logged before the add, so it is logged even when the add then
                // throws.
                Analytics.logEvent(TagEvents.tagAdded, "Name", tag, "Suggested", Analytics.yesNo(isSuggestedTag(tag)));
                getFirstRecording().addTag(tag);
            }
        }
        catch (final InvalidTagException e)
        {
            DebugLog.debug(this, "Tried to add invalid tag: " + tag);
            // The create action word is shown in the error dialog.
            InvalidTagDialog.newInstance(tag, getString(ResourceIds.tag_action_create)).show(getFragmentManager(), "invalidTag");
        }
    }

    /**
     * With several recordings, removal only affects the pending bubbles. With one recording, the
     * tag is removed from the recording, and a failure is only printed.
     */
    public void removeTag(final String tag)
    {
        if (hasMultipleRecordings())
        {
            tagBubbles.removeTag(tag);
            refreshTags();
        }
        else
        {

            Analytics.logEvent(TagEvents.tagRemoved, "Name", tag, "Suggested", Analytics.yesNo(isSuggestedTag(tag)));
            try
            {
                getFirstRecording().removeTag(tag);
            }
            catch (final InvalidTagException e)
            {
                e.printStackTrace();
            }
        }
    }

    String getInputText()
    {
        // Trimming makes whitespace-only input count as empty for the add paths.
        return tagEditText.getText().toString().trim();
    }

    public void onClickAdd(final View v)
    {
        // The field is cleared whenever there was text, even if addTag then rejected the tag.
        if (!getInputText().isEmpty())
        {
            addTag(getInputText());
            tagEditText.setText("");
        }
    }

    @Override
    public void afterTextChanged(final Editable editable)
    {
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
    {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
    {
        suggestionAdapter.getFilter().filter(s);
        // The button uses the raw length, so whitespace enables it, although onClickAdd ignores
        // trimmed-empty input.
        addTagButton.setEnabled(s.length() > 0 ? true : false);
    }

    @Override
    public void onTagClicked(final String tag)
    {
        // Tapping a bubble removes that tag.
        removeTag(tag);
    }

    /*
     * Adds the typed tag when the enter key is pressed on the keyboard.
     */
    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event)
    {
        DebugLog.debug(this, "onEditorAction: [%d]", actionId);
        boolean handled = false;
        // IME_NULL is the action id for the enter key; other editor actions return false, so
        // default handling continues.
        if (actionId == EditorInfo.IME_NULL && !getInputText().isEmpty())
        {
            addTag(getInputText());
            v.setText("");
            handled = true;
        }
        return handled;
    }

    @Override
    public void onDatabaseEvent(final Recording recording, final EventType type)
    {
        // Only tag changes trigger a refresh; the recording argument is not checked against this
        // screen's recordings.
        if (type == EventType.MODIFY_TAGS)
        {
            refreshTags();
        }
    }

    @Override
    public void onTagAction(final int actionId, final ArrayList<String> tags)
    {
        // Only the delete action is handled. "favorite" is refused first, tags in use need
        // confirmation, and unused tags are deleted at once.
        if (actionId == ViewIds.delete)
        {
            if (tags.contains("favorite"))
            {
                InvalidTagDialog.newInstance("favorite", getString(ResourceIds.tag_action_delete)).show(getFragmentManager(), "cannot delete tags");
            }
            else if (containsUsedTag(tags))
            {
                DeleteTagsDialog.newInstance(tags).show(getFragmentManager(), "confirm delete tags");
            }
            else
            {
                removeTags(tags);
            }
        }
    }

    @Override
    public void endTransition(final LayoutTransition transition, final ViewGroup container, final View view, final int transitionType)
    {
        ((BoundedScrollView) findViewById(ViewIds.bubbleScroller)).fullScroll(View.FOCUS_DOWN);
    }

    @Override
    public void startTransition(final LayoutTransition transition, final ViewGroup container, final View view, final int transitionType)
    {
    }

    /**
     * Initiate onboarding that instructs the user where to enter new tags.
     */
    private void showOnboarding()
    {
        // Posting to the content view delays the overlay until after the current layout pass.
        findViewById(android.R.id.content).post(new TaggingOnboardingTask(this));
    }
}
