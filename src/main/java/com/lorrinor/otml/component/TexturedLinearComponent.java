/*
 * Builds a LinearLayout container view: a TexturedLinearLayout with the "noise_pattern" texture
 * when one is set, otherwise a GrainedLinearLayout. Attributes set orientation, horizontal and
 * vertical content alignment, noise alpha and pattern. Any other attribute goes to the
 * handleMapAttribute____ hook, which RefreshableContainerComponent overrides. The copy
 * constructor, and so clone, carries all five settings over.
 */
package com.lorrinor.otml.component;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.component.internal.GrainedLinearLayout;
import com.lorrinor.otml.component.internal.TexturedLinearLayout;

public class TexturedLinearComponent extends ContainerComponent2 {
    private static final String CONTENT_ALIGN = "content_align";
    private static final String CONTENT_V_ALIGN = "content_v_align";
    private static final String NOISE_ALPHA = "noise_alpha";
    private static final String NOISE_PATTERN = "noise_pattern";
    private static final String ORIENTATION = "orientation";
    /**
     * The defaults are Android Gravity.LEFT and Gravity.TOP. They are OR-ed together in
     * getComponentView.
     */
    protected int horizontalAlignment = Gravity.LEFT;
    /**
     * -1 means unset. getComponentView applies only values from 0 to 100, so 150 or -5 leaves the
     * layout's own alpha.
     */
    private int noiseAlpha = -1;
    protected int orientation = LinearLayout.VERTICAL;
    private String texturePattern;
    protected int verticalAlignment = Gravity.TOP;

    @Override
    @SuppressLint({"NewApi"})
    public View getComponentView(OtmlParameterResolver otmlParameterResolver, ViewGroup viewGroup) {
        TexturedLinearLayout texturedLinearLayout;
        // An empty or null pattern selects the grained layout; in either case the alpha, gravity
        // and orientation below still apply.
        if (!TextUtils.isEmpty(this.texturePattern)) {
            texturedLinearLayout = new TexturedLinearLayout(getOtmlActivity());
            texturedLinearLayout.setTexture(this.texturePattern);
        } else {
            texturedLinearLayout = new GrainedLinearLayout(getOtmlActivity());
        }
        if (this.noiseAlpha >= 0) {
            if (this.noiseAlpha <= 100) {
                texturedLinearLayout.setNoiseAlpha(this.noiseAlpha);
            }
        }
        texturedLinearLayout.setGravity(this.horizontalAlignment | this.verticalAlignment);
        texturedLinearLayout.setOrientation(this.orientation);
        texturedLinearLayout.setBaselineAligned(false);
        return texturedLinearLayout;
    }

    public final int getOrientation() {
        return this.orientation;
    }

    @Override
    public final void handleMapAttribute___(String name, String value) {
        if (name.equals("orientation")) {
            // Only exactly "h" gives horizontal; any other value, such as "H" or "horizontal",
            // gives vertical.
            if ("h".equals(value)) {
                this.orientation = LinearLayout.HORIZONTAL;
            } else {
                this.orientation = LinearLayout.VERTICAL;
            }
        } else if (name.equals("content_align")) {
            this.horizontalAlignment = OtmlComponent3.parseHorizontalContentAlign(value);
        } else if (name.equals("content_v_align")) {
            this.verticalAlignment = OtmlComponent3.parseVerticalContentAlign(value);
        } else if (name.equals("noise_alpha")) {
            // parseInt throws NumberFormatException for non-numeric text, and an in-range check
            // happens only in getComponentView.
            this.noiseAlpha = Integer.parseInt(value);
        } else if (name.equals("noise_pattern")) {
            this.texturePattern = value;
        } else {
            handleMapAttribute____(name, value);
        }
    }

    @Override
    public String toShortString() {
        // 1 is LinearLayout.VERTICAL, so a vertical layout appends "/vertical" and any other
        // orientation appends "/horizontal".
        return super.toShortString() + "/" + (this.orientation == 1 ? "vertical" : "horizontal");
    }

    public TexturedLinearComponent(TexturedLinearComponent linearComponent) {
        super(linearComponent);
        this.orientation = linearComponent.orientation;
        this.horizontalAlignment = linearComponent.horizontalAlignment;
        this.verticalAlignment = linearComponent.verticalAlignment;
        this.noiseAlpha = linearComponent.noiseAlpha;
        this.texturePattern = linearComponent.texturePattern;
    }

    /**
     * Receives every attribute not handled above; it is empty here.
     */
    public void handleMapAttribute____(String name, String value) {
    }

    public TexturedLinearComponent() {
        this(false);
    }

    public TexturedLinearComponent(boolean z) {
        super(z);
    }

    @Override
    public TexturedLinearComponent clone() {
        return new TexturedLinearComponent(this);
    }
}
