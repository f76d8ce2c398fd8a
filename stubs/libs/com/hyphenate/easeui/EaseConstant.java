// Stand-in for the IM UI kit's constants class (com.hyphenate.easeui), written from the app's
// callers: the app's own Constant class extends it and uses none of its members.
package com.hyphenate.easeui;

/**
 * Empty here; the UI kit's class defines chat constants.
 */
public class EaseConstant {
}
