// Stand-in for the Consent SDK's ConsentStatus, written for this project.
package com.google.ads.consent;

public enum ConsentStatus { PERSONALIZED, NON_PERSONALIZED, UNKNOWN }
