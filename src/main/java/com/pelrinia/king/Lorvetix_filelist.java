/*
 * An Activity that shows a directory listing. getFileDir rebuilds the list of entry maps for one
 * path and refreshes the adapter. The back key walks up one directory at a time using the path
 * shown in mPath, and at the root it falls back to the default back behaviour.
 */
package com.pelrinia.king;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Lorvetix_filelist extends Activity {

    private String rootPath = "/";// 根目录
    private TextView mPath;
    private SimpleAdapter adapter;
    private List list;
    private ListView listview = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_yundong_list);


    }

    private void getFileDir(String filePath) {
        // Each entry map carries an icon under img, a label under name and the full path under
        // paths. Outside the root, a back.. entry pointing at the parent comes first. listFiles
        // returns null for a non-directory or on an I/O error, and the loop then adds nothing.
        list.clear();
        File f = new File(filePath);
        File[] files = f.listFiles();
        if (!filePath.equals(rootPath)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("img", R.drawable.no);
            map.put("name", "back..");
            map.put("paths", f.getParent());
            list.add(map);
        }
        for (int i = 0; files != null && i < files.length; i++) {
            File file = files[i];
            Map<String, Object> map = new HashMap<String, Object>();
            if (file.isDirectory()) {
                map.put("img", R.drawable.folder);
            } else {
                map.put("img", R.drawable.file);
            }

            map.put("name", file.getName());
            map.put("paths", file.getPath());
            list.add(map);
        }
        mPath.setText(filePath);
        adapter.notifyDataSetChanged();// 更新列表

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 没有路径视图或已在根目录时按默认方式返回
            if (mPath == null || rootPath.equals(mPath.getText().toString())) {
                return super.onKeyDown(keyCode, event);
            } else {
                // Example: with /sdcard/Music shown, back lists /sdcard; from /sdcard it lists /,
                // and the next press takes the default path.
                File file = new File(mPath.getText().toString());
                getFileDir(file.getParent());
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
