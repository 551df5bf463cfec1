/*
 * Platform fragment whose only job is to inflate the fragment_videoplayer layout as its view; it
 * holds no state and adds no behaviour.
 */
package com.example.newserverapirealization.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.newserverapirealization.R;

public class VideoPlayerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_videoplayer, null);
    }

}
