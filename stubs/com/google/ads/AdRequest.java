// Stand-in for the ad SDK's AdRequest (the ad service is not part of this build): an empty request.
package com.google.ads;

public class AdRequest {
}
