package com.lorrinor.otml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.action2.ActionParameter;
import app.map.PropertyPath;
import app.storage.ContextHolder;

import markup.ElementNode;

import it.fenlatec.AppHost;

import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Resolution of values against the PERSON map: $ references, blocks between {|{ and }|}, and the
 * modes of a param.
 */
@RunWith(RobolectricTestRunner.class)
public class ParameterResolverTest {

    @BeforeClass
    public static void serve() throws Exception {
        // the app reads the content stand-in's address and key when it starts
        AppHost.serve(new File("stubs/content"));
    }

    private OtmlParameterResolver resolver;

    @Before
    public void showMap() throws Exception {
        // The resolver is the shown screen's inflater, so references resolve against that screen's
        // data sources.
        resolver = ModelFixture.show(ModelMaps.PERSON, "m").getInflater();
    }

    private String resolve(String paramXml) throws Exception {
        ActionParameter p = new ActionParameter((ElementNode) new ContextHolder().parseXml(paramXml));
        return resolver.resolveParameter(p, false, null).value;
    }

    private String value(String value) {
        return resolver.resolveString(value, null);
    }

    @Test
    public void referencesReadDataSources() throws Exception {
        assertEquals("Ann", value("$person.name"));
        // otml_size gives the number of children, and cards has two.
        assertEquals("2", resolve("<param name=\"n\" value=\"$person.cards\" flagforsrc=\"otml_size\"/>"));
        assertEquals("Ann", resolve("<param name=\"n\" srcid=\"person.name\"/>"));
        // The otml_ds_path prefix reads the same path as a plain reference.
        assertEquals("20", value("$otml_ds_path.person.age"));
        // a missing data source gives an empty value
        assertEquals("", value("$nobody.name"));
        // A doubled dollar stands for one dollar, and a lone $ stays as written.
        assertEquals("$5", value("$$5"));
        assertEquals("$", value("$"));
        assertEquals("1.07", value("$otml_from.otml_app.otml_version"));
        // Currency codes are matched in either case: both eur and USD resolve.
        assertEquals("€", value("$otml_from.otml_currency_symbol.eur"));
        assertEquals("$", value("$otml_from.otml_currency_symbol.USD"));
        // Only the shape is checked, because the time comes from the clock.
        assertTrue(value("$otml_from.otml_date_time.time_us").matches("\\d\\d:\\d\\d [AP]M"));
    }

    @Test
    public void localizedTextsComeFromTheCurrentLocaleDataSource() {
        String locale = LocaleSetup.localeStore.getLocale().toString();
        // The data source is keyed by the current locale's name, which is the one otml_curloc
        // reads.
        NavigationManager.getOrCreateDataSourceAt(new PropertyPath(locale + ".greeting")).setValue("Hello");
        assertEquals("Hello", resolver.resolveCurrentLocation("greeting"));
        assertEquals("Hello Ann", value("{|{%@ %@||$otml_curloc.greeting||$person.name}|}"));
    }

    @Test
    public void templatesExpandInnermostFirst() {
        assertEquals("Ann is 20", value("{|{%@ is %@||$person.name||$person.age}|}"));
        // The inner block expands to b first. Then %2@ and %1@ pick arguments by position, giving
        // [b-a].
        assertEquals("[b-a]", value("[{|{%2@-%1@||a||{|{%@||b}|}}|}]"));
        // substr takes a zero-based start and a length: three characters of abcdef from index 2
        // give cde.
        assertEquals("cde", value("{|{%substr||abcdef||2||3}|}"));
        // a block that is not closed stays as written
        assertEquals("a{|{b", value("a{|{b"));
    }

    @Test
    public void arithmeticModes() throws Exception {
        // The ds parameter adds every card's v: 20 + 5 + 12.5 = 37.5.
        assertEquals("37.5", resolve("<param name=\"s\" mode=\"summation\"><parameters>"
                + "<param name=\"a\" value=\"$person.age\"/><param name=\"b\" value=\"person.cards.[].v\" type=\"ds\"/>"
                + "</parameters></param>"));
        assertEquals("2.5", resolve("<param name=\"d\" mode=\"division\"><parameters>"
                + "<param name=\"op1\" value=\"10\"/><param name=\"op2\" value=\"4\"/></parameters></param>"));
        assertEquals("12.5", resolve("<param name=\"m\" mode=\"ds_max\"><parameters>"
                + "<param name=\"ds_path\" value=\"person.cards.[].v\"/></parameters></param>"));
        // percentage_add adds op2 percent of op1: 200 + 30 = 230.
        assertEquals("230", resolve("<param name=\"p\" mode=\"percentage_add\"><parameters>"
                + "<param name=\"op1\" value=\"200\"/><param name=\"op2\" value=\"15\"/></parameters></param>"));
    }

    @Test
    public void roundingModes() throws Exception {
        // At an exact half, round_half_up moves towards the larger number (-2.5 gives -2) and
        // round_half_down towards the smaller (2.5 gives 2).
        String[][] cases = {
            {"round_half_up", "-2.5", "-2"}, {"round_half_up", "2.5", "3"},
            {"round_half_down", "-2.5", "-3"}, {"round_half_down", "2.5", "2"},
            {"round_half_away_from_zero", "-2.5", "-3"}, {"round_half_towards_from_zero", "2.5", "2"},
        };
        for (String[] c : cases) {
            assertEquals(c[0] + " " + c[1], c[2], resolve("<param name=\"r\" mode=\"" + c[0] + "\"><parameters>"
                    + "<param name=\"num\" value=\"" + c[1] + "\"/><param name=\"scale\" value=\"0\"/></parameters></param>"));
        }
        // The decimal part drops the sign and trailing zeros: -12.3400 gives 34.
        assertEquals("34", resolve("<param name=\"r\" mode=\"number_decimal_part\"><parameters>"
                + "<param name=\"number\" value=\"-12.3400\"/></parameters></param>"));
        // The integer part keeps its sign.
        assertEquals("-12", resolve("<param name=\"r\" mode=\"number_integer_part\"><parameters>"
                + "<param name=\"number\" value=\"-12.34\"/></parameters></param>"));
    }

    @Test
    public void textModes() throws Exception {
        // Parts join in the order of their names, not their order in the markup.
        assertEquals("ab", resolve("<param name=\"c\" mode=\"concat\"><parameters>"
                + "<param name=\"2\" value=\"b\"/><param name=\"1\" value=\"a\"/></parameters></param>"));
        assertEquals("Hi Ann", resolve("<param name=\"r\" mode=\"replace\" value=\"Hi {|{who}|}\"><parameters>"
                + "<param name=\"who\" value=\"$person.name\"/></parameters></param>"));
        assertEquals("bcd", resolve("<param name=\"s\" mode=\"substring\"><parameters>"
                + "<param name=\"string\" value=\"abcdef\"/><param name=\"start\" value=\"1\"/><param name=\"length\" value=\"3\"/>"
                + "</parameters></param>"));
        // Only the start is checked: the source's key is written as k and its elements are listed
        // under e.
        assertTrue(resolve("<param name=\"j\" mode=\"ds_to_json\"><parameters><param name=\"src\" value=\"person\"/></parameters></param>")
                        .startsWith("{\"k\":\"person\",\"e\":[{\"k\":\"name\",\"v\":\"Ann\"}"));
        // The custom mode looks its function up by cmode, so the function is put in first. The
        // registry is static, and the entry stays for later tests.
        FunctionRegistry.functions.put("sum_all", new MaxOrSumFunction("sum_all", 1));
        assertEquals("3", resolve("<param name=\"c\" mode=\"custom\" cmode=\"sum_all\"><parameters>"
                + "<param name=\"a\" value=\"1\"/><param name=\"b\" value=\"2\"/></parameters></param>"));
    }
}
