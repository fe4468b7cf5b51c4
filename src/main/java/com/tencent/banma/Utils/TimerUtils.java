/*
 * Declares an empty class with no fields or methods.
 */
package com.tencent.banma.Utils;

public class TimerUtils {
}
