/*
 * Turns a monitorable's graphable statistics into a line chart of the four hours before the
 * repository's last refresh, one slot per minute, or shows a "no activity" view when none of the
 * selected stat types has data. setModel registers this object as the model's listener and fills
 * the chart once; each later data change refills it, always on the Swing event thread.
 * internalPopulateComponents rebuilds one row per entry in statTypes, adds a threshold row when a
 * stat reports a valid threshold, pushes the rows into the chart's data source, then either builds
 * the panel or only revalidates it. The chart, dataModel, statTypes and mustBuildPanel fields are
 * shared by populate, buildPanel and the threshold listener, and chart and dataModel go back to
 * null after a pass with nothing to graph. mouseClicked and mouseReleased re-dispatch their events
 * to the graph panel.
 */
package com.pelmevel.ycp.hm.ui.screens.renderers;

import com.ibm.icu.util.TimeZone;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMGraphableData;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMMonitorRepository;
import com.pelmevel.ycp.hm.ui.screens.util.YHMDataPoint;
import com.pelmevel.ycp.hm.ui.screens.util.YHMDateUtils;
import com.pelmevel.ycp.hm.ui.screens.util.YHMEvent;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorable;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorableListener;
import com.pelmevel.ycp.hm.ui.screens.util.YHMScreenUtils;
import com.pelmevel.ycp.hm.ui.screens.util.YHMThresholdListener;
import com.pelmevel.ycp.hm.ui.screens.util.charting.GraphHoverInteractor;
import com.pelmevel.ycp.hm.ui.screens.util.charting.RowColorUtil;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvLegend;
import ilog.views.chart.IlvScale;
import ilog.views.chart.IlvStepsDefinition;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.chart.data.IlvDefaultDataSource;
import ilog.views.chart.graphic.IlvMarkerFactory;
import ilog.views.chart.renderer.IlvPolylineChartRenderer;
import ilog.views.chart.renderer.IlvSinglePolylineRenderer;
import ilog.views.util.IlvProductUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

public class YHMGraphRenderer implements GraphRendererPanel, YHMMonitorableListener,
		YHMThresholdListener, MouseListener {
	
	static {
		// Runs once when the class loads, before any chart is created here, and declares the
		// charting library's deployment license requirement.
		IlvProductUtil.DeploymentLicenseRequired("JViews-Charts");
	}
	
	private IlvChart chart;
	private IlvDataSource dataSource;
	private final Double UNDEF_VAL = 5000.0d;

	/**
	 * True means the next populate pass must rebuild the panel content through buildPanel; false
	 * means the chart is already in the panel and only needs validating. buildPanel sets it false
	 * after adding the chart and true after adding the no-activity view.
	 */
	private boolean mustBuildPanel;
	/**
	 * Stat type keys to graph, in row order; a pass that finds a valid threshold appends
	 * "Threshold", and the next pass strips it out again.
	 */
	private Collection<String> statTypes;
	/**
	 * Reset and recomputed on every pass with data; getLineColors reads it to decide whether the
	 * first line color goes to the threshold row.
	 */
	private boolean graphHasThreshold;
	private GraphDataModel dataModel;
	private Color currentBackground;
	private JPanel graphPanel;
	private String title;

	/**
	 * Recomputed on every pass from the "ProcessingRate" stat, whether or not that type is in
	 * statTypes; it only chooses the no-activity message.
	 */
	private boolean processRateHasGraph = false;

	public YHMGraphRenderer() {
		mustBuildPanel = true;
		statTypes = new ArrayList<String>();
		setCurrentBackground(YHMScreenUtils.getGraphDefaultBackgroundColor());
		
	}

	protected final IlvChart getChart() {
		return chart;
	}

	protected final IlvDataSource getDataSource() {
		return dataSource;
	}

	protected final GraphDataModel getDataModel() {
		return dataModel;
	}

	public boolean doesGraphHaveThreshold() {
		return graphHasThreshold;
	}

	public void setGraphHasThreshold(boolean graphHasThreshold) {
		this.graphHasThreshold = graphHasThreshold;
	}

	public Color getCurrentBackground() {
		return currentBackground;
	}

	public void setCurrentBackground(Color currentBackground) {
		this.currentBackground = currentBackground;
	}

	public JPanel getGraphPanel() {
		return graphPanel;
	}

	/**
	 * Always passes through decoratePanel, which replaces any layout on the given panel with
	 * GridBagLayout; passing null makes a new empty panel instead.
	 */
	public void setGraphPanel(JPanel graphPanel) {
		this.graphPanel = graphPanel;
		decoratePanel();
	}

	public boolean isMustBuildPanel() {
		return mustBuildPanel;
	}

	public void setMustBuildPanel(boolean mustBuildPanel) {
		this.mustBuildPanel = mustBuildPanel;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	private void decoratePanel() {
		if(graphPanel == null) {
			graphPanel = new JPanel();
		}
		graphPanel.setLayout(new GridBagLayout());
	}

	@Override
	public void setModel(YHMMonitorable model) {
		model.addMonitorableListener(this);
		YCPUISystem.trace("setModel calling populateComponents");
		populateComponents(model);

	}

	@Override
	public void handleDataChange(YHMEvent e) {
		YCPUISystem.trace("handleDataChange calling populateComponents");
		YCPUISystem.trace("The model that called me: " + ((YHMMonitorable)e.getSource()).getId());
		// The event source must be a YHMMonitorable, or the cast throws.
		populateComponents((YHMMonitorable) e.getSource());
	}
	
	/**
	 * Runs the rebuild on the event dispatch thread, directly when already there, otherwise
	 * blocking the caller in invokeAndWait until it finishes. Any exception from invokeAndWait,
	 * including one thrown inside the rebuild, is rethrown as an unchecked YFCException.
	 */
	private final void populateComponents(final YHMMonitorable model) {
		if(SwingUtilities.isEventDispatchThread()) {
			internalPopulateComponents(model);
		}
		else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						internalPopulateComponents(model);
					}
				});
			}
			catch (Exception e) {
				throw new YFCException(e);
			}
		}
	}

	/**
	 * Must run on the event thread. With data, it creates the chart and model on first use or
	 * clears the model, labels the minute slots, fills a row per stat type, adds a threshold row,
	 * loads the data source, sets the header and restyles; without data, it drops the chart and
	 * model. Then it builds or revalidates the panel.
	 */
	protected void internalPopulateComponents(YHMMonitorable model) {
		setTitle(model.getName());
		boolean dataToGraph = false;

		processRateHasGraph = false;
		YHMGraphableData graphableDataForRate = model.getGraphableData("ProcessingRate");
		if(graphableDataForRate != null && graphableDataForRate.hasGraphableStats(null))
		{
			processRateHasGraph = true;
		}

		// Do I have any data to graph?
		for (String type : statTypes) {
			YHMGraphableData graphableData = model.getGraphableData(type);
			if (graphableData != null && graphableData.hasGraphableStats(null)) {
				dataToGraph = true;
				break;
			}
		}

		// Do I graph?
		if (dataToGraph) {
			if (chart == null) {
				// Then create for the first time
				chart = new IlvChart();
				YCPUISystem.trace("***********Creating new graph**********");
			}
			// After a pass with nothing to graph both fields are null, so the data source and
			// model are created again here. This beautifyGraph call sees an empty data source; it
			// runs again at the end of the pass.
			if (dataModel == null) {
				YCPUISystem.trace("%%%%%%%%%%%Creating new Table Model%%%%%%%%%%%%%%");
				dataModel = new GraphDataModel();
				dataSource = new IlvDefaultDataSource();
				beautifyGraph();
			} else {
				dataModel.clear();
				// "Threshold" was appended by the previous pass; removing it before the row loop
				// keeps it from getting its own stat row.
				if (statTypes.contains("Threshold")) {
					statTypes.remove("Threshold");
				}
			}
			
			Date lastRefresh = YHMMonitorRepository.getInstance().getLastRefreshTime();
			// The window is 4*60*60*1000 = 14,400,000 ms before the last refresh, so numMinutes
			// counts the minute slots in that span, for example 240 when the interval comes back
			// in whole minutes.
			Date startTime = YHMDateUtils.getPastDate(lastRefresh, 4L*60*60*1000);
			int numMinutes = (int) YHMDateUtils.getIntervalInMinutes(startTime, lastRefresh);
			dataModel.setXSize(numMinutes);
			Date dateIncrementer = startTime;
			// Slot i is labelled with startTime plus i minutes; the x-axis computeLabel in
			// beautifyGraph reads these labels back by index.
			for (int i = 0; i < numMinutes; i++)
			{
				String time = YHMDateUtils.getTimeFromDate(dateIncrementer);
				dataModel.setXLabel(i, time);	//derive time label from date
				dateIncrementer = YHMDateUtils.incrementOneMinute(dateIncrementer);
			}
			
			// For each pass the last stat type with a valid threshold becomes thresholdData, and
			// every stat type with a valid threshold gets this renderer added as its threshold
			// listener.
			setGraphHasThreshold(false);
			YHMGraphableData thresholdData = null;
			String units = "";
			double largestValue = 0.0d;
			Iterator<String> i = statTypes.iterator();
			while (i.hasNext()) {
				String type = i.next();
				YCPUISystem.trace("\nAbout to obtain GraphableData for type: " + type + "\n");
				// The row is created before the null check, so a stat type without graphable data
				// still gets a row with no points set.
				GraphTimeSeries timeSeries = dataModel.createRow(YFCFrame.getString("YHM_"+ type));
				YHMGraphableData graphableData = model.getGraphableData(type);
                if (graphableData == null) {
                        YCPUISystem.trace("There is no graphable data associated with the stat type: " + type);
                        continue;
                }
				if (graphableData.isThresholdValid()) {
					YCPUISystem.trace("I have a threshold value!!! It is: "
							+ graphableData.getThresholdValue());
					thresholdData = graphableData;
					graphableData.addThresholdListener(this);
					setGraphHasThreshold(true);
				}
				YCPUISystem.trace("Size of Graphable Data: "
						+ graphableData.getGraphData().size());

				Iterator<YHMDataPoint> j = graphableData.getGraphData()
						.iterator();
				while (j.hasNext()) {
					YHMDataPoint point = j.next();
					Date time = (Date) point.getxValue();
					YFCDate yfcDate = new YFCDate(time);

					YFCLocale userLocale = YHMScreenUtils.getFrame().getYFCLocale();
		            // Each point's time is shifted from the client's default zone into the user
		            // locale's zone before it is mapped to a slot.
		            TimeZone userLocaleTimeZone = TimeZone.getTimeZone(userLocale.getTimezone());

		            TimeZone clientTimeZone = TimeZone.getDefault();
		            yfcDate.applyTimeZone(clientTimeZone, userLocaleTimeZone);
		  
		            // Now make a date out of this
		            time = new Date(yfcDate.getTime());
					
					// The slot is the minute offset from startTime; a point 90 minutes after
					// startTime lands in slot 90, while points before startTime or at startTime
					// plus numMinutes and later are skipped.
					int indexInRow = (int) YHMDateUtils.getIntervalInMinutes(startTime, time);
					if (indexInRow < 0 || indexInRow >= numMinutes) {
						YCPUISystem
								.trace("Invalid data point " + point.getxValue()
										+ "," + point.getyValue() + " Ignoring...");
						continue;
					}
					
					Object yValObj = point.getyValue();
					// A null y-value leaves the slot unset. largestValue starts at 0 and takes the
					// highest value across all rows, so it is never negative; it feeds
					// applyTickmarks.
					if(yValObj != null) {
						double yVal = point.getDoubleValue();
						if(yVal > largestValue) {
							largestValue = yVal;
						}
						timeSeries.setData(indexInRow,point.getDoubleValue());
					}
					
				}

				units = graphableData.getUnits();
			}

			// Appending "Threshold" marks that the next pass must strip it, and setThreshold
			// stores the threshold under the localized "Threshold" name.
			if (thresholdData != null) 
			{
				YCPUISystem.trace("Threshold data is not null.  The name is: " + thresholdData.getName());
				statTypes.add("Threshold");
				double thresholdValue = applyTickmarks(thresholdData, largestValue);
				YCPUISystem.trace("My Threshold Value is: " + thresholdValue);
				dataModel.setThreshold(YFCFrame.getString("Threshold"), thresholdValue);
			}
			else 
			{
				applyTickmarks(largestValue);
			}
			
			YCPUISystem.trace("Newly built table model looks like this..............."
					+ dataModel.toString());
			// The chart only sees the new numbers from here on; the same data source object was
			// bound to the renderer in beautifyGraph.
			dataSource.setDataSets(dataModel.toDataSet());
			
			JLabel header = new JLabel(getTitle());
			header.setForeground(YHMScreenUtils.getThemeBackground());
			header.setFont(YHMScreenUtils.getGraphErrorFont());
			header.setOpaque(false);
			chart.setHeader(header);
			
			// Runs again now that data sets exist, so its styling loop can reach the line
			// renderers made for them.
			beautifyGraph();
		} 
		else 
		{
			// Nothing to graph.  Reset and display the "no activity" panel
			chart = null;
			dataModel = null;
			statTypes.remove("Threshold");
			mustBuildPanel = true;
		}

		// Add graph to panel
		if (mustBuildPanel) {

			buildPanel(dataToGraph);
		} else {
			getGraphPanel().validate();

		}

	}

	/**
	 * Calls setDefaultTickmarkPecentage unless largestValue lies in [0, 1); for example 0.3 skips
	 * it and 4.0 calls it.
	 */
	protected void applyTickmarks(double largestValue)
	{
		if(0<=largestValue && largestValue<1)
		{
			//set tickmarks shouldn't be called at all if all the data points are less than 1
		}
		else
		{
			setDefaultTickmarkPecentage();
		}
	}
	
	/**
	 * Skips the tickmark call only when both the largest data value and the threshold lie in [0,
	 * 1); for example a largest value of 0.4 with a threshold of 2.0 still calls it. Returns the
	 * threshold value unchanged.
	 */
	protected double applyTickmarks(YHMGraphableData thresholdData, double largestValue)
	{
		double thresholdValue = thresholdData.getThresholdValue();
		if(0<=largestValue && largestValue<1 && 0<=thresholdValue && thresholdValue<1)
		{
			//set tickmarks shouldn't be called at all if all the data points are less than 1
		}
		else
		{
			setDefaultTickmarkPecentage();
		}

		return thresholdValue;
	}

	/**
	 * Hook for subclasses; it does nothing here.
	 */
	protected void setDefaultTickmarkPecentage()
	{
	}	
	
	/**
	 * Needs chart to be set whenever dataSource is set. It detaches the chart's renderers,
	 * attaches a new polyline renderer bound to dataSource, and sets the axis steps, legend,
	 * grids, hover interactor and line style.
	 */
	protected void beautifyGraph() {

		if (dataSource == null)
		{
			return;
		}
		
		chart.setAntiAliasing(true);
		for(IlvChartRenderer r: chart.getRenderers())
		{
			chart.removeRenderer(r);
		}
		// The library asks this renderer for its colors, which then come from getLineColors and so
		// follow the current background and threshold flag.
		IlvPolylineChartRenderer renderer = new IlvPolylineChartRenderer(){
			private static final long serialVersionUID = 1L;

			@Override
			public Color[] getDefaultColors() {
				return YHMGraphRenderer.this.getLineColors();
			}
			
		};
		renderer.getDefaultColors();
		
		
		renderer.setDataSource(dataSource);		
		chart.addRenderer(renderer);
		
		// The steps move 10 units at a time, giving an x-axis tick every ten minute slots (0, 10,
		// 20, ...), each labelled with the stored time of that slot after truncating the value to
		// an int.
		IlvStepsDefinition stepDef = new IlvStepsDefinition()
		{

			public double previousStep(double v) {
				return v - 10;
			}

			public double incrementStep(double v) {
				return v + 10;
			}

			public String computeLabel(double v) {
				int hours = (int)v;
				String val = dataModel.getXLabel(hours);
				return val;
				
			}
			
		};
		
		IlvScale xscale = chart.getXScale();
		xscale.setStepsDefinition(stepDef);
		// A rotation of 270 degrees makes the time labels run vertically.
		xscale.setLabelRotation(270);

		IlvLegend legend = new IlvLegend();
		legend.setMovable(false);
		chart.addLegend(legend, "South_Bottom", true);

		chart.setXGridVisible(false);
		chart.setYGridVisible(false);	

		// Replaces every interactor on the chart with a single hover interactor tied to the graph
		// panel.
		chart.setInteractors(new IlvChartInteractor[]{ new GraphHoverInteractor(getGraphPanel())});
		
		for(IlvChartRenderer c: renderer.getChildren())
		{
			// Each child draws one data set; it is cast to the single-polyline type so a 3-pixel
			// stroke and 1-pixel square markers can be set.
			IlvSinglePolylineRenderer child = (IlvSinglePolylineRenderer)c;
			child.setStyle(child.getStyle().setStroke(new BasicStroke(3.0f)));
			child.setMarker(IlvMarkerFactory.getSquareMarker());
			child.setMarkerSize(1);
		}
		
		
	}

	/**
	 * Clears the panel and adds either the chart, with 5-pixel insets and a black border, or a
	 * wrapper around the no-activity panel. The flag is cleared only in the chart case, so the
	 * no-activity view is rebuilt on every pass.
	 */
	protected void buildPanel(boolean hasGraph) {

		getGraphPanel().removeAll();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		if (hasGraph) 
		{
			getGraphPanel().setBackground(getCurrentBackground());
			getGraphPanel().setBorder(LineBorder.createBlackLineBorder());
			gbc.insets = new Insets(5, 5, 5, 5);
			getGraphPanel().add(chart,gbc);
			setMustBuildPanel(false);
		} 
		else 
		{
			JPanel noActivity = createNoActivityLabelPanel();
			JPanel p = new JPanel(new GridBagLayout());
			p.setBackground(getCurrentBackground());
			GridBagConstraints pnlConstraints = new GridBagConstraints();
			pnlConstraints.fill = GridBagConstraints.BOTH;
			pnlConstraints.weightx = 1;
			pnlConstraints.weighty = 1;
			pnlConstraints.insets = new Insets(5,5,5,5);
			getGraphPanel().setBackground(getCurrentBackground());
			
			p.add(noActivity, pnlConstraints);
			getGraphPanel().add(p,gbc);
			setMustBuildPanel(true);
		}
		
		getGraphPanel().validate();
	}

	/**
	 * Shows the pending-tasks text when "ProcessingRate" had graphable stats in the last pass,
	 * otherwise the no-activity text, with the title below it. The filler at row 2 is the only
	 * cell with weight, so it takes all spare space and pushes both labels to the top.
	 */
	protected JPanel createNoActivityLabelPanel() 
	{
		String noActivity = YFCFrame.getString("YHM_No_Activity");
		if(processRateHasGraph)
		{
			noActivity = YFCFrame.getString("YHM_No_Pending_Tasks");
		}
		JLabel lblNoActivity = new JLabel(noActivity);
		lblNoActivity.setForeground(YHMScreenUtils.getThemeBackground());
		lblNoActivity.setFont(YHMScreenUtils.getGraphErrorFont());
		lblNoActivity.setOpaque(false);

		JLabel lblTitle = new JLabel(getTitle());
		lblTitle.setForeground(YHMScreenUtils.getThemeBackground());
		lblTitle.setFont(YHMScreenUtils.getGraphErrorFont());
		lblTitle.setOpaque(false);
		lblTitle.setToolTipText(getTitle());

		JPanel p = new JPanel(new GridBagLayout());
		JPanel filler = new JPanel();
		filler.setOpaque(false);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;

		p.add(lblNoActivity, gbc);
		gbc.gridy = 1;
		p.add(lblTitle, gbc);
		gbc.gridy = 2;
		gbc.weightx = gbc.weighty = 1.0;
		p.add(filler, gbc);
		p.setOpaque(false);
		return p;
	}

	/**
	 * Adding a type that is already present is ignored.
	 */
	public void addStatType(String statType) {
		if (!statTypes.contains(statType)) {
			statTypes.add(statType);
		}
	}

	/**
	 * Replaces the whole list, keeping any duplicates in types; every element must be a String.
	 */
	public void addMultipleStatTypes(Collection types) {
		statTypes.clear();
		statTypes.addAll(types);
	}

	public boolean removeStatType(String statType) {
		return statTypes.remove(statType);
	}

	/**
	 * Replaces the selected stat types and then redraws on the event thread.
	 */
	public void changeGraphedStats(Collection types, YHMMonitorable model) {
		addMultipleStatTypes(types);
		populateComponents(model);
	}

	/**
	 * Does nothing when no data model exists; it is null after a pass with nothing to graph.
	 */
	public void handleThresholdChange(YHMEvent e) {
		if (dataModel == null) {
			return;
		}
		// The event source must be a YHMGraphableData, and its value is stored under the same
		// localized "Threshold" name that populate uses.
		YHMGraphableData dataset = (YHMGraphableData) e.getSource();
		dataModel.setThreshold(YFCFrame.getString("Threshold"),
				dataset.getThresholdValue());
	}

	public void mouseClicked(MouseEvent e) {
		handleMouseEvent(e);
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
		handleMouseEvent(e);
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Recreates the event with the graph panel as its source, keeping the id, time, modifiers,
	 * coordinates, click count and popup flag, and dispatches it to the panel. The coordinates are
	 * passed through unchanged rather than converted to the panel's space.
	 */
	private void handleMouseEvent(MouseEvent e) {
		YCPUISystem.trace("I'm a popup trigger? " + e.isPopupTrigger());
		YCPUISystem.trace("How many clicks? " + e.getClickCount());

		getGraphPanel().dispatchEvent(
				new MouseEvent(getGraphPanel(), e.getID(), e.getWhen(), e
						.getModifiers(), e.getX(), e.getY(), e.getClickCount(),
						e.isPopupTrigger()));
	}

	/**
	 * Makes one color per row that RowColorUtil offers, plus the threshold color in slot 0 when
	 * the graph has a threshold. For example, with 8 rows and a threshold, the result has 9
	 * colors: ret[0] is the threshold color and ret[1..8] are the row colors.
	 */
	protected Color[] getLineColors()
	{
		RowColorUtil util = new RowColorUtil(getCurrentBackground());
		Color[] ret;
		int start;
		if(doesGraphHaveThreshold())
		{
			ret = new Color[util.getMaxRows()+1];
			ret[0] = util.getThresholdColor();
			start = 1;
		}
		else
		{
			ret = new Color[util.getMaxRows()];
			start = 0;
		}
		for(int i = 0;i<util.getMaxRows();i++)
		{
			ret[i+start]=util.getRowColor(i);
		}
		
		return ret;
	}

}
