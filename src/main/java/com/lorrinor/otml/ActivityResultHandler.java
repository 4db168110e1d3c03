/*
 * Contract for reacting to an activity result on behalf of a named component, returning a boolean
 * outcome to the caller.
 */
package com.lorrinor.otml;

import android.content.Intent;

public abstract interface ActivityResultHandler
{
    public abstract boolean handleActivityResult(OtmlActivity activity, String componentId,
            int requestCode, int resultCode, Intent data);
}
