package com.pelmevel.ycp.hm.ui.screens.renderers;

/**
 * The graph of a monitor group's summary screen; it graphs as the detail graph does.
 */
public class GraphSummaryRendererPanel extends YHMGraphRenderer {
}
