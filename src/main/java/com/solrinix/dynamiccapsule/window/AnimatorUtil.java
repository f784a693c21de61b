/*
 * Declares a public window-package class with no members.
 */
package com.solrinix.dynamiccapsule.window;

public class AnimatorUtil {
}
