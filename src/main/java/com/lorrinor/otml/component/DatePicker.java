/*
 * Date field component: a text view shows the selected date, clicks on it go to a
 * DateDialogOpener, and an optional clear button gets a ClearButtonListener. Attributes
 * (handleMapAttribute__) and parameter bundles (handleParameters___) set the locale, the pattern
 * in dateFormat, and the selected, default, minimum and maximum dates, all parsed by parseDate
 * with that pattern. The dialog reports a pick through onDateSet. hasDate decides whether the
 * selected date is displayed and reported by getParametrizationValue. assertValid checks the date
 * against other DatePicker components named by not_before and not_after.
 */
package com.lorrinor.otml.component;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrinor.mp.android.util.DateParser;
import com.lorrinor.otml.IdRes;
import com.lorrinor.otml.LayoutRes;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.exceptions.OtmlValidationException;

import drawable.DrawableFactory;
import app.storage.LocaleConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DatePicker
        extends TextComponent2
        implements com.android.datetimepicker.date.d_2 {
    /**
     * Set to false here and not otherwise used by the members shown.
     */
    public boolean inited = false;
    public String imageStyle;
    public boolean canClear;
    public String placeholder;
    /**
     * The pattern from output_format; the SimpleDateFormat built from it is kept in dateFormat.
     */
    public String outputFormat;
    public Locale locale;
    /**
     * One pattern serves both parsing of incoming date values and display, so replacing it through
     * output_format changes how later values are parsed too.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);


    public DatePicker() {
        super(true);
    }


    public Calendar selectedDate = null;
    public Calendar minimumDate = Calendar.getInstance();
    public Calendar maximumDate = Calendar.getInstance();
    public Calendar defaultDate = null;
    public String notAfter;
    public String notBefore;
    /**
     * Decides whether the selected date is displayed and reported; it can be true while
     * selectedDate holds a fallback of the current time.
     */
    public boolean hasDate;

    {
        // Runs after the field initialisers above, so the default range is one year on each side
        // of the creation time.
        minimumDate.add(Calendar.YEAR, -1);
        maximumDate.add(Calendar.YEAR, 1);
    }


    @Override
    public final void assertValid(String key, String value) throws OtmlValidationException {
        super.assertValid(key, value);
        if (!TextUtils.isEmpty(notBefore)) {
            OtmlParameterResolver inflater = getInflater();
            // The id is resolved on each validation, so the other picker's current date is used.
            final Object component = inflater.activity.findComponentById(notBefore);
            if (component instanceof DatePicker) {
                DatePicker notBeforeDatePicker = (DatePicker) component;
                // The check is skipped when either date is missing or the other component is not a
                // DatePicker. Equal instants pass, because the comparison is strict.
                if (selectedDate != null && notBeforeDatePicker.selectedDate != null
                        && selectedDate.getTimeInMillis() < notBeforeDatePicker.selectedDate.getTimeInMillis()) {

                    throw new OtmlValidationException(getId(), getValidationExceptionErrorMessage());
                }
            }
        }
        if (!TextUtils.isEmpty(notAfter)) {
            OtmlParameterResolver inflater = getInflater();
            final Object component = inflater.activity.findComponentById(notAfter);
            if (component instanceof DatePicker) {
                DatePicker notAfterDatePicker = (DatePicker) component;
                // Mirror of the check above: this date must not be later than the other picker's
                // date.
                if (selectedDate != null && notAfterDatePicker.selectedDate != null
                        && selectedDate.getTimeInMillis() > notAfterDatePicker.selectedDate.getTimeInMillis()) {

                    throw new OtmlValidationException(getId(), getValidationExceptionErrorMessage());
                }
            }
        }
    }


    @Override
    public final View getComponentView(final OtmlParameterResolver resolver, final ViewGroup parent, final Object identifier) {
        LayoutInflater inflater = LayoutInflater.from(getOtmlActivity());
        View dateContainer = inflater.inflate(LayoutRes.date_picker_can_clear, parent, false);
        TextView txt_date = (TextView) dateContainer.findViewById(IdRes.txt_date);
        txt_date.setTag(identifier);
        // The text view carries the proposed identifier as its tag and opens the picker when
        // clicked.
        txt_date.setOnClickListener(new DateDialogOpener(this, 1));

        // The clear button is made visible only when can_clear was true.
        if (canClear) {
            View btnClear = dateContainer.findViewById(IdRes.btn_date_clear);
            btnClear.setVisibility(View.VISIBLE);
            btnClear.setOnClickListener(new ClearButtonListener(this, txt_date));
        }


        if (imageStyle != null) {
            OtmlApplication.getOtmlImageStyleConfigurator();
            Drawable drawable = DrawableFactory.INSTANCE.createDrawable(null, null, null
                    , null, null, null, null, null, null);
            txt_date.setBackgroundDrawable(drawable);
        } else {
            OtmlApplication.getOtmlImageStyleConfigurator();
            Drawable drawable = DrawableFactory.INSTANCE.createDrawable(null, null, null
                    , null, null, null, null, null, null);
            txt_date.setBackgroundDrawable(drawable);
        }

        return dateContainer;
    }

    @Override
    public final String getParametrizationValue(final String key) {
        if (key.equalsIgnoreCase("month")) {
            if (hasDate) {
                // Calendar.MONTH counts from 0, so January is reported as "1".
                return Integer.toString(selectedDate.get(Calendar.MONTH) + 1);
            }
        } else if (key.equalsIgnoreCase("day")) {
            if (hasDate) {
                return Integer.toString(selectedDate.get(Calendar.DAY_OF_MONTH));
            }
        } else if (key.equalsIgnoreCase("year")) {
            if (hasDate) {
                return Integer.toString(selectedDate.get(Calendar.YEAR));
            }
        } else if (key.equalsIgnoreCase("date") || key.equals("date_value")) {
            if (hasDate) {
                return dateFormat.format(selectedDate.getTime());
            }
        } else if (key.equalsIgnoreCase("iso_date")) {
            if (hasDate) {
                return DateParser.format(selectedDate.getTime(), false, selectedDate.getTimeZone());
            }
        } else {
            return super.getParametrizationValue(key);
        }
        // Date keys with no date chosen give an empty string rather than the superclass value.
        return "";
    }

    /**
     * Mutates and returns the given calendar, so minimumDate and maximumDate are updated in place.
     * An empty or unparseable value returns previousValue unchanged and does not flag a change.
     * For example, with the default pattern, a value of day/month/year digits sets the time to
     * midnight of that day.
     */
    public final Calendar parseDate(final String value, final Calendar previousValue) {
        Calendar cal = previousValue;
        try {
            if (!TextUtils.isEmpty(value)) {
                Date date = dateFormat.parse(value);
                if (cal == null) {
                    cal = Calendar.getInstance();
                }
                cal.setTime(date);
                setOtmlParametersChanged();
            }

        } catch (ParseException ignored) {
        }
        return cal;
    }

    @Override
    public final void handleMapAttribute__(final String key, final String value) {
        // The locale only takes effect when dateFormat is rebuilt, so gui_locale must arrive
        // before output_format to affect it.
        if ("gui_locale".equals(key)) {
            locale = LocaleConfig.parseLocale(value);
            setOtmlParametersChanged();
        } else if ("output_format".equals(key)) {
            outputFormat = value;
            Locale locale = this.locale;
            if (locale == null) {
                locale = Locale.US;
            }
            dateFormat = new SimpleDateFormat(outputFormat, locale);
            setOtmlParametersChanged();
        } else if ("placeholder".equals(key)) {
            placeholder = value;
        } else if ("can_clear".equals(key)) {
            canClear = Boolean.parseBoolean(value);
        } else if ("selected_date".equals(key)) {
            // A fresh calendar is passed, so an empty or unparseable value leaves selectedDate at
            // the current time while hasDate still becomes true.
            selectedDate = parseDate(value, Calendar.getInstance());
            hasDate = true;
        } else if ("minimum_date".equals(key)) {
            // An unparseable value keeps the previous bound, which starts one year from creation.
            minimumDate = parseDate(value, minimumDate);
        } else if ("maximum_date".equals(key)) {
            maximumDate = parseDate(value, maximumDate);
        } else if ("default_date".equals(key)) {
            defaultDate = parseDate(value, Calendar.getInstance());
        } else if ("not_before".equals(key)) {
            notBefore = value;
        } else if ("not_after".equals(key)) {
            notAfter = value;
        } else if ("iso_date".equals(key)) {
            Date date = DateParser.parseDate(value);
            if (selectedDate == null) {
                selectedDate = Calendar.getInstance();
            }
            selectedDate.setTime(date);
            hasDate = true;
        }
    }

    @Override
    public final void handleParameters___(final OtmlParameterResolver resolver, final Bundle parameters) {
        // Keys are read in a fixed order: locale, pattern, then dates. A pattern in the same
        // bundle therefore already applies to the date values below.
        final String guiLocale = parameters.getString("gui_locale");
        if (guiLocale != null) {
            locale = LocaleConfig.parseLocale(guiLocale);
            setOtmlParametersChanged();
        }

        final String outputFormat_ = parameters.getString("output_format");
        if (outputFormat_ != null) {
            outputFormat = outputFormat_;
            Locale locale = this.locale;
            if (locale == null) {
                locale = Locale.US;
            }
            dateFormat = new SimpleDateFormat(outputFormat, locale);
            setOtmlParametersChanged();
        }

        boolean changed = false;
        final String selectedDate_ = parameters.getString("selected_date");
        if (selectedDate_ != null) {
            // Reuses the existing calendar. If there was none and parsing fails, selectedDate
            // stays null and changed stays false.
            selectedDate = parseDate(selectedDate_, selectedDate);
            changed = selectedDate != null;
        }

        final String date_value = parameters.getString("date_value");
        if (date_value != null) {
            // Processed after selected_date, and date after this, so when several are present the
            // last one read wins. Each marks a change even when parsing fails.
            selectedDate = parseDate(date_value, Calendar.getInstance());
            changed = true;
        }

        final String date = parameters.getString("date");
        if (date != null) {
            selectedDate = parseDate(date, Calendar.getInstance());
            changed = true;
        }


        final String defaultDate_ = parameters.getString("default_date");
        if (defaultDate_ != null) {
            defaultDate = parseDate(defaultDate_, Calendar.getInstance());
        }

        final String minimumDate_ = parameters.getString("minimum_date");
        if (minimumDate_ != null) {
            minimumDate = parseDate(minimumDate_, minimumDate);
        }

        final String maximumDate_ = parameters.getString("maximum_date");
        if (maximumDate_ != null) {
            maximumDate = parseDate(maximumDate_, maximumDate);
        }

        final String iso_date = parameters.getString("iso_date");
        if (iso_date != null) {
            // Read last, so an ISO date overrides every other selected-date key in the bundle.
            Date date_ = DateParser.parseDate(iso_date);
            if (selectedDate == null) {
                selectedDate = Calendar.getInstance();
            }
            selectedDate.setTime(date_);
            changed = true;
        }
        // hasDate is only ever raised here, never cleared, so a bundle without date keys keeps the
        // current state.
        if (changed) {
            hasDate = true;
            setOtmlParametersChanged();
        }
    }

    @Override
    public final void setCustomParametersToView_(final View view) {
        // The placeholder is shown as a hint whenever the text is empty.
        TextView component = getTextView();
        component.setHint(placeholder);
        if (hasDate) {
            if (selectedDate != null) {
                component.setText(dateFormat.format(selectedDate.getTime()));
            }
        } else {
            // Without a date, the text is cleared so the hint appears.
            component.setText(null);
        }
    }

    /**
     * A date was picked in the dialog: it becomes the selected date and "value_change" fires.
     */
    @Override
    public final void onDateSet(final int year, final int monthOfYear, final int dayOfMonth) {
        // The time of day is kept from the existing calendar; only a new calendar takes the
        // current time.
        if (selectedDate == null) {
            selectedDate = Calendar.getInstance();
        }
        // monthOfYear goes straight into Calendar.set, so it must be zero-based.
        selectedDate.set(year, monthOfYear, dayOfMonth);
        hasDate = true;
        setOtmlParametersChanged();
        executeTrigger(getInflater(), "value_change");
    }

    @Override
    public final void setImageStyle(final String imageStyle) {
        this.imageStyle = imageStyle;
    }

}
