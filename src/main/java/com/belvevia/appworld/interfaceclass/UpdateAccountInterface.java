/*
 * Callbacks that MyAccountActivity and MyAccountFragment use to show and dismiss their progress
 * dialog.
 */
package com.belvevia.appworld.interfaceclass;

import org.json.JSONObject;

public interface UpdateAccountInterface {
    void onUpdateAccountPreExecute();

    void onUpdateAccountPostExecute(JSONObject jsonObject);
}
