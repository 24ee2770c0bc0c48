/*
 * Callback handed a completed call's JSON text and its call type string.
 */
package com.km.nightframes.social.instagram.servercall;

public interface GetJSONListener {

    void onRemoteCallComplete(String json, String calltype);
}
