/*
 * Lottie animation view that sets an "images/" asset folder and fit-center scaling on every
 * construction path, then loads animation JSON either as given or after decoding.
 * parseLottieResource turns a string prefixed "b64:" or "gzipB64:" into text by stripping the
 * prefix, Base64-decoding it and trying gzip decompression. Other strings that contain a double
 * quote pass through a helper first. Whatever the path, the result is null unless it parses as a
 * JSON object or array. setLottieResourceOtml loads the parsed text, while setLottieResourceRaw
 * hands its input straight to setAnimationFromJson.
 */
package com.lorrinor.otml.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OTImageViewLottie extends LottieAnimationView {

    private void init() {
        setImageAssetsFolder("images/");

        //Change attr imageView
        setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    public OTImageViewLottie(Context context) {
        super(context);
        init();
    }

    public OTImageViewLottie(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OTImageViewLottie(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Tries JSONObject first and falls back to JSONArray. The parsed values are discarded; only
     * whether parsing succeeded matters.
     */
    private static boolean isJSONValid(String jsonInString ) {

        try {
            JSONObject obj = new JSONObject(jsonInString);
        } catch(JSONException e){
            // a valid JSONArray is accepted as well
            try{
                JSONArray obj = new JSONArray(jsonInString);
            } catch(JSONException ex){
                return false;
            }
        }
        return true;
    }

    public static String parseLottieResource(String s)
    {
        String opPrefix = null;
        String res = null;

        if (a9.StringChecks.startsWith(s, "b64:", true)) {

            opPrefix = "b64:";

        } else if (a9.StringChecks.startsWith(s, "gzipB64:", true)) {

            opPrefix = "gzipB64:";

        } else {

            // Only non-prefixed strings that contain a double quote are replaced by this helper's
            // result. Other strings reach validation unchanged.
            if (s != null && s.toString().indexOf("\"", 0) >= 0)
                s = a9.g_2.a.c(s);

        }

        if (opPrefix != null) {

            // One of the prefix checks above matched, so this cuts "b64:" (4 chars) or "gzipB64:"
            // (8 chars) from the front.
            if (!a9.StringChecks.isEmpty(s) && !a9.StringChecks.isEmpty(opPrefix) && a9.StringChecks.startsWith(s, opPrefix, true))
                s = s.substring(opPrefix.length());

            // Both prefixes take the same path from here on. Whether the bytes were compressed is
            // decided by the gzip attempt below, not by the prefix.
            byte[] b = Base64.decode(s, Base64.NO_WRAP);

            // try to decompress; data that is not gzip keeps the decoded bytes
            GZIPInputStream in = null;

            // If reading as gzip throws IOException, for example on bytes without a gzip header, b
            // keeps the plain decoded bytes. The finally block hands the stream to the helper
            // whether or not the read succeeded.
            try
            {
                byte[] read;
                try
                {
                    in = new GZIPInputStream(new ByteArrayInputStream(b));
                    read = androidx.lifecycle.d0_2.e(in);
                }
                finally
                {
                    androidx.lifecycle.d0_2.a(in);
                }

                b = read;
            }
            catch (IOException e)
            {
            }

            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run.
            try {
                res = new String(b, "UTF-8");
            } catch(UnsupportedEncodingException e) {
                throw new RuntimeException(e.getMessage(), e);
            }

        } else {

            res = s;

        }

        // The check covers every branch, so any result that is not a JSON object or array comes
        // back as null.
        if (!isJSONValid(res))
            res = null;

        return res;
    }

    /**
     * Passing false does nothing; it does not stop an animation that is already playing.
     */
    public void setLottieAutoplay(boolean autoplay) {
        if(autoplay)
            this.playAnimation();
    }

    /**
     * false sets a repeat count of 0, so the animation plays once.
     */
    public void setLottieloop(boolean loop) {
        this.setRepeatCount(loop ? LottieDrawable.INFINITE : 0);
    }

    public void setLottieResourceRaw(String resource) {

        if (a9.StringChecks.isNotEmpty(resource)) {
            setAnimationFromJson(resource,null);
        }

    }


    /**
     * When the input or the parsed result fails the non-empty check, setAnimationFromJson is not
     * called and the current animation stays.
     */
    public void setLottieResourceOtml(String dummySrc) {

        if (a9.StringChecks.isNotEmpty(dummySrc)) {

            String s = parseLottieResource(dummySrc);

            if (a9.StringChecks.isNotEmpty(s))
                setAnimationFromJson(s,null);

        }

    }

}
