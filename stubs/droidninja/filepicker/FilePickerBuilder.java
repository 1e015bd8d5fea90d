// Stand-in for droidninja FilePicker's FilePickerBuilder: starts FilePickerActivity for photos (233) or documents (234).
package droidninja.filepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class FilePickerBuilder {

    private int mMaxCount = 1;
    private ArrayList<String> mSelectedFiles = new ArrayList<>();
    private int mTheme;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        mMaxCount = maxCount;
        return this;
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<String> selectedFiles) {
        mSelectedFiles = selectedFiles;
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        mTheme = theme;
        return this;
    }

    public void pickPhoto(Activity activity) {
        activity.startActivityForResult(makeIntent(activity, FilePickerActivity.TYPE_PHOTO), FilePickerConst.REQUEST_CODE_PHOTO);
    }

    public void pickPhoto(Fragment fragment) {
        fragment.startActivityForResult(makeIntent(fragment.getActivity(), FilePickerActivity.TYPE_PHOTO), FilePickerConst.REQUEST_CODE_PHOTO);
    }

    public void pickFile(Fragment fragment) {
        fragment.startActivityForResult(makeIntent(fragment.getActivity(), FilePickerActivity.TYPE_DOC), FilePickerConst.REQUEST_CODE_DOC);
    }

    private Intent makeIntent(Context context, int type) {
        Intent intent = new Intent(context, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.EXTRA_TYPE, type);
        intent.putExtra(FilePickerActivity.EXTRA_MAX_COUNT, mMaxCount);
        intent.putStringArrayListExtra(FilePickerActivity.EXTRA_SELECTED, mSelectedFiles);
        intent.putExtra(FilePickerActivity.EXTRA_THEME, mTheme);
        return intent;
    }
}
