// Stand-in for the AdMob mediation adapter class, written for this project.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
