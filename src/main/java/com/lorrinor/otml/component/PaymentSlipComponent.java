/*
 * Text component that parses its "text" parameter into a PaymentSlipBean when the parameter
 * arrives, then fires the "text_change" and "text_changed" triggers. Reads of conto_corrente,
 * importo and codice_bollettino return fields of the slip. Reads of is_896 and is_674 report
 * whether the slip type equals that exact string.
 */
package com.lorrinor.otml.component;

import android.os.Bundle;

import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.util.PaymentSlipBean;

import androidx.activity.h0_2;

public final class PaymentSlipComponent extends TextComponent {

    public PaymentSlipBean bulletin;

    public PaymentSlipComponent(boolean skipActionHandling) {
        super(skipActionHandling);
    }

    @Override
    public final void handleParameters___(OtmlParameterResolver m, Bundle data) {
        String text = data.getString("text");
        // The slip is replaced only when a text is supplied; if "text" is missing, the previous
        // slip stays and no trigger fires.
        if(text != null) {
            bulletin = h0_2.S(text);
            executeTrigger(m, "text_change");
            executeTrigger(m, "text_changed");
        }
    }

    @Override
    public final String getParametrizationValue(String key) {
        if(key.equals("conto_corrente")) {
            return bulletin.accountNumber;
        } else if(key.equals("importo")) {
            return bulletin.amount;
        } else if(key.equals("codice_bollettino")) {
            return bulletin.slipCode;
        } else if(key.equals("is_896")) {
            // Gives "true" or "false"; a null slipType gives "false".
            return String.valueOf("896".equals(bulletin.slipType));
        } else if(key.equals("is_674")) {
            return String.valueOf("674".equals(bulletin.slipType));
        }
        return super.getParametrizationValue(key);
    }
}
