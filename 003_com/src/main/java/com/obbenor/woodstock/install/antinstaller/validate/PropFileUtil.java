/*
 * Empty subclass exposing the validate PropFileUtil under this package.
 */
package com.obbenor.woodstock.install.antinstaller.validate;

public class PropFileUtil extends com.obbenor.woodstock.install.validate.PropFileUtil {
}
