/*
 * Turns on per-thread timing logs only for ids in a shared static set. enableTimer records an id
 * and sets the global flag, then init attaches a new YFCThreadTimer to the calling thread if its
 * id is enabled. After that, start and end find that thread's timer and log the start time and the
 * elapsed result to the YFSTIMER category. init, start and end catch every exception and print it
 * to standard error, so timing never interrupts the caller.
 */
package com.pelmevel.yfc.util;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.HashMap;
import java.util.Map;

public abstract class YFCTimer {

    /**
     * Null until enableTimer runs. start and end only read it while timerEnabled is true, and
     * enableTimer sets both together.
     */
    static ThreadLocal thl = null;
    private static YFCLogCategory cat = YFCLogCategory.instance("YFSTIMER");
    /**
     * Values are always "Y", so only the presence of a key matters.
     */
    static Map idMap = new HashMap();
    static boolean timerEnabled = false;

    public static void clearAllTimers() throws Exception{
        timerEnabled=false;
        idMap.clear();
        thl=null;
    }

    /**
     * Each call puts a fresh ThreadLocal in thl. A thread needs init after the latest enableTimer,
     * or start and end find no timer.
     */
    public static void enableTimer(String id) throws Exception {
        if(!YFCObject.isVoid(id)){
            thl = new ThreadLocal();
            idMap.put(id, "Y");
            timerEnabled = true;
        }
    }

    public static void disableTimer(String id) throws Exception{
        if(!YFCObject.isVoid(id)){
            idMap.remove(id);
            // Removing the last enabled id resets the flag, the map and the ThreadLocal.
            if(idMap.size() == 0){
                clearAllTimers();
            }
        }
    }

    public static boolean isTimerEnabled(String id) throws Exception{
        // An unknown id, or a null one, gets null from the map and so returns false.
        if("Y".equals(idMap.get(id)))
            return true;
        else
            return false;
    }

    public static void init(String id) {
        try {
            if (timerEnabled) {
                if (!YFCObject.isVoid(id)) {
                    if (isTimerEnabled(id)){
                        thl.set(new YFCThreadTimer());
                    }
                }
            }
        }catch (Exception ex) {
            System.err.println("YFSTimer.init had exception when initializing timer "+id);
            ex.printStackTrace();
        }
    }

    public static void start(String tmrName) {
        try {
            if (timerEnabled) {
                if (!YFCObject.isVoid(tmrName)) {
                    YFCThreadTimer tmr = (YFCThreadTimer)thl.get();
                    // A thread that never ran init for an enabled id gets null here, and nothing
                    // is logged.
                    if (tmr !=null) {
                        String st = tmr.start(tmrName);
                        cat.info(tmr.id + " \t " + tmrName + G11N.getString("resources/afc"," \t started at  \t ") + st + '\n');
                    }
               }
            }
        }catch (Exception ex) {
            System.err.println(G11N.getString("resources/afc","YFSTimer.start had exception when starting timer {1}",new String[] {tmrName}));
            ex.printStackTrace();
        }
    }

    public static void end(String tmrName, String msg) {
        try {
            if (timerEnabled) {
                if (!YFCObject.isVoid(tmrName)) {
                    YFCThreadTimer tmr = (YFCThreadTimer)thl.get();
                    if (tmr != null){
                        long et = tmr.end(tmrName);
                        // A result of -1 is skipped, so nothing is logged for it.
                        if (et != -1) {
                            String msgnew = msg;
                            // Carriage returns and newlines become spaces so each entry stays on
                            // one log line. A null message is logged as "null".
                            if(msgnew != null){
                                msgnew = msgnew.replace( '\r', ' ' );
                                msgnew = msgnew.replace( '\n', ' ' );
                            }
                            cat.info(tmr.id+" \t "+tmrName+ G11N.getString("resources/afc"," \t completed in \t  \t ") + et +"  \t  "+msgnew+'\n');
                        }
                    }

                }
            }
        }catch (Exception ex) {
            System.err.println("YFSTimer.end had exception when ending timer "+tmrName+" with message "+msg);
            ex.printStackTrace();
        }
    }

}
