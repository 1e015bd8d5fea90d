/*
 * Builds a three-level address, city then region then town, where each level's choices come from a
 * server list that depends on the level above. init requests the city list, picking a city
 * requests its regions, and picking a region requests its towns, all through TNHttpMultiPartTask
 * with this dialog as listener. onHttpNetSuccessEvent stores each response in the shared
 * CountryInfo and clears the level it fills plus the levels below. A chosen level keeps its code
 * in its text view's tag and its name in the text, and confirm requires all three tags.
 */
package ralnonix.surveybilly.dialog;

import android.os.AsyncTask;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quarevio.ui.fragment.BaseDialogFragment;

import ralnonix.surveybilly.CountryInfo;
import ralnonix.surveybilly.R;
import ralnonix.surveybilly.network.http.TNHttpMultiPartTask;
import ralnonix.surveybilly.network.http.json.JSONParser;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.data.ResCountryCity;
import ralnonix.surveybilly.network.http.resource.data.ResCountryRegion;
import ralnonix.surveybilly.network.http.resource.data.ResCountryTown;
import ralnonix.surveybilly.tnutils.TNUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressDialog extends BaseDialogFragment implements View.OnClickListener, TNHttpMultiPartTask.onHttpNetResultListener {

    /**
     * Holds the loaded city, region and town lists. It maps a menu position to a code and a code
     * to a name; init replaces it with a fresh instance.
     */
    private CountryInfo mCountry;

    private AppCompatTextView mTvCity;
    private AppCompatTextView mTvRegion;
    private AppCompatTextView mTvTown;

    private LinearLayout mBtnCity;
    private LinearLayout mBtnRegion;
    private LinearLayout mBtnTown;

    private Button mBtnConfirm;
    private Button mBtnCancel;

    @Override
    public void initBundleData() {
        // Not cancelable, so the user can close the dialog only with the confirm or cancel button.
        setCancelable(false);
    }

    @Override
    public Integer inflateLayout() {
        return R.layout.dialog_address;
    }

    @Override
    public void initLayout(View view) {
        mBtnCity = (LinearLayout) view.findViewById(R.id.btn_city);
        mBtnCity.setOnClickListener(this);
        mTvCity = (AppCompatTextView) view.findViewById(R.id.tv_city);

        mBtnRegion = (LinearLayout) view.findViewById(R.id.btn_region);
        mBtnRegion.setOnClickListener(this);
        mTvRegion = (AppCompatTextView) view.findViewById(R.id.tv_region);

        mBtnTown = (LinearLayout) view.findViewById(R.id.btn_town);
        mBtnTown.setOnClickListener(this);
        mTvTown = (AppCompatTextView) view.findViewById(R.id.tv_town);

        mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);

        // init must run after the views above are found, because it clears them before the first
        // request.
        init();
    }

    private void init() {
        mCountry = new CountryInfo();

        resetCity();
        resetRegion();
        resetTown();
        requestCityList();
    }

    /**
     * A null tag marks a level as unselected; checkValid tests the tags, not the text.
     */
    private void resetCity() {
        mTvCity.setTag(null);
        mTvCity.setText("");
    }

    private void resetRegion() {
        mTvRegion.setTag(null);
        mTvRegion.setText("");
    }

    private void resetTown() {
        mTvTown.setTag(null);
        mTvTown.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                if (checkValid()) {
                    if (mListener != null) {
                        // For example, picking city A, region B and town C yields the address
                        // A/B/C, with the three tag codes turned into strings.
                        String address = mTvCity.getText().toString() + "/" + mTvRegion.getText().toString() + "/" + mTvTown.getText().toString();
                        String cityCode = String.valueOf(mTvCity.getTag());
                        String regionCode = String.valueOf(mTvRegion.getTag());
                        String townCode = String.valueOf(mTvTown.getTag());
                        // The confirm result is true, then the joined address, then the city,
                        // region and town codes; cancel sends only false.
                        mListener.onDialogResult(true, address, cityCode, regionCode, townCode);
                    }
                    dismiss();
                }
                break;
            case R.id.btn_cancel:
                if (mListener != null) {
                    mListener.onDialogResult(false);
                }
                dismiss();
                break;
            case R.id.btn_city:
                selectCity();
                break;
            case R.id.btn_region:
                selectRegion();
                break;
            case R.id.btn_town:
                selectTown();
                break;
        }
    }

    /**
     * Checks from the top down, so the toast names the highest level still unselected.
     */
    private boolean checkValid() {
        if (mTvCity.getTag() == null) {
            showToast("시/도를 선택해 주세요.");
            return false;
        }

        if (mTvRegion.getTag() == null) {
            showToast("구/시를 선택해 주세요.");
            return false;
        }

        if (mTvTown.getTag() == null) {
            showToast("읍/면/동을 선택해 주세요.");
            return false;
        }

        return true;
    }

    private void requestCityList() {
        ResCountryCity res = new ResCountryCity();
        res.setParameter();
        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(AddressDialog.this);
        // The response comes back through onHttpNetSuccessEvent on this dialog, which was
        // registered as the task's listener.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, res);
    }

    private void selectCity() {
        PopupMenu popupMenu = new PopupMenu(
                getActivity(), mBtnCity, Gravity.END);

        ArrayList<String> list = mCountry.getCityList();
        for (int i = 0; i < list.size(); i++) {
            // Menu order i equals the list index, which getCityCode(idx) turns back into a city
            // code on click.
            popupMenu.getMenu().add(Menu.NONE, Menu.NONE, i, list.get(i));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int idx = item.getOrder();
                String code = mCountry.getCityCode(idx);

                mTvCity.setTag(code);
                mTvCity.setText(mCountry.getCityName(code));

                // Region and town belong to the previous city, so they are cleared at once.
                resetRegion();
                resetTown();
                // The request starts after the old region and town are cleared; when its response
                // stores the new list, those levels are cleared again.
                requestRegionList(code);
                return false;
            }
        });
        popupMenu.show();
    }

    private void requestRegionList(String code) {
        ResCountryRegion res = new ResCountryRegion();
        res.setParameter(code);
        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(AddressDialog.this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, res);
    }

    private void selectRegion() {
        ArrayList<String> list = mCountry.getRegionList();
        // An empty region list means no city has been picked yet or its regions have not arrived,
        // so the toast asks for a city first.
        if (list.size() == 0) {
            showToast("시/도를 선택해 주세요.");
            return;
        }
        PopupMenu popupMenu = new PopupMenu(
                getActivity(), mBtnRegion, Gravity.END);
        for (int i = 0; i < list.size(); i++) {
            popupMenu.getMenu().add(Menu.NONE, Menu.NONE, i, list.get(i));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int idx = item.getOrder();
                String code = mCountry.getRegionCode(idx);

                mTvRegion.setTag(code);
                mTvRegion.setText(mCountry.getRegionName(code));

                // Only the town depends on the region, so the chosen city stays as it is.
                resetTown();
                requestTownList(code);
                return false;
            }
        });
        popupMenu.show();
    }

    private void requestTownList(String code) {
        ResCountryTown res = new ResCountryTown();
        res.setParameter(code);
        TNHttpMultiPartTask task = new TNHttpMultiPartTask(getActivity(), getFragmentManager());
        task.setOnHttpResultListener(AddressDialog.this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, res);
    }

    private void selectTown() {
        ArrayList<String> list = mCountry.getTownList();
        // An empty town list means no region has been picked yet or its towns have not arrived, so
        // the toast asks for a region.
        if (list.size() == 0) {
            showToast("구/시를 선택해 주세요.");
            return;
        }
        PopupMenu popupMenu = new PopupMenu(
                getActivity(), mBtnTown, Gravity.END);
        for (int i = 0; i < list.size(); i++) {
            popupMenu.getMenu().add(Menu.NONE, Menu.NONE, i, list.get(i));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int idx = item.getOrder();
                String code = mCountry.getTownCode(idx);

                mTvTown.setTag(code);
                mTvTown.setText(mCountry.getTownName(code));

                // Town is the last level, so nothing below it needs clearing and no request
                // follows.
                return false;
            }
        });
        popupMenu.show();
    }


    @Override
    public void onHttpNetSuccessEvent(BaseHttpResource[] res) {
        // Responses are told apart by the resource type of the first element. Each branch stores
        // the array under data_array and clears the levels the new list replaces: a new region
        // list clears region and town but keeps the city.
        if (res[0] instanceof ResCountryCity) {
            JSONObject data = ((ResCountryCity) res[0]).getParseData();
            JSONArray array = JSONParser.getArray(data, "data_array");
            mCountry.setCity(array);
            resetCity();
            resetRegion();
            resetTown();
        }

        if (res[0] instanceof ResCountryRegion) {
            JSONObject data = ((ResCountryRegion) res[0]).getParseData();
            JSONArray array = JSONParser.getArray(data, "data_array");
            mCountry.setRegion(array);
            resetRegion();
            resetTown();
        }

        if (res[0] instanceof ResCountryTown) {
            JSONObject data = ((ResCountryTown) res[0]).getParseData();
            JSONArray array = JSONParser.getArray(data, "data_array");
            mCountry.setTown(array);
            resetTown();
        }
    }

    /**
     * The keyboard is hidden before the fragment is dismissed, the reverse of the order used in
     * AccountDialog.
     */
    @Override
    public void dismiss() {
        TNUtils.hideKeyboard(getActivity());
        super.dismiss();
    }

    /**
     * Failure and debug events change no state; the text views and stored lists stay as they were.
     */
    @Override
    public void onHttpNetFailEvent(BaseHttpResource res, int statusCode, String data) {

    }

    @Override
    public void onHttpDebugEvent(BaseHttpResource res, int statusCode, String data) {

    }
}
