/*
 * Hosts one fragment container under a shared header, top bar and sponsors bar, which fragments
 * drive through MainActivityListener. On creation it shows EntranceFragment, then requests content
 * paths from the server; only when that succeeds does it store the paths and request sponsors,
 * because sponsor logo URLs are built from the stored image path. Each sponsor becomes an
 * equal-width logo in the sponsors bar that opens the sponsor's URL, and once the sponsor request
 * ends, storage permissions are requested if missing. Between onResume and onPause a connectivity
 * receiver swaps the fragment container for an error layout while the device is offline.
 */
package com.example.newserverapirealization.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.newserverapirealization.R;
import com.example.newserverapirealization.callbacks.CancelableCallback;
import com.example.newserverapirealization.dialogs.InfoDialog;
import com.example.newserverapirealization.fragment.EntranceFragment;
import com.example.newserverapirealization.json.Response;
import com.example.newserverapirealization.json.ResponseResultArrayErrorObject;
import com.example.newserverapirealization.json.ResultContent;
import com.example.newserverapirealization.json.Sponsor;
import com.example.newserverapirealization.managers.ServerAPIManager;
import com.example.newserverapirealization.models.MainActivityParams;
import com.example.newserverapirealization.server.ServerAPIParams;
import com.example.newserverapirealization.util.ConstantUtil;
import com.example.newserverapirealization.util.ImageHelper;
import com.example.newserverapirealization.util.Utils;
import com.example.newserverapirealization.utility.EdgeToEdgeBaseActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit.RetrofitError;

public class MainActivity extends EdgeToEdgeBaseActivity implements MainActivityListener {
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private Fragment mCurrentFragment;
    private ImageView mImageViewTrainingLogo, mImageViewBackButton, mImageViewNetworkLogo, mImageViewHeaderInfoIcon;
    private TextView mTextViewTopBar, mTextViewLogoName, mTextViewErrorMessage;
    private LinearLayout mLinearLayoutSponsorsBar, mRelativeLayoutHeader;
    private RelativeLayout mRelativeLayoutError;
    private FrameLayout mFrameLayoutFragment;
    /**
     * Holds the "login" extra read in onCreate and handed on to EntranceFragment.
     */
    private String isFromLogin = "";
    /**
     * Last sponsor list received from the server, kept unpadded; getSponsor builds its result from
     * it.
     */
    private ArrayList<Sponsor> mSponsers = new ArrayList<Sponsor>();
    private AppCompatImageView mAppCompatImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // Falls back to an empty string when the intent has no "login" entry.
        isFromLogin = getIntent().getExtras().getString("login", "");
        mTextViewTopBar = findViewById(R.id.main_activity_textview_topbar);
        mImageViewTrainingLogo = findViewById(R.id.main_activity_imageview_treining_logo);
        mImageViewBackButton = findViewById(R.id.library_activity_imageView_back_button);
        mImageViewNetworkLogo = findViewById(R.id.library_activity_imageView_network_logo);
        mTextViewLogoName = findViewById(R.id.library_activity_textView_network_name);
        mLinearLayoutSponsorsBar = findViewById(R.id.main_activity_linearLayout_sponsors_bar);
        mImageViewHeaderInfoIcon = findViewById(R.id.library_activity_imaeview_header_info_icon);
        mRelativeLayoutError = findViewById(R.id.main_activity_relativelayout_error);
        mTextViewErrorMessage = findViewById(R.id.main_activity_error_message_textview);
        mFrameLayoutFragment = findViewById(R.id.main_activity_frame_layout);
        mRelativeLayoutHeader = findViewById(R.id.main_activity_relativelayout_header);
        mAppCompatImageView = findViewById(R.id.main_activity_imageview_documents_icon);
        mFragmentManager = getSupportFragmentManager();
        EntranceFragment entranceFragment = new EntranceFragment();
        entranceFragment.setIsFromLogin(isFromLogin);
        // The entrance fragment goes through replaceFragment, so it sits on the back stack like
        // every later fragment.
        replaceFragment(entranceFragment);
        mImageViewBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mImageViewTrainingLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The training logo closes the activity outright instead of stepping back through
                // fragments.
                finish();
            }
        });
        CancelableCallback callback = new CancelableCallback<Response<ResultContent>>() {

            @Override
            public void onSuccess(Response<ResultContent> resultContentResponse, retrofit.client.Response response) {
                // The paths must be stored before the sponsor callback runs, since each logo URL
                // below reads ServerAPIManager.getPaths().
                ServerAPIManager.setPaths(resultContentResponse.getResult().getPaths());
                CancelableCallback sponsorsCallback = new CancelableCallback<ResponseResultArrayErrorObject<Sponsor>>() {

                    @Override
                    public void onSuccess(ResponseResultArrayErrorObject<Sponsor> sponsorResponseResultArrayErrorObject, retrofit.client.Response response) {
                        // Clearing first means mSponsers holds only this response's sponsors; a
                        // null result list leaves it empty.
                        mSponsers.clear();
                        if (sponsorResponseResultArrayErrorObject.getResultList() != null)
                            mSponsers.addAll(sponsorResponseResultArrayErrorObject.getResultList());
                        ArrayList<Sponsor> mSponsersArrayList = sponsorResponseResultArrayErrorObject.getResultList() != null
                                ? new ArrayList<Sponsor>(sponsorResponseResultArrayErrorObject.getResultList()) : new ArrayList<Sponsor>();
                        // Worked example: a list [A, B] becomes [A, placeholder, B], giving three
                        // logo slots; [A, B, C] is kept unchanged; a null list gives no logos at
                        // all.
                        ArrayList<Sponsor> mSponsersArrayList1 = new ArrayList<Sponsor>();
                        // two sponsors get an empty placeholder between them
                        if (sponsorResponseResultArrayErrorObject.getResultList() != null && mSponsersArrayList.size() == 2) {
                            mSponsersArrayList1.add(mSponsersArrayList.get(0));
                            mSponsersArrayList1.add(new Sponsor());
                            mSponsersArrayList1.add(mSponsersArrayList.get(1));
                            mSponsersArrayList.clear();
                        } else {
                            if (sponsorResponseResultArrayErrorObject.getResultList() != null)
                                mSponsersArrayList1.addAll(sponsorResponseResultArrayErrorObject.getResultList());
                        }
                        for (final Sponsor sponsor : mSponsersArrayList1) {
                            // Passed to Picasso's resize below with a height of 0, which lets
                            // Picasso keep the logo's aspect ratio.
                            final float scaledwidth = ImageHelper.getScalledWidth(MainActivity.this, 1.0);
                            ImageView imageView = new ImageView(MainActivity.this);
                            // Width 0 with weight 1 shares the bar equally, so three logos each
                            // take a third of its width.
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            mLinearLayoutSponsorsBar.addView(imageView);
                            // The logo URL is the server root, then the images path stored at the
                            // start of onSuccess, then the sponsor's file name.
                            final String logoUrl = ConstantUtil.SERVER_ROOT_URL + ServerAPIManager.getPaths().getImages() + sponsor.getImageFilename();
                            Picasso.with(MainActivity.this).load(logoUrl).resize((int) scaledwidth, 0).into(imageView);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    // Opens the sponsor URL in whatever app handles ACTION_VIEW
                                    // for it.
                                    intent.setData(Uri.parse(sponsor.getUrl()));
                                    startActivity(intent);
                                }
                            });
                        }
                        // Runtime permission checks apply only from API 23; both storage
                        // permissions are asked for together, with request code 1, if either is
                        // missing.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                    || ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Same permission request as in onSuccess, so it happens whichever way the
                        // sponsor call ends.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                    || ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                            }
                        }
                    }

                    @Override
                    public void onFailure(RetrofitError retrofitError) {
                        // Same permission request again, made even when the sponsor call fails.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                    || ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                            }
                        }
                    }
                };
                // Uses the same country, language and device type as the content request that led
                // here.
                ServerAPIManager.getServerAPIService().getSponsors(ServerAPIParams.DUFAULT_RAW_VALUE, ServerAPIManager.getCountryCode(), ServerAPIManager.getLanguage(),
                        ServerAPIManager.DEFAULT_DEVICE_TYPE_ID, sponsorsCallback);
            }

            // When the content request is cancelled nothing follows: no sponsors load and no
            // permission request is made.
            @Override
            public void onCancel() {

            }

            // When the content request fails, the sponsors bar stays empty and permissions are not
            // requested here.
            @Override
            public void onFailure(RetrofitError retrofitError) {
            }
        };
        // Starts the chain: content paths first, then sponsors from inside its success callback.
        ServerAPIManager.getServerAPIService().getContent(ServerAPIManager.getCountryCode(), ServerAPIManager.getLanguage(), ServerAPIManager.DEFAULT_DEVICE_TYPE_ID,
                "json", callback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // From API 34 the receiver is registered with RECEIVER_NOT_EXPORTED; older versions use
        // the overload without flags.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(mBroadcastReceiverCheckErrorConnection, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiverCheckErrorConnection, intentFilter);
        }
        // Checks the current state straight away, because connectivity may have changed while the
        // receiver was unregistered.
        changeStatusLayout(!Utils.isOnline(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is registered exactly once per
        // resumed period.
        unregisterReceiver(mBroadcastReceiverCheckErrorConnection);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.main_activity_frame_layout);
        // Every fragment, the entrance one included, is on the back stack, so popping from the
        // entrance fragment would leave an empty container; finishing avoids that.
        if (currentFragment != null && currentFragment instanceof EntranceFragment) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Replaces the container's fragment and records the transaction on the back stack, so Back
     * returns to the fragment shown before.
     */
    public void replaceFragment(Fragment fragment) {
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // mCurrentFragment tracks the fragment most recently requested, not necessarily the one
        // shown after Back.
        mCurrentFragment = fragment;
        mFragmentTransaction.replace(R.id.main_activity_frame_layout, mCurrentFragment);
        mFragmentTransaction.addToBackStack(null);
        mFragmentTransaction.commit();
        Log.i("MIS", "ROBIN------>" + mCurrentFragment.getFragmentManager().getFragments());
    }

    /**
     * Returns a new list padded the same way as the sponsors bar, so callers see one entry per
     * logo slot: two sponsors give three entries, and before sponsors arrive the result is empty.
     */
    public ArrayList<Sponsor> getSponsor() {
        ArrayList<Sponsor> mSponsersArrayList = new ArrayList<Sponsor>(mSponsers);
        ArrayList<Sponsor> mSponsersArrayList1 = new ArrayList<Sponsor>();
        if (mSponsers != null && mSponsersArrayList.size() == 2) {
            mSponsersArrayList1.add(mSponsersArrayList.get(0));
            mSponsersArrayList1.add(new Sponsor());
            mSponsersArrayList1.add(mSponsersArrayList.get(1));
            mSponsersArrayList.clear();
        } else {
            if (mSponsers != null)
                mSponsersArrayList1.addAll(mSponsers);
        }
        mSponsersArrayList.clear();
        return mSponsersArrayList1;
    }

    /**
     * Re-evaluates connectivity on each broadcast and toggles the error layout to match.
     */
    private BroadcastReceiver mBroadcastReceiverCheckErrorConnection = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
                changeStatusLayout(!Utils.isOnline(MainActivity.this));
            }
        }
    };

    @Override
    public void chageActivityViews(final MainActivityParams params) {
        mTextViewTopBar.setText(params.getTopbarText());
        if (params.isShowImage()) {
            mImageViewNetworkLogo.setVisibility(View.VISIBLE);
            // Loads the network logo from the given URL only when the image is to be shown.
            Picasso.with(this).load(params.getImageUrl()).into(mImageViewNetworkLogo);
        } else {
            mImageViewNetworkLogo.setVisibility(View.GONE);
        }
        mTextViewLogoName.setText(params.getHeaderText());
        if (params.isShowSponsorsBar()) {
            mLinearLayoutSponsorsBar.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutSponsorsBar.setVisibility(View.GONE);
        }
        if (params.isShowInfoIcon()) {
            mImageViewHeaderInfoIcon.setVisibility(View.VISIBLE);
            // The listener captures this call's params, so the dialog shows the info message of
            // the latest configuration.
            mImageViewHeaderInfoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    String mInfoMessage = params.getInfoMessage();
                    // The info message is passed to InfoDialog under the "Description extras" key.
                    bundle.putString("Description extras", mInfoMessage);
                    showDialogInfoMessage(bundle);
                }
            });
        } else {
            mImageViewHeaderInfoIcon.setVisibility(View.GONE);
            // Removes the listener so a hidden icon keeps no reference to earlier params.
            mImageViewHeaderInfoIcon.setOnClickListener(null);
        }
        // A non-empty enclosure list shows the documents icon, which opens EnclosureActivity with
        // that list.
        if (params.getmEnclosure().size() > 0) {
            mAppCompatImageView.setVisibility(View.VISIBLE);
            mAppCompatImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(EnclosureActivity.getIntent(MainActivity.this, params.getmEnclosure()));
                }
            });

        } else {
            mAppCompatImageView.setVisibility(View.GONE);
        }

    }

    public void showDialogInfoMessage(Bundle bundle) {
        InfoDialog infoDialog = new InfoDialog();
        infoDialog.setArguments(bundle);
        // The dialog is tagged with its class's simple name in the fragment manager.
        infoDialog.show(getSupportFragmentManager(), infoDialog.getClass().getSimpleName());
    }

    private void changeStatusLayout(boolean isError) {
        if (isError) {
            mRelativeLayoutError.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the fragment container's layout space while the error layout is
            // shown.
            mFrameLayoutFragment.setVisibility(View.INVISIBLE);
        } else {
            mRelativeLayoutError.setVisibility(View.GONE);
            mFrameLayoutFragment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the whole header row; showHeader brings it back.
     */
    public void hideHeader() {
        mRelativeLayoutHeader.setVisibility(View.GONE);
    }

    public void showHeader() {
        mRelativeLayoutHeader.setVisibility(View.VISIBLE);
    }


}
