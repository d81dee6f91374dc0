// Stand-in for the Tapjoy SDK's com.tapjoy.TJActionRequest (a reward or purchase request handed to
// a placement listener). The stand-in never makes one.
package com.tapjoy;

public interface TJActionRequest {
}
