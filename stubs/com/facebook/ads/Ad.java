// Stand-in for the Facebook Audience Network SDK (not served): an ad.
package com.facebook.ads;

public interface Ad {
}
