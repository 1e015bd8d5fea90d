/*
 * Static helpers shared by the whole app: a temp directory under the app cache, and a notification
 * count that lives only in memory. The count resets to 0 whenever the process starts.
 */
package ralnonix.surveybilly;

import android.content.Context;

import java.io.File;

/**
 * 앱 공통 정보
 */
public class AppInfo {

    /**
     * 받은 푸시 수 (알림 배지 숫자). 프로세스가 살아 있는 동안 유지된다.
     */
    private static int pendingNotificationsCount = 0;

    /**
     * 임시 파일 폴더: 캐시 폴더 아래 temp (없으면 만든다).
     * FileProvider(ralnonix.surveybilly.provider)가 이 폴더를 공유한다.
     */
    public static File getTempDirectory(Context context) {
        File dir = new File(context.getCacheDir(), "temp");
        // The mkdirs() result is not checked, so the same path is returned whether or not creation
        // succeeded.
        if (!dir.exists())
            dir.mkdirs();
        return dir;
    }

    public static int getPendingNotificationsCount() {
        return pendingNotificationsCount;
    }

    public static void setPendingNotificationsCount(int count) {
        // Stores any value, negative included, without checking it.
        pendingNotificationsCount = count;
    }
}
