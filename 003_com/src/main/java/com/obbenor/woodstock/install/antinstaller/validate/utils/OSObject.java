/*
 * Empty subclass of utils OSObject, adding no members or behavior.
 */
package com.obbenor.woodstock.install.antinstaller.validate.utils;

public class OSObject extends com.obbenor.woodstock.install.utils.OSObject {
}
