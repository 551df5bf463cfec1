/*
 * Callback that delivers either a list of Network results or an error message.
 */
package com.example.newserverapirealization;

import com.example.newserverapirealization.models.Network;

import java.util.List;

public interface NetworksCallbackListener {
    void onComplite(List<Network> result);

    void onError(String error);
}
