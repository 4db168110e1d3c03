/*
 * Forwards text to afterTextChanged_ only when it differs from the text last forwarded; the other
 * two callbacks do nothing.
 */
package com.lorrinor.otml.component.internal;

import android.text.Editable;
import android.text.TextWatcher;

public class OtmlTextWatcher implements TextWatcher
{

	private String last = null;
	
	public OtmlTextWatcher()
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	
	@Override
	public final void afterTextChanged(Editable s)
	{
		// prevents invalid double notification
		if(last == null && s.length() == 0)
		{
			// On the first callback with empty text, last becomes "", so that empty edit fails the
			// equality check below and is not reported.
			last = s.toString();
		}
		if(!s.toString().equals(last))
		{
			last = s.toString();
			afterTextChanged_(s);
		}
	}
	
	public void afterTextChanged_(Editable s) {}

}
