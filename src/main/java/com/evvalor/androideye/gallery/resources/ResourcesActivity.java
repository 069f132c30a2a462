/*
 * Builds the resources tab as a stack of pages in a ResourceNavigationView: onCreate fills four
 * ListViews with ResourceOptions and pushes a root page with id 0. Each option's Runnable pushes a
 * page via ShowTabAction, opens a URI via OpenUriAction, or starts an activity. ShowTabActions
 * also register their items in itemsById, where selectItem finds them. The navigation view reports
 * each shown page to onItemSelected, which builds a tutorial card deck on its first visit and
 * warns when offline. Through the GalleryTabActivity instance it listens for tab changes, serves
 * as action menu provider, and sets the Up caret from whether a previous page exists.
 */
package com.evvalor.androideye.gallery.resources;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;

import com.evvalor.androideye.AndroidEyeApplication;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.ViewIds;
import com.evvalor.androideye.analytics.Analytics;
import com.evvalor.androideye.gallery.ActionMenuProvider;
import com.evvalor.androideye.gallery.GalleryTabActivity;
import com.evvalor.androideye.share.ShareDestinationAdapter;
import com.evvalor.androideye.share.ShareTarget;
import com.evvalor.utilities.ActivityHelper;
import com.evvalor.utilities.DeviceUtils;
import com.evvalor.widget.ScrollingCardDeck;

import java.util.ArrayList;

/**
 * Presents resources to the user after they've selected the resource tab.
 * <p>
 * The central view for this is {@link #navigationView}. It utilizes
 * {@link TabHost}'s {@link OnTabChangeListener} to provide tab functionality to
 * the user.
 * <p>
 * The basic flow of this activity is pushing and popping pages from
 * {@link #navigationView}. The root page presents a series of links to pages
 * of the resources tab. Those presented pages may in turn also present
 * options, and thus a hierarchy is constructed.
 */
public class ResourcesActivity extends Activity implements
        OnTabChangeListener, ActionMenuProvider, NavigationListener {

    /** Lazily loaded resources. */
    private ScrollingCardDeck gettingStartedDeck = null;
    /**
     * Like the deck above, each of these stays null until onItemSelected first handles its
     * tutorial id. The null check there is what keeps the cards from being rebuilt on later visits
     * to the same page.
     */
    private ScrollingCardDeck exploreDeck = null;
    private ScrollingCardDeck sideBySideDeck = null;
    private ScrollingCardDeck sharingDeck = null;
    private ScrollingCardDeck multiSelectDeck = null;
    private ScrollingCardDeck taggingDeck = null;

    /**
     * Assigned in onCreate and null before it, which is why addMenuItems and getTabTitle test it.
     * ShowTabAction pushes pages onto it, and back or Up pops them.
     */
    ResourceNavigationView navigationView; // package visible for the actions

    /** Helper for messages shown on this tab. */
    private ActivityHelper tabHelper;

    /**
     * Tracks how we navigate through the content of this view.
     * <p>
     * Each time a {@link ShowTabAction} is created, its {@link NavigationItem}
     * is placed into this array (mapped by the integer id). Then, through
     * {@link #selectItem(int)} we can re-select those items.
     */
    SparseArray<NavigationItem> itemsById = new SparseArray<NavigationItem>();

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, or the lookups in the setup
        // methods return null.
        setContentView(LayoutRes.resources);

        // The view with this id must be a ResourceNavigationView in the resources layout, or this
        // cast throws. The listener is attached before any page is pushed, so the root push is
        // reported too.
        navigationView = (ResourceNavigationView) findViewById(ViewIds.feedbackViewFlipper);
        navigationView.setNavigationListener(this);

        // The main menu is logged once per creation, not on every resume.
        Analytics.logEvent(Analytics.viewedResource, "Resouce Name",
                "Main Menu");
        // Each setup method wires one ListView from the layout. The ShowTabActions built here fill
        // itemsById, so only the ids registered by these calls can later be found by selectItem.
        setupResourceOptions();
        setupHelpOptions();
        setupTutorials();
        setupShareOptions();

        // The helper is created before the root page is pushed, so it already exists if that push
        // reaches onItemSelected, whose default branch calls hideMessage on it.
        tabHelper = new ActivityHelper(this, ActivityHelper.KEEP_SCREEN_ON);
        // Id 0 matches none of the NavigationItem constants, which start at 0x01, so selecting the
        // root page falls to the default branch of onItemSelected. Its label is the same string
        // getTabTitle falls back to.
        navigationView.pushPage(new NavigationItem(0, this
                .getString(ResourceIds.gallery_tab_resources)));

        // Registering as a tab listener lets onTabChanged hide this tab's no-connection message
        // when another tab is chosen.
        GalleryTabActivity.getInstance().addTabListener((OnTabChangeListener) this);
    }

    /**
     * Fills the share-app page with destinations from ShareDestinationAdapter, given a text/plain
     * ACTION_SEND intent and the row layout. The click handler builds its own intent for the
     * chosen target.
     */
    private void setupShareOptions() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        ListView shareOptions = (ListView) findViewById(ViewIds.shareAppOptions);
        shareOptions.setAdapter(new ShareDestinationAdapter(this, shareIntent,
                LayoutRes.share_app_destination, true));
        // A tap sends the tell-a-friend subject and body to the tapped destination, logs the
        // distribution, starts it, then pops the share page.
        shareOptions.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                ShareDestinationAdapter destinations = (ShareDestinationAdapter) parent
                        .getAdapter();
                ShareTarget target = (ShareTarget) destinations
                        .getItem(position);

                // An explicit intent: the component taken from the tapped ShareTarget fixes which
                // app handles it, so no chooser is involved.
                Intent messageForEmail = new Intent();
                messageForEmail.setComponent(new ComponentName(target
                        .getPackageName(), target.getClassName()));
                messageForEmail.setAction(Intent.ACTION_SEND);
                messageForEmail.putExtra(Intent.EXTRA_SUBJECT,
                        getString(ResourceIds.sharing_tellafriend_subject));
                messageForEmail.putExtra(Intent.EXTRA_TEXT,
                        getString(ResourceIds.sharing_tellafriend_body));
                // The distribution is logged with details drawn from the fully built intent,
                // before the activity is started.
                Analytics.logEvent(Analytics.distributeApplication,
                        Analytics.distributionDetails(messageForEmail));
                startActivity(messageForEmail);

                // Popping the share page here means that on return from the other app the user
                // sees the page that led to sharing, not the destination list.
                navigationView.goBack();
            }
        });
    }

    /**
     * Seven tutorial entries. The first six are ShowTabActions keyed by the tutorial
     * NavigationItem ids, whose decks onItemSelected builds. The last opens the more-tutorials URL
     * instead of a page. A glyph id of 0 gives the row no left drawable. Each button's string id
     * is also passed as the page title, so a pushed page is labelled with the same text as its
     * button.
     */
    private void setupTutorials() {
        ListView tutorialList = (ListView) findViewById(ViewIds.tutorialList);

        final ResourceOption[] options = {
                new ResourceOption(
                        0,
                        this.getString(ResourceIds.resources_gettingstarted_button),
                        tutorialAction(
                                "Getting Started Tutorial",
                                NavigationItem.gettingStarted,
                                ResourceIds.resources_gettingstarted_button)),
                new ResourceOption(0,
                        this.getString(ResourceIds.resources_explore_button),
                        tutorialAction("Explore Community Tutorial",
                                NavigationItem.explore,
                                ResourceIds.resources_explore_button)),
                new ResourceOption(0,
                        this.getString(ResourceIds.resources_sbs_button),
                        tutorialAction("Side-By-Side Tutorial",
                                NavigationItem.sideBySide,
                                ResourceIds.resources_sbs_button)),
                new ResourceOption(0,
                        this.getString(ResourceIds.resources_sharing_button),
                        tutorialAction("Sharing Privacy Tutorial",
                                NavigationItem.sharing,
                                ResourceIds.resources_sharing_button)),
                new ResourceOption(0,
                        this.getString(ResourceIds.resources_multiselect_button),
                        tutorialAction("Multi-Select Tutorial",
                                NavigationItem.multiSelect,
                                ResourceIds.resources_multiselect_button)),
                new ResourceOption(0,
                        this.getString(ResourceIds.resources_tagging_button),
                        tutorialAction("Tagging Tutorial",
                                NavigationItem.tagging,
                                ResourceIds.resources_tagging_button)),
                new ResourceOption(0,
                        this.getString(ResourceIds.resources_moretutorials_button),
                        moreTutorialsAction()), };

        tutorialList.setAdapter(new ResourceOptionAdapter(this, options));
    }

    /**
     * Four help entries: known issues, FAQs and blog open URLs in a viewer, while tutorials pushes
     * the tutorials page that setupTutorials fills.
     */
    private void setupHelpOptions() {
        ListView helpOptions = (ListView) findViewById(ViewIds.helpOptions);
        final ResourceOption[] options = {
                new ResourceOption(DrawableIds.known_device_issues_glyph,
                        this.getString(ResourceIds.resources_known_device_issues_button),
                        knownIssuesAction()),
                new ResourceOption(DrawableIds.faq_glyph,
                        this.getString(ResourceIds.resources_faqs_button),
                        faqAction()),
                new ResourceOption(DrawableIds.blog_glyph,
                        this.getString(ResourceIds.resources_gotoblog_button),
                        blogAction()),
                new ResourceOption(DrawableIds.tutorials_glyph,
                        this.getString(ResourceIds.resources_tutorials_button),
                        tutorialsAction()) };

        helpOptions.setAdapter(new ResourceOptionAdapter(this, options));
    }

    /**
     * An ArrayList is used instead of an array because two entries are conditional. Its order is
     * the display order: help, optional rate, feedback, tell friends, optional diagnostics.
     */
    private void setupResourceOptions() {
        ListView resourceList = (ListView) findViewById(ViewIds.resourceOptions);
        ArrayList<ResourceOption> optionList = new ArrayList<ResourceOption>();

        optionList.add(new ResourceOption(DrawableIds.help_glyph,
                this.getString(ResourceIds.resources_help_button), helpAction()));

        // The rate entry is added only when getBuildType returns exactly 4; for any other value
        // the list has no rate row.
        if (AndroidEyeApplication.getBuildType(this) == 4) {
            String appName = getString(ResourceIds.app_name);
            String rateAppFormat = getString(ResourceIds.resources_rate_button);
            // The rate label is a format string whose placeholder receives app_name.
            String rateOn = String.format(rateAppFormat, appName);
            optionList.add(new ResourceOption(DrawableIds.rate_glyph, rateOn,
                    rateAction()));
        }

        optionList
                .add(new ResourceOption(
                        DrawableIds.feedback_glyph,
                        this.getString(ResourceIds.resources_sendfeedback_button),
                        feedbackAction()));
        optionList
                .add(new ResourceOption(
                        DrawableIds.tell_friends_glyph,
                        this.getString(ResourceIds.resources_tellfriends_button),
                        tellFriendsAction()));

        // The diagnostics row appears only when isDiagnosticsEnabled is true. Its action starts an
        // activity instead of pushing a page.
        if (AndroidEyeApplication.isDiagnosticsEnabled(this)) {
            optionList.add(new ResourceOption(
                    DrawableIds.ic_menu_info_details, this
                            .getString(ResourceIds.resources_diagnostics_button),
                    diagnosticsAction()));
        }

        resourceList.setAdapter(new ResourceOptionAdapter(this, optionList));
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        // Registration happens again on every resume, so the gallery activity's menu callbacks,
        // addMenuItems and getTabTitle, come back here once this tab is active again.
        super.onResume();
        GalleryTabActivity.getInstance().setActionMenuProvider((ActionMenuProvider) this);
    }

    /** {@inheritDoc} */
    @Override
    public void onPause() {
        super.onPause();
        // Clearing the Up caret on pause keeps whatever shows next from inheriting this tab's back
        // navigation state.
        updateActionBar(false);
    }

    /**
     * Acts on the GalleryTabActivity instance's action bar, not on this activity's own. With
     * showHome true the flags add DISPLAY_HOME_AS_UP and the home button is enabled. With false
     * only SHOW_HOME and SHOW_TITLE remain and the button is disabled, so no Up caret shows.
     */
    private void updateActionBar(boolean showHome) {
        // show the "Up" caret only if we can navigate back
        int option = showHome ? ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE
                : ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE;
        GalleryTabActivity.getInstance().getActionBar().setHomeButtonEnabled(showHome);
        GalleryTabActivity.getInstance().getActionBar().setDisplayOptions(option);
    }

    /** {@inheritDoc} */
    @Override
    public void onBackPressed() {
        // goBack returning false, as on the root page with nothing to pop, is the only case where
        // the default back handling runs.
        if (!navigationView.goBack()) {
            super.onBackPressed();
        }
    }

    /**
     * Assumes an item with this id was already registered.
     */
    @SuppressWarnings("unused")
    // Public API method.
    public void selectItem(int id) {
        // The id must be one a ShowTabAction registered during setup: help, shareApp, tutorials or
        // one of the six tutorial ids. For any other id, including the root id 0, get returns
        // null.
        navigationView.pushPage(itemsById.get(id));
    }

    /* === resource actions === */

    private Runnable helpAction() {
        // For ShowTabAction, the string argument is only the analytics name. The string resource
        // becomes the page label, and the id picks the page and registers it in itemsById when the
        // action is constructed.
        return new ShowTabAction(ResourcesActivity.this, "Help",
                NavigationItem.help, ResourceIds.resources_help_button);
    }

    private Runnable tellFriendsAction() {
        return new ShowTabAction(ResourcesActivity.this, "Share App",
                NavigationItem.shareApp, ResourceIds.resources_tellfriends_button);
    }

    private Runnable tutorialsAction() {
        return new ShowTabAction(ResourcesActivity.this, "Tutorials",
                NavigationItem.tutorials, ResourceIds.resources_tutorials_button);
    }

    /**
     * The URL string is read and parsed once, while the option list is built, not on each click.
     */
    private Runnable knownIssuesAction() {
        return new OpenUriAction(ResourcesActivity.this,
                "Device known issues", Uri.parse(getString(ResourceIds.known_device_issues_url)));
    }

    private Runnable feedbackAction() {
        return new OpenUriAction(ResourcesActivity.this, "Send Feedback",
                Uri.parse(getString(ResourceIds.feedback_url)));
    }

    /**
     * Uses the market: URI built from this app's package name, so it opens through whichever app
     * handles that scheme.
     */
    private Runnable rateAction() {
        return new OpenUriAction(ResourcesActivity.this, "Rate Application",
                MarketLinks.marketUri(this));
    }

    /**
     * Shared by the six tutorial entries. It only forwards the analytics name, the NavigationItem
     * id and the title string to a new ShowTabAction.
     */
    private Runnable tutorialAction(String analyticsName,
            int navigationItemId, int menuTitle) {
        return new ShowTabAction(ResourcesActivity.this, analyticsName,
                navigationItemId, menuTitle);
    }

    /**
     * Unlike the other tutorial entries, this one leaves the tab for an external URL instead of
     * pushing a page.
     */
    private Runnable moreTutorialsAction() {
        return new OpenUriAction(ResourcesActivity.this,
                "More Tutorials", Uri.parse(getString(ResourceIds.more_tutorials_url)));
    }

    private Runnable diagnosticsAction() {
        // Unlike the other actions, this logs no analytics event and pushes no page; it launches
        // DiagnosticsActivity directly with an explicit intent.
        return new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(ResourcesActivity.this,
                        DiagnosticsActivity.class));
            }
        };
    }

    /**
     * Opens the blog URL from resources through openUri, logging the "Blog" title first.
     */
    private Runnable blogAction() {
        return new OpenUriAction(ResourcesActivity.this, "Blog",
                Uri.parse(getString(ResourceIds.blog_url)));
    }

    /**
     * Opens the FAQ URL from resources through openUri, logging the "FAQs" title first.
     */
    private Runnable faqAction() {
        return new OpenUriAction(ResourcesActivity.this, "FAQs",
                Uri.parse(getString(ResourceIds.faq_url)));
    }

    /* === properties === */

    /**
     * Given a particular {@link Uri} we navigate at that link.
     * 
     * @param uri
     *            The {@link Uri} we navigate to.
     */
    void openUri(Uri uri) {
        // An implicit ACTION_VIEW intent: the system picks the handler from the URI's scheme, for
        // example a browser for web links or a store app for market links.
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /* === callbacks === */

    /** {@inheritDoc} */
    @Override
    public void onItemSelected(NavigationItem item) {
        // Re-registering on every page change makes the gallery's menu callbacks reach this
        // activity. That lets addMenuItems refresh the Up caret for the new page depth.
        GalleryTabActivity.getInstance().setActionMenuProvider((ActionMenuProvider) this);

        // may want to put a small delay on creating pages is they are costly to
        // setup
        switch (item.id) {
        // Each tutorial case checks the connection on every visit but builds its deck only on the
        // first. It finds the deck view, hides its close button, and hands it the cards in display
        // order. This deck has five cards; explore and tagging have six and five, sharing and
        // multi-select four each.
        case NavigationItem.gettingStarted:
            checkConnection();
            if (gettingStartedDeck == null) {
                gettingStartedDeck = (ScrollingCardDeck) findViewById(ViewIds.gettingStartedDeck);
                // With the close button gone, leaving a tutorial page is done only through back or
                // the Up caret, both of which call goBack.
                gettingStartedDeck.getCloseButton().setVisibility(View.GONE);
                gettingStartedDeck
                        .setCards(
                                new TutorialCard(this,
                                        DrawableIds.gettingstarted_1_graphic,
                                        ResourceIds.getstarted_1_header,
                                        ResourceIds.getstarted_1_body),
                                new TutorialCard(this,
                                        DrawableIds.gettingstarted_2_graphic,
                                        ResourceIds.getstarted_2_header,
                                        ResourceIds.getstarted_2_body),
                                new TutorialCard(this,
                                        DrawableIds.gettingstarted_3_graphic,
                                        ResourceIds.getstarted_3_header,
                                        ResourceIds.getstarted_3_body),
                                new TutorialCard(this,
                                        DrawableIds.gettingstarted_4_graphic,
                                        ResourceIds.getstarted_4_header,
                                        ResourceIds.getstarted_4_body),
                                new TutorialCard(this,
                                        DrawableIds.gettingstarted_5_graphic,
                                        ResourceIds.getstarted_5_header,
                                        ResourceIds.getstarted_5_body));
            }
            break;
        // Explore uses six cards, the longest deck here.
        case NavigationItem.explore:
            checkConnection();
            if (exploreDeck == null) {
                exploreDeck = (ScrollingCardDeck) findViewById(ViewIds.exploreCommunityDeck);
                exploreDeck.getCloseButton().setVisibility(View.GONE);
                exploreDeck.setCards(
                        new TutorialCard(this, DrawableIds.explore_1_graphic,
                                ResourceIds.explore_1_header,
                                ResourceIds.explore_1_body),
                        new TutorialCard(this, DrawableIds.explore_2_graphic,
                                ResourceIds.explore_2_header,
                                ResourceIds.explore_2_body),
                        new TutorialCard(this, DrawableIds.explore_3_graphic,
                                ResourceIds.explore_3_header,
                                ResourceIds.explore_3_body),
                        new TutorialCard(this, DrawableIds.explore_4_graphic,
                                ResourceIds.explore_4_header,
                                ResourceIds.explore_4_body),
                        new TutorialCard(this, DrawableIds.explore_5_graphic,
                                ResourceIds.explore_5_header,
                                ResourceIds.explore_5_body),
                        new TutorialCard(this, DrawableIds.explore_6_graphic,
                                ResourceIds.explore_6_header,
                                ResourceIds.explore_6_body));
            }
            break;
        // Side-by-side follows the same once-only build, with five cards.
        case NavigationItem.sideBySide:
            checkConnection();
            if (sideBySideDeck == null) {
                sideBySideDeck = (ScrollingCardDeck) findViewById(ViewIds.sideBySideDeck);
                sideBySideDeck.getCloseButton().setVisibility(View.GONE);
                sideBySideDeck.setCards(
                        new TutorialCard(this,
                                DrawableIds.sidebyside_1_graphic,
                                ResourceIds.sbs_1_header,
                                ResourceIds.sbs_1_body),
                        new TutorialCard(this,
                                DrawableIds.sidebyside_2_graphic,
                                ResourceIds.sbs_2_header,
                                ResourceIds.sbs_2_body),
                        new TutorialCard(this,
                                DrawableIds.sidebyside_3_graphic,
                                ResourceIds.sbs_3_header,
                                ResourceIds.sbs_3_body),
                        new TutorialCard(this,
                                DrawableIds.sidebyside_4_graphic,
                                ResourceIds.sbs_4_header,
                                ResourceIds.sbs_4_body),
                        new TutorialCard(this,
                                DrawableIds.sidebyside_5_graphic,
                                ResourceIds.sbs_5_header,
                                ResourceIds.sbs_5_body));
            }
            break;
        // Sharing privacy has four cards.
        case NavigationItem.sharing:
            checkConnection();
            if (sharingDeck == null) {
                sharingDeck = (ScrollingCardDeck) findViewById(ViewIds.sharingPrivacyDeck);
                sharingDeck.getCloseButton().setVisibility(View.GONE);
                sharingDeck.setCards(
                        new TutorialCard(this,
                                DrawableIds.privacy_1_graphic,
                                ResourceIds.sharing_1_header,
                                ResourceIds.sharing_1_body),
                        new TutorialCard(this,
                                DrawableIds.privacy_2_graphic,
                                ResourceIds.sharing_2_header,
                                ResourceIds.sharing_2_body),
                        new TutorialCard(this,
                                DrawableIds.privacy_3_graphic,
                                ResourceIds.sharing_3_header,
                                ResourceIds.sharing_3_body),
                        new TutorialCard(this,
                                DrawableIds.privacy_4_graphic,
                                ResourceIds.sharing_4_header,
                                ResourceIds.sharing_4_body));
            }
            break;
        // Multi-select has four cards.
        case NavigationItem.multiSelect:
            checkConnection();
            if (multiSelectDeck == null) {
                multiSelectDeck = (ScrollingCardDeck) findViewById(ViewIds.multiSelectDeck);
                multiSelectDeck.getCloseButton().setVisibility(View.GONE);
                multiSelectDeck.setCards(
                        new TutorialCard(this,
                                DrawableIds.multiselect_1_graphic,
                                ResourceIds.multiselect_1_header,
                                ResourceIds.multiselect_1_body),
                        new TutorialCard(this,
                                DrawableIds.multiselect_2_graphic,
                                ResourceIds.multiselect_2_header,
                                ResourceIds.multiselect_2_body),
                        new TutorialCard(this,
                                DrawableIds.multiselect_3_graphic,
                                ResourceIds.multiselect_3_header,
                                ResourceIds.multiselect_3_body),
                        new TutorialCard(this,
                                DrawableIds.multiselect_4_graphic,
                                ResourceIds.multiselect_4_header,
                                ResourceIds.multiselect_4_body));
            }
            break;
        // Tagging has five cards.
        case NavigationItem.tagging:
            checkConnection();
            if (taggingDeck == null) {
                taggingDeck = (ScrollingCardDeck) findViewById(ViewIds.taggingDeck);
                taggingDeck.getCloseButton().setVisibility(View.GONE);
                taggingDeck.setCards(
                        new TutorialCard(this, DrawableIds.tagging_1_graphic,
                                ResourceIds.tagging_1_header,
                                ResourceIds.tagging_1_body),
                        new TutorialCard(this, DrawableIds.tagging_2_graphic,
                                ResourceIds.tagging_2_header,
                                ResourceIds.tagging_2_body),
                        new TutorialCard(this, DrawableIds.tagging_3_graphic,
                                ResourceIds.tagging_3_header,
                                ResourceIds.tagging_3_body),
                        new TutorialCard(this, DrawableIds.tagging_4_graphic,
                                ResourceIds.tagging_4_header,
                                ResourceIds.tagging_4_body),
                        new TutorialCard(this, DrawableIds.tagging_5_graphic,
                                ResourceIds.tagging_5_header,
                                ResourceIds.tagging_5_body));
            }
            break;

        // Reached for the root id 0 and for help, tutorials and shareApp. For example, opening
        // gettingStarted while offline shows the message, and going back to the tutorials page (id
        // 2) hides it here.
        default:
            tabHelper.hideMessage();
        }
    }

    /**
     * Only ever shows the message; it never hides it. Hiding is left to the default branch of
     * onItemSelected and to onTabChanged.
     */
    private void checkConnection() {
        if (!DeviceUtils.isOnline(this)) {
            tabHelper.showMessage(ActivityHelper.MESSAGE_NO_CONNECTION);
        }
    }

    /**
     * Adds no menu items. It only sets the Up caret from whether the navigation view has a
     * previous page, and shows no caret before onCreate has assigned the view.
     */
    @Override
    public void addMenuItems(Menu menu) {
        if (navigationView != null)
            updateActionBar(navigationView.hasPreviousPage());
        else
            updateActionBar(false);
    }

    @Override
    public String getTabTitle() {
        // Returns the current page's label, for example the help button text after the help page
        // is pushed. Before onCreate it falls back to the root page string.
        return navigationView != null ? navigationView.getCurrentPage().label
                : getString(ResourceIds.gallery_tab_resources);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up pops one page just like back, but unlike back it never finishes the activity when
        // nothing is left to pop.
        if (item.getItemId() == android.R.id.home)
            navigationView.goBack();

        // Returning false marks the item as not consumed, so normal menu handling continues even
        // after Up was handled.
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public void onTabChanged(String tabId) {
        // Runs on every tab change. A no-connection message is hidden whenever isTabSelected
        // reports that this activity's tab is no longer the selected one.
        if (!GalleryTabActivity.isTabSelected(this, tabId))
            tabHelper.hideMessage();
    }
}
