// Stand-in for Meta Audience Network (com.facebook.ads): Ad, the object a listener is told about.
package com.facebook.ads;

public interface Ad {
}
