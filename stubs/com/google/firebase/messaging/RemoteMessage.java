// Stand-in for Firebase's RemoteMessage: a push message's data map and notification body.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> mData;
    private final Notification mNotification;

    /** body 가 null 이면 알림 없이 데이터만 있는 메시지 */
    public RemoteMessage(Map<String, String> data, String body) {
        mData = data != null ? data : new HashMap<String, String>();
        mNotification = body != null ? new Notification(body) : null;
    }

    public Map<String, String> getData() {
        return mData;
    }

    public Notification getNotification() {
        return mNotification;
    }

    public static class Notification {

        private final String mBody;

        Notification(String body) {
            mBody = body;
        }

        public String getBody() {
            return mBody;
        }
    }
}
