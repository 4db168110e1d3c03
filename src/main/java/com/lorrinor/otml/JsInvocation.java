/*
 * Carries a JavaScript function name and raw argument text for JsEvalHandler.
 */
package com.lorrinor.otml;

public final class JsInvocation {
    public String functionName;
    public String arguments;
}
