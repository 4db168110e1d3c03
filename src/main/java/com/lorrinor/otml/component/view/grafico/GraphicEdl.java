/*
 * Declares no methods; LineGraphic takes it as the parameter type of setEdl.
 */
package com.lorrinor.otml.component.view.grafico;

public interface GraphicEdl {
}
