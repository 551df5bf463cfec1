/*
 * Entry point that opens the networks screen with locale, server and login.
 */
package com.example.newserverapirealization;

public interface NewServerAPIListener {



    void openNetworksActivity(String countryCode,String language, String server_root_url , String login);
}
