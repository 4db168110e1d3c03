/*
 * Holds the shared state and lifecycle of every markup-driven Android component: it stores layout,
 * background, enabled, selected, visibility and accessibility parameters, builds the component's
 * view, and later copies that state onto the view. Parameters arrive either as key/value pairs
 * during the build (handleMapAttribute) or as a Bundle at runtime (handleParameters_). Setters
 * record a change through setOtmlParametersChanged, and onSyncComponentParameters then pushes
 * everything onto a weakly held view and, when validation is on, its ValidableDecorator wrapper.
 * inflate runs preInflate, onInflateComponent (which reaches inflateSingleComponent and
 * inflateView), postInflate and finally a tree sync. onPostBuild replaces any NOT_DEFINED size
 * with WRAP_CONTENT; a sync before that would hand Integer.MIN_VALUE to the layout params.
 */
package com.lorrinor.otml.component;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlNotificationListener;
import com.lorrinor.otml.OtmlEventHub;
import com.lorrinor.otml.OtmlInflater.Mode;
import com.lorrinor.otml.OtmlNotificationCenter;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.exceptions.OtmlValidationException;
import com.lorrinor.otml.util.SmoothScrollRunnable;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import textstyle.FontStyleConfigurator;
import drawable.DrawableFactory;
import imagestyle.ImageStyle;
import app.map.ComponentCollection;
import markup.ElementNode;
import token.MobileTokenService;

/**
 * The mother of all components.
 */
public abstract class OtmlComponent3 extends OtmlComponent implements OtmlNotificationListener {

    /**
     * Background image of the normal state
     */
    @Deprecated
    public static final String BG_IMAGE = "bg_image";

    /**
     * Keys for the background image of each view state: normal, pressed, selected, disabled,
     * selected-and-pressed and focused. Each one fills its own field, and setBackgroundToView
     * later combines whichever fields are set into a single drawable.
     */
    public static final String BG_IMAGE_N = "bg_image_n";

    public static final String BG_IMAGE_P = "bg_image_p";

    public static final String BG_IMAGE_S = "bg_image_s";

    public static final String BG_IMAGE_D = "bg_image_d";

    public static final String BG_IMAGE_SP = "bg_image_sp";

    public static final String BG_IMAGE_F = "bg_image_f";

    /**
     * Background color of the normal state
     */
    @Deprecated
    public static final String COLOR = "color";

    /**
     * Background color of the normal state
     */
    public static final String COLOR_N = "color_n";

    /**
     * The value is compared, ignoring case, with getName() of each Visibility constant; a value
     * that matches none leaves the current visibility as it was.
     */
    public static final String VISIBILITY = "visibility";

    /**
     * Background color of the pressed state
     */
    public static final String COLOR_P = "color_p";

    /**
     * Background color of the selected state
     */
    public static final String COLOR_S = "color_s";

    /**
     * Background color of the disabled state
     */
    public static final String COLOR_D = "color_d";

    /**
     * Background color of the pressed selected state
     */
    public static final String COLOR_SP = "color_sp";

    /**
     * Background color of the focused state
     */
    public static final String COLOR_F = "color_f";

    /**
     * Use this parameter to set the enabled state of the component ("true" or "false").
     */
    public static final String ENABLED = "enabled";

    /**
     * Size keywords for width and height, compared ignoring case: "fill" becomes FILL_PARENT (-1),
     * "wrap" becomes WRAP_CONTENT (-2), and any other value must parse as an integer or
     * Integer.parseInt throws NumberFormatException.
     */
    public static final String SIZE_FILL = "fill";
    public static final String SIZE_WRAP = "wrap";

    /**
     * Keys used for parsing.
     */
    protected static final String WIDTH = "width";
    protected static final String HEIGHT = "height";
    /**
     * The value is split on ';' and parts 0 to 3 are read as top, left, bottom, right. That is not
     * the left, top, right, bottom order that setMargin, setPadding and View.setPadding take. A
     * value with fewer than four parts fails in List.get, and a non-numeric part fails in
     * Integer.parseInt.
     */
    protected static final String MARGIN_TLBR = "margin-TLBR";
    /**
     * Kept as the raw string and parsed again on every sync by setTrayPaddingToView, so a
     * malformed value fails at sync time rather than at parse time.
     */
    protected static final String TRAY_PADDING_TLBR = "tray_padding_TLBR";
    protected static final String STYLE_CLASS = "style_class";
    protected static final String STYLE_ID = "style_id";
    protected static final String COMPONENT_NAME = "component_name";
    protected static final String ACCESSIBILITY_TEXT = "accessibility_text";
    protected static final String ACCESSIBILITY_HINT = "accessibility_hint";
    protected static final String ACCESSIBILITY_DISABLED = "accessibility_disabled";
    protected static final String PADDING_TLBR = "padding-TLBR";
    /**
     * Becomes the LinearLayout weight when the parent view is a LinearLayout. With decorator
     * validation it also stops a fixed-size decorator from being forced to wrap content.
     */
    protected static final String FILL_FACTOR = "fill_factor";
    /**
     * Stored and returned by getValidationExceptionErrorMessage; nothing in this class applies it
     * to the view.
     */
    protected static final String OTML_VALIDATIONEXCEPTION_ERROR_MESSAGE = "otml_validationexception_error_message";
    protected static final String SELECTION_GROUP = "selection_group";
    /**
     * Event names under these keys register this component with OtmlEventHub.notificationCenter,
     * or remove it, inside handleParameters_. Notifications then reach onNotification and go on to
     * manageTrigger.
     */
    private static final String ADD_EVENT_OBSERVER = "add_event_observer";
    private static final String ADD_AND_INIT_EVENT_OBSERVER = "add_and_init_event_observer";
    private static final String REMOVE_EVENT_OBSERVER = "remove_event_observer";
    /**
     * When true and decorator validation is enabled for this component, inflateView wraps the view
     * in a ValidableDecorator. The flag therefore has to be settled before inflation to take
     * effect on the view tree.
     */
    protected static final String VALIDABLE = "validable";
    protected static final String SELECTED = "selected";
    /**
     * Marks a width or height not yet given. Integer.MIN_VALUE cannot collide with FILL_PARENT
     * (-1), WRAP_CONTENT (-2) or a real size, and onPostBuild turns it into WRAP_CONTENT.
     */
    protected static final int NOT_DEFINED = Integer.MIN_VALUE;
    /**
     * Same numbers as ViewGroup.LayoutParams.WRAP_CONTENT and MATCH_PARENT, so these values go
     * straight into Android layout params.
     */
    protected static final int WRAP_CONTENT = -2;
    protected static final int FILL_PARENT = -1;
    public static final String ON_UPDATE_WILL_APPLY = "on_update_will_apply";
    public static final String NO_UPDATE = "no_update";
    /**
     * Bundle key for a validation message in handleParameters_, and the parameter name that
     * getParametrizationValue answers from the decorator.
     */
    protected static final String ERROR = "error";
    /**
     * Alignment words read by the parse*ContentAlign methods; MIDDLE and DOWN apply only to
     * vertical alignment, and CENTER only to the other two.
     */
    protected static final String TOP = "top";
    protected static final String RIGHT = "right";
    protected static final String LEFT = "left";
    protected static final String CENTER = "center";
    protected static final String MIDDLE = "middle";
    protected static final String DOWN = "down";
    /**
     * Trigger names handed to executeTrigger by didShow and onMenuOpened.
     */
    private static final String DID_SHOW = "did_show";
    private static final String MENU_OPENED = "menu_opened";

    // All cached derived and temporary states + parsed OTML parameters
    private int internalId;
    /**
     * Set from inflater.initialCount in inflateSingleComponent, and only when needsAndroidId()
     * returns true; otherwise it stays 0.
     */
    private int androidId;
    /**
     * Boxed so it can be compared with equals against NOT_DEFINED in onPostBuild. After parsing it
     * holds FILL_PARENT, WRAP_CONTENT or the value h0_2.F returned for the parsed number.
     */
    private Integer width = NOT_DEFINED;
    private Integer height = NOT_DEFINED;
    /**
     * One background drawable per view state. Each setter for these also sets
     * backgroundInvalidated so that the next sync rebuilds the combined background.
     */
    private Drawable bgColorNormal;
    private Drawable bgColorPressed;
    private Drawable bgColorSelected;
    private Drawable bgColorSelectedPressed;
    private Drawable bgColorDisabled;
    private Drawable bgColorFocused;
    /**
     * Image names per view state, passed as they are to DrawableFactory when the background is
     * built.
     */
    private String bgImageNormal;
    private String bgImagePressed;
    private String bgImageSelected;
    private String bgImageSelectedPressed;
    private String bgImageDisabled;
    private String bgImageFocused;
    /**
     * Null until set. Margins and paddings are applied only when all four sides of the group are
     * non-null, so setting three sides has no visible effect.
     */
    private Integer marginTop;
    private Integer marginLeft;
    private Integer marginRight;
    private Integer marginBottom;
    private Integer paddingTop;
    private Integer paddingLeft;
    private Integer paddingRight;
    private Integer paddingBottom;
    /**
     * Null means no weight. For example, a LinearLayout parent with fillFactor 1 gives the view's
     * layout params weight 1.
     */
    private Integer fillFactor;
    private String trayPadding_TLBR;
    private String style_class;
    private String style_id;
    private String componentName;
    private boolean selected;
    private String accessibilityText;
    private String accessibilityHint;
    private boolean accessibilityDisabled;
    private String validationExceptionErrorMessage;
    /**
     * Null until inflateView creates it; declareHandledParameterNames fills it, and
     * inflateSingleComponent registers this component under each name in it.
     */
    private List<String> handledParametersList;
    private String selectionGroup;
    private boolean enabled = true;
    /**
     * Starts VISIBLE; getVisibility and isRecursivelyVisible also treat null as VISIBLE.
     */
    private Visibility visibility = Visibility.VISIBLE;
    private boolean validable;
    /**
     * Starts true so the first sync builds a background. Sync clears it once setBackgroundToView
     * has run, and every background setter and each re-inflation set it again. This avoids
     * building a new drawable on every sync.
     */
    private boolean backgroundInvalidated = true;
    /**
     * Layout params are built once per inflation. onInflateComponent clears this, and the first
     * sync afterwards sets it.
     */
    private boolean layoutParamsSet;
    /**
     * Parent component, assigned in inflateView. It receives selection changes and supplies the
     * resolved row, column and section.
     */
    private OtmlComponent3 parent;
    /**
     * Weak references whose referent starts as null, so getView() and getDecoratedView() return
     * null before inflation, or after the view is collected, instead of failing on a null
     * reference field.
     */
    private WeakReference<View> view = new WeakReference<>(null);
    /**
     * The outermost view given to the parent: either the same object as view, or the
     * ValidableDecorator that wraps it.
     */
    private WeakReference<View> decoratedView = new WeakReference<>(null);
    /**
     * The ViewGroup passed in at inflation; its runtime type decides which LayoutParams class
     * onSyncComponentParameters builds.
     */
    private WeakReference<ViewGroup> parentView = new WeakReference<>(null);
    private ComponentCallback onPostInflateListener;
    /**
     * True only while sync is inside setCustomParametersToView, so subclass code can check
     * isSettingCustomParametersToView to tell a sync-driven call from a direct one.
     */
    private boolean settingCustomParametersToView;

    /**
     * Parses the string of the content alignment.
     *
     * @param s content alignment as string
     * @return content alignment as int
     */
    public static int parseContentAlign(String s) {
        // Any word other than "center", "left" or "right" falls back to left with vertical
        // centring; for example "right" gives CENTER_VERTICAL | RIGHT, and "top" gives
        // CENTER_VERTICAL | LEFT. A null argument throws NullPointerException from s.equals.
        if (s.equals(CENTER)) {
            return Gravity.CENTER;
        } else if (s.equals(LEFT)) {
            return Gravity.CENTER_VERTICAL | Gravity.LEFT;
        } else if (s.equals(RIGHT)) {
            return Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        } else {
            return Gravity.CENTER_VERTICAL | Gravity.LEFT;
        }
    }

    /**
     * Only the horizontal part is set; an unknown word gives Gravity.LEFT.
     */
    public static int parseHorizontalContentAlign(String s) {
        if (s.equals(CENTER)) {
            return Gravity.CENTER_HORIZONTAL;
        } else if (s.equals(LEFT)) {
            return Gravity.LEFT;
        } else if (s.equals(RIGHT)) {
            return Gravity.RIGHT;
        } else {
            return Gravity.LEFT;
        }
    }

    /**
     * The vertical centre word here is "middle", not "center", so "center" falls through to
     * Gravity.TOP, as does any other unknown word.
     */
    public static int parseVerticalContentAlign(String s) {
        if ( s.equals(MIDDLE) ) {
            return Gravity.CENTER_VERTICAL;
        }
        else if ( s.equals(TOP) ) {
            return Gravity.TOP;
        }
        else if ( s.equals(DOWN) ) {
            return Gravity.BOTTOM;
        }
        else {
            return Gravity.TOP;
        }
    }

    /**
     * Components made with this constructor are not validable until a "validable" parameter sets
     * the flag.
     */
    public OtmlComponent3() {
        this(false /* not validable by default */);
    }

    public OtmlComponent3(boolean validable) {
        this.validable = validable;
    }

    /**
     * Copies the parsed parameters. The view references, parent, layoutParamsSet,
     * onPostInflateListener and settingCustomParametersToView are not copied. The copy keeps their
     * initial values (null-referent weak references, no parent, background invalidated) and needs
     * its own inflation before it has a view.
     */
    public OtmlComponent3(OtmlComponent3 other) {
        super(other);
        androidId = other.androidId;
        internalId = other.internalId;
        width = other.width;
        height = other.height;
        bgImageNormal = other.bgImageNormal;
        bgImagePressed = other.bgImagePressed;
        bgImageSelected = other.bgImageSelected;
        bgImageSelectedPressed = other.bgImageSelectedPressed;
        bgImageDisabled = other.bgImageDisabled;
        bgImageFocused = other.bgImageFocused;
        // Each non-null colour drawable is taken through mutate() rather than assigned directly; a
        // null colour stays null.
        bgColorNormal = other.bgColorNormal != null ? other.bgColorNormal.mutate() : null;
        bgColorPressed = other.bgColorPressed != null ? other.bgColorPressed.mutate() : null;
        bgColorSelected = other.bgColorSelected != null ? other.bgColorSelected.mutate() : null;
        bgColorSelectedPressed = other.bgColorSelectedPressed != null ? other.bgColorSelectedPressed.mutate() : null;
        bgColorDisabled = other.bgColorDisabled != null ? other.bgColorDisabled.mutate() : null;
        bgColorFocused = other.bgColorFocused != null ? other.bgColorFocused.mutate() : null;
        marginTop = other.marginTop;
        marginLeft = other.marginLeft;
        marginRight = other.marginRight;
        marginBottom = other.marginBottom;
        paddingTop = other.paddingTop;
        paddingLeft = other.paddingLeft;
        paddingRight = other.paddingRight;
        paddingBottom = other.paddingBottom;
        fillFactor = other.fillFactor;
        enabled = other.enabled;
        selected = other.selected;
        accessibilityText = other.accessibilityText;
        accessibilityHint = other.accessibilityHint;
        accessibilityDisabled = other.accessibilityDisabled;
        validationExceptionErrorMessage = other.validationExceptionErrorMessage;
        trayPadding_TLBR = other.trayPadding_TLBR;
        validable = other.validable;
        selectionGroup = other.selectionGroup;
        componentName = other.componentName;
        visibility = other.visibility;
        style_class = other.style_class;
        style_id = other.style_id;
        // A new list is built so that later additions to the copy's list do not change the
        // source's list; a null source list leaves this one null.
        if (other.handledParametersList != null) {
            handledParametersList = new ArrayList<>(other.handledParametersList.size());
            for (String name : other.handledParametersList) {
                handledParametersList.add(name);
            }
        }
    }

    /**
     * Default accepts every value; subclasses can throw OtmlValidationException to reject a
     * key/value pair.
     */
    public void assertValid(String key, String value) throws OtmlValidationException {
    }

    /**
     * A null id never matches. A matching id still counts only when validFor is valid for the
     * current platform per OtmlApplication.
     */
    private boolean isThisComponent(String id) {
        return id != null && id.equals(getId()) && OtmlApplication.isValidForCurrentPlatform(validFor);
    }

    /**
     * Base lookup covers only this component and returns null on a miss. Components with children
     * can override it to search them.
     */
    public OtmlComponent3 findComponentById(String id) {
        if(isThisComponent(id)) {
            return this;
        }

        return null;
    }

    public void findComponentsById(ComponentCollection components, List<OtmlComponent3> componentsList) {
        throw null;
    }

    /**
     * Template method for additional handling of producer/observer. It's called before the component has complete its inflation.
     *
     * @param inflater
     */
    public void onProcessActions(OtmlParameterResolver inflater) {
    }

    /**
     * Template method for handling children
     *
     * @param name of the component
     * @param elementNode
     * @return true if this child was handled
     */
    @Override
    public final boolean handleChild(String name, ElementNode elementNode) {
        // Final, so the entry point cannot be replaced; subclasses take part by overriding
        // handleChild_.
        return handleChild_(name, elementNode);
    }

    /**
     * Default reports the child as not handled.
     */
    public boolean handleChild_(String name, ElementNode elementNode) {
        return false;
    }

    /**
     * Template method for additional handling of predefined components. It's called within {@link OtmlComponent3#handleMapAttribute(String, String)}
     *
     * @param key
     * @param value
     */
    public void handleMapAttribute_(String key, String value) {
    }

    /**
     * Handles all predefined parameters for OtmlComponent3.
     *
     */
    @Override
    public final void handleMapAttribute(String key, String value) {
        // Exactly one branch runs per key, and key matching is case sensitive, while the size and
        // visibility values are not. Unlike handleParameters_, this path does not call
        // setOtmlParametersChanged for sizes, images or colours, and it does not touch
        // backgroundInvalidated. Those values reach the view through the first sync after
        // inflation, which rebuilds the background because the flag starts true. Keys matched by
        // no branch go to handleMapAttribute_.
        if(key.equals(WIDTH)) {
            if (SIZE_FILL.equalsIgnoreCase(value)) {
                this.width = FILL_PARENT;
            } else if (SIZE_WRAP.equalsIgnoreCase(value)) {
                this.width = WRAP_CONTENT;
            } else {
                // Example: "Wrap" gives -2 and "FILL" gives -1; "48" is parsed to 48 and the
                // h0_2.F result is stored. "48dp" throws NumberFormatException.
                this.width = androidx.activity.h0_2.F(Integer.parseInt(value));
            }
        } else if(key.equals(HEIGHT)) {
            if (SIZE_FILL.equalsIgnoreCase(value)) {
                this.height = FILL_PARENT;
            } else if (SIZE_WRAP.equalsIgnoreCase(value)) {
                this.height = WRAP_CONTENT;
            } else {
                this.height = androidx.activity.h0_2.F(Integer.parseInt(value));
            }
        } else if(key.equals(BG_IMAGE) || key.equals(BG_IMAGE_N)) {
            // The deprecated "bg_image" and "bg_image_n" write the same field, so whichever pair
            // comes later wins.
            bgImageNormal = value;
        } else if(key.equals(BG_IMAGE_P)) {
            bgImagePressed = value;
        } else if(key.equals(BG_IMAGE_S)) {
            bgImageSelected = value;
        } else if(key.equals(BG_IMAGE_D)) {
            bgImageDisabled = value;
        } else if(key.equals(BG_IMAGE_SP)) {
            bgImageSelectedPressed = value;
        } else if(key.equals(BG_IMAGE_F)) {
            bgImageFocused = value;
        } else if(key.equals(MARGIN_TLBR)) {
            // Example: "1;2;3;4" gives top 1, left 2, bottom 3, right 4. The raw numbers are
            // stored, and h0_2.F is applied to them only when layout params are built.
            List<String> margins = MobileTokenService.splitString(value, ';');
            marginTop = Integer.parseInt(margins.get(0));
            marginLeft = Integer.parseInt(margins.get(1));
            marginBottom = Integer.parseInt(margins.get(2));
            marginRight = Integer.parseInt(margins.get(3));
        }else if (key.equals(VISIBILITY)) {
            // The visibility word is matched ignoring case, so "Gone" and "GONE" are treated
            // alike.
            Visibility[] values = Visibility.values();
            for (int i = 0, len = values.length; i < len; i++) {
                Visibility visibility = values[i];
                if (value.equalsIgnoreCase(visibility.getName())) {
                    this.visibility = visibility;
                }
            }
        } else if(key.equals(PADDING_TLBR)) {
            // Same top, left, bottom, right order as margins. At sync time they are handed to
            // View.setPadding as left, top, right, bottom.
            List<String> padding = MobileTokenService.splitString(value, ';');
            paddingTop = Integer.parseInt(padding.get(0));
            paddingLeft = Integer.parseInt(padding.get(1));
            paddingBottom = Integer.parseInt(padding.get(2));
            paddingRight = Integer.parseInt(padding.get(3));
        } else if(key.equals(FILL_FACTOR)) {
            fillFactor = Integer.parseInt(value);
        } else if(key.equals(COLOR) || key.equals(COLOR_N)) {
            // The colour string goes through h0_2.U and the result is stored as a Drawable; the
            // focused colour is taken only by this method, not by handleParameters_.
            bgColorNormal = androidx.activity.h0_2.U(value);
        } else if(key.equals(COLOR_P)) {
            bgColorPressed = androidx.activity.h0_2.U(value);
        } else if(key.equals(COLOR_S)) {
            bgColorSelected = androidx.activity.h0_2.U(value);
        } else if(key.equals(COLOR_SP)) {
            bgColorSelectedPressed = androidx.activity.h0_2.U(value);
        } else if(key.equals(COLOR_D)) {
            bgColorDisabled = androidx.activity.h0_2.U(value);
        } else if(key.equals(COLOR_F)) {
            bgColorFocused = androidx.activity.h0_2.U(value);
        } else if(key.equals(ENABLED)) {
            // setEnabled also flags the parameters as changed.
            setEnabled(Boolean.parseBoolean(value));
        } else if(key.equals(SELECTED)) {
            // Uses setSelectedInternal rather than setSelected, so parsing never calls
            // dispatchSelectionChange on a parent; the parent is not assigned until inflateView
            // anyway.
            setSelectedInternal(Boolean.parseBoolean(value));
        } else if(key.equals(VALIDABLE)) {
            // Boolean.parseBoolean gives true only for "true" in any case, so "yes" or "1" leave
            // the component not validable.
            validable = Boolean.parseBoolean(value);
        }else if(key.equals(TRAY_PADDING_TLBR)) {
            trayPadding_TLBR = value;
        } else if(key.equals(ACCESSIBILITY_TEXT)) {
            this.accessibilityText = value;
        } else if(key.equals(ACCESSIBILITY_HINT)) {
            this.accessibilityHint = value;
        } else if(key.equals(ACCESSIBILITY_DISABLED)) {
            this.accessibilityDisabled = Boolean.parseBoolean(value);
        } else if(key.equals(OTML_VALIDATIONEXCEPTION_ERROR_MESSAGE)) {
            validationExceptionErrorMessage = value;
        } else if(key.equals(COMPONENT_NAME)) {
            componentName = value;
        } else if(key.equals(SELECTION_GROUP)) {
            selectionGroup = value;
        } else if(key.equals(STYLE_CLASS)) {
            style_class = value;
        } else if(key.equals(STYLE_ID)) {
            style_id = value;
        } else {
            handleMapAttribute_(key, value);
        }
    }

    /**
     * Hook run at the end of onActivityDestroy, after this component has been removed from every
     * notification listener set.
     */
    public void onActivityDestroy_() {
    }

    @Override
    public void onSyncComponentParameters() {

        // Pushes all stored state onto the view in a fixed order: visibility, background if
        // invalidated, tray padding, enabled, selected, layout params once per inflation, padding,
        // accessibility, and finally setCustomParametersToView. Custom parameters go last, so a
        // subclass can override anything the base has just set.
        View view_ = view.get();
        // A null here means the component was never inflated or its view was collected, and
        // nothing is synced.
        if (view_ == null) {
            // View was garbage collected!
            return;
        }

        // Same object as view_ unless inflateView wrapped the view in a ValidableDecorator.
        View decoratedView = this.decoratedView.get();
        ViewGroup parent_ = this.parentView.get();

        // Visibility is applied to the outer view so that a decorator is hidden together with what
        // it wraps. The callbacks fire only when the effective value changes: setting GONE on an
        // already GONE view notifies no one.
        int visibilityBefore = decoratedView.getVisibility();
        decoratedView.setVisibility(visibility.getValue());
        if (visibilityBefore != decoratedView.getVisibility()) {
            onHierarchyVisibilityChange(visibility.getValue());
            getOtmlActivity().onComponentVisibilityChanged(this);
        }

        // Rebuilding only when invalidated avoids creating new drawables, and losing drawable
        // state, on every sync.
        if (backgroundInvalidated) {
            setBackgroundToView(view_);
            backgroundInvalidated = false;
        }

        // Runs before the padding-TLBR step below, so when both are set and all four padding sides
        // exist, the later setPadding call wins.
        setTrayPaddingToView(view_);

        setEnabledToView(view_, enabled);

        setSelectedToView(view_, selected);

        // Margins, sizes and fill factor live in the layout params, which are built only on the
        // first sync after each inflation. Later changes to them show only after the component is
        // inflated again.
        if(!layoutParamsSet) {
            // With a decorator, the decorator receives layout params that match the parent type,
            // and the inner view receives LinearLayout.LayoutParams carrying the component's own
            // size.
            if (validable && OtmlApplication.isValidationViaDecoratorEnabled(this)) {
                int decoratorWidth = width;
                int decoratorHeight = height;
                int componentWidth = width;
                int componentHeight = height;

                // A fixed size with no fill factor makes the decorator wrap its content, while the
                // inner view keeps the fixed size. For example, width 120 gives a decorator width
                // of WRAP_CONTENT (-2) and an inner width of 120.
                if(width != FILL_PARENT && width != WRAP_CONTENT && fillFactor == null) {
                    decoratorWidth = WRAP_CONTENT;
                }

                if(height != FILL_PARENT && height != WRAP_CONTENT && fillFactor == null) {
                    decoratorHeight = WRAP_CONTENT;
                }
                
                // A null parent view is treated like a FrameLayout.
                if (parent_ instanceof FrameLayout || parent_ == null) {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(decoratorWidth,decoratorHeight);

                    // Margins are applied only when all four are set; each passes through h0_2.F
                    // at this point rather than when parsed.
                    if (marginLeft != null && marginTop != null && marginRight != null && marginBottom != null) {
                        lp.topMargin = androidx.activity.h0_2.F(marginTop);
                        lp.leftMargin = androidx.activity.h0_2.F(marginLeft);
                        lp.bottomMargin = androidx.activity.h0_2.F(marginBottom);
                        lp.rightMargin = androidx.activity.h0_2.F(marginRight);
                    }

                    decoratedView.setLayoutParams(lp);
                } else if (parent_ instanceof LinearLayout) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(decoratorWidth,decoratorHeight);

                    if (marginLeft != null && marginTop != null && marginRight != null && marginBottom != null) {
                        lp.topMargin = androidx.activity.h0_2.F(marginTop);
                        lp.leftMargin = androidx.activity.h0_2.F(marginLeft);
                        lp.bottomMargin = androidx.activity.h0_2.F(marginBottom);
                        lp.rightMargin = androidx.activity.h0_2.F(marginRight);
                    }

                    // Weight is the only fill-factor effect on the outer params, and only inside a
                    // LinearLayout parent.
                    if(fillFactor != null) {
                        lp.weight = fillFactor;
                    }
                    decoratedView.setLayoutParams(lp);
                } else if (parent_ instanceof AbsListView) {
                    decoratedView.setLayoutParams(new AbsListView.LayoutParams(decoratorWidth,decoratorHeight));
                } else if( parent_ instanceof ViewPager) {
                    // ViewPager.LayoutParams is created with its no-argument constructor, so width
                    // and height are assigned as fields afterwards.
                    ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
                    lp.width = decoratorWidth;
                    lp.height = decoratorHeight;

                    decoratedView.setLayoutParams(lp);
                } else if(parent_ instanceof Gallery) {
                    decoratedView.setLayoutParams(new Gallery.LayoutParams(decoratorWidth,decoratorHeight));
                } else {
                    // In this decorator branch an unrecognised parent type throws, while the
                    // branch without a decorator falls back to plain ViewGroup.LayoutParams.
                    throw new IllegalArgumentException("Unknown parent type: " + parent_);
                }

                // With a fill factor, a zero dimension of the inner view becomes MATCH_PARENT so
                // that it fills the weighted decorator. Width is checked first, and height only
                // when width is non-zero. Example: width 0, height WRAP_CONTENT, fillFactor 1
                // gives a decorator of 0 x -2 with weight 1 and an inner view of MATCH_PARENT x
                // WRAP_CONTENT.
                if(fillFactor != null) {
                    if(componentWidth == 0) {
                        componentWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                    } else if(componentHeight == 0) {
                        componentHeight = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                }

                view_.setLayoutParams(new LinearLayout.LayoutParams(componentWidth, componentHeight));
            }
            else {
                // Without a decorator the same rules apply, but the full width and height go
                // directly onto the component's own view.
                if (parent_ instanceof FrameLayout || parent_ == null) {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width,height);

                    if (marginLeft != null && marginTop != null && marginRight != null && marginBottom != null) {
                        lp.topMargin = androidx.activity.h0_2.F(marginTop);
                        lp.leftMargin = androidx.activity.h0_2.F(marginLeft);
                        lp.bottomMargin = androidx.activity.h0_2.F(marginBottom);
                        lp.rightMargin = androidx.activity.h0_2.F(marginRight);
                    }

                    view_.setLayoutParams(lp);
                } else if (parent_ instanceof LinearLayout) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,height);

                    if (marginLeft != null && marginTop != null && marginRight != null && marginBottom != null) {
                        lp.topMargin = androidx.activity.h0_2.F(marginTop);
                        lp.leftMargin = androidx.activity.h0_2.F(marginLeft);
                        lp.bottomMargin = androidx.activity.h0_2.F(marginBottom);
                        lp.rightMargin = androidx.activity.h0_2.F(marginRight);
                    }

                    if(fillFactor != null) {
                        lp.weight = fillFactor;
                    }
                    view_.setLayoutParams(lp);
                } else if (parent_ instanceof ListView) {
                    view_.setLayoutParams(new AbsListView.LayoutParams(width, height));
                } else if( parent_ instanceof ViewPager) {
                    ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
                    lp.width = width;
                    lp.height = height;

                    view_.setLayoutParams(lp);
                } else if(parent_ instanceof Gallery) {
                    view_.setLayoutParams(new Gallery.LayoutParams(width, height));
                } else {
                    // Any other parent gets plain size-only layout params, without margins or
                    // weight.
                    view_.setLayoutParams(new ViewGroup.LayoutParams(width, height));
                }
            }

            layoutParamsSet = true;
        }

        // Runs on every sync, unlike layout params, so padding changes take effect without
        // re-inflation.
        if (paddingLeft != null && paddingTop != null && paddingRight != null && paddingBottom != null) {
            view_.setPadding(androidx.activity.h0_2.F(paddingLeft),
                    androidx.activity.h0_2.F(paddingTop),
                    androidx.activity.h0_2.F(paddingRight),
                    androidx.activity.h0_2.F(paddingBottom));
        }

        // The view is marked important for accessibility only when text or hint is non-empty. With
        // both empty it is marked not important, and setAccessibilityDescription leaves any
        // earlier description in place.
        if(!accessibilityDisabled) {
            setAccessibilityDescription(view_, accessibilityText, accessibilityHint);
            view_.setImportantForAccessibility(!TextUtils.isEmpty(accessibilityText) || !TextUtils.isEmpty(accessibilityHint)
                                                   ? View.IMPORTANT_FOR_ACCESSIBILITY_YES
                                                   : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        else {
            // Disabling clears any description set earlier and hides the view from accessibility
            // services.
            view_.setContentDescription(null);
            view_.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        // Set around the hook so that subclass code can check isSettingCustomParametersToView to
        // tell a sync-driven call from a direct one.
        settingCustomParametersToView = true;
        setCustomParametersToView(view_);
        settingCustomParametersToView = false;
    }

    /**
     * Fires the trigger for the component being shown.
     */
    public final void didShow() {
        // Runs the "did_show" trigger through the inflater returned by getInflater.
        executeTrigger(getInflater(), DID_SHOW);
    }

    /**
     * Fires the trigger for the menu being opened.
     */
    public final void onMenuOpened() {
        executeTrigger(getInflater(), MENU_OPENED);
    }

    /**
     * @return true, if this component is currently inflated and is recursively visible on screen (e.g within a tab bar).
     */
    public boolean isRecursivelyVisible() {
        // Starts the upward walk at this component.
        return isRecursivelyVisible(this);
    }

    /**
     * Check if the given component is visible on screen. A component is considered to be visible if its
     * visibility is {@link Visibility#VISIBLE} and in addition each parent is visible.
     *
     * This will check the full parent hierarchy including the actual position probably scrolled out of the users view.
     *
     */
    private boolean isRecursivelyVisible(OtmlComponent3 c) {
        // Walks up the component parents. Reaching a null parent means every level passed, so it
        // returns true. A level with a parent counts as visible only if its own visibility is
        // VISIBLE (or null) and getLocalVisibleRect on its view returns true. The walk stops at
        // the first invisible level and returns false.
        if(c == null) {
            return true;
        }

        boolean isVisible = c.visibility == null || c.visibility == Visibility.VISIBLE;

        OtmlComponent3 componentParent = c.getParent();
        if(isVisible && componentParent != null) {
            Rect mOut = new Rect();
            componentParent.getView().getHitRect(mOut);
            isVisible = isVisible && c.getView().getLocalVisibleRect(mOut);
        }

        if(isVisible) {
            return isRecursivelyVisible(componentParent);
        } else {
            return false;
        }
    }

    /**
     * Sets just custom parameters to the view. Override this in a sub class to change the way of handling
     * styles for the view. You can access the enclosed Android view using {@link #getView()}.
     */
    public void setCustomParametersToView(View view) {
    }

    /**
     * Default only forwards the flag to the given view; subclasses can override it to apply
     * selection elsewhere.
     */
    public void setSelectedToView(View view, boolean selected) {
        view.setSelected(selected);
    }

    /**
     * Default only forwards the flag to the given view; sync passes the stored enabled value.
     */
    public void setEnabledToView(View view, boolean enabled) {
        view.setEnabled(enabled);
    }

    /**
     * The raw string is parsed again on each call, in top, left, bottom, right order, with each
     * part taken through h0_2.F. Example: "1;2;3;4" gives top 1, left 2, bottom 3, right 4 before
     * conversion, passed as setPadding(left, top, right, bottom).
     */
    public void setTrayPaddingToView(View view) {
        if (getTrayPadding_TLBR() != null) {

            List<String> trayMargin = MobileTokenService.splitString(getTrayPadding_TLBR(), ';');
            int top = androidx.activity.h0_2.F(Integer.parseInt(trayMargin.get(0)));
            int left = androidx.activity.h0_2.F(Integer.parseInt(trayMargin.get(1)));
            int bottom = androidx.activity.h0_2.F(Integer.parseInt(trayMargin.get(2)));
            int right = androidx.activity.h0_2.F(Integer.parseInt(trayMargin.get(3)));
            view.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Sets textual descriptions to the component's view to make it more friendly for accessibility services.
     */
    public void setAccessibilityDescription(View view, String text, String hint) {
        // Text and hint are joined with ". ", so text "Save" and hint "Stores the form" give
        // "Save. Stores the form". If only one is non-empty, that one is used alone; if both are
        // empty, the current description is not changed.
        if(!TextUtils.isEmpty(text)) {
            if (!TextUtils.isEmpty(hint)) {
                view.setContentDescription(text + ". " + hint);
            } else {
                view.setContentDescription(text);
            }
        } else if(!TextUtils.isEmpty(hint)) {
            view.setContentDescription(hint);
        }
    }

    /**
     * bgColorCount and bgImageCount come from h0_2.k over the six state values of each kind, and
     * only whether each count is above zero picks the branch. If nothing is defined, no drawable
     * is built and the view keeps its current background.
     */
    public void setBackgroundToView(View view) {
        int bgColorCount = androidx.activity.h0_2.k(bgColorNormal, bgColorPressed,
                bgColorSelected, bgColorSelectedPressed, bgColorDisabled, bgColorFocused);
        int bgImageCount = androidx.activity.h0_2.k(bgImageNormal, bgImagePressed,
                bgImageSelected, bgImageSelectedPressed, bgImageDisabled, bgImageFocused);

        boolean defineColor = bgColorCount > 0;
        boolean defineImage = bgImageCount > 0;

        Drawable bgDrawable = null;

        // With both colours and images, the colour state list is the first layer of the
        // LayerDrawable and so is drawn beneath the image state list.
        if(defineColor && defineImage) {
            DrawableFactory drawableFactory = DrawableFactory.instance;
            StateListDrawable colorStateDrawable = DrawableFactory.createColorStateDrawable(
                    bgColorNormal, bgColorPressed, bgColorSelected,
                    bgColorSelectedPressed, bgColorDisabled, bgColorFocused, null, null, null);
            StateListDrawable stateImageDrawable = drawableFactory.createImageStateDrawable(
                    bgImageNormal, bgImagePressed,bgImageSelected, bgImageSelectedPressed,
                    bgImageDisabled, bgImageFocused, null, null, null);

            bgDrawable = new LayerDrawable(new Drawable[] {
                    colorStateDrawable,
                    stateImageDrawable
            });
        } else if(!defineColor && defineImage) {
            // More than one image name builds a per-state image drawable; otherwise
            // createSingleImageDrawable receives bgImageNormal only.
            if(bgImageCount > 1) {
                bgDrawable = DrawableFactory.instance.createImageStateDrawable(
                        bgImageNormal, bgImagePressed,bgImageSelected, bgImageSelectedPressed,
                        bgImageDisabled, bgImageFocused, null, null, null);
            } else {
                bgDrawable = DrawableFactory.instance.createSingleImageDrawable(bgImageNormal, null);
            }
        } else if(defineColor && !defineImage) {
            bgDrawable = DrawableFactory.createColorStateDrawable(
                    bgColorNormal, bgColorPressed, bgColorSelected,
                    bgColorSelectedPressed, bgColorDisabled, bgColorFocused, null, null, null);
        }

        if(bgDrawable != null) {
            view.setBackgroundDrawable(bgDrawable);
        }
    }

    /**
     * Clear all validation errors currently displayed for this component. Calling this method has no effect
     * if this component is not validable or if validation via decorator is not enabled.
     *
     */
    public void clearValidationErrors() {
        // Does nothing unless the component is validable and decorator validation is enabled; the
        // decorated view is cast to ValidableDecorator because inflateView wraps the view only
        // under that same condition.
        if (validable && OtmlApplication.isValidationViaDecoratorEnabled(this)) {
            final ValidableDecorator decoratedView = (ValidableDecorator) this.getDecoratedView();
            if (decoratedView != null) {
                decoratedView.setValidationError(null);
            }
        }
    }

    /**
     * Components that can be copied override this; the others throw, and callers build a new
     * component from its model instead.
     */
    @Override
    public OtmlComponent3 clone() {
        // The base refuses to clone, so the copy constructor is the way for a subclass to support
        // copying.
        throw new UnsupportedOperationException(getClass().getName() + " can't be cloned");
    }

    /**
     * inflateView calls this with a freshly created empty list. Names added here become keys under
     * which inflateSingleComponent registers the component in inflater.componentsById.
     */
    public void declareHandledParameterNames(List<String> handledParametersList) {
        // Do nothing here
    }

    /**
     * Returns null unless all four margins are set. The raw numbers go into Rect's left, top,
     * right, bottom order, without h0_2.F.
     */
    public Rect getMargin() {
        if(marginLeft != null && marginRight != null && marginTop != null && marginBottom != null) {
            return new Rect(marginLeft, marginTop, marginRight, marginBottom);
        }
        else {
            return null;
        }
    }

    public Integer getMarginLeft() {
        return marginLeft;
    }

    public Integer getMarginRight() {
        return marginRight;
    }

    public Integer getMarginTop() {
        return marginTop;
    }

    public Integer getMarginBottm() {
        return marginBottom;
    }

    public Integer getPaddingLeft() {
        return paddingLeft;
    }

    public Integer getPaddingRight() {
        return paddingRight;
    }

    public Integer getPaddingTop() {
        return paddingTop;
    }

    public Integer getPaddingBottm() {
        return paddingBottom;
    }

    /**
     * When an override returns true, inflateSingleComponent gives both this component and its view
     * an id taken from the inflater's counter.
     */
    @Deprecated
    public boolean needsAndroidId() {
        return false;
    }
    /**
     * Hook run by onInflateComponent after the view exists; the ViewGroup argument is the parent
     * view that was passed in.
     */
    public void onInflateComponent_(Mode mode, ViewGroup parent) {
    }

    /**
     * Template to handle parameters before on inflate. Called before {@link #onInflateComponent_(Mode, ViewGroup)}, but even before {@link #inflateView(Mode, ViewGroup, OtmlComponent3)}.
     */
    public void preInflate() {
    }

    /**
     * Inflates the component and returns the corresponding view. Override this in a custom component to create the view representation of your component.
     */
    public abstract View getComponentView(OtmlParameterResolver inflater, ViewGroup parent);

    /**
     * Both this and getComponentExpandedView must be overridden to use expanded mode. A component
     * that reports true is also subject to the one-expanded-component check in
     * inflateSingleComponent.
     */
    public boolean hasExpandedMode() {
        return false;
    }

    /**
     * inflateView asks for this view only in EXPANDED mode when hasExpandedMode() is true.
     */
    public View getComponentExpandedView(OtmlParameterResolver inflater, ViewGroup parent) {
        return null;
    }

    /**
     * Template method to be implemented in your custom components. This will be called at the end of
     * {@link #handleParameters_(OtmlParameterResolver, Bundle)}.
     *
     * @param inflater
     * @param componentAttributes
     */
    public void handleParameters__(OtmlParameterResolver inflater, Bundle componentAttributes) {
    }

    /**
     * Template method to be implemented in your custom components. This will be called at the end of {@link #onPostBuild()}.
     */
    public void onPostBuild_() {
    }

    /**
     * Final, so default sizes are settled before the subclass hook onPostBuild_ runs.
     */
    @Override
    public final void onPostBuild() {
        // Unset sizes become WRAP_CONTENT. For example, a component given only width "fill" ends
        // with width -1 and height -2.
        if (width.equals(NOT_DEFINED)) {
            width = WRAP_CONTENT;
        }
        if (height.equals(NOT_DEFINED)) {
            height = WRAP_CONTENT;
        }
        onPostBuild_();
    }

    /**
     * Template method to be implemented in your custom components. This will be executed as always when View was inflated ({@link #onInflateComponent_(Mode, ViewGroup)} was also executed).
     */
    public void postInflate_() {
    }

    /**
     * The listener runs before the subclass hook postInflate_.
     */
    public final void postInflate() {
        ComponentCallback onPostInflateListener = this.onPostInflateListener;
        if (onPostInflateListener != null) {
            onPostInflateListener.accept(this);
        }
        postInflate_();
    }

    public boolean isSettingCustomParametersToView() {
        return settingCustomParametersToView;
    }

    /**
     * Same as the four-argument form, with no parent component.
     */
    public final View inflate(Mode mode, ViewGroup.LayoutParams layoutParams, ViewGroup parent) {
        return inflate(mode, layoutParams, parent, null);
    }

    public final View inflate(Mode mode, ViewGroup.LayoutParams layoutParams, ViewGroup parent, OtmlComponent3 mParent) {

        // preInflate runs before any view exists, so parameters can still be adjusted there.
        preInflate();

        // The ViewGroup is passed in the parameter named decoratedView, and inflateView later
        // stores it as parentView.
        View view = onInflateComponent(mode, mParent, parent);
        // Layout params given here are set directly on the returned view, which is the decorator
        // when one was created.
        if (layoutParams != null) {
            view.setLayoutParams(layoutParams);
        }

        postInflate();

        // Runs a sync straight after inflation, so the new view gets its background, layout params
        // and other parameters before it is returned.
        syncParametersOnComponentTree(false);

        return view;
    }


    /**
     * Inflates this component and calls {@link #onInflateComponent_(Mode, ViewGroup)}.
     * @param mode
     * @param parent
     * @param decoratedView
     */
    public final View onInflateComponent(Mode mode, OtmlComponent3 parent, ViewGroup decoratedView) {
        // Cleared so that the next sync builds layout params for the new view rather than skipping
        // them, as it would after an earlier inflation.
        layoutParamsSet = false;

        // Marked invalid so that the new view gets a background on its first sync.
        backgroundInvalidated = true;

        // This component inflates itself as the child, with the given component parent.
        View view = inflateSingleComponent(mode, this, parent, decoratedView);

        onInflateComponent_(mode, decoratedView);

        return view;
    }

    /**
     * Creates the view of this component, see {@link #getComponentView(OtmlParameterResolver, ViewGroup)}
     * @param mode
     * @param parent
     * @param mParent
     */
    private final View inflateView(Mode mode, ViewGroup parent, OtmlComponent3 mParent) {
        // We create an empty list first to make sure nobody looks at null
        handledParametersList = new ArrayList<>();
        // Declaration runs before the view is created, so subclasses add names to a fresh list on
        // each inflation.
        declareHandledParameterNames(handledParametersList);

        View view = null;

        // EXPANDED mode uses the expanded view only when the component supports it; otherwise the
        // normal view is built.
        if(mode == Mode.EXPANDED && this.hasExpandedMode()) {
            view = getComponentExpandedView(getInflater(), parent);
        } else {
            view = getComponentView(getInflater(), parent);
        }

        // The previous view reference is replaced, so getView() now returns the newly created
        // view.
        this.view = new WeakReference<>(view);

        View inflatedView = view;

        // Wrap the component's view in a ValidableDecorator if needed
        if (validable && OtmlApplication.isValidationViaDecoratorEnabled(this)) {
            // Wrapping depends on validable at this moment; setting the flag after inflation does
            // not add a decorator.
            inflatedView = new ValidableDecorator(view);
        }

        // Without a decorator, decoratedView and view refer to the same object.
        this.decoratedView = new WeakReference<>(inflatedView);

        this.parentView = new WeakReference<>(parent);

        this.parent = mParent;

        // Flags all parameters as changed so that the following sync pushes the full state to the
        // new view.
        setOtmlParametersChanged();
        // onProcessActions runs after the view, parent view and parent component are all in place.
        onProcessActions(getInflater());

        return inflatedView;
    }

    /**
     * Sets a listener to get notified after this component has been inflated.
     * @param onPostInflateListener a listener to notify after view inflation
     */
    public void setOnPostInflateListener(ComponentCallback onPostInflateListener) {
        // Replaces any earlier listener; only one is kept, and postInflate calls it before
        // postInflate_.
        this.onPostInflateListener = onPostInflateListener;
    }

    @Override
    public final void handleParameters_(final OtmlParameterResolver inflater, final Bundle componentAttributes) {
        // Applies runtime parameters from a Bundle; each key is handled only when present. Most
        // changes call setOtmlParametersChanged so the next sync applies them, but component name
        // and validation-exception message do not, since sync never reads them. Later keys
        // override earlier ones: "bg_image" after "bg_image_n" and "color" after "color_n". The
        // subclass hook runs last.
        String visibilityStr = componentAttributes.getString(VISIBILITY);
        if(visibilityStr != null) {
            // Stops at the first name that matches, ignoring case, and flags the change; an
            // unknown word leaves visibility unchanged.
            for (int i = 0, len = Visibility.values().length; i < len; i++) {
                Visibility visibility = Visibility.values()[i];
                if (visibilityStr.equalsIgnoreCase(visibility.getName())) {
                    this.visibility = visibility;
                    setOtmlParametersChanged();
                    break;
                }
            }
        }

        // Image setters also invalidate the background, so the next sync rebuilds it.
        String bgImageN = componentAttributes.getString(BG_IMAGE_N);
        if(bgImageN != null) {
            setBgImage(bgImageN);
        }

        // Read after "bg_image_n", so when both are present the deprecated key's value is kept.
        String bgImage = componentAttributes.getString(BG_IMAGE);
        if(bgImage != null) {
            setBgImage(bgImage);
        }

        String bgImageP = componentAttributes.getString(BG_IMAGE_P);
        if(bgImageP != null) {
            setBgImagePressed(bgImageP);
        }

        String bgImageS = componentAttributes.getString(BG_IMAGE_S);
        if(bgImageS != null) {
            setBgImageSelected(bgImageS);
        }

        String bgImageD = componentAttributes.getString(BG_IMAGE_D);
        if(bgImageD != null) {
            setBgImageDisabled(bgImageD);
        }

        String bgImageSP = componentAttributes.getString(BG_IMAGE_SP);
        if(bgImageSP != null) {
            setBgImageSelectedPressed(bgImageSP);
        }

        // Colour strings pass through h0_2.U before the setter; "color" is read after "color_n"
        // and wins when both are present.
        String colorN = componentAttributes.getString(COLOR_N);
        if(colorN != null) {
            setBgColor(androidx.activity.h0_2.U(colorN));
        }
        String color = componentAttributes.getString(COLOR);
        if(color != null) {
            setBgColor(androidx.activity.h0_2.U(color));
        }

        String colorP = componentAttributes.getString(COLOR_P);
        if(colorP != null) {
            setBgColorPressed(androidx.activity.h0_2.U(colorP));
        }

        String colorS = componentAttributes.getString(COLOR_S);
        if(colorS != null) {
            setBgColorSelected(androidx.activity.h0_2.U(colorS));
        }

        String colorSP = componentAttributes.getString(COLOR_SP);
        if(colorSP != null) {
            setBgColorSelectedPressed(androidx.activity.h0_2.U(colorSP));
        }

        String colorD = componentAttributes.getString(COLOR_D);
        if(colorD != null) {
            setBgColorDisabled(androidx.activity.h0_2.U(colorD));
        }

        // Boolean.parseBoolean yields false for anything but "true" in any case, so "yes" disables
        // the component.
        String enabled = componentAttributes.getString(ENABLED);
        if(enabled != null) {
            setEnabled(Boolean.parseBoolean(enabled));
        }

        // Unlike the build-time path, this goes through setSelected, so selecting (not
        // deselecting) also notifies the parent and syncs it.
        String selected = componentAttributes.getString(SELECTED);
        if(selected != null) {
            setSelected(Boolean.parseBoolean(selected));
        }

        // A validable component shows the error and runs its "on_error" trigger. Otherwise the
        // message is dropped, with a long toast only in debug mode.
        String validationErrorMessage = componentAttributes.getString(ERROR);
        if(validationErrorMessage != null) {
            if(validable) {
                setValidationError(validationErrorMessage);
            } else {
                if(OtmlApplication.isDebugMode()) {
                    Toast.makeText(getOtmlActivity(), "!!! Component " + toShortString() + " received validation error \"" + validationErrorMessage + "\" but doesn't have a validable decorator !!!", Toast.LENGTH_LONG).show();
                }
            }
        }

        // An empty string is stored too, and at sync it counts as no text for accessibility
        // purposes.
        String accessibilityText = componentAttributes.getString(ACCESSIBILITY_TEXT);
        if(accessibilityText != null) {
            this.accessibilityText = accessibilityText;
            setOtmlParametersChanged();
        }

        String accessibilityHint = componentAttributes.getString(ACCESSIBILITY_HINT);
        if(accessibilityHint != null) {
            this.accessibilityHint = accessibilityHint;
            setOtmlParametersChanged();
        }

        // Boolean.parseBoolean returns false rather than throwing for any other string, so "yes"
        // turns accessibility back on.
        String accessibilityDisabled = componentAttributes.getString(ACCESSIBILITY_DISABLED);
        if(accessibilityDisabled != null) {
            try {
                this.accessibilityDisabled = Boolean.parseBoolean(accessibilityDisabled);
                setOtmlParametersChanged();
            } catch(Exception e) {

            }
        }

        String otmlValidationExceptionErrorMessage = componentAttributes.getString(OTML_VALIDATIONEXCEPTION_ERROR_MESSAGE);
        if(otmlValidationExceptionErrorMessage != null) {
            validationExceptionErrorMessage = otmlValidationExceptionErrorMessage;
        }

        String componentName_ = componentAttributes.getString(COMPONENT_NAME);
        if(componentName_ != null) {
            componentName = componentName_;
        }

        // Same top, left, bottom, right order as in handleMapAttribute. Because layout params are
        // built once per inflation, a margin sent here after the first sync shows only after the
        // next inflation.
        String marginTLBR = componentAttributes.getString(MARGIN_TLBR);
        if(marginTLBR != null) {
            List<String> margins = MobileTokenService.splitString(marginTLBR, ';');
            marginTop = Integer.parseInt(margins.get(0));
            marginLeft = Integer.parseInt(margins.get(1));
            marginBottom = Integer.parseInt(margins.get(2));
            marginRight = Integer.parseInt(margins.get(3));
            setOtmlParametersChanged();
        }

        // Same size rules as handleMapAttribute: "fill" gives -1, "wrap" gives -2, and a number is
        // parsed and passed through h0_2.F.
        String width = componentAttributes.getString(WIDTH);
        if(width != null) {
            if (SIZE_FILL.equalsIgnoreCase(width)) {
                this.width = FILL_PARENT;
            } else if (SIZE_WRAP.equalsIgnoreCase(width)) {
                this.width = WRAP_CONTENT;
            } else {
                this.width = androidx.activity.h0_2.F(Integer.parseInt(width));
            }
            setOtmlParametersChanged();
        }

        String height = componentAttributes.getString(HEIGHT);
        if(height != null) {
            if (SIZE_FILL.equalsIgnoreCase(height)) {
                this.height = FILL_PARENT;
            } else if (SIZE_WRAP.equalsIgnoreCase(height)) {
                this.height = WRAP_CONTENT;
            } else {
                this.height = androidx.activity.h0_2.F(Integer.parseInt(height));
            }
            setOtmlParametersChanged();
        }

        // After registering, notifications for this event name reach onNotification and then
        // manageTrigger.
        String observerEvent = componentAttributes.getString(ADD_EVENT_OBSERVER);
        if(observerEvent != null) {
            OtmlEventHub.notificationCenter.addListener(observerEvent, this);
        }

        String observerAndInitEvent = componentAttributes.getString(ADD_AND_INIT_EVENT_OBSERVER);
        if (observerAndInitEvent != null) {
            final OtmlNotificationCenter notificationCenter = OtmlEventHub.notificationCenter;
            // Observers may only be changed on the main thread
            androidx.activity.h0_2.h(Looper.myLooper() == Looper.getMainLooper());
            // Registers this component and notifies the event at once, so it reacts to the current
            // event straight away instead of waiting for the next notification.
            notificationCenter.addListener(observerAndInitEvent, this);
            notificationCenter.notifyListeners(observerAndInitEvent);
            androidx.activity.h0_2.h(Looper.myLooper() == Looper.getMainLooper());
            notificationCenter.values.get(observerAndInitEvent);
        }

        // Removal uses the same event name and this component as the listener.
        String removeObserverEvent = componentAttributes.getString(REMOVE_EVENT_OBSERVER);
        if(removeObserverEvent != null) {
            OtmlEventHub.notificationCenter.removeListener(removeObserverEvent, this);
        }

        // The hook runs last, so a subclass sees the base parameters already applied.
        handleParameters__(inflater, componentAttributes);
    }

    public final View inflateSingleComponent(Mode mode, OtmlComponent3 child, OtmlComponent3 parent, ViewGroup decoratedView) {
        // Inflates one component and registers it with the inflater: optional android id, view
        // creation, registration by handled parameter names, and the single expanded-mode check.
        OtmlParameterResolver inflater = getInflater();

        /**
         * First we assign an android id. This is an id for android internal handling of this view, e.g. for
         * saving the state of a ListView.
         */
        if(child.needsAndroidId()) {
            // The counter is read here and read again after the view exists. With nothing else
            // advancing it in between, a counter of 5 gives androidId 5, view id 5 and leaves the
            // counter at 6.
            child.setAndroidId(inflater.initialCount);
        }

        // The ViewGroup called decoratedView here becomes the child's parent view.
        View view = child.inflateView(mode, decoratedView, parent);

        // A null view skips id assignment, registration and the expanded-mode check.
        if(view == null) {
            return null;
        }
        if(child.needsAndroidId()) {
            // The post-increment gives the view the current counter value and moves the counter on
            // for the next component.
            view.setId(inflater.initialCount++);
        }

        /**
         * Register component reference for each of its handled parameter names.
         */
        if(child.getId() != null) {
            // Registration happens only when the component has an id, and it is keyed by each
            // handled parameter name rather than by the id.
            for(String key : child.getHandledParameterNames()) {
                inflater.componentsById.put(key, child);
            }
        }


        /*
         * Only one component with expanded mode may be registered
         */

        if (child.hasExpandedMode()) {
            // The inflater holds at most one live expanded component, through a weak reference. A
            // collected or absent one frees the slot, and re-inflating the same component passes
            // the check.
            OtmlComponent3 conflict = null;
            Reference expandedComponent = inflater.currentComponent;
            if (expandedComponent != null) {
                conflict = (OtmlComponent3) expandedComponent.get();
            }
            if (conflict == null) {
                inflater.currentComponent = new WeakReference<>(child);
            } else if (conflict != child) {
                // A second, different live component with expanded mode stops inflation with a
                // RuntimeException naming both ids.
                throw new RuntimeException("Duplicate component with expanded mode detected. " + "Original: " + conflict.getId() + "/" + conflict + " - New: " + child.getId() + "/" + child);
            }
        }

        return view;
    }

    /**
     * Null before inflation or once the view has been collected.
     */
    public final View getDecoratedView() {
        return decoratedView.get();
    }

    public final View getView() {
        return view.get();
    }

    /**
     * Null until inflateView has run at least once, or after copying from a component whose list
     * was null.
     */
    public final List<String> getHandledParameterNames() {
        return handledParametersList;
    }

    /**
     * Ignored unless validable. After the error is shown, the "on_error" trigger runs.
     */
    public void setValidationError(String validationErrorMessage) {
        if(validable) {
            OtmlApplication.showValidationError(this, validationErrorMessage);
            executeTrigger(getInflater(), "on_error");
        }
    }

    /**
     * Only selecting notifies the parent: dispatchSelectionChange runs, then the parent's
     * parameters are synced. Deselecting only records the flag.
     */
    public void setSelected(boolean selected) {
        setSelectedInternal(selected);
        if(selected && parent != null) {
            parent.dispatchSelectionChange(this, selected);
            parent.syncParametersToView();
        }
    }

    /**
     * Skipped when the value is unchanged and no change is pending. With a live view the flag is
     * written straight to it; without one it is marked for the next sync. The parent is notified
     * only on selection, as in setSelected.
     */
    public void setSelectedDirect(boolean selected) {
        if(this.selected != selected || isOtmlParametersChanged()) {
            this.selected = selected;
            View view = getView();
            if(view != null) {
                view.setSelected(selected);
            } else {
                setOtmlParametersChanged();
            }
            if(selected && parent != null) {
                parent.dispatchSelectionChange(this, selected);
                parent.syncParametersToView();
            }
        }
    }

    /**
     * Default ignores the notification; containers can override it to react to a child's
     * selection.
     */
    public void dispatchSelectionChange(OtmlComponent3 component, boolean selected) {
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Records the flag and marks a change without notifying any parent.
     */
    @Deprecated
    public void setSelectedInternal(boolean selected) {
        this.selected = selected;
        setOtmlParametersChanged();
    }

    /**
     * Only recorded here; the view receives it through setEnabledToView on the next sync.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        setOtmlParametersChanged();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public final boolean isValidable() {
        return validable;
    }

    /**
     * Syncs this component's tree right away with the same flag that inflate uses.
     */
    public final void syncParametersToView() {
        syncParametersOnComponentTree(false);
    }

    public DrawableFactory getOtmlImageStyleConfigurator() {
        return OtmlApplication.getOtmlImageStyleConfigurator();
    }

    public void setImageStyle(String style) {
        getOtmlImageStyleConfigurator();
        setImageStyle(new ImageStyle());
    }

    /**
     * Resets all background images and colors.
     */
    public void setImageStyle(ImageStyle imageStyle) {
        // Clears every image and colour and invalidates the background. The next sync then finds
        // nothing to build, and the view keeps whatever background it already had.
        bgImageNormal = null;
        bgImagePressed = null;
        bgImageSelected = null;
        bgImageSelectedPressed = null;
        bgImageDisabled = null;
        bgImageFocused = null;
        bgColorNormal = null;
        bgColorPressed = null;
        bgColorSelected = null;
        bgColorSelectedPressed = null;
        bgColorDisabled = null;
        bgColorFocused = null;
        backgroundInvalidated = true;
        setOtmlParametersChanged();
    }

    public FontStyleConfigurator getOtmlFontStyleConfigurator() {
        return OtmlApplication.getOtmlFontStyleConfigurator();
    }


    /**
     * Every notification, whatever its message, turns into manageTrigger with the event name.
     */
    @Override
    public void onNotification(String name, String message) {
        manageTrigger(name);
    }

    /**
     * Same field as getBgImageNormal, kept alongside the deprecated "bg_image" key.
     */
    public String getBgImage() {
        return bgImageNormal;
    }

    public String getBgImageNormal() {
        return bgImageNormal;
    }

    public String getBgImagePressed() {
        return bgImagePressed;
    }

    public String getBgImageSelected() {
        return bgImageSelected;
    }

    public String getBgImageSelectedPressed() {
        return bgImageSelectedPressed;
    }

    public String getBgImageDisabled() {
        return bgImageDisabled;
    }

    public String getBgImageFocused() {
        return bgImageFocused;
    }

    /**
     * Same field as getBgColorNormal, matching the deprecated "color" key.
     */
    public Drawable getBgColor() {
        return bgColorNormal;
    }

    public Drawable getBgColorNormal() {
        return bgColorNormal;
    }

    public Drawable getBgColorPressed() {
        return bgColorPressed;
    }

    public Drawable getBgColorSelected() {
        return bgColorSelected;
    }

    public Drawable getBgColorSelectedPressed() {
        return bgColorSelectedPressed;
    }

    public Drawable getBgColorDisabled() {
        return bgColorDisabled;
    }

    public Drawable getBgColorFocused() {
        return bgColorFocused;
    }

    /**
     * NOT_DEFINED until onPostBuild, and afterwards -1, -2 or the stored size.
     */
    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    /**
     * Arguments come in left, top, right, bottom order, unlike the top, left, bottom, right order
     * of the margin-TLBR string. Like other margins, they reach the view only when layout params
     * are next built after an inflation.
     */
    public void setMargin(Integer left, Integer top, Integer right, Integer bottom) {
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        marginLeft = left;
        setOtmlParametersChanged();
    }

    /**
     * Arguments come in left, top, right, bottom order. Padding is applied on every sync, and only
     * when all four values are non-null.
     */
    public void setPadding(Integer left, Integer top, Integer right, Integer bottom) {
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        paddingLeft = left;
        setOtmlParametersChanged();
    }

    /**
     * Takes effect with the next layout params build, which happens once per inflation.
     */
    public void setFillFactor(Integer fillFactor) {
        this.fillFactor = fillFactor;
        setOtmlParametersChanged();
    }

    /**
     * Same field as setBgColorNormal; both invalidate the background so the next sync rebuilds it.
     */
    public void setBgColor(Drawable bgColor) {
        bgColorNormal = bgColor;
        setOtmlParametersChanged();

        backgroundInvalidated = true;
    }

    public void setBgColorNormal(Drawable bgColorNormal) {
        this.bgColorNormal = bgColorNormal;
        setOtmlParametersChanged();

        backgroundInvalidated = true;
    }

    public void setBgColorPressed(Drawable bgColorPressed) {
        this.bgColorPressed = bgColorPressed;
        setOtmlParametersChanged();

        backgroundInvalidated = true;
    }

    public void setBgColorSelected(Drawable bgColorSelected) {
        this.bgColorSelected = bgColorSelected;
        setOtmlParametersChanged();

        backgroundInvalidated = true;
    }

    public void setBgColorSelectedPressed(Drawable bgColorSelectedPressed) {
        this.bgColorSelectedPressed = bgColorSelectedPressed;
        setOtmlParametersChanged();

        backgroundInvalidated = true;
    }

    public void setBgColorDisabled(Drawable bgColorDisabled) {
        this.bgColorDisabled = bgColorDisabled;
        setOtmlParametersChanged();

        backgroundInvalidated = true;
    }

    public void setBgColorFocused(Drawable bgColorFocused) {
        this.bgColorFocused = bgColorFocused;
        setOtmlParametersChanged();

        backgroundInvalidated = true;
    }

    /**
     * Same field as setBgImageNormal; both invalidate the background.
     */
    public void setBgImage(String bgImage) {
        bgImageNormal = bgImage;
        setOtmlParametersChanged();

        backgroundInvalidated = true;
    }

    public void setBgImageNormal(String bgImageNormal) {
        this.bgImageNormal = bgImageNormal;
        setOtmlParametersChanged();

        backgroundInvalidated = true;
    }

    public void setBgImagePressed(String bgImagePressed) {
        this.bgImagePressed = bgImagePressed;
        setOtmlParametersChanged();

        backgroundInvalidated = true;
    }

    public void setBgImageSelected(String bgImageSelected) {
        this.bgImageSelected = bgImageSelected;
        setOtmlParametersChanged();

        backgroundInvalidated = true;
    }

    public void setBgImageSelectedPressed(String bgImageSelectedPressed) {
        this.bgImageSelectedPressed = bgImageSelectedPressed;
        setOtmlParametersChanged();

        backgroundInvalidated = true;
    }

    public void setBgImageDisabled(String bgImageDisabled) {
        this.bgImageDisabled = bgImageDisabled;
        setOtmlParametersChanged();

        backgroundInvalidated = true;
    }

    public void setBgImageFocused(String bgImageFocused) {
        this.bgImageFocused = bgImageFocused;
        setOtmlParametersChanged();

        backgroundInvalidated = true;
    }

    public String getComponentName() {
        return componentName;
    }

    /**
     * Return the visibility for this component. Note that this just indicates the components current visibility set by OTML.
     * A component may appear invisible even if this visibility is set to {@link Visibility#VISIBLE}. The reason may be that
     * its enclosing page is not the currently active page. Please use {@link #isRecursivelyVisible()} to
     * find out if the component is really currently visible for the user.
     *
     *
     * @see #isRecursivelyVisible()
     */
    public Visibility getVisibility() {
        // A null visibility is reported as VISIBLE.
        return visibility != null ? visibility : Visibility.VISIBLE;
    }

    /**
     * Called by sync with the Android visibility value, only when the outer view's visibility
     * actually changed.
     */
    public void onHierarchyVisibilityChange(int visible) {
    }

    /**
     * Set the visibility of this component.
     *
     * @see #isRecursivelyVisible()
     */
    public void setVisibility(Visibility visibility) {
        // Recorded only; sync applies it to the outer view and fires the change callbacks.
        this.visibility = visibility;
        setOtmlParametersChanged();
    }

    /**
     * Does nothing when getParentScrollView returns null.
     */
    public void scrollToViewInScrollView() {
        ScrollView scrollView = getParentScrollView();
        if (scrollView != null) {
            androidx.activity.h0_2.f0(getView(), scrollView, true);
        }
    }

    public void scrollToViewTopInScrollView() {
        ScrollView scrollView = getParentScrollView();
        if (scrollView != null) {
            View view = getView();
            if (view != null) {
                View child = scrollView.getChildAt(0);
                // Posted to the view's message queue so that it runs on a later pass of the main
                // loop, with the scroll view's first child passed along.
                view.post(new SmoothScrollRunnable(view, child, scrollView));
            }
        }
    }

    @Override
    public final void onActivityDestroy() {
        // Detaches this component from every event it observes, whatever it was registered for,
        // then runs the subclass hook.
        final OtmlNotificationCenter notificationCenter = OtmlEventHub.notificationCenter;
        androidx.activity.h0_2.h(Looper.myLooper() == Looper.getMainLooper());
        // Unregister this component from every observed event
        for (Set listeners : (Collection<Set>) notificationCenter.listeners.values()) {
            listeners.remove(this);
        }
        onActivityDestroy_();
    }

    public String getStyleClass() {
        return style_class;
    }

    public String getStyleId() {
        return style_id;
    }

    public String getValidationExceptionErrorMessage() {
        return validationExceptionErrorMessage;
    }

    public int getInternalId() {
        return internalId;
    }

    public int getAndroidId() {
        return androidId;
    }

    /**
     * The result of h0_2.G is cast to ScrollView; scroll helpers rely on a null result meaning no
     * scroll view was found.
     */
    public ScrollView getParentScrollView() {
        return (ScrollView) androidx.activity.h0_2.G(getView(), ScrollView.class);
    }

    /**
     * @param type class of the type of views that the parent must be an instance of
     */
    public <T extends View> T getParentViewOfType(Class<T> type) {
        // Same lookup as getParentScrollView, but for any view class; the unchecked cast trusts
        // h0_2.G to return that type or null.
        return (T) androidx.activity.h0_2.G(getView(), type);
    }

    public OtmlComponent3 getParent() {
        return parent;
    }

    public String getSelectionGroup() {
        return selectionGroup;
    }

    public String getTrayPadding_TLBR() {
        return trayPadding_TLBR;
    }

    public Integer getFillFactor() {
        return fillFactor;
    }

    @Override
    public String getParametrizationValue(String parameter) {
        // "id" answers with getRealId rather than getId. Unknown names go to the superclass.
        if("id".equals(parameter)) {
            String rid = getRealId();

            return rid;
        } else if(ENABLED.equals(parameter)) {
            return String.valueOf(enabled);
        } else if(parameter.equals(SELECTED)) {
            return String.valueOf(selected);
        } else if(VISIBILITY.equals(parameter)) {
            return visibility.getName();
        } else if(ERROR.equals(parameter) && OtmlApplication.isValidationViaDecoratorEnabled(this)) {
            if (validable) {
                ValidableDecorator validableDecorator = (ValidableDecorator) getDecoratedView();
                return validableDecorator.getValidationError();
            } else {
                return null;
            }
        } else if(parameter.equals("resolved_column")) {
            // A component with no resolving ancestor returns String.valueOf(NOT_DEFINED), that is
            // "-2147483648".
            return String.valueOf(getResolvedColumn());
        } else if(parameter.equals("resolved_row")) {
            return String.valueOf(getResolvedRow());
        } else if(parameter.equals("resolved_section")) {
            return String.valueOf(getResolvedSection());
        } else {
            return super.getParametrizationValue(parameter);
        }
    }

    /**
     * Returns the column resolved by the parent component, or {@link #NOT_DEFINED} if there is no parent.
     */
    public int getResolvedColumn() {
        // The base asks its parent, so the value comes from the nearest ancestor that overrides
        // this method. If no ancestor does, the walk reaches the root and returns NOT_DEFINED.
        OtmlComponent3 parentHolder = parent;

        int col;
        if(parentHolder != null) {
            col = parentHolder.getResolvedColumn();
        } else {
            col = NOT_DEFINED;
        }

        return col;
    }

    public int getResolvedRow() {
        // Same upward delegation as getResolvedColumn, ending in NOT_DEFINED at the root.
        OtmlComponent3 parentHolder = parent;

        int row;
        if(parentHolder != null) {
            row = parentHolder.getResolvedRow();
        } else {
            row = NOT_DEFINED;
        }

        return row;
    }

    public int getResolvedSection() {
        // Same upward delegation as getResolvedColumn, ending in NOT_DEFINED at the root.
        OtmlComponent3 parentHolder = parent;

        int section;
        if(parentHolder != null) {
            section = parentHolder.getResolvedSection();
        } else {
            section = NOT_DEFINED;
        }

        return section;
    }

    /**
     * Only this component's own view is changed. false calls setFocusable(false); true calls
     * setFocusableInTouchMode(true), which on Android also makes the view focusable.
     */
    public void setRecursiveFocusability(boolean focusable) {
        View view = getView();
        if (!focusable) {
            view.setFocusable(focusable);
        } else{
            view.setFocusableInTouchMode(true);
        }
    }

    /**
     * Returns the both x and y coordinates of the position. The position is relative to screen positions.
     *
     * Be aware that in some situations you want to use {@link #getParentScrollView()} instead of absolute screen positions.
     *
     *
     * @see #getParentScrollView()
     */
    public int[] getPositionOnScreen() {
        // Index 0 holds x and index 1 holds y, both in screen pixels from
        // View.getLocationOnScreen.
        int[] positions = new int[2];
        View view = getView();
        view.getLocationOnScreen(positions);
        return positions;
    }

    public void setAndroidId(int androidId) {
        this.androidId = androidId;
    }

    @Override
    public String toString() {
        // Prints the WeakReference holding the view, not the view itself.
        return "OtmlComponent [view=" + view + ", id=" + getId() + ", androidId=" + androidId + ", width=" + width
               + ", height=" + height + ", bgImageNormal=" + bgImageNormal + ", bgImagePressed=" + bgImagePressed
               + ", bgColorNormal=" + bgColorNormal + ", bgColorPressed=" + bgColorPressed + ", bgColorSelected="
               + bgColorSelected + ", marginTop=" + marginTop + ", marginLeft=" + marginLeft + ", marginRight="
               + marginRight + ", marginBottom=" + marginBottom + ", paddingTop=" + paddingTop + ", paddingLeft="
               + paddingLeft + ", paddingRight=" + paddingRight + ", paddingBottom=" + paddingBottom + ", fillFactor="
               + fillFactor + ", enabled=" + enabled + ", validFor=" + validFor + ", trayPadding_TLBR="
               + trayPadding_TLBR + ", visibility=" + visibility + ", handledParametersList=" + handledParametersList
               + ", validable=" + validable + " - " + super.toString() + "]";
    }

    /**
     * Applied straight to a live view and not stored, so a later sync does not restore it; without
     * a view the call does nothing.
     */
    public void setPressed(boolean pressed) {
        View view = getView();
        if(view != null) {
            view.setPressed(pressed);
        }
    }
}
