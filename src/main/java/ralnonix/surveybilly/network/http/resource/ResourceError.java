/*
 * Turns the two special values of BaseHttpResource.mErrorCode into fixed user-facing messages; the
 * offline text is the one the login test expects in its dialog.
 */
package ralnonix.surveybilly.network.http.resource;

/**
 * TNHttpMultiPartTask가 묻는 에러 코드의 안내 문구
 */
public class ResourceError {

    /**
     * -1: 응답을 받지 못함, 111400: 오프라인. 그 외는 null (호출하는 쪽의 기본 문구를 쓴다).
     */
    public static String getErrorMsg(int code) {
        switch (code) {
            case -1:
                return "서버로부터 응답을 받지 못했습니다. 잠시 후 다시 시도해주세요.";
            case 111400:
                return "네트워크에 연결되어 있지 않습니다. 연결 상태를 확인해주세요.";
            default:
                return null;
        }
    }
}
