/*
 * Builds condition-tree nodes from either a saved Bundle or a parsed markup element, dispatching
 * on the kind or element name: and, or, not, condition_ref and clause. Both methods return null
 * for any other kind. The bundle path reads stored values without checks. The element path
 * validates them: a not node needs exactly one sub-condition, a reference needs a refid, and a
 * clause needs a type, op1 and, for types listed in ClauseCondition.clauseTypes, op2.
 */
package com.lorrinor.otml.condition;

import android.os.Bundle;

import app.action2.ActionParameter;

import otml.rule.AndCondition;
import otml.rule.ConditionNode;
import otml.rule.ConditionRef;
import otml.rule.NotCondition;
import otml.rule.OrCondition;
import otml.rule.SubConditionsCondition;

import markup.AttributeIterator;
import markup.ElementNode;
import markup.NodeType;
import markup.XmlAttribute;
import markup.Node;

public final class ConditionFactory {
	
	public static ConditionNode fromBundle(Bundle bundle, String kind) {
		if ("and".equals(kind)) {
			return new AndCondition(bundle);
		}
		if ("or".equals(kind)) {
			return new OrCondition(bundle);
		}
		if ("not".equals(kind)) {
			return new NotCondition(bundle);
		}
		
		if ("condition_ref".equals(kind)) {
			ConditionRef condition = new ConditionRef();
			condition.refId = bundle.getString("refid");
			return condition;
			
		} else if ("clause".equals(kind)) {
			ClauseCondition clause = new ClauseCondition();
			
			clause.type = -1;
			// Keys mirror ClauseCondition.toBundle; op1 is read unconditionally, and each optional
			// operand only when its sub-bundle is present.
			clause.op1 = new ActionParameter(bundle.getBundle("op1"));
			
			Bundle bundleOp2 = bundle.getBundle("op2");
			if(bundleOp2 != null) {
				clause.op2 = new ActionParameter(bundleOp2);
			}
			
			Bundle bundleOp1Default = bundle.getBundle("op1_default");
			if (bundleOp1Default != null) {
				clause.op1Default = new ActionParameter(bundleOp1Default);
			}
			
			Bundle bundleOp2Default = bundle.getBundle("op2_default");
			if (bundleOp2Default != null) {
				clause.op2Default = new ActionParameter(bundleOp2Default);
			}
			
			// The stored ordinal is restored as is, so it indexes the same handler only while the
			// enum order is unchanged.
			clause.type = bundle.getInt("type");
			return clause;
		}
		
		return null;
	}
	
	public static ConditionNode fromElement(ElementNode element) {
		String conditionName = element.name;
		if ("and".equals(conditionName)) {
			return new AndCondition(element);
			
		} else if ("or".equals(conditionName)) {
			return new OrCondition(element);
			
		} else if ("not".equals(conditionName)) {
			SubConditionsCondition condition = new NotCondition(element);
			// only one sub condition
			if (condition.subConditions.size() != 1) {
				throw new IllegalArgumentException("The not condition allows only one sub condition");
			}
			return condition;
			
		} else if ("condition_ref".equals(conditionName)) {
			ConditionRef condition = new ConditionRef();
			
			String name;
			String value;
			// Scans every attribute; if refid appears more than once, the last value wins.
			AttributeIterator attributeIterator = element.attributes.iterator();
			while (attributeIterator.hasNext()) {
				XmlAttribute attribute = (XmlAttribute) attributeIterator.next();
				name = attribute.name;
				value = attribute.value;
				if ("refid".equals(name)) {
					condition.refId = value;
				}
			}
			if (condition.refId == null) {
				throw new IllegalArgumentException("refid not defined");
			}
			
			return condition;
			
		} else if ("clause".equals(conditionName)) {
			ClauseCondition clause = new ClauseCondition();
			
			clause.type = -1;
			Condition[] handlers = ClauseCondition.handlers;
			
			String name;
			String value;
			AttributeIterator attributeIterator = element.attributes.iterator();
			while (attributeIterator.hasNext()) {
				XmlAttribute attribute = (XmlAttribute) attributeIterator.next();
				name = attribute.name;
				value = attribute.value;
				
				if ("type".equals(name)) {
					// Enum valueOf matches the exact constant name, so type="is_num_greater"
					// selects that constant, and an unknown name makes valueOf throw
					// IllegalArgumentException.
					Clause.Types aux = Clause.Types.valueOf(value);
					// check if type is valid
					if (aux == null) {
						for (Clause.Types type : Clause.Types.values()) {
						}
						throw new IllegalArgumentException();
					}
					
					// Stored as the ordinal so it indexes ClauseCondition.handlers directly.
					clause.type = aux.ordinal();
				}
			}
			
			// Only child elements named param are read, each routed by its ActionParameter name;
			// unknown names are ignored and a later duplicate replaces an earlier one.
			for (Node node = (Node) element.firstChild; node != null; node = (Node) node.nextSibling) {
				if ((NodeType) node.type == NodeType.ELEMENT) {
					ElementNode parameter = (ElementNode) node;
					if ("param".equals(parameter.name)) {
						ActionParameter aux = new ActionParameter(parameter);
						name = aux.name;
						
						if ("op1".equals(name)) {
							clause.op1 = aux;
						} else if ("op2".equals(name)) {
							clause.op2 = aux;
						} else if ("op1_default".equals(name)) {
							clause.op1Default = aux;
						} else if ("op2_default".equals(name)) {
							clause.op2Default = aux;
						}
					}
				}
			}
			
			// type stays -1 when the element has no type attribute.
			if (clause.type < 0) {
				throw new IllegalArgumentException("type must be defined");
			}
			if (clause.op1 == null) {
				throw new IllegalArgumentException("op1 must be defined");
			}
			
			// Recovers the enum constant from the handler at that ordinal and requires op2 when
			// that constant is in clauseTypes; for example, is_num_greater with only op1 throws,
			// while is_empty with only op1 is accepted.
			Clause.Types type = handlers[clause.type].type;
			// check if type need op2, if need one, then must be indicated
			for (Clause.Types type2 : ClauseCondition.clauseTypes) {
				if (type2 == type) {
					if (clause.op2 == null) {
						throw new IllegalArgumentException("op2 must be defined with the type " + handlers[clause.type].type);
					}
					break;
				}
			}
			
			return clause;
		}
		
		return null;
	}
}
