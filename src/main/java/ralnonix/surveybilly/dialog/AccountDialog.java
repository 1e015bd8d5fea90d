/*
 * Collects a bank account: the user picks a bank from a popup list, types the account number, and
 * may edit a prefilled owner name. Confirm checks the bank and the number, passes number, bank
 * name and owner name in that order to the result listener, then dismisses. The cancel button
 * dismisses without calling the listener, and every call to dismiss also hides the soft keyboard.
 */
package ralnonix.surveybilly.dialog;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quarevio.ui.fragment.BaseDialogFragment;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.tnutils.TNUtils;

import java.util.Arrays;
import java.util.List;

public class AccountDialog extends BaseDialogFragment implements View.OnClickListener {

    private LinearLayout mBtnBank;
    private AppCompatTextView mTvBank;
    private AppCompatEditText mEdName;
    private AppCompatEditText mEdNumber;

    private Button mBtnConfirm;
    private Button mBtnCancel;

    /**
     * Read from the bank_owner argument in initBundleData and put into the name field in
     * initLayout, so the argument must be set before the dialog is shown.
     */
    private String mOwnerName;

    @Override
    public void initBundleData() {
        setCancelable(true);
        if (getArguments() != null)
            mOwnerName = getArguments().getString("bank_owner");
    }

    @Override
    public Integer inflateLayout() {
        return R.layout.dialog_accound;
    }

    @Override
    public void initLayout(View view) {
        mEdNumber = (AppCompatEditText) view.findViewById(R.id.edit_number);

        mBtnBank = (LinearLayout) view.findViewById(R.id.btn_bank);
        mBtnBank.setOnClickListener(this);
        mTvBank = (AppCompatTextView) view.findViewById(R.id.tv_bank);

        mEdName = (AppCompatEditText) view.findViewById(R.id.edit_bank_owner);
        // The field is prefilled but stays editable, and whatever it holds at confirm time is what
        // the listener receives.
        mEdName.setText(mOwnerName);

        mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
    }

    private void init() {
        mTvBank.setTag(null);
        mTvBank.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_confirm:
                // The listener is reached only when both the bank and the number are filled in; a
                // failed check keeps the dialog open.
                if (checkValid())
                    selectConfirm();
                break;
            case R.id.btn_bank:
                selectBank();
                break;
        }
    }

    private void selectBank() {
        PopupMenu popupMenu = new PopupMenu(
                getActivity(), mBtnBank, Gravity.END);
        // A position in this list equals the menu order given below, which is how a clicked item
        // is mapped back to its name.
        final List<String> banklist = Arrays.asList("NH농협", "국민은행", "신한은행", "우리은행", "하나은행", "IBK기업은행", "SC제일은행", "씨티은행", "KDB산업은행", "SBI저축은행", "새마을금고", "대구은행", "광주은행", "우체국", "신협", "전북은행", "경남은행", "부산은행", "수협", "제주은행", "저축은행", "산림조합", "케이뱅크", "카카오뱅크", "HSBC", "중국공상", "JP모건", "도이치", "BNP파리바", "BOA", "중국건설", "키움증권", "KB증권", "미래에셋대우", "삼성증권", "NH투자", "유안타", "대신증권", "한국투자증권", "신한금융투자", "유진투자", "한화투자", "DB금융투자", "하나금융", "하이투자", "현대차투자", "신영증권", "이베스트", "교보증권", "메리츠증권", "KTB투자", "SK", "부국증권", "케이프투자", "펀드온라인코리아", "카카오페이증권");

        for (int i = 0; i < banklist.size(); i++) {
            // Each item's order is its list index i. For example, the third entry is added with
            // order 2, and banklist.get(2) is read back when it is clicked.
            popupMenu.getMenu().add(Menu.NONE, Menu.NONE, i, banklist.get(i));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int idx = item.getOrder();
                mTvBank.setText(banklist.get(idx));
                // Returning false leaves the click unconsumed at the menu level; the chosen name
                // is already in mTvBank.
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Checks only the bank text and the account number, so the owner name may be empty. The first
     * empty field shows a toast and ends the check with false.
     */
    private boolean checkValid() {
        if (mTvBank.getText().toString().length() == 0) {
            showToast("은행명을 입력 하세요.");
            return false;
        }

        if (mEdNumber.getText().toString().length() == 0) {
            showToast("계좌번호를 입력 하세요.");
            return false;
        }

        return true;
    }

    private void selectConfirm() {
        if (mListener != null) {
            // The listener gets plain strings in a fixed order: account number, bank name, owner
            // name.
            mListener.onDialogResult(mEdNumber.getText().toString(), mTvBank.getText().toString(), mEdName.getText().toString());
        }
        dismiss();
    }

    /**
     * Hides the soft keyboard after the dialog closes, so a keyboard opened by the text fields
     * does not outlive it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        TNUtils.hideKeyboard(getActivity());
    }
}
