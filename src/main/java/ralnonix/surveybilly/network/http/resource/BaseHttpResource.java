/*
 * Describes one HTTP request and later holds its answer. A subclass's setParameter calls
 * setMultipartData to queue parts in order, and getURL, getType and getMultipartData expose what
 * is to be sent. The response then goes into parsorRes and the status into mErrorCode. setTag and
 * getTag carry any caller object alongside the request.
 */
package ralnonix.surveybilly.network.http.resource;

import org.json.JSONObject;

import java.util.ArrayList;

import ralnonix.surveybilly.network.http.HttpInfo;
import ralnonix.surveybilly.network.http.MultiPartData;

/**
 * 요청 하나: 보낼 multipart 데이터와 받은 응답을 담는다.
 * 주소는 HttpInfo.HTTP_HOST + ResourceList.API_MAP의 경로 (키는 클래스 이름).
 */
public class BaseHttpResource {

    /**
     * HTTP 상태 코드, 오프라인이면 111400. 보내기 전에는 -1.
     */
    public int mErrorCode = -1;

    private JSONObject mParseData;
    private ArrayList<MultiPartData> mMultipartData = new ArrayList<MultiPartData>();
    private Object mTag;

    public String getURL() {
        // The map key is the runtime class name, so every Res subclass needs its own entry. When
        // there is none, path stays null and the concatenation appends the literal text null.
        String path = ResourceList.API_MAP.get(getClass().getName());
        // A few paths start with "/" while the host ends with one.
        if (path != null && path.startsWith("/") && HttpInfo.HTTP_HOST.endsWith("/"))
            path = path.substring(1);
        // With the strip above, a path "/member/info_list" after a host ending in "/" is appended
        // as "member/info_list", leaving a single slash.
        return HttpInfo.HTTP_HOST + path;
    }

    public String getType() {
        return HttpInfo.POST;
    }

    /**
     * 로그에 찍는 이름
     */
    public String getTargetName() {
        // getClass gives the runtime subclass, so logs show a name such as ResQaList rather than
        // BaseHttpResource.
        return getClass().getSimpleName();
    }

    /**
     * 요청 값 설정. 각 Res 클래스가 자기 필드 순서대로 구현한다.
     */
    public void setParameter(String... params) {
    }

    /**
     * type - 0: header, 1: form field, 2: file (value = 파일 경로), 3: single form field
     */
    protected void setMultipartData(int type, String name, String value) {
        mMultipartData.add(new MultiPartData(type, name, value));
    }

    /**
     * type - 4: form field array (값마다 같은 이름의 파트 하나)
     */
    protected void setMultipartData(int type, String name, String[] values) {
        mMultipartData.add(new MultiPartData(type, name, values));
    }

    public ArrayList<MultiPartData> getMultipartData() {
        // The list itself is returned, not a copy, and parts are only ever appended, so a second
        // round of setMultipartData calls on one resource adds every part again.
        return mMultipartData;
    }

    /**
     * 응답 JSON 전체를 보관한다.
     */
    public void parsorRes(JSONObject json) {
        mParseData = json;
    }

    /**
     * 응답 JSON (받지 못했으면 null)
     */
    public JSONObject getParseData() {
        return mParseData;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }
}
