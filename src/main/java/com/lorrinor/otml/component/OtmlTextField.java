/*
 * Defines an editable text field component whose settings arrive either as layout attributes
 * (handleMapAttribute__) or as Bundle parameters (handleParameters___), are stored in fields, and
 * are applied to the edit view in setCustomParametersToView_. A character-set name drives two
 * things at once: the keyboard input type and the whitelist of allowed characters. Length, case
 * and subclass filters are each wrapped in EditModeInputFilter before being installed. Focus
 * changes toggle inEditMode, post a delayed message to the keyboard helper's handler and fire
 * did_begin_edit or did_end_edit. postInflate_ resolves the IME action delegate id into a
 * component once inflation is done.
 */
package com.lorrinor.otml.component;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import text.StringUtils;
import androidx.activity.h0_2;
import com.lorrinor.mp.android.view.FocusAwareView;
import com.lorrinor.mp.android.view.MPEditText;
import com.lorrinor.otml.LocaleSetup;
import com.lorrinor.otml.OtmlParameterResolver;
import android.text.method.DigitsKeyListener;
import com.lorrinor.otml.exceptions.OtmlValidationException;
import com.lorrinor.otml.util.CaseFilter;
import com.lorrinor.otml.util.KeyboardHelper;
import com.lorrinor.otml.util.UtilsHolder;

import java.lang.ref.WeakReference;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The component is its own focus listener; onProcessActions registers it on the text view, so
 * onFocusChange is what drives edit mode.
 */
public class OtmlTextField extends TextComponent2 implements View.OnFocusChangeListener {

	/**
	 * The singular and deprecated keys are still accepted by handleMapAttribute__, and each one
	 * writes the same field as its current counterpart.
	 */
	@Deprecated
	private static final String BG_DISABLED = "bg_disabled";
	private static final String CHARACTER_SET = "character_set";
	private static final String CONVERT_TO_LOWERCASE = "convert_to_lowercase";
	private static final String CONVERT_TO_UPPERCASE = "convert_to_uppercase";
	@Deprecated
	private static final String DISABLED = "disabled";
	private static final String IME_ACTION = "ime_action";
	private static final String IME_ACTION_DELEGATE = "ime_action_delegate";
	private static final String IME_ACTION_DELEGATE_TRIGGER = "ime_action_delegate_trigger";
	@Deprecated
	private static final String MAX_CHAR = "max_char";
	private static final String MAX_CHARS = "max_chars";
	@Deprecated
	private static final String MIN_CHAR = "min_char";
	private static final String MIN_CHARS = "min_chars";
	private static final String OFFUSCABLE = "offuscable";
	private static final String ON_FOCUS = "on_focus";
	private static final String PLACEHOLDER = "placeholder";
	private static final String TEXT_LINES = "text_lines";

	/**
	 * The separator comes from the locale held in LocaleSetup.localeStore, not from the device
	 * default, and new symbols are built on each call; setCustomParametersToView_ widens the key
	 * listener when this returns a comma.
	 */
	public static char getDecimalSeparator() {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(LocaleSetup.localeStore.getLocale());
		char decimalSeparator = symbols.getDecimalSeparator();
		symbols.getGroupingSeparator();
		return decimalSeparator;
	}

	public static char getGroupingSeparator() {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(LocaleSetup.localeStore.getLocale());
		return symbols.getGroupingSeparator();
	}

	/**
	 * The static accessors expose the IME settings and the edit flag; imeAction stays
	 * Integer.MIN_VALUE when no ime_action attribute was given.
	 */
	public static int getImeActionOf(OtmlTextField component) {
		return component.imeAction;
	}

	public static OtmlComponent3 getImeActionDelegateComponentOf(OtmlTextField component) {
		return component.imeActionDelegateComponent;
	}

	public static String getImeActionDelegateTriggerOf(OtmlTextField component) {
		return component.imeActionDelegateTrigger;
	}

	public static boolean isInEditModeOf(OtmlTextField otmlTextField) {
		return otmlTextField.inEditMode;
	}

	/**
	 * Matches in lowercase under the US locale, so "DecimalNumber" gives TYPE_CLASS_NUMBER |
	 * TYPE_NUMBER_FLAG_DECIMAL. Every alphanumeric name listed, any unknown name and null all give
	 * plain text without suggestions; "number" and "numeric" give the number class, and
	 * phonenumber and email select their own classes.
	 */
	public static int parseInput_type(String char_set) {
		int resultForNil = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
		int resultForNoMatch = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
		if (char_set != null) {
			final String valueMatch = char_set.toLowerCase(Locale.US);
			if (valueMatch.equals("alphanumeric")) return resultForNoMatch;
			else if (valueMatch.equals("alphanumericaccented")) return resultForNoMatch;
			else if (valueMatch.equals("alphanumericslash")) return resultForNoMatch;
			else if (valueMatch.equals("alphanumericaccentedslash")) return resultForNoMatch;
			else if (valueMatch.equals("alphanumericbasicsym")) return resultForNoMatch;
			else if (valueMatch.equals("alphanumericsymext")) return resultForNoMatch;
			else if ((valueMatch.equals("number")) || (valueMatch.equals("numeric"))) return InputType.TYPE_CLASS_NUMBER;
			else if (valueMatch.equals("decimalnumber")) return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
			else if (valueMatch.equals("decimalnumberenstandard"))
				return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
			else if (valueMatch.equals("anydecimalnumber"))
				return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
			else if (valueMatch.equals("phonenumber")) return InputType.TYPE_CLASS_PHONE;
			else if (valueMatch.equals("email")) return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			else return resultForNil;
		}
		return resultForNil;

	}

	/**
	 * Returns the whitelist for a set name matched in lowercase under the US locale, or null for
	 * null or an unknown name. A null result means no character filter is installed. The lists
	 * hold only lowercase letters. "numeric" is recognised by parseInput_type but is not listed
	 * here, so it gets a number keyboard and no whitelist.
	 */
	public static String parseValid_characters(String char_set) {
		if (char_set != null) {
			final String valueMatch = char_set.toLowerCase(Locale.US);
			final String resultForNil = null;
			if (valueMatch.equals("alphanumeric"))
				return "0123456789abcdefghijklmnopqrstuvwxyz "; //$NON-NLS-1$
			else if (valueMatch.equals("alphanumeric_no_space")) return "0123456789abcdefghijklmnopqrstuvwxyz"; //$NON-NLS-1$
			else if (valueMatch.equals("deutch_alphanumeric"))
				return "0123456789abcdefghijklmnopqrstuvwxyz .,:'+-/()?äöüßÄÖÜ<>{}[]\"|§%!=#~;*@\\_°^&€$"; //$NON-NLS-1$
			else if (valueMatch.equals("deutch_alphanumeric_strict"))
				return "0123456789abcdefghijklmnopqrstuvwxyz .,:'-/?äöüßÄÖÜ{}[]\"§!=#~*@_°^€$"; //$NON-NLS-1$
			else if (valueMatch.equals("alphanumericaccented"))
				return "0123456789abcdefghijklmnopqrstuvwxyz àèéùò"; //$NON-NLS-1$
			else if (valueMatch.equals("alphanumericslash"))
				return "0123456789abcdefghijklmnopqrstuvwxyz /"; //$NON-NLS-1$
			else if (valueMatch.equals("alphanumericaccentedslash"))
				return "0123456789abcdefghijklmnopqrstuvwxyz àèéùò/"; //$NON-NLS-1$
			else if (valueMatch.equals("alphanumericbasicsym"))
				return "0123456789abcdefghijklmnopqrstuvwxyz .,:;/\\?+-*=#%@&°|_"; //$NON-NLS-1$
			else if (valueMatch.equals("alphanumericsymext"))
				return "0123456789abcdefghijklmnopqrstuvwxyz .,:;()[]{}^/\\?+-*=#%$€@&°|_"; //$NON-NLS-1$
			else if (valueMatch.equals("number")) return "0123456789"; //$NON-NLS-1$
			else if (valueMatch.equals("decimalnumber")) return "0123456789,"; //$NON-NLS-1$
			else if (valueMatch.equals("decimalnumberenstandard")) return "0123456789."; //$NON-NLS-1$
			else if (valueMatch.equals("anydecimalnumber")) return "0123456789,."; //$NON-NLS-1$
			else if (valueMatch.equals("phonenumber")) return "0123456789+*#"; //$NON-NLS-1$
			else if (valueMatch.equals("email")) return "0123456789abcdefghijklmnopqrstuvwxyz._-+@"; //$NON-NLS-1$
			else if (valueMatch.equals("alphanumericnospace"))
				return "0123456789abcdefghijklmnopqrstuvwxyz"; //$NON-NLS-1$
			else if (valueMatch.equals("alphanumeric_1"))
				return "0123456789abcdefghijklmnopqrstuvwxyz .,-()/'*&"; //$NON-NLS-1$
			else if (valueMatch.equals("alphanumeric_2"))
				return "0123456789abcdefghijklmnopqrstuvwxyz .,-()/'&"; //$NON-NLS-1$
			else if (valueMatch.equals("alphanumeric_3"))
				return "0123456789abcdefghijklmnopqrstuvwxyz .,-()"; //$NON-NLS-1$
			else if (valueMatch.equals("alphanumeric_4"))
				return "0123456789abcdefghijklmnopqrstuvwxyz .,-()/'*@+!?&“"; //$NON-NLS-1$
			else return resultForNil;
		}
		return null;
	}

	/**
	 * Starts as empty, so setHint receives "" until a placeholder is set.
	 */
	private String placeholder = "";

	/**
	 * Matches what parseInput_type returns for null, so a field with no character_set behaves the
	 * same as one with an unknown set.
	 */
	private int input_type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;

	private String valid_characters;

	private String character_set;

	/**
	 * A value of 0 means no length filter is added.
	 */
	private int max_char;

	/**
	 * A value of -1 turns off the minimum-length check in assertValid.
	 */
	private int min_char = -1;

	/**
	 * A value of -1 leaves the line count and the multi-line flag untouched in
	 * setCustomParametersToView_.
	 */
	private int text_lines = -1;

	/**
	 * When true, the field is switched to a password input type of the number or text class.
	 */
	private boolean offuscable;

	/**
	 * Set only by manageEditStart and cleared only by manageEditEnd; it keeps the begin and end
	 * triggers from firing twice.
	 */
	private boolean inEditMode = false;

	/**
	 * Integer.MIN_VALUE marks that no action was set, so the view keeps its default IME options.
	 */
	private int imeAction = Integer.MIN_VALUE;
	private String imeActionDelegate;
	private String imeActionDelegateTrigger;
	/**
	 * Stays null until postInflate_ finds a component for imeActionDelegate.
	 */
	private OtmlComponent3 imeActionDelegateComponent;
	/**
	 * When both case flags are true, upper case wins and the lower-case filter is not added.
	 */
	private boolean toUpperCase;
	private boolean toLowerCase;

	public OtmlTextField() {
		super(true);
	}

	/**
	 * Clone Constructor
	 */
	public OtmlTextField(OtmlTextField componentCloned) {
		// The clone does not copy inEditMode or the resolved delegate
		// component. They start at their defaults in the copy.
		super(componentCloned);
		this.placeholder = componentCloned.placeholder;
		this.input_type = componentCloned.input_type;
		this.valid_characters = componentCloned.valid_characters;
		this.character_set = componentCloned.character_set;
		this.max_char = componentCloned.max_char;
		this.min_char = componentCloned.min_char;
		this.text_lines = componentCloned.text_lines;
		this.offuscable = componentCloned.offuscable;
		this.imeAction = componentCloned.imeAction;
		this.imeActionDelegate = componentCloned.imeActionDelegate;
		this.imeActionDelegateTrigger = componentCloned.imeActionDelegateTrigger;
		this.toUpperCase = componentCloned.toUpperCase;
		this.toLowerCase = componentCloned.toLowerCase;
	}

	@SuppressLint("InlinedApi")
	private void setNumericPasswordInputType(EditText view) {
		int selS = view.getSelectionStart();
		view.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		view.setSelection(selS);
		setFontInvalidated();
	}

	/**
	 * Keeps the cursor in place in the same way as the numeric variant; only the type class
	 * differs.
	 */
	private void setTextPasswordInputType(EditText view) {
		int selS = view.getSelectionStart();
		view.setInputType(
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		view.setSelection(selS);
		setFontInvalidated();
	}

	/**
	 * These are empty callbacks that a subclass may override.
	 */
	public void afterTextChanged(Editable s) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void assertValid(String key, String value) throws OtmlValidationException {
		final String expectedElementToValidate = "text"; //$NON-NLS-1$
		if (!key.equals(expectedElementToValidate)) {
			return; // means we are not verifying what we want
		}
		Visibility currentVisibility = this.getVisibility();
		if ((currentVisibility == null)
				|| (currentVisibility == Visibility.VISIBLE)) {
			if (min_char != -1) {
				// The length compared with min_char is the length of the value, and null
				// counts as 0. For example, with min_char 3, a two-character string fails the
				// check.
				int currentTextLength = value == null ? 0 : value.length();
				if (currentTextLength < min_char) {
					String specificValidationMessage = getValidationExceptionErrorMessage();
					// A null or empty message skips the throw, so a short value still passes.
					if ((specificValidationMessage == null ? 0 : specificValidationMessage.length()) != 0) {
						throw new OtmlValidationException(getId(),
								getValidationExceptionErrorMessage());
					}
				}
			}
		}
	}

	@Override
	public OtmlTextField clone() {
		OtmlTextField clone = new OtmlTextField(this);
		return clone;
	}

	@Override
	public void executeTrigger_(OtmlParameterResolver pr, String trigger) {

		if ("on_focus".equalsIgnoreCase(trigger)) { //$NON-NLS-1$
			triggerPerformOnFocus();
		}
		super.executeTrigger_(pr, trigger);
	}

	public String getCharacter_set() {
		return character_set;
	}

	@Override
	public View getComponentView(OtmlParameterResolver parameterResolver, ViewGroup parent, Object tag) {
		MPEditText view = new MPEditText(parameterResolver.activity);
		view.setTag(tag);
		if (this.imeAction != Integer.MIN_VALUE) {
			view.setImeOptions(this.imeAction);
		}
		return view;
	}

	public int getInput_type() {
		return input_type;
	}

	public int getMax_char() {
		return max_char;
	}

	@Override
	public String getParametrizationValue(String keywordWithoutPrefix) {
		if (keywordWithoutPrefix.equals("trim_text")) { //$NON-NLS-1$
			return getText().trim();
		} else {
			return super.getParametrizationValue(keywordWithoutPrefix);
		}
	}

	public String getPlaceholder() {
		return placeholder;
	}

	public int getText_lines() {
		return text_lines;
	}

	public String getValid_characters() {
		return valid_characters;
	}

	/**
	 * Subclass have to override this method in place of handleMapAttribute__
	 */
	public void handleMapAttribute___(String key, String value) {
	}

	@Override
	public final void handleMapAttribute__(String key, String value) {
		if (key.equals(PLACEHOLDER)) {
			this.placeholder = value;
		} else if (key.equals(BG_DISABLED)) {
			setBgImageDisabled(value);
		} else if (key.equals(DISABLED)) {
			// Boolean.parseBoolean never throws and gives false for null or for anything other
			// than "true" ignoring case, so an unreadable value leaves the field enabled.
			boolean isDisabled = false;
			try {
				isDisabled = Boolean.parseBoolean(value);
			} catch (Exception e) {
			}
			setEnabled((!isDisabled));
		} else if (key.equals(CHARACTER_SET)) {
			setCharacter_set(value);
		} else if (key.equals(CONVERT_TO_UPPERCASE)) {
			// The current value is only a fallback for the catch, and parseBoolean never throws,
			// so any value other than "true" turns the conversion off. The same holds for lower
			// case and offuscable below.
			boolean toUpperCase = this.toUpperCase;
			try {
				toUpperCase = Boolean.parseBoolean(value);
			} catch (Exception e) {
			}
			this.toUpperCase = toUpperCase;
		} else if (key.equals(CONVERT_TO_LOWERCASE)) {
			boolean toLowerCase = this.toLowerCase;
			try {
				toLowerCase = Boolean.parseBoolean(value);
			} catch (Exception e) {
			}
			this.toLowerCase = toLowerCase;
		} else if (key.equals(MIN_CHARS) || key.equals(MIN_CHAR)) {
			min_char = h0_2
					.W(min_char, value);
		} else if (key.equals(MAX_CHARS) || key.equals(MAX_CHAR)) {
			max_char = h0_2
					.W(max_char, value);
		} else if (key.equals(OFFUSCABLE)) {
			boolean offuscable = this.offuscable;
			try {
				offuscable = Boolean.parseBoolean(value);
			} catch (Exception e) {
			}
			this.offuscable = offuscable;
		} else if (key.equals(TEXT_LINES)) {
			text_lines = h0_2.W(text_lines,
					value);
		} else if (key.equals(IME_ACTION)) {
			// value.equals would throw on a null value; names other than the four listed leave
			// imeAction unchanged.
			if (value.equals("next")) //$NON-NLS-1$
				imeAction = EditorInfo.IME_ACTION_NEXT;
			else if (value.equals("done")) //$NON-NLS-1$
				imeAction = EditorInfo.IME_ACTION_DONE;
			else if (value.equals("search"))
				imeAction = EditorInfo.IME_ACTION_SEARCH;
			else if (value.equals("go"))
				imeAction = EditorInfo.IME_ACTION_GO;
		} else if (key.equals(IME_ACTION_DELEGATE)) {
			// Only the id is stored here; postInflate_ turns it into a component.
			imeActionDelegate = value;
		} else if (key.equals(IME_ACTION_DELEGATE_TRIGGER)) {
			imeActionDelegateTrigger = value;
		} else {
			handleMapAttribute___(key, value);
		}
	}

	/**
	 * Subclass have to override this method in place of handleParameters___
	 */
	public void handleParameters____(OtmlParameterResolver pr, Bundle param) {
	}

	@Override
	public final void handleParameters___(OtmlParameterResolver pr, Bundle param) {

		String placeholder = param.getString(PLACEHOLDER);
		if (placeholder != null) {
			setPlaceholder(placeholder);
		}
		String value = param.getString(CHARACTER_SET);
		if (value != null) {
			setCharacter_set(value);
		}
		value = param.getString("max_char");
		if (value != null) {
			setMax_char(Integer.parseInt(value));
		}
		value = param.getString("max_chars");
		if (value != null) {
			setMax_char(Integer.parseInt(value));
		}
		value = param.getString("min_char");
		if (value != null) {
			setMin_char(Integer.parseInt(value));
		}
		value = param.getString("min_chars");
		if (value != null) {
			setMin_char(Integer.parseInt(value));
		}
		value = param.getString(OFFUSCABLE);
		if (value != null) {
			setOffuscable(Boolean.parseBoolean(value));
		}
		handleParameters____(pr, param);
	}

	public boolean isInEditMode() {
		return inEditMode;
	}

	public boolean isOffuscable() {
		return offuscable;
	}

	/**
	 * The flag is cleared before onEditEnd and the trigger run. A repeated focus loss is ignored,
	 * and a handler that re-enters sees the field as not editing.
	 */
	public void manageEditEnd() {
		if (this.inEditMode) {
			this.inEditMode = false;
			onEditEnd();
			executeTrigger(getInflater(), "did_end_edit"); //$NON-NLS-1$
		}
	}

	public void manageEditStart() {
		// The flag is set first, so did_begin_edit fires once per session even if focus is
		// reported again.
		if (!this.inEditMode) {
			this.inEditMode = true;
			// hand the view to the keyboard helper's handler after a short delay
			KeyboardHelper keyboardHelper = UtilsHolder.keyboardHelper;
			View view = getView();
			Handler handler = keyboardHelper.handler;
			Message message = handler.obtainMessage(12056);
			// A weak reference lets the view be collected if it is released during the 40 ms
			// delay.
			message.obj = new WeakReference<>(view);
			handler.sendMessageDelayed(message, 40L);
			onEditStart();
			executeTrigger(getInflater(), "did_begin_edit"); //$NON-NLS-1$
		}
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		onFocusChange_(v, hasFocus);
		if (hasFocus) {
			manageEditStart();
		} else {
			manageEditEnd();
		}
	}

	/**
	 * Subclass have to override this method in place of onFocusChange
	 */
	public void onFocusChange_(View v, boolean hasFocus) {
	}

	/**
	 * Called when editing ends
	 */
	public void onEditEnd() {
	}

	/**
	 * Called when editing starts
	 */
	public void onEditStart() {
	}

	/**
	 * Returns null by default; a subclass can return filters that are appended after the built-in
	 * ones, each wrapped in EditModeInputFilter.
	 */
	public List<? extends InputFilter> getAdditionalInputFilters() {
		return null;
	}

	@Override
	public void onProcessActions(OtmlParameterResolver otmlTemplateInflater) {
		super.onProcessActions(otmlTemplateInflater);
		final FocusAwareView editText = (FocusAwareView) getTextView();
		editText.addOnFocusChangeListener(this);
		((TextView) editText).addTextChangedListener(new TextFieldWatcher(this, otmlTemplateInflater));
		editText.addOnEditorActionListener(new TextFieldEditorListener(this));
		editText.addOnClickListener(new TextFieldClickListener(this));
	}

	@Override
	public void postInflate_() {
		super.postInflate_();
		if (StringUtils.hasText(imeActionDelegate)) {
			imeActionDelegateComponent = getOtmlActivity().findComponentById(imeActionDelegate);
		}
	}

	/**
	 * Recomputes both the whitelist and the input type, overwriting any earlier
	 * setValid_characters or setInput_type. To override one of them, call that setter after this
	 * one.
	 */
	public void setCharacter_set(String character_set) {
		this.character_set = character_set;
		this.valid_characters = parseValid_characters(character_set);
		this.input_type = parseInput_type(character_set);
		setOtmlParametersChanged();
	}

	@Override
	public void setCustomParametersToView_(View view) {

		EditText editText = (EditText) getTextView();
		editText.setHint(getPlaceholder());

		// parseInput_type never returns -1, but setInput_type can store it to skip every
		// input-type change below.
		if (this.input_type != -1) {

			if ((this.input_type & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT) {
				// The multi-line change is written back to the field, so it persists across calls.
				// With text_lines 3, the flag is added and TOP is merged into the existing
				// gravity; text_lines 1 clears the flag again.
				if (this.text_lines == 1) {
					// removes multi-line flag.
					this.input_type = (this.input_type & (~InputType.TYPE_TEXT_FLAG_MULTI_LINE));
				} else if (this.text_lines > 1) {
					this.input_type = (this.input_type | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
					editText.setGravity(Gravity.TOP | editText.getGravity());
				}
			}

			editText.setInputType(this.input_type);

			// In comma-decimal locales, the key listener accepts both '.' and ',', so either
			// separator can be typed.
			if (getDecimalSeparator() == ',') {
				if ((this.input_type & InputType.TYPE_NUMBER_FLAG_DECIMAL) != 0) {
					editText.setKeyListener(DigitsKeyListener.getInstance("0123456789.,"));
					// setKeyListener left a plain number type, so the keyboard is given the decimal one again.
					editText.setRawInputType(this.input_type);
				}
			}
		}

		// The order is whitelist, then length, then case, then subclass extras, each one wrapped
		// with this component.
		List<InputFilter> filters = new ArrayList<>();
		if (getValid_characters() != null) {
			filters.add(new EditModeInputFilter(this, new OtmlTextFieldCharFilter(this)));
		}

		// With max_char 8, LengthFilter rejects a ninth character.
		if (max_char != 0) {
			filters.add(new EditModeInputFilter(this, new InputFilter.LengthFilter(max_char)));
		}

		if (this.toUpperCase) {
			filters.add(new EditModeInputFilter(this, new CaseFilter.ToUpperCase()));
		} else if (this.toLowerCase) {
			filters.add(new EditModeInputFilter(this, new CaseFilter.ToLowerCase()));
		}
		final List<? extends InputFilter> additionalFilterList = getAdditionalInputFilters();
		if (additionalFilterList != null) {
			for (InputFilter inputFilter : additionalFilterList) {
				filters.add(new EditModeInputFilter(this, inputFilter));
			}
		}
		// With no filters, setFilters is skipped, so the view keeps whatever filters it already
		// has.
		if (filters.size() != 0) {
			editText.setFilters(filters.toArray(new InputFilter[filters.size()]));
		}
		if (isOffuscable()) {
			if (((this.input_type & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER)) {
				setNumericPasswordInputType(editText);
			} else {
				setTextPasswordInputType(editText);
			}
		} else {
			// A null transformation method shows plain text and undoes masking left by an earlier
			// configuration.
			editText.setTransformationMethod(null);
		}

		// setLines fixes the view's height to the given number of lines.
		if (this.text_lines != -1) {
			editText.setLines(this.text_lines);
		}

	}

	/**
	 * Each setter only stores its value and calls setOtmlParametersChanged; none of them touch the
	 * view.
	 */
	public void setInput_type(int input_type) {
		this.input_type = input_type;
		setOtmlParametersChanged();
	}

	public void setMax_char(int max_char) {
		this.max_char = max_char;
		setOtmlParametersChanged();
	}

	public void setMin_char(int min_char) {
		this.min_char = min_char;
		setOtmlParametersChanged();
	}

	public void setOffuscable(boolean offuscable) {
		this.offuscable = offuscable;
		setOtmlParametersChanged();
	}

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
		setOtmlParametersChanged();
	}

	public void setText_lines(int text_lines) {
		this.text_lines = text_lines;
		setOtmlParametersChanged();
	}

	public void setValid_characters(String valid_characters) {
		this.valid_characters = valid_characters;
		setOtmlParametersChanged();
	}

	@Override
	public String toString() {
		return "OtmlTextField [" + super.toString() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void triggerPerformOnFocus() {
		// hand the text view to the keyboard helper's handler after a short delay
		KeyboardHelper keyboardHelper = UtilsHolder.keyboardHelper;
		// Unlike manageEditStart, this neither reads nor sets inEditMode and fires no edit
		// triggers, so it can run on each on_focus trigger.
		TextView textView = getTextView();
		Handler handler = keyboardHelper.handler;
		Message message = handler.obtainMessage(12056);
		message.obj = new WeakReference<>(textView);
		handler.sendMessageDelayed(message, 40L);
	}
}
