/*
 * Shows one folder of the external storage at a time and returns the tapped file to the caller.
 * onCreate picks the start folder (a saved one after recreation, else Download, else the storage
 * root), asks for storage permission when it is missing and lists the folder at once. While
 * browsing, folder changes go through showFolder, which rebuilds the two parallel lists behind the
 * adapter. A permission answer relists the same folder whatever was granted.
 */
package com.dorrevex.chooser.library;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Picks a file from the external storage: a plain list of one folder (the Download folder first),
 * folders before files; a tapped folder is opened, a tapped file is answered as a file: Uri in the
 * result's data (read with FileUtils.getPath).
 */
public class FileChooserActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Request code matched in onRequestPermissionsResult; the grant results are never read there.
     */
    private static final int REQUEST_STORAGE = 1;
    /**
     * Bundle key holding the current folder's absolute path, so a recreated screen reopens the
     * same folder.
     */
    private static final String STATE_FOLDER = "chooser.folder";

    private File root;
    private File folder;
    /**
     * files and names are parallel: names.get(i) is the row label of files.get(i), so a clicked
     * position indexes files directly. Both must always be changed together.
     */
    private final ArrayList<File> files = new ArrayList<File>();
    private final ArrayList<String> names = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private TextView pathView;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_chooser_layout);
        setTitle(R.string.chooser_title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        pathView = (TextView) findViewById(R.id.file_chooser_path);
        emptyView = (TextView) findViewById(R.id.file_chooser_empty);
        ListView listView = (ListView) findViewById(R.id.file_chooser_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);

        root = Environment.getExternalStorageDirectory();
        folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // A saved folder wins over the Download folder.
        if (savedInstanceState != null && savedInstanceState.getString(STATE_FOLDER) != null) {
            folder = new File(savedInstanceState.getString(STATE_FOLDER));
        }
        // A saved folder deleted since, or a missing Download folder, falls back to the storage
        // root.
        if (!folder.isDirectory()) {
            folder = root;
        }

        // The listing below runs even before permission is granted; it may then show the
        // unavailable message until the permission answer relists it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
        showFolder(folder);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE) {
            showFolder(folder);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_FOLDER, folder.getAbsolutePath());
    }

    /**
     * Lists the folder's visible entries, folders first, each group by name.
     */
    private void showFolder(File dir) {
        folder = dir;
        pathView.setText(dir.getAbsolutePath());
        files.clear();
        names.clear();
        // listFiles gives null when dir cannot be read as a directory.
        File[] entries = dir.listFiles();
        if (entries == null) {
            // Not readable (no storage, or no permission to read it).
            emptyView.setText(R.string.chooser_storage_unavailable);
        } else {
            emptyView.setText(R.string.chooser_empty_folder);
            ArrayList<File> list = new ArrayList<File>(Arrays.asList(entries));
            // Folders sort before files, then by case-insensitive name; for example "b.txt", "A"
            // (a folder), "a.txt" become "A/", "a.txt", "b.txt".
            Collections.sort(list, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File file : list) {
                // Names starting with "." are dropped before either list is filled, so positions
                // stay aligned.
                if (file.getName().startsWith(".")) {
                    continue;
                }
                files.add(file);
                names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
            }
        }
        // The adapter reads names directly, so it is told only after both lists are rebuilt.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = files.get(position);
        if (file.isDirectory()) {
            showFolder(file);
        } else {
            Intent data = new Intent();
            data.setData(Uri.fromFile(file));
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Back opens the parent folder, until the storage root, where it closes the chooser.
     */
    @Override
    public void onBackPressed() {
        File parent = folder.getParentFile();
        // Walks up only while the folder lies below the root; with root /storage/emulated/0 and
        // folder /storage/emulated/0/Download it shows the root, and at the root itself the
        // chooser is cancelled.
        if (parent != null && !folder.equals(root) && folder.getAbsolutePath().startsWith(root.getAbsolutePath())) {
            showFolder(parent);
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button cancels at once instead of walking up like Back.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
