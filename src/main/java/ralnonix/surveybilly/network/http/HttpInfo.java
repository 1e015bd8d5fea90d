/*
 * Holds shared HTTP settings as static values: the base host, method and charset names, a port, a
 * one-minute timeout, and fixed header values for language and user agent.
 */
package ralnonix.surveybilly.network.http;

/**
 * Http와 관련된 정보들
 */

public class HttpInfo {
    public static String HTTP_HOST = "https://api.service.example/";
    public static String POST = "POST";
    public static String GET = "GET";
    public static String UTF8 = "UTF-8";

    public static int PORT = -1;
    public static int TIME_OUT = 60 * 1000;//1분

    public class Header {
        public static final String USER_ACCEPT_LANGUAGE = "ko";
        public static final String USER_AGENT = "SurveyBilly";
    }
}
