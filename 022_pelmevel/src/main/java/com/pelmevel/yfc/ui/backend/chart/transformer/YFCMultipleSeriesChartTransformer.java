package com.pelmevel.yfc.ui.backend.chart.transformer;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.Iterator;

/**
 * Several series over the same categories: &lt;Categories&gt;&lt;Category Label=""/&gt; becomes
 * &lt;categories&gt;&lt;category name=""/&gt;, each &lt;Series Name="" Color=""&gt; with its
 * &lt;Data Value=""/&gt;s becomes a &lt;dataset seriesName="" color=""&gt; of &lt;set value=""/&gt;s.
 */
public class YFCMultipleSeriesChartTransformer extends YFCAbstractChartTransformer {

	@Override
	protected void transform(YFCElement chart, YFCElement graph) {
		// Categories are optional; without them the graph has no <categories> element.
		YFCElement categories = chart.getChildElement("Categories");
		if (categories != null) {
			YFCElement cats = graph.createChild("categories");
			for (Iterator<YFCElement> i = categories.getChildren("Category"); i.hasNext();) {
				copy(i.next(), cats.createChild("category"), "Label", "name");
			}
		}
		// One dataset per Series, in document order. The nth set of a dataset matches the nth
		// category by position only.
		for (Iterator<YFCElement> i = chart.getChildren("Series"); i.hasNext();) {
			YFCElement series = i.next();
			YFCElement dataset = graph.createChild("dataset");
			copy(series, dataset, "Name", "seriesName");
			copy(series, dataset, "Color", "color");
			for (Iterator<YFCElement> d = series.getChildren("Data"); d.hasNext();) {
				// A Data without Value still gives an empty <set/>, so the positions stay in line.
				copy(d.next(), dataset.createChild("set"), "Value", "value");
			}
		}
	}
}
