/*
 * Shows a price estimate built from a question count and a people count passed as arguments.
 * initLayout maps the question count to a per-person price tier and highlights the matching row
 * out of ten. It then shows the count, the unit price, the people count and the total, each
 * formatted by TNUtils.valueToMoney. The confirm button only dismisses the dialog.
 */
package ralnonix.surveybilly.dialog;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quarevio.ui.fragment.BaseDialogFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.tnutils.TNUtils;

public class CalcPriceDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Both counts come from the question_cnt and people_cnt arguments and stay 0 when no arguments
     * are given.
     */
    private int mQuestionCnt;
    private int mPeopleCnt;

    private int mPriceEach;
    private int mPriceTotal;

    private Button mBtnConfirm;

    private AppCompatTextView mTvQuestionCnt;
    private AppCompatTextView mTvPriceEach;
    private AppCompatTextView mTvPeopleCnt;
    private AppCompatTextView mTvPriceTotal;

    /**
     * One row per price tier, found by the ids layout_0 to layout_9; tier index i selects
     * mLayout[i].
     */
    private LinearLayout[] mLayout = new LinearLayout[10];

    @Override
    public void initBundleData() {
        setCancelable(true);

        if (getArguments() != null) {
            mQuestionCnt = getArguments().getInt("question_cnt");
            mPeopleCnt = getArguments().getInt("people_cnt");
        }
    }

    @Override
    public Integer inflateLayout() {
        return R.layout.dialog_calc_price;
    }

    @Override
    public void initLayout(View view) {
        mTvQuestionCnt = (AppCompatTextView) view.findViewById(R.id.tv_question_cnt);
        mTvPriceEach = (AppCompatTextView) view.findViewById(R.id.tv_price_each);
        mTvPeopleCnt = (AppCompatTextView) view.findViewById(R.id.tv_people_cnt);
        mTvPriceTotal = (AppCompatTextView) view.findViewById(R.id.tv_price_total);

        for (int i = 0; i < mLayout.length; i++) {
            // Ids are resolved by name at runtime, so the layout must define all ten of them or
            // that slot holds null.
            mLayout[i] = (LinearLayout) view.findViewById(getResources().getIdentifier("layout_" + i, "id", getContext().getPackageName()));
        }

        mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);

        mTvQuestionCnt.setText(TNUtils.valueToMoney(mQuestionCnt));
        // Tiers rise by 170 per bracket. For example, 12 questions falls in 10 to 13, which gives
        // 680 and selects row 3. A count below 1 or above 30 matches no branch, which leaves
        // mPriceEach at 0 and no row selected.
        if (mQuestionCnt >= 1 && mQuestionCnt <= 4) {
            mPriceEach = 170;
            mLayout[0].setSelected(true);
        } else if (mQuestionCnt >= 5 && mQuestionCnt <= 7) {
            mPriceEach = 340;
            mLayout[1].setSelected(true);
        } else if (mQuestionCnt >= 8 && mQuestionCnt <= 9) {
            mPriceEach = 510;
            mLayout[2].setSelected(true);
        } else if (mQuestionCnt >= 10 && mQuestionCnt <= 13) {
            mPriceEach = 680;
            mLayout[3].setSelected(true);
        } else if (mQuestionCnt >= 14 && mQuestionCnt <= 16) {
            mPriceEach = 850;
            mLayout[4].setSelected(true);
        } else if (mQuestionCnt >= 17 && mQuestionCnt <= 19) {
            mPriceEach = 1020;
            mLayout[5].setSelected(true);
        } else if (mQuestionCnt >= 20 && mQuestionCnt <= 22) {
            mPriceEach = 1190;
            mLayout[6].setSelected(true);
        } else if (mQuestionCnt >= 23 && mQuestionCnt <= 25) {
            mPriceEach = 1360;
            mLayout[7].setSelected(true);
        } else if (mQuestionCnt >= 26 && mQuestionCnt <= 28) {
            mPriceEach = 1530;
            mLayout[8].setSelected(true);
        } else if (mQuestionCnt >= 29 && mQuestionCnt <= 30) {
            mPriceEach = 1700;
            mLayout[9].setSelected(true);
        }
        // For example, 12 questions and 50 people give 50 × 680 = 34000.
        mPriceTotal = mPeopleCnt * mPriceEach;

        mTvPriceEach.setText(TNUtils.valueToMoney(mPriceEach));
        mTvPeopleCnt.setText(TNUtils.valueToMoney(mPeopleCnt));
        mTvPriceTotal.setText(TNUtils.valueToMoney(mPriceTotal));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                dismiss();
                break;
        }
    }
}
