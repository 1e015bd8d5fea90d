package ralnonix.surveybilly.network.http.resource;

/**
 * 모든 Res* 요청 클래스의 부모.
 */
public class ResBaseHttp extends BaseHttpResource {
}
