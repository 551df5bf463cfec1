/*
 * Shows Enclosure entries as item_enclosure_layout rows with an icon picked from type and
 * extension and, for files, a size in KB, and routes a row click by type. URL entries open through
 * an ACTION_VIEW intent; image files open in MediaViewerActivityChat; PDF and Excel files are
 * queued with DownloadManager and opened through a chooser once a completion broadcast for that
 * download arrives; other files and types go to the DownloadListner. currentDownloadId,
 * currentFileExtension and downloadReceiver together track one pending download, and starting a
 * new one replaces the receiver, so only the latest download opens when done.
 */
package com.s2s.fm.adapter;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.newserverapirealization.util.Utils;
import com.s2s.fm.MediaViewerActivityChat;
import com.s2s.fm.R;
import com.s2s.fm.S2SApplication;
import com.s2s.fm.entity.Enclosure;
import com.s2s.fm.listner.DownloadListner;
import com.s2s.fm.utility.FileOpen;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class EnclosureAdapter extends BaseAdapter {
    private Context mContext;
    private List<Enclosure> mFilteredState;
    private StateViewHolder mStateViewHolder;
    private LayoutInflater mLayoutInflater;
    private String mLoggedUserId, mImageName, mDownloadUrl;
    private ImageView mSelectAccountChk;
    private DownloadListner mListner;
    private ProgressDialog pDialog;
    private Handler mHandler;
    private String mFilePathExtn = "",
            mDownloadFileName = "temp";
    /**
     * Static, so each new adapter overwrites the value for all instances.
     */
    private static String dirPath;

    // Track currently downloading file
    private long currentDownloadId = -1;
    /**
     * Receiver waiting for the pending download's completion, registered on the application
     * context; null when nothing is pending.
     */
    private BroadcastReceiver downloadReceiver;
    /**
     * Extension of the pending download, read by the receiver to choose how to open the file.
     */
    private String currentFileExtension = "";

    public EnclosureAdapter(Context context, DownloadListner mListner) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mLoggedUserId = mLoggedUserId;
        mImageName = mImageName;
        this.mListner = mListner;
        // new Handler() binds to the constructing thread's Looper, so the adapter must be built on
        // a thread that has one, such as the main thread.
        mHandler = new Handler();
        dirPath = Utils.getRootDirPath(context);
    }

    /**
     * Keeps the given list itself and redraws; until this is called the adapter reports zero rows.
     */
    public void setList(List<Enclosure> mAList) {
        mFilteredState = mAList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFilteredState == null ? 0 : mFilteredState.size();
    }

    @Override
    public Enclosure getItem(int position) {
        return mFilteredState.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        mStateViewHolder = new StateViewHolder();

        // Every call inflates a new row and ignores the recycled one, so icons and sizes never
        // carry over from another position.
        rowView = mLayoutInflater.inflate(R.layout.item_enclosure_layout, parent, false);

        // Final so the click listener below captures this row's entry.
        final Enclosure mTempObj = mFilteredState.get(position);

        mStateViewHolder.image = (ImageView) rowView
                .findViewById(R.id.image_view);
        mStateViewHolder.mTitleTV = (TextView) rowView
                .findViewById(R.id.doc_item_text);
        mStateViewHolder.mDocSize = (TextView) rowView.findViewById(R.id.doc_size_tv);

        mStateViewHolder.mTitleTV.setText(mTempObj.getName());
        setImage(mStateViewHolder.image, mTempObj, mStateViewHolder.mDocSize);

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnItemClickListner(mTempObj);
            }
        });

        return rowView;

    }


    private class StateViewHolder {
        TextView mTitleTV, mDocSize;
        ImageView image;
    }

    private void setImage(ImageView image, Enclosure mEnclosure, TextView mSizeTv) {
        // Types are matched case-sensitively against "FILE" and "URL"; any other type leaves the
        // freshly inflated icon and size text untouched.
        switch (mEnclosure.getType()) {
            case "FILE":
                // The extension is lowercased here, as on a click, so "PDF" gets the PDF icon.
                switch (mEnclosure.getExtension().toLowerCase()) {
                    case "rar":
                    case "winrar":
                    case "zip":
                        image.setBackgroundResource(R.drawable.ic_enclosure_zip);
                        break;

                    case "pdf":
                        image.setBackgroundResource(R.drawable.pdf);
                        break;

                    case "png":
                        image.setBackgroundResource(R.drawable.ic_enclosure_png);
                        break;

                    case "jpg":
                    case "jpeg":
                        image.setBackgroundResource(R.drawable.ic_enclosure_jpg);
                        break;

                    case "docx":
                    case "doc":
                        image.setBackgroundResource(R.drawable.ic_word);
                        break;

                    case "xlsx":
                    case "xls":
                        image.setBackgroundResource(R.drawable.ic_excel);
                        break;
                    case "pptx":
                    case "ppt":
                        image.setBackgroundResource(R.drawable.ic_ppt);
                        break;

                    default:
                        image.setBackgroundResource(R.drawable.ic_document);
                }

                // The byte size is divided by 1024 and shown in parentheses with a KB suffix.
                mSizeTv.setText("(" + mEnclosure.getSize() / 1024 + " KB)");
                break;
            case "URL":
                // Any URL containing "youtu" gets the video icon and all other links the link
                // icon; both clear the size text.
                if (mEnclosure.getUrl().toString().contains("youtu")) {
                    image.setBackgroundResource(R.drawable.video);
                    mSizeTv.setText("");
                } else {
                    image.setBackgroundResource(R.mipmap.ic_link);
                    mSizeTv.setText("");
                }
                break;
        }
    }

    /**
     * Enqueues the download into the public Downloads folder under fileName, with a notification
     * shown while running and after completion, then registers a receiver that opens the file when
     * DownloadManager reports this id as complete.
     */
    private void downloadAndOpenFile(String downloadUrl, String fileName, String fileExtension) {
        // Create download request
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setDescription(fileName);
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.allowScanningByMediaScanner();

        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id and extension are stored before the receiver is created, so the receiver's id
        // check compares against this request.
        currentDownloadId = manager.enqueue(request);
        currentFileExtension = fileExtension;

        // Unregister previous receiver if exists to avoid conflicts
        if (downloadReceiver != null) {
            try {
                // Failures while unregistering, such as a receiver already removed, are only
                // logged; the old receiver is dropped either way, so a completion for the earlier
                // download is no longer handled.
                mContext.getApplicationContext().unregisterReceiver(downloadReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Register receiver to listen for download completion
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                // DOWNLOAD_COMPLETE is broadcast for other downloads too; only the tracked id is
                // acted on.
                if (id == currentDownloadId) {
                    // Open the downloaded file
                    openDownloadedFile(context, id, currentFileExtension);

                    // Unregister receiver
                    try {
                        context.unregisterReceiver(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Resetting the fields marks that no download is pending, so the next download
                    // starts fresh.
                    downloadReceiver = null;
                    currentDownloadId = -1;
                }
            }
        };

        // Register the receiver
        mContext.getApplicationContext().registerReceiver(downloadReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }


    /**
     * Opens nothing unless the download succeeded, has a local URI, and the file exists. The
     * cursor is closed in every case.
     */
    private void openDownloadedFile(Context context, long downloadId, String fileExtension) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        // Query to get the downloaded file
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);

        Cursor cursor = manager.query(query);
        try {

        // An empty cursor, such as for a removed download, opens nothing.
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(columnIndex);

            int localUriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
            String localUri = cursor.getString(localUriIndex);

            // Check if download was successful
            if (status == DownloadManager.STATUS_SUCCESSFUL && localUri != null) {
                // Get the downloaded file
                File file = new File(Uri.parse(localUri).getPath());

                if (file.exists()) {
                    try {
                        // Check if it's an Excel or PDF file based on extension
                        boolean isExcelFile = fileExtension.equals("xlsx") || fileExtension.equals("xls");
                        boolean isPdfFile = fileExtension.equals("pdf");

                        if (isExcelFile || isPdfFile) {
                            // Use direct Intent approach for Excel and PDF files
                            Intent intent = new Intent(Intent.ACTION_VIEW);

                            // Determine MIME type
                            String mimeType = "*/*"; // Default fallback
                            if (isPdfFile) {
                                mimeType = "application/pdf";
                            } else if (isExcelFile) {
                                // Both xls and xlsx are opened with the same
                                // application/vnd.ms-excel type.
                                mimeType = "application/vnd.ms-excel";
                            }

                            // The content URI from DownloadManager is used rather than the file
                            // path, and read permission is granted to whichever app the user
                            // picks.
                            intent.setDataAndType(manager.getUriForDownloadedFile(downloadId), mimeType);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(intent, "Open with");
                            // NEW_TASK is needed because the start comes from the receiver's
                            // context rather than an activity; setFlags replaces any flags already
                            // on the chooser intent.
                            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(chooser);
                        } else {
                            // Use existing FileOpen utility for other file types
                            FileOpen.openFile(context, file);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // An IOException while opening is reported with a short toast instead of
                        // propagating.
                        Toast.makeText(context, "Unable to open file", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        } finally {
            cursor.close();
        }
    }

    /**
     * Routes a click by enclosure type, again matching "URL" and "FILE" case-sensitively.
     */
    private void OnItemClickListner(Enclosure mEnclosure) {

        // do on enclosure click
        switch (mEnclosure.getType()) {
            case "URL":
                // Video-style and other links are both handed to ACTION_VIEW through mContext,
                // letting the system pick an app.
                if (mEnclosure.getUrl().toString().contains("youtu")) {
                    Intent Link = new Intent(Intent.ACTION_VIEW, Uri.parse(mEnclosure.getUrl()));
                    mContext.startActivity(Link);
                } else {
                    Intent Link = new Intent(Intent.ACTION_VIEW, Uri.parse(mEnclosure.getUrl()));
                    mContext.startActivity(Link);
                }
                break;
            case "FILE":
                S2SApplication app = (S2SApplication) mContext.getApplicationContext();

                String type = mEnclosure.getExtension().toLowerCase();

                // Excel, PDF and the three image extensions are handled here; every other
                // extension goes to the listener.
                boolean isMediaFile = type.equals("xlsx") || type.equals("xls") || type.equals("pdf") ||
                        type.equals("jpg") || type.equals("jpeg") || type.equals("png");

                if (isMediaFile) {
                    // Build URL for media files (Excel, PDF, Images)
                    String baseUrl = app.getUserSession().getCountry().getBaseUrl();
                    String downloadLink = mEnclosure.getDownload_link();
                    String mediaUrl;

                    // Splitting at the first "ccc=" and rejoining yields the same text as the
                    // plain branch: a link "get?ccc=7" becomes baseUrl + "/get?ccc=7" either way.
                    if (downloadLink != null && downloadLink.contains("ccc=")) {
                        String[] parts = downloadLink.split("ccc=", 2);
                        mediaUrl = baseUrl + "/" + parts[0] + "ccc=" + parts[1];
                    } else {
                        mediaUrl = baseUrl + "/" + downloadLink;
                    }

                    // Handle Images separately - use MediaViewerActivityChat
                    if (type.equals("jpg") || type.equals("jpeg") || type.equals("png")) {
                        Intent intent = new Intent(mContext, MediaViewerActivityChat.class);
                        intent.putExtra("URL", mediaUrl);
                        // The viewer receives the single URL and start position 0.
                        intent.putExtra("posi", 0);
                        mContext.startActivity(intent);
                    } else {
                        // For Excel and PDF, download and open
                        String fileName = mEnclosure.getName().replace(" ", "-") + "." + type;
                        downloadAndOpenFile(mediaUrl, fileName, type);
                    }

                } else {
                    // Non-media files are handled by the listener
                    mListner.getEnclosure(mEnclosure);
                }
                break;
            default:
                mContext.getString(R.string.server_schema);
                mContext.getString(R.string.server_host);
                // Any type other than URL or FILE is passed to the listener as well.
                mListner.getEnclosure(mEnclosure);
                break;
        }
    }
}
