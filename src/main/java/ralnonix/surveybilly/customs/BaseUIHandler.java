/*
 * Forwards messages posted to this Android Handler to the fragment it was created for. The
 * fragment is held only through a weak reference, so a queued message never keeps it alive. If the
 * fragment has already been collected, the message is dropped. Otherwise handleMessage checks the
 * fragment's runtime type against a fixed list of fragment classes and passes the unchanged
 * message to that class's own handleMessage.
 */
package ralnonix.surveybilly.customs;

import android.os.Handler;
import android.os.Message;

import com.quarevio.ui.fragment.BaseFragment;
import com.quarevio.utils.SLog;

import ralnonix.surveybilly.main.MainFragment;
import ralnonix.surveybilly.main.make.MakeFragment;
import ralnonix.surveybilly.main.make.MakePagerFragment;
import ralnonix.surveybilly.main.make.question.make.QuestionMakePagerFragment;
import ralnonix.surveybilly.main.make_v2.MakePagerV2Fragment;
import ralnonix.surveybilly.main.make_v2.MakePagerV3Fragment;
import ralnonix.surveybilly.main.make_v2.MakeV2Fragment;
import ralnonix.surveybilly.main.make_v2.question_v2.QuestionMakePagerV2Fragment;

import java.lang.ref.WeakReference;

public class BaseUIHandler extends Handler {

    /**
     * Codes for Message.what. This handler forwards every message whatever its code, so the
     * receiving fragment decides what each code means.
     */
    public static final int APP_FINISH = 0;
    public static final int APP_FINISH_DELAY = 1;
    public static final int SHOW_ANIMATION = 2;
    public static final int HIDE_ANIMATION = 3;
    public static final int REFRESH = 4;
    public static final int SHOW_FAB = 5;
    public static final int HIDE_FAB = 6;

    /**
     * Weak so that messages still waiting in the queue do not stop a destroyed fragment from being
     * garbage collected.
     */
    private final WeakReference<BaseFragment> mFragment;

    public BaseUIHandler(BaseFragment fragment) {
        mFragment = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(final Message message) {
        super.handleMessage(message);
        SLog.LogD("");
        final BaseFragment baseFragment = mFragment.get();
        // The fragment has already been collected, so there is nothing to deliver to and the
        // message is discarded without notice.
        if (baseFragment == null) {
            return;
        }

        // These checks are separate ifs, not else-ifs. A fragment that is an instance of several
        // listed types gets the same message once for each matching type, and a fragment of none
        // of them gets nothing.
        if (baseFragment instanceof MainFragment) {
            MainFragment mainFragment = (MainFragment)baseFragment;
            mainFragment.handleMessage(message);
        }

        if (baseFragment instanceof MakePagerFragment) {
            MakePagerFragment frag = (MakePagerFragment)baseFragment;
            frag.handleMessage(message);
        }

        if (baseFragment instanceof MakeFragment) {
            MakeFragment frag = (MakeFragment)baseFragment;
            frag.handleMessage(message);
        }

        if (baseFragment instanceof QuestionMakePagerFragment) {
            QuestionMakePagerFragment frag = (QuestionMakePagerFragment)baseFragment;
            frag.handleMessage(message);
        }

        if (baseFragment instanceof MakePagerV2Fragment) {
            MakePagerV2Fragment frag = (MakePagerV2Fragment)baseFragment;
            frag.handleMessage(message);
        }

        if (baseFragment instanceof MakeV2Fragment) {
            MakeV2Fragment frag = (MakeV2Fragment) baseFragment;
            frag.handleMessage(message);
        }

        if (baseFragment instanceof QuestionMakePagerV2Fragment) {
            QuestionMakePagerV2Fragment frag = (QuestionMakePagerV2Fragment)baseFragment;
            frag.handleMessage(message);
        }

        if (baseFragment instanceof MakePagerV3Fragment) {
            MakePagerV3Fragment frag = (MakePagerV3Fragment)baseFragment;
            frag.handleMessage(message);
        }


    }

}
