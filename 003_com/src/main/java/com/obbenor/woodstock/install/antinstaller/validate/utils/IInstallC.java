/*
 * Empty interface extending utils IInstallC, adding no members.
 */
package com.obbenor.woodstock.install.antinstaller.validate.utils;

public interface IInstallC extends com.obbenor.woodstock.install.utils.IInstallC {
}
