/*
 * Builds amount components from their serialized names. "textfield_amount" yields a plain
 * OtmlTextfieldAmount, "label_amount" yields an AmountComponent preset for display, and any other
 * name yields null, so callers can treat the name as unhandled.
 */
package app.action;

import com.lorrinor.otml.ComponentFactory;
import com.lorrinor.otml.LocaleSetup;
import com.lorrinor.otml.component.AmountComponent;
import com.lorrinor.otml.component.OtmlComponent3;
import com.lorrinor.otml.component.OtmlTextfieldAmount;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class AmountComponentFactory implements ComponentFactory {
	
	@Override
	public final OtmlComponent3 createComponent(String serializedName) {
		
		if (serializedName.equals("textfield_amount"))
			return new OtmlTextfieldAmount();
		
		if (serializedName.equals("label_amount")) {
			
			AmountComponent labelAmount = new AmountComponent(true);
			
			labelAmount.minDigits = 2;
			labelAmount.maxDigits = 2;
			
			// Two symbol sets are kept, one for the locale from LocaleSetup and one for Locale.US,
			// so the same amount can be handled in either convention.
			labelAmount.localeSymbols = new DecimalFormatSymbols(LocaleSetup.localeStore.getLocale());
			labelAmount.usSymbols = new DecimalFormatSymbols(Locale.US);
			labelAmount.amount = BigDecimal.ZERO;
			// previousAmount starts as the same ZERO instance as amount, so both begin equal.
			labelAmount.previousAmount = labelAmount.amount;
			
			return labelAmount;
		}
		
		
		return null;
	}
}
