/*
 * Backs a ListView with a list of Enclosure items, picking an icon and size label for each from
 * its type and extension and routing taps by type. setList replaces the list and refreshes the
 * view. getView builds each row and wires a click that goes to OnItemClickListner. Web links open
 * in an external viewer, links containing youtu are ignored on tap, and every other type is handed
 * to the DownloadListner given to the constructor.
 */
package com.example.newserverapirealization.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.newserverapirealization.R;
import com.example.newserverapirealization.json.Enclosure;
import com.example.newserverapirealization.listner.DownloadListner;
import com.example.newserverapirealization.util.Utils;

import java.util.List;

@SuppressWarnings("deprecation")
public class EnclosureAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<Enclosure> mFilteredState;
    private ProgressDialog pDialog;
    private StateViewHolder mStateViewHolder;
    private Handler mHandler;
    /**
     * Static, so every adapter instance shares it, and the latest constructor call sets its value
     * from Utils.getRootDirPath.
     */
    private static String dirPath;
    private String mDownloadUrl, mFilePathExtn = "", mDownloadFileName = "temp";
    private String mLoggedUserId;
    private String mImageName;

    private DownloadListner mListner;
    private ImageView mSelectAccountChk;

    public EnclosureAdapter(Context context, DownloadListner listner) {
        super();
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mLoggedUserId = mLoggedUserId;
        mImageName = mImageName;
        mListner = listner;
        mHandler = new Handler();
        dirPath = Utils.getRootDirPath(context);
    }

    public void setList(List<Enclosure> filteredState) {
        mFilteredState = filteredState;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A list not yet set counts as empty, so no rows show until setList is called.
        return mFilteredState == null ? 0 : mFilteredState.size();
    }

    @Override
    public Enclosure getItem(int i) {
        return mFilteredState.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Each call builds a fresh row and holder without reading convertView, and stores the
        // holder in the shared mStateViewHolder field.
        mStateViewHolder = new StateViewHolder();

        View mView = mLayoutInflater.inflate(R.layout.item_enclosure_layout, viewGroup, false);
        // Captured as final so the click listener below acts on this row's item.
        final Enclosure mTempObj = mFilteredState.get(position);
        mStateViewHolder.image = mView.findViewById(R.id.image_view);
        mStateViewHolder.mTitleTV= mView.findViewById(R.id.doc_item_text);
        mStateViewHolder.mDocSize=mView.findViewById(R.id.doc_size_tv);
        mStateViewHolder.mTitleTV.setText(mTempObj.getName());
        setImage(mStateViewHolder.image,mTempObj,mStateViewHolder.mDocSize);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnItemClickListner(mTempObj);
            }
        });
        return mView;
    }
    private void setImage(ImageView image, Enclosure obj,TextView docSize){
        // Switching on a String throws NullPointerException if getType or getExtension returns
        // null. Types other than FILE and URL leave the icon and size text as inflated.
        switch (obj.getType()){
            case "FILE":
               // Empty cases fall through to the next label, so jpg shares the jpeg icon, doc
               // shares docx, ppt shares pptx, rar and winrar share zip, and xls shares xlsx. Any
               // other extension gets the generic document icon.
               switch (obj.getExtension()){
                   case "pdf": image.setBackgroundResource(R.mipmap.pdf);break;
                   case  "jpg": ;
                   case "jpeg": image.setBackgroundResource(R.mipmap.ic_enclosure_jpg);break;
                   case "png": image.setBackgroundResource(R.mipmap.ic_enclosure_png);break;
                   case "doc": ;
                   case "docx": image.setBackgroundResource(R.mipmap.ic_word);break;
                   case "ppt": ;
                   case "pptx": image.setBackgroundResource(R.mipmap.ic_ppt);break;
                   case "rar": ;
                   case "winrar": ;
                   case "zip": image.setBackgroundResource(R.mipmap.ic_enclosure_zip);break;
                   case "xls": ;
                   case "xlsx": image.setBackgroundResource(R.mipmap.ic_excel);break;
                   default: image.setBackgroundResource(R.mipmap.ic_document);break;
               }
               // The size from getSize is divided by 1024 and shown in parentheses with a KB
               // suffix.
               docSize.setText("("+obj.getSize()/1024 +" KB)") ;
               break;
            case "URL":
                // Any URL containing youtu, such as a youtu.be or youtube.com link, gets the video
                // icon; both branches clear the size text.
                if(obj.getUrl().toString().contains("youtu")){
                    image.setBackgroundResource(R.mipmap.video);
                    docSize.setText("");
                }else {
                    image.setBackgroundResource(R.mipmap.ic_link);
                    docSize.setText("");
                }
               break;
        }

    }
    private void OnItemClickListner(Enclosure obj){
        switch (obj.getType()){
            case "URL":
                // Links containing youtu are skipped here, so tapping them does nothing. Other
                // URLs open through ACTION_VIEW, and startActivity throws
                // ActivityNotFoundException if no installed app handles the link.
                if(!obj.getUrl().toString().contains("youtu")){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(obj.getUrl()));
                mContext.startActivity(intent);}
                break;
            // FILE and any other non-URL type go to the listener, which decides how to fetch the
            // enclosure.
            default: mListner.getEnclosure(obj);
        }
    }

    private class StateViewHolder {
        ImageView image;
        TextView mTitleTV;
        TextView mDocSize;
    }


}
