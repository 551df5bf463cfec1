/*
 * Callbacks a hosted fragment uses to swap the shown fragment, restyle the header, and open an
 * info dialog.
 */
package com.example.newserverapirealization.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.example.newserverapirealization.models.MainActivityParams;

public interface MainActivityListener {
    void replaceFragment(Fragment fragment);
    void chageActivityViews(MainActivityParams params);
    void showDialogInfoMessage(Bundle bundle);
}
