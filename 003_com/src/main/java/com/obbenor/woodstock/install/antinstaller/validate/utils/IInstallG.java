/*
 * Empty subclass of utils IInstallG, adding no members or behavior.
 */
package com.obbenor.woodstock.install.antinstaller.validate.utils;

public class IInstallG extends com.obbenor.woodstock.install.utils.IInstallG {
}
