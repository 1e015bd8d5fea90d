/*
 * Runs a one-time permission step that ends by finishing its host activity. On Android 6.0 (API
 * 23) and later, it finds which of the camera, external-storage write and external-storage read
 * permissions are missing and requests them. If none are missing, or if every one is granted, it
 * finishes with RESULT_OK. Each answer stores the granted names in PermissionPreference. A denial
 * sets mAnyDenial, so the next onResume shows a dialog that can let the user go on with
 * RESULT_CANCELED. The confirm button asks again for whatever is still missing.
 */
package ralnonix.surveybilly.intro.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quarevio.ui.dialog.MsgDialog;
import com.quarevio.ui.fragment.BaseDialogFragment;
import com.quarevio.ui.fragment.BaseFragment;
import com.quarevio.utils.SLog;

import ralnonix.surveybilly.R;
import ralnonix.surveybilly.customs.recycler.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PermissionFragment extends BaseFragment implements View.OnClickListener {

    public static final String FRAGMENT_TAG = PermissionFragment.class.getName();
    /**
     * The two request codes send a result to the full-list branch or the single-request branch of
     * onRequestPermissionsResult.
     */
    private static final int REQ_PERMISSION = 3845;
    private static final int REQ_PERMISSIONS = 3846;

    private BaseRecyclerAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private AppCompatButton mBtnConfirm;
    /**
     * Set when a full-list request comes back with any denial. onResume shows the denial dialog
     * and then clears the flag, so each such answer produces one dialog.
     */
    private boolean mAnyDenial = false;

    /**
     * Filled only in initRequest on API 23 and later, with the permissions that were missing at
     * startup.
     */
    private String[] mPermissions;

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_permission;
    }

    @Override
    protected void initLayout(View view) {

        mAdapter = new BaseRecyclerAdapter(getFragmentManager());

        mRecyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        // A vertical, non-reversed list.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);

        mBtnConfirm = (AppCompatButton)view.findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    protected void initRequest() {
        // Runtime permission prompts start at API 23. Earlier versions go straight to the success
        // path.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SLog.LogD("android version " + String.valueOf(Build.VERSION.SDK_INT));
            //권한체크
            mPermissions = lacksPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            // For example, if the camera is granted but both storage permissions are not, two
            // names are requested. An empty array falls through to selectNextWithPermissions.
            if(mPermissions.length > 0) {
                requestPermissions();
                return;
            }
        }
        selectNextWithPermissions();
    }

    /**
     * Returns, in argument order, the permissions whose check reports PERMISSION_DENIED. When all
     * are granted the result is an empty array, not null.
     */
    public String[] lacksPermission(String... permissions) {
        //문자열 목록 반환
        List<String> permissionList = new ArrayList<String>();
        for(String permission : permissions) {
            //권한체크
            if( ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_DENIED) {
                //권한없음.
                permissionList.add(permission);
            }
        }
        return permissionList.toArray(new String[permissionList.size()]);
    }

    private void requestPermissions() {
        // Filters mPermissions again, so anything granted since initRequest is not asked for
        // twice. For example, with {CAMERA, WRITE} saved and the camera now granted, only WRITE is
        // requested.
        requestPermissions(lacksPermission(mPermissions), REQ_PERMISSIONS);
    }

    private void requestPermission(String... permissions) {
        // Same filter for any list. The REQ_PERMISSION code sends its answer to the branch that
        // stores the grants but does not finish the activity.
        requestPermissions(lacksPermission(permissions), REQ_PERMISSION);
    }

    private void showDenialDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("dialog_msg", "해당 권한을 설정하지 않으면 일부 기능에 제한이 있습니다.");
        final MsgDialog dialog = new MsgDialog();
        dialog.setArguments(bundle);
        dialog.setOnResultListener(new BaseDialogFragment.OnResultListener() {
            @Override
            public void onDialogResult(Object... objects) {
                // Only a Boolean first result is acted on. True continues without the permissions.
                // False closes the dialog and leaves the user on this screen, where the confirm
                // button can ask again.
                if(objects.length > 0 && objects[0] instanceof Boolean) {
                    if((boolean)objects[0]) {
                        //무시하고 계속 진행하는 것 뿐이다.
                        selectNextWithoutPermissions();
                    } else {
                        dialog.dismiss();
                    }
                }
            }
        });
        dialog.show(getFragmentManager(), "dialog_single");
    }

    /**
     * RESULT_CANCELED tells the caller that not everything was granted. The step is still recorded
     * as done.
     */
    private void selectNextWithoutPermissions() {
        getActivity().setResult(Activity.RESULT_CANCELED);
        selectNext();
    }

    private void selectNextWithPermissions() {
        getActivity().setResult(Activity.RESULT_OK);
        selectNext();
    }

    /**
     * The check flag is stored before finish on both the OK and the cancelled path, so the step
     * counts as done either way.
     */
    private void selectNext() {
        PermissionPreference.setPermissionCheck(getActivity(), true);
        getActivity().finish();
    }

    @Override
    protected void BundleData(Bundle bundle) {
    }

    private void refreshData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // Asks again only for the startup permissions that are still missing.
                requestPermissions();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mAnyDenial) {
            showDenialDialog();
            mAnyDenial = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        List<String> permissionGrant = new ArrayList<String>();
        List<String> permissionDenial = new ArrayList<String>();

        switch (requestCode) {
            case REQ_PERMISSIONS:
                // grantResults is read by the same index as permissions. Any value other than
                // PERMISSION_GRANTED counts as a denial. Empty arrays leave both lists empty,
                // which leads to selectNextWithPermissions.
                for(int i = 0; i < permissions.length; i++) {
                    if(grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        permissionGrant.add(permissions[i]);
                    } else {
                        permissionDenial.add(permissions[i]);
                    }
                }

                SLog.LogD("permission grant : " + permissionGrant.toArray(new String[permissionGrant.size()]).toString());
                SLog.LogD("permission denial : " + permissionDenial.toArray(new String[permissionDenial.size()]).toString());

                // Replaces the stored set with the grants from this answer alone. Because only
                // missing permissions were asked for, ones granted earlier are not in it. For
                // example, asking for {CAMERA, WRITE} and granting only CAMERA stores {CAMERA}.
                PermissionPreference.setGrantPermissions(getActivity(), permissionGrant.toArray(new String[permissionGrant.size()]));

                // A denial puts off the decision until the onResume dialog. A full grant finishes
                // at once with RESULT_OK.
                if(permissionDenial.size() > 0) {
                    //권한이 설정되어있지 않은 부분이 있는 경우
                    mAnyDenial = true;
                } else {
                    //권한이 모두 설정되어있는 경우
                    selectNextWithPermissions();
                }

                break;

            case REQ_PERMISSION:
                for(int i = 0; i < permissions.length; i++) {
                    if(grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        permissionGrant.add(permissions[i]);
                    } else {
                        permissionDenial.add(permissions[i]);
                    }
                }
                //권한정보를 저장하는 부분 이 부분 에서 응답한 권한에 대한 정보를 파악을 하고 PermissionPreference에 저장한다.
                SLog.LogD("permission grant : " + permissionGrant.toArray(new String[permissionGrant.size()]).toString());
                SLog.LogD("permission denial : " + permissionDenial.toArray(new String[permissionDenial.size()]).toString());

                // Same storing rule as the full-list branch, but the fragment stays open
                // afterwards.
                PermissionPreference.setGrantPermissions(getActivity(), permissionGrant.toArray(new String[permissionGrant.size()]));
                refreshData();
                break;
        }
    }
}
