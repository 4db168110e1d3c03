/*
 * Hosts the main screen: it reads the current screen's data sources into a HeaderModel, wraps the
 * rendered OTML view under a Toolbar inside a ScrimLayout, and draws the model into that Toolbar.
 * setOtmlMainView receives the rendered view and runs three steps in a fixed order.
 * setActionBarStruct fills the HeaderModel, setContentViewWithWrapper builds the view tree, and
 * drawActionBar turns the model into icons, titles, an overflow menu and click listeners. When the
 * main component is a TrayComponent, it is linked to the scrim, and some tray states make back
 * presses close the tray. The activity also hands out a FingerprintController, completes its
 * passcode fallback in onActivityResult, and puts four identifiers into the analytics store at
 * creation.
 */
package it.fenlatec

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.TrayActivityHolder

import com.jalrevel.mobiletoken.fingerprint.AuthType
import com.lorrinor.otml.OtmlApplication
import com.lorrinor.otml.OtmlDefaultActivity
import com.lorrinor.otml.component.TrayComponent
import com.lorrinor.otml.component.NavigationClickListener
import com.lorrinor.otml.component.view.ScrimLayout
import com.lorrinor.otml.component.OtmlComponent3
import com.lorrinor.otml.core.OtmlDataSource
import com.lorrinor.otml.core.TransitionAnimations.Animation
import com.lorrinor.otml.OtmlParameterResolver
import com.lorrinor.otml.util.DeviceId
import com.lorrinor.otml.NavigationManager

import app.action2.Condition
import actionbar.HeaderModel
import analytics.AnalyticsHelper
import app.fingerprint.FingerprintController
import app.fingerprint.FingerprintControllerProvider
import drawable.DrawableFactory
import app.map.PropertyPath
import text.StringUtils

import it.fenlatec.views.CbAlertDialogFragment

import java.lang.Boolean.parseBoolean
import java.util.ArrayList
import java.util.Collections

class MainActivity : OtmlDefaultActivity(), FingerprintControllerProvider {
    /**
     * Set only in setOtmlMainView, and only when the main component is a TrayComponent; otherwise
     * it stays null and onBackPressed falls through to the default behaviour.
     */
    private var trayLayout: TrayComponent? = null
    /**
     * The ScrimLayout that wraps the whole content, returned by setContentViewWithWrapper; null
     * until setOtmlMainView has run.
     */
    private var scrimLayout: ScrimLayout? = null
    private lateinit var toolbar: Toolbar
    /**
     * Header state read from data sources by setActionBarStruct and consumed by drawActionBar; the
     * click listeners read it again when clicked.
     */
    private lateinit var header: HeaderModel

    private lateinit var fingerprintController: FingerprintController

    override fun overrideAnimation(): Animation? {
        return Animation.nd
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        // header, fingerprintController and toolbar are lateinit and are read by setOtmlMainView,
        // drawActionBar and getFingerprintController, so they are created before super.onCreate;
        // reading a lateinit field before assignment throws.
        enableEdgeToEdge()

        header = HeaderModel()

        // init Fingerprint controller for FingerprintControllerProvider interface
        fingerprintController = FingerprintController(this)

        toolbar = Toolbar(this)
        super.onCreate(savedInstanceState)


        // The identifiers are read after super.onCreate, once the application-level DeviceId
        // manager is reachable through OtmlApplication.
        val uniqueIdManager: DeviceId = OtmlApplication.getApplication().getUniqueIdManager()
        val tracker = AnalyticsHelper.getInstance()
        // The four identifiers go into the shared AnalyticsHelper store under keys id_lvl0 to
        // id_lvl3. Each call to getInstance here reaches that same store.
        tracker.store.put("id_lvl0" , DeviceId.getAndroidIdHash() );
        val tracker2 = AnalyticsHelper.getInstance()
        tracker2.store.put("id_lvl1" , uniqueIdManager.getOrCreateToken()  );
        val tracker3 = AnalyticsHelper.getInstance()
        tracker3.store.put("id_lvl2" , uniqueIdManager.getPreferenceValue()  );
        val tracker4 = AnalyticsHelper.getInstance()
        tracker4.store.put("id_lvl3" , uniqueIdManager.getSessionId()  );
    }

    override fun setOtmlMainView(view: View, configuration: Configuration) {
        setActionBarStruct()

        // load OTML: this will DRAW the activity view!
        scrimLayout = setContentViewWithWrapper(view)

        // refresh ActionBar with Header Model
        drawActionBar()

        // Init OTML maintab view and tray component view
        val otmlComponent = mainComponent
        // Only a TrayComponent gets the scrim wiring; any other main component leaves trayLayout
        // null.
        if (otmlComponent is TrayComponent) {
            trayLayout = otmlComponent
            otmlComponent.scrimLayout = scrimLayout

            // The tray gets a holder for this activity, its tray view is placed above the scrim,
            // and touches on the scrim go to ActivityTouchDownListener.
            val layout = scrimLayout!!
            otmlComponent.activityHolder = TrayActivityHolder(this)
            layout.addViewAboveScrim(otmlComponent.trayView)
            scrimLayout!!.setScrimViewTouchListener(ActivityTouchDownListener(this))
        }
    }

    /**
     * Only intents whose data URI has the scheme "otmlnotification" are passed to
     * App.manageNotification; a missing URI or any other scheme is ignored, and a null intent
     * throws at the !! below.
     */
    override fun handleExternalIntent(intent: Intent?, intentFromNewIntent: Boolean) {
        // Handle cold start notification
        val uri = intent!!.data

        if (uri != null && uri.getScheme().equals("otmlnotification")) {
            App.get().manageNotification(intent!!)
        }
    }

    /**
     * Returns the OTML main component, which may be null, for tutorial code that needs the menu
     * component.
     */
    fun getMenuComponentForTutorial(): OtmlComponent3? {
        return this.mainComponent
    }

    /**
     * The tutorial close call runs on every back press, before the tray check, even when the press
     * only closes the tray.
     */
    override fun onBackPressed() {
        App.setCloseCheBancaTutorial()
        if (trayLayout != null) {
            val trayState = trayLayout!!.trayState
            // In tray states 3 and 1 the press hides the tray and the activity stays; every other
            // state, or no tray at all, goes to the default back handling.
            if (trayState == 3 || trayState == 1) {
                trayLayout!!.hideTray()
            } else {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        App.setCloseCheBancaTutorial()
        super.onDestroy()
    }

    /**
     * Nothing is shown when the activity is not active or the error text is null; a null title is
     * still passed through to the dialog.
     */
    override fun showError(title: String?, error: String?) {
        if (this.active) {
            if (error != null) {
                // The pending-popup flag is set before the dialog is shown, under the tag
                // "errorPopUp", with the positive button label read from the
                // "errorDialogPositiveButton" configuration value.
                setPopupTransactionPending(true)
                val alert = CbAlertDialogFragment.newInstance(
                    title,
                    error,
                    false,
                    OtmlApplication.getConfigurationValue("errorDialogPositiveButton") as String?,
                    null
                )
                alert.show(getSupportFragmentManager(), "errorPopUp")
            }
        }
    }

    // *** Header Model Management *** //

    private fun setActionBarStruct() {
        // The header is visible only when a non-empty "header_model" data source exists and its
        // "is_hidden" value does not parse as true.
        val model: OtmlDataSource? = NavigationManager.getDataSource(this, PropertyPath("header_model"))
        var isVisible = model != null && !model.isEmpty()

        if (isVisible) {
            val isHidden = model!!.getValueByPath(PropertyPath("is_hidden"))

            try {
                // parseBoolean returns true only for "true" in any letter case, so "TRUE" hides
                // the header while null, "yes" or "1" keep it shown.
                isVisible = !parseBoolean(isHidden)
            } catch (e: Exception) {
                isVisible = true
            } // null and other cases header is visible
        }

        header.visible = isVisible
        if (isVisible) {
            // android resources
            val showAndroidMenu = model!!.getValueByPath(PropertyPath("show_android_menu"))
            var isAndroidMenu: Boolean

            try {
                // As with is_hidden, only a case-insensitive "true" turns the Android menu on; a
                // missing value leaves it off.
                isAndroidMenu = parseBoolean(showAndroidMenu)
            } catch (e: Exception) {
                isAndroidMenu = false // default is FALSE !
            }

            header.showAndroidMenu = isAndroidMenu
            // other resources
            // prefer android resource

            var backResource = model.getValueByPath(PropertyPath("back_button_content_android_n"))
            if (backResource == null) {
                backResource = model.getValueByPath(PropertyPath("back_button_content_n"))
            }
            header.backN = backResource
            backResource = model.getValueByPath(PropertyPath("back_button_content_android_p"))
            if (backResource == null) {
                backResource = model.getValueByPath(PropertyPath("back_button_content_p"))
            }
            header.backP = backResource

            // free resources
            var freeResource: String? = model.getValueByPath(PropertyPath("free_button_content_n"))
            header.freeN = freeResource
            freeResource = model.getValueByPath(PropertyPath("free_button_content_p"))
            header.freeP = freeResource

            // middle resources
            val middleTitle: String? = model.getValueByPath(PropertyPath("middletext_title"))
            header.title = middleTitle
            val middleSubtitle: String? = model.getValueByPath(PropertyPath("middletext_subtitle"))
            header.subtitle = middleSubtitle

            val showHelpButton: String? = model.getValueByPath(PropertyPath("show_help_button"))
            var isHelpBtn: Boolean

            try {
                isHelpBtn = parseBoolean(showHelpButton)
            } catch (e: Exception) {
                isHelpBtn = false
            } // null: help button is DISABLED !
            header.showHelp = isHelpBtn

            val showFreeButton: String? = model.getValueByPath(PropertyPath("show_free_button"))
            var isShowFree: Boolean

            try {
                isShowFree = parseBoolean(showFreeButton)
            } catch (e: Exception) {
                isShowFree = false
            } // null: free button is DISABLED !
            header.showFree = isShowFree

            val helpN: String? = model.getValueByPath(PropertyPath("help_button_content_n"))
            header.helpN = helpN
            val helpP: String? = model.getValueByPath(PropertyPath("help_button_content_p"))
            header.helpP = helpP

            val showOptionsBtn: String? =
                model.getValueByPath(PropertyPath("show_options_button"))
            var isOptionsBtn: Boolean

            try {
                isOptionsBtn = parseBoolean(showOptionsBtn)
            } catch (e: Exception) {
                isOptionsBtn = false
            } // null: options button is DISABLED !
            header.showOptions = isOptionsBtn

            // getActionByDspath returns null for an empty action list, so the header fields here
            // are null rather than empty when a screen defines no actions.
            val helpList: List<Condition>? = getActionByDspath("help_button_actions_ds")
            header.helpActions = helpList
            // ...and free list
            val freeList: List<Condition>? = getActionByDspath("free_button_actions_ds")
            header.freeActions = freeList
            // ...and back menu
            val backListG: List<Condition>? = getActionByDspath("back_button_actions_ds")
            // Generic back actions are stored first and then replaced by the Android-specific list
            // when that one exists. A null result never clears a list already set.
            if (backListG != null) {
                header.backActions = backListG
            }

            // ...and back menu
            val backList: List<Condition>? = getActionByDspath("back_button_actions_android_ds")
            if (backList != null) {
                header.backActions = backList
            }

            //load options numeric
            setActionBarStruct_options_entries_menu()
        }
    }

    /**
     * Fills header.optionEntries and header.optionActions from the "options_entries" data source.
     * Any exception while reading leaves both fields as they were, and the overflow menu is built
     * from them in drawActionBar.
     */
    private fun setActionBarStruct_options_entries_menu() {
        //from ds
        //define arraylist (with list<condition>) of entries menu header
        var optionsEntries: OtmlDataSource? = null
        try {
            optionsEntries = NavigationManager.getDataSource(this, PropertyPath("options_entries"))
        } catch (e: Exception) {
        }
        try {
            if (optionsEntries != null && !optionsEntries.getElements().isEmpty()) {
                val elements: List<OtmlDataSource> = optionsEntries.getElements()
                // Add arrayList Native Model
                header.optionEntries = elements

                //create elements with arrayList<List<>> the arrayList are with the right order
                val optionActions: ArrayList<List<Condition>> = ArrayList<List<Condition>>()

                for (i in elements.indices) {
                    // Each option entry looks up its actions under its own key plus "_actions".
                    // For example, an entry keyed "logout" reads "logout_actions". Entries without
                    // a list add an empty list to optionActions, so indexes match the entries.
                    val dspathEntry = elements[i].getKey() + "_actions"

                    try {
                        val entryList = getActionByDspath(dspathEntry)

                        // Both a null result and a thrown lookup add an empty list at this index.
                        optionActions.add(entryList ?: emptyList())
                    } catch (e: Exception) {
                        optionActions.add(emptyList())
                    }
                }

                // When every entry's list is empty, optionActions keeps its earlier value and the
                // menu items built in drawActionBar then run no actions.
                if (optionActions.any { it.isNotEmpty() }) {
                    header.optionActions = optionActions
                } // else no actions -> do not set array
            }
        } catch (re: Exception) {
        }
    }

    private fun getActionByDspath(pathCondition: String): List<Condition>? {
        // The actions path is the data source name followed by ".actions.[]". For example,
        // "help_button_actions_ds" becomes "help_button_actions_ds.actions.[]".
        // A screen without the data source has no list (null), as the callers check.
        return NavigationManager.getActionsFromDataSource(this, pathCondition + ".actions.[]").takeIf { it.isNotEmpty() }
    }

    /**
     * Inside this method the local header is the inflated layout view and this.header is the
     * model. It shows or hides the toolbar and, when shown, sets images, titles, the navigation
     * icon, the overflow menu and the click listeners.
     */
    private fun drawActionBar() {
        val inflater = LayoutInflater.from(this)
        val toolbar = toolbar
        // The layout is inflated against the toolbar for layout parameters but not attached here;
        // it is attached further down, after the image and text views are set.
        val header = inflater.inflate(R.layout.header, this.toolbar, false)

        if (this.header.visible) {
            toolbar.setVisibility(View.VISIBLE)
            toolbar.setBackgroundColor(getResources().getColor(R.color.headerBackground))
            val optionsButton = header.findViewById<View>(R.id.contentButtonThree)!!

            val free = header.findViewById<ImageView>(R.id.free_image)!!
            // With no free actions the free image is hidden and made unclickable. With actions but
            // a missing normal or pressed image name, its visibility stays as inflated. The
            // showFree block below decides its visibility again.
            if (this.header.freeActions == null) {
                free.setVisibility(View.GONE)
                free.setOnClickListener(null)
            } else {
                if ((this.header.freeN != null) && (this.header.freeP != null)) {
                    free.setBackgroundColor(
                        header.getResources().getColor(R.drawable.selector_item_tabbar_free)
                    )
                    val factory = DrawableFactory.factory
                    free.setImageDrawable(
                        factory.createSelectorFromNames(
                            this.header.freeN,
                            this.header.freeP, null, this.header.freeP, null
                        )
                    )
                    free.setVisibility(View.VISIBLE)
                }
            }

            val title = header.findViewById<TextView>(R.id.title)!!
            var titleRough = this.header.title
            if (titleRough != null) {
                // The title goes through replaceCbFromParam and then the inflater's resolveString,
                // and its font style is applied only when a title exists.
                titleRough = replaceCbFromParam(titleRough)
                title.setText(
                    getInflater().resolveString(titleRough, null)
                )
                val sConfTitle =
                    OtmlApplication.getOtmlFontStyleConfigurator().getFontStyle("DINOT-18-CondMedium-000000.100")
                OtmlApplication.getOtmlFontStyleConfigurator().applyFontStyle(title, sConfTitle)
            }
            val subTitle = header.findViewById<TextView>(R.id.subtitle)!!
            var subTitleRough = this.header.subtitle
            if (subTitleRough != null) {
                subTitleRough = replaceCbFromParam(subTitleRough)
                val subTitleS = getInflater().resolveString(subTitleRough, null)
                // The subtitle is shown only when the resolved text has content; a null or blank
                // result sets it to GONE so it takes no room under the title.
                if (StringUtils.hasText(subTitleS)) {
                    subTitle.setVisibility(View.VISIBLE)
                    subTitle.setText(subTitleS)
                    val sConf =
                        OtmlApplication.getOtmlFontStyleConfigurator().getFontStyle("DINOT-16-CondMedium-000000.75")
                    OtmlApplication.getOtmlFontStyleConfigurator().applyFontStyle(subTitle, sConf)
                } else {
                    subTitle.setVisibility(View.GONE)
                }
            } else {
                subTitle.setVisibility(View.GONE)
            }
            val help = header.findViewById<ImageView>(R.id.help_image)!!
            // Help is hidden when showHelp is false. When it is true but helpN or helpP is null,
            // the view keeps its inflated visibility and gets no image.
            if (!this.header.showHelp) {
                help.setVisibility(View.GONE)
            } else {
                if ((this.header.helpN != null) && (this.header.helpP != null)) {
                    help.setBackgroundColor(
                        header.getResources().getColor(R.drawable.selector_item_tabbar_free)
                    )
                    help.setVisibility(View.VISIBLE)
                    val factory = DrawableFactory.factory
                    help.setImageDrawable(
                        factory.createSelectorFromNames(
                            this.header.helpN,
                            this.header.helpP, null, this.header.helpP, null
                        )
                    )
                }
            }
            // This block runs after the earlier free-image block and overrides it: showFree false
            // hides the free image even when free actions exist.
            if (!this.header.showFree) {
                free.setVisibility(View.GONE)
            } else {
                if ((this.header.freeN != null) && (this.header.freeP != null)) {
                    // If the help image is not set visible, it is forced to GONE so it takes
                    // no space next to the free button.
                    if (help.getVisibility() != View.VISIBLE) {
                        help.setVisibility(View.GONE)
                    }
                    free.setVisibility(View.VISIBLE)
                    val factory = DrawableFactory.factory
                    free.setImageDrawable(
                        factory.createSelectorFromNames(
                            this.header.freeN,
                            this.header.freeP, null, this.header.freeP, null
                        )
                    )
                }
            }
            // help actions
            val inflate: OtmlParameterResolver = getInflater()
            // Listeners are attached only for non-null action lists. Empty lists arrive here as
            // null from getActionByDspath, so they never get a listener.
            val helpActions = this.header.helpActions
            if (helpActions != null) {
                help.setOnClickListener(NavigationClickListener(helpActions, inflate))
            }
            // free actions
            val freeActions = this.header.freeActions
            if (freeActions != null) {
                free.setOnClickListener(NavigationClickListener(freeActions, inflate))
            }

            // Add header model action bar
            toolbar.removeAllViews()
            // removeAllViews first means a later draw replaces the header instead of stacking a
            // second copy; -1, -1 makes it match the toolbar in both directions.
            toolbar.addView(header, -1, -1)

            // melt back button and android option menu
            val showBackMenu = this.header.showAndroidMenu || (this.header.backActions ?: Collections.EMPTY_LIST).isNotEmpty()
            // set back
            if (showBackMenu && StringUtils.hasText(this.header.backN)) {
                // Reached when showAndroidMenu is true or backActions has at least one entry, and
                // backN has text; for example, showAndroidMenu false with two back actions still
                // shows the icon. When backN names no drawable that findDrawable returns, no
                // navigation icon is set.
                val factory = DrawableFactory.factory
                val backN = factory.findDrawable(this.header.backN, null)
                val backP = factory.findDrawable(this.header.backP, null)
                if (backN != null) {
                    toolbar.setNavigationIcon(
                        DrawableFactory.createSelector(
                            backN,
                            backP,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null
                        )
                    )
                }
            } else if (!showBackMenu && "wow_logo_navigationbar" == this.header.backN) {
                // Reached only with no back menu and backN exactly "wow_logo_navigationbar". The
                // bundled padded logo is used for both states only when findDrawable returns null
                // for that name.
                if ((this.header.backActions ?: Collections.EMPTY_LIST).isEmpty()) {
                    // WoW logo, back icon file name is exactly named "wow_logo_navigationbar"!!!
                    val factory = DrawableFactory.factory
                    val backN = factory.findDrawable(this.header.backN, null)
                    if (backN == null) {
                        // top padding of the wow logo
                        val backP = getResources().getDrawable(R.drawable.logo_header_with_padding)
                        toolbar.setNavigationIcon(
                            DrawableFactory.createSelector(
                                backP,
                                backP,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null
                            )
                        )
                    }
                }
            }

            // Add headers options menu
            if ((this.header.optionEntries?.size ?: 0) != 0 && this.header.showOptions) {
                // With entries and showOptions set, the options button drops its minimum width;
                // otherwise it keeps the actionbar_custview_left_offset width set below.
                optionsButton.setMinimumWidth(0)
                // The overflow submenu takes idIntMenuItem, and entry i takes idIntMenuItem + i +
                // 1. For example, three entries get the base id plus 1, 2 and 3, so no id clashes
                // with the submenu.
                val subMenu = this.toolbar.getMenu().addSubMenu(
                    Menu.NONE, idIntMenuItem,
                    Menu.NONE,
                    null as CharSequence?
                )
                    .setIcon(R.drawable.selector_button_menu_overflow)
                subMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

                // put here add entries menu
                for (i in 0..<(this.header.optionEntries?.size ?: 0)) {
                    val subMenuItem = subMenu.add(
                        Menu.NONE,
                        idIntMenuItem + i + 1,
                        Menu.NONE,
                        (this.header.optionEntries.get(i).getValue())
                    )

                    val optionsActions = this.header.optionActions
                    // Actions are matched by index. A null optionActions or a shorter list gives
                    // null here, and that item then runs nothing when tapped.
                    val entryActions: List<Condition>? =
                        if (optionsActions != null && optionsActions.size > i) optionsActions.get(i) else null

                    subMenuItem.setOnMenuItemClickListener(
                        MenuItem.OnMenuItemClickListener { menuItem ->
                            if (entryActions != null) {
                                for (action in entryActions) {
                                    action.test(getInflater())
                                }
                            }

                            // Returning true marks the tap as handled even when no action ran.
                            true
                        })
                }
            } else {
                optionsButton.setMinimumWidth(
                    OtmlApplication.getContext().getResources()
                        .getDimensionPixelOffset(R.dimen.actionbar_custview_left_offset)
                )
            }

            // The listener reads header.backActions when clicked, not when drawn, and runs each
            // Condition's test with the inflater; null actions run nothing.
            toolbar.setNavigationOnClickListener(
                View.OnClickListener { view ->
                    val actions = this.header.backActions
                    for (action in (actions ?: emptyList<Condition>())) {
                        action.test(getInflater())
                    }
                })
        } else { // invisible ActionBar
            // With the header hidden, no images, menu or listeners are set up at all.
            toolbar.setVisibility(View.GONE)
        }
    }

    override fun getFingerprintController(): FingerprintController? {
        return fingerprintController
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // request code of the fingerprint passcode fallback
        if (requestCode == 6069) {
            // Any result other than RESULT_OK cancels the fingerprint flow. On success the stored
            // callback gets passcode authentication once and is then cleared, so a repeated result
            // finds no callback.
            if (resultCode != RESULT_OK) {
                fingerprintController.cancel()
            } else {
                val callback = fingerprintController.callback

                if (callback != null) {
                    callback.onAuthenticated(AuthType.passcode, null)

                    // Reset callback.
                    fingerprintController.callback = null
                }
            }
        } else {
            when (requestCode) {
                // For FACEBOOKACTIVITY requests, each of the four known result codes fires its own
                // trigger through manageTrigger. Any other result code fires nothing and is not
                // passed to super.
                FACEBOOKACTIVITY ->
                    // feedback of login in account and sharing
                    if (resultCode == SUCCESSFB_SHARE) {
                        manageTrigger("fb_share_completed");
                    } else if (resultCode == ERRORFB_SHARE) {
                        manageTrigger("fb_share_cannot_be_completed");
                    } else if (resultCode == SUCCESSFB_ACCOUNT) {
                        manageTrigger("fb_account_completed");
                    } else if (resultCode == ERRORFB_ACCOUNT) {
                        manageTrigger("fb_account_cannot_be_completed");
                    }

                else -> super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Builds root FrameLayout, then ScrimLayout, then a vertical LinearLayout holding the toolbar
     * above the OTML view, and sets the root as the content view. fitsSystemWindows lets the
     * default inset handling pad content away from the system bars that enableEdgeToEdge draws
     * under.
     */
    private fun setContentViewWithWrapper(view: View): ScrimLayout {
        val container = LinearLayout(this)
        container.setOrientation(LinearLayout.VERTICAL)

        // The toolbar starts hidden and is shown or kept hidden later by drawActionBar, depending
        // on the header model.
        toolbar.setVisibility(View.GONE)
        container.addView(
            toolbar, LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        container.addView(view)

        val scrimLayout = ScrimLayout(this)
        scrimLayout.addView(container)
        val root = FrameLayout(this)
        root.setFitsSystemWindows(true)
        root.addView(scrimLayout, -1, -1)
        setContentView(root)
        return scrimLayout
    }

    /**
     * Turns the "cb_from_param." prefix into "$" before resolveString; for example,
     * "cb_from_param.user" becomes "$user". Strings without the prefix are returned unchanged, and
     * with the prefix every occurrence in the string is replaced.
     */
    private fun replaceCbFromParam(title: String): String {
        var title = title
        if (title.startsWith("cb_from_param.")) {
            title = title.replace("cb_from_param.", "$")
        }
        return title
    }

    companion object {
        /**
         * Base menu id for the overflow submenu; option entries use the ids right after it.
         */
        private val idIntMenuItem: Int = R.id.IDINTMENUITEM

        /**
         * Static accessors for other classes. Both return null before setOtmlMainView has run, and
         * getTrayLayout also returns null when the main component is not a TrayComponent.
         */
        @JvmStatic
        fun getTrayLayout(activity: MainActivity): TrayComponent? {
            return activity.trayLayout
        }

        @JvmStatic
        fun getScrimLayout(activity: MainActivity): ScrimLayout? {
            return activity.scrimLayout
        }

        /**
         * FACEBOOKACTIVITY is the request code matched in onActivityResult, and the four result
         * codes after it each select one trigger there.
         */
        const val FACEBOOKACTIVITY: Int = 403
        protected const val ERRORFB_SHARE: Int = 4052
        protected const val SUCCESSFB_SHARE: Int = 5840
        protected const val ERRORFB_ACCOUNT: Int = 5848
        protected const val SUCCESSFB_ACCOUNT: Int = 5845
    }
}
