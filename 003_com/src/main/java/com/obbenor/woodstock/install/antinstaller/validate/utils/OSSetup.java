/*
 * Empty subclass of utils OSSetup, adding no members or behavior.
 */
package com.obbenor.woodstock.install.antinstaller.validate.utils;

public class OSSetup extends com.obbenor.woodstock.install.utils.OSSetup {
}
