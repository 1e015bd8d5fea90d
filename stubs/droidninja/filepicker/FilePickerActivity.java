// Stand-in for droidninja FilePicker's picker screen: lists the device's images or documents, lets the user tick up to the max count and returns the paths.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public class FilePickerActivity extends AppCompatActivity {

    static final int TYPE_PHOTO = 0;
    static final int TYPE_DOC = 1;

    static final String EXTRA_TYPE = "PICK_TYPE";
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_SELECTED = "SELECTED_FILES";
    static final String EXTRA_THEME = "THEME";

    private static final List<String> PHOTO_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> DOC_EXTENSIONS = Arrays.asList("pdf", "doc", "docx", "ppt", "pptx", "xls", "xlsx", "txt", "hwp");

    /** 폴더를 너무 깊이 내려가지 않도록 */
    private static final int MAX_DEPTH = 8;

    private int mType;
    private int mMaxCount;
    private final ArrayList<String> mPaths = new ArrayList<>();
    private TextView mTitle;
    private ListView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);

        mType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_PHOTO);
        mMaxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 1);

        // The TreeSet removes duplicate paths and sorts the list by full path, so the names shown
        // are ordered by folder first and by file name second.
        TreeSet<String> found = new TreeSet<>();
        List<String> extensions = mType == TYPE_PHOTO ? PHOTO_EXTENSIONS : DOC_EXTENSIONS;
        // Walks the storage folders on the main thread, skipping hidden names and stopping below
        // MAX_DEPTH, whereas FilePicker finds photos and documents through MediaStore queries.
        collect(Environment.getExternalStorageDirectory(), extensions, found, 0);
        mPaths.addAll(found);

        ArrayList<String> names = new ArrayList<>();
        for (String path : mPaths) {
            names.add(new File(path).getName());
        }

        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        mTitle = new TextView(this);
        mTitle.setPadding(pad, pad, pad, pad);
        mTitle.setTextSize(18);
        root.addView(mTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // A plain text list of file names, whereas FilePicker shows photos as a grid of thumbnails
        // grouped by folder.
        mList = new ListView(this);
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        root.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        TextView empty = new TextView(this);
        empty.setPadding(pad, pad, pad, pad);
        empty.setText(mType == TYPE_PHOTO ? "사진이 없습니다." : "파일이 없습니다.");
        root.addView(empty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        mList.setEmptyView(empty);

        Button done = new Button(this);
        done.setText("완료");
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);

        // 전에 고른 파일은 체크해 둔다
        ArrayList<String> selected = getIntent().getStringArrayListExtra(EXTRA_SELECTED);
        if (selected != null) {
            for (String path : selected) {
                int index = mPaths.indexOf(path);
                if (index >= 0 && getCheckedPaths().size() < mMaxCount) {
                    mList.setItemChecked(index, true);
                }
            }
        }
        updateTitle();

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mList.isItemChecked(position) && getCheckedPaths().size() > mMaxCount) {
                    mList.setItemChecked(position, false);
                    Toast.makeText(FilePickerActivity.this, "최대 " + mMaxCount + "개까지 선택할 수 있습니다.", Toast.LENGTH_SHORT).show();
                }
                updateTitle();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> paths = getCheckedPaths();
                Intent intent = new Intent();
                intent.putStringArrayListExtra(mType == TYPE_PHOTO ? FilePickerConst.KEY_SELECTED_PHOTOS : FilePickerConst.KEY_SELECTED_DOCS, paths);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void updateTitle() {
        mTitle.setText((mType == TYPE_PHOTO ? "사진 선택" : "파일 선택") + " (" + getCheckedPaths().size() + "/" + mMaxCount + ")");
    }

    private ArrayList<String> getCheckedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        SparseBooleanArray checked = mList.getCheckedItemPositions();
        for (int i = 0; i < mPaths.size(); i++) {
            if (checked != null && checked.get(i)) {
                paths.add(mPaths.get(i));
            }
        }
        return paths;
    }

    /** 숨김 폴더는 건너뛰고 확장자가 맞는 파일을 모은다 */
    private static void collect(File dir, List<String> extensions, TreeSet<String> found, int depth) {
        File[] files = dir != null && depth <= MAX_DEPTH ? dir.listFiles() : null;
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                collect(file, extensions, found, depth + 1);
            } else {
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                if (dot > 0 && extensions.contains(name.substring(dot + 1).toLowerCase(Locale.US))) {
                    found.add(file.getAbsolutePath());
                }
            }
        }
    }
}
