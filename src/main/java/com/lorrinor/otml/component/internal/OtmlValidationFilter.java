package com.lorrinor.otml.component.internal;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

public abstract class OtmlValidationFilter implements InputFilter
{

	/**
	 * Called when filtering starts.
	 */
	public void onStart()
	{
		
	}

	/**
	 * Called when a invalid character is found.
	 * @param c is a character.
	 */
	public void onInvalidCharacter(char c)
	{
		
	}
	
	/**
	 * Called when filtering stops.
	 */
	public void onStop()
	{
		
	}
	
	/**
	 * Called to check whether the specified character is allowed. 
	 * @param c is the character to check.
	 * @return true if the character is allowed.
	 */
	public abstract boolean isAllowed(char c);

	/**
	 * Returns null, which keeps the input unchanged, when every inserted character is allowed.
	 * Text outside the replaced range is only reported, never altered.
	 */
	@Override
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{	
		SpannableStringBuilder builder = null;

		onStart();
		// checks textbox content
		for(int i = 0; i < dstart; i++)
		{
			char c = dest.charAt(i);
			if(!isAllowed(c))
			{
				onInvalidCharacter(c);
			}
		}
		
		// checks input
		int lastValid = 0;
		for(int i = start; i < end; i++)
		{
			char c = source.charAt(i);
			if(isAllowed(c))
			{
				lastValid++;
			} 
			else 
			{
				if(builder == null) 
				{
					builder = new SpannableStringBuilder(source, start, end);
					// lastValid is the builder position of the current character. For "a1b2" with
					// digits rejected, index 1 and then index 2 are deleted, leaving "ab".
					lastValid = i - start;
				}
				// delete unallowed character.
				builder.delete(lastValid, lastValid + 1);
				onInvalidCharacter(c);
			}
		}
		
		// checks text box content
		for(int i = dend; i < dest.length(); i++)
		{
			char c = dest.charAt(i);
			if(!isAllowed(c))
			{
				onInvalidCharacter(c);
			}
		}
		
		onStop();

		return builder;
	}
	
}
