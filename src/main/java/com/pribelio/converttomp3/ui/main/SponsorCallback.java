/*
 * Receives the page index of a SponsorFragment whose native ad has loaded.
 */
package com.pribelio.converttomp3.ui.main;

public interface SponsorCallback {
    void onSponsorFragmentSupported(int page);
}
