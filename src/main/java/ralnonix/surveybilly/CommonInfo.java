/*
 * Process-wide lookup tables for member profile choices: gender, age band, job, marital status,
 * religion, school, policy and salary. setObject fills every table in one pass, building gender
 * and age from fixed entries and the other six from arrays in the given object. Each category is
 * held three ways that share one order: the JSON array maps a position to its code, the list gives
 * display names by position, and the map turns a stored code back into its name. Run setObject
 * with a non-null object before any code or name lookup, because those dereference fields that
 * stay null until then.
 */
package ralnonix.surveybilly;

import ralnonix.surveybilly.network.http.json.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonInfo {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares one set of tables.
     */
    private static CommonInfo instance = new CommonInfo();

    public static CommonInfo getInstance() {
        return instance;
    }

    /**
     * For each category, index i of the array and index i of the list describe the same entry, and
     * the map is built from those same entries. The other seven categories below use this same
     * three-field layout.
     */
    private JSONArray genderArray;

    private ArrayList<String> genderList;

    private HashMap<String, String> genderMap;

    private JSONArray ageArray;

    private ArrayList<String> ageList;

    private HashMap<String, String> ageMap;

    private JSONArray jobArray;

    private ArrayList<String> jobList;

    private HashMap<String, String> jobMap;

    private JSONArray marryArray;

    private ArrayList<String> marryList;

    private HashMap<String, String> marryMap;

    private JSONArray religionArray;

    private ArrayList<String> religionList;

    private HashMap<String, String> religionMap;

    private JSONArray schoolArray;

    private ArrayList<String> schoolList;

    private HashMap<String, String> schoolMap;

    private JSONArray policyArray;

    private ArrayList<String> policyList;

    private HashMap<String, String> policyMap;

    private JSONArray salaryArray;

    private ArrayList<String> salaryList;

    private HashMap<String, String> salaryMap;

    /**
     * A null object leaves every table as it was, either unset or from the previous call. A
     * non-null one rebuilds all eight categories with new lists and maps, so a list handed out
     * before the call keeps the old names.
     */
    public void setObject(JSONObject object) {
        if (object != null) {
            // 성별 정보 JSON-ARRAY 생성
            JSONObject male = new JSONObject();
            JSONParser.putString(male, "code", "0");
            JSONParser.putString(male, "name", "남자");
            JSONObject female = new JSONObject();
            JSONParser.putString(female, "code", "1");
            JSONParser.putString(female, "name", "여자");
            // The order of the put calls fixes the positions: the "0" entry sits at index 0 and
            // the "1" entry at index 1.
            genderArray = new JSONArray();
            genderArray.put(male);
            genderArray.put(female);

            genderList = new ArrayList<String>();
            genderMap = new HashMap<String, String>();
            // This loop pattern repeats for every category: the name is appended to the list and
            // the code-to-name pair is put in the map. If two entries share a code, the map keeps
            // only the later name while the list keeps both, so list positions still match the
            // array but name lookup by code finds only the later name.
            for (int i = 0; i < genderArray.length(); i++) {
                JSONObject o_object = JSONParser.getArrayItem(genderArray, i);
                String o_code = JSONParser.getString(o_object, "code");
                String o_name = JSONParser.getString(o_object, "name");

                genderList.add(o_name);
                genderMap.put(o_code, o_name);
            }

            // 나이 정보 JSON-ARRAY 생성
            JSONObject an10s = new JSONObject();
            JSONParser.putString(an10s, "code", "10");
            JSONParser.putString(an10s, "name", "10대");
            JSONObject an20s = new JSONObject();
            JSONParser.putString(an20s, "code", "20");
            JSONParser.putString(an20s, "name", "20대");
            JSONObject an30s = new JSONObject();
            JSONParser.putString(an30s, "code", "30");
            JSONParser.putString(an30s, "name", "30대");
            JSONObject an40s = new JSONObject();
            JSONParser.putString(an40s, "code", "40");
            JSONParser.putString(an40s, "name", "40대");
            JSONObject an50s = new JSONObject();
            JSONParser.putString(an50s, "code", "50");
            JSONParser.putString(an50s, "name", "50대");
            JSONObject an60s = new JSONObject();
            JSONParser.putString(an60s, "code", "60");
            JSONParser.putString(an60s, "name", "60대");
            JSONObject an70s = new JSONObject();
            JSONParser.putString(an70s, "code", "70");
            JSONParser.putString(an70s, "name", "70대");
            JSONObject an80s = new JSONObject();
            JSONParser.putString(an80s, "code", "80");
            JSONParser.putString(an80s, "name", "80대");
            // Eight bands with codes "10" through "80" in steps of ten. For example, getAgeCode(2)
            // returns "30", and getAgeName("30") returns the third label.
            ageArray = new JSONArray();
            ageArray.put(an10s);
            ageArray.put(an20s);
            ageArray.put(an30s);
            ageArray.put(an40s);
            ageArray.put(an50s);
            ageArray.put(an60s);
            ageArray.put(an70s);
            ageArray.put(an80s);

            ageList = new ArrayList<String>();
            ageMap = new HashMap<String, String>();
            for (int i = 0; i < ageArray.length(); i++) {
                JSONObject o_object = JSONParser.getArrayItem(ageArray, i);
                String o_code = JSONParser.getString(o_object, "code");
                String o_name = JSONParser.getString(o_object, "name");

                ageList.add(o_name);
                ageMap.put(o_code, o_name);
            }

            // From here on, the tables come from the given object under the member_* keys, and
            // each entry is read through its code and name fields.
            jobArray = JSONParser.getArray(object, "member_job");
            jobList = new ArrayList<String>();
            jobMap = new HashMap<String, String>();
            for (int i = 0; i < jobArray.length(); i++) {
                JSONObject o_object = JSONParser.getArrayItem(jobArray, i);
                String o_code = JSONParser.getString(o_object, "code");
                String o_name = JSONParser.getString(o_object, "name");

                jobList.add(o_name);
                jobMap.put(o_code, o_name);
            }

            marryArray = JSONParser.getArray(object, "member_marry");
            marryList = new ArrayList<String>();
            marryMap = new HashMap<String, String>();
            for (int i = 0; i < marryArray.length(); i++) {
                JSONObject o_object = JSONParser.getArrayItem(marryArray, i);
                String o_code = JSONParser.getString(o_object, "code");
                String o_name = JSONParser.getString(o_object, "name");

                marryList.add(o_name);
                marryMap.put(o_code, o_name);
            }

            religionArray = JSONParser.getArray(object, "member_religion");
            religionList = new ArrayList<String>();
            religionMap = new HashMap<String, String>();
            for (int i = 0; i < religionArray.length(); i++) {
                JSONObject o_object = JSONParser.getArrayItem(religionArray, i);
                String o_code = JSONParser.getString(o_object, "code");
                String o_name = JSONParser.getString(o_object, "name");

                religionList.add(o_name);
                religionMap.put(o_code, o_name);
            }

            schoolArray = JSONParser.getArray(object, "member_school");
            schoolList = new ArrayList<String>();
            schoolMap = new HashMap<String, String>();
            for (int i = 0; i < schoolArray.length(); i++) {
                JSONObject o_object = JSONParser.getArrayItem(schoolArray, i);
                String o_code = JSONParser.getString(o_object, "code");
                String o_name = JSONParser.getString(o_object, "name");

                schoolList.add(o_name);
                schoolMap.put(o_code, o_name);
            }

            policyArray = JSONParser.getArray(object, "member_policy");
            policyList = new ArrayList<String>();
            policyMap = new HashMap<String, String>();
            for (int i = 0; i < policyArray.length(); i++) {
                JSONObject o_object = JSONParser.getArrayItem(policyArray, i);
                String o_code = JSONParser.getString(o_object, "code");
                String o_name = JSONParser.getString(o_object, "name");

                policyList.add(o_name);
                policyMap.put(o_code, o_name);
            }

            salaryArray = JSONParser.getArray(object, "member_salary");
            salaryList = new ArrayList<String>();
            salaryMap = new HashMap<String, String>();
            for (int i = 0; i < salaryArray.length(); i++) {
                JSONObject o_object = JSONParser.getArrayItem(salaryArray, i);
                String o_code = JSONParser.getString(o_object, "code");
                String o_name = JSONParser.getString(o_object, "name");

                salaryList.add(o_name);
                salaryMap.put(o_code, o_name);
            }
        }
    }

    public ArrayList<String> getGenderList() {
        return genderList;
    }

    /**
     * Reads the code from the array, not the list, so pos must be the index of a name in
     * getGenderList. Any pos at or past the length returns null, for example pos 2 here. A
     * negative pos is not caught here and goes on to getArrayItem.
     */
    public String getGenderCode(int pos) {
        if (pos < genderArray.length()) {
            JSONObject o_object = JSONParser.getArrayItem(genderArray, pos);
            return JSONParser.getString(o_object, "code");
        } else {
            return null;
        }
    }

    /**
     * Reverse of getGenderCode. Returns null for a code that was never loaded, since HashMap.get
     * gives null for a missing key.
     */
    public String getGenderName(String code) {
        return genderMap.get(code);
    }

    public ArrayList<String> getAgeList() {
        return ageList;
    }

    /**
     * Same position-to-code rule as getGenderCode, bounded by the eight age bands, so pos 8
     * returns null.
     */
    public String getAgeCode(int pos) {
        if (pos < ageArray.length()) {
            JSONObject o_object = JSONParser.getArrayItem(ageArray, pos);
            return JSONParser.getString(o_object, "code");
        } else {
            return null;
        }
    }

    public String getAgeName(String code) {
        return ageMap.get(code);
    }

    public ArrayList<String> getJobList() {
        return jobList;
    }

    /**
     * Same position-to-code rule, bounded by the number of entries read from member_job.
     */
    public String getJobCode(int pos) {
        if (pos < jobArray.length()) {
            JSONObject o_object = JSONParser.getArrayItem(jobArray, pos);
            return JSONParser.getString(o_object, "code");
        } else {
            return null;
        }
    }

    /**
     * Null for a code that was not among the member_job entries.
     */
    public String getJobName(String code) {
        return jobMap.get(code);
    }

    public ArrayList<String> getMarryList() {
        return marryList;
    }

    public String getMarryCode(int pos) {
        // The bound is the size of member_marry as last loaded.
        if (pos < marryArray.length()) {
            JSONObject o_object = JSONParser.getArrayItem(marryArray, pos);
            return JSONParser.getString(o_object, "code");
        } else {
            return null;
        }
    }

    public String getMarryName(String code) {
        return marryMap.get(code);
    }

    public ArrayList<String> getReligionList() {
        return religionList;
    }

    public String getReligionCode(int pos) {
        // The bound is the size of member_religion as last loaded.
        if (pos < religionArray.length()) {
            JSONObject o_object = JSONParser.getArrayItem(religionArray, pos);
            return JSONParser.getString(o_object, "code");
        } else {
            return null;
        }
    }

    public String getReligionName(String code) {
        return religionMap.get(code);
    }

    public ArrayList<String> getSchoolList() {
        return schoolList;
    }

    public String getSchoolCode(int pos) {
        // The bound is the size of member_school as last loaded.
        if (pos < schoolArray.length()) {
            JSONObject o_object = JSONParser.getArrayItem(schoolArray, pos);
            return JSONParser.getString(o_object, "code");
        } else {
            return null;
        }
    }

    public String getSchoolName(String code) {
        return schoolMap.get(code);
    }

    public ArrayList<String> getPolicyList() {
        return policyList;
    }

    public String getPolicyCode(int pos) {
        // The bound is the size of member_policy as last loaded.
        if (pos < policyArray.length()) {
            JSONObject o_object = JSONParser.getArrayItem(policyArray, pos);
            return JSONParser.getString(o_object, "code");
        } else {
            return null;
        }
    }

    public String getPolicyName(String code) {
        return policyMap.get(code);
    }

    public ArrayList<String> getSalaryList() {
        return salaryList;
    }

    public String getSalaryCode(int pos) {
        // The bound is the size of member_salary as last loaded.
        if (pos < salaryArray.length()) {
            JSONObject o_object = JSONParser.getArrayItem(salaryArray, pos);
            return JSONParser.getString(o_object, "code");
        } else {
            return null;
        }
    }

    /**
     * A duplicated code yields the later entry's name, as noted for the fill loop.
     */
    public String getSalaryName(String code) {
        return salaryMap.get(code);
    }

    @Override
    public String toString() {
        // Prints the array, list and map of the six categories read from the object; the fixed
        // gender and age tables are not included.
        return "CommonInfo{" +
                "\njobArray=" + jobArray +
                "\njobList=" + jobList +
                "\njobMap=" + jobMap +
                "\n##################################################" +
                "\nmarryArray=" + marryArray +
                "\nmarryList=" + marryList +
                "\nmarryMap=" + marryMap +
                "\n##################################################" +
                "\nreligionArray=" + religionArray +
                "\nreligionList=" + religionList +
                "\nreligionMap=" + religionMap +
                "\n##################################################" +
                "\nschoolArray=" + schoolArray +
                "\nschoolList=" + schoolList +
                "\nschoolMap=" + schoolMap +
                "\n##################################################" +
                "\npolicyArray=" + policyArray +
                "\npolicyList=" + policyList +
                "\npolicyMap=" + policyMap +
                "\n##################################################" +
                "\nsalaryArray=" + salaryArray +
                "\nsalaryList=" + salaryList +
                "\nsalaryMap=" + salaryMap +
                "\n}";
    }

}
