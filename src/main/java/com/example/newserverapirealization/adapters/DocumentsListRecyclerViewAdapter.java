/*
 * Lists documents by title in a RecyclerView. When a row is tapped, it downloads that document
 * through a new DocumentLoadingManager and opens the saved file. The result comes back through the
 * manager's listener: on success the file path goes to Utils.tryToOpenFile, and on failure a toast
 * is posted through the adapter's Handler. The backing list is shared by reference with the caller
 * and can be swapped with setDataset.
 */
package com.example.newserverapirealization.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.newserverapirealization.R;
import com.example.newserverapirealization.managers.DocumentLoadingManager;
import com.example.newserverapirealization.models.Document;
import com.example.newserverapirealization.util.Utils;

import java.util.List;

public class DocumentsListRecyclerViewAdapter extends RecyclerView.Adapter<DocumentsListRecyclerViewAdapter.ViewHolder>{

    private List<Document> mDocumentsListItem;
    private Context mContext;
    private Handler mHandler;

    public DocumentsListRecyclerViewAdapter(List<Document> documentsListItems, Context context){
        super();
        mDocumentsListItem = documentsListItems;
        mContext = context;

        // The no-argument Handler binds to the Looper of the thread that builds the adapter. The
        // failure toast is posted to it, so it shows on that thread even when the failure is
        // reported from another one.
        mHandler = new Handler();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View componentView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.document_list_recyclerview_item,
                        parent,
                        false);
        return new ViewHolder(componentView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The click handler looks up the item by this bind-time index only when tapped, so it
        // reads whatever list is current at that moment.
        final int finalPosition = position;
        holder.mTextViewName.setText(mDocumentsListItem.get(position).getTitle());
        holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds its own manager and listener, so two taps on the same row make
                // two separate downloadFile calls.
                DocumentLoadingManager documentLoadingManager = new DocumentLoadingManager(mContext,
                        new DocumentLoadingManager.DocumentManagerListener() {
                            @Override
                            public void documentLoaded(String path) {
                                Utils.tryToOpenFile(
                                        mContext, path);
                            }

                            @Override
                            public void loadingFailure(String error) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mContext, mContext.getResources()
                                                .getString(R.string.failed_to_load_data), Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        });
                documentLoadingManager.downloadFile(
                        mDocumentsListItem.get(finalPosition).getUrl(),
                        mDocumentsListItem.get(finalPosition).getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return mDocumentsListItem != null ? mDocumentsListItem.size() : 0;
    }

    /**
     * Only replaces the reference; nothing is notified, so callers must call notifyDataSetChanged
     * for the rows to redraw.
     */
    public void setDataset(List<Document> documentsListItem){
        mDocumentsListItem = documentsListItem;
    }

    public List<Document> getDataset(){
        return mDocumentsListItem;
    }

    /**
     * Holds the clickable row layout and the title view, looked up once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout mLinearLayout;
        public TextView mTextViewName;

        public ViewHolder(View itemView) {
            super(itemView);
            mLinearLayout = itemView.findViewById(R.id.documents_list_recyclerview_item_layout);
            mTextViewName = itemView.findViewById(R.id.document_list_recyclerview_item);
        }
    }

}
