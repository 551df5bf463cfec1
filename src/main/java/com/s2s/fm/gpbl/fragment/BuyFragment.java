/*
 * Inflates the order layout, binds it to a BillingViewModel scoped to this fragment, and logs each
 * BillingFlowParams that the model's buyEvent emits while the fragment's view exists.
 */
package com.s2s.fm.gpbl.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.BillingFlowParams;
import com.s2s.fm.R;
import com.s2s.fm.databinding.FragmentOrderBinding;
import com.s2s.fm.viewmodel.BillingViewModel;

public class BuyFragment extends Fragment {
    private static final String TAG = "BuyFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstancedState) {
        // ViewModelProvider(this) scopes the model to this fragment, so it survives configuration
        // changes and is shared only with callers using the same owner.
        BillingViewModel model = new ViewModelProvider(this).get(BillingViewModel.class);
        FragmentOrderBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_order, container, false);
        binding.setLifecycleOwner(this);
        binding.setBillingViewModel(model);
        initObserver(model);
        return binding.getRoot();
    }

    private void initObserver(BillingViewModel billingViewModel) {
        // getViewLifecycleOwner detaches this observer when the view is destroyed, so a recreated
        // view does not stack extra observers.
        billingViewModel.buyEvent.observe(getViewLifecycleOwner(), new Observer<BillingFlowParams>() {
            @Override
            public void onChanged(BillingFlowParams o) {
                Log.d("MIS","" + o);
            }
        });
    }
}
