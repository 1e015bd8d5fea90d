/*
 * Shows one tutorial page. The page index arrives in the arguments under "view_pager", and
 * initRequest picks the matching drawable for the image view that initLayout finds.
 */
package ralnonix.surveybilly.intro.tutorial;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.quarevio.ui.fragment.BaseFragment;

import ralnonix.surveybilly.R;

public class TutorialFragment extends BaseFragment{
    public static final String FRAGMENT_TAG = TutorialFragment.class.getName();

    /**
     * Stays 0 when there are no arguments and becomes -1 when the arguments lack the key. Any
     * value outside 0 to 3 leaves the image unset.
     */
    private int mPage;
    private AppCompatImageView mImg;

    @Override
    protected void BundleData(Bundle savedInstanceState) {
        if(getArguments() != null){
            mPage =getArguments().getInt("view_pager", -1);
        }
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_tutorial;
    }

    @Override
    protected void initLayout(View view) {
        mImg = (AppCompatImageView) view.findViewById(R.id.img);
    }

    @Override
    protected void initRequest() {
        // Needs mImg from initLayout. Page 2, for example, shows tutorial_03.
        switch (mPage){
            case 0:
                mImg.setImageResource(R.drawable.tutorial_01);
                break;

            case 1:
                mImg.setImageResource(R.drawable.tutorial_02);
                break;

            case 2:
                mImg.setImageResource(R.drawable.tutorial_03);
                break;

            case 3:
                mImg.setImageResource(R.drawable.tutorial_04);
                break;
        }
    }
}
