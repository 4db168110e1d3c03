/*
 * Groups several static helpers. The first set is a key-value store over the private
 * SharedPreferences file "__otml_state": plain typed put and get, plus store and load, which
 * Base64-encode the value and encrypt or decrypt it through CipherUtils. Other helpers give text
 * views API-specific behaviour chosen by SDK_INT, score upcoming characters to pick one of six
 * indices, convert parsed JSON into OtmlDataSource trees, and clear a platform resource cache by
 * reflection. Every preference accessor synchronizes on the class, and writers use commit. The
 * instance methods copy byte ranges and decide whether a string needs quotes.
 */
package com.lorrinor.otml.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.LongSparseArray;
import android.view.ActionMode;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.PrecomputedTextCompat;

import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.core.OtmlDataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import json.JsonChars;
import json.JsonDefaults;
import json.JsonStyle;
import json.QuoteRule;
import jsonmapper.JsonMapper;
import jsonparser.JsonParser;
import jsonparser.StringParser;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.parser.ParseException;

import textcompat.TextParams;

public final  class SecureStorage implements androidx.datastore.preferences.protobuf.ByteRangeCopier, QuoteRule {
    /**
     * Takes the value first and the key second, the reverse of putLong and putBoolean.
     */
    public static synchronized void putInt(int value, String key) {
        // commit() writes synchronously before returning.
        final android.content.SharedPreferences.Editor edit = OtmlApplication.getContext().getSharedPreferences(
                "__otml_state", Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        edit.commit();
    }

    /**
     * Read back with getLong, which yields -1 for a missing key, so a stored -1 can't be told
     * apart from an absent one.
     */
    public static synchronized void putLong(final String s, final long n) {
        final android.content.SharedPreferences.Editor edit = OtmlApplication.getContext().getSharedPreferences(
                "__otml_state", Context.MODE_PRIVATE).edit();
        edit.putLong(s, n);
        edit.commit();
    }

    /**
     * Stores s2 under key s as the Base64 text of its UTF-8 bytes, encrypted first when security
     * is enabled. load undoes exactly these steps.
     */
    public static synchronized void store(final String s, final String s2) {
        try {
                final android.content.SharedPreferences.Editor edit = OtmlApplication.getContext().getSharedPreferences("__otml_state", Context.MODE_PRIVATE).edit();
                // Flag 2 is Base64.NO_WRAP and has to match the flag used in
                // load. Any failure is swallowed, so the value is then silently
                // not written.
                edit.putString(s, Base64.encodeToString(CipherUtils.encryptIfEnabled(s2.getBytes("UTF-8")), 2));
                edit.commit();
        }
        catch (Exception ex) {
        }

    }

    /**
     * Accepts values in the closed range [0, max]. checkRange(5, 4, "index") throws "index is out
     * of range of [0, 4] (too high)", and -1 gives the "(too low)" form.
     */
    public static void checkRange(final int value, final int max, final String name) {
        if (value < 0) {
            Locale locale = Locale.US;
            String message = name + " is out of range of [0, " + max + "] (too low)";
            throw new IllegalArgumentException(message);
        }
        if (value > max) {
            Locale locale = Locale.US;
            String message = name + " is out of range of [0, " + max + "] (too high)";
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Rounds each of the first six costs up into array2, marks in array3 which indices hold the
     * smallest rounded cost, and returns that minimum. array3 is reset whenever a smaller value
     * appears, so only ties at the final minimum stay marked. For example, {0, 1, 1, 1, 1, 1.25}
     * gives array2 {0, 1, 1, 1, 1, 2} and array3 {1, 0, 0, 0, 0, 0}, and returns 0. All three
     * arrays need at least six entries.
     */
    public static int computeBreakCost(final float[] array, final int[] array2, final byte[] array3) {
        Arrays.fill(array3, (byte)0);
        int n = Integer.MAX_VALUE;
        for (int i = 0; i < 6; ++i) {
            final int val = (int)Math.ceil(array[i]);
            array2[i] = val;
            if (n > val) {
                Arrays.fill(array3, (byte)0);
                n = val;
            }
            if (n == val) {
                ++array3[i];
            }
        }
        return n;
    }

    /**
     * Finds the platform ThemedResourceCache class and its mUnthemedEntries field by reflection,
     * at most once, and caches both. It then clears that sparse array on o. A missing class or
     * field, or an unreadable field, makes the call do nothing.
     */
    public static void clearThemedCache(final Object o) {
        if (!SecureStorage.themedResourceCacheClassChecked) {
            try {
                SecureStorage.themedResourceCacheClass = Class.forName("android.content.res.ThemedResourceCache");
            }
            catch (ClassNotFoundException ex) {}
            // Set even when the lookup fails, so a missing class is searched for only once.
            SecureStorage.themedResourceCacheClassChecked = true;
        }
        final Class cacheClass = SecureStorage.themedResourceCacheClass;
        if (cacheClass != null) {
            if (!SecureStorage.unthemedEntriesFieldChecked) {
                try {
                    (SecureStorage.unthemedEntriesField = cacheClass.getDeclaredField("mUnthemedEntries")).setAccessible(true);
                }
                catch (NoSuchFieldException ex2) {}
                SecureStorage.unthemedEntriesFieldChecked = true;
            }
            final Field entriesField = SecureStorage.unthemedEntriesField;
            if (entriesField != null) {
                LongSparseArray longSparseArray = null;
                try {
                    // o must be a ThemedResourceCache instance. Any other type makes Field.get
                    // throw IllegalArgumentException, which is not caught here.
                    longSparseArray = (LongSparseArray)entriesField.get(o);
                }
                catch (IllegalAccessException ex3) {}
                if (longSparseArray != null) {
                    longSparseArray.clear();
                }
            }
        }
    }

    /**
     * Each Field or Class slot pairs with a Checked flag that records whether its lookup already
     * ran. A null slot with its flag set means the lookup failed and won't be retried.
     */
    public static Field cacheEntriesField;
    public static boolean cacheEntriesFieldChecked;
    public static Class themedResourceCacheClass;
    public static boolean themedResourceCacheClassChecked;
    public static Field unthemedEntriesField;
    public static boolean unthemedEntriesFieldChecked;
    public static Field resourcesField;
    public static boolean resourcesFieldChecked;

    /**
     * Builds the text measuring parameters the view would use, so that precomputed text can be
     * checked against them. On API 28 and up the platform supplies them directly. Below that they
     * are assembled from a copy of the paint, the break and hyphenation settings, and a direction
     * heuristic.
     */
    public static TextParams createTextParams(final AppCompatTextView appCompatTextView) {
        final int sdk_INT = Build.VERSION.SDK_INT;
        if (sdk_INT >= 28) {
            return new TextParams(androidx.core.widget.TextViewApi28.getTextMetricsParams(appCompatTextView));
        }
        final TextPaint textPaint = new TextPaint(appCompatTextView.getPaint());
        int rtlLayout = 0;
        int breakStrategy;
        int hyphenationFrequency;
        if (sdk_INT >= 23) {
            // On API 23 and up this starts from break strategy 1 and hyphenation frequency 1 (high
            // quality, normal), which the view's own values replace just below. Older releases
            // have neither setting and keep 0.
            breakStrategy = 1;
            hyphenationFrequency = 1;
        }
        else {
            breakStrategy = 0;
            hyphenationFrequency = 0;
        }
        TextDirectionHeuristic textDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR;
        if (sdk_INT >= 23) {
            breakStrategy = androidx.core.widget.TextViewApi23.getBreakStrategy(appCompatTextView);
            hyphenationFrequency = androidx.core.widget.TextViewApi23.getHyphenationFrequency(appCompatTextView);
        }
        // Password fields always lay out left to right.
        if (appCompatTextView.getTransformationMethod() instanceof PasswordTransformationMethod) {
            textDirectionHeuristic = TextDirectionHeuristics.LTR;
        }
        else if (sdk_INT >= 28 && (appCompatTextView.getInputType() & 0xF) == 0x3) {
            final byte directionality = Character.getDirectionality(androidx.core.widget.TextViewApi28.getDigitStrings(androidx.core.widget.DecimalSymbolsApi24.getInstance(appCompatTextView.getTextLocale()))[0].codePointAt(0));
            if (directionality != 1 && directionality != 2) {
                textDirectionHeuristic = TextDirectionHeuristics.LTR;
            }
            else {
                textDirectionHeuristic = TextDirectionHeuristics.RTL;
            }
        }
        else {
            // Layout direction 1 is RTL. It matters only for the default case below, where text
            // direction values outside 2 to 7, such as 0 or 1 (inherit, first strong), then
            // resolve to FIRSTSTRONG_RTL instead of FIRSTSTRONG_LTR.
            if (appCompatTextView.getLayoutDirection() == 1) {
                rtlLayout = 1;
            }
            // Maps View text direction constants 2 to 7 (any RTL, LTR, RTL, locale, first strong
            // LTR, first strong RTL) to the matching heuristics. Case 6 keeps the FIRSTSTRONG_LTR
            // default.
            switch (appCompatTextView.getTextDirection()) {
                case 2:
                    textDirectionHeuristic = TextDirectionHeuristics.ANYRTL_LTR;
                    break;
                case 3:
                    textDirectionHeuristic = TextDirectionHeuristics.LTR;
                    break;
                case 4:
                    textDirectionHeuristic = TextDirectionHeuristics.RTL;
                    break;
                case 5:
                    textDirectionHeuristic = TextDirectionHeuristics.LOCALE;
                    break;
                case 6:
                    break;
                case 7:
                    textDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                    break;
                default:
                    if (rtlLayout != 0) {
                        textDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                    }
                    break;
            }
        }
        return new TextParams(textPaint, textDirectionHeuristic, breakStrategy, hyphenationFrequency);
    }
    

    /**
     * Always throws. The code is shown with at least four lowercase hex digits, so 'é' reads
     * "(0x00e9)".
     */
    public static void throwIllegalChar(final char c) {
        final String hexString = Integer.toHexString(c);
        throw new IllegalArgumentException("Illegal character: " + c + " (0x" + ("0000".substring(0, 4 - hexString.length()) + hexString) + ")");
    }

    /**
     * Recursively converts a json-smart tree into OtmlDataSource nodes. Each object entry becomes
     * a child named by its key, each array element becomes a child with an empty key, and any
     * other value is stored through toString. A null o yields a node with only its key, with no
     * children and no value.
     */
    public static OtmlDataSource toDataSource(final Object o, final String key) {
        final OtmlDataSource jsonPropertyDataSource = new OtmlDataSource(key);
        if (o != null) {
            if (o instanceof JSONObject) {
                for(Map.Entry<String,Object> oo:((JSONObject)o).entrySet()) {
                    final String containerKey = oo.getKey();
                    jsonPropertyDataSource.addElement(toDataSource(oo.getValue(), containerKey));
                }
            }
            else if (o instanceof JSONArray) {
                final Iterator<Object> iterator2 = ((JSONArray)o).iterator();
                while (iterator2.hasNext()) {
                    jsonPropertyDataSource.addElement(toDataSource(iterator2.next(), ""));
                }
            }
            else {
                jsonPropertyDataSource.setValue(o.toString());
            }
        }
        return jsonPropertyDataSource;
    }

    /**
     * Only ASCII digits count; other Unicode digits give false.
     */
    public static boolean isDigit(char c) {
        boolean result = (((c) >= '0' && (c) <= '9') ? true : false);
        return  result;
    }

    /**
     * True for chars 0x80 to 0xFF (octal 200 to 377), the upper half of Latin-1.
     */
    public static boolean isHighLatin1(char c){
        boolean result = false;
        if (c >= '\200'  && c <= '\377'){
            result = true;
        }
        return  result;
    }

    /**
     * Marks the chars that findBreakIndex scores cheapest for index 3: CR, '*', '>', space, ASCII
     * digits and uppercase letters.
     */
    public static boolean isCompactChar(char c){
        return (c == ('\r') || c == ('*') || c == ('>') || c == (' ') || ((c) >= '0' && (c) <= '9')
                || ((c) >= 'A' && (c) <= 'Z'));

    }

    // Replaces the elements of the given source with the tree parsed from the JSON text.
    public static void parseJson(final OtmlDataSource source, final String text) throws ParseException {
        JsonStyle style = JsonDefaults.style;
        int mode = JsonParser.defaultMode;
        JsonParser parser = new JsonParser();
        JsonMapper mapper = JsonDefaults.reader.defaultMapper;
        if (parser.stringParser == null) {
            parser.stringParser = new StringParser(mode);
        }
        StringParser stringParser = parser.stringParser;
        Object owner = mapper.owner;
        // The parser is new on each call. pos starts at -1 so that the read() below advances onto
        // the first character.
        stringParser.input = text;
        stringParser.length = text.length();
        stringParser.pos = -1;
        Object parsed;
        try {
            // keeps the IOException handler below legal for the compiler
            if (false) {
                throw (IOException) null;
            }
            stringParser.read();
            parsed = stringParser.readFirst(mapper);
            if (stringParser.checkTrailingData) {
                if (!stringParser.checkTrailingSpace) {
                    stringParser.skipSpace();
                }
                if (stringParser.current != '\u001a') {
                    int position = stringParser.pos - 1;
                    Character character = stringParser.current;
                    throw new ParseException(position, 1, character);
                }
            }
        } catch (IOException ex) {
            // I/O failures are reported with the position the parser had reached.
            int position = stringParser.pos;
            throw new ParseException(position, ex);
        }
        // Drops the parser's cached last string and object so that they aren't held after the
        // call.
        stringParser.lastString = null;
        stringParser.lastObject = null;
        // The source is cleared only after parsing succeeds, so a ParseException leaves its old
        // elements untouched. The parsed root's children become the new elements: {"a":1} leaves
        // one element with key "a" and value "1".
        source.getElements().clear();
        OtmlDataSource parsedSource = toDataSource(parsed, "");
        source.getElements().addAll(parsedSource.getElements());
    }

    // Scores the six modes over the upcoming characters and returns the index of the cheapest one.
    public static int findBreakIndex(final CharSequence mText, final int n_mMeasuredTextIndex, final int n_allowedIndex) {
        // Past the end of the text, the current index n_allowedIndex stays in force.
        if (n_mMeasuredTextIndex >= mText.length()) {
            return n_allowedIndex;
        }
        final float[] array;
        // Staying on the current index costs nothing, switching to another costs 1 more, and index
        // 5 costs a quarter more still. From 0 the costs are {0, 1, 1, 1, 1, 1.25}; from 2 they
        // are {1, 2, 0, 2, 2, 2.25}.
        if (n_allowedIndex == 0) {
            array = new float[] { 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.25f };
        }
        else {
            array = new float[] { 1.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.25f };
            array[n_allowedIndex] = 0.0f;
        }

        int n_count = 0;
        while (true) {
            // At the end of the text, the method returns 0 when index 0's rounded cost ties the
            // minimum. Otherwise it returns a sole minimum at 5, 4, 2 or 3, checked in that order,
            // and 1 if none applies.
            if (n_mMeasuredTextIndex + n_count == mText.length()) {
                final byte[] mEmpty = new byte[6];
                final int[] array2 = new int[6];
                final int min = computeBreakCost(array, array2, mEmpty);
                int n4 = 0;
                for (int i = 0; i < 6; ++i) {
                    n4 += mEmpty[i];
                }
                if (array2[0] != min) {
                    if (n4 == 1 && mEmpty[5] > 0) {
                        return 5;
                    }
                    if (n4 == 1 && mEmpty[4] > 0) {
                        return 4;
                    }
                    if (n4 == 1 && mEmpty[2] > 0) {
                        return 2;
                    }
                    if (n4 == 1 && mEmpty[3] > 0) {
                        return 3;
                    }
                    return 1;
                }
                return 0;
            }

            final char char1 = mText.charAt(n_mMeasuredTextIndex + n_count);

            ++n_count;

            // For index 0, digits add 0.5 without rounding, so two digits cost 1. Any other char
            // first rounds the running cost up, then adds 2 for high Latin-1 or 1 otherwise.
            if (isDigit(char1)) {
                array[0] = (float)(array[0] + 0.5);
            }
            else {
                array[0] = (int)Math.ceil(array[0]);
                if (isHighLatin1(char1)) {
                    array[0] += 2.0f;
                }
                else {
                    ++array[0];
                }
            }

            // Indices 1 and 2 charge 2/3 for space, digits, and uppercase (index 1) or lowercase
            // (index 2), 8/3 for high Latin-1, and 4/3 for anything else.
            if (char1 == ' ' || isDigit(char1) || ((char1) >= 'A' && (char1) <= 'Z') ) {
                array[1] += 0.6666667f;
            }
            else if (isHighLatin1(char1)) {
                array[1] += 2.6666667f;
            }
            else {
                array[1] += 1.3333334f;
            }

            if (char1 == ' ' || isDigit(char1) || (((char1) >= 'a' && (char1) <= 'z'))) {
                array[2] += 0.6666667f;
            }
            else if (isHighLatin1(char1)) {
                array[2] += 2.6666667f;
            }
            else {
                array[2] += 1.3333334f;
            }

            // Index 3 charges 2/3 for compact chars, 13/3 for high Latin-1 and 10/3 otherwise.
            // Index 4 charges 0.75 for ' ' through '^' and 4.25 or 3.25 outside that range. Index
            // 5 charges 1 per char.
            if (isCompactChar(char1)) {
                array[3] += 0.6666667f;
            }
            else if (isHighLatin1(char1)) {
                array[3] += 4.3333335f;
            }
            else {
                array[3] += 3.3333333f;
            }

            if (char1 < ' ' || char1 > '^') {
                if (isHighLatin1(char1)) {
                    array[4] += 4.25f;
                }
                else {
                    array[4] += 3.25f;
                }
            }
            else {
                array[4] += 0.75f;
            }

            array[5] += 1.0f;

            // Decisions start only after four chars are scored; shorter remainders reach the
            // end-of-text branch instead.
            if (n_count < 4) {
                continue;
            }

            final int[] array2 = new int[6];
            final byte[] mEmpty = new byte[6];
            computeBreakCost(array, array2, mEmpty);

            int n4 = 0;
            for (int i = 0; i < 6; ++i) {
                n4 += mEmpty[i];
            }

            // From index 0 with the text "1234", the costs reach {2.0, 3.67, 3.67, 3.67, 4.0,
            // 5.25}, rounded {2, 4, 4, 4, 4, 6}. Index 0 is strictly smallest, so 0 is returned.
            final int n5 = array2[0];
            final int n6 = array2[5];
            if (n5 < n6 && n5 < array2[1] && n5 < array2[2] && n5 < array2[3] && n5 < array2[4]) {
                return 0;
            }
            // Index 5 rounded strictly below index 0 ends the loop, and the method returns 5.
            if (n6 < n5) {
                break;
            }
            final byte b = mEmpty[1];
            final byte b2 = mEmpty[2];
            final byte b3 = mEmpty[3];
            final byte b4 = mEmpty[4];
            // When none of indices 1 to 4 shares the minimum, index 5 wins. Otherwise a sole
            // minimum at 4, 2 or 3 is chosen.
            if (b + b2 + b3 + b4 == 0) {
                return 5;
            }
            if (n4 == 1 && b4 > 0) {
                return 4;
            }
            if (n4 == 1 && b2 > 0) {
                return 2;
            }
            if (n4 == 1 && b3 > 0) {
                return 3;
            }
            // Index 1 is taken only when its cost plus one still beats indices 0, 5, 4 and 2. It
            // must also be below index 3; on a tie with index 3, the text ahead decides.
            final int n7 = array2[1];
            final int n8 = n7 + 1;
            if (n8 < n5 && n8 < n6 && n8 < array2[4] && n8 < array2[2]) {
                final int n9 = array2[3];
                if (n7 < n9) {
                    return 1;
                }
                if (n7 == n9) {
                    // Scanning starts at the char after the next unscored one and skips compact
                    // chars. It returns 3 at the first CR, '*' or '>', and 1 at any other char or
                    // at the end of the text.
                    int mLength = n_mMeasuredTextIndex + n_count + 1;

                    while (mLength < mText.length()) {
                        final char mText_char = mText.charAt(mLength);
                        if (mText_char == '\r' || mText_char == '*' || mText_char == '>' ) {
                            return 3;
                        }
                        else {
                            if (isCompactChar(mText_char)) {
                                ++mLength;
                            }
                            else {
                                return 1;
                            }
                        }
                    }
                    return 1;
                }
            }
        }
        // Reached only through the break, when index 5 costs less than index 0. In every other
        // case the loop keeps scoring chars until a rule fires.
        return 5;
    }



    public static synchronized boolean getBoolean(final String s) {
        // A missing key reads as false.
        return OtmlApplication.getContext().getSharedPreferences("__otml_state", Context.MODE_PRIVATE).getBoolean(s, false);
    }

    
    public static synchronized int getInt(final int n, final String s) {
        // n is returned when key s is missing.
        return OtmlApplication.getContext().getSharedPreferences("__otml_state", Context.MODE_PRIVATE).getInt(s, n);
    }

    
    public static synchronized long getLong(final String s) {
        // A missing key reads as -1.
        return OtmlApplication.getContext().getSharedPreferences("__otml_state", Context.MODE_PRIVATE).getLong(s, -1L);
    }

    
    /**
     * Returns the raw stored text, so a value written by store comes back Base64-encoded and
     * possibly encrypted; load decodes those.
     */
    public static synchronized String get(final String s) {
        return OtmlApplication.getContext().getSharedPreferences("__otml_state", Context.MODE_PRIVATE).getString(s, null);
    }

    
    /**
     * Reverses store: Base64 NO_WRAP decode, decryptSafely, then UTF-8. A missing key or any
     * failure returns the default s2, including the SecurityException that decryptSafely throws
     * when security is on.
     */
    public static synchronized String load(final String s, final String s2){
        try {
            final String string = OtmlApplication.getContext().getSharedPreferences("__otml_state", Context.MODE_PRIVATE).getString(s, null);
            if (string != null) {
                return new String(CipherUtils.decryptSafely(Base64.decode(string, 2)), "UTF-8");
            }
        }catch (final Exception ex) {
        }
        return s2;
    }

    
    public static synchronized boolean contains(final String s) {
        // True for any stored key, even one whose value load can't decode.
        return OtmlApplication.getContext().getSharedPreferences("__otml_state", Context.MODE_PRIVATE).contains(s);
    }

    /**
     * Failures are ignored, so a key may silently remain.
     */
    public static synchronized void remove(final String s) {
        try {
            final android.content.SharedPreferences.Editor edit = OtmlApplication.getContext().getSharedPreferences("__otml_state", Context.MODE_PRIVATE).edit();
            edit.remove(s);
            edit.commit();
        }
        catch (Exception ex) {}
    }

    
    /**
     * n is the distance from the view's top to the first baseline, and a negative n throws. Below
     * API 28 it is emulated with top padding. The font top (with font padding) or ascent is
     * negative, so the padding becomes n + n2: an ascent of -20 with n 30 gives padding 10, while
     * n ≤ 20 leaves the padding as it is.
     */
    public static void setFirstBaselineToTopHeight(final TextView textView, final int n) {
        if (n >= 0) {
            if (Build.VERSION.SDK_INT >= 28) {
                androidx.core.widget.TextViewApi28.setFirstBaselineToTopHeight(textView, n);
                return;
            }
            final Paint.FontMetricsInt fontMetricsInt = textView.getPaint().getFontMetricsInt();
            int n2;
            if (textView.getIncludeFontPadding()) {
                n2 = fontMetricsInt.top;
            }
            else {
                n2 = fontMetricsInt.ascent;
            }
            if (n > Math.abs(n2)) {
                textView.setPadding(textView.getPaddingLeft(), n + n2, textView.getPaddingRight(), textView.getPaddingBottom());
            }
            return;
        }
        throw new IllegalArgumentException();
    }

    
    /**
     * Mirrors the top case with bottom padding on every API level. The bottom or descent is
     * positive, so the padding becomes n - n2: a descent of 8 with n 20 gives 12, while n ≤ 8
     * leaves the padding unchanged.
     */
    public static void setLastBaselineToBottomHeight(final TextView textView, final int n) {
        if (n >= 0) {
            final Paint.FontMetricsInt fontMetricsInt = textView.getPaint().getFontMetricsInt();
            int n2;
            if (textView.getIncludeFontPadding()) {
                n2 = fontMetricsInt.bottom;
            }
            else {
                n2 = fontMetricsInt.descent;
            }
            if (n > Math.abs(n2)) {
                textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(), n - n2);
            }
            return;
        }
        throw new IllegalArgumentException();
    }

    
    /**
     * API 29 and up set the platform PrecomputedText directly. Older levels require the view's
     * current params to be compatible with those used to precompute, and otherwise throw.
     */
    public static void setPrecomputedText(final AppCompatTextView appCompatTextView, final PrecomputedTextCompat precomputedTextCompat) {
        if (Build.VERSION.SDK_INT >= 29) {
            appCompatTextView.setText(androidx.core.widget.TextViewApi28.asCharSequence(precomputedTextCompat.getPrecomputedText()));
            return;
        }
        if (createTextParams(appCompatTextView).isCompatibleWith(precomputedTextCompat.getParams())) {
            appCompatTextView.setText(precomputedTextCompat);
            return;
        }
        throw new IllegalArgumentException("Given text can not be applied to TextView.");
    }

    
    /**
     * API 23 and up use the one-argument form; older levels pass the view's Context.
     */
    public static void setTextAppearanceCompat(final TextView textView, final int n) {
        if (Build.VERSION.SDK_INT >= 23) {
            textView.setTextAppearance(n);
            return;
        }
        textView.setTextAppearance(textView.getContext(), n);
    }

    
    /**
     * Wraps only on API 26 and 27, and only non-null callbacks that aren't already wrapped, so
     * repeated calls never nest wrappers. Elsewhere the callback comes back unchanged.
     */
    public static ActionMode.Callback wrapActionModeCallback(final ActionMode.Callback callback, final TextView view) {
        ActionMode.Callback wrappedCallback = callback;
        if (Build.VERSION.SDK_INT >= 26) {
            wrappedCallback = callback;
            if (Build.VERSION.SDK_INT <= 27) {
                wrappedCallback = callback;
                if (!(callback instanceof androidx.core.widget.SelectionCallbackWrapper)) {
                    wrappedCallback = callback;
                    if (callback != null) {
                        wrappedCallback = new androidx.core.widget.SelectionCallbackWrapper(callback, view);
                    }
                }
            }
        }
        return wrappedCallback;
    }

    
    public static synchronized void putBoolean(final String s, final boolean b) {
        // Read back by getBoolean, which gives false for a missing key.
        final android.content.SharedPreferences.Editor edit = OtmlApplication.getContext().getSharedPreferences("__otml_state", Context.MODE_PRIVATE).edit();
        edit.putBoolean(s, b);
        edit.commit();
    }

    /**
     * Copies n bytes of src starting at off into a new array. Off 2 and n 3 over {10, 20, 30, 40,
     * 50} give {30, 40, 50}. A range past the end of src makes System.arraycopy throw
     * IndexOutOfBoundsException.
     */
    @Override
    public  byte[] c(final int off, final int n, final byte[] src) {
        final byte[] dest = new byte[n];
        System.arraycopy(src, off, dest, 0, n);
        return dest;
    }

    // True when the string can not be written without quotes.
    @Override
    public  boolean needsQuotes(final String s) {
        // A null string needs no quotes here.
        if (s == null) {
            return false;
        }
        final int length = s.length();
        if (length == 0) {
            return true;
        }
        // String.trim returns the same instance only when nothing was removed, so this identity
        // check catches leading or trailing whitespace and control chars.
        if (s.trim() != s) {
            return true;
        }
        char charAt = s.charAt(0);
        // A leading digit or '-' could read as a number, so "-x" and "1a" are quoted.
        if ((charAt >= '0' && charAt <= '9') || charAt == '-') {
            return true;
        }
        for (int i = 0; i < length; ++i) {
            charAt = s.charAt(i);
            if (charAt == '\r') {
                return true;
            }
            if (charAt == '\n') {
                return true;
            }
            if (charAt == '\t') {
                return true;
            }
            if (charAt == ' ') {
                return true;
            }
            if (JsonChars.isSpecialChar(charAt)) {
                return true;
            }
            if (charAt == '\b') {
                return true;
            }
            if (charAt == '\f') {
                return true;
            }
            if (charAt == '\n') {
                return true;
            }
            if (JsonChars.isUnicodeChar(charAt)) {
                return true;
            }
        }
        // A string that passes every char check is quoted only if JsonChars treats it as a
        // reserved word.
        return JsonChars.isReservedWord(s);
    }


}
