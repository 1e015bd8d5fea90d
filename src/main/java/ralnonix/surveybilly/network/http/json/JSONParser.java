/*
 * Static helpers read typed values out of org.json objects and arrays and write them back, turning
 * absent, null or malformed data into default values instead of exceptions. Each getter first
 * screens out a null object, a missing key or a value that reads as the text null, and only then
 * does the typed read. A JSONException from either step is caught and logged through SLog, and the
 * method returns the value it started with. The money and date readers build on the string and
 * float getters, then reformat with DecimalFormat or SimpleDateFormat. Success logging happens
 * only while the static DEBUG flag is true.
 */
package ralnonix.surveybilly.network.http.json;

import com.quarevio.utils.SLog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    /**
     * Gates only the success-path logging; the log calls inside the catch blocks run whatever this
     * flag holds.
     */
    private static boolean DEBUG;


    /**
     * JSONObject 생성
     */
    public static JSONObject createObject(String jsonStr) {
        // Stays null when the text is not a valid JSON object: the exception is printed, not
        // thrown, so callers must null-check the result.
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(jsonStr);
            if (DEBUG) SLog.LogD("JSON String : " + jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }

    /**
     * JSONArray 생성
     */
    public static JSONArray createArray(String jsonStr) {
        // Same contract as createObject: invalid array text yields null after the stack trace is
        // printed.
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonStr);
            if (DEBUG) SLog.LogD("JSON String : " + jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Treats both a Java null and the four-character text null as absent, which is how every
     * getter's guard recognises a missing value.
     */
    private static boolean isNull(String value) {
        return value == null || "null".equals(value);
    }

    public static boolean hasKey(JSONObject jsonObj, String key) {

        // A null object counts as a missing key, so callers need no separate null check before
        // asking.
        if (jsonObj == null || !jsonObj.has(key)) return false;
        return true;
    }

    /**
     * Object 파싱
     */
    public static JSONObject getObject(JSONObject jsonObj, String objName) {
        // Null comes back for a null object, a missing key, a value reading as null, or a value
        // that is not an object; this catch logs nothing, unlike the other getters.
        JSONObject jsonObject = null;

        try {
            if (jsonObj == null || !jsonObj.has(objName) || isNull(jsonObj.getString(objName)))
                return jsonObject;
            jsonObject = jsonObj.getJSONObject(objName);
            if (DEBUG) SLog.LogD("JSON String : " + objName + "-" + jsonObject.toString());
        } catch (JSONException e) {
        }

        return jsonObject;
    }

    /**
     * Array 파싱
     */
    public static JSONArray getArray(JSONObject jsonObj, String arrayName) {
        // Starts as an empty array so callers can iterate the result without a null check, even
        // when the key is absent or the read fails.
        JSONArray jsonArray = new JSONArray();

        try {
            if (jsonObj == null || !jsonObj.has(arrayName) || isNull(jsonObj.getString(arrayName)))
                return jsonArray;
            jsonArray = jsonObj.getJSONArray(arrayName);
            if (DEBUG) SLog.LogD("JSON Array : " + arrayName + "-" + jsonArray.toString());
        } catch (JSONException e) {
            // The failed read never replaced the empty array, so the length logged here is 0.
            SLog.LogD("get Array : " + arrayName + "-" + jsonArray.length());
        }
        return jsonArray;
    }

    /**
     * Object 파싱
     */
    public static JSONObject getArrayItem(JSONArray jsonArray, int index) {
        JSONObject jsonObj = null;
        try {
            // Only indexes at or past the end are screened here; a negative index goes on to
            // getJSONObject.
            if (jsonArray == null || jsonArray.length() <= index) return jsonObj;
            jsonObj = jsonArray.getJSONObject(index);
            if (DEBUG) SLog.LogD("JSON Object : " + jsonObj.toString());
        } catch (JSONException e) {
            // Reached when the element exists but is not an object, or the index cannot be read.
            SLog.LogD("get Object : " + index + "-" + jsonArray.length());
        }
        return jsonObj;
    }

    /**
     * JSONArray String 받아오기 파싱
     */
    public static String getArrayString(JSONArray jsonArray, int index) {
        // Yields an empty string rather than null for a null array or an index past the end,
        // unlike getArrayUrlNull.
        String jsonString = "";
        try {
            if (jsonArray == null || jsonArray.length() <= index) return jsonString;
            jsonString = jsonArray.getString(index);
            if (DEBUG) SLog.LogD("JSON Object : " + jsonString);
        } catch (JSONException e) {
            SLog.LogD("get String : " + index + "-" + jsonArray.length());
        }
        return jsonString;
    }

    /**
     * JSONArray URL String 받아오기
     *
     * @return String
     */
    public static String getArrayUrlNull(JSONArray jsonArray, int index) {
        String jsonString = null;
        try {
            if (jsonArray != null && jsonArray.length() > index) {
                jsonString = jsonArray.getString(index);
                if (DEBUG) SLog.LogD("JSON Object : " + jsonString);

                if (jsonString.contains("http")) return jsonString;
                else return null;
            }
        } catch (JSONException e) {
            SLog.LogD("get Url null : " + index + "-" + jsonArray.length());
        }
        return null;
    }

    /**
     * JSONObject getIterator String 받아오기 파싱
     */
    public static ArrayList<String> getKeyIterator(JSONObject jsonObject) {
        ArrayList<String> iteratorList = new ArrayList<String>();
        // jsonObject must be non-null: keys() is called on it with no guard, and the list keeps
        // the order the iterator yields.
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            iteratorList.add(key);
            if (DEBUG) SLog.LogD("JSON Iterator : " + key + "-" + key);
        }
        return iteratorList;
    }

    /**
     * String 가져오기
     */
    public static String getString(JSONObject jsonObj, String name) {
        String str = "";
        try {
            // Guard pattern shared by the typed getters: key "a" holding "abc" gives "abc", while
            // a missing "a" or a null value returns "" before any read.
            if (jsonObj == null || !jsonObj.has(name) || isNull(jsonObj.getString(name))) return str;
            str = jsonObj.getString(name);
            if (DEBUG) SLog.LogD("JSON String : " + name + "-" + str);
        } catch (JSONException e) {
            SLog.LogD("get String : " + name + "-" + str);
        }
        return str;
    }

    /**
     * String 가져오기
     */
    public static String getString(JSONObject jsonObj, String name, String defValue) {
        // Works like the two-argument form, but every absent or failing case yields defValue,
        // which may itself be null.
        String str = defValue;
        try {
            if (jsonObj == null || !jsonObj.has(name) || isNull(jsonObj.getString(name))) return str;
            str = jsonObj.getString(name);
            if (DEBUG) SLog.LogD("JSON String : " + name + "-" + str);
        } catch (JSONException e) {
            SLog.LogD("get String : " + name + "-" + str);
        }
        return str;
    }

    /**
     * 다국어로 된 String 가져오기
     */
    public static String getStringLang(JSONObject jsonObj, String name, String lang) {
        // Expects the value under name to be an object keyed by lang, e.g. {"title":{"en":"Hi"}}
        // with lang "en" gives "Hi"; a plain string value makes getObject return null and the
        // inner getString return "".
        String str = "";

        try {
            if (jsonObj == null || !jsonObj.has(name) || isNull(jsonObj.getString(name))) return str;
            // This raw read is replaced on the next step, whose helpers catch their own errors, so
            // only this read and the guard can reach the catch.
            str = jsonObj.getString(name);

            // 다국어 String Object 받아오기
            str = getString(getObject(jsonObj, name), lang);
            if (DEBUG) SLog.LogD("JSON String lang from Object : " + name + "-<" + lang + ">" + str);
        } catch (JSONException e) {
            SLog.LogD("get String : " + name + "-" + str);
        }

        return str;
    }

    /**
     * Money String 가져오기
     */
    public static String getStringDecimalFormat(JSONObject jsonObj, String name) {
        String str = "";

        try {
            // A non-numeric value such as "abc" makes getFloat fall back to 0, so the result is
            // "0", not "", unlike the overload that takes a default.
            if (jsonObj == null || !jsonObj.has(name) || isNull(jsonObj.getString(name))) return str;
            // Money String 복사
            str = valueToDecimalFormat(getFloat(jsonObj, name, 0));
            if (DEBUG) SLog.LogD("JSON String Money : " + name + "-" + str);
        } catch (JSONException e) {
            SLog.LogD("get String : " + name + "-" + str);
        }

        return str;
    }

    /**
     * Money String 가져오기
     */
    public static String getStringDecimalFormat(JSONObject jsonObj,
                                                String name, String defValue) {
        // Passes the raw string to the String overload, so an unparsable value like "abc" returns
        // defValue instead of "0".
        String str = defValue;

        try {
            if (jsonObj == null || !jsonObj.has(name) || isNull(jsonObj.getString(name))) return str;
            // Money String 복사
            str = valueToDecimalFormat(getString(jsonObj, name), defValue);
            if (DEBUG) SLog.LogD("JSON String Money : " + name + "-" + str);
        } catch (JSONException e) {
            SLog.LogD("get String : " + name + "-" + str);
        }
        return str;
    }

    /**
     * int 가져오기
     */
    public static int getInt(JSONObject jsonObj, String name, int defValue) {
        // Any value getInt rejects is handled by the catch, leaving defValue as the result.
        int num = defValue;
        try {
            if (jsonObj == null || !jsonObj.has(name) || isNull(jsonObj.getString(name))) return num;
            num = jsonObj.getInt(name);
            if (DEBUG) SLog.LogD("JSON String : " + name + "-" + num);
        } catch (JSONException e) {
            SLog.LogD("get Int : " + name + "-" + num);
        }

        return num;
    }

    /**
     * long 가져오기
     */
    public static long getLong(JSONObject jsonObj, String name, long defValue) {
        long num = defValue;
        try {
            if (jsonObj == null || !jsonObj.has(name) || isNull(jsonObj.getString(name))) return num;
            num = jsonObj.getLong(name);
            if (DEBUG) SLog.LogD("JSON String : " + name + "-" + num);
        } catch (JSONException e) {
            SLog.LogD("get long : " + name + "-" + num);
        }

        return num;
    }

    /**
     * float가져오기
     */
    public static float getFloat(JSONObject jsonObj, String name, float defValue) {
        float num = defValue;
        try {
            if (jsonObj == null || !jsonObj.has(name) || isNull(jsonObj.getString(name))) return num;
            // Read as a double and narrowed to float, so digits beyond float's roughly seven
            // significant digits are lost.
            num = (float) jsonObj.getDouble(name);
            if (DEBUG) SLog.LogD("JSON double : " + name + "-" + num);
        } catch (JSONException e) {
            SLog.LogD("get Float : " + name + "-" + num);
        }

        return num;
    }

    /**
     * double 가져오기
     */
    public static double getDouble(JSONObject jsonObj, String name, double defValue) {
        double num = defValue;
        try {
            if (jsonObj == null || !jsonObj.has(name) || isNull(jsonObj.getString(name))) return num;
            num = jsonObj.getDouble(name);
            if (DEBUG) SLog.LogD("JSON String : " + name + "-" + num);
        } catch (JSONException e) {
            SLog.LogD("get Double : " + name + "-" + num);
        }

        return num;
    }

    /**
     * boolean 가져오기
     */
    public static boolean getBoolean(JSONObject jsonObj, String name) {
        // Absent, null and unreadable values all give false, and there is no default parameter, so
        // a stored false cannot be told apart from a missing key.
        boolean b = false;
        try {
            if (jsonObj == null || !jsonObj.has(name) || isNull(jsonObj.getString(name))) return b;
            b = jsonObj.getBoolean(name);
            if (DEBUG) SLog.LogD("JSON String : " + name + "-" + b);
        } catch (JSONException e) {
            SLog.LogD("get Boolean : " + name + "-" + b);
        }

        return b;
    }

    /**
     * URL String 받아오기
     *
     * @return String
     */
    @Deprecated
    public static String getUrl(JSONObject jsonObj, String name) {
        // Returns the text Return_Not_URL, not null, for absent values, failed reads and strings
        // lacking http.
        String str = "Return_Not_URL";
        try {
            if (jsonObj == null || !jsonObj.has(name) || isNull(jsonObj.getString(name))) return str;
            str = jsonObj.getString(name);
            if (DEBUG) SLog.LogD("JSON String : " + name + "-" + str);

            if (str.contains("http")) return str;
            else str = "Return_Not_URL";
        } catch (JSONException e) {
            SLog.LogD("get Url String : " + name + "-" + str);
        }
        return str;
    }

    /**
     * URL String 받아오기
     *
     * @return String
     */
    public static String getUrlNull(JSONObject jsonObj, String name) {
        // Same http substring test as getUrl, but every rejecting case yields null.
        String str = null;
        try {
            if (jsonObj == null || !jsonObj.has(name) || isNull(jsonObj.getString(name))) return str;
            str = jsonObj.getString(name);
            if (DEBUG) SLog.LogD("JSON String : " + name + "-" + str);

            if (str.contains("http")) return str;
            else str = null;
        } catch (JSONException e) {
            SLog.LogD("get Url Null : " + name + "-" + str);
        }
        return str;
    }

    /**
     * Date format 받아오기
     *
     * @return String
     */
    public static String getStringDateFormat(JSONObject jsonObj, String name) {
        String str = "";

        try {
            // Converts text in yyyy-MM-dd HH:mm:ss form to yyyy.M.d, dropping leading zeros from
            // month and day.
            if (jsonObj == null || !jsonObj.has(name) || isNull(jsonObj.getString(name))) return str;
            // Date String 복사
            str = jsonObj.getString(name);

            if (DEBUG) SLog.LogD("JSON String : " + name + "-" + str);

            // If parsing fails, str still holds the raw text, so a value in another layout comes
            // back unchanged rather than empty.
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                str = new SimpleDateFormat("yyyy.M.d").format(format.parse(getString(jsonObj, name)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            SLog.LogD("get String : " + name + "-" + str);
        }

        return str;
    }

    /**
     * Date format 받아오기
     *
     * @return String
     */
    public static String getStringDateFormat(JSONObject jsonObj, String name, String desireFormat) {
        // The output pattern comes from the caller; an invalid pattern makes the SimpleDateFormat
        // constructor throw IllegalArgumentException, which neither catch handles.
        String str = "";

        try {
            if (jsonObj == null || !jsonObj.has(name) || isNull(jsonObj.getString(name))) return str;
            // Date String 복사
            str = jsonObj.getString(name);

            if (DEBUG) SLog.LogD("JSON String : " + name + "-" + str);

            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                str = new SimpleDateFormat(desireFormat).format(format.parse(getString(jsonObj, name)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            SLog.LogD("get String : " + name + "-" + str);
        }

        return str;
    }

    /**
     * Date format 받아오기
     *
     * @return String
     */
    public static String getStringDateFormat(JSONObject jsonObj, String formatData, String name, String desireFormat) {
        // The input pattern comes before the key name in the argument list, unlike the other
        // overloads, where the key comes second.
        String str = "";

        try {
            if (jsonObj == null || !jsonObj.has(name) || isNull(jsonObj.getString(name))) return str;
            // Date String 복사
            str = jsonObj.getString(name);

            if (DEBUG) SLog.LogD("JSON String : " + name + "-" + str);

            try {
                SimpleDateFormat format = new SimpleDateFormat(formatData);
                str = new SimpleDateFormat(desireFormat).format(format.parse(getString(jsonObj, name)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            SLog.LogD("get String : " + name + "-" + str);
        }

        return str;
    }

    /**
     * Like every writer below, this one needs a non-null jsonObj; a JSONException from put is
     * logged, and the key is not written.
     */
    public static void putObject(JSONObject jsonObj, String key, JSONObject obj) {
        try {
            jsonObj.put(key, obj);
        } catch (JSONException e) {
            SLog.LogD("put Object : " + key + "-" + obj.toString());
        }
    }

    public static void putArray(JSONObject jsonObj, String key, JSONArray jsonArray) {
        try {
            jsonObj.put(key, jsonArray);
        } catch (JSONException e) {
            SLog.LogD("put Array : " + key + "-" + jsonArray.toString());
        }
    }

    public static void putString(JSONObject jsonObj, String key, String str) {
        try {
            // Mapping null to "" keeps the key present, because putting a null value in org.json
            // removes the key.
            if (str == null) str = "";
            jsonObj.put(key, str);
        } catch (JSONException e) {
            SLog.LogD("put String : " + key + "-" + str);
        }
    }

    public static void putInt(JSONObject jsonObj, String key, int num) {
        try {
            jsonObj.put(key, num);
        } catch (JSONException e) {
            SLog.LogD("put Int : " + key + "-" + num);
        }
    }

    public static void putLong(JSONObject jsonObj, String key, long num) {
        try {
            jsonObj.put(key, num);
        } catch (JSONException e) {
            SLog.LogD("put Int : " + key + "-" + num);
        }
    }

    public static void putFloat(JSONObject jsonObj, String key, float num) {
        try {
            // Widening exposes float rounding, e.g. 0.1f is stored as 0.10000000149011612, and a
            // NaN or infinite value makes put throw, so the key is skipped.
            jsonObj.put(key, (double) num);
        } catch (JSONException e) {
            SLog.LogD("put Float : " + key + "-" + num);
        }
    }

    public static void putBoolean(JSONObject jsonObj, String key, boolean b) {
        try {
            jsonObj.put(key, b);
        } catch (JSONException e) {
            SLog.LogD("put Boolean : " + key + "-" + b);
        }
    }

    /**
     * Money format 설정
     *
     * <ul>
     * <li>#,###.## 입력</li>
     * </ul>
     *
     * @return 문자열
     */
    public static String valueToDecimalFormat(float value) {
        try {
            try {
                // Pattern gives grouping and at most two decimals with no trailing zeros: 1234.5
                // gives "1,234.5" and 1000 gives "1,000"; separators follow the default locale.
                DecimalFormat df = new DecimalFormat("#,###.##");
                return df.format(value);
            } catch (NumberFormatException e) {
                SLog.LogD("decimal format " + value);
                return "";
            }
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * Money format 설정
     *
     * <ul>
     * <li>#,###.## 입력</li>
     * </ul>
     *
     * @param value  값
     * @param defVal 기본값
     * @return 문자열
     */
    public static String valueToDecimalFormat(String value, String defVal) {
        try {
            try {
                DecimalFormat df = new DecimalFormat("#,###.##");
                // A null value makes parseFloat throw NullPointerException, which the outer
                // handler absorbs, so null and unparsable text both return defVal.
                return df.format(Float.parseFloat(value));
            } catch (NumberFormatException e) {
                SLog.LogD("decimal format " + value);
                return defVal;
            }
        } catch (Throwable e) {
        }
        return defVal;
    }

}
