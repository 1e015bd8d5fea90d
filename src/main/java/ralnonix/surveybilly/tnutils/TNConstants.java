/*
 * Holds shared compile-time constants: request and result codes for activities, an intent-extra
 * key, notification-mode flags and a delay value.
 */
package ralnonix.surveybilly.tnutils;

public class TNConstants {

    public static final int EXIT_DELAY = 2500;

    public class Request {

        public static final int REQ_BYEBYE = 1214;
        public static final int REQ_REFRESH = 1213;
        public static final int REQ_PERMISSION = 3201;
        public static final int REQ_REQUIRED = 3101;
        public static final int REQUEST_CAMERA = 3301;

    }

    public class Result {

        public static final int RES_NEXT = 5102;
        public static final int RES_OK = 5101;

    }

    public class Argument {

        public static final String ARG_SIGN_UP = "isSignUp";

    }

    public class NotiMode {

        public static final int TYPE_NONE = 0;
        public static final int TYPE_SOUND = 1;
        public static final int TYPE_VIBE = 2;
        /**
         * The combined mode is the bitwise OR of the two flags, 1 | 2 = 3, so a stored mode can be
         * tested for sound or vibration separately with a mask.
         */
        public static final int TYPE_SOUND_VIBE = TYPE_SOUND | TYPE_VIBE;

    }

}
