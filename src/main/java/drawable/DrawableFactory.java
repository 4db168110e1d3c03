package drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.LruCache;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.resourcedownloader.HashResourceIdentifier;

import manifest.ImageDescriptor;
import manifest.ManifestStore;
import manifest.ParsedManifest;
import resources.ResourceStore;
import resources.SignedResource;

/**
 * Builds drawables from the images of the downloaded manifest, by name. State selectors take up to
 * nine images or drawables in this order: normal, pressed, selected, selected+pressed, disabled,
 * focused, checked, checked+pressed, checked+disabled; null slots are left out.
 */
public class DrawableFactory {

    /** Decoded images by name, and bitmaps that callers build and keep under their own keys. */
    public static final class Cache {
        public final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(
                (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static final Cache cache = new Cache();

    public static final DrawableFactory instance = new DrawableFactory();
    public static final DrawableFactory INSTANCE = instance;
    public static final DrawableFactory factory = instance;

    public DrawableFactory() {
    }

    // ---- single images

    /** The named image as a drawable, or null when the manifest has no readable image of that name. */
    public Drawable loadDrawable(String name, BitmapFactory.Options options) {
        Bitmap bitmap = decode(name, options);
        if (bitmap == null) {
            return null;
        }
        Resources resources = OtmlApplication.getContext().getResources();
        return new BitmapDrawable(resources, bitmap);
    }

    public Drawable getDrawable(String name, BitmapFactory.Options options) {
        return loadDrawable(name, options);
    }

    public Drawable findDrawable(String name, BitmapFactory.Options options) {
        return loadDrawable(name, options);
    }

    public Drawable load(String name, BitmapFactory.Options options) {
        return loadDrawable(name, options);
    }

    public Drawable createDrawable(String name, BitmapFactory.Options options) {
        return loadDrawable(name, options);
    }

    public Drawable createSingleImageDrawable(String name, BitmapFactory.Options options) {
        return loadDrawable(name, options);
    }

    /** The named image tinted with the given colour; a null colour leaves it as it is. */
    public Drawable withTint(String name, Integer color) {
        Drawable drawable = loadDrawable(name, null);
        if (drawable != null && color != null) {
            drawable = drawable.mutate();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    /** The size of the named image, read without decoding its pixels; null when it is missing. */
    public Rect getImageBounds(String name) {
        byte[] data = readImage(name);
        if (data == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        return new Rect(0, 0, options.outWidth, options.outHeight);
    }

    /** A kept bitmap, or else the named image, or null. */
    public Bitmap getBitmap(String key) {
        Bitmap bitmap = cache.bitmaps.get(key);
        return bitmap != null ? bitmap : decode(key, null);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        cache.bitmaps.put(key, bitmap);
    }

    // ---- selectors from image names

    public StateListDrawable createSelectorFromNames(String normal, String pressed, String selected,
            String selectedPressed, String disabled) {
        return build(normal, pressed, selected, selectedPressed, disabled, null, null, null, null);
    }

    public StateListDrawable getSelectorDrawable(String normal, String pressed, String selected,
            String selectedPressed, String disabled) {
        return build(normal, pressed, selected, selectedPressed, disabled, null, null, null, null);
    }

    public StateListDrawable createDrawable(String normal, String pressed, String selected,
            String selectedPressed, String disabled) {
        return build(normal, pressed, selected, selectedPressed, disabled, null, null, null, null);
    }

    public StateListDrawable createStateDrawable(String normal, String pressed, String selected,
            String selectedPressed, String disabled) {
        return build(normal, pressed, selected, selectedPressed, disabled, null, null, null, null);
    }

    /** A selector with its bounds at its own size, ready for a compound drawable. */
    public StateListDrawable createStateListDrawable(String normal, String pressed, String selected,
            String selectedPressed, String disabled) {
        StateListDrawable selector = build(normal, pressed, selected, selectedPressed, disabled, null, null, null, null);
        selector.setBounds(0, 0, selector.getIntrinsicWidth(), selector.getIntrinsicHeight());
        return selector;
    }

    public StateListDrawable createDrawable(String normal, String pressed, String selected,
            String selectedPressed, String disabled, String focused, String checked,
            String checkedPressed, String checkedDisabled) {
        return build(normal, pressed, selected, selectedPressed, disabled, focused, checked, checkedPressed, checkedDisabled);
    }

    public StateListDrawable createImageStateDrawable(String normal, String pressed, String selected,
            String selectedPressed, String disabled, String focused, String checked,
            String checkedPressed, String checkedDisabled) {
        return build(normal, pressed, selected, selectedPressed, disabled, focused, checked, checkedPressed, checkedDisabled);
    }

    public StateListDrawable build(String normal, String pressed, String selected,
            String selectedPressed, String disabled, String focused, String checked,
            String checkedPressed, String checkedDisabled) {
        return createSelector(loadDrawable(normal, null), loadDrawable(pressed, null),
                loadDrawable(selected, null), loadDrawable(selectedPressed, null),
                loadDrawable(disabled, null), loadDrawable(focused, null), loadDrawable(checked, null),
                loadDrawable(checkedPressed, null), loadDrawable(checkedDisabled, null));
    }

    /**
     * A background from images when a normal image is named, else a rounded shape in the colour
     * with an optional border; colours are "#RRGGBB" or "#AARRGGBB", sizes in dp.
     */
    public Drawable createBackgroundDrawable(String image, String pressedImage, String color,
            String borderColor, String borderWidth, String cornerRadius, String disabledImage,
            String selectedImage, String focusedImage) {
        if (image != null) {
            return build(image, pressedImage, selectedImage, null, disabledImage, focusedImage, null, null, null);
        }
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color != null ? android.graphics.Color.parseColor(color) : 0);
        float density = OtmlApplication.getContext().getResources().getDisplayMetrics().density;
        if (cornerRadius != null) {
            shape.setCornerRadius(Float.parseFloat(cornerRadius) * density);
        }
        if (borderColor != null && borderWidth != null) {
            shape.setStroke(Math.round(Float.parseFloat(borderWidth) * density),
                    android.graphics.Color.parseColor(borderColor));
        }
        return shape;
    }

    // ---- selectors from drawables

    public static StateListDrawable createSelector(Drawable normal, Drawable pressed, Drawable selected,
            Drawable selectedPressed, Drawable disabled, Drawable focused, Drawable checked,
            Drawable checkedPressed, Drawable checkedDisabled) {
        StateListDrawable selector = new StateListDrawable();
        final int enabled = android.R.attr.state_enabled;
        final int isChecked = android.R.attr.state_checked;
        final int isPressed = android.R.attr.state_pressed;
        final int isSelected = android.R.attr.state_selected;
        add(selector, checkedDisabled, new int[] {isChecked, -enabled});
        add(selector, checkedPressed, new int[] {isChecked, isPressed});
        add(selector, checked, new int[] {isChecked});
        add(selector, disabled, new int[] {-enabled});
        add(selector, selectedPressed, new int[] {isSelected, isPressed});
        add(selector, pressed, new int[] {isPressed});
        add(selector, selected, new int[] {isSelected});
        add(selector, focused, new int[] {android.R.attr.state_focused});
        add(selector, normal, new int[0]);
        return selector;
    }

    public static StateListDrawable createColorStateDrawable(Drawable normal, Drawable pressed,
            Drawable selected, Drawable selectedPressed, Drawable disabled, Drawable focused,
            Drawable checked, Drawable checkedPressed, Drawable checkedDisabled) {
        return createSelector(normal, pressed, selected, selectedPressed, disabled, focused, checked, checkedPressed, checkedDisabled);
    }

    public static StateListDrawable createStateListDrawable(Drawable normal, Drawable pressed,
            Drawable selected, Drawable selectedPressed, Drawable disabled, Drawable focused,
            Drawable checked, Drawable checkedPressed, Drawable checkedDisabled) {
        return createSelector(normal, pressed, selected, selectedPressed, disabled, focused, checked, checkedPressed, checkedDisabled);
    }

    /** A plain rectangle in one colour. */
    public static ShapeDrawable createShape(int color) {
        ShapeDrawable shape = new ShapeDrawable(new RectShape());
        shape.getPaint().setColor(color);
        return shape;
    }

    private static void add(StateListDrawable selector, Drawable drawable, int[] states) {
        if (drawable != null) {
            selector.addState(states, drawable);
        }
    }

    // ---- reading images

    private Bitmap decode(String name, BitmapFactory.Options options) {
        if (name == null) {
            return null;
        }
        if (options == null) {
            Bitmap cached = cache.bitmaps.get(name);
            if (cached != null) {
                return cached;
            }
        }
        byte[] data = readImage(name);
        if (data == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            return null;
        }
        // Images are drawn for the density cluster the app asks the server for
        bitmap.setDensity(OtmlApplication.getNormalizedScreenDensity());
        if (options == null) {
            cache.bitmaps.put(name, bitmap);
        }
        return bitmap;
    }

    /** The verified bytes of the named manifest image, or null. */
    private static byte[] readImage(String name) {
        try {
            ParsedManifest manifest = ManifestStore.INSTANCE.loadParsed();
            if (manifest == null || manifest.images == null || name == null) {
                return null;
            }
            ImageDescriptor descriptor = (ImageDescriptor) manifest.images.get(name);
            if (descriptor == null) {
                return null;
            }
            SignedResource resource = ResourceStore.INSTANCE.get(new HashResourceIdentifier(name, descriptor.hash));
            if (resource == null) {
                return null;
            }
            resource.ensureVerified();
            return resource.content;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
