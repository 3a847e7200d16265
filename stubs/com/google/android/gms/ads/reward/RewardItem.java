// Stand-in for the Google Mobile Ads reward of a rewarded video (a type only; the stand-in never grants one).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
