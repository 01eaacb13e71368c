package com.pelmevel.yfc.rcp;
public interface IYRCPanelHolder { }
