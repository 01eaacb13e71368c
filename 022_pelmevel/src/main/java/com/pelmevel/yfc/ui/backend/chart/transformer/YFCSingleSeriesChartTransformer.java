package com.pelmevel.yfc.ui.backend.chart.transformer;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.Iterator;

/**
 * One series: each &lt;Data Label="" Value="" Color=""/&gt; of the chart XML becomes a
 * &lt;set name="" value="" color=""/&gt;.
 */
public class YFCSingleSeriesChartTransformer extends YFCAbstractChartTransformer {

	@Override
	protected void transform(YFCElement chart, YFCElement graph) {
		// Every Data gives a set, even one with none of the three attributes; absent ones are left
		// off the set.
		for (Iterator<YFCElement> i = chart.getChildren("Data"); i.hasNext();) {
			YFCElement data = i.next();
			YFCElement set = graph.createChild("set");
			copy(data, set, "Label", "name");
			copy(data, set, "Value", "value");
			copy(data, set, "Color", "color");
		}
	}
}
