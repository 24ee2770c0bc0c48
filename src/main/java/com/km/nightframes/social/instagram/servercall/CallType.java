/*
 * Enumerates two call kinds, FETCH_FRNDS and FETCH_USERPHOTOS, as fixed constants.
 */
package com.km.nightframes.social.instagram.servercall;

public enum CallType {
    FETCH_FRNDS,
    FETCH_USERPHOTOS
}
