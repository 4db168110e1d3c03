package androidx.biometric;

import android.os.Bundle;

import app.action2.OtmlAction;

import com.lorrinor.otml.OtmlParameterResolver;

/**
 * Base of the save handlers: C saves into the stored data source named dsName, D into the
 * in-memory data source the target path names. kind tells the roles apart.
 */
public class e0_2
{
    public final int kind;

    public e0_2(int kind)
    {
        this.kind = kind;
    }

    /**
     * Unlike the prompt callbacks below, the base method throws, so a kind that reaches it without
     * an override fails instead of silently doing nothing.
     */
    public void C(OtmlParameterResolver resolver, String dsName, String dsKey, String componentId, Bundle parameters, OtmlAction action)
    {
        throw new UnsupportedOperationException("no stored save for kind " + kind);
    }

    /**
     * Throws the same way for kinds that don't override it.
     */
    public void D(OtmlParameterResolver resolver, String target, String componentId, Bundle parameters, OtmlAction action)
    {
        throw new UnsupportedOperationException("no save for kind " + kind);
    }

    // Biometric prompt callback (PromptLauncher forwards BiometricPrompt's callbacks here): error, failed
    // attempt, success. Like BiometricPrompt.AuthenticationCallback, each does nothing unless
    // overridden.
    public void r(int errorCode, CharSequence message)
    {
    }

    public void s()
    {
    }

    public void t(AuthSuccess result)
    {
    }
}
