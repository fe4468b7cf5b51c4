/*
 * Declares a type with no fields or methods, so an instance carries nothing beyond its class.
 */
package com.tencent.banma.model;

public class WXErrorInfo {
}
