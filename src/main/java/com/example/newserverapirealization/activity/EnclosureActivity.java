/*
 * Shows the enclosures passed in the intent through EnclosureAdapter and downloads the one the
 * user picks with the system DownloadManager into the public Downloads folder. Each enqueued
 * download id is kept in list. The onComplete receiver is registered in onStart and unregistered
 * in onStop. It removes each finished id, and when no tracked download is left it looks up that
 * download and opens the local file if the download succeeded. Storage permission is checked in
 * onStart and again before each download on Android 6 and later.
 */
package com.example.newserverapirealization.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.newserverapirealization.R;
import com.example.newserverapirealization.adapters.EnclosureAdapter;
import com.example.newserverapirealization.json.Enclosure;
import com.example.newserverapirealization.listner.DownloadListner;
import com.example.newserverapirealization.util.ConstantUtil;
import com.example.newserverapirealization.util.Utils;
import com.example.newserverapirealization.utility.EdgeToEdgeBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class EnclosureActivity extends EdgeToEdgeBaseActivity implements View.OnClickListener {
    private ListView listView;
    private EnclosureAdapter mAdapter;
    private ImageView homeMenu;
    private Context mContext;
    /**
     * Overwritten in getIntentData, so it holds null when the intent has no "enclosure_lv" extra.
     */
    private List<Enclosure> mEnclosureLIst = new ArrayList<Enclosure>();
    private DownloadManager downloadManager;
    private static final int PERMISSION_REQUEST_CODE = 201; // Code for Permission
    /**
     * Ids of the downloads enqueued since the last onStart. It is recreated empty on every
     * onStart.
     */
    private ArrayList<Long> list;

    /**
     * All three branches build the same request. On Android 6 to 9 without storage permission,
     * the permission is requested instead and nothing is downloaded.
     */
    private DownloadListner mListner = new DownloadListner() {

        @Override
        public void getEnclosure(Enclosure enclosure) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkPermission()) {
                    // The link is cut at the first "ccc=" and "ccc=no" is appended. For example,
                    // "files/get?id=7&ccc=yes" becomes SERVER_ROOT_URL + "files/get?id=7&ccc=no".
                    // A link with no "ccc=" keeps the whole link and gets "ccc=no" added directly.
                    // The file name "Annual report" with extension "pdf" becomes
                    // "Annual-report.pdf".
                    String[] parts = enclosure.getDownload_link_free().split("ccc=", 2);
                    downloadByDownloadManager(ConstantUtil.SERVER_ROOT_URL + parts[0] + "ccc=no", enclosure.getName().replace(" ", "-") + "." + enclosure.getExtension());



                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        requestPermission();
                        // The tap is not retried after the permission is granted, so the user has
                        // to tap again.
                        return;
                    }
                    String[] parts = enclosure.getDownload_link_free().split("ccc=", 2);
                    downloadByDownloadManager(ConstantUtil.SERVER_ROOT_URL + parts[0] + "ccc=no", enclosure.getName().replace(" ", "-") + "." + enclosure.getExtension());


                }
            } else {
                // Below Android 6, permissions are granted at install time, so no check is needed
                // here.
                String[] parts = enclosure.getDownload_link_free().split("ccc=", 2);
                downloadByDownloadManager(ConstantUtil.SERVER_ROOT_URL + parts[0] + "ccc=no", enclosure.getName().replace(" ", "-") + "." + enclosure.getExtension());

            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enclosure);
        mContext = this;
        listView = (ListView) findViewById(R.id.enclosure_lv);

        homeMenu = findViewById(R.id.btn_menu);
        // The layout may not contain btn_menu, so the listener is attached only when the view was
        // found.
        if (homeMenu != null) {
            homeMenu.setOnClickListener(this);
        }
        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // setdata installs the adapter on listView, so it must run after listView is looked up.
        setdata();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view,
                                                                    int position, long id) {
                                            }
                                        }

        );


    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, so the permission prompt appears again each time the screen
        // returns while a permission is still missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermission()) {
                requestPermission();
            }
        }
        // Because the list is rebuilt here, downloads enqueued before the last onStop are no
        // longer tracked. Their completion broadcasts are also not received while the receiver is
        // unregistered.
        list = new ArrayList<>();
        // API 34 and above require an export flag for runtime-registered receivers
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        else registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This pairs with the registration in onStart, since unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(onComplete);
    }


    /**
     * Checks whether the storage read and write permissions are granted.
     *
     * @return true if both permissions are granted
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * asking storage permission for download
     */
    private void requestPermission() {
        // Both permissions are asked for in a single request tagged with PERMISSION_REQUEST_CODE.
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Static factory for callers. It stores the list under "enclosure_lv", the same key
     * getIntentData reads. It only overloads Activity.getIntent(), because its parameters differ.
     */
    public static Intent getIntent(Context context, ArrayList<Enclosure> enclosurelist) {
        Intent enclosure_lv = new Intent(context, EnclosureActivity.class);
        enclosure_lv.putExtra("enclosure_lv", enclosurelist);
        return enclosure_lv;
    }

    private void getIntentData() {
        // Calls the inherited no-argument getIntent, not the static factory above. The cast
        // assumes the extra is an ArrayList.
        mEnclosureLIst = (ArrayList<Enclosure>) getIntent().getSerializableExtra("enclosure_lv");
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btn_menu) {
            finish();
            // Passing zero for both animations removes the closing transition after finish.
            overridePendingTransition(0, 0);
        }

    }


    private void setdata() {
        getIntentData();
        // The adapter receives mListner, so its download actions arrive in getEnclosure above.
        mAdapter = new EnclosureAdapter(mContext,mListner);
        listView.setAdapter(mAdapter);
        Collection<Enclosure> mEnclosures = (new HashMap<Integer, Enclosure>()).values();
        List<Enclosure> mEnclosureList = new ArrayList<Enclosure>(mEnclosures);

        // Passes the intent's list, which may be null if the extra was missing.
        mAdapter.setList(mEnclosureLIst);
    }

    /**
     * For the easy Downloading file using DownloadManager
     *
     * @param url url of file to be downloaded
     * @param name file name in the downloads folder
     */
    public void downloadByDownloadManager(String url, String name) {
        // The DownloadManager.Request constructor accepts only http and https URIs, so
        // SERVER_ROOT_URL must start with one of those schemes.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription(name);
        request.setTitle(getString(R.string.app_name));

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.allowScanningByMediaScanner();

        // The file is saved in the public Downloads folder under name, which getEnclosure builds
        // from the enclosure name with spaces turned into hyphens, plus its extension.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        // enqueue returns the id that the completion broadcast later carries in EXTRA_DOWNLOAD_ID.
        // Recording it lets onComplete tell when every tracked download has finished.
        long referenceId = manager.enqueue(request);
        list.add(referenceId);

    }

    /**
     * broadcast of  attachment file downloaded or not. if dowanlaod then it open the file
     *
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {

        public void onReceive(Context ctxt, Intent intent) {
            //This is the block of code, called when the download is complete
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // referenceId is a long, so after boxing this call resolves to remove(Object) and
            // deletes the id rather than an index. An unknown id, or the -1 default, leaves the
            // list unchanged.
            list.remove(referenceId);
            // Only the completion that empties the list opens a file. For example, if ids 5 and 6
            // are enqueued, finishing 5 leaves [6] and nothing opens, and finishing 6 empties the
            // list and opens download 6. If the list was already empty, any completion broadcast
            // received leads to an attempt to open.
            if (list.isEmpty()) {
                final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                //This block of code will open the downloaded file
                openDownloadedAttachment(mContext, downloadId);
            }
        }
    };

    /**
     * Called in ACTION_DOWNLOAD_COMPLETE receiver to open the downloaded or cached file
     *
     * @param context
     * @param attachmentUri
     * @param attachmentMimeType
     */
    private void openDownloadedAttachment(final Context context, final Uri attachmentUri, final String attachmentMimeType) {
        if (attachmentUri != null) {
            // Only file Uris are opened.
            if (ContentResolver.SCHEME_FILE.equals(attachmentUri.getScheme())) {
                // For a file URI, getPath gives the path on disk.
                File file = new File(attachmentUri.getPath());

                try {
                    // Any exception from Utils.openFile is caught and only printed, so a failed
                    // open does not escape the receiver.
                    Utils.openFile(EnclosureActivity.this, file);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }



    /**
     * for opening attahcement file if it is downloaed or storted in downloads folder.
     *
     * @param context
     * @param downloadId
     */
    private void openDownloadedAttachment(final Context context, final long downloadId) {
        // Looks up the single row for downloadId. moveToFirst is false when DownloadManager has no
        // row for that id, and then nothing is opened.
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String downloadLocalUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            String downloadMimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
            // Only a successful download that has a local URI is opened. Failed or unfinished
            // downloads are ignored.
            if ((downloadStatus == DownloadManager.STATUS_SUCCESSFUL) && downloadLocalUri != null) {
                openDownloadedAttachment(context, Uri.parse(downloadLocalUri), downloadMimeType);
            }
        }
        // The cursor is closed whether or not a row was found.
        cursor.close();
    }

}
