/*
 * Builds a discrete slider: a SeekBar with an invisible anchor view, two labels under it for the
 * formatted minimum and maximum, and an optional balloon popup that follows the thumb while the
 * user drags. The real value is a BigDecimal kept inside [minValue, maxValue] and snapped onto the
 * increment grid. The SeekBar only sees the offset from minValue, so progress 0 means minValue and
 * its max is maxValue minus minValue. Attributes and bundle parameters fill the fields, mostly
 * through setters that flag the parameters as changed. setCustomParametersToView then pushes
 * range, progress, drawables and label texts onto the views built by getComponentView. The touch
 * callbacks move the popup, write the snapped value back on release and fire the change trigger.
 */
package com.lorrinor.otml.component;

import android.annotation.SuppressLint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.DimensionUtils;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlParameterResolver;

import drawable.DrawableFactory;
import text.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Componente grafico che rappresenta un slider di tipo discreto
 */
public class OtmlNonContinuousSlider extends OtmlComponent3 implements SeekBar.OnSeekBarChangeListener {

    /**
     * Valore massimo
     */
    public static final String MAX_VALUE = "max_val";

    /**
     * Valore minimo
     */
    public static final String MIN_VALUE = "min_val";

    /**
     * Entita' della misura
     */
    public static final String MEASURE_ENTITY = "measure_entity";

    /**
     * Valore calcolato
     */
    public static final String VALUE = "value";

    /**
     * Passo
     */
    public static final String INCREMENT = "increment";

    /**
     * Stile utilizzato per il testo del fumetto con il valore attualmente selezionato.
     */
    public static final String BALLON_STYLE = "baloon_style";

    /**
     * Path dell'immagine utilizzata come sfondo del fumetto con il valore attualmente selezionato.
     */
    public static final String BALLOON = "baloon_tray";

    /**
     * Stile utilizzato per mostrare il testo sotto lo slider, relativo al valore minimo
     */
    public static final String MIN_STYLE = "min_style";

    /**
     * Stile utilizzato per mostrare il testo sotto lo slider, relativo al valore massimo
     */
    public static final String MAX_STYLE = "max_style";

    /**
     * Path dell'immagine utilizzata per la parte di sinistra (la parte gia' percorsa della barra).
     */
    public static final String LEFT_PATH = "slider_l_path";

    /**
     * Path dell'immagine utilizzata per la parte di destra (lo sfondo dell'intera barra).
     */
    public static final String RIGHT_PATH = "slider_r_path";

    /**
     * Path dell'immagine utilizzata per l'icona slider
     */
    public static final String THUMB_IMAGE = "slider";

    /**
     * Indicazione della formattazione da utilizzare per la rappresentazione testuale dell'informazione
     */
    public static final String FORMAT = "format";

    /**
     * Parameter name under which getParametrizationValue returns the display text, that is the
     * value in the current format followed by the unit.
     */
    public static final String TEXT = "text";


    /**
     * Termine di una stringa che indica il valore senza alcuna formattazione.
     */
    public static final String FORMAT_RAW = "raw";
    /**
     * Termine di una stringa, che indica una formattazione di tipo intero. Le migliaia sono separate da '.'
     */
    public static final String FORMAT_INTEGER = "integer";
    /**
     * Termine di una stringa, che indica una formattazione decimale con 2 cifre dopo il punto. Il punto é visualizzato come ',' e le migliaia sono separate da '.'
     */
    public static final String FORMAT_DECIMAL = "decimal";
    
    /**
     * Segnala che il valore é cambiato dall'utente
     */
    public static final String VALUE_CHANGE = "value_change";
    /**
     * Segnala che il valore é cambiato dallo sviluppatore
     */
    public static final String VALUE_CHANGE_FROM_PARAMETER = "value_change_from_parameter";
    
    
    /**
     * Maximum value
     */
    private BigDecimal maxValue = new BigDecimal(0);

    /**
     * Minimum value
     */
    private BigDecimal minValue = new BigDecimal(0);

    /**
     * Unita' di misura accodata al valore mostrato
     */
    private String measureEntity;

    /**
     * Increment
     */
    private BigDecimal increment = new BigDecimal(0);

    /**
     * Image path (right side)
     */
    private String rightImage;

    /**
     * Image path (left side)
     */
    private String leftImage;

    /**
     * Slider thumb image path
     */
    private String thumbImage;

    /**
     * Format
     */
    private Format format = Format.INTEGER;

    /**
     * Minimum style name
     */
    private String txtMinStyle;

    /**
     * Maximum style name
     */
    private String txtMaxStyle;

    /**
     * Tag used to reference the slider in the dynamic childs of the view
     */
    private final Object seekBarTag = new Object();

    /**
     * Tag used to reference the minimum text view in the dynamic childs of the view
     */
    private final Object txtMinTag = new Object();

    /**
     * Tag used to reference the maximum text view in the dynamic childs of the view
     */
    private final Object txtMaxTag = new Object();

    /**
     * Width (in pixel) of the thumbnail, defined as the image of the seekbar thumb before to be adjusted
     */
    private int thumbWidth;

    /**
     * Invisible zero-size view that onProgressChanged moves to the thumb centre; the popup is
     * anchored to it, so the balloon follows the thumb.
     */
    private View thumbPhantom;

    /**
     * Drawable path for the balloon background; when empty, getComponentView creates no
     * popupTextView and no popup is ever shown.
     */
    private String balloon;
    /**
     * Font style name for the balloon text, applied only when a balloon image is also set.
     */
    private String balloonStyle;

    /**
     * Text view placed inside the popup; null means the balloon is off, and the touch callbacks
     * check this before touching popupWindow or thumbPhantom.
     */
    private TextView popupTextView;

    /**
     * Popup currently on screen, created in onStartTrackingTouch and reset to null by
     * dismissPopupWindow.
     */
    private PopupWindow popupWindow;

    /**
     * Milliseconds the balloon stays visible after the finger lifts, before the task posted by
     * onStopTrackingTouch closes it.
     */
    private static final long POPUP_WINDOW_CLOSE_DELAY = 500;


    /**
     * Set once the custom track and thumb drawables are installed, so setCustomParametersToView
     * does not rebuild them on every call; the three image setters clear it to force a rebuild.
     */
    private boolean customSeekBarStyleApplied;


    /**
     * Current real value; setValue, setMinValue, setMaxValue and setCustomParametersToView each
     * clamp and snap it before storing.
     */
    private BigDecimal value = new BigDecimal(0);



    public OtmlNonContinuousSlider() {
        super(true);
    }

    /**
     * Maps SeekBar progress back to a real value by adding minValue: minValue 10 and progress 7
     * give 17. The result is not snapped, so every caller passes it through getDiscreteRealValue.
     */
    private BigDecimal calculateRealValueFromSeekbarValue(int seekBarValue) {
        return minValue.add(new BigDecimal(seekBarValue));
    }

    /**
     * Inverse of calculateRealValueFromSeekbarValue: with minValue 10, real value 17 gives
     * progress 7. intValue drops any fraction, so 17.5 also gives 7.
     */
    private int calculateSeekbarValueFromRealValue(BigDecimal realValue) {
        return realValue.subtract(minValue).intValue();
    }

    /**
     * Clearing the reference after dismissing makes a second call do nothing, which lets both the
     * delayed task and onStartTrackingTouch call this.
     */
    private void dismissPopupWindow() {
        if(popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Static entry used by the delayed Runnable in onStopTrackingTouch to close the given slider's
     * popup.
     */
    public static void dismissPopupOf(OtmlNonContinuousSlider otmlInputs) {
        otmlInputs.dismissPopupWindow();
    }

    /**
     * Shared by the balloon and getText: the value in the current format with the unit text placed
     * right after the number, so 1500 in INTEGER with unit m gives 1.500m. An empty or null unit
     * adds nothing.
     */
    private String formatText(BigDecimal realValue) {
        String text = formatValue(realValue, format);

        if(!TextUtils.isEmpty(measureEntity)) {
            text = StringUtils.create(text)
                    .append(measureEntity)
                    .toString();
        }

        return text;
    }

    /**
     * First clamps to [minValue, maxValue], then snaps onto the increment grid. An increment of
     * zero leaves the clamped value as it is.
     */
    private BigDecimal getDiscreteRealValue(BigDecimal realValue) {
        // Clamping comes first so the snapping below starts from a value inside the range: with
        // range 0 to 100, 130 becomes 100 and -4 becomes 0.
        if(realValue.compareTo(maxValue) > 0) {
            realValue = maxValue;
        } else if(realValue.compareTo(minValue) < 0) {
            realValue = minValue;
        }

        // A zero increment would make remainder and divide throw ArithmeticException, so the
        // clamped value is returned without snapping.
        if (increment.signum() == 0) {
            return realValue;
        }

        // The remainder is taken on the value itself, not on its distance from minValue, so the
        // grid is the multiples of increment: with increment 5, 12 gives remainder 2 and is
        // snapped.
        int remainder = realValue.remainder(increment).intValue();

        if (remainder != 0) {
            // The quotient is rounded toward negative infinity to a whole number of steps, so
            // 12 / 5 and 12.00 / 5 give 2 and 2 * 5 gives 10.
            BigDecimal snapped = realValue.divide(increment, 0, RoundingMode.FLOOR).multiply(increment);
            // Flooring can land below minValue when minValue is not a multiple of increment:
            // minValue 3, increment 5 and value 4 floor to 0, so minValue 3 is returned instead.
            return snapped.compareTo(minValue) < 0 ? minValue : snapped;
        }

        return realValue;
    }

    /**
     * Restituisce il valore formattato necessario per la visualizzazione
     */
    public String formatValue(final BigDecimal value, Format format) {
        String valueAsString;

        // INTEGER uses pattern ###,##0 with dot grouping every three digits, so 1234567 gives
        // 1.234.567; DECIMAL adds two fraction digits after a comma, so 1234.5 gives 1.234,50.
        // Extra fraction digits are rounded by DecimalFormat's default HALF_EVEN mode.
        if (format == Format.INTEGER) {

            // The two separators are set explicitly so that output does not depend on the device
            // locale for them.
            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
            decimalFormatSymbols.setDecimalSeparator(',');
            decimalFormatSymbols.setGroupingSeparator('.');

            DecimalFormat decimalFormat = new DecimalFormat("###,##0", decimalFormatSymbols);
            decimalFormat.setGroupingSize(3);
            valueAsString = decimalFormat.format(value);
        } else if (format == Format.DECIMAL) {
            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
            decimalFormatSymbols.setDecimalSeparator(',');
            decimalFormatSymbols.setGroupingSeparator('.');

            DecimalFormat decimalFormat = new DecimalFormat("###,##0.00", decimalFormatSymbols);
            decimalFormat.setGroupingSize(3);
            valueAsString = decimalFormat.format(value);
        } else
        {
            // RAW is the form used for parameter read-back; BigDecimal.toString keeps the scale,
            // so 12.50 stays 12.50.
            valueAsString = value.toString();
        }

        return valueAsString;
    }

    /**
     * Builds the view tree only: range, progress, drawables and label texts are filled in later by
     * setCustomParametersToView, which finds the SeekBar and the labels by their tag objects.
     */
    @Override
    public View getComponentView(OtmlParameterResolver parameters, ViewGroup containerLayout) {

        final LinearLayout container = new LinearLayout(getOtmlActivity());
        container.setOrientation(LinearLayout.VERTICAL);

        {
            LinearLayout sliderContainer = new LinearLayout(getOtmlActivity());
            sliderContainer.setOrientation(LinearLayout.VERTICAL);
            sliderContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            {
                // Zero-size and invisible, so it takes no layout space yet still has a position
                // for the popup to anchor to; it shares the vertical container with the SeekBar
                // and sits above it.
                thumbPhantom = new View(getOtmlActivity());
                thumbPhantom.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

                thumbPhantom.setVisibility(View.INVISIBLE);

                sliderContainer.addView(thumbPhantom);
            }



            SeekBar seekBar = new SeekBar(getOtmlActivity());
            seekBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Tags are private objects compared by identity, so each slider instance finds its own
            // SeekBar even when several share a parent.
            seekBar.setTag(seekBarTag);
            // The component itself receives the progress and touch callbacks below.
            seekBar.setOnSeekBarChangeListener(this);

            sliderContainer.addView(seekBar);

            container.addView(sliderContainer);
        }

        {
            LinearLayout textContainer = new LinearLayout(getOtmlActivity());
            textContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));


            TextView txt = new TextView(getOtmlActivity());
            // Equal 0.5 weights with zero width split the row in half: minimum label on the left,
            // maximum on the right.
            txt.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f));
            txt.setTag(txtMinTag);
            txt.setGravity(Gravity.LEFT);
            textContainer.addView(txt);

            txt = new TextView(getOtmlActivity());
            txt.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f));
            txt.setTag(txtMaxTag);
            txt.setGravity(Gravity.RIGHT);
            textContainer.addView(txt);

            container.addView(textContainer);
        }



        // The balloon text view is built once here but only put inside a PopupWindow while the
        // user drags.
        if(!TextUtils.isEmpty(balloon)) {
            popupTextView = new TextView(getOtmlActivity());
            popupTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            popupTextView.setGravity(Gravity.CENTER);

            Drawable drawable = DrawableFactory.instance.load(balloon, null);
            popupTextView.setBackgroundDrawable(drawable);

            if (!TextUtils.isEmpty(balloonStyle)) {

                getOtmlFontStyleConfigurator().applyStyle(
                        popupTextView,
                        balloonStyle);
            }
        }

        return container;
    }

    /**
     * @return the format
     */
    public Format getFormat() {
        return format;
    }

    /**
     * @return the increment
     */
    public BigDecimal getIncrement() {
        return increment;
    }

    /**
     * @return the leftImage
     */
    public String getLeftImage() {
        return leftImage;
    }

    /**
     * @return the maxValue
     */
    public BigDecimal getMaxValue() {
        return maxValue;
    }

    /**
     * @return the measureEntity
     */
    public String getMeasureEntity() {
        return measureEntity;
    }

    /**
     * @return the minValue
     */
    public BigDecimal getMinValue() {
        return minValue;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.lorrinor.otml.component.OtmlComponent3#getParametrizationValue(java.lang.String)
     */
    @Override
    public String getParametrizationValue(String variableName) {
        // Names are matched ignoring case. Numeric values come back in RAW so they can be parsed
        // again, while TEXT returns the display form with format and unit; unknown names go to the
        // superclass.
        if (variableName.equalsIgnoreCase(TEXT)) {
            return getText();
        }
        else if (variableName.equalsIgnoreCase(VALUE)) {
            return formatValue(getValue(), Format.RAW);
        }
        else if (variableName.equalsIgnoreCase(MAX_VALUE)) {
            return formatValue(getMaxValue(), Format.RAW);
        }
        else if (variableName.equalsIgnoreCase(MIN_VALUE)) {
            return formatValue(getMinValue(), Format.RAW);
        }
        else if (variableName.equalsIgnoreCase(MEASURE_ENTITY)) {
            return getMeasureEntity();
        }
        else if (variableName.equalsIgnoreCase(INCREMENT)) {
            return formatValue(getIncrement(), Format.RAW);
        }
        else {
            return super.getParametrizationValue(variableName);
        }
    }

    /**
     * @return the rightImage
     */
    public String getRightImage() {
        return rightImage;
    }

    /**
     * Uses the stored value, which is already snapped, so the text matches what the slider shows
     * after release.
     */
    public String getText() {
        return formatText(getValue());
    }

    /**
     * @return the thumbImage
     */
    public String getThumbImage() {
        return thumbImage;
    }

    /**
     * @return the value
     */
    public BigDecimal getValue() {
        return value;
    }

    @Override
    public final void handleMapAttribute_(String otmlAttributeName, String otmlAttributeValue) {
        // Names are matched case-sensitively here. Numeric attributes go through setters, so value
        // is re-clamped after each; a non-numeric string makes the BigDecimal constructor throw
        // NumberFormatException to the caller.
        if (MAX_VALUE.equals(otmlAttributeName)) {
            this.setMaxValue(new BigDecimal(otmlAttributeValue));
        } else if (MIN_VALUE.equals(otmlAttributeName)) {
            this.setMinValue(new BigDecimal(otmlAttributeValue));
        } else if (MEASURE_ENTITY.equals(otmlAttributeName)) {
            // The unit and image paths are assigned directly, without flagging parameters as
            // changed or clearing customSeekBarStyleApplied.
            measureEntity = otmlAttributeValue;
        } else if (INCREMENT.equals(otmlAttributeName)) {
            this.setIncrement(new BigDecimal(otmlAttributeValue));
        }
        else if (RIGHT_PATH.equals(otmlAttributeName)) {
            rightImage = otmlAttributeValue;
        } else if (LEFT_PATH.equals(otmlAttributeName)) {
            leftImage = otmlAttributeValue;
        } else if (RIGHT_PATH.equals(otmlAttributeName)) {
            thumbImage = otmlAttributeValue;
        }
        else if (THUMB_IMAGE.equals(otmlAttributeName)) {
            thumbImage = otmlAttributeValue;
        } else if (FORMAT.equals(otmlAttributeName)) {
            // Any value other than decimal or integer selects RAW.
            if (otmlAttributeValue.equals(FORMAT_DECIMAL)) {
                format = Format.DECIMAL;
            }
            else
            if (otmlAttributeValue.equals(FORMAT_INTEGER)) {
                format = Format.INTEGER;
            } else {
                format = Format.RAW;
            }
        } else if (MIN_STYLE.equals(otmlAttributeName)) {
            txtMinStyle = otmlAttributeValue;
        } else if (MAX_STYLE.equals(otmlAttributeName)) {
            txtMaxStyle = otmlAttributeValue;
        }
        else if(BALLOON.equals(otmlAttributeName)) {
            balloon = otmlAttributeValue;
        }
        else if(BALLON_STYLE.equals(otmlAttributeName)) {
            balloonStyle = otmlAttributeValue;
        }
    }

    @Override
    public void handleParameters__(OtmlParameterResolver parameters, Bundle parameterBundle)
    {
        String paramVal;

        // Each parameter is applied only when present and non-empty; a number that fails to parse
        // is ignored and the previous value stays.
        paramVal = parameterBundle.getString(MAX_VALUE);
        if (!TextUtils.isEmpty(paramVal)) {
            try {
                this.setMaxValue(new BigDecimal(paramVal));
            } catch (Exception e) {
            }
        }

        paramVal = parameterBundle.getString(MIN_VALUE);
        if (!TextUtils.isEmpty(paramVal)) {
            try {
                this.setMinValue(new BigDecimal(paramVal));
            } catch (Exception e) {
            }
        }

        paramVal = parameterBundle.getString(INCREMENT);
        if (!TextUtils.isEmpty(paramVal)) {
            try {
                this.setIncrement(new BigDecimal(paramVal));
            } catch (Exception e) {
            }
        }

        // Bounds and increment are applied before value, so setValue clamps and snaps against the
        // new range and grid.
        paramVal = parameterBundle.getString(VALUE);
        if (!TextUtils.isEmpty(paramVal)) {
            try {
                this.setValue(new BigDecimal(paramVal));
            } catch (Exception e) {
            }
        }

        paramVal = parameterBundle.getString(MEASURE_ENTITY);
        if (!TextUtils.isEmpty(paramVal)) {
            this.setMeasureEntity(paramVal);
        }

        paramVal = parameterBundle.getString(RIGHT_PATH);
        if (!TextUtils.isEmpty(paramVal)) {
            this.setRightImage(paramVal);
        }

        paramVal = parameterBundle.getString(LEFT_PATH);
        if (!TextUtils.isEmpty(paramVal)) {
            this.setLeftImage(paramVal);
        }

        paramVal = parameterBundle.getString(THUMB_IMAGE);
        if (!TextUtils.isEmpty(paramVal)) {
            this.setThumbImage(paramVal);
        }

        // Same mapping as the format attribute: decimal, integer, and RAW for anything else.
        paramVal = parameterBundle.getString(FORMAT);
        if (!TextUtils.isEmpty(paramVal)) {
			if(paramVal.equals(FORMAT_DECIMAL)) {
				setFormat(Format.DECIMAL);
			}
			else
			if(paramVal.equals(FORMAT_INTEGER)) {
				setFormat(Format.INTEGER);
			}
			else setFormat(Format.RAW);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Only the balloon needs live tracking; the stored value is written on release, not here.
        if(popupTextView != null)
        {
            // Share of the bar covered, from 0 to 1: progress 5 with max 10 gives 0.5.
            float progressDistribution = ((float)progress) / seekBar.getMax();

            // Centro del thumb lungo la porzione di barra effettivamente percorribile
            int xOffset = (int)((seekBar.getWidth() - thumbWidth) * progressDistribution + thumbWidth / 2);

            // With bar width 500, thumbWidth 40 and share 0.5, xOffset is 460 * 0.5 + 20 = 250,
            // the thumb centre, given that setCustomParametersToView removed thumb offset and
            // padding.
            thumbPhantom.setX(xOffset);

            // Programmatic progress changes move the anchor but leave the popup text as it is.
            if(fromUser && popupWindow != null)
            {
                // The balloon shows the value the slider will settle on, not the raw progress:
                // minValue 0, increment 5 and progress 12 show 10.
                BigDecimal realValue = getDiscreteRealValue(calculateRealValueFromSeekbarValue(progress));

                popupTextView.setText(formatText(realValue));

                popupTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                int popupWindowWidth = popupTextView.getMeasuredWidth();
                int popupWindowHeight = popupTextView.getMeasuredHeight();

                // Shifting left by half the popup width centres it on the anchor; the negative
                // height offset in the call below lifts it above the anchor.
                int xPopupOffset =
                        -popupWindowWidth / 2;

                // Repositions and resizes the existing popup against the moved anchor instead of
                // creating a new one.
                popupWindow.update(thumbPhantom, xPopupOffset, -popupWindowHeight, popupWindowWidth, popupWindowHeight);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if(popupTextView != null)
        {
            // Text is set and measured first because the popup is created with the measured width
            // and height.
            BigDecimal realValue = getDiscreteRealValue(calculateRealValueFromSeekbarValue(seekBar.getProgress()));

            popupTextView.setText(formatText(realValue));

            popupTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            int popupWindowWidth = popupTextView.getMeasuredWidth();
            int popupWindowHeight = popupTextView.getMeasuredHeight();

            int xOffset =
                    -popupWindowWidth / 2;


            // Closes any popup still waiting for the delayed dismiss from an earlier release, so
            // only one is open.
            dismissPopupWindow();

            popupWindow = new PopupWindow(
                    popupTextView, popupWindowWidth, popupWindowHeight, false);
            // Shown relative to the anchor, shifted left by half its width and up by its height,
            // so it sits centred above the thumb.
            popupWindow.showAsDropDown(thumbPhantom, xOffset, -popupWindowHeight);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Release is the only user path that writes value: the progress is snapped, stored, and
        // the SeekBar is moved onto the snapped position, so progress 12 with increment 5 and
        // minValue 0 jumps back to 10.
        BigDecimal realValue = getDiscreteRealValue(calculateRealValueFromSeekbarValue(seekBar.getProgress()));

        value = realValue;

        seekBar.setProgress(calculateSeekbarValueFromRealValue(realValue));

        // Fires on every release, even when the value ended where it started.
        executeTrigger(getInflater(), VALUE_CHANGE);

        if(popupTextView != null)
        {
            // Dismissal is posted on the SeekBar so the final value stays visible for
            // POPUP_WINDOW_CLOSE_DELAY before the popup closes.
            seekBar.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            dismissPopupOf(OtmlNonContinuousSlider.this);
                        }
                    },
                    POPUP_WINDOW_CLOSE_DELAY
            );
        }

    }

    @Override
    public void postInflate_() {
        // The setup trigger fires after inflation only for enabled components.
        if (isEnabled()) {
            executeTrigger(getInflater(), "value_setup");
        }
    }

    /**
     * @return true if limiting the thumb size to the width of the sliding path.<br>
     *      The alignment of the two extremes should result with not scrolling out of the container region
     */
    public boolean limitThumbToSlidingTrack() {
        // When true, setCustomParametersToView sets thumb offset and padding to zero so the thumb
        // stays within the bar ends, which the thumb-centre formula in onProgressChanged relies
        // on.
        return true;
    }

    @Override
    public void setCustomParametersToView(View componentLevelView) {

        // Progress is read before any change so the end of the method can tell whether new
        // parameters moved the bar.
        SeekBar seekBar = (SeekBar) componentLevelView.findViewWithTag(seekBarTag);
        int previousProgress = seekBar.getProgress();
        // The SeekBar range is the distance between the bounds in whole units: min 10 and max 50
        // give max 40, so progress runs from 0 to 40.
        seekBar.setMax(maxValue.subtract(minValue).intValue());

        // Riporta il valore effettivo del componente sui valori discreti
        int progressValue = calculateSeekbarValueFromRealValue(value = getDiscreteRealValue((value)));

        // Setting progress can call onProgressChanged with fromUser false, which only moves the
        // anchor.
        seekBar.setProgress(progressValue);

        if(!customSeekBarStyleApplied) {
            // All three images are needed; if any path is empty or any drawable fails to load, the
            // default look stays and the flag stays false, so the next call tries again.
            if(!TextUtils.isEmpty(rightImage) && !TextUtils.isEmpty(leftImage) && !TextUtils.isEmpty(thumbImage)) {

                DrawableFactory drawableFactory = DrawableFactory.instance;

                Drawable rightDrawable = drawableFactory.load(rightImage, null);
                Drawable leftDrawable = drawableFactory.load(leftImage, null);
                Drawable thumbDrawable = drawableFactory.load(thumbImage, null);

                if(rightDrawable !=null && leftDrawable !=null && thumbDrawable !=null) {
                    // Layer 0 is the full track; layer 1 wraps the left image in a ClipDrawable
                    // clipped from the left, so the SeekBar reveals it up to the progress. The ids
                    // tell the SeekBar which layer is background and which is progress.
                    Drawable[] background = { rightDrawable, new ClipDrawable(leftDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL) };
                    LayerDrawable layerDrawable = new LayerDrawable(background);
                    layerDrawable.setId(0, android.R.id.background);
                    layerDrawable.setId(1, android.R.id.progress);

                    seekBar.setProgressDrawable(layerDrawable);

                    seekBar.setThumb(thumbDrawable);
                    // Kept for the thumb-centre calculation in onProgressChanged; it stays 0 when
                    // no custom thumb was installed.
                    thumbWidth = thumbDrawable.getIntrinsicWidth();


                    if(limitThumbToSlidingTrack()) {
                        seekBar.setThumbOffset(0);

                        seekBar.setPadding(0, 0, 0, 0);
                    }

                    customSeekBarStyleApplied = true;
                }
            }
        }

        {
            // Labels use the same format and unit as the balloon, so range 0 to 1000 in INTEGER
            // with unit m shows 0m and 1.000m.
            TextView txtView = (TextView) getView().findViewWithTag(txtMinTag);
            String text = formatValue(getMinValue(), format);
            if(!TextUtils.isEmpty(measureEntity)) {
                text = StringUtils.create(text).append(measureEntity).toString();
            }
            txtView.setText(text);
            // A style is applied only when one was named; otherwise the TextView keeps its
            // defaults.
            if (txtMinStyle != null) {
                OtmlApplication.getOtmlFontStyleConfigurator().applyStyle(txtView, txtMinStyle);
            }
        }

        {
            TextView txtView = (TextView) getView().findViewWithTag(txtMaxTag);
            String text = formatValue(getMaxValue(), format);
            if(!TextUtils.isEmpty(measureEntity)) {
                text = StringUtils.create(text).append(measureEntity).toString();
            }
            txtView.setText(text);
            if (txtMaxStyle != null) {
                OtmlApplication.getOtmlFontStyleConfigurator().applyStyle(txtView, txtMaxStyle);
            }
        }

        // Fires the value change trigger only when the parameters moved the bar.
        if(previousProgress != progressValue) {
            manageTrigger(VALUE_CHANGE_FROM_PARAMETER);
        }
    }

    @Override
    public void setEnabledToView(View componentLevelView, boolean enabled)
    {
        super.setEnabledToView(componentLevelView, enabled);

        // Applied after the superclass handling, on the same component view.
        DimensionUtils.setViewEnabled(componentLevelView, enabled);
    }

    /**
     * @param format the format to set
     */
    public void setFormat(Format format) {
        // Like the other setters, stores the field and flags the parameters as changed so the
        // views can be refreshed.
        this.format = format;
        setOtmlParametersChanged();
    }

    /**
     * @param increment the increment to set
     */
    public void setIncrement(BigDecimal increment) {
        // Zero turns off snapping in getDiscreteRealValue; other values take effect the next time
        // value is snapped.
        this.increment = increment;
        setOtmlParametersChanged();
    }

    /**
     * @param leftImage the leftImage to set
     */
    public void setLeftImage(String leftImage) {
        this.leftImage = leftImage;
        setOtmlParametersChanged();

        // Clearing the flag makes the next setCustomParametersToView rebuild the track with the
        // new image.
        customSeekBarStyleApplied = false;
    }

    /**
     * @param maxValue the maxValue to set
     */
    public void setMaxValue(BigDecimal maxValue) {
        this.maxValue = maxValue;

        // value is re-clamped and re-snapped against the new bound; if snapping throws
        // ArithmeticException, value keeps its previous content.
        try {
            value = getDiscreteRealValue(value);
        } catch (ArithmeticException e) {
        }

        setOtmlParametersChanged();
    }

    /**
     * @param measureEntity the measureEntity to set
     */
    public void setMeasureEntity(String measureEntity) {
        this.measureEntity = measureEntity;
        setOtmlParametersChanged();
    }

    /**
     * @param minValue the minValue to set
     */
    public void setMinValue(BigDecimal minValue) {
        this.minValue = minValue;

        // Same re-clamp as setMaxValue, against the new lower bound.
        try {
            value = getDiscreteRealValue(value);
        } catch (ArithmeticException e) {
        }

        setOtmlParametersChanged();

    }

    /**
     * @param rightImage the rightImage to set
     */
    public void setRightImage(String rightImage) {
        this.rightImage = rightImage;
        setOtmlParametersChanged();

        // Forces the track drawables to be rebuilt with the new image.
        customSeekBarStyleApplied = false;
    }

    /**
     * @param thumbImage the thumbImage to set
     */
    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
        setOtmlParametersChanged();

        // Forces the thumb drawable to be reinstalled, which also refreshes thumbWidth.
        customSeekBarStyleApplied = false;
    }

    /**
     * @param value the value to set
     */
    public void setValue(BigDecimal value) {
        // Clamps and snaps before storing.
        this.value = getDiscreteRealValue(value);

        setOtmlParametersChanged();
    }

    /**
     * Display formats chosen by the format attribute or parameter; INTEGER is the default and RAW
     * is used for parameter read-back.
     */
    public enum Format {
        INTEGER,
        DECIMAL,
        RAW
    }
}
