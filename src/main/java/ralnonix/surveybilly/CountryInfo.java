/*
 * Holds three location lookup tables, for city, region and town, each filled from a JSON array
 * passed to its own setter. Every table keeps the raw array for position-to-code lookups, a list
 * of names in array order for display, and a map from code back to name. Each setter changes only
 * its own three fields, so loading towns leaves the city and region tables as they were.
 */
package ralnonix.surveybilly;

import ralnonix.surveybilly.network.http.json.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryInfo {

    private JSONArray cityArray;

    /**
     * Created once and refilled in place by the setter, so a list obtained earlier from
     * getCityList shows the later contents too.
     */
    private ArrayList<String> cityList = new ArrayList<String>();

    private HashMap<String, String> cityMap = new HashMap<String, String>();

    private JSONArray regionArray;

    private ArrayList<String> regionList = new ArrayList<String>();

    private HashMap<String, String> regionMap = new HashMap<String, String>();

    private JSONArray townArray;

    private ArrayList<String> townList = new ArrayList<String>();

    private HashMap<String, String> townMap = new HashMap<String, String>();

    /**
     * Entries are read through city_cd and city_name. If two entries share a city_cd, the map
     * keeps the later name while both names stay in the list.
     */
    public void setCity(JSONArray a_city) {
        cityArray = a_city;
        if (a_city != null) {
            cityList.clear();
            cityMap.clear();
            for (int i = 0; i < cityArray.length(); i++) {
                JSONObject object = JSONParser.getArrayItem(cityArray, i);
                String o_code = JSONParser.getString(object, "city_cd");
                String o_name = JSONParser.getString(object, "city_name");

                cityList.add(o_name);
                cityMap.put(o_code, o_name);
            }
        }
    }

    public ArrayList<String> getCityList() {
        return cityList;
    }

    /**
     * Reads the code from the array, so pos must follow the order of getCityList. A pos at or past
     * the array length returns null, and setCity must have run first.
     */
    public String getCityCode(int pos) {
        if (pos < cityArray.length()) {
            JSONObject object = JSONParser.getArrayItem(cityArray, pos);
            return JSONParser.getString(object, "city_cd");
        } else {
            return null;
        }
    }

    /**
     * Null for a code not present in the last non-null city array.
     */
    public String getCityName(String code) {
        return cityMap.get(code);
    }

    /**
     * Same rebuild as setCity, using the region_cd and region_name fields.
     */
    public void setRegion(JSONArray a_region) {
        regionArray = a_region;
        if (a_region != null) {
            regionList.clear();
            regionMap.clear();
            for (int i = 0; i < regionArray.length(); i++) {
                JSONObject object = JSONParser.getArrayItem(regionArray, i);
                String o_code = JSONParser.getString(object, "region_cd");
                String o_name = JSONParser.getString(object, "region_name");

                regionList.add(o_name);
                regionMap.put(o_code, o_name);
            }
        }
    }

    public ArrayList<String> getRegionList() {
        return regionList;
    }

    /**
     * Same rule as getCityCode: a pos at or past the length of the region array returns null.
     */
    public String getRegionCode(int pos) {
        if (pos < regionArray.length()) {
            JSONObject object = JSONParser.getArrayItem(regionArray, pos);
            return JSONParser.getString(object, "region_cd");
        } else {
            return null;
        }
    }

    public String getRegionName(String code) {
        return regionMap.get(code);
    }

    /**
     * Same rebuild as setCity, using the town_cd and town_name fields.
     */
    public void setTown(JSONArray a_town) {
        townArray = a_town;
        if (a_town != null) {
            townList.clear();
            townMap.clear();
            for (int i = 0; i < townArray.length(); i++) {
                JSONObject object = JSONParser.getArrayItem(townArray, i);
                String o_code = JSONParser.getString(object, "town_cd");
                String o_name = JSONParser.getString(object, "town_name");

                townList.add(o_name);
                townMap.put(o_code, o_name);
            }
        }
    }

    public ArrayList<String> getTownList() {
        return townList;
    }

    /**
     * A pos at or past the length of the town array returns null; setTown must have run first.
     */
    public String getTownCode(int pos) {
        if (pos < townArray.length()) {
            JSONObject object = JSONParser.getArrayItem(townArray, pos);
            return JSONParser.getString(object, "town_cd");
        } else {
            return null;
        }
    }

    /**
     * Null for a code not present in the last non-null town array.
     */
    public String getTownName(String code) {
        return townMap.get(code);
    }

}
