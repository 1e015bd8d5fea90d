/*
 * Holds the signed-in member's profile in a shared instance. setUserInfo copies fields from a JSON
 * object and marks the user as logged in, and clear swaps in a new empty instance.
 */
package ralnonix.surveybilly;

import ralnonix.surveybilly.network.http.json.JSONParser;

import org.json.JSONObject;

public class UserInfo {

    private static UserInfo instance = new UserInfo();

    public static UserInfo getInstance() {
        return instance;
    }

    /**
     * Only the static reference is replaced. Code that kept the old instance still sees the old
     * fields, so call getInstance again after clearing.
     */
    public void clear() {
        instance = new UserInfo();
    }

    /**
     * False on every new instance; it becomes true only through setUserInfo with a non-null
     * object.
     */
    private boolean isLogin = false;

    private String memberIdx;

    private String memberEmail;

    private String memberName;

    private String memberTel;

    private String memberBill;

    private String required;

    private boolean isRequired = false;

    private String memberSptId;

    /**
     * A null object changes nothing, so a fresh instance stays logged out with all fields null.
     */
    public void setUserInfo(JSONObject object) {
        if (object != null) {
            isLogin = true;
            memberIdx = JSONParser.getString(object, "member_idx");
            memberEmail = JSONParser.getString(object, "member_email");
            memberName = JSONParser.getString(object, "member_name");
            memberTel = JSONParser.getString(object, "member_tel");
            memberBill = JSONParser.getString(object, "member_bill");
            // "N" is passed as the third argument, a fallback for is_required. isRequired is true
            // only when the value equals "Y" ignoring case, so "y" gives true and "N" gives false.
            required = JSONParser.getString(object, "is_required", "N");
            isRequired = required.equalsIgnoreCase("Y");
            memberSptId = JSONParser.getString(object, "member_spt_id");
        }
    }

    public boolean isLogin() {
        return isLogin;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public String getMemberIdx() {
        return memberIdx;
    }

    public String getMemberEmail() {
        return memberEmail;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberTel() {
        return memberTel;
    }

    public String getMemberBill() {
        return memberBill;
    }

    public String getMemberSptId() {
        return memberSptId;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "isLogin=" + isLogin +
                ", memberIdx='" + memberIdx + '\'' +
                ", memberEmail='" + memberEmail + '\'' +
                ", memberName='" + memberName + '\'' +
                ", memberTel='" + memberTel + '\'' +
                ", memberBill='" + memberBill + '\'' +
                ", required='" + required + '\'' +
                ", isRequired=" + isRequired +
                ", memberSptId=" + memberSptId +
                '}';
    }

}
