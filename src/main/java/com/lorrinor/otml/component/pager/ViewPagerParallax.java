/*
 * Draws one background image behind all pages and shifts it as the pager scrolls, capped at half a
 * view width per page, so it moves slower than the pages. setNewBackground loads the image and
 * computes zoom_level and overlap_level, but only once scrollBg, an adapter with pages and a
 * laid-out size exist, and again only when the size or page count changes. onLayout and
 * setParallaxImage call it. onPageScrolled and setCurrentItem record the position, and onDraw cuts
 * the matching slice of the bitmap.
 */
package com.lorrinor.otml.component.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLES10;
import android.os.Debug;
import android.util.AttributeSet;
import android.widget.Toast;

import com.lorrinor.otml.OtmlApplication;

import text.StringUtils;
import drawable.DrawableFactory;

public class ViewPagerParallax extends ViewPagerComponent {

    /**
     * Set when the image would be too large for free memory; nothing in this class clears it, so
     * loading and drawing stop for good.
     */
    private boolean insufficientMemory;
    private String scrollBg;
    /**
     * When true, the image is scaled to the pager height; when false, it is drawn at its own pixel
     * height.
     */
    private boolean scrollBgFullHeight;
    private Bitmap saved_bitmap;
    /**
     * The -1 values never match a real size or page count, so the first laid-out call always loads
     * the image.
     */
    private int saved_width = -1;
    private int saved_height = -1;
    private int saved_max_num_pages = -1;
    private float current_offset;
    private int current_position = -1;
    private int imageHeight;
    private int imageWidth;
    private float zoom_level;
    /**
     * Image pixels the background shifts per page.
     */
    private float overlap_level;
    /**
     * Reused by onDraw so drawing allocates no rectangles.
     */
    private Rect src = new Rect();
    private Rect dst = new Rect();

    private void setNewBackground() {
        if (StringUtils.isEmpty(this.scrollBg) || getAdapter() == null || getAdapter().getCount() == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (this.saved_height != getHeight()
                || this.saved_width != getWidth()
                || this.saved_max_num_pages != getAdapter().getCount()) {

            int numPages = getAdapter().getCount();
            Drawable drawable;
            if (this.scrollBgFullHeight) {
                try {
                    Rect bounds = DrawableFactory.instance.getImageBounds(scrollBg);
                    imageHeight = bounds.height();
                    imageWidth = bounds.width();
                    zoom_level = (float) imageHeight / (float) getHeight();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes at a reduced size near the height ratio. A 2000-pixel-high image in
                    // a 1000-pixel pager gives zoom 2, so a 3000x2000 image is decoded as
                    // 1500x1000.
                    options.inSampleSize = Math.round(zoom_level);
                    if (options.inSampleSize > 1) {
                        imageHeight /= options.inSampleSize;
                        imageWidth /= options.inSampleSize;
                    }
                    // Free memory in KB; the decoded image may take at most a fifth of it
                    int usage = (int) ((
                            Runtime.getRuntime().maxMemory()
                            - ((double) Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())
                            - Debug.getNativeHeapAllocatedSize()
                            ) / 1024);
                    // Counts four bytes per pixel, in KB, so 1500x1000 needs about 5859 KB and at
                    // least five times that must be free.
                    int imageInfo = imageHeight * imageWidth * 4 / 1024;
                    if (imageInfo > usage / 5) {
                        insufficientMemory = true;
                        return;
                    }
                    // Recomputed after down-sampling, so the 1500x1000 image in a 1000x1000 pager
                    // gives zoom 1. With 3 pages, the shift is then min((1500 − 1000) / 2, 500) =
                    // 250 image pixels per page.
                    zoom_level = (float) imageHeight / (float) getHeight();
                    // Per-page shift in image pixels, capped at half the view width. With one page
                    // the divisor is kept at 1.
                    overlap_level = zoom_level * Math.min(
                            Math.max(imageWidth / zoom_level - (float) getWidth(), 0f) / Math.max(numPages - 1, 1),
                            getWidth() / 2);
                    drawable = DrawableFactory.instance.loadDrawable(scrollBg, options);
                    if (drawable instanceof BitmapDrawable) {
                        saved_bitmap = ((BitmapDrawable) drawable).getBitmap();
                    }
                } catch (Exception ex) {
                    // Any failure while measuring or loading leaves the saved size unchanged, so
                    // the next layout change tries again.
                    return;
                }
            } else {
                drawable = DrawableFactory.instance.loadDrawable(scrollBg, null);
                if (drawable instanceof BitmapDrawable) {
                    saved_bitmap = ((BitmapDrawable) drawable).getBitmap();
                    imageHeight = saved_bitmap.getHeight();
                    imageWidth = saved_bitmap.getWidth();
                    zoom_level = 1f;
                    // Uses integer arithmetic: a 1500-pixel-wide image, a 1000-pixel view and 3
                    // pages give min(500 / 2, 500) = 250.
                    overlap_level = Math.min(
                            Math.max(imageWidth - getWidth(), 0) / Math.max(numPages - 1, 1),
                            getWidth() / 2);
                }
            }

            // Bitmaps larger than the GL texture limit cannot be drawn
            int[] maxTextureSize = new int[1];
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
            int max_texture_size = maxTextureSize[0];
            if (saved_bitmap != null && max_texture_size > 0 && (saved_bitmap.getWidth() > max_texture_size || saved_bitmap.getHeight() > max_texture_size)) {
                if (OtmlApplication.isDebugMode()) {
                    Toast.makeText(getContext(), "!!! Image too large, actual size is " + saved_bitmap.getWidth() + "x" + saved_bitmap.getHeight() + ", max dimension is "
                            + max_texture_size + "x" + max_texture_size + " !!!", Toast.LENGTH_LONG).show();
                }
                saved_bitmap = null;
            }

            // Saved only after a load attempt completes, so the same size and page count are not
            // loaded again.
            this.saved_height = getHeight();
            this.saved_width = getWidth();
            this.saved_max_num_pages = numPages;
        }
    }

    @SuppressLint("NewApi")
    private int sizeOf(Bitmap data) {
        return data.getByteCount();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!this.insufficientMemory && this.saved_bitmap != null) {
            if (this.current_position == -1) {
                this.current_position = getCurrentItem();
            }
            // The source window starts (position + offset) × overlap_level into the image and is
            // one view width × zoom_level wide. With overlap 250, position 1 and offset 0.5, it
            // spans 375 to 1375 at zoom 1.
            this.src.set((int) ((this.current_position + this.current_offset) * this.overlap_level),
                    0,
                    (int) (((this.current_position + this.current_offset) * this.overlap_level) + getWidth() * this.zoom_level),
                    this.imageHeight);
            int dstHeight = this.scrollBgFullHeight ? canvas.getHeight() : this.imageHeight;

            // The destination starts at getScrollX because the pager canvas scrolls with the
            // pages; this keeps the background on screen, moved only by its own shift.
            this.dst.set(getScrollX(),
                    0,
                    getScrollX() + canvas.getWidth(),
                    dstHeight);
            canvas.drawBitmap(this.saved_bitmap, this.src, this.dst, null);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs only on layout changes, and never again once memory was found short.
        if (changed && !this.insufficientMemory) {
            setNewBackground();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        this.current_position = position;
        // positionOffset is the fraction, from 0 to 1, of the way toward the next page.
        this.current_offset = positionOffset;
    }

    @Override
    public void setCurrentItem(int position) {
        super.setCurrentItem(position);
        this.current_position = position;
    }
	
	public ViewPagerParallax(Context context) {
        super(context);
    }

    public ViewPagerParallax(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

	/**
	 * Reloads only when the image name changes, and resetting saved_width makes the size check in
	 * setNewBackground fail. Before layout the call returns early, and onLayout loads the image
	 * later.
	 */
	public void setParallaxImage(String parallaxImage) {
        if (!StringUtils.areEqual(this.scrollBg, parallaxImage)) {
            this.scrollBg = parallaxImage;
            this.saved_width = -1;
            setNewBackground();
        }
    }
	
	/**
	 * Read at the next reload in setNewBackground; setting it does not trigger a reload itself.
	 */
	public void setParallaxFullHeight(boolean parallaxFullHeight) {
        this.scrollBgFullHeight = parallaxFullHeight;
    }
	
}
