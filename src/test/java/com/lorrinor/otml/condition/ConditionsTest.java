package com.lorrinor.otml.condition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.map.PropertyPath;
import app.storage.ContextHolder;

import com.lorrinor.otml.ModelFixture;
import com.lorrinor.otml.ModelMaps;
import com.lorrinor.otml.NavigationManager;
import com.lorrinor.otml.OtmlActivity;

import markup.ElementNode;

import it.fenlatec.AppHost;

import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import otml.rule.ActionCondition;

/**
 * Conditions of a screen built from ModelMaps.PERSON, and the clause handlers on their own.
 */
@RunWith(RobolectricTestRunner.class)
public class ConditionsTest {

    @BeforeClass
    public static void serve() throws Exception {
        // the app reads the content stand-in's address and key when it starts
        AppHost.serve(new File("stubs/content"));
    }

    private OtmlActivity activity;

    @Before
    public void showMap() throws Exception {
        activity = ModelFixture.show(ModelMaps.PERSON, "m");
    }

    /**
     * Pads the operands to the four every handler takes, with null for any not given; more than
     * four arguments make arraycopy throw. For example, ("abc", "x", null, "3") passes {"abc",
     * "x", null, "3"}. No activity is given, so the data-source clauses are evaluated below with
     * one.
     */
    private static boolean clause(Clause.Types type, String... args) {
        String[] all = new String[4];
        System.arraycopy(args, 0, all, 0, args.length);
        return ClauseCondition.handlers[type.ordinal()].evaluate(null, all);
    }

    @Test
    public void screenConditionsFollowTheirDataSources() {
        ActionCondition adult = activity.getCondition("adult");
        assertTrue(adult.evaluate(activity, null));
        assertTrue(activity.getCondition("adult_or_named_bob").evaluate(activity, null));
        // the bundle form, kept across process death, evaluates the same way
        assertEquals(adult, new ActionCondition(adult.toBundle()));

        // The same condition object reads the data source on each evaluation: age 17 makes "adult"
        // false, and the "or" too.
        NavigationManager.getDataSource(activity, new PropertyPath("person.age")).setValue("17");
        assertFalse(adult.evaluate(activity, null));
        assertFalse(activity.getCondition("adult_or_named_bob").evaluate(activity, null));
    }

    @Test
    public void textAndBooleanClauses() {
        assertTrue(clause(Clause.Types.is_equals, "a", "a"));
        assertTrue(clause(Clause.Types.is_not_equals, "a", "b"));
        // A blank operand counts as empty.
        assertTrue(clause(Clause.Types.is_empty, " "));
        assertFalse(clause(Clause.Types.is_not_empty, " "));
        assertTrue(clause(Clause.Types.starts_with, "Hello", "He"));
        assertTrue(clause(Clause.Types.ends_with, "Hello", "lo"));
        // contains is case-sensitive; contains_no_case is not.
        assertFalse(clause(Clause.Types.contains, "Hello", "LL"));
        assertTrue(clause(Clause.Types.contains_no_case, "Hello", "LL"));
        // a blank second operand always passes the text comparisons
        assertTrue(clause(Clause.Types.starts_with, "Hello", ""));
        assertTrue(clause(Clause.Types.is_true, "TRUE"));
        // "TRUE" reads as true and "no" as false.
        assertTrue(clause(Clause.Types.is_false, "no"));
    }

    @Test
    public void lengthAndNumberClausesUseDefaults() {
        assertTrue(clause(Clause.Types.is_length_greater, "abc", "2"));
        assertTrue(clause(Clause.Types.is_length_smaller, "abc", "4"));
        assertTrue(clause(Clause.Types.is_length_greater_eq, "abc", "3"));
        assertTrue(clause(Clause.Types.is_length_smaller_eq, "abc", "3"));
        // an unreadable bound falls back to op2_default
        assertTrue(clause(Clause.Types.is_length_equals, "abc", "x", null, "3"));
        // numbers compare as numbers, not as text
        assertTrue(clause(Clause.Types.is_num_greater, "10", "9"));
        assertTrue(clause(Clause.Types.is_num_smaller, "9", "10"));
        // "2.50" and "2.5" are the same number, so the "or equal" part holds, as with "-1" and
        // "-1.0".
        assertTrue(clause(Clause.Types.is_num_smaller_eq, "2.50", "2.5"));
        assertTrue(clause(Clause.Types.is_num_greater_eq, "-1", "-1.0"));
        // Passes only with the third argument, 5, taken in place of the unreadable first operand.
        assertTrue(clause(Clause.Types.is_num_equals, "n/a", "5", "5"));
        assertTrue(clause(Clause.Types.is_num_not_equals, "1", "2"));
    }

    @Test
    public void barcodeClausesCheckTheCheckDigit() {
        // EAN-13 weights the first 12 digits 1,3,1,3…: 4+0+0+18+3+24+1+9+3+9+9+9 = 89, so the
        // check digit is (10 − 9) mod 10 = 1.
        assertTrue(clause(Clause.Types.is_barcode_valid_ean_13, "4006381333931"));
        assertFalse(clause(Clause.Types.is_barcode_valid_ean_13, "4006381333932"));
        // UPC-A weights the first 11 digits 3,1,3,1…: the sum is 58, so the check digit is (10 −
        // 8) mod 10 = 2.
        assertTrue(clause(Clause.Types.is_barcode_valid_upc, "036000291452"));
        assertFalse(clause(Clause.Types.is_barcode_valid_upc, "036000291453"));
        // Eleven digits are too short for UPC-A, whatever the digits.
        assertFalse(clause(Clause.Types.is_barcode_valid_upc, "03600029145"));
    }

    @Test
    public void dataSourceClauses() {
        // Data-source clauses take the path as their first operand and read it on the activity's
        // screen.
        assertTrue(ClauseCondition.handlers[Clause.Types.ds_exist.ordinal()].evaluate(activity, "person.name", null, null, null));
        assertFalse(ClauseCondition.handlers[Clause.Types.ds_exist.ordinal()].evaluate(activity, "person.phone", null, null, null));
        // person.cards has items; person.none does not exist and counts as an empty list.
        assertFalse(ClauseCondition.handlers[Clause.Types.ds_list_empty.ordinal()].evaluate(activity, "person.cards.[]", null, null, null));
        assertTrue(ClauseCondition.handlers[Clause.Types.ds_list_empty.ordinal()].evaluate(activity, "person.none.[]", null, null, null));
    }

    @Test
    public void malformedConditionsAreRejected() {
        // In order: no type, an equality with one operand, an unknown type, a "not" over two
        // conditions, and a reference with nothing named.
        String[] bad = {
            "<clause><param name=\"op1\" value=\"a\"/></clause>",
            "<clause type=\"is_equals\"><param name=\"op1\" value=\"a\"/></clause>",
            "<clause type=\"is_bigger\"><param name=\"op1\" value=\"a\"/></clause>",
            "<not><and/><or/></not>",
            "<condition_ref/>",
        };
        // fail names the XML that was accepted. Any exception other than IllegalArgumentException
        // fails the test too.
        for (String xml : bad) {
            try {
                ConditionFactory.fromElement((ElementNode) new ContextHolder().parseXml(xml));
                fail(xml);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
