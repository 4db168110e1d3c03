/*
 * Turns a contact pick into a text update for a component. For an accepted request code with
 * RESULT_OK and a non-null data URI, it queries column "data1" of that URI through the activity's
 * content resolver, reads the first row, strips spaces and runs an immediate "update" action that
 * sets the component's "text" parameter. Any exception thrown by the query or the action is
 * swallowed. The cursor is closed in the finally block whenever one was opened.
 */
package com.lorrinor.otml;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import app.action2.ActionParameter;
import app.action2.OtmlAction;

import java.util.ArrayList;

public final class ContactPickerResultHandler implements ActivityResultHandler
{
    public ContactPickerResultHandler()
    {
    }

    @Override
    public final boolean handleActivityResult(OtmlActivity activity, String componentId, int requestCode, int resultCode, Intent data)
    {
        // Only request 10101 is handled here, and 10099 that a delegate component hands on.
        // Returning false lets another handler take any other
        // request.
        if (requestCode != 10101 && requestCode != 10099)
        {
            return false;
        }
        // A cancelled pick returns false.
        if (resultCode == Activity.RESULT_OK)
        {
            Uri contactUri = data.getData();
            if (contactUri != null)
            {
                Cursor cursor = null;
                try
                {
                    String phoneNumberColumn = "data1";
                    String[] columns = new String[]
                    { phoneNumberColumn };

                    cursor = activity.getContentResolver().query(contactUri, columns, null, null, null);

                    String number;
                    if (cursor != null && cursor.moveToFirst())
                    {
                        number = cursor.getString(0);
                        // Only spaces are removed, so "12 34 56" becomes "123456" while dashes or
                        // other separators stay in the value.
                        number = number.replace(" ", "");

                        ArrayList<ActionParameter> params = new ArrayList<ActionParameter>(1);
                        ActionParameter param = new ActionParameter("text", number, null, null);
                        params.add(param);

                        OtmlAction action = new OtmlAction(componentId, "immediate", "update", params);
                        // The action is built for componentId with a single "text" parameter, so
                        // only that component's text changes.
                        action.runWithComponent(activity.getInflater(), null);
                    }
                } catch (Exception e)
                {} finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }
            }
            // Reached with RESULT_OK whether a number was found, the URI was null or an exception
            // was swallowed, so all of these report the result as handled.
            return true;
        }
        return false;
    }
}
