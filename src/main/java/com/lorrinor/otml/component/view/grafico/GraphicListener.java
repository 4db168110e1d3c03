/*
 * Declares no methods; LineGraphic uses it as its listener field type.
 */
package com.lorrinor.otml.component.view.grafico;

public interface GraphicListener {
}
