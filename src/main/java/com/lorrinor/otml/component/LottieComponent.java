/*
 * Describes one component that shows either an image or a Lottie animation. Markup attributes and
 * runtime parameter bundles fill its fields, and getComponentView later turns those fields into a
 * view. When lottieResource is null it builds a CircularImageView; otherwise it builds a
 * LottieView fed with inline JSON or base64-encoded JSON, and that view's end and cancel events
 * fire the component's triggers. setCustomParametersToView then applies the image names, tiling,
 * scale type, rotation, corner radius and URI to whichever view was made, and executeTrigger_ lets
 * markup play or stop the animation.
 */
package com.lorrinor.otml.component;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlParameterResolver;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import drawable.DrawableFactory;
import app.http.AppConstants;
import text.StringUtils;

public class LottieComponent extends OtmlComponent3 {
    public final String triggerStartName = "lottie_trigger_start";
    public final String triggerEndName = "lottie_trigger_end";
    public final String triggerCancelName = "lottie_trigger_cancel";
    public final String triggerRepeatName = "lottie_trigger_repeat";

    /**
     * getComponentView strips this marker and base64-decodes the rest of lottieResource; a
     * resource without the marker is treated as raw JSON.
     */
    public final String base64Prefix = "b64:";

    /**
     * Image names for the normal, pressed, selected, selected-pressed and disabled states. When
     * every name but imageName is null, a plain drawable is made; otherwise a state drawable is
     * built from all five.
     */
    public String imageName;
    public String imagePressedName;
    public String imageSelectedName;
    public String imageDisabledName;
    /**
     * When true and the drawable is a bitmap, the bitmap is tiled as the view background instead
     * of being set as the image.
     */
    public boolean repeat = false;
    public String imageSelectedPressedName;
    public ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
    public float rotate;
    /**
     * Held in pixels after density scaling. The value -1 means unset, and in that case
     * setCustomParametersToView leaves the view's maskRatio untouched.
     */
    public float cornerRadius = -1;
    public Uri uri;
    public boolean sizeInsensitiveCaching;

    /**
     * Holds inline JSON or base64-marked JSON. A null value selects a CircularImageView instead of
     * an animation view.
     */
    public String lottieResource = null;
    /**
     * Both are kept as strings and read with Boolean.parseBoolean when the view is created, so
     * only "true", in any letter case, enables them.
     */
    public String loop = "false";
    public String autoPlay = "false";

    public LottieComponent() {
        super();
    }

    /**
     * Copy constructor
     */
    public LottieComponent(LottieComponent src) {
        // Copies every mutable field so the clone builds an identical view. The uri reference is
        // shared, which does no harm because android.net.Uri is immutable.
        super(src);

        this.imageName = src.imageName;
        this.imagePressedName = src.imagePressedName;
        this.imageSelectedName = src.imageSelectedName;
        this.imageDisabledName = src.imageDisabledName;
        this.repeat = src.repeat;
        this.imageSelectedPressedName = src.imageSelectedPressedName;
        this.scaleType = src.scaleType;
        this.rotate = src.rotate;
        this.uri = src.uri;
        this.sizeInsensitiveCaching = src.sizeInsensitiveCaching;
        this.cornerRadius = src.cornerRadius;

        this.lottieResource = src.lottieResource;
        this.autoPlay = src.autoPlay;
        this.loop = src.loop;
    }

    @Override
    public final void handleMapAttribute_(final String name,
                                          final String value) {

        // Each image attribute has a long alias and a short alias that write the same field. Names
        // not listed here fall through to handleMapAttribute__.
        if (name.equals("lottie_resource")) {
            this.lottieResource = value;
        } else if (name.equals("lottie_loop")) {
            this.loop = value;
        } else if (name.equals("lottie_autoPlay")) {
            this.autoPlay = value;
        } else if (name.equals("name") || name.equals("image_n")) {
            this.imageName = value;
        } else if (name.equals("name_pressed") || name.equals("image_p")) {
            this.imagePressedName = value;
        } else if (name.equals("name_selected") || name.equals("image_s")) {
            this.imageSelectedName = value;
        } else if (name.equals("name_selected_pressed")
                || name.equals("image_sp")) {
            this.imageSelectedPressedName = value;
        } else if (name.equals("name_disabled") || name.equals("image_d")) {
            this.imageDisabledName = value;
        } else if (name.equals("repeat")) {
            this.repeat = Boolean.parseBoolean(value);
        } else if (name.equals("rotate")) {
            // rotate and corner_radius must parse as floats; Float.parseFloat throws
            // NumberFormatException for any other text.
            this.rotate = Float.parseFloat(value);
        } else if (name.equals("corner_radius")) {
            this.cornerRadius = Float.parseFloat(value);
            // Converts dp to pixels. For example, a value of 8 on a 320 dpi screen gives 8 × 320 /
            // 160 = 16 px.
            cornerRadius = cornerRadius
                    * (OtmlApplication.getContext().getResources()
                    .getDisplayMetrics().densityDpi / 160f);
        } else if (name.equals("content_scale")) {
            // An unknown content_scale value keeps the current scale type, which is CENTER_INSIDE
            // by default.
            if ("scale_inside".equals(value)) {
                this.scaleType = ImageView.ScaleType.FIT_CENTER;
            } else if ("center".equals(value)) {
                this.scaleType = ImageView.ScaleType.CENTER;
            } else if ("fit_xy".equals(value)) {
                this.scaleType = ImageView.ScaleType.FIT_XY;
            }
        } else if (name.equals("url") || name.equals("phonebook_image_id")) {
            // A URL that fails to resolve or parse leaves the previous uri in place.
            try {
                this.uri = Uri.parse(AppConstants.resolveUrl(value));
            } catch (Exception e) {
            }
        } else if (name.equals("size_insensitive_caching")) {
            this.sizeInsensitiveCaching = Boolean.parseBoolean(value);
        } else {
            handleMapAttribute__(name, value);
        }
    }

    /**
     * Empty hook that receives attributes not claimed above; subclasses override it to read their
     * own attributes.
     */
    public void handleMapAttribute__(final String name,
                                     final String value) {
    }


    @Override
    public final void handleParameters__(
            final OtmlParameterResolver inflater,
            final Bundle parameters) {

        // Keys are checked in a fixed order. When both aliases of a field are present, the short
        // one (image_n, image_p, image_sp, image_s or image_d) wins because it is written last.
        if (parameters.containsKey("lottie_resource")) {
            this.lottieResource = parameters.getString("lottie_resource");
            setOtmlParametersChanged();
        }

        if (parameters.containsKey("lottie_loop")) {
            this.loop = parameters.getString("lottie_loop");
            setOtmlParametersChanged();
        }

        if (parameters.containsKey("lottie_autoPlay")) {
            this.autoPlay = parameters.getString("lottie_autoPlay");
            setOtmlParametersChanged();
        }

        if (parameters.containsKey("name")) {
            this.imageName = parameters.getString("name");
            setOtmlParametersChanged();
        }

        if (parameters.containsKey("image_n")) {
            this.imageName = parameters.getString("image_n");
            setOtmlParametersChanged();
        }

        if (parameters.containsKey("name_pressed")) {
            setImagePressedName(parameters.getString("name_pressed"));
        }

        if (parameters.containsKey("image_p")) {
            setImagePressedName(parameters.getString("image_p"));
        }

        if (parameters.containsKey("name_selected_pressed")) {
            this.imageSelectedPressedName = parameters
                    .getString("name_selected_pressed");
            setOtmlParametersChanged();
        }

        if (parameters.containsKey("image_sp")) {
            this.imageSelectedPressedName = parameters.getString("image_sp");
            setOtmlParametersChanged();
        }

        if (parameters.containsKey("name_selected")) {
            this.imageSelectedName = parameters.getString("name_selected");
            setOtmlParametersChanged();
        }

        if (parameters.containsKey("image_s")) {
            this.imageSelectedName = parameters.getString("image_s");
            setOtmlParametersChanged();
        }

        if (parameters.containsKey("name_disabled")) {
            setImageDisabledName(parameters.getString("name_disabled"));
        }

        if (parameters.containsKey("image_d")) {
            setImageDisabledName(parameters.getString("image_d"));
        }

        if (parameters.containsKey("rotate")) {
            this.rotate = Float.parseFloat(parameters.getString("rotate"));
        }

        if (parameters.containsKey("corner_radius")) {
            this.cornerRadius = Float.parseFloat(parameters
                    .getString("corner_radius"));
            // Uses the same dp-to-pixel conversion as the corner_radius markup attribute.
            cornerRadius = cornerRadius
                    * (OtmlApplication.getContext().getResources()
                    .getDisplayMetrics().densityDpi / 160f);
        }

        if (parameters.containsKey("url")) {
            try {
                this.uri = Uri.parse(AppConstants.resolveUrl(parameters
                        .getString("url")));
            } catch (Exception e) {
            }
        }

        // This key is read after url, so phonebook_image_id wins when both are given; a failing
        // resolve keeps the earlier uri.
        if (parameters.containsKey("phonebook_image_id")) {
            try {
                this.uri = Uri.parse(AppConstants.resolveUrl(parameters
                        .getString("phonebook_image_id")));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Setter used for the disabled name; like setImagePressedName, it also flags the parameters as
     * changed.
     */
    public void setImageDisabledName(final String imageDisabledName) {
        this.imageDisabledName = imageDisabledName;
        setOtmlParametersChanged();
    }

    public void setImagePressedName(final String imagePressedName) {
        this.imagePressedName = imagePressedName;
        setOtmlParametersChanged();
    }

    @Override
    public final void executeTrigger_(
            final OtmlParameterResolver parameterResolver, final String name) {

        // Both triggers act only when the current view is a LottieView. On a CircularImageView, or
        // with no view, they do nothing, and other trigger names are ignored.
        if (name.equals("lottie_play")) {
            final View view = getView();

            if (view instanceof LottieView) {
                ((LottieView) view).playAnimation();
            }
        } else if (name.equals("lottie_stop")) {
            final View view = getView();

            if (view instanceof LottieView) {
                ((LottieView) view).cancelAnimation();
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void setCustomParametersToView(final View view_) {
        final View view;

        // Any view that isn't a CircularImageView is cast to LottieView, so the view passed in
        // must come from getComponentView.
        if (view_ instanceof CircularImageView) {
            view = (CircularImageView) view_;
        } else {
            view = (LottieView) view_;
        }

        Drawable drawable_ = null;

        // With no alternate state names a single drawable is made; otherwise all five names go
        // into one state drawable.
        if (this.imagePressedName == null && this.imageSelectedName == null
                && this.imageSelectedPressedName == null
                && this.imageDisabledName == null) {
            drawable_ = DrawableFactory.factory.createDrawable(
                    this.imageName, null);
        } else {
            drawable_ = DrawableFactory.factory.createStateDrawable(
                    this.imageName, this.imagePressedName,
                    this.imageSelectedName, this.imageSelectedPressedName,
                 this.imageDisabledName);
        }

        // A nine-patch becomes the background. If a background already exists, the two are stacked
        // in a LayerDrawable with the nine-patch on top, so the old background stays visible
        // beneath it.
        if (drawable_ instanceof NinePatchDrawable) {

            if (view.getBackground() != null) {
                final Drawable[] layers;

                layers = new Drawable[2];
                layers[0] = view.getBackground();
                layers[1] = drawable_;
                view.setBackgroundDrawable(new LayerDrawable(layers));
            } else {
                view.setBackgroundDrawable(drawable_);
            }
        } else {
            if (this.repeat && drawable_ instanceof BitmapDrawable) {
                final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable_;
                // Only the X tile mode is set, so the bitmap repeats horizontally.
                bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
                view.setBackgroundDrawable(bitmapDrawable);
            } else {
                // A drawable that is neither tiled nor a nine-patch is shown only on a
                // CircularImageView; on a LottieView it is not applied.
                if (view instanceof CircularImageView) {
                    ((CircularImageView) view).setImageDrawable(drawable_);
                }
            }
        }

        if (view instanceof CircularImageView) {
            ((CircularImageView) view).setScaleType(this.scaleType);
        }

        // A rotation of zero is treated as no rotation, so the view's existing rotation is left
        // alone.
        if (this.rotate != 0f) {
            view.setRotation(rotate);
        }

        // The -1 sentinel skips corner masking. Otherwise the pixel radius goes into maskRatio,
        // and invalidate redraws the view with it.
        if (this.cornerRadius != -1f && view instanceof CircularImageView) {
            final CircularImageView imageView = (CircularImageView) view;
            imageView.maskRatio = this.cornerRadius;
            imageView.invalidate();
        }

        if (this.uri != null && view instanceof CircularImageView) {
            final CircularImageView imageView = (CircularImageView) view;
            // The uri is stored on the view even when the view has not been measured yet; in that
            // case no load is started here.
            imageView.imageUri = this.uri;
            // Load right away only once the view has been measured
            if (imageView.getMeasuredWidth() != 0
                    && imageView.getMeasuredHeight() != 0) {
                imageView.loadImage();
            }
        }
    }


    @Override
    public LottieComponent clone() {
        // Builds a LottieComponent through the copy constructor.
        return new LottieComponent(this);
    }


    @Override
    public View getComponentView(OtmlParameterResolver inflater, ViewGroup parent) {
        View mView;
        // A null lottieResource gives a plain image view. Any other value gives an animation view,
        // even if its JSON later fails to load.
        if (this.lottieResource == null) {
            mView = new CircularImageView(this, inflater.activity);
        } else {
            LottieAnimationView view = new LottieView(inflater.activity);
            // Lets the animation run even when the system animator duration scale is turned off.
            view.setIgnoreDisabledSystemAnimations(true);
            view.loop(Boolean.parseBoolean(loop));
            String resource = this.lottieResource;
            // Base64 text is decoded with NO_WRAP and read as UTF-8 JSON. UTF-8 is always
            // supported, so the catch exists only to satisfy the checked exception.
            if (resource!=null && StringUtils.startsWith(resource, base64Prefix, false)) {
                String base64Str = StringUtils.removePrefix(resource, base64Prefix);
                try {
                    view.setAnimationFromJson(new String(Base64.decode(base64Str, Base64.NO_WRAP), "UTF-8"), null);
                } catch (UnsupportedEncodingException e) {}
            } else if(resource!=null) {
                // Raw text is passed on only if it parses as a JSON object or, failing that, as a
                // JSON array. Text that is neither leaves the view with no animation.
                try {
                    //Check the object is valid
                    new JSONObject(resource);
                    view.setAnimationFromJson(resource, null);
                } catch (JSONException ex ) {
                    try {
                        //Check the array is valid
                        new JSONArray(resource);
                        view.setAnimationFromJson(resource, null);
                    } catch (JSONException ex1) {
                    }
                }
            }
            mView = (View) view;
            // autoPlay uses the same parse rule as loop: only "true" in any letter case starts
            // playback right away.
            if(Boolean.parseBoolean(autoPlay)) {
                view.playAnimation();
            }
            // Only the end and cancel events fire triggers, each resolved through the component's
            // current inflater.
            view.addAnimatorListener(new Animator.AnimatorListener() {


                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    executeTrigger(getInflater(), triggerEndName);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    executeTrigger(getInflater(), triggerCancelName);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        return mView;
    }

}
