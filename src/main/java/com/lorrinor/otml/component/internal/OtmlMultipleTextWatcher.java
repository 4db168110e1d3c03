package com.lorrinor.otml.component.internal;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * A multiple view (widget) text changed new listener that has a default null implementation. 
 * To be used in OTML frameworks widgets implementations.
 */
public class OtmlMultipleTextWatcher implements TextWatcher
{
	private EditText view;
	
	private String last;

	/**
	 * Every callback receives this view, so a subclass need not keep its own reference to it.
	 */
	public OtmlMultipleTextWatcher(EditText view)
	{
		this.view = view;
	}
	
	/**
	 * last starts null, so the first call always notifies, even for empty text. A repeat of the
	 * last text is dropped.
	 */
	@Override
	public final void afterTextChanged(Editable s)
	{
		// prevents double notification
		if(!s.toString().equals(last))
		{
			last = s.toString();
			afterTextChanged_(view, s);
		}
	}

	/**
	 * Subclasses receive the framework's beforeTextChanged through this overload, together with
	 * the view.
	 */
	public void beforeTextChanged(EditText view, CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
		onTextChanged_(view, s, start, before, count);
	}
	
	/**
	 * Default null implementation to be overwritten by subclasses. 
	 * @param view  to use. it is the view used by the constructor.
	 */
	public void onTextChanged_(EditText view, CharSequence s, int start, int before, int count)
	{
	}
	
	public void afterTextChanged_(EditText view, Editable s) 
	{
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		beforeTextChanged(view, s, start, count, after);
	}

}
