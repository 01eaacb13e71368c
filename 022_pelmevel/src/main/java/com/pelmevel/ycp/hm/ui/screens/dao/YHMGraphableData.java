/*
 * Keeps one statistic's time series as a list of YHMDataPoint objects built from "Stat" XML
 * elements, along with an optional threshold shown on graphs. The constructor reads the statistic
 * type, the IsDynamic flag and ThresholdValue, then loads every point through resetAllDataPoints.
 * Later refreshes go through updateDataPoints. It either appends a single new point or replaces
 * the whole list, then drops points from the front for as long as shouldRemoveFirstPoint reports
 * them as older than the four-hour window before the repository's last refresh. Threshold changes
 * are pushed to registered YHMThresholdListener objects through fireThresholdChanged.
 */
package com.pelmevel.ycp.hm.ui.screens.dao;

import com.ibm.icu.util.TimeZone;
import com.pelmevel.ycp.hm.ui.screens.renderers.GraphRendererPanel;
import com.pelmevel.ycp.hm.ui.screens.renderers.GraphSummaryRendererPanel;
import com.pelmevel.ycp.hm.ui.screens.util.YHMDataPoint;
import com.pelmevel.ycp.hm.ui.screens.util.YHMDateUtils;
import com.pelmevel.ycp.hm.ui.screens.util.YHMEvent;
import com.pelmevel.ycp.hm.ui.screens.util.YHMScreenUtils;
import com.pelmevel.ycp.hm.ui.screens.util.YHMThresholdListener;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCLocale;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class YHMGraphableData {

  private String name;
  private boolean isThresholdValid;
  private double thresholdValue;
  private String thresholdUnits;
  private ArrayList graphData = new ArrayList();
  private boolean isSpecificToEntity = false;
  private String units;
  /**
   * Listeners receive a YHMEvent on each setThresholdValue call, and addThresholdListener keeps
   * the entries distinct by equals.
   */
  private ArrayList thresholdListeners = new ArrayList();

  public YHMGraphableData(YFCElement graphableDataElem) {
    YCPUISystem.trace("Building a new graphable data object for name: "
        + graphableDataElem.getAttribute("Type"));
    YCPUISystem.trace("\n\n\nXML:::\n\n" + graphableDataElem);
    YCPUISystem.trace("\n\n");
    setName(graphableDataElem.getAttribute("Type"));
    setSpecificToEntity(graphableDataElem
        .getBooleanAttribute("IsDynamic"));
    // The threshold is marked valid whenever the attribute exists; if it exists but is empty,
    // isThresholdValid is true while thresholdValue keeps its default of 0.0.
    if (graphableDataElem.hasAttribute("ThresholdValue")) {
      setThresholdValid(true);
      String units = YHMScreenUtils.getThresholdUnitsForStatType(getName());
      if (null != units) {
        setThresholdUnits(units);
      }
      String thresholdAttrVal = graphableDataElem
          .getAttribute("ThresholdValue");
      if (!YFCCommon.isVoid(thresholdAttrVal)) {
        Double threshold;
        // When the units for this statistic type are "ms", the value gets the same
        // millisecond-to-rounded-seconds conversion that Average, Minimum and Maximum points get.
        if (YFCCommon.equals(units, "ms")) {
          threshold = YHMScreenUtils.getLocallyParsedDouble(
              YHMScreenUtils.convertMillisToRoundedSeconds(thresholdAttrVal));
        } else {
          threshold = (Double.valueOf(thresholdAttrVal));
        }
        // The listener list is still empty while the constructor runs, so this notification
        // reaches no one at construction time.
        setThresholdValue(threshold.doubleValue());
      }
    }
    resetAllDataPoints(graphableDataElem.getElementsByTagName("Stat"));
  }

  public void updateDataPoints(YFCNodeList allStatElems) {
    // The count picks one of three cases: none leaves the series unchanged apart from trimming old
    // points, exactly one is appended as the newest point, and two or more replace the whole
    // series.
    if (allStatElems.getLength() < 1) {
      YCPUISystem.trace(
          "There were no stat elements for this collection period.  Adding a null point.");
      while (shouldRemoveFirstPoint()) {
        removeFirstPoint();
      }
      return;
    } else if (1 == allStatElems.getLength()) {
      // These three statistic types carry millisecond values, so the new point is converted to
      // rounded seconds; other types are parsed as they are.
      if ("Average".equals(getName())
          || "Minimum".equals(getName())
          || "Maximum".equals(getName())) {
        addDataPoint((YFCElement) allStatElems.item(0), true);
      } else {
        addDataPoint((YFCElement) allStatElems.item(0), false);
      }
      while (shouldRemoveFirstPoint()) {
        removeFirstPoint();
      }
    } else {
      resetAllDataPoints(allStatElems);
    }
  }

  /**
   * A null element or one without a Time attribute is ignored, and the time is shifted to the
   * user's time zone before it becomes the x value.
   */
  private void addDataPoint(YFCElement dataPointElem, boolean isMillis) {
    if (null != dataPointElem && !YFCCommon.isVoid(dataPointElem.getAttribute("Time"))) {
      YHMDataPoint newPoint = new YHMDataPoint();
      YFCDate time = dataPointElem.getDateTimeAttribute("Time");
      convertDateToUserTimezone(time);
      newPoint.setxValue(time);
      if (isMillis) {
        newPoint.setyValue(YHMScreenUtils.getLocallyParsedDouble(
            YHMScreenUtils.convertMillisToRoundedSeconds(
                dataPointElem.getAttribute("Value"))));
      } else {
        newPoint.setyValue(
            YHMScreenUtils.getLocallyParsedDouble(dataPointElem.getAttribute("Value")));
      }
      addDataPoint(newPoint);
    }
  }

  /**
   * Clears the series first, so the result holds only the given elements, and nodes missing Time
   * or Value are skipped rather than stored as empty points. Example: three Stat nodes where the
   * second has no Value give a two-point series.
   */
  public void resetAllDataPoints(YFCNodeList newDataPoints) {
    graphData.clear();
    for (int i = 0; i < newDataPoints.getLength(); i++) {
      YHMDataPoint p = new YHMDataPoint();
      YFCElement statNode = (YFCElement) newDataPoints.item(i);
      YFCDate time = statNode.getDateTimeAttribute("Time");
      String value = statNode.getAttribute("Value");
      if (!YFCCommon.isVoid(time) && !YFCCommon.isVoid(value)) {
        convertDateToUserTimezone(time);
        Double convertedToMillis;
        if ("Average".equals(getName())
            || "Minimum".equals(getName())
            || "Maximum".equals(getName())) {
          convertedToMillis = YHMScreenUtils.getLocallyParsedDouble(
              YHMScreenUtils.convertMillisToRoundedSeconds(
                  statNode.getAttribute("Value")));
        } else {
          convertedToMillis = YHMScreenUtils.getLocallyParsedDouble(value);
        }
        p.setxValue(time);
        p.setyValue(convertedToMillis);
        graphData.add(p);
      }
    }
  }

  /**
   * Reads the time zone of the frame's locale and shifts the given date in place, from the JVM
   * default zone to that zone, with applyTimeZone.
   */
  private void convertDateToUserTimezone(YFCDate dateTime) {
    YFCLocale locale = YHMScreenUtils.getFrame().getYFCLocale();
    TimeZone userTimeZone = TimeZone.getTimeZone(locale.getTimezone());
    YFCLocale backendLocale = YHMScreenUtils.getBackendLocale();
    TimeZone backendTimeZone =
        TimeZone.getTimeZone(backendLocale.getTimezone());
    dateTime.applyTimeZone(TimeZone.getDefault(), userTimeZone);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    // Looks up the display text under the resource key "YHM_" followed by the statistic name, for
    // example "YHM_Average".
    return YFCFrame.getString("YHM_" + getName());
  }

  public boolean isThresholdValid() {
    return isThresholdValid;
  }

  public void setThresholdValid(boolean isThresholdValid) {
    this.isThresholdValid = isThresholdValid;
  }

  public double getThresholdValue() {
    return thresholdValue;
  }

  /**
   * Every call notifies the listeners, even when the value is unchanged.
   */
  public void setThresholdValue(double thresholdValue) {
    this.thresholdValue = thresholdValue;
    fireThresholdChanged(this);
  }

  private void fireThresholdChanged(Object source) {
    YHMEvent e = null;
    YCPUISystem.trace(
        "There are currently " + thresholdListeners.size() + " listeners to me");
    for (Iterator i = thresholdListeners.iterator(); i.hasNext();) {
      YCPUISystem.trace("Firing threshold change!!!");
      YHMThresholdListener l = (YHMThresholdListener) i.next();
      // The instanceof checks only choose a trace message; every listener gets the same call.
      if (l instanceof GraphSummaryRendererPanel) {
        YCPUISystem.trace("for SUMMARY GRAPH");
      } else if (l instanceof GraphRendererPanel) {
        YCPUISystem.trace("DETAIL GRAPH");
      }
      // The event is created once, at the first listener, and the same instance is passed to each
      // listener; with no listeners none is created.
      if (e == null) {
        e = new YHMEvent(source);
      }
      l.handleThresholdChange(e);
    }
  }

  public String getThresholdUnits() {
    return thresholdUnits;
  }

  public void setThresholdUnits(String thresholdUnits) {
    this.thresholdUnits = thresholdUnits;
  }

  /**
   * Chooses the message key from the units: "Tasks" and "Messages" have their own keys, and any
   * other units, including null, fall back to the seconds key. Returns an empty string when no
   * threshold was read.
   */
  public String getThresholdDisplayDescription() {
    if (isThresholdValid()) {
      if (YFCCommon.equals("Tasks", getThresholdUnits())) {
        return YCPScreenUtils.getFormatedString(
            "YHM_arg0_Tasks",
            YHMScreenUtils.getSingleDecimalPlaceFormattedDouble(getThresholdValue()));
      } else if (YFCCommon.equals("Messages",
          getThresholdUnits())) {
        return YCPScreenUtils.getFormatedString(
            "YHM_arg0_Messages",
            YHMScreenUtils.getSingleDecimalPlaceFormattedDouble(getThresholdValue()));
      }
      return YCPScreenUtils.getFormatedString(
          "YHM_arg0_Seconds",
          YHMScreenUtils.getSingleDecimalPlaceFormattedDouble(getThresholdValue()));
    }
    return "";
  }

  /**
   * Returns the live internal list, so callers that change it change this series.
   */
  public List getGraphData() {
    return graphData;
  }

  public void setGraphData(List graphData) {
    this.graphData = null;
    // Takes a copy, so later changes to the caller's list do not reach this series.
    this.graphData = new ArrayList(graphData);
  }

  public boolean isSpecificToEntity() {
    return isSpecificToEntity;
  }

  public void setSpecificToEntity(boolean isSpecificToEntityVal) {
    this.isSpecificToEntity = isSpecificToEntityVal;
  }

  public void addDataPoint(YHMDataPoint aPoint) {
    graphData.add(aPoint);
  }

  public YHMDataPoint removeFirstPoint() {
    return removePointAt(0);
  }

  public String getUnits() {
    return units;
  }

  public void setUnits(String units) {
    this.units = units;
  }

  private YHMDataPoint removePointAt(int index) {
    YHMDataPoint removedPoint = null;
    if (null != getGraphData() && !getGraphData().isEmpty()) {
      // Returns null instead of throwing when the series is empty.
      removedPoint = (YHMDataPoint) graphData.remove(index);
    }
    return removedPoint;
  }

  public void addThresholdListener(YHMThresholdListener l) {
    if (!thresholdListeners.contains(l)) {
      thresholdListeners.add(l);
    }
  }

  public void removeThresholdListener(YHMThresholdListener l) {
    if (thresholdListeners.contains(l)) {
      thresholdListeners.remove(l);
    }
  }

  /**
   * Returns true as soon as one point at or after priorTime has a non-zero y value; an empty
   * series, or one whose recent points are all zero, gives false. Example: with a last refresh at
   * 12:00 and a null priorTime, points (07:30, 5) and (09:00, 0) give false, and adding (10:00, 2)
   * gives true.
   */
  public boolean hasGraphableStats(YFCDate priorTime) {
    if (graphData == null || graphData.size() == 0) {
      return false;
    }
    if (priorTime == null) {
      // default window: the last four hours before the last refresh
      priorTime = new YFCDate(YHMDateUtils.getPastDate(
          YHMMonitorRepository.getInstance().getLastRefreshTime(),
          14400000L));
    }
    boolean hasStats = false;
    for (Iterator i = graphData.iterator(); i.hasNext();) {
      YHMDataPoint point = (YHMDataPoint) i.next();
      {
        YFCDate d = (YFCDate) point.getxValue();
        if (d.gte(priorTime, false)) {
          if (0 != point.getDoubleValue()) {
            hasStats = true;
            break;
          }
        }
      }
    }
    return hasStats;
  }

  /**
   * Looks only at the first point, so the trimming loops in updateDataPoints rely on points being
   * in ascending time order. The cut-off is 14400000 ms, four hours, before the last refresh.
   * Example: with a last refresh at 12:00, a first point at 07:55 is removable and one at 08:05 is
   * kept.
   */
  public boolean shouldRemoveFirstPoint() {
    YHMDataPoint p = null;
    if (getGraphData() != null && !getGraphData().isEmpty()) {
      p = (YHMDataPoint) graphData.get(0);
    }
    if (p == null) {
      return false;
    }
    YFCDate d = (YFCDate) p.getxValue();
    Date lastRefresh = YHMMonitorRepository.getInstance().getLastRefreshTime();
    Date startTime = YHMDateUtils.getPastDate(lastRefresh, 14400000L);
    if (d.lt(new YFCDate(startTime), false)) {
      return true;
    }
    return false;
  }
}
