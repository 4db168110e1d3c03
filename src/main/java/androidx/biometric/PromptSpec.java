package androidx.biometric;

import android.text.TextUtils;

/**
 * What the biometric prompt shows: a title (a blank one when none is given) and the text of the
 * negative button.
 */
public final class PromptSpec {
    public final CharSequence title;
    public final CharSequence negativeButtonText;

    public PromptSpec(CharSequence title, CharSequence negativeButtonText) {
        this.title = title;
        this.negativeButtonText = negativeButtonText;
    }

    public BiometricPrompt.PromptInfo a() {
        // PromptInfo.Builder.build() rejects an empty title, so an empty or null title becomes a
        // single space; negativeButtonText gets no such default and must not be empty.
        return new BiometricPrompt.PromptInfo.Builder()
                .setTitle(TextUtils.isEmpty(title) ? " " : title)
                .setNegativeButtonText(negativeButtonText)
                .build();
    }
}
