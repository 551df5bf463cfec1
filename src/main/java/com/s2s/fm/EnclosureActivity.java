/*
 * Lists the enclosures passed in through the "enclosure_lv" extra and downloads one chosen through
 * the adapter using the system DownloadManager. The adapter calls back into mListner, which builds
 * the URL from the session country's base URL and the enclosure's link. downloadByDownloadManager
 * then enqueues the file into public Downloads and records its id in list. onStart creates list
 * and registers onComplete, and onStop unregisters it, so completions while stopped are not seen.
 * When a completion leaves list empty, that download is looked up and opened if it succeeded with
 * a file URI.
 */
package com.s2s.fm;

import android.Manifest;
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
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.s2s.fm.adapter.EnclosureAdapter;
import com.s2s.fm.entity.Country;
import com.s2s.fm.entity.Enclosure;
import com.s2s.fm.listner.DownloadListner;
import com.s2s.fm.net.HttpHost;
import com.s2s.fm.utility.BaseActivity;
import com.s2s.fm.utility.FileOpen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

public class EnclosureActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private ListView listView;
    private ImageView homeMenu;
    private List<Enclosure> mEnclosureLIst = new ArrayList<Enclosure>();
    private EnclosureAdapter mAdapter;
    private DownloadManager downloadManager;
    private static final int PERMISSION_REQUEST_CODE = 201;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enclosure);
        mContext = this;
        listView = (ListView) findViewById(R.id.enclosure_lv);
        homeMenu = (ImageView) findViewById(R.id.btn_back);
        homeMenu.setOnClickListener(this);
        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        setdata();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On API 23 and up, a missing storage or media permission triggers a request each time the
        // activity starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermission()) {
                requestPermission();
            }
        }
        // A fresh id list each start means ids enqueued before an earlier stop are no longer
        // tracked. downloadByDownloadManager adds to this list, so it must run after onStart.
        list = new ArrayList<>();
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From API 34 the receiver is registered as not exported, so only the system and this app
        // can deliver broadcasts to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(onComplete, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(onComplete, filter);
        }
    }

    private boolean checkPermission() {
        // API 33 and up checks only READ_MEDIA_IMAGES. Older versions need both read and write
        // external storage to be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return checkTIRUMISUPermission();
        } else {
            int result = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            return result == PackageManager.PERMISSION_GRANTED &&
                    readPermission == PackageManager.PERMISSION_GRANTED;
        }
    }

    private boolean checkTIRUMISUPermission() {
        // if sdk int >= 33
        int readExternalPermission = ContextCompat.checkSelfPermission(
                getApplicationContext(), Manifest.permission.READ_MEDIA_IMAGES);
        return readExternalPermission == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // The same two permissions are requested on every version, though before API 33
        // checkPermission tests read and write external storage instead.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES}, PERMISSION_REQUEST_CODE);
    }

    private void askWritePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Nammu.askForPermission(EnclosureActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                }

                @Override
                public void permissionRefused() {
                    Toast.makeText(mContext, "Download blocked", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void askReadPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Nammu.askForPermission(EnclosureActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    askWritePermission();
                }

                @Override
                public void permissionRefused() {
                    Toast.makeText(mContext, "Read Memory blocked", Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart.
        unregisterReceiver(onComplete);
    }

    /**
     * Callers pass the enclosures as a serializable list under the same "enclosure_lv" key that
     * getIntentData reads.
     */
    public static Intent getIntent(Context mContext, ArrayList<Enclosure> mItem) {
        Intent mIntent = new Intent(mContext, EnclosureActivity.class);
        mIntent.putExtra("enclosure_lv", mItem);
        return mIntent;
    }

    private void getIntentData() {
        // If the extra is absent, this yields null and replaces the empty list the field started
        // with.
        mEnclosureLIst = (ArrayList<Enclosure>) getIntent().getSerializableExtra(
                "enclosure_lv");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                // Passing zero for both animations makes the close immediate.
                overridePendingTransition(0, 0);
                break;

            default:
                break;
        }
    }

    /**
     * The adapter receives mListner, so download requests from list rows arrive in getEnclosure.
     */
    private void setdata() {
        getIntentData();
        mAdapter = new EnclosureAdapter(mContext, mListner);
        listView.setAdapter(mAdapter);
        mAdapter.setList(mEnclosureLIst);

    }

    private DownloadListner mListner = new DownloadListner() {

        @Override
        public void getEnclosure(Enclosure mEnclosure) {
            // The base URL from the session country prefixes every download link, and a session
            // without a country throws here.
            String url = ((S2SApplication) getApplication()).getUserSession().getCountry().getBaseUrl();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // Without permission this branch only requests it; the download is not started.
                if (checkPermission()) {
                    Country country = ((S2SApplication) mContext.getApplicationContext()).getUserSession().getCountry();
                    host = HttpHost.valueOf(country.getApiUrl());

                    String host_sc = mContext.getString(R.string.server_schema);
                    String host_port = mContext.getString(R.string.server_host);

                    // The link must contain "ccc=", otherwise res_url[1] is out of range. With
                    // limit 2, a link like files/get?ccc=ab=1 splits into files/get? and ab=1, and
                    // rejoining gives base + "/files/get?ccc=ab=1".
                    String[] res_url = mEnclosure.getDownload_link().split("ccc=", 2);
                    // Spaces become hyphens, so the name Annual Report with extension pdf gives
                    // Annual-Report.pdf.
                    downloadByDownloadManager(url + "/" + res_url[0] + "ccc=" + res_url[1], mEnclosure.getName().replace(" ", "-") + "." + mEnclosure.getExtension());

                } else {
                    requestPermission();
                }
            } else {
                Country country = ((S2SApplication) mContext.getApplicationContext()).getUserSession().getCountry();
                host = HttpHost.valueOf(country.getApiUrl());

                String host_sc = mContext.getString(R.string.server_schema);
                String host_port = mContext.getString(R.string.server_host);

                String[] res_url = mEnclosure.getDownload_link().split("ccc=", 2);
                // replaceAll with a single space acts the same as replace above, because a space
                // has no regex meaning.
                downloadByDownloadManager(url + "/" + res_url[0] + "ccc=" + res_url[1], mEnclosure.getName().replaceAll(" ", "-") + "." + mEnclosure.getExtension());
            }

        }
    };

    HttpHost host;

    /**
     * Queues the download into the public Downloads folder under outputFileName, with a
     * notification that stays after completion. It records the id so onComplete can tell when all
     * queued downloads are done.
     */
    public void downloadByDownloadManager(String url, String outputFileName) {

        host = HttpHost.valueOf(((S2SApplication) getApplication()).getUserSession().getCountry().getBaseUrl());
        final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription(outputFileName);
        request.setTitle(getString(R.string.app_name));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.allowScanningByMediaScanner();
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, outputFileName);
        final DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);


        // enqueue returns the id at once, and the transfer runs in the system service.
        long id = manager.enqueue(request);
        list.add(id);


    }

    ArrayList<Long> list;

    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // The primitive long is boxed, so ArrayList.remove(Object) removes that id by value.
            // An id not in the list leaves the list unchanged.
            long extraDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            list.remove(extraDownloadId);
            // if list is empty means all background download completed
            if (list.isEmpty()) {
                // Reads the same id again with a default of 0, so only this last completed
                // download is opened, not earlier ones in the batch.
                long downloadId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, 0);

                openDownloadedAttachment(mContext, downloadId);

            }
        }
    };

    private void openDownloadedAttachment(final Context context, final long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        // Opens only when a row exists, its status is successful and a local URI is present. The
        // cursor is closed in every case.
        if (cursor.moveToFirst()) {
            int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String downloadLocalUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            String downloadMimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
            if ((downloadStatus == DownloadManager.STATUS_SUCCESSFUL) && downloadLocalUri != null) {
                openDownloadedAttachment(context, Uri.parse(downloadLocalUri), downloadMimeType);
            }
        }
        cursor.close();
    }

    private void openDownloadedAttachment(final Context context, Uri attachmentUri, final String attachmentMimeType) {
        if(attachmentUri!=null) {
            // Only file URIs are opened.
            if (ContentResolver.SCHEME_FILE.equals(attachmentUri.getScheme())) {
                // FileOpen.openFile receives the file at the URI's path; its exceptions are
                // printed and otherwise ignored.
                File file = new File(attachmentUri.getPath());
                try {
                    FileOpen.openFile(this, file);
                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        }

    }
}
