// Stand-in for the Facebook Audience Network SDK (not served): why no ad came.
package com.facebook.ads;

public class AdError {
}
