package com.lorrinor.otml;

/** A small OTML map shared by the model tests. */
public final class ModelMaps {

    /**
     * Tests rely on these values: age 20, two cards whose v sum to 17.5 with the larger at 12.5,
     * and an empty element "none". Condition adult_or_named_bob reaches adult only through
     * condition_ref.
     */
    public static final String PERSON =
        "<map name=\"m\"><elements><element key=\"m\"><screen><layout><container id=\"main\"/></layout>"
        + "<datasources><datasource key=\"person\">"
        + "<element key=\"name\" val=\"Ann\"/><element key=\"age\" val=\"20\"/>"
        + "<element key=\"cards\"><element key=\"c\"><element key=\"v\" val=\"5\"/></element>"
        + "<element key=\"c\"><element key=\"v\" val=\"12.5\"/></element></element>"
        + "<element key=\"none\"/>"
        + "</datasource></datasources>"
        + "<conditions>"
        + "<condition id=\"adult\"><and>"
        + "<clause type=\"is_num_greater_eq\"><param name=\"op1\" value=\"$person.age\"/><param name=\"op2\" value=\"18\"/></clause>"
        + "<not><clause type=\"is_empty\"><param name=\"op1\" value=\"$person.name\"/></clause></not>"
        + "</and></condition>"
        + "<condition id=\"adult_or_named_bob\"><or>"
        + "<clause type=\"is_equals\"><param name=\"op1\" value=\"$person.name\"/><param name=\"op2\" value=\"Bob\"/></clause>"
        + "<condition_ref refid=\"adult\"/>"
        + "</or></condition>"
        + "</conditions>"
        + "</screen></element></elements></map>";
}
