package app.map;

/**
 * An expression selecting components by id. Searching the component tree with it is not supported:
 * findComponentsById fails.
 */
public final class ComponentCollection {

    public final String expression;

    public ComponentCollection(String expression) {
        this.expression = expression;
    }

    @Override
    public final String toString() {
        // Gives the expression unchanged, so it prints as written.
        return expression;
    }
}
