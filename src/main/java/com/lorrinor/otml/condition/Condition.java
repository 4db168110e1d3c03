/*
 * Base for clause handlers: each carries the clause type it serves and evaluates a list of
 * resolved string operands.
 */
package com.lorrinor.otml.condition;

import com.lorrinor.otml.OtmlActivity;

/**
 * Abstract implementation of a Condition
 */
public abstract class Condition {
	public final Clause.Types type;

	public Condition(Clause.Types type) {
		this.type = type;
	}
	
	public abstract boolean evaluate(OtmlActivity ctx, String... input);
}
