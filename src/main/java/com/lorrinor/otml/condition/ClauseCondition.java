/*
 * Holds one comparison clause of a condition tree: up to two operands, a fallback value for each,
 * and an index into a shared handler table. The static blocks build two tables: one listing the
 * clause types that need a second operand, and one holding a handler per clause type, indexed by
 * the type's ordinal so the int type field selects it directly. Evaluation resolves each operand
 * that is set through the activity's inflater and passes the four strings to that handler.
 * Copying, equality, hashing and bundling all walk the same four operands and the type.
 */
package com.lorrinor.otml.condition;

import android.os.Bundle;

import app.action2.ActionParameter;

import otml.rule.ConditionNode;
import otml.rule.LessOrEqualCondition;
import otml.rule.ExistsCondition;
import otml.rule.NotExistsCondition;
import otml.rule.LengthLessCondition;
import otml.rule.IsBlankCondition;
import otml.rule.LengthEqualsCondition;
import otml.rule.LengthAtMostCondition;
import otml.rule.LengthAtLeastCondition;
import otml.rule.NumericEqualsCondition;
import otml.rule.NumericNotEqualsCondition;
import otml.rule.UpcaCondition;
import otml.rule.LessThanCondition;
import otml.rule.GreaterOrEqualCondition;
import otml.rule.Ean13Condition;
import otml.rule.GreaterThanCondition;

import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.component.DynamicResolvedData;
import com.lorrinor.otml.component.OtmlComponent;
import com.lorrinor.otml.exceptions.OtmlValidationException;

public final class ClauseCondition implements ConditionNode {
	/**
	 * Clause types that take a second operand; ConditionFactory rejects a parsed clause of any of
	 * these types that has no op2.
	 */
	public final static Clause.Types[] clauseTypes = new Clause.Types[16];
	static {
		clauseTypes[0] = Clause.Types.is_num_equals;
		clauseTypes[1] = Clause.Types.is_num_not_equals;
		clauseTypes[2] = Clause.Types.is_num_greater;
		clauseTypes[3] = Clause.Types.is_num_greater_eq;
		clauseTypes[4] = Clause.Types.is_num_smaller;
		clauseTypes[5] = Clause.Types.is_num_smaller_eq;
		clauseTypes[6] = Clause.Types.is_equals;
		clauseTypes[7] = Clause.Types.starts_with;
		clauseTypes[8] = Clause.Types.ends_with;
		clauseTypes[9] = Clause.Types.contains;
		clauseTypes[10] = Clause.Types.contains_no_case;
		
		clauseTypes[11] = Clause.Types.is_length_greater;
		clauseTypes[12] = Clause.Types.is_length_smaller;
		clauseTypes[13] = Clause.Types.is_length_equals;
		clauseTypes[14] = Clause.Types.is_length_greater_eq;
		clauseTypes[15] = Clause.Types.is_length_smaller_eq;
	}
	/**
	 * One handler per clause type, stored at the type's ordinal, so handlers[type] is valid for
	 * any type value taken from ordinal().
	 */
	public static final Condition[] handlers;
	static {
		// Built when the class loads; a type without a branch below throws, so adding an enum
		// constant without a handler makes the class fail to initialize.
		Clause.Types[] allTypes = Clause.Types.values();
		handlers = new Condition[allTypes.length];

		for (int i = 0; i < allTypes.length; i++) {
			Condition conditionHandler;
			Clause.Types type = allTypes[i];
			if (type.equals(Clause.Types.is_empty)) {
				conditionHandler = new IsBlankCondition(type);
			} else if (type.equals(Clause.Types.is_not_empty)) {
				conditionHandler = new LengthLessCondition(type, 1);
			} else if (type.equals(Clause.Types.is_equals)) {
				conditionHandler = new LengthEqualsCondition(type, 1);
			} else if (type.equals(Clause.Types.is_not_equals)) {
				conditionHandler = new LengthAtLeastCondition(type, 1);
			} else if (type.equals(Clause.Types.is_false)) {
				conditionHandler = new LengthAtMostCondition(type, 1);
			} else if (type.equals(Clause.Types.is_true)) {
				conditionHandler = new GreaterThanCondition(type, 1);
			} else if (type.equals(Clause.Types.starts_with)) {
				conditionHandler = new LessThanCondition(type, 1);
			} else if (type.equals(Clause.Types.ends_with)) {
				conditionHandler = new GreaterOrEqualCondition(type, 1);
			} else if (type.equals(Clause.Types.contains)) {
				conditionHandler = new LessOrEqualCondition(type, 1);
			} else if (type.equals(Clause.Types.contains_no_case)) {
				conditionHandler = new Ean13Condition(type, 0);
			} else if (type.equals(Clause.Types.is_length_greater)) {
				conditionHandler = new UpcaCondition(type, 0);
			} else if (type.equals(Clause.Types.is_length_smaller)) {
				conditionHandler = new LengthLessCondition(type, 0);
			} else if (type.equals(Clause.Types.is_length_equals)) {
				conditionHandler = new LengthEqualsCondition(type, 0);
			} else if (type.equals(Clause.Types.is_length_greater_eq)) {
				conditionHandler = new LengthAtLeastCondition(type, 0);
			} else if (type.equals(Clause.Types.is_length_smaller_eq)) {
				conditionHandler = new LengthAtMostCondition(type, 0);
			} else if (type.equals(Clause.Types.is_num_greater)) {
				conditionHandler = new GreaterThanCondition(type, 0);
			} else if (type.equals(Clause.Types.is_num_smaller)) {
				conditionHandler = new LessThanCondition(type, 0);
			} else if (type.equals(Clause.Types.is_num_greater_eq)) {
				conditionHandler = new GreaterOrEqualCondition(type, 0);
			} else if (type.equals(Clause.Types.is_num_smaller_eq)) {
				conditionHandler = new LessOrEqualCondition(type, 0);
			} else if (type.equals(Clause.Types.is_num_equals)) {
				conditionHandler = new NumericEqualsCondition(type);
			} else if (type.equals(Clause.Types.is_num_not_equals)) {
				conditionHandler = new NumericNotEqualsCondition(type);
			} else if (type.equals(Clause.Types.ds_exist)) {
				conditionHandler = new ExistsCondition(type);
			} else if (type.equals(Clause.Types.ds_list_empty)) {
				conditionHandler = new NotExistsCondition(type);
			} else if (type.equals(Clause.Types.is_barcode_valid_ean_13)) {
				conditionHandler = new Ean13Condition(type, 1);
			} else if (type.equals(Clause.Types.is_barcode_valid_upc)) {
				conditionHandler = new UpcaCondition(type, 1);
			} else {
				throw new RuntimeException("Unimplemented clause type: " + type);
			}
			handlers[i] = conditionHandler;
		}
	}
	
	
	
	
	/**
	 * copy, bind, evaluate and toBundle dereference op1 directly, so it is expected to be set; the
	 * other three operands may be null.
	 */
	public ActionParameter op1;
	public ActionParameter op2;
	public ActionParameter op1Default;
	public ActionParameter op2Default;
	
	/**
	 * Ordinal of a Clause.Types value, used as the index into handlers; the factories hold it at
	 * -1 until a type is known.
	 */
	public int type;
	
	@Override
	public final String getType() {
		return "clause";
	}
	
	
	@Override
	public ConditionNode copy() {
		ClauseCondition clause = new ClauseCondition();
		clause.type = -1;
		clause.op1 = op1.clone();
		if (op2 != null) {
			clause.op2 = op2.clone();
		}
		if (op1Default != null) {
			clause.op1Default = op1Default.clone();
		}
		if (op2Default != null) {
			clause.op2Default = op2Default.clone();
		}
		clause.type = type;
		return clause;
	}
	
	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ClauseCondition other = (ClauseCondition) obj;
		if (this.type != other.type) {
			return false;
		}
		if (this.op1 == null) {
			if (other.op1 != null) {
				return false;
			}
		} else if (!this.op1.equals(other.op1)) {
			return false;
		}
		if (this.op1Default == null) {
			if (other.op1Default != null) {
				return false;
			}
		} else if (!op1Default.equals(other.op1Default)) {
			return false;
		}
		if (this.op2 == null) {
			if (other.op2 != null) {
				return false;
			}
		} else if (!this.op2.equals(other.op2)) {
			return false;
		}
		if (this.op2Default == null) {
			if (other.op2Default != null) {
				return false;
			}
		} else if (!this.op2Default.equals(other.op2Default)) {
			return false;
		}
		return true;
	}

	
	@Override
	public final boolean evaluate(OtmlActivity activity, OtmlComponent call) {
		String op1Value;
		String op2Value = null;
		String op1DefaultValue = null;
		String op2DefaultValue = null;
		
		try {
			// Every resolution passes false and the calling component unchanged; only the resolved
			// string value is kept.
			op1Value = activity.getInflater().resolveParameter(op1, false, call).value;
			if (op2 != null) {
				op2Value = activity.getInflater().resolveParameter(op2, false, call).value;
			}
			if (op1Default != null) {
				op1DefaultValue = activity.getInflater().resolveParameter(op1Default, false, call).value;
			}
			if (op2Default != null) {
				op2DefaultValue = activity.getInflater().resolveParameter(op2Default, false, call).value;
			}
		} catch (OtmlValidationException e) {
			return false;
		}
		
		// Absent operands arrive as null strings, always in the order op1, op2, op1Default,
		// op2Default.
		return handlers[type].evaluate(activity, op1Value, op2Value, op1DefaultValue, op2DefaultValue);
	}
	
	
	
	@Override
	public final void bind(DynamicResolvedData data) {
		op1.attachComponent(data);
		if (op2 != null) {
			op2.attachComponent(data);
		}
		if (op1Default != null) {
			op1Default.attachComponent(data);
		}
		if (op2Default != null) {
			op2Default.attachComponent(data);
		}
	}
	
	
	
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// Mixes the type and the four operands in the same order equals compares them, counting
		// null as 0, so equal clauses hash equally.
		result = prime * result + type;
		
		result = prime * result + (op1 == null ? 0 : op1.hashCode());
		result = prime * result + (op1Default == null ? 0 : op1Default.hashCode());
		result = prime * result + (op2 == null ? 0 : op2.hashCode());
		result = prime * result + (op2Default == null ? 0 : op2Default.hashCode());
		
		return result;
	}
	
	
	@Override
	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putBundle("op1", op1.toBundle());
		if (op2 != null) {
			bundle.putBundle("op2", op2.toBundle());
		}
		if (op1Default != null) {
			bundle.putBundle("op1_default", op1Default.toBundle());
		}
		if (op2Default != null) {
			bundle.putBundle("op2_default", op2Default.toBundle());
		}
		
		return bundle;
	}
	
	
	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Clause [op1=");
		builder.append(op1);
		builder.append(", op2=");
		builder.append(op2);
		builder.append(", op1Default=");
		builder.append(op1Default);
		builder.append(", op2Default=");
		builder.append(op2Default);
		builder.append(", type=");
		// Prints the handler's Clause.Types value instead of the raw ordinal.
		builder.append(handlers[type].type);
		builder.append("]");
		return builder.toString();
	}
}
