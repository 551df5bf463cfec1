package com.example.newserverapirealization.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.newserverapirealization.R;
import com.example.newserverapirealization.adapters.DocumentsListRecyclerViewAdapter;
import com.example.newserverapirealization.models.Document;
import com.example.newserverapirealization.utility.EdgeToEdgeBaseActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows the documents passed in the intent in a 'RecyclerView', in reverse order,
 * using DocumentsListRecyclerViewAdapter.
 */

public class DocumentsActicity extends EdgeToEdgeBaseActivity {
    /**
     * The same key is used for the intent extra and the saved-state bundle.
     */
    public static final String DOCUMENTS_EXTRAS = "Documents extras";

    private AppCompatImageView mImageViewBackButton;
    private RecyclerView mRecyclerView;

    private DocumentsListRecyclerViewAdapter mDocumentsListRecyclerViewAdapter;
    private ArrayList<Document> mDocuments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.documents_activity);

        // After recreation the list is restored from the saved state; otherwise it is read from
        // the intent when the extra is present.
        if (savedInstanceState != null
                && savedInstanceState.getSerializable(DOCUMENTS_EXTRAS) != null) {
            // The saved list is already in reversed order
            mDocuments = (ArrayList<Document>) savedInstanceState.getSerializable(DOCUMENTS_EXTRAS);
        } else if (mDocuments == null
                && getIntent().getSerializableExtra(DOCUMENTS_EXTRAS) != null) {
            // For the first start
            mDocuments = (ArrayList<Document>) getIntent().getSerializableExtra(DOCUMENTS_EXTRAS);
            // The intent's list is reversed in place before the adapter receives it.
            Collections.reverse(mDocuments);
        }

        mDocumentsListRecyclerViewAdapter = new DocumentsListRecyclerViewAdapter(mDocuments, this);

        mImageViewBackButton = findViewById(R.id.documents_activity_imageView_back_button);
        mRecyclerView = findViewById(R.id.documents_activity_recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mDocumentsListRecyclerViewAdapter);


        mImageViewBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DocumentsActicity.this.finish();
            }
        });
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the list in its current, already reversed order.
        outState.putSerializable(DOCUMENTS_EXTRAS, mDocuments);
        super.onSaveInstanceState(outState);
    }
}
