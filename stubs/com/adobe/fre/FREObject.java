// Stand-in for the AIR runtime's FREObject (the host is not rebuilt): the functions here neither read nor return values.
package com.adobe.fre;

/**
 * Has no members, unlike the runtime's class, which wraps ActionScript values.
 */
public class FREObject {
}
