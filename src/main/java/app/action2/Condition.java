package app.action2;

import com.lorrinor.otml.OtmlParameterResolver;

/**
 * Predicado avaliado com um resolvedor de parâmetros OTML.
 */
public abstract class Condition {

    /**
     * Returns true when the predicate holds for the values the given resolver supplies.
     */
    public abstract boolean test(OtmlParameterResolver resolver);

}
