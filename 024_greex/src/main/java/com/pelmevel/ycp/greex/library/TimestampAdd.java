/*
 * Resolves a timestamp and a day count and converts them with GreexUtils. It adds the days on an
 * ICU Calendar and returns the resulting Date.
 */
package com.pelmevel.ycp.greex.library;

import com.ibm.icu.util.Calendar;
import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;

import java.util.Date;
import java.util.List;

public class TimestampAdd extends AbstractLibraryFunction implements LibraryFunction {

    /**
     * Printable label, also the resource-bundle key.
     */
    public static final String TIMESTAMPADD = " INCREASED BY ";

    @Override
    public Object invoke(GreexContext ctx, List params) {

        Object timestamp = getParamValue(ctx, params.get(0));
        Object days = getParamValue(ctx, params.get(1));
        // The first parameter may be any value GreexUtils.getTimestamp accepts; the result seeds
        // the calendar.
        Date d = GreexUtils.getTimestamp(timestamp);
        // Calendar.getInstance uses the default time zone and locale, which decide where day
        // boundaries fall.
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);

        // Adding to DATE moves by calendar days and rolls months and years, keeping the time of
        // day; 3 days after Jan 30 is Feb 2, and a negative count moves backwards.
        cal.add(Calendar.DATE, GreexUtils.getInt(days));
        return cal.getTime();
    }

    @Override
    public boolean validateParams(List params) {
        return true;
    }

    @Override
    public String getName() {
        return "timestampAdd";
    }

    @Override
    public String getDescription() {
        return "Adds given number of days to a timestamp";
    }

    @Override
    public String getReturnType() {
        return RET_TIMESTAMP;
    }

    @Override
    public String[] getParamTypes() {
        // The timestamp comes first and the day count second, matching the order read in invoke.
        return new String[]{RET_TIMESTAMP, RET_INTEGER};
    }

    @Override
    public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {
        // Localized text for the label is used when a bundle resolver exists.
        if (ctx.getBundleResolver() != null) {
            String ret = ctx.getBundleResolver().getString(TimestampAdd.TIMESTAMPADD);
            GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, ret));
            return ret;
        } else if (TIMESTAMPADD == null) {
            GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, getName()));
            return getName();
        }
        GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, TimestampAdd.TIMESTAMPADD));
        return TimestampAdd.TIMESTAMPADD;
    }
}
