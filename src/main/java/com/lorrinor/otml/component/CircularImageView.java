/*
 * Shows an image fetched through the application's shared image loader and, when masking is
 * enabled, clips it to a centred circle. A size change builds the circular mask bitmap and then
 * loads the pending URI, because the request needs the measured size. onDraw draws the image into
 * its own layer and multiplies it by the mask, so pixels outside the circle become transparent.
 * loadImage clears imageUri, so a new URI must be assigned before the next size change, or
 * loadImage must be called again. In FIT_XY mode the view measures itself to keep the drawable's
 * aspect ratio.
 */
package com.lorrinor.otml.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import app.image.ImageLoadTask;
import app.image.ImageLoader;

import com.lorrinor.otml.OtmlApplication;

import fetch.ImageRequest;

import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * ImageView with optional mask bitmap, applied by xfermode.
 */
public final class CircularImageView extends ImageView {

  public final LottieComponent owner;
  public Uri imageUri;
  /**
   * Shown code only compares this with -1. The value -1 turns the circular mask off, and any other
   * value turns it on in onSizeChanged and onDraw.
   */
  public float maskRatio = -1.0f;
  public final PorterDuffXfermode multiplyMode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
  public final Paint maskPaint = new Paint();
  /**
   * Built in onSizeChanged at the view's size. onDraw draws it whenever maskRatio is not -1, so it
   * must exist by then.
   */
  public Bitmap maskBitmap;

  public CircularImageView(final LottieComponent owner, final Context context) {
    super(context);
    this.owner = owner;
  }

  /**
   * Builds a request for imageUri, then takes one of three paths: it shows a cached bitmap at
   * once, joins a task already fetching the same request, or starts or queues a new task. Does
   * nothing when imageUri is null.
   */
  public void loadImage() {
    if (imageUri != null) {
      final int measuredWidth;
      final int measuredHeight;
      final int policy;
      // Size-insensitive caching requests width and height -1, so one cache entry serves every
      // view size. Otherwise the measured size is used, which is why loading waits until the view
      // has a size.
      if (owner.sizeInsensitiveCaching) {
        measuredWidth = -1;
        measuredHeight = -1;
        policy = 524289;
      } else {
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        policy = 9;
      }
      
      final String path = imageUri.toString();
      final ImageRequest request = new ImageRequest();
      // -1 is accepted as the any-size marker. Zero or another negative width, e.g. from a call
      // before measurement, throws.
      if (measuredWidth <= 0 && measuredWidth != -1) {
        throw new IllegalArgumentException(androidx.core.app.StringEnds.wrap(measuredWidth,
          "Invalid expected width (expectedWidth=", ")"));
      }
      if (measuredHeight <= 0 && measuredWidth != -1) {
        throw new IllegalArgumentException(androidx.core.app.StringEnds.wrap(measuredHeight,
          "Invalid expected height (expectedHeight=", ")"));
      }
      request.width = measuredWidth;
      request.height = measuredHeight;
      request.mode = policy;
      request.path = path;
      final ImageLoader imageProxy = OtmlApplication.getImageProxy();
      final Drawable intermediate = getDrawable();
      final androidx.fragment.app.RedrawOnLoad drawableUpdater = new androidx.fragment.app.RedrawOnLoad(this, 1);
      // viewTasks maps each view to the task it is currently bound to.
      final ImageLoadTask runningTask = (ImageLoadTask) imageProxy.viewTasks.get(this);
      load: {
        // When the view's earlier task is for a different request, the view is detached from it. A
        // task left with no views is dropped from the queue and cancelled, so it fetches nothing
        // no view will show.
        if (runningTask != null) {
          // the same request is already running for this view
          if (request.equals(runningTask.request)) {
            break load;
          }
          // detach this view from its previous request
          final WeakHashMap<ImageView, Void> views = runningTask.views;
          views.remove(this);
          final ImageLoader loader = runningTask.loader;
          loader.viewTasks.remove(this);
          if (views.isEmpty()) {
            loader.pendingTasks.remove(runningTask);
            runningTask.cancel(true);
          }
        }
        // The memory cache is keyed by the whole request, so width, height, mode and path must all
        // match for a hit.
        final Bitmap cached = (Bitmap) imageProxy.memoryCache.get(request);
        if (cached == null) {
          if (intermediate != null) {
            setImageDrawable(intermediate);
          }
          // runningTasks holds one task per request, so several views asking for the same image
          // share one fetch and are each bound to it.
          final HashMap pendingTasks = imageProxy.runningTasks;
          final ImageLoadTask pendingTask = (ImageLoadTask) pendingTasks.get(request);
          if (pendingTask == null) {
            final ImageLoadTask task = new ImageLoadTask(imageProxy, request);
            pendingTasks.put(request, task);
            task.bindView(this, drawableUpdater);
            // start directly while below the limit of running tasks, queue otherwise
            if (imageProxy.activeCount < imageProxy.maxConcurrent) {
              // activeCount counts tasks started directly. Once it reaches maxConcurrent, new
              // tasks wait at the end of pendingTasks.
              imageProxy.activeCount++;
              task.execute(new Void[0]);
            } else {
              imageProxy.pendingTasks.addLast(task);
            }
          } else {
            pendingTask.bindView(this, drawableUpdater);
          }
        } else {
          // On a cache hit the bitmap is set synchronously, and the updater is run at once instead
          // of being bound to a task.
          setImageBitmap(cached);
          drawableUpdater.run();
        }
      }
      // Cleared on every path, including when the same request was already running, so later size
      // changes load nothing until a new URI is set.
      imageUri = null;
    }
  }

  /**
   * Draws the image and multiplies it with the mask bitmap.
   */
  @Override
  public void onDraw(final Canvas canvas) {
    // saveLayer gives an offscreen layer, so the multiply combines the mask only with this view's
    // image and not with what is already on the canvas. restoreToCount composites the result back.
    if (maskRatio != -1) {
      final int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
      super.onDraw(canvas);
      maskPaint.setXfermode(multiplyMode);
      canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
      // Reset so the reused paint carries no xfermode into later draws.
      maskPaint.setXfermode(null);
      canvas.restoreToCount(count);
    } else {
      super.onDraw(canvas);
    }
  }

  @Override
  public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    // The side fixed by an EXACTLY spec (width is checked first) is kept, and the other side
    // follows the drawable's aspect ratio, with padding left out of the ratio. Example: a 200x100
    // drawable, EXACTLY width 420 and padding 10 on each side give w = 400, then h = 100*400/200 +
    // 20 = 220, so the view measures 420x220.
    if (getScaleType() == ScaleType.FIT_XY) {
      final Drawable d = getDrawable();

      final int paddingTop = getPaddingTop();
      final int paddingBottom = getPaddingBottom();
      final int paddingLeft = getPaddingLeft();
      final int paddingRight = getPaddingRight();
      final int paddingH = paddingTop + paddingBottom;
      final int paddingW = paddingLeft + paddingRight;

      if (d != null) {
        final int dh = getDrawable().getIntrinsicHeight();
        final int dw = getDrawable().getIntrinsicWidth();
        int w = dw;
        int h = dh;
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthSpecMode != MeasureSpec.EXACTLY) {
          if (heightSpecMode == MeasureSpec.EXACTLY) {
            w = heightSize - paddingH;
            w = dw * w / dh + paddingW;
            h = heightSize;
          } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            w = widthSize - paddingW;
            h = dh * w / dw + paddingH;
            w = widthSize;
          } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            h = heightSize - paddingH;
            w = dw * h / dh + paddingW;
            h = heightSize;
          }
        } else {
          w = widthSize - paddingW;
          h = dh * w / dw + paddingH;
          w = widthSize;
        }
        // If neither spec is EXACTLY or AT_MOST, w and h keep the drawable's intrinsic size and no
        // padding is added.
        setMeasuredDimension(w, h);
      } else {
        // Without a drawable, the view is only as large as its padding.
        setMeasuredDimension(paddingW, paddingH);
      }
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  @Override
  public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The mask is an opaque white circle of diameter min(w, h), centred in a transparent bitmap.
    // Example: for 300x200, innerSize is 200 and the x offset is (int)(100*0.5 + 0.5) = 50, so the
    // circle spans x 50 to 250.
    if (maskRatio != -1 && w != oldw && h != oldh) {
      final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      final Canvas maskCanvas = new Canvas(bitmap);
      final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setColor(0xFFffffff);
      final int innerSize = Math.min(w, h);
      final Matrix matrix = new Matrix();
      matrix.setTranslate((int) (((w - innerSize) * 0.5f) + 0.5f),
          (int) (((h - innerSize) * 0.5f) + 0.5f));
      maskCanvas.setMatrix(matrix);
      maskCanvas.drawOval(new RectF(0, 0, innerSize, innerSize), paint);
      maskBitmap = bitmap;
    }

    // A size change is the first point where the measured size is known, so a URI set before
    // layout is loaded here.
    if (w != oldw || h != oldh) {
      loadImage();
    }
  }
}
